/*
 * Edits one dynamic-penetration sample record on a pager page and derives a corrected hit count
 * from rod length and actual hit count. onAttach requires the host to be a ProjectDataView and
 * reads the page position. The view is inflated once, and data loads lazily: loadDptData runs only
 * when the view exists and the page is visible, and it fetches the record from the host, binds
 * views, fills them and applies the host's editing state. Each field's text-change listener parses
 * the text into the shared SampleDpt through applyInputValue. Pole-length and hit-count edits also
 * look up a correction factor in a table and fill the corrected hit count.
 */
package com.synotia.suishenxing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import option.OnTextChangedListener;
import option.OptionSelectListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.welbefen.lib.rx.BaseResult;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.QrcodeSearchResult;
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt;
import com.synotia.suishenxing.mvp.presenter.HoleDetailPresenter2;
import com.synotia.suishenxing.mvp.presenter.ProjectInfoPresenter;
import com.jakewharton.rxbinding2.view.RxView;
import com.kw.forminput.view.FormInputField;

import app.view.RxContract;
import app.editor.ProjectDataView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SampleDptEditFragment extends BaseMvpFragment2 {
    /**
     * Set once onCreateView has run, so refreshVisibility never touches views before they exist.
     */
    protected boolean viewReady = false;//视图是否创建完成
    /**
     * Set after the first loadDptData, so later hides call onPageHidden and onCreateView does not
     * reload on its own.
     */
    protected boolean dataLoaded = false;//视图数据是否完成

    private HoleDetailPresenter2 sampleDptPresenter;
    private ProjectInfoPresenter presenterTwo;

    private FormInputField startDepthField;
    private FormInputField endDepthField;
    private FormInputField poleLengthField;
    private FormInputField correctionField;
    private FormInputField actHitNumField;
    private FormInputField editHitNumField;
    private ImageView standardImage;

    private ProjectDataView<SampleDpt> editListener;
    /**
     * The record being edited, owned by the host; applyInputValue writes into it directly, so it
     * must be non-null before any field listener fires.
     */
    private SampleDpt dpt;
    //当前样di
    private int position = -1;
    private View rootView;
    OnTextChangedListener textChangeListener;
    private View readMoreButton;
    private TextView errorMsgView;

    /**
     * Enables or locks the depth, pole-length and hit-count inputs according to the host's editing
     * flag; it must run after initView, which assigns these fields.
     */
    private void updateEditableState() {
        this.startDepthField.setViewEnable(editListener.isEditing());
        startDepthField.setEditable(editListener.isEditing());

        this.endDepthField.setViewEnable(editListener.isEditing());
        endDepthField.setEditable(editListener.isEditing());
        this.poleLengthField.setViewEnable(editListener.isEditing());
        poleLengthField.setEditable(editListener.isEditing());

        this.actHitNumField.setViewEnable(editListener.isEditing());
        actHitNumField.setEditable(editListener.isEditing());

        this.editHitNumField.setViewEnable(editListener.isEditing());
        editHitNumField.setEditable(editListener.isEditing());

    }


    /**
     * The page index goes into the arguments under "KEY_CONTENT" and becomes position in onAttach.
     */
    public static SampleDptEditFragment newInstance(int content) {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_CONTENT", content);
        SampleDptEditFragment partSampleDptEditFragment = new SampleDptEditFragment();
        partSampleDptEditFragment.setArguments(bundle);
        return partSampleDptEditFragment;
    }

    /**
     * Looks up the views in rootView and wires their listeners; loadDptData calls it on each load,
     * so views and listeners are rebound every time the page becomes visible.
     */
    private void initView() {
        readMoreButton = rootView.findViewById(R.id.btnReadMore);
        // The button shows only on pages after the first, and only while the host is editing or
        // when there is no host listener.
        if (position != 0 && (editListener == null || editListener.isEditing())) {
            readMoreButton.setVisibility(View.VISIBLE);
        } else {
            readMoreButton.setVisibility(View.GONE);
        }

        // throttleFirst ignores further taps within one second of the first, so a double tap
        // copies the previous depth once.
        RxView.clicks(readMoreButton).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(this::fillPreviousDepth); //防抖
        // Returns false, so the long press is not consumed after the hint toast.
        readMoreButton.setOnLongClickListener(v -> {
            showToast("追加至上一页深度");
            return false;
        });
        startDepthField = rootView.findViewById(R.id.startDepth);
        endDepthField = rootView.findViewById(R.id.endDepth);
        poleLengthField = rootView.findViewById(R.id.poleLength);
        correctionField = rootView.findViewById(R.id.correctionFactor);
        actHitNumField = rootView.findViewById(R.id.actHitNum);
        editHitNumField = rootView.findViewById(R.id.editHitNum);
        errorMsgView = rootView.findViewById(R.id.errorMsg);
        standardImage = rootView.findViewById(R.id.imgStandard);
        Glide.with(getActivity()).load("file:///android_asset/" + "dpt_standard.jpg").into(standardImage);

        // Stores the start depth and then derives the end depth as start plus the project's
        // dptGap, with a missing gap counted as 0; an empty start depth stops after storing null.
        textChangeListener = new OnTextChangedListener() {
            @Override
            public void onTextChanged(View view, String text) {
                applyInputValue(startDepthField, text, null);
                if (TextUtils.isEmpty(text)) return;

                ProjectInfo projectInfo = editListener.getProjectInfo();
                if (projectInfo != null) {
                    try {
                        double dpt_gap = (projectInfo.getDptGap() == null) ? 0 : projectInfo.getDptGap();
                        // Adds through BigDecimal built from strings to avoid binary rounding:
                        // start "1.5" with a gap of 0.3 gives end "1.8", not 1.7999999999999998. A
                        // non-numeric start throws, and the catch leaves the end depth unchanged.
                        BigDecimal dpt_end = new BigDecimal(text).add(new BigDecimal(String.valueOf(dpt_gap)));
                        endDepthField.setText(dpt_end.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        startDepthField.setOnTextChangedListener( textChangeListener);
        endDepthField.setOnTextChangedListener(this::onEndDepthChanged);
        poleLengthField.setOnTextChangedListener(this::onPoleLengthChanged);
        actHitNumField.setOnTextChangedListener(this::onActHitNumChanged);
        correctionField.setOnTextChangedListener(this::onCorrectionChanged);
        editHitNumField.setOnTextChangedListener(this::onEditHitNumChanged);

    }

    /**
     * Copies a record into the inputs, showing depths and pole length with two decimals, the
     * correction factor with three and the actual hit count as a whole number; a null record
     * leaves the fields untouched.
     */
    private void fillFields(SampleDpt sampleDpt) {
        if (sampleDpt == null) return;

        // Detaches these two listeners while filling, so setting the stored start depth cannot
        // recompute the end depth from the gap and overwrite the stored end depth.
        startDepthField.setOnTextChangedListener(null);
        editHitNumField.setOnTextChangedListener(null);

        setTwoDecimals(startDepthField,sampleDpt.getStartDepth());
        setTwoDecimals(endDepthField,sampleDpt.getEndDepth());
        setTwoDecimals(poleLengthField,sampleDpt.getPoleLength());
        setLongOrDefault(actHitNumField,sampleDpt.getActHitNum(),"");
        setTwoDecimals(editHitNumField,sampleDpt.getEditHitNum());
        setThreeDecimals(correctionField,sampleDpt.getCorrectionFactor());

        //更新错误信息
        if(sampleDpt.getErrorResult()==null){
            errorMsgView.setText("");
            errorMsgView.setTag(R.id.open, null);
        }else{
            // The three characters "[E]" are a placeholder that the ImageSpan over range 0 to 3
            // draws as the error icon before the message text.
            SpannableStringBuilder ssb = new SpannableStringBuilder("[E]"+sampleDpt.getErrorMsg());
            // Replace dummy span with the image
            ImageSpan span = new ImageSpan(getActivity(), R.drawable.ic_sample_status_error);
            ssb.setSpan(span, 0, 3, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            errorMsgView.setText(ssb);
            // The tag under R.id.open carries the raw error result for whoever reads the view; it
            // is cleared to null when there is no error.
            errorMsgView.setTag(R.id.open, sampleDpt.getErrorResult());
        }

        startDepthField.setOnTextChangedListener(textChangeListener);
        // onStartDepthChanged also writes into editHitNumField's property, so after refilling,
        // edits to this field still update editHitNum.
        editHitNumField.setOnTextChangedListener(this::onStartDepthChanged);

    }


    /**
     * Both presenters are added to the list the base class receives, so it can manage them with
     * the fragment.
     */
    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        sampleDptPresenter = new HoleDetailPresenter2(getActivity());
        presenters.add(sampleDptPresenter);
        presenterTwo = new ProjectInfoPresenter(getActivity());
        presenters.add(presenterTwo);

    }

    /**
     * Order matters: the record is fetched first, then initView binds views, fillFields shows the
     * record and updateEditableState locks or unlocks inputs. With position -1 no record is
     * fetched, and fillFields skips a null record.
     */
    protected void loadDptData() {
        LogUtils.log("position=" + position);
        if (position != -1) {
            dpt = editListener.getInfo(position);
        }
        initView();
        fillFields(dpt);
        updateEditableState();
    }

    /**
     * A host that is not a ProjectDataView fails fast here, because every later data access goes
     * through editListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //获取数据回调数据回调
        if (context instanceof ProjectDataView) {
            editListener = (ProjectDataView) context;
        } else {
            throw new IllegalArgumentException("Parent must implements OnSampleSptDptEditListener");
        }
        if (getArguments() != null) {
            // The position is read here rather than in onCreate, so it is set before onCreateView
            // logs and uses it.
            position = getArguments().getInt("KEY_CONTENT");
        }
    }

    @Override
    @Nullable
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        LogUtils.log("position=" + position);
        //加载fragment
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sample_dpt_editor, container, false);
        }

        // On the first creation it marks the view ready and loads at once if the page is already
        // visible.
        if (!dataLoaded) {
            viewReady = true;
            refreshVisibility();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //setUserVisibleHint()有可能在fragment的生命周期外被调用
        refreshVisibility();
    }

    /**
     * Becoming visible reloads the record every time, not just the first time; becoming hidden
     * only calls onPageHidden after a load has happened.
     */
    private void refreshVisibility() {
        if (!viewReady) return;
        if (getUserVisibleHint()) {
            loadDptData();
            dataLoaded = true;
        } else {
            if (dataLoaded) onPageHidden();
        }
    }

    protected void onPageHidden() {
        LogUtils.log("position=" + position);
    }

    //样品上一页,边读边编辑
    private void fillPreviousDepth(Object event) throws Exception {
        // Sets the start depth to the previous page's end depth, which fires the start-depth
        // listener and so also derives this page's end depth. Nothing happens on page 0, without a
        // host, or when the previous record has no end depth.
        if (position > 0) {
            if (editListener != null) {
                SampleDpt lastDpt = editListener.getInfo(position - 1);
                if (lastDpt != null && lastDpt.getEndDepth() != null) {
                    startDepthField.setText(lastDpt.getEndDepth().toString());
                }
            }
        }
    }

    /**
     * Stores into editHitNumField's property despite its name, the same as onEditHitNumChanged.
     */
    private void onStartDepthChanged(View view, String text) {
        applyInputValue(editHitNumField, text, null);
    }

    private void onEndDepthChanged(View view, String text) {
        applyInputValue(endDepthField, text, null);
    }

    /**
     * Pole length and actual hit count both feed the correction lookup, so either change
     * recomputes the factor and the corrected count.
     */
    private void onPoleLengthChanged(View view, String text) {
        applyInputValue(poleLengthField, text, null);
        recalculateCorrection();
    }

    private void onActHitNumChanged(View view, String text) {
        applyInputValue(actHitNumField, text, null);
        recalculateCorrection();
    }

    private void onCorrectionChanged(View view, String text) {
        applyInputValue(correctionField, text, null);
    }

    private void onEditHitNumChanged(View view, String text) {
        applyInputValue(editHitNumField, text, null);
    }

    /**
     * Chooses the SampleDpt property by the view's id. Text that fails to parse stores null rather
     * than a stale value: "" throws NumberFormatException and clears the property, and "3.5"
     * clears actHitNum because Long.parseLong rejects decimals.
     */
    private void applyInputValue(View v, String value, List<BaseResult<List<QrcodeSearchResult>>> errorResult) {
        switch (v.getId()) {
            case R.id.startDepth:
                try {
                    dpt.setStartDepth(Double.parseDouble(value));
                } catch (Exception e) {
                    dpt.setStartDepth(null);
                    e.printStackTrace();
                }
                break;
            case R.id.endDepth:
                try {
                    dpt.setEndDepth(Double.parseDouble(value));
                } catch (Exception e) {
                    dpt.setEndDepth(null);
                    e.printStackTrace();
                }
                break;
            case R.id.poleLength:
                try {
                    dpt.setPoleLength(Double.parseDouble(value));
                } catch (Exception e) {
                    dpt.setPoleLength(null);
                    e.printStackTrace();
                }
                break;
            case R.id.actHitNum:
                try {
                    dpt.setActHitNum(Long.parseLong(value));
                } catch (Exception e) {
                    dpt.setActHitNum(null);
                    e.printStackTrace();
                }
                break;
            case R.id.correctionFactor:
                try {
                    dpt.setCorrectionFactor(Double.parseDouble(value));
                } catch (Exception e) {
                    dpt.setCorrectionFactor(null);
                    e.printStackTrace();
                }
                break;
            case R.id.editHitNum:
                try {
                    dpt.setEditHitNum(Double.parseDouble(value));
                } catch (Exception e) {
                    dpt.setEditHitNum(null);
                    e.printStackTrace();
                }
                break;
            // Only the errorMsg id uses errorResult; every call in this class passes null and an
            // input field, so this case is not reached from here.
            case R.id.errorMsg:
                dpt.setErrorResult(errorResult);
                break;
        }
    }

    /**
     * Finds the correction factor for the current pole length l and actual hit count n in a 5 by
     * 11 table: rows follow the hit-count breakpoints and columns follow the length breakpoints. A
     * length between breakpoints is interpolated linearly. The factor goes into correctionField,
     * and n times the factor goes into editHitNumField.
     */
    private void recalculateCorrection() {
        // With no pole length there is no factor, so both derived fields are cleared and nothing
        // is looked up.
        if (TextUtils.isEmpty(poleLengthField.getText())) {
            correctionField.setText("");
            editHitNumField.setText("");
            return;
        }

        double l = 0;//杆长
        double n = 0;//实际击数
        double H = 0;//计算修正击数
        // The 11 length breakpoints match the 11 columns of each table row, and the 5 hit-count
        // breakpoints match its 5 rows.
        double[] DEPTH_ARRAY = new double[]{2.0, 4.0, 6.0, 8.0, 10.0, 12.0, 14.0, 16.0, 18.0, 20,22};
        int[] HITNUM_ARRAY = new int[]{1, 5, 10, 15, 20};
        //修正系数表
        final String CORRECT_TABLE = "[[1.00,0.98,0.96,0.93,0.90,0.87,0.84,0.81,0.78,0.75,0.72]," +
                "[1.00,0.96,0.93,0.90,0.86,0.83,0.80,0.77,0.74,0.71,0.68]," +
                "[1.00,0.95,0.91,0.87,0.83,0.79,0.76,0.73,0.70,0.67,0.64]," +
                "[1.00,0.94,0.89,0.84,0.80,0.76,0.72,0.69,0.66,0.63,0.60]," +
                "[1.00,0.90,0.85,0.81,0.77,0.73,0.69,0.66,0.63,0.60,0.57]]";

        // Unparseable or empty text leaves l or n at 0, which falls into the first column or row.
        try {
            l = Double.parseDouble(poleLengthField.getText());
        } catch (Exception e) {

        }
        try {
            n = Double.parseDouble(actHitNumField.getText());
        } catch (Exception e) {

        }

        // After the scans, depthMaxIndex is the last breakpoint below l and depthMinIndex the
        // first at or above it. For l = 5 these are 1 (4.0) and 2 (6.0). For l above 22 both stay
        // 10, and for l at or below 2 both are 0. The hit indices work the same way: n = 4 gives 0
        // and 1, and n above 20 leaves both at 4.
        int depthMinIndex = 10;
        int depthMaxIndex = 0;
        int hitNumMinIndex = 4;
        int hitNumMaxIndex = 0;
        for (int i = 0; i < DEPTH_ARRAY.length; i++) {

            if (l > DEPTH_ARRAY[i] && i >= depthMaxIndex) depthMaxIndex = i;
            if (l <= DEPTH_ARRAY[i] && i <= depthMinIndex) depthMinIndex = i;
        }
        for (int i = 0; i < HITNUM_ARRAY.length; i++) {
            if (n > HITNUM_ARRAY[i] && i >= hitNumMaxIndex) hitNumMaxIndex = i;
            if (n <= HITNUM_ARRAY[i] && i <= hitNumMinIndex) hitNumMinIndex = i;
        }
        double result;
        //进行计算
        if (hitNumMaxIndex == hitNumMinIndex) {//在修正值之内
            // Looks the value up directly when l is beyond either end of the breakpoints or equals
            // one exactly; for example l = 6 reads column 2 without interpolating.
            if (depthMaxIndex == depthMinIndex || l == DEPTH_ARRAY[depthMinIndex]) {
                result = Double.valueOf(((double[][]) new Gson().fromJson(CORRECT_TABLE,
                    new TypeToken<double[][]>() {
                    }.getType()))[hitNumMaxIndex][depthMinIndex]);
            } else {
                // Interpolates in row hitNumMinIndex between the columns either side of l. For l =
                // 5 and n = 4 the row is 1: 0.96 at 4.0 and 0.93 at 6.0, giving 0.96 + (0.93 -
                // 0.96) * (5.0 - 4.0) / 2.0 = 0.945.
                double[][] correctionTable=new Gson().fromJson(CORRECT_TABLE,
                        new TypeToken<double[][]>() {
                        }.getType());

                BigDecimal minValue = new BigDecimal(String.valueOf(DEPTH_ARRAY[depthMaxIndex]));
                BigDecimal maxValue = new BigDecimal(String.valueOf(DEPTH_ARRAY[depthMinIndex]));
                BigDecimal m = new BigDecimal(String.valueOf(l));

                BigDecimal m_Min = new BigDecimal(String.valueOf(correctionTable[hitNumMinIndex][depthMaxIndex]));
                BigDecimal m_Max = new BigDecimal(String.valueOf(correctionTable[hitNumMinIndex][depthMinIndex]));
                BigDecimal minus = m_Max.subtract(m_Min).multiply(m.subtract(minValue));
                // The 3 passed to divide is a rounding mode (floor), not a scale, so the quotient
                // keeps the dividend's scale.
                BigDecimal plus = m_Min.add(minus.divide(maxValue.subtract(minValue), 3));
                result = plus.doubleValue();
            }
        } else {//不在找到最近的一个修正值，再计算
            // This branch also reads row hitNumMinIndex, the first hit breakpoint at or above n.
            // For n = 5 that is row 1, not row 0.
            if (depthMaxIndex == depthMinIndex || l == DEPTH_ARRAY[depthMinIndex]) {
                result = Double.valueOf(((double[][]) new Gson().fromJson(CORRECT_TABLE,
                        new TypeToken<double[][]>() {
                        }.getType()))[hitNumMinIndex][depthMinIndex]);
            } else {
                double[][] correctionTable=new Gson().fromJson(CORRECT_TABLE,
                        new TypeToken<double[][]>() {
                        }.getType());

                BigDecimal minValue = new BigDecimal(String.valueOf(DEPTH_ARRAY[depthMaxIndex]));
                BigDecimal maxValue = new BigDecimal(String.valueOf(DEPTH_ARRAY[depthMinIndex]));
                BigDecimal m = new BigDecimal(String.valueOf(l));

                BigDecimal m_Min = new BigDecimal(String.valueOf(correctionTable[hitNumMinIndex][depthMaxIndex]));
                BigDecimal m_Max = new BigDecimal(String.valueOf(correctionTable[hitNumMinIndex][depthMinIndex]));
                BigDecimal minus = m_Max.subtract(m_Min).multiply(m.subtract(minValue));
                BigDecimal plus = m_Min.add(minus.divide(maxValue.subtract(minValue), 3));
                result = plus.doubleValue();
            }
        }

        // The raw double is shown here, for example "0.945", while fillFields shows stored factors
        // with three decimals.
        correctionField.setText(result + "");
        //计算修正后击数
        if (actHitNumField.isEditable() || poleLengthField.isEditable()) {
            if (!TextUtils.isEmpty(actHitNumField.getText())) {
                if (!TextUtils.isEmpty(correctionField.getText())) {
                    H = Double.parseDouble(actHitNumField.getText());
                    setTwoDecimals(editHitNumField, H * result);
                } else {
                    editHitNumField.setText("");
                }
            }
        }
    }

    /**
     * Formats with at least one integer digit and exactly two decimals, so 5 shows "5.00" and
     * 3.775 rounds half-even; null clears the text.
     */
    void setTwoDecimals(OptionSelectListener target, Double value) {
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        if (target != null) {
            try {
                target.setText(value == null ? "" : decimalFormat.format(value));
            } catch (Exception e) {
                e.printStackTrace();
                target.setText("");
            }
        }
    }

    /**
     * The same as setTwoDecimals but with three decimals, so a factor of 0.9 shows "0.900".
     */
    void setThreeDecimals(OptionSelectListener target, Double value) {
        DecimalFormat decimalFormat = new DecimalFormat("######0.000");
        if (target != null) {
            try {
                target.setText(value == null ? "" : decimalFormat.format(value));
            } catch (Exception e) {
                e.printStackTrace();
                target.setText("");
            }
        }
    }

    /**
     * Shows the long as plain digits, or defaultValue when the value is null.
     */
    void setLongOrDefault(OptionSelectListener target, Long value, String defaultValue) {
        if (target != null) {
            target.setText(value != null ? value + "" : defaultValue);
        }
    }


}
