/*
 * A labelled form row that shows a list of arbitrary items in a ThumbCustomBox, with an add button
 * capped at maxNum items. The box owns the list: setData replaces it, setFilteredData and
 * setDataArray append to it, and removeItem or the box's remove callback delete from it. Each of
 * these paths then recomputes box visibility and add-button visibility. updateViews derives the
 * red mark, add button, spacer, box flags, underline and tip visibility from enabled, editable,
 * required, showUnderLine and the current item count. The add button only notifies the onAddClick
 * listener; adding the new items is left to the caller.
 */
package com.kw.forminput.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import option.FormField;
import option.FileActionListener;

import androidx.annotation.Nullable;

import com.kw.forminput.R;
import com.kw.forminput.utils.StringValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class FormCustomField extends LinearLayout implements FormField {

    private boolean enabled;
    private boolean editable;
    private boolean required;
    private boolean showUnderLine;

    /**
     * Pattern for the add button text, formatted with maxNum as its one argument; an attribute can
     * replace it.
     */
    private String maxNumFormat = "（不超过%s个）";
    /**
     * Label column width in pixels, applied once in the constructor.
     */
    private int labelWidth;

    /**
     * 最大数量
     */
    public int maxNum;
    private LinearLayout labelLayout;
    private TextView labelText;
    private TextView labelTip;
    private View redMark;
    private View splitLine;
    private Space spacer;
    private TextView addButton;
    private ThumbCustomBox thumbBox;

    private OnClickListener onAddClick;
    private FileActionListener thumbListener;

    public FormCustomField(Context context) {
        this(context, null);
    }

    public FormCustomField(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormCustomField(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_form_custom_field, this);

        this.labelLayout = findViewById(R.id.layoutLable);
        this.labelText = findViewById(R.id.label_text);
        this.labelTip = findViewById(R.id.label_text_tip);

        this.redMark = findViewById(R.id.red_mark);
        this.splitLine = findViewById(R.id.split_line);
        this.spacer = findViewById(R.id.space);
        this.thumbBox = findViewById(R.id.thumbCustomBox);
        this.addButton = findViewById(R.id.add_btn);

        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.FormCustomField,
                defStyleAttr, 0);

        // 初始化 label
        this.labelWidth = (int) styledAttrs.getDimension(R.styleable.FormCustomField_fcf_label_width,
                getResources().getDimension(R.dimen.label_width));
        // Casts to LinearLayout params, so the inflated label layout must sit directly in a
        // LinearLayout.
        LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) labelLayout.getLayoutParams();
        labelParams.width = this.labelWidth;
        labelLayout.setLayoutParams(labelParams);

        String labelStr = styledAttrs.getString(R.styleable.FormCustomField_fcf_label);
        setLabel(labelStr);

        String tipLabel = styledAttrs.getString(R.styleable.FormCustomField_fcf_label_tip);
        setLabelTip(tipLabel);

        this.editable = styledAttrs.getBoolean(R.styleable.FormCustomField_fcf_edit, true);
        this.enabled = styledAttrs.getBoolean(R.styleable.FormCustomField_fcf_enable, true);
        this.required = styledAttrs.getBoolean(R.styleable.FormCustomField_fcf_required, false);
        this.showUnderLine = styledAttrs.getBoolean(R.styleable.FormCustomField_fcf_show_under_line, true);

        // Defaults to 5 items when the attribute is absent.
        this.maxNum = styledAttrs.getInteger(R.styleable.FormCustomField_fcf_max_num, 5);
        String toBeFormat = styledAttrs.getString(R.styleable.FormCustomField_fcf_max_num_format);
        // A missing or empty attribute keeps the default pattern; with maxNum 5 its %s becomes 5.
        this.maxNumFormat = TextUtils.isEmpty(toBeFormat) ? maxNumFormat : toBeFormat;
        styledAttrs.recycle();

        // Must come after maxNum and the pattern are read, since the button text is built from
        // both.
        updateAddButtonText();
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks enabled but not editable; the button is already hidden when not editable,
                // through updateViews.
                if (enabled && onAddClick != null) {
                    onAddClick.onClick(FormCustomField.this);
                }
            }
        });
        // Pushes the attribute flags onto the child views through setEnabled and updateViews.
        setViewEnable(enabled);
    }

    private void updateViews() {
        if (enabled) {
            redMark.setVisibility(required ? VISIBLE : GONE);
            // Shown only when enabled, editable and under the cap: with maxNum 5, four items show
            // the button and five hide it.
            addButton.setVisibility((editable && getData().size() < this.maxNum) ? VISIBLE : GONE);
            spacer.setVisibility(GONE);
        } else {
            redMark.setVisibility(GONE);
            addButton.setVisibility(GONE);
            // The spacer takes the place of the hidden button while the field is disabled.
            spacer.setVisibility(VISIBLE);
        }
        thumbBox.setEnabled(enabled);
        thumbBox.setEditable(editable);

        splitLine.setVisibility(showUnderLine ? VISIBLE : GONE);

        // Tip visibility follows the tip text actually held, whatever setLabelTip last set.
        if (TextUtils.isEmpty(labelTip.getText())) {
            labelTip.setVisibility(GONE);
        } else {
            labelTip.setVisibility(VISIBLE);
        }

    }

    /**
     * Returns the box's own list, as an untyped List.
     */
    public List getData() {
        return thumbBox.getData();
    }

    public String getLabel() {
        return labelText.getText().toString();
    }

    public MultiTypeAdapter getAdapter() {
        return thumbBox.getMultiTypeAdapter();
    }

    public int getMaxNum() {
        return this.maxNum;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setAdapter(MultiTypeAdapter mAdapter) {
        thumbBox.setMultiTypeAdapter(mAdapter);
    }

    /**
     * 设置 数据，替换内部的数据列表
     */
    public void setData(List data) {

        // Drops null entries: [a, null, b] becomes [a, b]. A null or empty argument clears the
        // box.
        List<Object> tmpList = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) != null) {
                    tmpList.add(data.get(i));
                }
            }
        }
        thumbBox.setData(tmpList);

        // The box is hidden when empty so an empty field shows no thumbnail area.
        if (!tmpList.isEmpty()) {
            thumbBox.setVisibility(VISIBLE);
        } else {
            thumbBox.setVisibility(GONE);
        }

        // Refreshes the button text first, then updateViews decides button visibility from the new
        // count.
        updateAddButtonText();
        updateViews();

    }

    /**
     * 追加数据，先过滤掉空的对象。
     */
    public void setFilteredData(List<Object> data) {
        // Unlike setData, null appends nothing and leaves the views untouched.
        if (data == null) {
            return;
        }
        List<Object> tmpList = new ArrayList<>();
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) != null) {
                    tmpList.add(data.get(i));
                }
            }
        }
        thumbBox.appendData(tmpList);

        // Reads back the full list so visibility and the cap use the total, not the appended
        // count: three items plus two more with maxNum 5 gives five and hides the button.
        tmpList = thumbBox.getData();
        if (!tmpList.isEmpty()) {
            thumbBox.setVisibility(VISIBLE);
        } else {
            thumbBox.setVisibility(GONE);
        }

        updateAddButtonText();

        // Hidden when disabled, not editable, or at or above maxNum.
        if (!enabled || !editable || tmpList.size() >= this.maxNum) {
            addButton.setVisibility(GONE);
        } else {
            addButton.setVisibility(VISIBLE);
        }
    }

    /**
     * The array is wrapped as a list and filtered like any other append; no arguments appends
     * nothing but still recomputes the views.
     */
    public void setDataArray(Object... stringArray) {
        setFilteredData(Arrays.asList(stringArray));
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        updateViews();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        super.setEnabled(enabled);
        updateViews();
    }


    public void setLabel(String label) {
        labelText.setText(StringValidator.containsHtmlTag(label) ?
                HtmlCompat.fromHtml(label, HtmlCompat.FROM_HTML_MODE_LEGACY) : label);
    }

    public void setLabelTip(String tip) {
        if (TextUtils.isEmpty(tip)) {
            labelTip.setText("");
            labelTip.setVisibility(GONE);
        } else {
            labelTip.setVisibility(VISIBLE);
            labelTip.setText(StringValidator.containsHtmlTag(tip) ?
                    HtmlCompat.fromHtml(tip, HtmlCompat.FROM_HTML_MODE_LEGACY) : tip);
        }
    }

    public void setOnAddClick(OnClickListener onAddClick) {
        this.onAddClick = onAddClick;
    }

    /**
     * This overload takes a FileActionListener, so it does not replace View.setOnClickListener.
     * The listener must be non-null before the box fires a callback, since both callbacks call it
     * directly.
     */
    public void setOnClickListener(final FileActionListener listener) {
        this.thumbListener = listener;
        this.thumbBox.setOnThumbListener(new FileActionListener<Object>() {
            @Override
            public void onClick(Object file) {
                thumbListener.onClick(file);
            }

            @Override
            public boolean onRemove(Object file) {
                // If the listener returns true the item is left in place here; if false, the field
                // removes it itself and reports true only when the box held it.
                boolean rtn = thumbListener.onRemove(file);
                if (!rtn) {
                    if (thumbBox.removeItem(file)) {
                        updateViews();
                        return true;
                    }
                }
                return rtn;
            }
        });
    }

    public void setRequired(boolean required) {
        this.required = required;
        updateViews();
    }

    public boolean isRequired() {
        return required;
    }

    private void updateAddButtonText() {
        // String.format fills the pattern with maxNum; a pattern without a specifier yields fixed
        // text.
        addButton.setText(String.format(maxNumFormat, this.maxNum));
    }

    /**
     * Only stores the value; button text and visibility follow on the next setData, append or
     * updateViews call.
     */
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    @Override
    public void setViewEnable(boolean enabled) {
        setEnabled(enabled);
    }

    /**
     * Removes from the box and refreshes the views when the item was present.
     */
    public boolean removeItem(Object item) {
        // Returns false and leaves the views as they are when the item was not in the box.
        boolean removed = thumbBox.removeItem(item);
        if (removed) {
            if (getData().isEmpty()) {
                thumbBox.setVisibility(GONE);
            }
            updateViews();
        }
        return removed;
    }

}
