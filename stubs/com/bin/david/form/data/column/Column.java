// Part of the SmartTable stand-in (com.github.huangyanbin:SmartTable, not served): a table column
// that reads the field of the given name from each row, or a header over child columns.
package com.bin.david.form.data.column;

import com.bin.david.form.data.format.draw.ImageResDrawFormat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import count.CountFormat;

public class Column<T> {
    private final String columnName;
    private final String fieldName;
    private final List<Column> children = new ArrayList<>();
    private ImageResDrawFormat<T> drawFormat;
    private CountFormat<T, ?> countFormat;
    private boolean autoMerge;
    private int maxMergeCount = Integer.MAX_VALUE;
    private boolean fixed;
    private boolean autoCount;

    public Column(String columnName, String fieldName) {
        this.columnName = columnName;
        this.fieldName = fieldName;
    }

    public Column(String columnName, Column... children) {
        this(columnName, (String) null);
        this.children.addAll(Arrays.asList(children));
    }

    public Column(String columnName, String fieldName, boolean autoMerge, ImageResDrawFormat<T> drawFormat) {
        this(columnName, fieldName);
        this.autoMerge = autoMerge;
        this.drawFormat = drawFormat;
    }

    public void setAutoMerge(boolean autoMerge) {
        this.autoMerge = autoMerge;
    }

    public void setMaxMergeCount(int maxMergeCount) {
        this.maxMergeCount = maxMergeCount;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setAutoCount(boolean autoCount) {
        this.autoCount = autoCount;
    }

    public void setCountFormat(CountFormat<T, ?> countFormat) {
        this.countFormat = countFormat;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public List<Column> getChildren() {
        return children;
    }

    public ImageResDrawFormat<T> getDrawFormat() {
        return drawFormat;
    }

    public boolean isAutoMerge() {
        return autoMerge;
    }

    public int getMaxMergeCount() {
        return maxMergeCount;
    }

    public boolean isFixed() {
        return fixed;
    }

    /** The value of this column's field in the row (a map entry or an object field), or null. */
    @SuppressWarnings("unchecked")
    public T getValue(Object row) {
        if (row == null || fieldName == null) return null;
        if (row instanceof Map) return (T) ((Map<?, ?>) row).get(fieldName);
        for (Class<?> c = row.getClass(); c != null; c = c.getSuperclass()) {
            try {
                // The field name is looked up as one whole name, so a dotted path such as a.b
                // finds no field and gives null, whereas SmartTable's Column follows each dotted
                // part in turn.
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                return (T) f.get(row);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    public static String format(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** The total-row text: the count format's text, the sum when counted, else null. */
    public String countText(List<?> rows) {
        if (countFormat != null) {
            countFormat.clearCount();
            for (Object row : rows) countFormat.count(getValue(row));
            return countFormat.getCountString();
        }
        if (!autoCount) return null;
        double sum = 0;
        boolean whole = true;
        for (Object row : rows) {
            Object v = getValue(row);
            if (v instanceof Number) {
                sum += ((Number) v).doubleValue();
                whole &= !(v instanceof Double || v instanceof Float);
            } else if (v != null) {
                try {
                    sum += Double.parseDouble(v.toString());
                    whole = false;
                } catch (NumberFormatException e) {
                    // not a number: not counted
                }
            }
        }
        return whole ? String.valueOf((long) sum) : String.valueOf(Math.round(sum * 100) / 100.0);
    }
}
