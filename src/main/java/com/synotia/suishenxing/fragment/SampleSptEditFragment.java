/*
 * Edits a single SampleSpt record fetched from the host activity by the position passed to
 * newInstance. The host must implement ProjectDataView, which supplies the record, the ProjectInfo
 * and the editing state. Loading is deferred until the fragment is visible and the view exists;
 * loadData then looks up the fields, attaches listeners, writes the record's values and sets
 * editability. Each field's text change is parsed back into the record through applyInput. Pole
 * length and measured hit count drive a correction factor, interpolated from a fixed
 * length-to-factor table, and a corrected hit count. A start depth change fills the end depth
 * using the project's gap.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.welbefen.lib.rx.BaseResult;
import com.bumptech.glide.Glide;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.QrcodeSearchResult;
import com.synotia.suishenxing.beans.layer.experiment.SampleSpt;
import com.synotia.suishenxing.mvp.presenter.HoleDetailPresenter2;
import com.synotia.suishenxing.mvp.presenter.ProjectInfoPresenter;
import com.kw.forminput.view.FormInputField;
import app.editor.ProjectDataView;
import app.view.RxContract;
import option.OnTextChangedListener;
import option.OptionSelectListener;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class SampleSptEditFragment extends BaseMvpFragment2 {

    private ImageView standardImage;

    /**
     * Only logs the position when the fragment is hidden after having loaded.
     */
    protected void onInvisibleHook() {
        LogUtils.debug("position=" + position);
    }

    /**
     * Start-depth handler; it is kept in a field so bindSample can reattach the same instance
     * after detaching it.
     */
    OnTextChangedListener textChangeListener;

    /**
     * Stores the measured hit count and then recomputes the factor and the corrected count from
     * the current field texts.
     */
    private void onActHitNumChanged(View v, String value) {
        applyInput(this.actHitNumField, value, null);
        recalculateCorrection();
    }

    // 实测锤击数 变化计算
    private void onActHitNumChangedInBind(View v, String value) {
        // Attached by bindSample; does the same work as onActHitNumChanged.
        applyInput(this.actHitNumField, value, null);
        recalculateCorrection();
    }

    // 杆长变化 修正锤击数变化
    private void onPoleLengthTextChanged(View v, String text) {
        // A pole length change updates the record and then the factor and corrected count.
        applyInput(this.poleLengthField, text, null);
        recalculateCorrection();
    }

    // 计算修正系数 与 计算修正锤击数
    private void recalculateCorrection() {
        // Reads pole length and measured hit count from the fields, not from the record; an empty
        // pole length clears both derived fields and stops.
        String poleLengthText, actHitNumText;
        poleLengthText = poleLengthField.getText();
        if (TextUtils.isEmpty(poleLengthText)) {
            this.correctionFactorField.setText("");
            this.editHitNumField.setText("");
            return;
        }
        actHitNumText = this.actHitNumField.getText();
        // Without a hit count only the corrected count is cleared; the factor is still computed
        // below.
        if (TextUtils.isEmpty(actHitNumText)) {
            this.editHitNumField.setText("");
        }
        double poleLength = 0;
        // Text that does not parse leaves poleLength at 0, which falls in the first bracket and
        // gives a factor of 1.
        try {
            poleLength = Double.parseDouble(poleLengthField.getText());
        } catch (Exception e) {
        }
        // kL and kJ are parallel: kJ[k] is the factor for the length kL[k]. Only the first nine
        // entries are reachable from the bracket chain below.
        int[] kL = new int[]{
                3, 6, 9, 12, 15, 18, 21, 24, 27, 30, 33, 36, 39
        };
        double[] kJ = new double[]{
                1d, 0.92d, 0.86d, 0.81d, 0.77d, 0.73d, 0.7d,
                0.67d, 0.64d, 0.61d, 0.58d, 0.55d, 0.52d
        };
        // Defaults i=7, j=8 take the 24 to 27 segment for any length above 24, so longer lengths
        // are extended along that line; for 30 that gives 0.67 + 6 × (−0.03) / 3 = 0.61.
        int j = 8;
        int i = 7;
        if (poleLength <= kL[0]) {
            i = 0;
            j = 0;
        } else if (poleLength <= kL[1]) {
            i = 0;
            j = 1;
        } else if (poleLength <= kL[2]) {
            i = 1;
            j = 2;
        } else if (poleLength <= kL[3]) {
            i = 2;
            j = 3;
        } else if (poleLength <= kL[4]) {
            i = 3;
            j = 4;
        } else if (poleLength <= kL[5]) {
            i = 4;
            j = 5;
        } else if (poleLength <= kL[6]) {
            i = 5;
            j = 6;
        } else if (poleLength <= kL[7]) {
            i = 6;
            j = 7;
        }
        // Lengths up to 3 give i == j and a factor of exactly 1.
        double cx = 0;
        if (i == j) {
            cx = 1;
        } else {
            BigDecimal Lb_cx = new BigDecimal(String.valueOf(poleLength));
            BigDecimal L_Li_cx = new BigDecimal(String.valueOf(kL[i]));
            BigDecimal L_Lj_cx = new BigDecimal(String.valueOf(kL[j]));
            BigDecimal Kj_cx = new BigDecimal(String.valueOf(kJ[j]));
            BigDecimal Ki_cx = new BigDecimal(String.valueOf(kJ[i]));
            // A length equal to the upper bracket end takes that table factor directly, such as 9
            // giving 0.86.
            if (poleLength == kL[j]) {
                cx = kJ[j];
            } else {
                // Linear interpolation Ki + (L − Li) × (Kj − Ki) / (Lj − Li) in BigDecimal, with
                // the second divide argument a rounding mode so the quotient keeps the dividend's
                // scale. For 7.5: 0.92 + 1.5 × (−0.06) / 3 = 0.92 − 0.030 = 0.89.
                cx = Ki_cx.add(Lb_cx.subtract(L_Li_cx).multiply(Kj_cx.subtract(Ki_cx)).divide(L_Lj_cx.subtract(L_Li_cx), 3)).doubleValue();
            }
        }
        // Written as the plain double string, such as "0.89".
        this.correctionFactorField.setText(cx + "");
        // The corrected count is filled only while at least one input field is editable and a hit
        // count exists; with a factor of 0.89 and 20 hits it becomes 17.80.
        if (actHitNumField.isEditable() || poleLengthField.isEditable()) {
            if (!TextUtils.isEmpty(this.actHitNumField.getText())) {
                double Xs = Double.parseDouble(correctionFactorField.getText());
                double Hs = Double.parseDouble(this.actHitNumField.getText());
                setTwoDecimalText(editHitNumField, cx * Hs);
            }
        }
    }
    /**
     * The position is stored under KEY_CONTENT and read back in onAttach.
     */
    public static SampleSptEditFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("KEY_CONTENT", position);
        SampleSptEditFragment fragment = new SampleSptEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same deferred-load flags as checkVisibleLoad uses: visibility can arrive before the view is
     * created.
     */
    protected boolean viewCreated = false;
    protected boolean dataLoaded = false;

    private FormInputField startDepthField;  // 起始深度
    private FormInputField endDepthField; // 结束深度
    private FormInputField poleLengthField; // 杆长
    private FormInputField correctionFactorField; // 修正系数
    private FormInputField actHitNumField; // 实测锤击数
    private FormInputField editHitNumField; // 杆长校正后锤击数
    private TextView errorMsgView;

    /**
     * Host activity, cast in onAttach; supplies the record by position, the project info and
     * whether editing is on.
     */
    private ProjectDataView<SampleSpt> editListener;

    private SampleSpt sample;
    private HoleDetailPresenter2 projectPresenter;

    /**
     * Stays −1 when no arguments were given, and loadData then fetches no record.
     */
    private int position = -1;
    private ProjectInfoPresenter sptPresenter;
    private View rootView;


    /**
     * Dispatches on the view id: each numeric field is parsed into its record property, and any
     * parse failure, including empty or null text, stores null instead.
     */
    private void applyInput(View v, String text, List<BaseResult<List<QrcodeSearchResult>>> errorInfo) {
        switch (v.getId()) {
            case R.id.startDepth:
                try {
                    sample.setStartDepth(Double.parseDouble(text));
                } catch (Exception e) {
                    sample.setStartDepth(null);
                    e.printStackTrace();
                }
                break;
            case R.id.endDepth:
                try {
                    sample.setEndDepth(Double.parseDouble(text));
                } catch (Exception e) {
                    sample.setEndDepth(null);
                    e.printStackTrace();
                }
                break;
            case R.id.poleLength:
                try {
                    sample.setPoleLength(Double.parseDouble(text));
                } catch (Exception e) {
                    sample.setPoleLength(null);
                    e.printStackTrace();
                }
                break;
            case R.id.correctionFactor:
                try {
                    sample.setCorrectionFactor(Double.parseDouble(text));
                } catch (Exception e) {
                    sample.setCorrectionFactor(null);
                    e.printStackTrace();
                }
                break;
            // The hit count is parsed as a long, so text with a fraction such as "12.5" stores
            // null.
            case R.id.actHitNum:
                try {
                    sample.setActHitNum(Long.parseLong(text));
                } catch (Exception e) {
                    sample.setActHitNum(null);
                    e.printStackTrace();
                }
                break;
            case R.id.editHitNum:
                try {
                    sample.setEditHitNum(Double.parseDouble(text));
                } catch (Exception e) {
                    sample.setEditHitNum(null);
                    e.printStackTrace();
                }
                break;
            // The error view stores the given result list rather than parsed text.
            case R.id.errorMsg:
                sample.setErrorResult(errorInfo);
                break;
        }
    }


    /**
     * A null record leaves the fields untouched.
     */
    private void bindSample(SampleSpt spt) {
        if (spt == null) return;
        // Listeners on these three fields are cleared while stored values are written and
        // reattached afterwards, so change callbacks raised by these writes find no listener; the
        // other fields keep those from initView.
        startDepthField.setOnTextChangedListener(null);
        actHitNumField.setOnTextChangedListener(null);
        editHitNumField.setOnTextChangedListener(null);
        setTwoDecimalText(startDepthField, spt.getStartDepth());
        setTwoDecimalText(endDepthField, spt.getEndDepth());
        setTwoDecimalText(poleLengthField, spt.getPoleLength());
        setLongText(actHitNumField, spt.getActHitNum(), "");
        setTwoDecimalText(editHitNumField, spt.getEditHitNum());
        setThreeDecimalText(correctionFactorField, spt.getCorrectionFactor());
        if (spt.getErrorResult() == null) {
            errorMsgView.setText("");
            errorMsgView.setTag(R.id.open, null);
        } else {
            // The first three characters "[E]" are replaced by an error icon span; the error
            // result is kept in the view's tag under R.id.open.
            SpannableStringBuilder ssb = new SpannableStringBuilder("[E]" + spt.getErrorMsg());
            ssb.setSpan(new ImageSpan(getActivity(), R.drawable.ic_sample_status_error), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            errorMsgView.setText(ssb);
            errorMsgView.setTag(R.id.open, spt.getErrorResult());
        }
        startDepthField.setOnTextChangedListener(textChangeListener);
        actHitNumField.setOnTextChangedListener(this::onActHitNumChangedInBind);
        editHitNumField.setOnTextChangedListener(this::onEditHitNumChanged);
    }

    private void onEditHitNumChanged(View v, String value) {
        applyInput(this.editHitNumField, value, null);
    }

    private void onCorrectionFactorTextChanged(View v, String value) {
        applyInput(this.correctionFactorField, value, null);
    }


    private void onEditHitNumChangedInBind(View v, String value) {
        applyInput(this.editHitNumField, value, null);
    }


    private void onEndDepthTextChanged(View v, String text) {
        applyInput(this.endDepthField, text, null);
    }


    /**
     * 初始化view
     */
    private void initView() {
        // Runs on every loadData call, so views are looked up and listeners rebuilt each time the
        // fragment becomes visible.
        startDepthField = rootView.findViewById(R.id.startDepth);
        endDepthField = rootView.findViewById(R.id.endDepth);
        poleLengthField = rootView.findViewById(R.id.poleLength);
        correctionFactorField = rootView.findViewById(R.id.correctionFactor);
        actHitNumField = rootView.findViewById(R.id.actHitNum);
        editHitNumField = rootView.findViewById(R.id.editHitNum);
        errorMsgView = rootView.findViewById(R.id.errorMsg);
        standardImage = rootView.findViewById(R.id.imgStandard);
        // Loads the reference image from the app's assets.
        Glide.with(getActivity())
                .load("file:///android_asset/spt_standard.jpg")
                .into(standardImage);
        //圖片加載

        textChangeListener = new OnTextChangedListener() {
            // Stores the start depth first; empty text stores null and stops without touching the
            // end depth.
            @Override
            public void onTextChanged(View v, String text) {
                applyInput(startDepthField, text, null);
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // End depth becomes start depth plus the project's SPT gap, using BigDecimal from
                // strings to avoid binary rounding: "2.5" with a gap of 0.3 gives "2.8". A null
                // gap counts as 0, and unparsable text leaves the end depth unchanged.
                ProjectInfo projectInfo = editListener.getProjectInfo();
                if (projectInfo != null) {

                    BigDecimal endDepth;
                    double sptGap;
                    try {
                        sptGap = projectInfo.getSptGap() == null ? 0.0 : projectInfo.getSptGap().doubleValue();
                        endDepth = new BigDecimal(text);
                        endDepth = endDepth.add(new BigDecimal(String.valueOf(sptGap)));
                        endDepthField.setText(endDepth.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        startDepthField.setOnTextChangedListener(textChangeListener);
        endDepthField.setOnTextChangedListener(this::onEndDepthTextChanged);
        poleLengthField.setOnTextChangedListener(this::onPoleLengthTextChanged);
        actHitNumField.setOnTextChangedListener(this::onActHitNumChanged);
        correctionFactorField.setOnTextChangedListener(this::onCorrectionFactorTextChanged);
        editHitNumField.setOnTextChangedListener(this::onEditHitNumChangedInBind);
    }

    /**
     * 更新UI可编辑状态 外观效果与实际是否可编辑
     */
    private void updateEditableState() {
        // Appearance and editability of the five input fields both follow the host's editing flag;
        // the correction factor field is not touched here.
        startDepthField.setViewEnable(editListener.isEditing());
        startDepthField.setEditable(editListener.isEditing());
        endDepthField.setViewEnable(editListener.isEditing());
        endDepthField.setEditable(editListener.isEditing());
        poleLengthField.setViewEnable(editListener.isEditing());
        poleLengthField.setEditable(editListener.isEditing());
        actHitNumField.setViewEnable(editListener.isEditing());
        actHitNumField.setEditable(editListener.isEditing());
        editHitNumField.setViewEnable(editListener.isEditing());
        editHitNumField.setEditable(editListener.isEditing());
    }

    /**
     * View可见时被调用 在Fragment初始化时不加载数据 在这里去做加载 适用于Fragment包裹ViewPager等场景下
     */
    protected void loadData() {
        // Order matters: the record is fetched before the views are looked up and bound, and
        // editability is applied last so it sees the current fields.
        LogUtils.debug("position=" + position);
        if (position != -1) {
            sample = editListener.getInfo(position);
        }
        initView();
        bindSample(sample);
        updateEditableState();
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> rxViews) {
        rxViews.add(projectPresenter = new HoleDetailPresenter2(getActivity()));
        rxViews.add(sptPresenter = new ProjectInfoPresenter(getActivity()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ProjectDataView or attaching fails with
        // IllegalArgumentException; the generic cast is unchecked.
        if (context instanceof ProjectDataView) {
            this.editListener = (ProjectDataView<SampleSpt>) context;
        } else {
            throw new IllegalArgumentException("Parent must implements OnSampleSptDptEditListener");
        }
        getArguments();
        if (getArguments() != null) {
            position = getArguments().getInt("KEY_CONTENT");

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.debug("position=" + position);
        // The inflated view is kept and returned again on later calls, so the fields and their
        // state persist across view re-creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sample_spt_editor, container, false);
        }
        // After the first load, a re-created view is refreshed only by the next visibility change.
        if (!dataLoaded) {
            viewCreated = true;
            checkVisibleLoad();
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkVisibleLoad();
    }

    /**
     * Loads on every visible hint once the view exists, not only the first time; a hidden hint
     * after a load only logs.
     */
    private void checkVisibleLoad() {
        if (!viewCreated) return;
        if (getUserVisibleHint()) {
            loadData();
            dataLoaded = true;
        } else if (dataLoaded) {
            onInvisibleHook();
        }

    }
    // 小数2位
    void setTwoDecimalText(OptionSelectListener view, Double s) {
        // Pattern "######0.00" keeps at least one integer digit and exactly two decimals, so 3
        // shows as "3.00"; null shows as an empty field.
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        //setText
        if (view != null) {
            try {
                view.setText(s == null ? "" : decimalFormat.format(s));
            } catch (Exception e) {
                e.printStackTrace();
                view.setText("");
            }
        }
    }
    void setThreeDecimalText(OptionSelectListener view, Double s) {
        // Same as the two-decimal writer with three decimals, so 0.89 shows as "0.890".
        DecimalFormat decimalFormat = new DecimalFormat("######0.000");
        //setText
        if (view != null) {
            try {
                view.setText(s == null ? "" : decimalFormat.format(s));
            } catch (Exception e) {
                e.printStackTrace();
                view.setText("");
            }
        }
    }
    // 长整数
    void setLongText(OptionSelectListener view, Long s, String defVal) {
        //setText
        if (view != null) {
            // A null value writes defVal; bindSample passes an empty string.
            view.setText(s == null ? defVal : s + "");
        }
    }
}
