/*
 * Exercises two code generators end to end. Each test writes a fixed two-table MySQL script to a
 * JUnit temporary directory, builds a JoConfig pointing at it, runs generate() and then checks the
 * text of the files written under out/repo. The JPA tests check entity classes and repository
 * interfaces, both with and without an id generator class. Another test checks the entity output
 * of a second generator. The last test checks that an incomplete configuration fails before any
 * output directory appears.
 */
package com.github.elmezo.core.java.impl;

import com.github.elmezo.core.java.core.JoConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class GeneratorTest {

    /**
     * The two tables exercise different paths: user_info uses backticks, a table comment, a
     * varchar primary key and a {#1-2#} rule inside a column comment, while order_item is
     * lower-case and unquoted, with a bigint key and no comments.
     */
    static final String SQL = "CREATE TABLE `user_info` (\n"
            + "  `user_id` varchar(36) NOT NULL COMMENT 'id',\n"
            + "  `status` int(11) DEFAULT NULL COMMENT '状态 {#1-2#}',\n"
            + "  `balance` decimal(10,2) DEFAULT NULL,\n"
            + "  PRIMARY KEY (`user_id`)\n"
            + ") ENGINE=InnoDB COMMENT='用户';\n"
            + "create table order_item (\n"
            + "  item_id bigint(20) NOT NULL,\n"
            + "  item_name varchar(20),\n"
            + "  PRIMARY KEY (item_id)\n"
            + ");\n";

    @TempDir
    Path tmp;

    JoConfig config(String idGeneratorCls) throws IOException {
        Path sql = tmp.resolve("schema.sql");
        Files.write(sql, SQL.getBytes(StandardCharsets.UTF_8));
        JoConfig joConfig = new JoConfig();
        joConfig.setPackageName("com.example.repo");
        joConfig.setSourceSqlPath(sql.toString());
        // This directory does not exist yet, so generate() must create it; the failure test relies
        // on it staying absent.
        joConfig.setTargetJoDirectory(tmp.resolve("out").resolve("repo").toString());
        joConfig.setIdGeneratorCls(idGeneratorCls);
        return joConfig;
    }

    String read(String name) throws IOException {
        return new String(Files.readAllBytes(tmp.resolve("out").resolve("repo").resolve(name)), StandardCharsets.UTF_8);
    }

    @Test
    void jpaWritesEntitiesAndRepositories() throws IOException {
        new JpaJoGenerator(config("com.example.IdGenerator")).generate();

        String user = read("PoUserInfo.java");
        assertTrue(user.startsWith("package com.example.repo;"));
        assertTrue(user.contains("@Table(name = \"user_info\")"));
        assertTrue(user.contains("public class PoUserInfo implements Serializable{"));
        assertTrue(user.contains("@GenericGenerator(name = \"id-generator\", strategy = \"com.example.IdGenerator\")"));
        // Generated files use carriage return plus newline line endings and tab indentation, so
        // the expected fragments spell these out.
        assertTrue(user.contains("\t@Id\r\n\t@GeneratedValue(generator = \"id-generator\")"));
        assertTrue(user.contains("public String getUserId(){\r\n\t\treturn userId;"));
        // Splitting on "@Id" yields one more piece than there are occurrences, so this asserts
        // exactly one @Id annotation.
        assertEquals(1, user.split("@Id").length - 1);
        assertTrue(user.contains("@Column(name = \"user_id\")\r\n\tprivate String userId;"));
        assertTrue(user.contains("@Column(name = \"balance\")\r\n\tprivate BigDecimal balance;"));
        assertTrue(user.contains("import java.math.BigDecimal;"));

        String item = read("PoOrderItem.java");
        // bigint maps to Long and becomes the key type; with no decimal column, no BigDecimal
        // import should appear.
        assertTrue(item.contains("public Long getItemId(){\r\n\t\treturn itemId;"));
        assertFalse(item.contains("BigDecimal"));

        String repo = read("UserInfoRepository.java");
        assertTrue(repo.contains("import com.example.repo.PoUserInfo;"));
        // The repository's second type argument is the primary key's Java type, String here
        // because the key is varchar.
        assertTrue(repo.contains("public interface UserInfoRepository extends JpaRepository<PoUserInfo, String>,"
                + "JpaSpecificationExecutor<PoUserInfo> {"));
        assertTrue(read("OrderItemRepository.java").contains("JpaRepository<PoOrderItem, Long>"));
    }

    @Test
    void jpaWithoutIdGeneratorUsesAutoIds() throws IOException {
        // A null idGeneratorCls switches the key annotation to GenerationType.AUTO and leaves out
        // the GenericGenerator declaration.
        new JpaJoGenerator(config(null)).generate();

        String item = read("PoOrderItem.java");
        assertTrue(item.contains("@GeneratedValue(strategy=GenerationType.AUTO)\r\n\tpublic Long getItemId()"));
        assertFalse(item.contains("GenericGenerator("));
        assertTrue(read("OrderItemRepository.java").contains("JpaRepository<PoOrderItem, Long>"));
    }

    @Test
    void leafDaoEntityHasCheckValues() throws IOException {
        // JoGenerator names entities "P" plus the lower-camel table name, and its package line
        // differs from the configured package name.
        new JoGenerator(config(null)).generate();

        String user = read("PuserInfo.java");
        assertTrue(user.startsWith("package com.nd.elearning.entity;"));
        assertTrue(user.contains("@Aliases(\"userInfo\")"));
        assertTrue(user.contains("public class PuserInfo implements Serializable{"));
        // The comment keeps only "状态 0" where the marker stood, and the rule inside the marker
        // becomes @Check("1-2").
        assertTrue(user.contains(" * 状态 0\r\n\t*/\r\n\t@Check(\"1-2\")\r\n\tprivate Integer status;"));
        // A column with no rule still gets an empty @Check annotation.
        assertTrue(user.contains("@Check(\"\")\r\n\tprivate String userId;"));
        assertTrue(new File(tmp.resolve("out").resolve("repo").toFile(), "PorderItem.java").exists());
    }

    @Test
    void missingSettingThrowsAndWritesNothing() throws IOException {
        JoConfig joConfig = config("com.example.IdGenerator");
        // Blanking one required setting must make generate() throw an IOException whose message
        // embeds the config's toString, before any file or directory is created.
        joConfig.setPackageName("");

        IOException e = assertThrows(IOException.class, () -> new JpaJoGenerator(joConfig).generate());
        assertEquals("参数不全：" + joConfig, e.getMessage());
        assertFalse(Files.exists(tmp.resolve("out")));
    }
}
