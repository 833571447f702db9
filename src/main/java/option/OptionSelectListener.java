package option;

import android.text.SpannableString;

/**
 * A form row that shows text: the input and option fields, which screens and FormFieldBinder
 * fill and read through this type.
 */
public interface OptionSelectListener {
    int getId();

    String getText();

    void setText(String text);

    void setText(SpannableString text);

    void setHint(String hint);

    void setLabel(String label);

    void setLabelTip(String labelTip);
}
