/*
 * Shows a labelled form row that switches between a text box and a read-only mirror by its enabled
 * and editable flags, with an optional digit limit on input. Flags and digit limits come from XML
 * in the constructor, and setViewEnable runs the first refreshViews before the label, hint, text
 * and input type are set. Once limitNum is set, refreshViews attaches a DecimalInputWatcher built
 * from integerDigits and decimalDigits. A second watcher mirrors every edit into valueField and
 * notifies onTextChangedListener, so getText reads the mirror. FormInputType maps stored integers
 * to input modes.
 */
package com.kw.forminput.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import option.FormField;
import option.OptionSelectListener;
import option.OnTextChangedListener;

import androidx.annotation.Nullable;

import com.kw.forminput.R;
import com.kw.forminput.utils.DecimalInputWatcher;
import com.kw.forminput.utils.StringValidator;

public class FormInputCenterField extends LinearLayout implements FormField, OptionSelectListener {

    protected LinearLayout labelLayout;
    protected TextView labelText;
    protected TextView labelTipText;
    protected View splitLine;
    protected View redMark;
    protected EditText inputField;
    protected TextView valueField;

    protected boolean enabled; // 是否可用
    protected boolean editable; // 是否可编辑
    protected boolean required; // 是否必填
    protected boolean showUnderLine; // 是否显示分割线
    protected boolean alwaysLeft;

    /**
     * Set only from XML. When true, the first refreshViews attaches the decimal watcher.
     */
    protected boolean limitNum; // 是否限数
    /**
     * Passed to DecimalInputWatcher along with integerDigits; the XML defaults are 2 here and 5
     * for integerDigits.
     */
    protected int decimalDigits; // 小数点后位数限制
    protected int integerDigits; // 整数点前位数限制
    /**
     * Held so that at most one DecimalInputWatcher is added, however often refreshViews runs.
     */
    private TextWatcher decimalInputWatcher;

    /**
     * Each constant carries the integer used by the XML input attribute, and fromValue maps that
     * integer back.
     */
    public enum FormInputType {
        TEXT(0),
        PASSWORD(1),PHONE(2),EMAIL(3),NUMBER(4),NUMBERDECIMAL(5),NUMBERDECIMALANDNUMBERSIGNED(6);
        int value;

        FormInputType(int value) {
            this.value = value;
        }

        /**
         * Scans the constants in order and falls back to TEXT for an unknown value. For example, 6
         * gives NUMBERDECIMALANDNUMBERSIGNED and 9 gives TEXT.
         */
        public static FormInputType fromValue(int value) {
            for (FormInputType r : FormInputType.values()) {
                if (r.value == value) {
                    return r;
                }
            }
            return TEXT;
        }

        public int getValue() {
            return value;
        }

        /**
         * Changes the shared constant, so later fromValue calls match the new number instead of
         * the declared one.
         */
        public void setValue(int value) {
            this.value = value;
        }
    }

    protected FormInputType inputType = FormInputType.TEXT;
    protected OnTextChangedListener onTextChangedListener;

    public FormInputCenterField(Context context) {
        this(context, null);
    }

    public FormInputCenterField(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormInputCenterField(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_form_input_center_field, this);
        labelLayout = findViewById(R.id.layoutLable);
        labelText = findViewById(R.id.label_text);
        labelTipText = findViewById(R.id.label_text_tip);
        redMark = findViewById(R.id.red_mark);
        splitLine = findViewById(R.id.split_line);
        inputField = findViewById(R.id.input_field);
        valueField = findViewById(R.id.value_field);

        // The flags and digit limits are read before setViewEnable below, which refreshes from
        // them and may attach the decimal watcher.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.W, defStyleAttr, 0);
        enabled = t.getBoolean(R.styleable.FormInputField_fif_enable, true);
        editable = t.getBoolean(R.styleable.FormInputField_fif_edit, true);
        required = t.getBoolean(R.styleable.FormInputField_fif_required, false);
        showUnderLine = t.getBoolean(R.styleable.FormInputField_fif_showUnderLine, true);
        alwaysLeft = t.getBoolean(R.styleable.FormInputField_fif_always_left, false);
        limitNum = t.getBoolean(R.styleable.FormInputField_fif_limit_num, false);
        decimalDigits = t.getInt(R.styleable.FormInputField_fif_decimal_digits, 2);
        integerDigits = t.getInt(R.styleable.FormInputField_fif_integer_digits, 5);
        // Refreshes before the text and input type are set. updateInputType inside it still sees
        // TEXT, so the type is applied again once the attribute is read.
        setViewEnable(enabled);
        setLabel(t.getString(R.styleable.FormInputField_fif_label));
        setLabelTip(t.getString(R.styleable.FormInputField_fif_label_tip));
        inputField.setHint(t.getString(R.styleable.FormInputField_fif_hint));
        // If limitNum is set, the decimal watcher is already attached here and the initial text
        // passes through it. The mirror watcher is not attached yet, but setText writes valueField
        // itself.
        setText(t.getString(R.styleable.FormInputField_fif_text));
        inputType = FormInputType.fromValue(
                t.getInt(R.styleable.FormInputField_fif_input, 0)
        );
        updateInputType();
        t.recycle();
        // Added after any decimal watcher, so it runs after that watcher on each change and
        // mirrors the text as that watcher leaves it.
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                valueField.setText(s);
                if (onTextChangedListener != null) {
                    onTextChangedListener.onTextChanged(FormInputCenterField.this, s.toString());
                }
            }
        });
    }

    @Override
    public void setText(SpannableString typeCode) {
        inputField.setText(typeCode);
        valueField.setText(typeCode);
    }

    /**
     * Enabled and editable shows the input, and every other state shows the mirror. The red mark
     * needs enabled, required and editable.
     */
    protected void refreshViews() {
        if (enabled) {
            inputField.setVisibility(editable ? VISIBLE : GONE);
            valueField.setVisibility(editable ? GONE : VISIBLE);
            redMark.setVisibility(required && editable ? VISIBLE : GONE);
        } else {
            inputField.setVisibility(GONE);
            valueField.setVisibility(VISIBLE);
            valueField.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            redMark.setVisibility(GONE);
        }
        splitLine.setVisibility(showUnderLine ? VISIBLE : GONE);
        if (alwaysLeft) {
            valueField.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        if (TextUtils.isEmpty(labelTipText.getText())) {
            labelTipText.setVisibility(GONE);
        } else {
            labelTipText.setVisibility(VISIBLE);
        }

        // A single watcher is added the first time refreshViews runs with limitNum set.
        if (limitNum && decimalInputWatcher == null) {
            // Built from the digit limits as they stand at this first call; later refreshes reuse
            // it.
            decimalInputWatcher = new DecimalInputWatcher(inputField, integerDigits, decimalDigits);
            inputField.addTextChangedListener(decimalInputWatcher);
        }
        // Reapplies the current input type on every refresh.
        updateInputType();
    }

    protected void updateInputType() {
        switch (inputType) {
            case PASSWORD: {
                inputField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);
                break;
            }
            case PHONE: {
                inputField.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            }
            case EMAIL: {
                inputField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        | InputType.TYPE_CLASS_TEXT);
                break;
            }
            case NUMBER: {
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            }
            case NUMBERDECIMAL: {
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            }
            case NUMBERDECIMALANDNUMBERSIGNED: {
                // The signed flag also accepts a leading minus sign along with the decimal point.
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
            }
            case TEXT:
            default: {
                inputField.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE |
                        InputType.TYPE_CLASS_TEXT);
                break;
            }
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        refreshViews();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        super.setEnabled(enabled);
        refreshViews();
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isRequired() {
        return required;
    }

    public String getHint() {
        // Returns null when no hint is set, where the action field returns an empty string.
        return inputField.getHint() == null ? null : inputField.getHint().toString();
    }

    public String getLabel() {
        return labelText.getText().toString();
    }

    @Override
    public String getText() {
        return valueField.getText().toString();
    }

    public FormInputType getType() {
        return inputType;
    }

    public void setFilters(InputFilter[] filters) {
        // Replaces the input's filters as a whole. The decimal watcher is a TextWatcher rather
        // than a filter, so it stays in place.
        inputField.setFilters(filters);
    }

    @Override
    public void setHint(String hint) {
        inputField.setHint(hint);
    }

    @Override
    public void setLabel(String label) {
        labelText.setText(StringValidator.containsHtmlTag(label) ? HtmlCompat.fromHtml(label, HtmlCompat.FROM_HTML_MODE_LEGACY) : label);
    }

    @Override
    public void setLabelTip(String tip) {
        if (TextUtils.isEmpty(tip)) {
            labelTipText.setVisibility(GONE);
            labelTipText.setText("");
        } else {
            labelTipText.setVisibility(VISIBLE);
            labelTipText.setText(StringValidator.containsHtmlTag(tip) ? HtmlCompat.fromHtml(tip, HtmlCompat.FROM_HTML_MODE_LEGACY) : tip);
        }
    }

    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        this.onTextChangedListener = onTextChangedListener;
    }

    public void setRequired(boolean required) {
        this.required = required;
        refreshViews();
    }

    @Override
    public void setText(String text) {
        // No refresh follows. The mirror is written directly, so getText is right even before the
        // watcher is attached.
        inputField.setText(text);
        valueField.setText(text);
    }

    public void setType(FormInputType inputType) {
        this.inputType = inputType;
        // Only the input type is reapplied; visibility is left as is.
        updateInputType();
    }

    @Override
    public void setViewEnable(boolean isEnable) {
        // Goes through setEnabled so the field flag, the base View state and the child views
        // change together.
        setEnabled(isEnable);
    }
}
