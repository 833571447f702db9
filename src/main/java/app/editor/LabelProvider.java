/*
 * Supplies a label and a hint as two separate strings.
 */
package app.editor;

public interface LabelProvider {

    String getLabel();

    String getHint();
}
