/*
 * Gives access to an AndroidX Toolbar through a single getter.
 */
package app.editor;

import androidx.appcompat.widget.Toolbar;

public interface ToolbarHolder {

    Toolbar getToolbar();
}
