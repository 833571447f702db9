package option;

/**
 * Clicks on the items of a file or custom list: opening an item, and removing it. onRemove
 * returns true when it has dealt with the removal itself.
 */
public interface FileActionListener<T> {
    void onClick(T item);

    boolean onRemove(T item);
}
