/*
 * Form row that shows a label, a tappable primary text and an optional second row, inflated from
 * view_form_option_field. The second row holds either an editable text box or a read-only mirror
 * of it. Construction reads styled attributes into flags and ends with setViewEnable, which
 * reaches refreshView through setEnabled. The setters for editable, enabled, required and the
 * callback store their flag and call refreshView, so refreshView is where visibility, colour,
 * gravity and text size are derived from the flags. Whether the second row appears is asked of the
 * ConfigCallback on each refresh, and text typed in the second box is copied into the mirror and
 * reported to the change listener.
 */
package com.kw.forminput.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import option.FormField;
import option.OnTextChangedListener;
import option.OptionSelectListener;

import com.kw.forminput.R;
import com.kw.forminput.utils.StringValidator;

public class FormOptionField extends LinearLayout implements FormField, OptionSelectListener {
    private LinearLayout layoutLabel;
    private TextView labelText;
    private TextView labelTextTip;
    private View redMark;
    private View splitLine;
    private TextView inputField;
    private EditText inputFieldSecond;
    private TextView valueField;

    /**
     * Container of the second row; it is shown only when hasExternInput returns true during
     * refreshView.
     */
    private View layoutExternInput;
    private OnTextChangedListener secondTextChangedListener;
    private View.OnClickListener optionClickListener;
    private View.OnClickListener secondTextClickListener;

    /**
     * Width in pixels, used both as the label width and as the left margin of the second row, so
     * the second row lines up under the primary text.
     */
    private int labelWidth;
    private String hint;
    private String secondHint;
    private boolean showUnderLine;
    private boolean editable;         // 是否可编辑
    private boolean editableSecond;
    private boolean enabled = true;           // 是否可用
    /**
     * When true, refreshView shrinks the primary text and centres it, overriding the other gravity
     * rules.
     */
    private boolean isMain;
    private boolean required;      //是否必填
    private ConfigCallback configCallback;
    private boolean alwaysLeft;
    private boolean alwaysLeftSecond;


    public FormOptionField(Context context) {
        this(context, null);
    }

    public FormOptionField(Context context,@Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormOptionField(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_form_option_field, this);

        layoutLabel = findViewById(R.id.layoutLable);
        labelText = findViewById(R.id.label_text);
        labelTextTip = findViewById(R.id.label_text_tip);
        redMark = findViewById(R.id.red_mark);
        splitLine = findViewById(R.id.split_line);
        inputField = findViewById(R.id.input_field);
        inputFieldSecond = findViewById(R.id.input_field_second);
        valueField = findViewById(R.id.value_field);
        layoutExternInput = findViewById(R.id.layoutExternInput);

        // Passes the whole field rather than the inner TextView, so one listener can serve several
        // fields and tell them apart.
        inputField.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enabled && editable && optionClickListener != null) {
                    optionClickListener.onClick(FormOptionField.this);
                }
            }
        });

        // Unlike the primary text, this tap is gated only on enabled, not on editable.
        valueField.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enabled && secondTextClickListener != null) {
                    secondTextClickListener.onClick(FormOptionField.this);
                }
            }
        });

        // defStyle is passed as the default style attribute and 0 as the default style resource.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormOptionField, defStyle, 0);

        // getDimension returns pixels as a float, which the cast truncates.
        labelWidth = (int) a.getDimension(R.styleable.FormOptionField_fof_label_width, getResources().getDimension(R.dimen.label_width));
        updateLabelWidth();
        setLabel(a.getString(R.styleable.FormOptionField_fof_label));
        inputField.setText(a.getString(R.styleable.FormOptionField_fof_text));
        setLabelTip(a.getString(R.styleable.FormOptionField_fof_label_tip));
        // The same initial text goes into both second-row views, so whichever one refreshView
        // shows displays it.
        String text = a.getString(R.styleable.FormOptionField_fof_text_second);
        inputFieldSecond.setText(text);
        valueField.setText(text);
        // Kept in a field because refreshView clears the view hint when disabled or read-only and
        // restores it from here.
        hint = a.getString(R.styleable.FormOptionField_fof_hint);
        secondHint = a.getString(R.styleable.FormOptionField_fof_hint_second);
        inputField.setHint(hint);
        inputFieldSecond.setHint(secondHint);

        showUnderLine = a.getBoolean(R.styleable.FormOptionField_fof_showUnderLine, true);
        editable = a.getBoolean(R.styleable.FormOptionField_fof_edit, true);
        editableSecond = a.getBoolean(R.styleable.FormOptionField_fof_edit_second, true);
        enabled = a.getBoolean(R.styleable.FormOptionField_fof_enable, true);
        isMain = a.getBoolean(R.styleable.FormOptionField_fof_is_main, false);
        required = a.getBoolean(R.styleable.FormOptionField_fof_required, false);
        alwaysLeft = a.getBoolean(R.styleable.FormOptionField_fof_always_left, false);
        alwaysLeftSecond = a.getBoolean(R.styleable.FormOptionField_fof_always_left_second, false);
        // Must come after every flag is read, since refreshView uses them all; configCallback is
        // still null here, so the second row starts hidden.
        setViewEnable(enabled);

        a.recycle();

        // Added after the initial second text is set, so that attribute value does not fire the
        // change listener.
        inputFieldSecond.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                valueField.setText(s);
                if (secondTextChangedListener != null)
                    secondTextChangedListener.onTextChanged(FormOptionField.this, s.toString());

            }
        });

    }

    /**
     * Example: labelWidth 240 px gives a 240 px label and a second row whose left margin is also
     * 240 px.
     */
    private void updateLabelWidth() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutLabel.getLayoutParams();
        params.width = labelWidth;
        layoutLabel.setLayoutParams(params);
        LinearLayout.LayoutParams externInputParams = (LinearLayout.LayoutParams) layoutExternInput.getLayoutParams();
        externInputParams.setMargins(labelWidth, 0, 0, 0);
        layoutExternInput.setLayoutParams(externInputParams);
    }

    /**
     * Without a callback the second row is never shown.
     */
    private boolean hasExternInput() {
        if (configCallback != null) {
            return configCallback.allowsExternInput(this);
        } else {
            return false;
        }
    }

    /**
     * Gravity of the primary text is decided in three steps and the last one to run wins: the
     * enabled-and-editable branch, then alwaysLeft forcing left, then isMain forcing centre.
     * Example: disabled with alwaysLeft set goes right, then left.
     */
    public void refreshView() {
        if (this.enabled && this.editable) {
            //是否必填
            redMark.setVisibility(required ? View.VISIBLE : View.GONE);
            inputField.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_text));
            inputField.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            inputField.setHint(hint);
        } else {
            redMark.setVisibility(View.GONE);
            inputField.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
            inputField.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            inputField.setHint("");
        }

        //是否有下划线
        splitLine.setVisibility(showUnderLine ? View.VISIBLE : View.GONE);

        if (alwaysLeft) {
            inputField.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        if (hasExternInput()) {
            layoutExternInput.setVisibility(View.VISIBLE);
            // Editable second row: the text box is shown and the read-only mirror hidden.
            if (enabled && editableSecond) {
                inputFieldSecond.setVisibility(editableSecond ? View.VISIBLE : View.GONE);
                valueField.setVisibility(editableSecond ? View.GONE : View.VISIBLE);
                if (alwaysLeftSecond) {
                    valueField.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
            } else {
                // Read-only second row: the mirror is shown and right-aligned. Only alwaysLeft and
                // alwaysLeftSecond together move it left. With alwaysLeft alone neither branch
                // below runs, so it stays right.
                inputFieldSecond.setVisibility(View.GONE);
                valueField.setVisibility(View.VISIBLE);
                valueField.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                if (alwaysLeft && alwaysLeftSecond) {
                    valueField.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else if (!alwaysLeft) {
                    valueField.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                }
            }
        } else {
            layoutExternInput.setVisibility(View.GONE);
        }

        // On API 26 and later the text also autosizes between 10 and 12 dip in 1 dip steps within
        // the two-line limit.
        if (isMain) {
            inputField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            inputField.setGravity(Gravity.CENTER);
            inputField.setMaxLines(2);
            inputField.setEllipsize(TextUtils.TruncateAt.END);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                inputField.setAutoSizeTextTypeUniformWithConfiguration(10, 12, 1, TypedValue.COMPLEX_UNIT_DIP);
            }
        }

        // Re-applied on every refresh, so label width and second-row margin stay in step.
        updateLabelWidth();
    }

    public ConfigCallback getConfigCallback() {
        return configCallback;
    }

    /**
     * Reads the view, so it returns "" while disabled or read-only, because refreshView cleared
     * the view hint.
     */
    public String getHint() {
        CharSequence h = inputField.getHint();
        return h == null ? "" : h.toString();
    }

    public String getLabel() {
        return labelText.getText().toString();
    }

    public int getLabelWidth() {
        return labelWidth;
    }

    public OnTextChangedListener getOnSecondTextChangedListener() {
        return secondTextChangedListener;
    }

    public String getSecondHint() {
        CharSequence h = inputFieldSecond.getHint();
        return h == null ? "" : h.toString();
    }

    /**
     * Reads the edit box, which the mirror copies after each change.
     */
    public String getSecondText() {
        return inputFieldSecond.getText().toString();
    }

    @Override
    public String getText() {
        return inputField.getText().toString();
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * Refreshes at once so the callback decides the second row's visibility straight away.
     */
    public void setConfigCallback(ConfigCallback configCallback) {
        this.configCallback = configCallback;
        refreshView();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        refreshView();
    }

    /**
     * The super call keeps the View's own enabled state in step with the flag that refreshView
     * reads.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        super.setEnabled(enabled);
        refreshView();
    }

    @Override
    public void setHint(String hint) {
        // The stored hint is updated too, so the next refreshView while enabled and editable
        // keeps this hint.
        this.hint = hint;
        inputField.setHint(hint);
    }

    /**
     * Label text with an HTML tag is parsed by HtmlCompat in legacy mode; plain text is set as is.
     */
    @Override
    public void setLabel(String label) {
        this.labelText.setText(StringValidator.containsHtmlTag(label) ? HtmlCompat.fromHtml(label, 0) : label);
    }

    @Override
    public void setLabelTip(String labelTip) {
        // A null or empty tip hides the tip view and clears its text.
        if (TextUtils.isEmpty(labelTip)) {
            labelTextTip.setVisibility(View.GONE);
            labelTextTip.setText("");
        } else {
            labelTextTip.setVisibility(View.VISIBLE);
            labelTextTip.setText(StringValidator.containsHtmlTag(labelTip) ? HtmlCompat.fromHtml(labelTip, 0) : labelTip);
        }
    }

    /**
     * Only layout changes here; refreshView is not run.
     */
    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
        updateLabelWidth();
    }

    public void setOnOptionClick(View.OnClickListener onOptionClickListener) {
        this.optionClickListener = onOptionClickListener;
    }

    public void setOnSecondTextChangedListener(OnTextChangedListener textChangedListener) {
        this.secondTextChangedListener = textChangedListener;
    }

    public void setOnSecondTextClickdListener(View.OnClickListener onClickListener) {
        this.secondTextClickListener = onClickListener;
    }

    public void setRequired(boolean required) {
        this.required = required;
        refreshView();
    }

    public void setSecondHint(String secondHint) {
        inputFieldSecond.setHint(secondHint);
    }

    /**
     * Setting the edit box fires its watcher, which rewrites the mirror and notifies the change
     * listener, so programmatic text is reported too.
     */
    public void setSecondText(String text) {
        inputFieldSecond.setText(text);
        valueField.setText(text);
    }

    @Override
    public void setText(String text) {
        inputField.setText(text);
        // Refreshes only when a callback exists, so allowsExternInput is asked again while the new
        // text is readable through getText.
        if (configCallback != null) {
            refreshView();
        }
    }

    @Override
    public void setText(SpannableString text) {
        inputField.setText(text);
        if (configCallback != null) {
            refreshView();
        }
    }

    @Override
    public void setViewEnable(boolean enable) {
        setEnabled(enable);
    }

    /**
     * Asked on each refreshView whether the given field shows its second row.
     */
    public interface ConfigCallback {
        boolean allowsExternInput(FormOptionField field);
    }

}
