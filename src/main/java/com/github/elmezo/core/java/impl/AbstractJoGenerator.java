/*
 * Template for generators. generate() checks the config, makes sure the output directory exists,
 * parses the SQL file into TableObj entries and hands them to the subclass's generateJavaCode.
 * Subclasses read the shared JoConfig field and call buildImportHeader once a class body is built,
 * so the import block can be completed from what the body uses.
 */
package com.github.elmezo.core.java.impl;

import com.alibaba.druid.util.StringUtils;
import com.github.elmezo.core.base.IGenerator;
import com.github.elmezo.core.entity.TableObj;
import com.github.elmezo.core.java.core.JoConfig;
import com.github.elmezo.core.sql.impl.MySQLParser;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractJoGenerator implements IGenerator {

    private static final Logger log = LoggerFactory.getLogger(AbstractJoGenerator.class);
    protected JoConfig joConfig;

    public AbstractJoGenerator(JoConfig joConfig) {
        this.joConfig = joConfig;
    }

    public void generate() throws IOException {
        // targetVoDirectory and idGeneratorCls are not required. An empty value in any of these
        // three stops with an IOException before any directory or file work.
        if(StringUtils.isEmpty(joConfig.getPackageName())
                || StringUtils.isEmpty(joConfig.getSourceSqlPath())
                || StringUtils.isEmpty(joConfig.getTargetJoDirectory())){
            throw new IOException("参数不全："+joConfig.toString());
        }
        File dir = new File(joConfig.getTargetJoDirectory());
        if (!dir.exists()) {
            // If the directory can't be created, the failure is only logged and parsing still goes
            // ahead.
            if(dir.mkdirs()){
                log.info("输出目录创建成功");
            }else {
                log.error("输出目录创建失败!");
            }
        }

        MySQLParser mysqlParser = new MySQLParser(joConfig.getSourceSqlPath());
        generateJavaCode(mysqlParser.parseTable());
    }

    public abstract void generateJavaCode(List<TableObj> tableObjList);

    /**
     * 补充import头部额外信息
     * 因为被覆写方法构建doc body时会识别到引入类
     * 因此进行这个额外的操作
     * @param bodyBuilder body部分拼接内容
     * @param importBuilder import部分拼接内容
     */
    protected void buildImportHeader(StringBuilder bodyBuilder, StringBuilder importBuilder) {
        // Scans the finished body text, so it must be called after the body is fully built. Only
        // java.math.BigDecimal is detected.
        if (bodyBuilder.indexOf("BigDecimal") > 0) {
            importBuilder.append("import java.math.BigDecimal;\r\n");
        }
    }
}
