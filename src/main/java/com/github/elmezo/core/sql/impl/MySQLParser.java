/*
 * Reads a MySQL DDL script and turns each CREATE TABLE statement into a TableObj holding its
 * columns, primary key and comments. parseTable() first calls parseFile() to cut the script into
 * CREATE TABLE snippets, then parses each snippet with the Druid MySQL parser. Column types are
 * mapped to Java type names through a static table. Column comments are passed through
 * takeCheckVal, which pulls out a "{#...#}" token as the check value.
 */
package com.github.elmezo.core.sql.impl;

import com.alibaba.druid.sql.ast.SQLDataType;
import com.alibaba.druid.sql.ast.SQLObject;
import com.alibaba.druid.sql.ast.expr.SQLCharExpr;
import com.alibaba.druid.sql.ast.expr.SQLIdentifierExpr;
import com.alibaba.druid.sql.ast.expr.SQLIntegerExpr;
import com.alibaba.druid.sql.ast.expr.SQLNullExpr;
import com.alibaba.druid.sql.ast.statement.SQLColumnDefinition;
import com.alibaba.druid.sql.ast.statement.SQLTableElement;
import com.alibaba.druid.sql.dialect.mysql.ast.MySqlPrimaryKey;
import com.alibaba.druid.sql.dialect.mysql.ast.statement.MySqlCreateTableStatement;
import com.alibaba.druid.sql.dialect.mysql.parser.MySqlStatementParser;
import com.github.elmezo.core.base.SqlParser;
import com.github.elmezo.core.entity.ColumnObj;
import com.github.elmezo.core.entity.TableObj;
import com.github.elmezo.util.FileHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MySQLParser implements SqlParser {

    private static final Logger log = LoggerFactory.getLogger(MySQLParser.class);

    /**
     * Keys are upper-case SQL type names and values are Java type names; lookups upper-case the
     * parsed type name first, so "varchar" and "VARCHAR" both resolve to String.
     */
    private static Map<String, String> dataTypeMap = new HashMap<String, String>() {{
        // string
        put("CHAR", "String");
        put("VARCHAR", "String");
        put("LONGVARCHAR", "String");
        put("TINYTEXT", "String");
        put("TEXT", "String");
        put("MEDIUMTEXT", "String");
        put("LONGTEXT", "String");
        put("ENUM", "String");
        put("JSON", "String");
        // decimal
        put("NUMERIC", "BigDecimal");
        put("DECIMAL", "BigDecimal");
        // numbers
        put("BIT", "Boolean");
        put("TINYINT", "Byte");
        put("SMALLINT", "Short");
        put("MEDIUMINT", "Integer");
        put("INTEGER", "Integer");
        put("INT", "Integer");
        put("BIGINT", "Long");
        put("REAL", "Float");
        put("FLOAT", "Double");
        put("DOUBLE", "Double");
        // Byte arrays
        put("BINARY", "byte[]");
        put("VARBINARY", "byte[]");
        put("LONGVARBINARY", "byte[]");
        put("TINYBLOB", "byte[]");
        put("BLOB", "byte[]");
        put("MEDIUMBLOB", "byte[]");
        put("LONGBLOB", "byte[]");
        // dates
        put("DATE", "java.sql.Date");
        put("TIME", "java.sql.Time");
        put("TIMESTAMP", "java.sql.Timestamp");
        put("DATETIME", "java.sql.Timestamp");
    }};

    /**
     * Only read by parseFile, so parseTable() without arguments reads this file each time it is
     * called.
     */
    private String sqlFilePath;

    /**
     * 初始化 MySQL 解析器
     *
     * @param sqlFilePath
     */
    public MySQLParser(String sqlFilePath) {
        this.sqlFilePath = sqlFilePath;
    }


    @Override
    public List<String> parseFile() {

        String sqlContent = FileHelper.readText(this.sqlFilePath);

        // Each piece between semicolons is checked on its own; a piece without CREATE TABLE text,
        // such as a DROP or INSERT, is discarded.
        String[] tableContents = sqlContent.split(";");

        List<String> tableContentList = new ArrayList<>();

        for (String table : tableContents) {
            // The upper-case form is checked first, and only all-upper or all-lower spellings are
            // found; the text before the keyword in the piece, such as leading comments, is cut
            // off.
            if (table.contains("CREATE TABLE")) {
                tableContentList.add(table.substring(table.indexOf("CREATE TABLE")));
            } else if (table.contains("create table")) {
                tableContentList.add(table.substring(table.indexOf("create table")));
            }
        }

        return tableContentList;
    }

    @Override
    public List<TableObj> parseTable() {

        List<String> tableContentList = this.parseFile();

        // Runs the file reading and the parsing in one step; the list overload can also be called
        // directly with snippets from another source.
        return this.parseTable(tableContentList);
    }

    @Override
    public List<TableObj> parseTable(List<String> tableSqlList) {
        List<TableObj> tableList = new LinkedList<>();

        for (String tableSql : tableSqlList) {

            // Any exception while handling one snippet drops that whole table, including columns
            // already read, but the loop goes on with the next snippet.
            try {
                MySqlStatementParser parser = new MySqlStatementParser(tableSql);
                // The cast throws for any statement other than CREATE TABLE, which ends up in the
                // catch below.
                MySqlCreateTableStatement createTableStatement = (MySqlCreateTableStatement) parser.parseStatement();

                TableObj tObj = new TableObj();
                List<ColumnObj> columnList = new ArrayList<>();

                // 获取表名
                tObj.setName(trimString(createTableStatement.getName().getSimpleName(), "`"));

                // 获取表注释
                Map<String, SQLObject> tableOptions = createTableStatement.getTableOptions();
                // The option's SQL text keeps its quotes, so every single quote is removed; for
                // example 'user table' becomes user table.
                tObj.setComment(tableOptions.get("COMMENT") != null
                        ? trimString(tableOptions.get("COMMENT").toString(), "'") : "");

                // 获取表字段
                List<SQLTableElement> sqlTableElements = createTableStatement.getTableElementList();

                for (SQLTableElement sqlTableElement : sqlTableElements) {
                    ColumnObj columnObj = new ColumnObj();
                    SQLColumnDefinition sqlColumnDefinition;

                    // 检查是否为字段数据
                    try {
                        // Table elements other than column definitions, such as keys and indexes,
                        // fail this cast and are handled in the catch.
                        sqlColumnDefinition = (SQLColumnDefinition) sqlTableElement;
                    } catch (ClassCastException ce) {
                        // 如果不是 字段类型，判断是否为主键，从而获取主键字段
                        try {
                            MySqlPrimaryKey mySqlPrimaryKey = (MySqlPrimaryKey) sqlTableElement;
                            // Only the first primary key column is stored, so for PRIMARY KEY (a,
                            // b) the key is a. If that column is not a plain identifier, its cast
                            // fails and is caught by the inner catch like any non-key element.
                            tObj.setPrimaryKey(
                                    trimString(((SQLIdentifierExpr) mySqlPrimaryKey.getColumns().get(0))
                                            .getName(), "`"));
                            continue;
                        } catch (ClassCastException ce2) {
                            // 不是主键，跳过处理
                            continue;
                        }
                    }

                    // 获取字段名
                    columnObj.setName(trimString(sqlColumnDefinition.getName().getSimpleName(), "`"));

                    // 获取字段数据类型
                    SQLDataType sqlDataType = sqlColumnDefinition.getDataType();
                    // Types still missing from the map (e.g. GEOMETRY) leave the data type null
                    // instead of failing.
                    columnObj.setDataType(dataTypeMap.get(sqlDataType.getName().toUpperCase()));

                    // Type arguments come back as a list; a null value or an empty list, as for
                    // INT or TEXT, both give a null length.
                    Object expr = sqlDataType.getArguments();
                    if (expr == null || expr instanceof SQLNullExpr) {
                        columnObj.setLength(null);
                    } else {
                        List list = (ArrayList) expr;
                        if (list.isEmpty()) {
                            columnObj.setLength(null);
                        } else {
                            // Only the first type argument is kept, so DECIMAL(10,2) yields length
                            // 10 and drops the scale. A non-integer first argument, such as the
                            // values of ENUM('a','b'), gives no length.
                            columnObj.setLength(list.get(0) instanceof SQLIntegerExpr
                                    ? ((SQLIntegerExpr) list.get(0)).getNumber() : null);
                        }
                    }


                    // 获取字段默认值
                    expr = sqlColumnDefinition.getDefaultExpr();
                    // A missing default and an explicit DEFAULT NULL both give a null default
                    // value.
                    if (expr == null || expr instanceof SQLNullExpr) {
                        columnObj.setDefVal(null);
                    } else {
                        // Identifier defaults such as CURRENT_TIMESTAMP keep their bare name, quoted
                        // strings their text; any other default, such as a number, keeps its SQL text.
                        if(expr instanceof SQLIdentifierExpr){
                            columnObj.setDefVal(((SQLIdentifierExpr)expr).getName());
                        }else if(expr instanceof SQLCharExpr){
                            columnObj.setDefVal(((SQLCharExpr)expr).getText());
                        }else{
                            columnObj.setDefVal(expr.toString());
                        }
                    }

                    // 获取字段注释及校验值
                    expr = sqlColumnDefinition.getComment();
                    if (expr == null || expr instanceof SQLNullExpr) {
                        columnObj.setComment(null);
                    } else {
                        // Index 0 is the comment without the check token and index 1 is the check
                        // value or null.
                        String[] checkVals = takeCheckVal(((SQLCharExpr) expr).getText());
                        columnObj.setComment(checkVals[0]);
                        columnObj.setCheckVal(checkVals[1]);
                    }

                    columnList.add(columnObj);
                }

                tObj.setColumnList(columnList);

                tableList.add(tObj);

            } catch (Exception e) {
                // The failing SQL snippet is logged with the exception, so the log shows which
                // table was left out of the result.
                log.error(tableSql, e);
            }
        }

        return tableList;
    }

    /**
     * 移除特定字符串
     *
     * @param inStr    输入字符串
     * @param trimStr  需要移除的字符
     * @return  移除后的字符串
     */
    public static String trimString(String inStr, String trimStr) {
        // Removes every occurrence, not only those at the ends; for example `user` becomes user
        // and `my`table` becomes mytable.
        return inStr != null ? inStr.replace(trimStr, "")
                            : null;
    }

    /**
     * Matches a token such as {#on-off#}: braces around a '#', then letters, digits or hyphens,
     * then another '#'.
     */
    static String checkValRegEx = "\\{(\\#[a-zA-Z0-9\\-]*)\\#\\}";
    static Pattern checkValPattern = Pattern.compile(checkValRegEx,Pattern.CASE_INSENSITIVE);

    /**
     * Returns a two-element array whose first element is the text with the token replaced and
     * whose second is the token's inner text, or null when there is none. Only the first match is
     * extracted.
     */
    public static String[] takeCheckVal(String inStr){
        Matcher matcher = checkValPattern.matcher(inStr);
        String[] retStrs = new String[2];
        if (matcher.find()) {
            retStrs[1] = matcher.group();
            // Every occurrence of the matched token in the comment is replaced by "0"; for example
            // "Status {#on-off#}" gives "Status 0".
            retStrs[0] = inStr.replace(retStrs[1], "0");
            // Strips the leading "{#" and trailing "#}", so "{#on-off#}" gives "on-off".
            retStrs[1] = retStrs[1].substring(2, retStrs[1].length()- 2);

        } else {
            retStrs[0] = inStr;
            retStrs[1] = null;
        }

        return retStrs;
    }

}
