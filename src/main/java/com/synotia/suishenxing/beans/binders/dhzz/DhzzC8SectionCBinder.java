/*
 * Renders one scoring card of a record as a RecyclerView item and keeps the card's detail object
 * in step with what the user types or picks. The view holder finds every field in the layout,
 * fills it from the detail object, and enables or disables it from the section's editing flag.
 * Measured inputs and option picks are turned into fixed scores, which are written both to the
 * detail and to the matching grade field. Edits to the grade fields are summed into a total, and
 * the total picks a tier from susceptibilityOptions. Every handler ends by calling
 * listener.reset() once the detail has been updated.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import option.OptionSelectListener;

import androidx.annotation.NonNull;

import com.welbefen.lib.ui.dialog.ToastUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC8PO;
import com.synotia.suishenxing.beans.dhzz.DhzzC8SectionC;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import app.editor.DetailEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * MultiType item binder for a DhzzC8SectionC whose detail is of type T. It creates
 * SectionCViewHolder instances and rewires every field's callback on each bind, so the callbacks
 * always act on the section currently shown in that holder.
 */
public class DhzzC8SectionCBinder<T extends DhzzC8DTO> extends ItemViewBinder<DhzzC8SectionC<T>, DhzzC8SectionCBinder<T>.SectionCViewHolder> {
    private static final List<String> yesNoOptions = Arrays.asList("是", "否");
    private static final List<String> photoSourceOptions = new ArrayList<String>() {{
        add("拍照");
        add("相册");
        add("辅助绘图：云记");
        add("辅助绘图：画世界");
        add("辅助绘图：云记");
        add("辅助绘图：画世界");
    }};
    /**
     * Entry order is significant: onPoorGeoPhenChanged maps indexes 0 to 3 to grade1 scores 21,
     * 16, 12 and 1, so reordering the list changes the scores.
     */
    private static final List<String> damageLevelOptions = Arrays.asList("严重", "中等","轻微","一般");
    /**
     * onFanLandChanged maps indexes 0 to 3 of this list to grade3 scores 14, 11, 7 and 1.
     */
    private static final List<String> fanLandOptions = Arrays.asList("大", "中","小","无");
    /**
     * onEffectChanged maps indexes 0 to 3 of this list to grade5 scores 9, 7, 5 and 1.
     */
    private static final List<String> effectOptions = Arrays.asList("强烈上升区", "上升区","相对稳定区","沉降区");
    /**
     * onLithologyFactorChanged maps indexes 0 to 3 of this list to grade8 scores 6, 5, 4 and 1.
     */
    private static final List<String> lithologyFactorOptions = Arrays.asList("土及软岩", "软硬相间","风化和节理发育的硬岩","硬岩");
    /**
     * onCrossSectionChanged maps indexes 0 to 3 of this list to grade11 scores 5, 4, 3 and 1.
     */
    private static final List<String> crossSectionOptions = Arrays.asList("V型谷（谷中谷、U型谷）", "拓宽U型谷","复式断面","平坦型");
    /**
     * onBlockLevelChanged maps indexes 0 to 3 to grade15 scores 4, 3, 2 and 1. The match uses
     * indexOf, which is exact string equality, so a picked value must equal the entry as written
     * here, including the trailing space on the last one.
     */
    private static final List<String> blockLevelOptions = Arrays.asList("严重", "中等","轻微","无 ");
    /**
     * updateTotalGrade picks from this list by fixed index: 3 for totals up to 43, 2 up to 86, 1
     * up to 115 and 0 above that. The order must therefore stay as those indexes expect.
     */
    private static final List<String> susceptibilityOptions = Arrays.asList("极易发", "易发","轻度易发","不易发");
    /**
     * Stage values are only stored on the detail and take no part in scoring.
     */
    private static final List<String> developStageOptions = Arrays.asList("发展期", "活跃期","衰退期","停歇或终止期");
    /**
     * Cast to AppCompatActivity in onBindViewHolder and to FragmentActivity in showTipImage. An
     * AppCompatActivity satisfies both casts because it is a FragmentActivity; any other Context
     * fails with ClassCastException on bind.
     */
    private final Context context;
    /**
     * Receives reset() after every field change handled below, once the detail object has been
     * updated.
     */
    private final DetailEditor listener;
    private final ImagePickHelper imagePickHelper;

    /**
     * Only stores the collaborators; nothing is bound until RecyclerView asks for a holder.
     */
    public DhzzC8SectionCBinder(Context context, ImagePickHelper imagePickHelper, DetailEditor listener) {
        this.context = context;
        this.listener = listener;
        this.imagePickHelper = imagePickHelper;
    }

    @Override
    @NonNull
    protected SectionCViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself;
        // attaching here would add it twice.
        View root = inflater.inflate(getLayoutId(), parent, false);
        return new SectionCViewHolder(root);
    }

    /**
     * Subclasses can override this to use another layout. Any replacement must still contain every
     * id that bindViews looks up, because the fields are used later without null checks.
     */
    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c8_section_c;
    }

    @Override
    protected void onBindViewHolder(@NonNull SectionCViewHolder holder, @NonNull DhzzC8SectionC<T> section) {
        // Values and the enabled state are applied before this bind's callbacks are attached, so
        // filling the fields here does not run the handlers created below for this section.
        holder.bindDto(section.getDetail());
        holder.applyEditable(section);
        // Each measured-value field gets a fresh lambda capturing this section and holder. Because
        // the lambdas are replaced on every bind, a recycled holder writes into the section it now
        // shows, not the one it showed before.
        holder.lengthRatioView.setOnTextChangedListener((v, text) -> onLengthRatioChanged(section, holder, v, text));
        holder.gullySlopeView.setOnTextChangedListener((v, text) -> onGullySlopeChanged(section, holder, v, text));
        holder.vegetationCoverageView.setOnTextChangedListener((v, text) -> onVegetationCoverageChanged(section, holder, v, text));
        holder.erosionDepositionView.setOnTextChangedListener((v, text) -> onErosionDepositionChanged(section, holder, v, text));
        holder.looseMaterialView.setOnTextChangedListener((v, text) -> onLooseMaterialChanged(section, holder, v, text));
        holder.looseAvgThicknessView.setOnTextChangedListener((v, text) -> onLooseAvgThicknessChanged(section, holder, v, text));
        holder.basinAreaView.setOnTextChangedListener((v, text) -> onBasinAreaChanged(section, holder, v, text));
        holder.heightDifferenceView.setOnTextChangedListener((v, text) -> onHeightDifferenceChanged(section, holder, v, text));
        holder.slopeGradientView.setOnTextChangedListener((v, text) -> onSlopeGradientChanged(section, holder, v, text));

        // Grade fields route to the onGradeNChanged handlers. Each stores the parsed value and
        // then calls updateTotalGrade; these are the only callers of that method.
        holder.grade1View.setOnTextChangedListener((v, text) -> onGrade1Changed(section, holder, v, text));
        holder.grade2View.setOnTextChangedListener((v, text) -> onGrade2Changed(section, holder, v, text));
        holder.grade3View.setOnTextChangedListener((v, text) -> onGrade3Changed(section, holder, v, text));
        holder.grade4View.setOnTextChangedListener((v, text) -> onGrade4Changed(section, holder, v, text));
        holder.grade5View.setOnTextChangedListener((v, text) -> onGrade5Changed(section, holder, v, text));
        holder.grade6View.setOnTextChangedListener((v, text) -> onGrade6Changed(section, holder, v, text));
        holder.grade7View.setOnTextChangedListener((v, text) -> onGrade7Changed(section, holder, v, text));
        holder.grade8View.setOnTextChangedListener((v, text) -> onGrade8Changed(section, holder, v, text));
        holder.grade9View.setOnTextChangedListener((v, text) -> onGrade9Changed(section, holder, v, text));
        holder.grade10View.setOnTextChangedListener((v, text) -> onGrade10Changed(section, holder, v, text));
        holder.grade11View.setOnTextChangedListener((v, text) -> onGrade11Changed(section, holder, v, text));
        holder.grade12View.setOnTextChangedListener((v, text) -> onGrade12Changed(section, holder, v, text));
        holder.grade13View.setOnTextChangedListener((v, text) -> onGrade13Changed(section, holder, v, text));
        holder.grade14View.setOnTextChangedListener((v, text) -> onGrade14Changed(section, holder, v, text));
        holder.grade15View.setOnTextChangedListener((v, text) -> onGrade15Changed(section, holder, v, text));

        // Edits to the total field are stored as typed. No tier is derived here; the next grade
        // edit recomputes the total and overwrites it if the value differs.
        holder.totalGradeView.setOnTextChangedListener((v, text) -> onTotalGradeChanged(section, v, text));

        // Each option field is bound with its option list and a callback that records the pick
        // and, for scored lists, sets the matching grade. getSupportFragmentManager needs the
        // context to be an AppCompatActivity.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.poorGeoPhenView, damageLevelOptions, true, (o, val) -> onPoorGeoPhenChanged(section, holder, o, val));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.fanLandView, fanLandOptions, true, (o, val) -> onFanLandChanged(section, holder, o, val));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.effectView, effectOptions, true, (o, val) -> onEffectChanged(section, holder, o, val));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.lithologyFactorView, lithologyFactorOptions, true, (o, val) -> onLithologyFactorChanged(section, holder, o, val));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.crossSectionView, crossSectionOptions, true, (o, val) -> onCrossSectionChanged(section, holder, o, val));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.blockLevelView, blockLevelOptions, true, (o, val) -> onBlockLevelChanged(section, holder, o, val));
        // Susceptibility and stage callbacks take no holder, since they only store the value and
        // touch no other field.
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.susceptibilityView, susceptibilityOptions, true, (o, val) -> onSusceptibilityChanged(section, o, val));
        DialogUtils.bindOptionFieldWithFlag(((AppCompatActivity) context).getSupportFragmentManager(), holder.developStageView, developStageOptions, true, (o, val) -> onDevelopStageChanged(section, o, val));
    }


    /**
     * Inner (non-static) class so it can read the binder's context in showTipImage and use the
     * binder's type parameter T in bindDto.
     */
    class SectionCViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        private FormInputField grade11View;
        private FormInputField grade12View;
        private FormInputField grade13View;
        private FormInputField grade14View;
        private FormInputField grade15View;
        /**
         * Written both by the user and by updateTotalGrade, which also refreshes
         * susceptibilityView from the same total.
         */
        private FormInputField totalGradeView;
        private FormOptionField susceptibilityView;
        private FormOptionField developStageView;
        /**
         * Shown only while editing, as set in applyEditable; tapping it opens the scoring
         * reference image.
         */
        private ImageView tipImageView;
        /**
         * Shown only while editing; tapping it copies its text to the clipboard.
         */
        private TextView cardTipView;
        private FormOptionField poorGeoPhenView;
        private FormInputField lengthRatioView;
        private FormOptionField fanLandView;
        private FormInputField gullySlopeView;
        private FormOptionField effectView;
        private FormInputField vegetationCoverageView;
        private FormInputField erosionDepositionView;
        private FormOptionField lithologyFactorView;
        private FormInputField looseMaterialView;
        private FormInputField slopeGradientView;
        private FormOptionField crossSectionView;
        private FormInputField looseAvgThicknessView;
        private FormInputField basinAreaView;
        private FormInputField heightDifferenceView;
        private FormOptionField blockLevelView;
        private FormInputField grade1View;
        private FormInputField grade2View;
        private FormInputField grade3View;
        private FormInputField grade4View;
        private FormInputField grade5View;
        private FormInputField grade6View;
        private FormInputField grade7View;
        private FormInputField grade8View;
        private FormInputField grade9View;
        private FormInputField grade10View;

        /**
         * Looks up all views once here, so binds reuse the stored references instead of searching
         * the tree again.
         */
        public SectionCViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            bindViews(itemView);
        }

        /**
         * Every id must exist in the inflated layout, because later calls such as setViewEnable
         * and setText dereference these fields directly.
         */
        private void bindViews(View v) {
            poorGeoPhenView = v.findViewById(R.id.poorGeoPhen);
            lengthRatioView = v.findViewById(R.id.lengthRatio);
            fanLandView = v.findViewById(R.id.fanLand);
            gullySlopeView = v.findViewById(R.id.gullySlope);
            effectView = v.findViewById(R.id.effect);
            vegetationCoverageView = v.findViewById(R.id.vegetationCoverage);
            erosionDepositionView = v.findViewById(R.id.erosionDeposition);
            lithologyFactorView = v.findViewById(R.id.lithologyFactor);
            looseMaterialView = v.findViewById(R.id.looseMaterial);
            slopeGradientView = v.findViewById(R.id.slopeGradient);
            crossSectionView = v.findViewById(R.id.crossSection);
            looseAvgThicknessView = v.findViewById(R.id.looseAvgThickness);
            basinAreaView = v.findViewById(R.id.basinArea);
            heightDifferenceView = v.findViewById(R.id.heightDifference);
            blockLevelView = v.findViewById(R.id.blockLevel);
            grade1View = v.findViewById(R.id.grade1);
            grade2View = v.findViewById(R.id.grade2);
            grade3View = v.findViewById(R.id.grade3);
            grade4View = v.findViewById(R.id.grade4);
            grade5View = v.findViewById(R.id.grade5);
            grade6View = v.findViewById(R.id.grade6);
            grade7View = v.findViewById(R.id.grade7);
            grade8View = v.findViewById(R.id.grade8);
            grade9View = v.findViewById(R.id.grade9);
            grade10View = v.findViewById(R.id.grade10);
            grade11View = v.findViewById(R.id.grade11);
            grade12View = v.findViewById(R.id.grade12);
            grade13View = v.findViewById(R.id.grade13);
            grade14View = v.findViewById(R.id.grade14);
            grade15View = v.findViewById(R.id.grade15);
            totalGradeView = v.findViewById(R.id.totalGrade);
            susceptibilityView = v.findViewById(R.id.susceptibility);
            developStageView = v.findViewById(R.id.developStage);
            tipImageView = v.findViewById(R.id.imgTip);
            // The tip image's click listener is set once here rather than in onBindViewHolder,
            // because it does not depend on the bound section.
            tipImageView.setOnClickListener(view -> this.showTipImage(view));

            cardTipView = v.findViewById(R.id.cardTip1);
            // Shared click handler that copies a tapped TextView's text. It is attached only to
            // cardTipView.
            View.OnClickListener copy = new View.OnClickListener() {
                // 点击复制文字
                public void onClick(View v) {
                    // The text is cast to String before being handed to the clipboard.
                    String mString = (String) ((TextView) v).getText();
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) MyApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(mString);
                    ToastUtils.showToast(MyApplication.instance.getApplicationContext(), "复制成功了");
                }
            };
            cardTipView.setOnClickListener(copy);
        }

        /**
         * Opens the reference image in a full-screen viewer. The viewer is given a one-item URI
         * list built from the ic_c8_tip drawable.
         */
        private void showTipImage(View view) {
            List<Uri> uris = new ArrayList<>();
            Resources resources = context.getResources();
            uris.add(Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                    resources.getResourcePackageName(R.drawable.ic_c8_tip)
                    + '/' + resources.getResourceTypeName(R.drawable.ic_c8_tip)
                    + '/' + resources.getResourceEntryName(R.drawable.ic_c8_tip))
            );
            // Index 0 opens the single image in the list. The title names the image as the scoring
            // reference table.
            ImageViewerActivity.launch((FragmentActivity) context, uris, "泥石流评分参考表", 0);
        }

        /**
         * Copies every stored value into its field. Option values use setOptionText, decimals use
         * setDoubleText, and slope gradient, the grades and the total use setIntegerText, matching
         * how the handlers parse each field back.
         */
        public void bindDto(T detail) {
            FormFieldBinder.setOptionText(poorGeoPhenView, detail.getPoorGeoPhen());
            FormFieldBinder.setDoubleText(lengthRatioView, detail.getLengthRatio());
            FormFieldBinder.setOptionText(fanLandView, detail.getFanLand());
            FormFieldBinder.setDoubleText(gullySlopeView, detail.getGullySlope());
            FormFieldBinder.setOptionText(effectView, detail.getEffect());
            FormFieldBinder.setDoubleText(vegetationCoverageView, detail.getVegetationCoverage());
            FormFieldBinder.setDoubleText(erosionDepositionView, detail.getErosionDeposition());
            FormFieldBinder.setOptionText(lithologyFactorView, detail.getLithologyFactor());
            FormFieldBinder.setDoubleText(looseMaterialView, detail.getLooseMaterial());
            // Slope gradient is an integer field: onSlopeGradientChanged parses it with
            // Integer.parseInt, so a decimal such as 25.5 fails to parse and clears both the value
            // and grade10.
            FormFieldBinder.setIntegerText(slopeGradientView, detail.getSlopeGradient());
            FormFieldBinder.setOptionText(crossSectionView, detail.getCrossSection());
            FormFieldBinder.setDoubleText(looseAvgThicknessView, detail.getLooseAvgThickness());
            FormFieldBinder.setDoubleText(basinAreaView, detail.getBasinArea());
            FormFieldBinder.setDoubleText(heightDifferenceView, detail.getHeightDifference());
            FormFieldBinder.setOptionText(blockLevelView, detail.getBlockLevel());
            FormFieldBinder.setIntegerText(grade1View, detail.getGrade1());
            FormFieldBinder.setIntegerText(grade2View, detail.getGrade2());
            FormFieldBinder.setIntegerText(grade3View, detail.getGrade3());
            FormFieldBinder.setIntegerText(grade4View, detail.getGrade4());
            FormFieldBinder.setIntegerText(grade5View, detail.getGrade5());
            FormFieldBinder.setIntegerText(grade6View, detail.getGrade6());
            FormFieldBinder.setIntegerText(grade7View, detail.getGrade7());
            FormFieldBinder.setIntegerText(grade8View, detail.getGrade8());
            FormFieldBinder.setIntegerText(grade9View, detail.getGrade9());
            FormFieldBinder.setIntegerText(grade10View, detail.getGrade10());
            FormFieldBinder.setIntegerText(grade11View, detail.getGrade11());
            FormFieldBinder.setIntegerText(grade12View, detail.getGrade12());
            FormFieldBinder.setIntegerText(grade13View, detail.getGrade13());
            FormFieldBinder.setIntegerText(grade14View, detail.getGrade14());
            FormFieldBinder.setIntegerText(grade15View, detail.getGrade15());
            // The stored total is shown as saved; it is not recomputed from the grades during a
            // bind.
            FormFieldBinder.setIntegerText(totalGradeView, detail.getTotalGrade());

            FormFieldBinder.setOptionText(susceptibilityView, detail.getSusceptibility());
            FormFieldBinder.setOptionText(developStageView, detail.getDevelopStage());
        }

        /**
         * Takes the raw DhzzC8SectionC type because only isEditing() is read. Every input and
         * option field follows that flag.
         */
        public void applyEditable(DhzzC8SectionC section) {
            poorGeoPhenView.setViewEnable(section.isEditing());
            lengthRatioView.setViewEnable(section.isEditing());
            fanLandView.setViewEnable(section.isEditing());
            gullySlopeView.setViewEnable(section.isEditing());
            effectView.setViewEnable(section.isEditing());
            vegetationCoverageView.setViewEnable(section.isEditing());
            erosionDepositionView.setViewEnable(section.isEditing());
            lithologyFactorView.setViewEnable(section.isEditing());
            looseMaterialView.setViewEnable(section.isEditing());
            slopeGradientView.setViewEnable(section.isEditing());
            crossSectionView.setViewEnable(section.isEditing());
            looseAvgThicknessView.setViewEnable(section.isEditing());
            basinAreaView.setViewEnable(section.isEditing());
            heightDifferenceView.setViewEnable(section.isEditing());
            blockLevelView.setViewEnable(section.isEditing());
            grade1View.setViewEnable(section.isEditing());
            grade2View.setViewEnable(section.isEditing());
            grade3View.setViewEnable(section.isEditing());
            grade4View.setViewEnable(section.isEditing());
            grade5View.setViewEnable(section.isEditing());
            grade6View.setViewEnable(section.isEditing());
            grade7View.setViewEnable(section.isEditing());
            grade8View.setViewEnable(section.isEditing());
            grade9View.setViewEnable(section.isEditing());
            grade10View.setViewEnable(section.isEditing());
            grade11View.setViewEnable(section.isEditing());
            grade12View.setViewEnable(section.isEditing());
            grade13View.setViewEnable(section.isEditing());
            grade14View.setViewEnable(section.isEditing());
            grade15View.setViewEnable(section.isEditing());
            totalGradeView.setViewEnable(section.isEditing());
            susceptibilityView.setViewEnable(section.isEditing());
            developStageView.setViewEnable(section.isEditing());
            // GONE rather than INVISIBLE, so the tip views take no space in read-only mode.
            cardTipView.setVisibility(section.isEditing() ? View.VISIBLE : View.GONE);
            tipImageView.setVisibility(section.isEditing() ? View.VISIBLE : View.GONE);

        }
    }

    // 汇总评分并按总分确定易发程度
    private void updateTotalGrade(SectionCViewHolder holder, DhzzC8SectionC<T> section) {
        // Read-only sections are never recomputed, so grade callbacks fired while the card is not
        // editing leave the total and the tier untouched.
        if (!section.isEditing()) return;
        DhzzC8PO detail = section.getDetail();
        // Each empty grade counts as 0. For example, grade1 = 21, grade2 = 8 and grade3 = 14 with
        // the rest empty give 43. With only the scores the handlers below assign, the sum ranges
        // from 15 when all are 1 to 130 when all are at their top.
        int newValue = (detail.getGrade1() == null ? 0 : detail.getGrade1()) +
            (detail.getGrade2() == null ? 0 : detail.getGrade2()) +
            (detail.getGrade3() == null ? 0 : detail.getGrade3()) +
            (detail.getGrade4() == null ? 0 : detail.getGrade4()) +
            (detail.getGrade5() == null ? 0 : detail.getGrade5()) +
            (detail.getGrade6() == null ? 0 : detail.getGrade6()) +
            (detail.getGrade7() == null ? 0 : detail.getGrade7()) +
            (detail.getGrade8() == null ? 0 : detail.getGrade8()) +
            (detail.getGrade9() == null ? 0 : detail.getGrade9()) +
            (detail.getGrade10() == null ? 0 : detail.getGrade10()) +
            (detail.getGrade11() == null ? 0 : detail.getGrade11()) +
            (detail.getGrade12() == null ? 0 : detail.getGrade12()) +
            (detail.getGrade13() == null ? 0 : detail.getGrade13()) +
            (detail.getGrade14() == null ? 0 : detail.getGrade14()) +
            (detail.getGrade15() == null ? 0 : detail.getGrade15())
            ;

        // Only a missing or changed total is written. An unchanged sum leaves both the total field
        // and a manually picked susceptibility as they are.
        if (detail.getTotalGrade() == null || newValue != detail.getTotalGrade()) {
            holder.totalGradeView.setText(newValue + "");
            detail.setTotalGrade(newValue);
            // Tier by total: 43 gives index 3, 44 to 86 give index 2, 87 to 115 give index 1, and
            // 116 or more give index 0. For example, 90 falls in the third branch and selects
            // susceptibilityOptions.get(1).
            if(newValue<=43){//≤43
                holder.susceptibilityView.setText(susceptibilityOptions.get(3));
            }else if(newValue<=86){//（43~86]
                holder.susceptibilityView.setText(susceptibilityOptions.get(2));
            }else if(newValue<=115){//86~115
                holder.susceptibilityView.setText(susceptibilityOptions.get(1));
            }else{                  //＞115
                holder.susceptibilityView.setText(susceptibilityOptions.get(0));
            }
            // The stored susceptibility is read back from the field just set, so the detail and
            // the view hold the same text.
            detail.setSusceptibility(holder.susceptibilityView.getText());
        }
    }

    /**
     * Parses the ratio, stores it and maps it to grade2. Ranges are half-open: below 10 gives 1,
     * 10 up to 30 gives 8, 30 up to 60 gives 12, and 60 or more gives 16. For example, 25 gives 8
     * and exactly 30 gives 12.
     */
    private void onLengthRatioChanged(DhzzC8SectionC<T> section, SectionCViewHolder holder, View v, String text) {
        try {
            section.getDetail().setLengthRatio(Double.parseDouble(text));
            int score = 1;
            if (section.getDetail().getLengthRatio() < 10) {
                score = 1;
            } else if (section.getDetail().getLengthRatio() < 30) {
                score = 8;
            } else if (section.getDetail().getLengthRatio() < 60) {
                score = 12;
            } else {
                score = 16;
            }
            section.getDetail().setGrade2(score);
            holder.grade2View.setText(score + "");
        } catch (Exception e) {
            section.getDetail().setLengthRatio(null);
            section.getDetail().setGrade2(null);
            holder.grade2View.setText("");
        }
        // Runs after either path, so the listener is notified whether or not the text parsed.
        listener.reset();
    }

    /**
     * Maps the gully slope to grade4 using half-open ranges: below 3 gives 1, 3 up to 6 gives 6, 6
     * up to 12 gives 9, and 12 or more gives 12. For example, 7.5 gives 9.
     */
    private void onGullySlopeChanged(DhzzC8SectionC<T> section, SectionCViewHolder holder, View v, String text) {
        try {
            section.getDetail().setGullySlope(Double.parseDouble(text));
            int score = 1;
            if (section.getDetail().getGullySlope() < 3) {
                score = 1;
            } else if (section.getDetail().getGullySlope() < 6) {
                score = 6;
            } else if (section.getDetail().getGullySlope() < 12) {
                score = 9;
            } else {
                score = 12;
            }
            section.getDetail().setGrade4(score);
            holder.grade4View.setText(score + "");
        } catch (Exception e) {
            section.getDetail().setGullySlope(null);
            section.getDetail().setGrade4(null);
            holder.grade4View.setText("");
        }
        listener.reset();
    }


    /**
     * Each onGradeNChanged handler stores the typed integer, or null when it does not parse, and
     * then re-sums all fifteen grades through updateTotalGrade.
     */
    private void onGrade2Changed(DhzzC8SectionC<T> section, SectionCViewHolder holder, View v, String text) {
        try {
            // Integer.parseInt rejects decimals and empty text, so entering "8.5" stores null, and
            // the grade then counts as 0 in the total.
            section.getDetail().setGrade2(Integer.parseInt(text));
        } catch (Exception e) {
            section.getDetail().setGrade2(null);
        }
        // Recomputing after the store makes the sum include the value just typed.
        updateTotalGrade(holder, section);
        listener.reset();
    }

    private void onGrade3Changed(DhzzC8SectionC<T> section, SectionCViewHolder holder, View v, String text) {
        try {
            section.getDetail().setGrade3(Integer.parseInt(text));
        } catch (Exception e) {
            section.getDetail().setGrade3(null);
        }
        updateTotalGrade(holder, section);
        listener.reset();
    }

    private void onGrade4Changed(DhzzC8SectionC<T> section, SectionCViewHolder holder, View v, String text) {
        try {
            section.getDetail().setGrade4(Integer.parseInt(text));
        } catch (Exception e) {
            section.getDetail().setGrade4(null);
        }
        updateTotalGrade(holder, section);
        listener.reset();
    }

    private void onGrade5Changed(DhzzC8SectionC<T> section, SectionCViewHolder holder, View v, String text) {
        try {
            section.getDetail().setGrade5(Integer.parseInt(text));
        } catch (Exception e) {
            section.getDetail().setGrade5(null);
        }
        updateTotalGrade(holder, section);
        listener.reset();
    }

    private void onGrade6Changed(DhzzC8SectionC<T> section, SectionCViewHolder holder, View v, String text) {
        try {
            section.getDetail().setGrade6(Integer.parseInt(text));
        } catch (Exception e) {
            section.getDetail().setGrade6(null);
        }
        updateTotalGrade(holder, section);
        listener.reset();
    }

    private void onGrade7Changed(DhzzC8SectionC<T> section, SectionCViewHolder holder, View v, String text) {
        try {
            section.getDetail().setGrade7(Integer.parseInt(text));
        } catch (Exception e) {
            section.getDetail().setGrade7(null);
        }
        updateTotalGrade(holder, section);
        listener.reset();
    }

    private void onGrade8Changed(DhzzC8SectionC<T> section, SectionCViewHolder holder, View v, String text) {
        try {
            section.getDetail().setGrade8(Integer.parseInt(text));
        } catch (Exception e) {
            section.getDetail().setGrade8(null);
        }
        updateTotalGrade(holder, section);
        listener.reset();
    }

    private void onGrade9Changed(DhzzC8SectionC<T> section, SectionCViewHolder holder, View v, String text) {
        try {
            section.getDetail().setGrade9(Integer.parseInt(text));
        } catch (Exception e) {
            section.getDetail().setGrade9(null);
        }
        updateTotalGrade(holder, section);
        listener.reset();
    }

    private void onGrade10Changed(DhzzC8SectionC<T> section, SectionCViewHolder holder, View v, String text) {
        try {
            section.getDetail().setGrade10(Integer.parseInt(text));
        } catch (Exception e) {
            section.getDetail().setGrade10(null);
        }
        updateTotalGrade(holder, section);
        listener.reset();
    }

    private void onGrade11Changed(DhzzC8SectionC<T> section, SectionCViewHolder holder, View v, String text) {
        try {
            section.getDetail().setGrade11(Integer.parseInt(text));
        } catch (Exception e) {
            section.getDetail().setGrade11(null);
        }
        updateTotalGrade(holder, section);
        listener.reset();
    }

    /**
     * Maps coverage to grade6 in reverse order, so more coverage gives a lower score. The bounds
     * are inclusive: 10 or less gives 9, up to 30 gives 7, up to 60 gives 5, and above 60 gives 1.
     * For example, exactly 30 gives 7 and 30.1 gives 5.
     */
    private void onVegetationCoverageChanged(DhzzC8SectionC<T> section, SectionCViewHolder holder, View v, String text) {
        try {
            section.getDetail().setVegetationCoverage(Double.parseDouble(text));
            int score = 9;
            if (section.getDetail().getVegetationCoverage() <= 10) {
                score = 9;
            } else if (section.getDetail().getVegetationCoverage() <= 30) {
                score = 7;
            } else if (section.getDetail().getVegetationCoverage() <= 60) {
                score = 5;
            } else {
                score = 1;
            }
            section.getDetail().setGrade6(score);
            holder.grade6View.setText(score + "");
        } catch (Exception e) {
            section.getDetail().setVegetationCoverage(null);
            section.getDetail().setGrade6(null);
            holder.grade6View.setText("");
        }
        listener.reset();
    }

    private void onGrade12Changed(DhzzC8SectionC<T> section, SectionCViewHolder holder, View v, String text) {
        try {
            section.getDetail().setGrade12(Integer.parseInt(text));
        } catch (Exception e) {
            section.getDetail().setGrade12(null);
        }
        updateTotalGrade(holder, section);
        listener.reset();
    }

    private void onGrade13Changed(DhzzC8SectionC<T> section, SectionCViewHolder holder, View v, String text) {
        try {
            section.getDetail().setGrade13(Integer.parseInt(text));
        } catch (Exception e) {
            section.getDetail().setGrade13(null);
        }
        updateTotalGrade(holder, section);
        listener.reset();
    }

    private void onGrade14Changed(DhzzC8SectionC<T> section, SectionCViewHolder holder, View v, String text) {
        try {
            section.getDetail().setGrade14(Integer.parseInt(text));
        } catch (Exception e) {
            section.getDetail().setGrade14(null);
        }
        updateTotalGrade(holder, section);
        listener.reset();
    }

    private void onGrade15Changed(DhzzC8SectionC<T> section, SectionCViewHolder holder, View v, String text) {
        try {
            section.getDetail().setGrade15(Integer.parseInt(text));
        } catch (Exception e) {
            section.getDetail().setGrade15(null);
        }
        updateTotalGrade(holder, section);
        listener.reset();
    }


    /**
     * Stores a manually typed total without deriving a tier. An unparsable entry stores null,
     * which makes the next updateTotalGrade call rewrite the total whatever the sum is.
     */
    private void onTotalGradeChanged(DhzzC8SectionC<T> section, View v, String text) {
        try {
            section.getDetail().setTotalGrade(Integer.parseInt(text));
        } catch (Exception e) {
            section.getDetail().setTotalGrade(null);
        }
        listener.reset();
    }

    /**
     * Records the picked label and sets grade1 from its position in damageLevelOptions. For
     * example, index 1 gives 16.
     */
    private void onPoorGeoPhenChanged(DhzzC8SectionC<T> section, SectionCViewHolder holder, OptionSelectListener o, String val) {
        section.getDetail().setPoorGeoPhen(val);
        switch (damageLevelOptions.indexOf(val)) {
            case 0:
                section.getDetail().setGrade1(21);
                holder.grade1View.setText("21");
                break;
            case 1:
                section.getDetail().setGrade1(16);
                holder.grade1View.setText("16");
                break;
            case 2:
                section.getDetail().setGrade1(12);
                holder.grade1View.setText("12");
                break;
            case 3:
                section.getDetail().setGrade1(1);
                holder.grade1View.setText("1");
                break;
            // indexOf returns -1 for a label not in the list, which lands here and clears grade1
            // rather than keeping an old score.
            default:
                section.getDetail().setGrade1(null);
                holder.grade1View.setText("");
                break;
        }
        listener.reset();
    }

    /**
     * Records the fan size label and sets grade3 from its index: 14, 11, 7 or 1. An unknown label
     * clears grade3.
     */
    private void onFanLandChanged(DhzzC8SectionC<T> section, SectionCViewHolder holder, OptionSelectListener o, String val) {
        section.getDetail().setFanLand(val);
        switch (fanLandOptions.indexOf(val)) {
            case 0:
                section.getDetail().setGrade3(14);
                holder.grade3View.setText("14");
                break;
            case 1:
                section.getDetail().setGrade3(11);
                holder.grade3View.setText("11");
                break;
            case 2:
                section.getDetail().setGrade3(7);
                holder.grade3View.setText("7");
                break;
            case 3:
                section.getDetail().setGrade3(1);
                holder.grade3View.setText("1");
                break;
            default:
                section.getDetail().setGrade3(null);
                holder.grade3View.setText("");
                break;
        }
        listener.reset();
    }

    /**
     * Records the effect label and sets grade5 from its index: 9, 7, 5 or 1. An unknown label
     * clears grade5.
     */
    private void onEffectChanged(DhzzC8SectionC<T> section, SectionCViewHolder holder, OptionSelectListener o, String val) {
        section.getDetail().setEffect(val);
        switch (effectOptions.indexOf(val)) {
            case 0:
                section.getDetail().setGrade5(9);
                holder.grade5View.setText("9");
                break;
            case 1:
                section.getDetail().setGrade5(7);
                holder.grade5View.setText("7");
                break;
            case 2:
                section.getDetail().setGrade5(5);
                holder.grade5View.setText("5");
                break;
            case 3:
                section.getDetail().setGrade5(1);
                holder.grade5View.setText("1");
                break;
            default:
                section.getDetail().setGrade5(null);
                holder.grade5View.setText("");
                break;
        }
        listener.reset();
    }


    /**
     * Records the lithology label and sets grade8 from its index: 6, 5, 4 or 1. An unknown label
     * clears grade8.
     */
    private void onLithologyFactorChanged(DhzzC8SectionC<T> section, SectionCViewHolder holder, OptionSelectListener o, String val) {
        section.getDetail().setLithologyFactor(val);
        switch (lithologyFactorOptions.indexOf(val)) {
            case 0:
                section.getDetail().setGrade8(6);
                holder.grade8View.setText("6");
                break;
            case 1:
                section.getDetail().setGrade8(5);
                holder.grade8View.setText("5");
                break;
            case 2:
                section.getDetail().setGrade8(4);
                holder.grade8View.setText("4");
                break;
            case 3:
                section.getDetail().setGrade8(1);
                holder.grade8View.setText("1");
                break;
            default:
                section.getDetail().setGrade8(null);
                holder.grade8View.setText("");
                break;
        }
        listener.reset();
    }

    /**
     * Records the cross-section label and sets grade11 from its index: 5, 4, 3 or 1. An unknown
     * label clears grade11.
     */
    private void onCrossSectionChanged(DhzzC8SectionC<T> section, SectionCViewHolder holder, OptionSelectListener o, String val) {
        section.getDetail().setCrossSection(val);
        switch (crossSectionOptions.indexOf(val)) {
            case 0:
                section.getDetail().setGrade11(5);
                holder.grade11View.setText("5");
                break;
            case 1:
                section.getDetail().setGrade11(4);
                holder.grade11View.setText("4");
                break;
            case 2:
                section.getDetail().setGrade11(3);
                holder.grade11View.setText("3");
                break;
            case 3:
                section.getDetail().setGrade11(1);
                holder.grade11View.setText("1");
                break;
            default:
                section.getDetail().setGrade11(null);
                holder.grade11View.setText("");
                break;
        }
        listener.reset();
    }

    /**
     * Maps the value to grade7 with inclusive lower bounds checked from the top: 2 or more gives
     * 8, 1 or more gives 6, 0.2 or more gives 4, and anything lower, including negatives, gives 1.
     * For example, 0.5 gives 4.
     */
    private void onErosionDepositionChanged(DhzzC8SectionC<T> section, SectionCViewHolder holder, View v, String text) {
        try {
            section.getDetail().setErosionDeposition(Double.parseDouble(text));
            int score = 1;
            if (section.getDetail().getErosionDeposition() >= 2) {
                score = 8;
            } else if (section.getDetail().getErosionDeposition() >= 1) {
                score = 6;
            } else if (section.getDetail().getErosionDeposition() >= 0.2) {
                score = 4;
            } else {
                score = 1;
            }
            section.getDetail().setGrade7(score);
            holder.grade7View.setText(score + "");
        } catch (Exception e) {
            section.getDetail().setErosionDeposition(null);
            section.getDetail().setGrade7(null);
            holder.grade7View.setText("");
        }
        listener.reset();
    }


    /**
     * Records the block level label and sets grade15 from its index: 4, 3, 2 or 1. A label that
     * does not match an entry exactly clears grade15.
     */
    private void onBlockLevelChanged(DhzzC8SectionC<T> section, SectionCViewHolder holder, OptionSelectListener o, String val) {
        section.getDetail().setBlockLevel(val);
        switch (blockLevelOptions.indexOf(val)) {
            case 0:
                section.getDetail().setGrade15(4);
                holder.grade15View.setText("4");
                break;
            case 1:
                section.getDetail().setGrade15(3);
                holder.grade15View.setText("3");
                break;
            case 2:
                section.getDetail().setGrade15(2);
                holder.grade15View.setText("2");
                break;
            case 3:
                section.getDetail().setGrade15(1);
                holder.grade15View.setText("1");
                break;
            default:
                section.getDetail().setGrade15(null);
                holder.grade15View.setText("");
                break;
        }
        listener.reset();
    }

    /**
     * Stores the picked tier only. A later change in the summed total makes updateTotalGrade
     * overwrite this pick.
     */
    private void onSusceptibilityChanged(DhzzC8SectionC<T> section, OptionSelectListener o, String val) {
        section.getDetail().setSusceptibility(val);
        listener.reset();
    }

    /**
     * Stores the picked stage only; no grade or total depends on it.
     */
    private void onDevelopStageChanged(DhzzC8SectionC<T> section, OptionSelectListener o, String val) {
        section.getDetail().setDevelopStage(val);
        listener.reset();
    }


    /**
     * Maps the value to grade9 with inclusive lower bounds: 10 or more gives 6, 5 or more gives 5,
     * 1 or more gives 4, and below 1 gives 1. For example, 5 gives 5 and 4.99 gives 4.
     */
    private void onLooseMaterialChanged(DhzzC8SectionC<T> section, SectionCViewHolder holder, View v, String text) {
        try {
            section.getDetail().setLooseMaterial(Double.parseDouble(text));
            int score = 1;
            if (section.getDetail().getLooseMaterial() >= 10) {
                score = 6;
            } else if (section.getDetail().getLooseMaterial() >= 5) {
                score = 5;
            } else if (section.getDetail().getLooseMaterial() >= 1) {
                score = 4;
            } else {
                score = 1;
            }
            section.getDetail().setGrade9(score);
            holder.grade9View.setText(score + "");
        } catch (Exception e) {
            section.getDetail().setLooseMaterial(null);
            section.getDetail().setGrade9(null);
            holder.grade9View.setText("");
        }
        listener.reset();
    }

    /**
     * Maps the average thickness to grade12 with inclusive lower bounds: 10 or more gives 5, 5 or
     * more gives 4, 1 or more gives 3, and below 1 gives 1. For example, 7 gives 4.
     */
    private void onLooseAvgThicknessChanged(DhzzC8SectionC<T> section, SectionCViewHolder holder, View v, String text) {
        try {
            section.getDetail().setLooseAvgThickness(Double.parseDouble(text));
            int score = 1;
            if (section.getDetail().getLooseAvgThickness() >= 10) {
                score = 5;
            } else if (section.getDetail().getLooseAvgThickness() >= 5) {
                score = 4;
            } else if (section.getDetail().getLooseAvgThickness() >= 1) {
                score = 3;
            } else {
                score = 1;
            }
            section.getDetail().setGrade12(score);
            holder.grade12View.setText(score + "");
        } catch (Exception e) {
            section.getDetail().setLooseAvgThickness(null);
            section.getDetail().setGrade12(null);
            holder.grade12View.setText("");
        }
        listener.reset();
    }

    /**
     * Maps the area to grade13 in reverse order, so a larger area gives a lower score. The bounds
     * are inclusive: 5 or less gives 5, up to 10 gives 4, up to 100 gives 3, and above 100 gives
     * 1. For example, 10 gives 4 and 10.5 gives 3.
     */
    private void onBasinAreaChanged(DhzzC8SectionC<T> section, SectionCViewHolder holder, View v, String text) {
        try {
            section.getDetail().setBasinArea(Double.parseDouble(text));
            int score = 1;
            if (section.getDetail().getBasinArea() <= 5) {
                score = 5;
            } else if (section.getDetail().getBasinArea() <= 10) {
                score = 4;
            } else if (section.getDetail().getBasinArea() <= 100) {
                score = 3;
            } else {
                score = 1;
            }
            section.getDetail().setGrade13(score);
            holder.grade13View.setText(score + "");
        } catch (Exception e) {
            section.getDetail().setBasinArea(null);
            section.getDetail().setGrade13(null);
            holder.grade13View.setText("");
        }
        listener.reset();
    }

    /**
     * Maps the height difference to grade14 with inclusive lower bounds: 500 or more gives 4, 300
     * or more gives 3, 100 or more gives 2, and below 100 gives 1. For example, 300 gives 3.
     */
    private void onHeightDifferenceChanged(DhzzC8SectionC<T> section, SectionCViewHolder holder, View v, String text) {
        try {
            section.getDetail().setHeightDifference(Double.parseDouble(text));
            int score = 1;
            if (section.getDetail().getHeightDifference() >= 500) {
                score = 4;
            } else if (section.getDetail().getHeightDifference() >= 300) {
                score = 3;
            } else if (section.getDetail().getHeightDifference() >= 100) {
                score = 2;
            } else {
                score = 1;
            }
            section.getDetail().setGrade14(score);
            holder.grade14View.setText(score + "");
        } catch (Exception e) {
            section.getDetail().setHeightDifference(null);
            section.getDetail().setGrade14(null);
            holder.grade14View.setText("");
        }
        listener.reset();
    }

    /**
     * Parses the gradient as an integer and maps it to grade10 with inclusive lower bounds: 32 or
     * more gives 6, 25 or more gives 5, 15 or more gives 4, and below 15 gives 1. For example, 20
     * gives 4.
     */
    private void onSlopeGradientChanged(DhzzC8SectionC<T> section, SectionCViewHolder holder, View v, String text) {
        try {
            section.getDetail().setSlopeGradient(Integer.parseInt(text));
            int score = 1;
            if (section.getDetail().getSlopeGradient() >= 32) {
                score = 6;
            } else if (section.getDetail().getSlopeGradient() >= 25) {
                score = 5;
            } else if (section.getDetail().getSlopeGradient() >= 15) {
                score = 4;
            } else {
                score = 1;
            }
            section.getDetail().setGrade10(score);
            holder.grade10View.setText(score + "");
        } catch (Exception e) {
            section.getDetail().setSlopeGradient(null);
            section.getDetail().setGrade10(null);
            holder.grade10View.setText("");
        }
        listener.reset();
    }

    /**
     * Same pattern as the other grade handlers: stores the typed grade1, or null when it does not
     * parse, then re-sums through updateTotalGrade, which only acts while the section is editing.
     */
    private void onGrade1Changed(DhzzC8SectionC<T> section, SectionCViewHolder holder, View v, String text) {
        try {
            section.getDetail().setGrade1(Integer.parseInt(text));
        } catch (Exception e) {
            section.getDetail().setGrade1(null);
        }
        updateTotalGrade(holder, section);
        listener.reset();
    }
}
