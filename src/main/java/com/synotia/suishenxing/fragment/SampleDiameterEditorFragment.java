/*
 * Edits one SampleDiameter record (depth, diameter and remarks) that belongs to the host activity,
 * which must implement ProjectDataView. onAttach stores the host and the record's position.
 * Loading waits until the view exists and the page is visible. loadData then gets the record from
 * the host by position, finds and wires the fields, fills them, and sets whether they can be
 * edited from the host's isEditing. Every text change goes through handleFieldChange, which parses
 * the value and writes it into the record returned by getInfo.
 */
package com.synotia.suishenxing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.editor.ProjectDataView;
import app.view.RxContract;

import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.rx.BaseResult;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.QrcodeSearchResult;
import com.synotia.suishenxing.beans.layer.experiment.SampleDiameter;
import com.synotia.suishenxing.mvp.presenter.HoleDetailPresenter2;
import com.synotia.suishenxing.mvp.presenter.ProjectInfoPresenter;
import com.kw.forminput.view.FormInputField;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import option.OnTextChangedListener;
import option.OptionSelectListener;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 样品直径编辑页面
 */
public class SampleDiameterEditorFragment extends BaseMvpFragment2 {
    protected boolean created = false;
    protected boolean loaded = false;
    /**
     * -1 means no position was given, and loadData then does not ask the host for a record.
     */
    private int position = -1;

    /**
     * Cached so that onCreateView inflates the layout only once and returns the same view on later
     * calls.
     */
    private View rootView;
    private TextView errorMsgView;
    private FormInputField depthField;
    private FormInputField  diameterField;
    private FormInputField remarksField;
    private HoleDetailPresenter2 holeDetailPresenter;
    private ProjectInfoPresenter projectInfoPresenter;
    private ProjectDataView<SampleDiameter> dataView;
    /**
     * Record being edited; it is set only by loadData and changed in place by handleFieldChange.
     */
    private SampleDiameter sampleDiameter;
    @Override
    protected void bindPresenters(List<RxContract.RxView> views) {
        views.add(holeDetailPresenter = new HoleDetailPresenter2(getActivity()));
        views.add(projectInfoPresenter = new ProjectInfoPresenter(getActivity()));
    }

    public static SampleDiameterEditorFragment newInstance(int position) {

        Bundle args = new Bundle();
        args.putInt("KEY_CONTENT", position);
        SampleDiameterEditorFragment fragment = new SampleDiameterEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a ProjectDataView; any other host makes attaching fail with
        // IllegalArgumentException.
        if (context instanceof ProjectDataView) {
            this.dataView = (ProjectDataView) context;
            getArguments();
            if (getArguments() != null) {
                // getInt returns 0 when the key is missing, so a Bundle without "KEY_CONTENT"
                // gives position 0, not -1.
                position = getArguments().getInt("KEY_CONTENT");
            }
        } else {
            throw new IllegalArgumentException("Parent must implements OnSampleSptDptEditListener");
        }
    }


    /**
     * 重写该方法
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.debug("position=" + position);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sample_diameter_editor, container, false);
        }
        // On the first view creation this sets created and loads at once if the page is already
        // visible.
        if ( !loaded) {
            created = true;
            loadIfVisible();
        }
        return rootView;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfVisible();
    }

    private void loadIfVisible() {
        if ( !created) {
            return;
        }

        if (getUserVisibleHint()) {
            // Runs on every change to visible, so the fields are read again from the host each
            // time the page is shown.
            loadData();
            loaded = true;
        } else {

            if (loaded) {
                onInvisible();
            }
        }
    }


    protected void onInvisible() {
        LogUtils.debug("position=" + position);
    }


    /**
     * initView runs on every load, so views are looked up and listeners set again each time;
     * showData comes before updateEditable so that values are filled before the edit state is
     * applied.
     */
    protected void loadData() {
        LogUtils.debug("position=" + position);
        if (position != -1) {
            sampleDiameter = dataView.getInfo(position);
        }

        initView();

        showData(sampleDiameter);
        updateEditable();
    }

    /**
     * Enabled and editable both follow the host's isEditing at the moment of loading; a later
     * change in the host takes effect on the next load.
     */
    private void updateEditable() {
        depthField.setViewEnable(dataView.isEditing());
        depthField.setEditable(dataView.isEditing());
        diameterField.setViewEnable(dataView.isEditing());
        diameterField.setEditable(dataView.isEditing());
        remarksField.setViewEnable(dataView.isEditing());
        remarksField.setEditable(dataView.isEditing());
    }

    private void showData(SampleDiameter info) {
        // Skips filling the views if the diameter field was not found.
        if (diameterField == null) {
            return;
        }
        // Two decimals with no padding: 3.456 becomes "3.46" and 0.5 becomes "0.50"; a null value
        // gives "".
        setTwoDecimal(depthField, info.getDepth());
        setTwoDecimal(diameterField, info.getDiameter());
        setStringText(remarksField, info.getRemarks());
        // With no error result, the text and the tag are both cleared so that no old error remains
        // from an earlier load.
        if (info.getErrorResult() == null) {
            errorMsgView.setText("");
            errorMsgView.setTag(R.id.open, null);
        } else {
            // The three characters "[E]" are only a placeholder; the ImageSpan over positions 0 to
            // 3 draws the error icon in their place, before the message.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder("[E]" + info.getErrorMsg());
            stringBuilder.setSpan(new ImageSpan(getActivity(), R.drawable.ic_sample_status_error), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            errorMsgView.setText(stringBuilder);
            // The error result is kept as a tag under R.id.open so that code reading the view can
            // reach it later.
            errorMsgView.setTag(R.id.open, info.getErrorResult());

        }
    }

    void setStringText(OptionSelectListener textField, String value) {
        if (textField == null) {
            return;
        }
        textField.setText(TextUtils.isEmpty(value) ? "" : value);
    }

    /**
     * Like setTwoDecimal but with three places, so 2.0 becomes "2.000"; a formatting exception
     * leaves the field empty.
     */
    void setThreeDecimal(OptionSelectListener textField, Double value) {
        DecimalFormat format = new DecimalFormat("######0.000");

        if (textField == null) {
            return;
        }
        try {
            textField.setText(value == null ? "" : format.format(value));
        } catch (Exception e) {
            e.printStackTrace();
            textField.setText("");
        }
    }

    void setTwoDecimal(OptionSelectListener textField, Double value) {
        DecimalFormat format = new DecimalFormat("######0.00");

        if (textField == null) {
            return;
        }
        try {
            textField.setText(value == null ? "" : format.format(value));
        } catch (Exception e) {
            e.printStackTrace();
            textField.setText("");
        }
    }

    /**
     * A null value shows the unit text itself in place of a number.
     */
    void setLongText(OptionSelectListener textField, Long value, String unit) {
        if (textField == null) {
            return;
        }
        textField.setText(value == null ? unit : value + "");
    }

    private void initView() {
        depthField = rootView.findViewById(R.id.depth);
        diameterField = rootView.findViewById(R.id.diameter);
        remarksField = rootView.findViewById(R.id.remarks);
        errorMsgView = rootView.findViewById(R.id.errorMsg);
        // Each field sends its changes to its own handler, and each handler passes the field on to
        // handleFieldChange.
        depthField.setOnTextChangedListener((view, newValue) -> onDepthChanged(view, newValue));
        diameterField.setOnTextChangedListener((view, newValue) -> onDiameterChanged(view, newValue));
        remarksField.setOnTextChangedListener((view, newValue) -> onRemarksChanged(view, newValue));
    }

    OnTextChangedListener listener;

    private void onDepthChanged(View view, String newValue) {
        handleFieldChange(depthField, newValue, null);
    }

    private void onDiameterChanged(View view, String newValue) {
        handleFieldChange(diameterField, newValue, null);
    }

    private void onRemarksChanged(View view, String newValue) {
        handleFieldChange(remarksField, newValue, null);
    }

    /**
     * Chooses the record property by the field's view id; result is used only in the errorMsg
     * case, and the three text handlers pass null.
     */
    private void handleFieldChange(View field, String newText, List<BaseResult<List<QrcodeSearchResult>>> result) {

        switch (field.getId()) {

            case R.id.depth:
                try {
                    // "12.5" stores 12.5; input that cannot be parsed, such as "" or "abc", throws
                    // and stores null for depth.
                    sampleDiameter.setDepth(Double.parseDouble(newText));
                } catch (Exception e) {
                    sampleDiameter.setDepth(null);
                    e.printStackTrace();
                }
                break;
            case R.id.diameter:
                try {
                    // Same rule as depth: input that cannot be parsed stores null for the
                    // diameter.
                    sampleDiameter.setDiameter(Double.parseDouble(newText));
                } catch (Exception e) {
                    sampleDiameter.setDiameter(null);
                    e.printStackTrace();
                }
                break;
            case R.id.remarks:
                try {
                    // Remarks are stored as typed, with no parsing.
                    sampleDiameter.setRemarks(newText);
                } catch (Exception e) {
                    sampleDiameter.setRemarks(null);
                    e.printStackTrace();
                }
                break;
            case R.id.errorMsg:
                // Stores the given result list as the record's error result.
                sampleDiameter.setErrorResult(result);
                break;
            default:
                break;
        }

    }
}
