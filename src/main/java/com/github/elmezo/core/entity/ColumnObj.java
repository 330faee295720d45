package com.github.elmezo.core.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 字段对象：表中的一列
 */
@Data
public class ColumnObj implements Serializable {
    private String name;
    /**
     * Java type name mapped from the SQL type, or null when the type is not mapped.
     */
    private String dataType;
    /**
     * Null when the SQL type has no length, as for text or enum columns.
     */
    private Number length;
    private String defVal;
    private String comment;
    /**
     * Rule text taken from a {#...#} marker in the column comment, such as "0-3"; null without
     * one.
     */
    private String checkVal;
}
