/*
 * Adds, checks and removes values, each call answering with a boolean.
 */
package app.editor;

public interface SelectableSet<T> {

    boolean add(T value);

    boolean contains(T value);

    boolean remove(T value);
}
