/*
 * A labelled form row that shows a list of file strings in a ThumbFileBox, with an add button
 * capped at maxNum files. The box owns the list: setData replaces it, setFilteredData and
 * setDataArray append to it, and removeItem or the box's remove callback delete from it. Each of
 * these paths then recomputes box visibility and redraws through updateViews. updateViews derives
 * the red mark, add button, spacer, box flags, underline and tip visibility from enabled,
 * editable, required, showUnderLine and the current file count. The add button only notifies the
 * onAddClick listener, so the caller must add the files itself.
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

public class FormFileField extends LinearLayout implements FormField {

    private boolean enabled;
    private boolean editable;
    private boolean required;
    private boolean showUnderLine;

    /**
     * Label column width in pixels, applied once in the constructor.
     */
    private int labelWidth;

    /**
     * 最大文件数量
     */
    public int maxNum;
    private LinearLayout labelLayout;
    private TextView labelText;
    private TextView labelTip;
    private View redMark;
    private View splitLine;
    private Space spacer;
    private TextView addButton;
    private ThumbFileBox thumbBox;
    private OnClickListener onAddClick;
    private FileActionListener<String> thumbListener;

    public FormFileField(Context context) {
        this(context, null);
    }

    public FormFileField(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormFileField(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_form_file_field, this);

        this.labelLayout = findViewById(R.id.layoutLable);
        this.labelText = findViewById(R.id.label_text);
        this.labelTip = findViewById(R.id.label_text_tip);

        this.redMark = findViewById(R.id.red_mark);
        this.splitLine = findViewById(R.id.split_line);
        this.spacer = findViewById(R.id.space);
        this.thumbBox = findViewById(R.id.thumbFlexbox);
        this.addButton = findViewById(R.id.add_btn);

        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.FormFileField,
                defStyleAttr, 0);

        // 初始化 label
        this.labelWidth = (int) styledAttrs.getDimension(R.styleable.FormFileField_fff_label_width,
                getResources().getDimension(R.dimen.label_width));
        // Casts to LinearLayout params, so the inflated label layout must sit directly in a
        // LinearLayout.
        LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) labelLayout.getLayoutParams();
        labelParams.width = this.labelWidth;
        labelLayout.setLayoutParams(labelParams);

        String labelStr = styledAttrs.getString(R.styleable.FormFileField_fff_label);
        setLabel(labelStr);

        String tipLabel = styledAttrs.getString(R.styleable.FormFileField_fff_label_tip);
        setLabelTip(tipLabel);

        this.editable = styledAttrs.getBoolean(R.styleable.FormFileField_fff_edit, true);
        this.enabled = styledAttrs.getBoolean(R.styleable.FormFileField_fff_enable, true);
        this.required = styledAttrs.getBoolean(R.styleable.FormFileField_fff_required, false);
        this.showUnderLine = styledAttrs.getBoolean(R.styleable.FormFileField_fff_showUnderLine, true);

        // Defaults to 5 files when the attribute is absent.
        this.maxNum = styledAttrs.getInteger(R.styleable.FormFileField_fff_maxNum, 5);
        styledAttrs.recycle();

        // Must come after maxNum is read, since the button text includes it.
        updateAddButtonText();
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks enabled but not editable; the button is already hidden when not editable,
                // through updateViews.
                if (enabled && onAddClick != null) {
                    onAddClick.onClick(FormFileField.this);
                }
            }
        });
        // Pushes the attribute flags onto the child views through setEnabled and updateViews.
        setViewEnable(enabled);
    }

    private void updateViews() {
        if (enabled) {
            redMark.setVisibility(required ? VISIBLE : GONE);
            // Shown only when enabled, editable and under the cap: with maxNum 5, four files show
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

        // Tip visibility follows the text the tip view currently holds.
        if (TextUtils.isEmpty(labelTip.getText())) {
            labelTip.setVisibility(GONE);
        } else {
            labelTip.setVisibility(VISIBLE);

        }

    }

    /**
     * Returns the box's own list of file strings.
     */
    public List<String> getData() {
        return thumbBox.getData();
    }

    public String getLabel() {
        return labelText.getText().toString();
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * 设置 数据，替换内部的数据列表
     */
    public void setData(List<String> data) {

        // Drops null and empty strings: ["a", "", null, "b"] becomes ["a", "b"]. A null or empty
        // argument clears the box.
        List<String> tmpList = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (!TextUtils.isEmpty(data.get(i))) {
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
     * 追加数据，先过滤掉空的字符串。
     */
    public void setFilteredData(List<String> data) {
        // Unlike setData, null appends nothing and leaves the views untouched.
        if (data == null) {
            return;
        }
        List<String> tmpList = new ArrayList<>();
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (!TextUtils.isEmpty(data.get(i))) {
                    tmpList.add(data.get(i));
                }
            }
        }
        thumbBox.appendData(tmpList);

        // Reads back the full list so visibility and the cap use the total: three files plus two
        // more with maxNum 5 gives five, and updateViews then hides the button.
        tmpList = thumbBox.getData();
        if (!tmpList.isEmpty()) {
            thumbBox.setVisibility(VISIBLE);
        } else {
            thumbBox.setVisibility(GONE);
        }

        updateAddButtonText();

        // This visibility depends on enabled, editable and the count against maxNum.
        updateViews();
    }

    /**
     * The array is wrapped as a list and filtered like any other append.
     */
    public void setDataArray(String... stringArray) {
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
        // Text that StringValidator reports as holding HTML tags is rendered as styled legacy
        // HTML; other text is set as is.
        labelText.setText(StringValidator.containsHtmlTag(label) ?
                HtmlCompat.fromHtml(label, HtmlCompat.FROM_HTML_MODE_LEGACY) : label);
    }
    public void setOnAddClick(OnClickListener onAddClick) {
        this.onAddClick = onAddClick;
    }

    public void setLabelTip(String tip) {
        // A null or empty tip hides the tip view; the text it already holds is not cleared.
        if (TextUtils.isEmpty(tip)) {
            labelTip.setVisibility(GONE);
        } else {
            labelTip.setVisibility(VISIBLE);
            labelTip.setText(StringValidator.containsHtmlTag(tip) ?
                    HtmlCompat.fromHtml(tip, HtmlCompat.FROM_HTML_MODE_LEGACY) : tip);
        }
    }

    /**
     * This overload takes a FileActionListener, so it does not replace View.setOnClickListener.
     * The listener must be non-null before the box fires a callback.
     */
    public void setOnClickListener(final FileActionListener listener) {
        this.thumbListener = listener;
        this.thumbBox.setOnThumbListener(new FileActionListener<String>() {
            @Override
            public void onClick(String file) {
                thumbListener.onClick(file);
            }

            @Override
            public boolean onRemove(String file) {
                // If the listener returns true the file is left in place here; if false, the field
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
        // The cap is concatenated straight into the text, so this button has no replaceable format
        // pattern.
        addButton.setText("（不超过" + this.maxNum + "个文件）");
    }

    @Override
    public void setViewEnable(boolean enabled) {
        // Routes through the overridden setEnabled so the FormField path and the View path share
        // one redraw.
        setEnabled(enabled);
    }

    /**
     * Removes from the box and refreshes the views when the file was present.
     */
    public boolean removeItem(String item) {
        // Returns false and leaves the views as they are when the file was not in the box.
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
