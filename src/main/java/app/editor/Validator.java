/*
 * Pairs a boolean test on data with an accept step that takes the same data.
 */
package app.editor;

public interface Validator<T> {

    boolean test(T data);

    void accept(T data);
}
