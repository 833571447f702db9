// Part of the SmartTable stand-in (com.github.huangyanbin:SmartTable, not served; the app names
// this hook count.CountFormat): counts a column's values for the table's total row.
package count;

public interface CountFormat<T, N> {
    void count(T value);

    void clearCount();

    String getCountString();

    N getCount();
}
