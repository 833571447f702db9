/*
 * Form row with a label and an on/off action image, inflated from view_form_switch_field. The
 * image's selected state and caption follow the checked flag. refreshView pushes checked to the
 * image and takes the caption from the two-entry actionTexts array, off first, then on. Setters
 * for checked, editable, enabled and required store the flag and call refreshView. Taps on the
 * label area reach the setOnClickListener listener only while enabled and editable, and taps on
 * the image reach the action listener. Neither tap changes checked, so callers must call
 * setChecked.
 */
package com.kw.forminput.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import option.FormField;

import com.kw.forminput.R;
import com.kw.forminput.utils.StringValidator;

public class FormSwitchField extends LinearLayout implements FormField {
    private boolean checked;
    private LinearLayout layoutLabel;
    private TextView labelText;
    private TextView labelTextTip;
    private TextView redMark;
    private ImageView actionImage;
    private TextView actionLabel;
    /**
     * Index 0 is the caption while unchecked, index 1 while checked.
     */
    private String[] actionTexts = {"OFF", "ON"};
    private View splitLine;

    /**
     * Filled by the overridden setOnClickListener instead of being handed to View.
     */
    private OnClickListener clickListener;
    private OnClickListener actionClickListener;

    private boolean showUnderLine;
    private boolean editable;         // 是否可编辑
    private boolean enabled = true;           // 是否可用
    private boolean required;      //是否必填


    public FormSwitchField(Context context) {
        this(context, null);
    }

    public FormSwitchField(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormSwitchField(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_form_switch_field, this);

        layoutLabel = findViewById(R.id.layoutLable);
        labelText = findViewById(R.id.label_text);
        redMark = findViewById(R.id.red_mark);
        labelTextTip = findViewById(R.id.label_text_tip);
        actionImage = findViewById(R.id.btnAction);
        actionLabel = findViewById(R.id.btnActionLabel);
        splitLine = findViewById(R.id.split_line);

        // Label-area taps are forwarded with the whole field as the source.
        layoutLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enabled && editable && clickListener != null) {
                    clickListener.onClick(FormSwitchField.this);
                }
            }
        });

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormSwitchField, defStyle, 0);
        setLabel(a.getString(R.styleable.FormSwitchField_fsf_label));
        setLabelTip(a.getString(R.styleable.FormSwitchField_fsf_label_tip));

        // The split pattern is the regex \| and matches a literal pipe. Example: "No|Yes" gives
        // "No" off and "Yes" on. "A|B|C" or "A" throws, and so does "A|", because split drops
        // trailing empty strings and leaves one entry.
        String tip = a.getString(R.styleable.FormSwitchField_fsf_action_tip);
        if (!TextUtils.isEmpty(tip)) {
            actionTexts = tip.split("\\" + "|");
            if (actionTexts.length != 2) {
                throw new IllegalArgumentException("fsf_action_tip has wrong setting!");
            }
        }

        showUnderLine = a.getBoolean(R.styleable.FormSwitchField_fsf_showUnderLine, true); //是否显示分割线
        editable = a.getBoolean(R.styleable.FormSwitchField_fsf_edit, true);
        enabled = a.getBoolean(R.styleable.FormSwitchField_fsf_enable, true);
        required = a.getBoolean(R.styleable.FormSwitchField_fsf_required, false);
        a.recycle();

        // Unlike the label area, this tap is not gated on enabled or editable.
        actionImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionClickListener != null) {
                    actionClickListener.onClick(FormSwitchField.this);
                }
            }
        });

        // Runs setEnabled and so refreshView, which sets the first caption and image state.
        setViewEnable(enabled);
    }

    public void refreshView() {
        if (this.enabled && this.editable) {
            //是否必填
            redMark.setVisibility(required ? View.VISIBLE : View.GONE);
        } else {
            redMark.setVisibility(View.GONE);
        }

        //是否有下划线
        splitLine.setVisibility(showUnderLine ? View.VISIBLE : View.GONE);

        // The image's selected state lets a selector drawable show the on or off look.
        actionImage.setSelected(isChecked());
        actionLabel.setText(isChecked() ? actionTexts[1] : actionTexts[0]);
    }

    public String getActionLabel() {
        return actionLabel.getText().toString();
    }

    public String getLabel() {
        return labelText.getText().toString();
    }

    public View.OnClickListener getOnActionClickListener() {
        return actionClickListener;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isRequired() {
        return required;
    }

    public void setActionImage(Integer resid) {
        actionImage.setImageResource(resid);
    }

    /**
     * refreshView rewrites the caption from actionTexts, so text set here lasts only until the
     * next refresh.
     */
    public void setActionLabel(String actionLabel) {
        this.actionLabel.setText(actionLabel);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshView();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        refreshView();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        super.setEnabled(enabled);
        refreshView();
    }

    public void setLabel(String label) {
        this.labelText.setText(StringValidator.containsHtmlTag(label) ? HtmlCompat.fromHtml(label, 0) : label);
    }

    public void setLabelTip(String labelTip) {
        if (TextUtils.isEmpty(labelTip)) {
            labelTextTip.setVisibility(View.GONE);
            labelTextTip.setText("");
        } else {
            labelTextTip.setVisibility(View.VISIBLE);
            labelTextTip.setText(StringValidator.containsHtmlTag(labelTip) ? HtmlCompat.fromHtml(labelTip, 0) : labelTip);
        }
    }

    public void setOnActionClickListener(OnClickListener onActionClickListener) {
        this.actionClickListener = onActionClickListener;
    }

    /**
     * super is not called, so the root view is not made clickable, and the listener fires only
     * through the label area.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public void setRequired(boolean required) {
        this.required = required;
        refreshView();
    }

    @Override
    public void setViewEnable(boolean enable) {
        setEnabled(enable);
    }

}
