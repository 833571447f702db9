// Part of the SmartTable stand-in (not served): a column under the minified name some callers use.
package com.bin.david.form.data.column;

import com.bin.david.form.data.format.draw.ImageResDrawFormat;

public class e_2<T> extends Column<T> {
    public e_2(String columnName, String fieldName) {
        super(columnName, fieldName);
    }

    public e_2(String columnName, String fieldName, boolean autoMerge, ImageResDrawFormat<T> drawFormat) {
        super(columnName, fieldName, autoMerge, drawFormat);
    }
}
