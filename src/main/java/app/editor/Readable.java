/*
 * Reports through one method whether the implementer is ready.
 */
package app.editor;

public interface Readable {

    boolean isReady();
}
