package option;

import android.view.View;

/**
 * Told the field's new text after every edit.
 */
public interface OnTextChangedListener {
    void onTextChanged(View field, String text);
}
