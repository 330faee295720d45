/*
 * Writes one Lombok-annotated Serializable class per table. The class and field comments come from
 * the table and column comments, and each field gets a @Check annotation. The import block and the
 * body are built in separate buffers and joined at the end, with two blank lines between them. The
 * package line is a fixed string and does not use the configured package name.
 */
package com.github.elmezo.core.java.impl;

import com.github.elmezo.core.entity.ColumnObj;
import com.github.elmezo.core.entity.TableObj;
import com.github.elmezo.core.java.core.JoConfig;
import com.github.elmezo.util.FileHelper;
import com.github.elmezo.util.StringHelper;

import java.io.File;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JoGenerator extends AbstractJoGenerator {

    private static final Logger log = LoggerFactory.getLogger(JoGenerator.class);

    public JoGenerator(JoConfig joConfig) {
        super(joConfig);
    }

    @Override
    public void generateJavaCode(List<TableObj> tableObjList) {
        for (TableObj tableObj : tableObjList) {
            StringBuilder importContent = new StringBuilder();
            StringBuilder fileContent = new StringBuilder();
            // The class name is 'P' followed by the converted table name, and the file is named
            // after the class inside the target directory. For example, a converted name of Order
            // gives class POrder in POrder.java.
            String clsName = "P" + StringHelper.underlineToCamel(tableObj.getName());
            String javaFilePath = joConfig.getTargetJoDirectory() + File.separator + clsName + ".java";
            //写死的包名
            importContent.append("package com.nd.elearning.entity;\r\n\r\n");
            importContent.append("import lombok.Data;\r\n");
            importContent.append("import nd.huayu.leaf.dao.annotation.*;\r\n");
            importContent.append("import java.io.Serializable;\r\n");
            fileContent.append("/**\r\n");
            fileContent.append(" * ").append(tableObj.getComment()).append("\r\n");
            fileContent.append("*/\r\n");
            fileContent.append("@Cache\r\n");
            // @Aliases uses the converted table name without the 'P' prefix.
            fileContent.append("@Aliases(\"").append(StringHelper.underlineToCamel(tableObj.getName())).append("\")\r\n");
            fileContent.append("@Data\r\n");
            fileContent.append("public class ").append(clsName).append(" implements Serializable{\r\n");
            for (ColumnObj columnObj : tableObj.getColumnList()) {
                fileContent.append("\t/**\r\n");
                fileContent.append("\t * ").append(columnObj.getComment()).append("\r\n");
                fileContent.append("\t*/\r\n");

                // A column with no check value still gets @Check, with an empty string.
                fileContent.append("\t@Check(\"").append(columnObj.getCheckVal() != null ? columnObj.getCheckVal() : "").append("\")\r\n");

                fileContent.append("\t").append("private ").append(columnObj.getDataType())
                    .append(" ").append(StringHelper.underlineToCamel(columnObj.getName())).append(";\r\n");
            }
            fileContent.append("}\r\n");
            // Runs after the closing brace, so a BigDecimal field type anywhere in the body adds
            // its import.
            buildImportHeader(fileContent, importContent);
            FileHelper.writeText(javaFilePath, false, importContent.append("\r\n\r\n").append(fileContent).toString());
        }
    }
}
