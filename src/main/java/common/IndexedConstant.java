package common;

/**
 * A constant that knows its position among its kind, for use as a table index.
 */
public class IndexedConstant {
    private final int index;

    protected IndexedConstant(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
