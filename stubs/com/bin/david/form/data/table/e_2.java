// Part of the SmartTable stand-in (not served): table data under the minified name some callers use.
package com.bin.david.form.data.table;

import com.bin.david.form.data.column.Column;

import java.util.List;

public class e_2<T> extends TableData<T> {
    public e_2(String tableName, List<T> rows, Column... columns) {
        super(tableName, rows, columns);
    }

    public e_2(String tableName, List<T> rows, List<Column> columns) {
        super(tableName, rows, columns);
    }
}
