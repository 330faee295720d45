/*
 * Checks MySQLParser against one script that mixes a line comment, DROP, INSERT, two valid CREATE
 * TABLE statements and one malformed one. parseFile and parseTable both run on the same parser.
 * The assertions cover the tables kept, in file order, and each column's Java type, length,
 * default, comment and check rule.
 */
package com.github.elmezo.core.sql.impl;

import com.github.elmezo.core.entity.ColumnObj;
import com.github.elmezo.core.entity.TableObj;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class MySQLParserTest {

    @TempDir
    Path tmp;

    @Test
    void parsesTablesColumnsAndRules() throws IOException {
        // Each line targets a rule: a quoted default, tinyint, CURRENT_TIMESTAMP, a text column
        // without a length, an index line that must not become a column, an unquoted negative
        // default and an enum.
        String sql = "-- schema\n"
                + "DROP TABLE IF EXISTS `a_b`;\n"
                + "CREATE TABLE `a_b` (\n"
                + "  `id` bigint(20) NOT NULL,\n"
                + "  `price` DECIMAL(10,2) DEFAULT '1.5' COMMENT '价格',\n"
                + "  `state` tinyint(4) DEFAULT 0 COMMENT '状态 {#0-3#} 值',\n"
                + "  `created` datetime DEFAULT CURRENT_TIMESTAMP,\n"
                + "  `body` text,\n"
                + "  PRIMARY KEY (`id`),\n"
                + "  KEY `idx_state` (`state`)\n"
                + ") ENGINE=InnoDB COMMENT='表A';\n"
                + "INSERT INTO a_b VALUES (1);\n"
                + "create table c (x varchar(5) not null default -1, y double default 0.00, z enum('a','b'));\n"
                + "CREATE TABLE broken (;\n";
        Path file = tmp.resolve("s.sql");
        Files.write(file, sql.getBytes(StandardCharsets.UTF_8));
        MySQLParser parser = new MySQLParser(file.toString());

        // Three items come from parseFile for this script, but only two tables survive parseTable,
        // so the malformed last statement is dropped.
        assertEquals(3, parser.parseFile().size());
        List<TableObj> tables = parser.parseTable();
        assertEquals(2, tables.size());

        TableObj ab = tables.get(0);
        assertEquals("a_b", ab.getName());
        assertEquals("表A", ab.getComment());
        assertEquals("id", ab.getPrimaryKey());
        List<ColumnObj> cols = ab.getColumnList();
        assertEquals(5, cols.size());
        assertEquals("Long", cols.get(0).getDataType());
        // The length is the number inside bigint(20); for DECIMAL(10,2) only the precision, 10, is
        // kept.
        assertEquals(20, cols.get(0).getLength().intValue());
        assertNull(cols.get(0).getComment());

        ColumnObj price = cols.get(1);
        assertEquals("BigDecimal", price.getDataType());
        assertEquals(10, price.getLength().intValue());
        assertEquals("1.5", price.getDefVal());
        assertEquals("价格", price.getComment());
        assertNull(price.getCheckVal());

        ColumnObj state = cols.get(2);
        assertEquals("Byte", state.getDataType());
        // The {#0-3#} rule moves into checkVal, and the comment text shows 0 where the marker
        // stood.
        assertEquals("0", state.getDefVal());
        assertEquals("状态 0 值", state.getComment());
        assertEquals("0-3", state.getCheckVal());

        // datetime maps to a fully qualified type name.
        assertEquals("java.sql.Timestamp", cols.get(3).getDataType());
        assertEquals("CURRENT_TIMESTAMP", cols.get(3).getDefVal());
        assertEquals("String", cols.get(4).getDataType());
        // text has no size in parentheses, so its length stays null; enum('a','b') likewise yields
        // a String with no length.
        assertNull(cols.get(4).getLength());

        TableObj c = tables.get(1);
        assertEquals("c", c.getName());
        // With no COMMENT clause the table comment is an empty string, while a missing primary key
        // is null.
        assertEquals("", c.getComment());
        assertNull(c.getPrimaryKey());
        // Unquoted defaults keep their text as written, including the sign and trailing zeros.
        assertEquals("-1", c.getColumnList().get(0).getDefVal());
        assertEquals("0.00", c.getColumnList().get(1).getDefVal());
        assertEquals("String", c.getColumnList().get(2).getDataType());
        assertNull(c.getColumnList().get(2).getLength());
    }
}
