/*
 * Contract for reading a SQL source into statement strings and for turning those strings, or the
 * source directly, into TableObj lists.
 */
package com.github.elmezo.core.base;

import com.github.elmezo.core.entity.TableObj;

import java.util.List;

public interface SqlParser {
    List<String> parseFile();

    List<TableObj> parseTable(List<String> sqlList);

    List<TableObj> parseTable();
}
