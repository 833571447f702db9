/*
 * Adds a test on a view and a text string to a text-change listener.
 */
package app.editor;

import android.view.View;

import option.OnTextChangedListener;

public interface ViewPredicate extends OnTextChangedListener {

    boolean test(View view, String text);
}
