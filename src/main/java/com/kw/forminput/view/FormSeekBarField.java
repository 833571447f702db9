/*
 * Form row pairing a label with a SeekBar, inflated from view_form_seekbar_field. The displayed
 * number is the progress offset by a base value. It is kept current in two ways: the change
 * listener rewrites it on each progress change, and refreshView recomputes it from baseValue and
 * the current progress. Flag setters store their flag and call refreshView, which decides the
 * required mark, the divider and whether the bar takes input. Construction reads styled attributes
 * and ends with setViewEnable, so the view is refreshed with the final flags.
 */
package com.kw.forminput.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import option.FormField;

import com.kw.forminput.R;
import com.kw.forminput.utils.StringValidator;

public class FormSeekBarField extends LinearLayout implements FormField {
    private LinearLayout layoutLabel;
    private TextView labelText;
    private TextView labelTextTip;
    private TextView redMark;
    private SeekBar seekBar;
    private TextView valueText;
    private View splitLine;
    private View externInputLayout;

    /**
     * Label width in pixels, applied to the label container only.
     */
    private int labelWidth;
    /**
     * Offset added to the raw progress for display and for getValue; the progress itself stays
     * between 0 and the bar's max.
     */
    private int baseValue;
    private boolean showUnderLine;
    private boolean editable;         // 是否可编辑
    private boolean enabled = true;           // 是否可用
    private boolean required;      //是否必填
    private boolean dirty;
    private SeekBar.OnSeekBarChangeListener progressListener;


    public FormSeekBarField(Context context) {
        this(context, null);
    }

    public FormSeekBarField(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormSeekBarField(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_form_seekbar_field, this);

        layoutLabel = findViewById(R.id.layoutLable);
        labelText = findViewById(R.id.label_text);
        redMark = findViewById(R.id.red_mark);
        labelTextTip = findViewById(R.id.label_text_tip);
        seekBar = findViewById(R.id.seekBar);
        valueText = findViewById(R.id.value);
        splitLine = findViewById(R.id.split_line);
        externInputLayout = findViewById(R.id.layoutExternInput);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormSeekBarField, defStyle, 0);

        labelWidth = (int) a.getDimension(R.styleable.FormSeekBarField_fsbf_label_width, getResources().getDimension(R.dimen.label_width));
        updateLabelWidth();
        setLabel(a.getString(R.styleable.FormSeekBarField_fsbf_label));
        setLabelTip(a.getString(R.styleable.FormSeekBarField_fsbf_label_tip));
        // setBaseValue runs refreshView before the enable, edit and required flags are read, so
        // that refresh uses field defaults; the final setViewEnable call redoes it with the real
        // values.
        baseValue = a.getInt(R.styleable.FormSeekBarField_fsbf_base, 0);
        setBaseValue(baseValue);
        // The max is set before the progress because SeekBar clamps progress to its max. Example:
        // with max 200 and progress 150, setting the progress first would clamp it to the default
        // 100.
        seekBar.setMax(a.getInt(R.styleable.FormSeekBarField_fsbf_max, 100));
        seekBar.setProgress(a.getInt(R.styleable.FormSeekBarField_fsbf_progress, 0));


        showUnderLine = a.getBoolean(R.styleable.FormSeekBarField_fsbf_showUnderLine, true);
        editable = a.getBoolean(R.styleable.FormSeekBarField_fsbf_edit, true);
        enabled = a.getBoolean(R.styleable.FormSeekBarField_fsbf_enable, true);
        required = a.getBoolean(R.styleable.FormSeekBarField_fsbf_required, false);

        a.recycle();

        // Registered after the initial progress, so the text for that value comes from the final
        // refresh instead. Example: base 10 and progress 25 show "35".
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueText.setText(String.valueOf(baseValue + progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Runs setEnabled and so refreshView, which also writes the first value text.
        setViewEnable(enabled);
    }

    private void updateLabelWidth() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutLabel.getLayoutParams();
        params.width = labelWidth;
        layoutLabel.setLayoutParams(params);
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
        // The bar takes touches only when the field is both enabled and editable.
        seekBar.setEnabled(this.enabled && this.editable);
        valueText.setText(String.valueOf(baseValue + seekBar.getProgress()));
        updateLabelWidth();
    }

    public int getBaseValue() {
        return baseValue;
    }

    public String getLabel() {
        return labelText.getText().toString();
    }

    public int getLabelWidth() {
        return labelWidth;
    }

    /**
     * Raw progress without the base; getValue adds the base.
     */
    public int getProgress() {
        return seekBar.getProgress();
    }

    public int getValue() {
        return baseValue + seekBar.getProgress();
    }


    public boolean isEditable() {
        return editable;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * Refreshing recomputes the shown number with the new offset.
     */
    public void setBaseValue(int baseValue) {
        this.baseValue = baseValue;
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

    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
        updateLabelWidth();
    }

    /**
     * Takes raw progress, not the displayed value. Example: to show 50 with base 10, pass 40; the
     * change listener then updates the text.
     */
    public void setProgress(int value) {
        seekBar.setProgress(value);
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
