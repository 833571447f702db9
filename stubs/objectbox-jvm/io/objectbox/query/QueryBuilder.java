// Stand-in for ObjectBox's QueryBuilder on machines without ObjectBox's native library (Arm): builds
// the conditions and orders the app uses as tests on the in-memory Box's stored rows (converted
// columns compare in their database form). Conditions join with AND; or()/and() join the last
// condition with the next one, as in ObjectBox.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class QueryBuilder<T> {
    public static final int DESCENDING = 1;
    public static final int CASE_SENSITIVE = 2;

    public enum StringOrder {
        CASE_INSENSITIVE,
        CASE_SENSITIVE
    }

    private interface ValueTest {
        boolean test(Object value);
    }

    private final Box<T> box;
    private final List<Box.RowFilter> conditions = new ArrayList<>();
    private Boolean combineWithOr;
    private Comparator<Object[]> order;
    private QueryFilter<T> filter;
    private Comparator<T> comparator;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public Query<T> build() {
        List<Box.RowFilter> all = new ArrayList<>(conditions);
        Box.RowFilter rowFilter = row -> {
            for (Box.RowFilter condition : all) {
                if (!condition.keep(row)) {
                    return false;
                }
            }
            return true;
        };
        return new Query<>(box, rowFilter, order, filter, comparator);
    }

    private QueryBuilder<T> add(Property<T> property, ValueTest test) {
        int column = box.column(property);
        Box.RowFilter condition = row -> test.test(row[column]);
        // An or() or and() with no earlier condition is dropped here, and a second operator
        // replaces a pending one; ObjectBox throws an IllegalStateException in both cases.
        if (combineWithOr != null && !conditions.isEmpty()) {
            Box.RowFilter last = conditions.remove(conditions.size() - 1);
            Box.RowFilter next = condition;
            condition = combineWithOr ? row -> last.keep(row) || next.keep(row) : row -> last.keep(row) && next.keep(row);
        }
        combineWithOr = null;
        conditions.add(condition);
        return this;
    }

    public QueryBuilder<T> or() {
        combineWithOr = true;
        return this;
    }

    public QueryBuilder<T> and() {
        combineWithOr = false;
        return this;
    }

    public QueryBuilder<T> filter(QueryFilter<T> filter) {
        // A second filter replaces the first here, while ObjectBox throws an IllegalStateException
        // when a filter is already set.
        this.filter = filter;
        return this;
    }

    /** Sorts the results in Java after the stored order, like ObjectBox's sort. */
    public QueryBuilder<T> sort(Comparator<T> comparator) {
        this.comparator = comparator;
        return this;
    }

    public QueryBuilder<T> order(Property<T> property) {
        return order(property, 0);
    }

    public QueryBuilder<T> orderDesc(Property<T> property) {
        return order(property, DESCENDING);
    }

    /**
     * Only the DESCENDING and CASE_SENSITIVE bits of flags are read; ObjectBox's other order
     * flags, such as NULLS_LAST, NULLS_ZERO and UNSIGNED, have no effect here.
     */
    public QueryBuilder<T> order(Property<T> property, int flags) {
        int column = box.column(property);
        Comparator<Object[]> next = (a, b) -> {
            Object x = a[column];
            Object y = b[column];
            if (x == null || y == null) {
                // Nulls sort first, so last when descending.
                int nulls = x == null ? (y == null ? 0 : -1) : 1;
                return (flags & DESCENDING) != 0 ? -nulls : nulls;
            }
            int c;
            if (x instanceof String) {
                c = (flags & CASE_SENSITIVE) != 0 ? ((String) x).compareTo((String) y)
                        : ((String) x).compareToIgnoreCase((String) y);
            } else if (x instanceof Float || x instanceof Double) {
                c = Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
            } else {
                c = Long.compare(toLong(x), toLong(y));
            }
            return (flags & DESCENDING) != 0 ? -c : c;
        };
        Comparator<Object[]> previous = order;
        order = previous == null ? next : previous.thenComparing(next);
        return this;
    }

    static long toLong(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Character) {
            return (Character) value;
        }
        return ((Number) value).longValue();
    }

    private static boolean isNumber(Object value) {
        return value instanceof Number || value instanceof Boolean || value instanceof Date || value instanceof Character;
    }

    private static String text(Object value, StringOrder order) {
        String s = value.toString();
        return order == StringOrder.CASE_SENSITIVE ? s : s.toLowerCase();
    }

    public QueryBuilder<T> isNull(Property<T> property) {
        return add(property, v -> v == null);
    }

    public QueryBuilder<T> notNull(Property<T> property) {
        return add(property, v -> v != null);
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        return add(property, v -> isNumber(v) && toLong(v) == value);
    }

    public QueryBuilder<T> notEqual(Property<T> property, long value) {
        return add(property, v -> isNumber(v) && toLong(v) != value);
    }

    public QueryBuilder<T> less(Property<T> property, long value) {
        return add(property, v -> isNumber(v) && toLong(v) < value);
    }

    public QueryBuilder<T> in(Property<T> property, long[] values) {
        return add(property, v -> {
            if (!isNumber(v)) {
                return false;
            }
            for (long value : values) {
                if (toLong(v) == value) {
                    return true;
                }
            }
            return false;
        });
    }

    public QueryBuilder<T> notIn(Property<T> property, long[] values) {
        return add(property, v -> {
            if (!isNumber(v)) {
                return false;
            }
            for (long value : values) {
                if (toLong(v) == value) {
                    return false;
                }
            }
            return true;
        });
    }

    public QueryBuilder<T> equal(Property<T> property, boolean value) {
        return equal(property, value ? 1 : 0);
    }

    public QueryBuilder<T> equal(Property<T> property, String value, StringOrder order) {
        return add(property, v -> v != null && text(v, order).equals(text(value, order)));
    }

    public QueryBuilder<T> contains(Property<T> property, String value, StringOrder order) {
        return add(property, v -> v != null && text(v, order).contains(text(value, order)));
    }

    public QueryBuilder<T> in(Property<T> property, String[] values, StringOrder order) {
        return add(property, v -> {
            if (v == null) {
                return false;
            }
            for (String value : values) {
                if (text(v, order).equals(text(value, order))) {
                    return true;
                }
            }
            return false;
        });
    }
}
