// Part of the SmartTable stand-in (not served): the rows and columns of a table.
package com.bin.david.form.data.table;

import com.bin.david.form.data.column.Column;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TableData<T> {
    private final String tableName;
    private final List<T> rows;
    private final List<Column> columns;
    private boolean showCount;

    public TableData(String tableName, List<T> rows, Column... columns) {
        this(tableName, rows, Arrays.asList(columns));
    }

    public TableData(String tableName, List<T> rows, List<Column> columns) {
        this.tableName = tableName;
        this.rows = rows == null ? new ArrayList<>() : rows;
        this.columns = new ArrayList<>(columns);
    }

    public void setShowCount(boolean showCount) {
        this.showCount = showCount;
    }

    public String getTableName() {
        return tableName;
    }

    public List<T> getRows() {
        return rows;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public boolean isShowCount() {
        return showCount;
    }
}
