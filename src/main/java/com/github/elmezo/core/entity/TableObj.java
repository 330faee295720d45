/*
 * Carries one table parsed from SQL; the primary key is held as a column name, null when the
 * statement declares none.
 */
package com.github.elmezo.core.entity;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 表对象：一条 CREATE TABLE 语句解析出的表
 */
@Data
public class TableObj implements Serializable {
    private String name;
    private String comment;
    private String primaryKey;
    private List<ColumnObj> columnList;
}
