/*
 * Writes, for each parsed table, a JPA entity class and a Spring Data repository interface into
 * the target directory, both in the configured package. generateJavaCode converts the table name
 * once and passes it to both steps. The entity step returns its class name so the repository can
 * import the entity and use it as a type argument. How the key column's value is generated depends
 * on whether idGeneratorCls is set in the config.
 */
package com.github.elmezo.core.java.impl;

import com.alibaba.druid.util.StringUtils;
import com.github.elmezo.core.entity.ColumnObj;
import com.github.elmezo.core.entity.TableObj;
import com.github.elmezo.core.java.core.JoConfig;
import com.github.elmezo.util.FileHelper;
import com.github.elmezo.util.StringHelper;

import java.io.File;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 生成JPA Java Object
 */
public class JpaJoGenerator extends AbstractJoGenerator {

    private static final Logger log = LoggerFactory.getLogger(JpaJoGenerator.class);

    public JpaJoGenerator(JoConfig joConfig) {
        super(joConfig);
    }

    /**
     * 遍历所有表对象
     *
     * @param tableObjList 表对象
     */
    @Override
    public void generateJavaCode(List<TableObj> tableObjList) {
        for (TableObj tableObj : tableObjList) {
            // For a joName of Order, this writes PoOrder.java and OrderRepository.java.
            String joName = StringHelper.underlineToCamel(tableObj.getName(), true);
            String poName = generatePersistObject(joName, tableObj);
            generateRepositoryObject(poName, joName, tableObj);
        }
    }

    /**
     * 生成相应实体对象
     *
     * @param joName   实体名称（不含Po前缀）
     * @param tableObj 表对象
     */
    private String generatePersistObject(String joName, TableObj tableObj) {
        StringBuilder fileContent = new StringBuilder();
        StringBuilder importContent = new StringBuilder();
        String clsName = "Po" + joName;
        String javaFilePath = joConfig.getTargetJoDirectory() + File.separator + clsName + ".java";

        importContent.append("package " + joConfig.getPackageName() + ";\r\n\r\n");
        importContent.append("import lombok.Data;\r\n");
        importContent.append("import java.io.Serializable;\r\n");
        importContent.append("import javax.persistence.*;\r\n");
        importContent.append("import org.hibernate.annotations.GenericGenerator;\r\n");

        fileContent.append("/**\r\n");
        fileContent.append(" * ").append(tableObj.getComment()).append("\r\n");
        fileContent.append("*/\r\n");

        fileContent.append("@Entity\r\n");
        fileContent.append("@Data\r\n");
        // @Table keeps the raw table name, while field names are camel-cased and mapped back to
        // their columns through @Column.
        fileContent.append("@Table(name = \"" + tableObj.getName() + "\")\r\n");
        fileContent.append("public class ").append(clsName).append(" implements Serializable{\r\n");

        for (ColumnObj columnObj : tableObj.getColumnList()) {
            String columnName = StringHelper.underlineToCamel(columnObj.getName());
            fileContent.append("\t/**\r\n");
            fileContent.append("\t * ").append(columnObj.getComment()).append("\r\n");
            fileContent.append("\t*/\r\n");
            // Only the column whose raw name equals the table's primary key gets the key
            // annotations. A table whose primary key matches no column name gets no @Id at all.
            if(columnObj.getName().equals(tableObj.getPrimaryKey())){
                fileContent.append("\t@Id\r\n");
                // AUTO ids, or ids made by the named generator class; the getter returns the
                // field's own type.
                if(StringUtils.isEmpty(joConfig.getIdGeneratorCls())){
                    fileContent.append("\t@GeneratedValue(strategy=GenerationType.AUTO)\r\n");
                }else{
                    fileContent.append("\t@GeneratedValue(generator = \"id-generator\")\r\n");
                    fileContent.append("\t@GenericGenerator(name = \"id-generator\", strategy = \"" + joConfig.getIdGeneratorCls()+"\")\r\n");
                }
                // @Id and @GeneratedValue are written above this explicit getter rather than above
                // the field, so they annotate the getter. Lombok @Data does not add a second
                // getter when one already exists.
                fileContent.append("\tpublic " + columnObj.getDataType() + " ");
                fileContent.append("get"+StringHelper.underlineToCamel(columnObj.getName(),true)).append("(){\r\n\t\t")
                        .append("return "+ columnName + ";\r\n").append("\t}\r\n");
            }
            // Every column, key or not, still gets @Column and a private field, placed after any
            // getter.
            fileContent.append("\t@Column(name = \""+columnObj.getName()+"\")\r\n");
            fileContent.append("\t").append("private ").append(columnObj.getDataType())
                    .append(" ").append(columnName).append(";\r\n");
        }
        fileContent.append("}\r\n");

        // Must follow the closing brace so that a BigDecimal field adds its import.
        buildImportHeader(fileContent, importContent);
        FileHelper.writeText(javaFilePath, false, importContent.append("\r\n\r\n").append(fileContent).toString());
        // Returned so the repository step can import the entity and refer to it by name.
        return clsName;
    }

    /**
     * 生成对应的接口对象
     *
     * @param poName 实体名称
     * @param joName 输入的joname
     * @param tableObj 表对象
     */
    private void generateRepositoryObject(String poName, String joName, TableObj tableObj) {
        StringBuilder fileContent = new StringBuilder();
        StringBuilder importContent = new StringBuilder();
        // The repository name leaves out the 'Po' prefix, for example OrderRepository for entity
        // PoOrder.
        String fileName = joName + "Repository";
        String javaFilePath = joConfig.getTargetJoDirectory() + File.separator + fileName + ".java";

        importContent.append("package " + joConfig.getPackageName() + ";\r\n\r\n");
        importContent.append("import "+ joConfig.getPackageName() +"." + poName + ";\r\n");
        importContent.append("import org.springframework.data.jpa.repository.JpaRepository;\r\n");
        importContent.append("import org.springframework.data.jpa.repository.JpaSpecificationExecutor;\r\n");

        // The id type is the key column's type; a table without a key gets Integer with AUTO, String
        // with the named generator.
        String idType = StringUtils.isEmpty(joConfig.getIdGeneratorCls()) ? "Integer" : "String";
        // Scans every column, and if more than one has the key's name, the last one's type wins.
        // For example, a key column of type Long gives JpaRepository<PoOrder, Long>.
        for (ColumnObj columnObj : tableObj.getColumnList()) {
            if (columnObj.getName().equals(tableObj.getPrimaryKey())) {
                idType = columnObj.getDataType();
            }
        }
        // JpaSpecificationExecutor is typed on the entity alone and adds criteria-based queries to
        // the interface.
        fileContent.append("public interface ").append(fileName).append(" extends JpaRepository<"+poName+", "+idType+">,JpaSpecificationExecutor<"+poName+"> {\r\n");
        fileContent.append("}");
        FileHelper.writeText(javaFilePath, false, importContent.append("\r\n\r\n").append(fileContent).toString());
    }
}
