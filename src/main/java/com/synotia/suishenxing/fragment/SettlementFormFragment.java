/*
 * Shows a collapsible table of settlement survey text fields and copies each field's trimmed text
 * into the matching static field of SurveyFormData after every edit. onCreateView inflates the
 * layout, binds the thirty-one EditTexts and gives each one its own FieldTextWatcher that holds
 * only that field. SurveyFormData is thus the shared state this fragment fills, and because its
 * fields are static they keep the last typed values after this view is gone. A button hides or
 * shows the whole table and switches its own label to match.
 */
package com.synotia.suishenxing.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;

import app.fields.SurveyFormData;

import com.synotia.suishenxing.R;

public class SettlementFormFragment extends Fragment {

    /**
     * Hidden and shown as a whole by the toggle button.
     */
    TableLayout settlementTable;
    /**
     * Each EditText maps one to one to a static field of the same name in SurveyFormData; adding a
     * field needs a lookup in onCreateView, a watcher registration and a branch in
     * afterTextChanged.
     */
    EditText tySetArea, tySet, cenLocSet,lonLocSet, latLocSet, areSet,yeaAvgSet,
            ovTotSet, ratSet,   landForm, doGeoStru,fouCovRock, thickness, structure,
            lawSpaVar, feaWatGeo, minSetFloor,yeaExpGW,yeaSup,
            depthGwater, yeaRanWatle,elseInfo, indSet,lawVar,nowSet,tenDev,minHarm,
            thrBelong,thrObject,meaGovern,fidldNo;

    /**
     * Its label switches between the expand text and the hide text on each click.
     */
    Button toggleButton;

    /**
     * True while the table is hidden; it is a boxed Boolean that is auto-unboxed in the toggle.
     */
    Boolean collapsed=false;;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dc_cengjiang, container, false);
        // Reset on every view creation, so a new view starts in the not-collapsed state whatever
        // the previous view was showing.
        collapsed=false;
        settlementTable = view.findViewById(R.id.tablechenjiang);
         // Each id must exist in the layout; a missing one leaves its field null, and the
         // addTextChangedListener call below would then throw NullPointerException.
         tySetArea= view.findViewById(R.id.val7_TySetArea);
        tySet = view.findViewById(R.id.val7_TySet);
        cenLocSet = view.findViewById(R.id.val7_CenLocSet);
        lonLocSet= view.findViewById(R.id.val7_LonLocSet);
         latLocSet= view.findViewById(R.id.val7_LatLocSet);
         areSet= view.findViewById(R.id.val7_AreSet);
         yeaAvgSet= view.findViewById(R.id.val7_YeaAvgSet);
         ovTotSet= view.findViewById(R.id.val7_OvTotSet);
         ratSet= view.findViewById(R.id.val7_RatSet);
        landForm= view.findViewById(R.id.val7_LandForm);
        doGeoStru= view.findViewById(R.id.val7_DoGeoStru);
        fouCovRock= view.findViewById(R.id.val7_FouCovRock);
        thickness= view.findViewById(R.id.val7_Thickness);
        structure= view.findViewById(R.id.val7_Structure);
        lawSpaVar= view.findViewById(R.id.val7_LawSpaVar);
        feaWatGeo= view.findViewById(R.id.val7_FeaWatGeo);
        minSetFloor= view.findViewById(R.id.val7_MinSetFloor);
        yeaExpGW= view.findViewById(R.id.val7_YeaExpGW);
        yeaSup= view.findViewById(R.id.val7_YeaSup);
        depthGwater= view.findViewById(R.id.val7_DepthGwater);
        yeaRanWatle= view.findViewById(R.id.val7_YeaRanWatle);
        elseInfo= view.findViewById(R.id.val7_ElseInfo);
        indSet= view.findViewById(R.id.val7_IndSet);
        lawVar= view.findViewById(R.id.val7_LawVar);
        nowSet= view.findViewById(R.id.val7_NowSet);
        tenDev = view.findViewById(R.id.val7_TenDev);
        minHarm = view.findViewById(R.id.val7_MinHarm);
        thrBelong = view.findViewById(R.id.val7_ThrBelong);
        thrObject = view.findViewById(R.id.val7_ThrObject);
        meaGovern = view.findViewById(R.id.val7_MeaGovern);
        fidldNo = view.findViewById(R.id.val7_FidldNO);
        // One watcher per field, each holding that field, so afterTextChanged can tell by identity
        // which SurveyFormData field to write; values are written on every keystroke, not on a
        // save action.
        tySetArea.addTextChangedListener(new FieldTextWatcher(tySetArea));
        tySet.addTextChangedListener(new FieldTextWatcher(tySet));
        cenLocSet.addTextChangedListener(new FieldTextWatcher(cenLocSet));
        lonLocSet.addTextChangedListener(new FieldTextWatcher(lonLocSet));
        latLocSet.addTextChangedListener(new FieldTextWatcher(latLocSet));
        areSet.addTextChangedListener(new FieldTextWatcher(areSet));
        yeaAvgSet.addTextChangedListener(new FieldTextWatcher(yeaAvgSet));
        ovTotSet.addTextChangedListener(new FieldTextWatcher(ovTotSet));
        ratSet.addTextChangedListener(new FieldTextWatcher(ratSet));
        landForm.addTextChangedListener(new FieldTextWatcher(landForm));
        doGeoStru.addTextChangedListener(new FieldTextWatcher(doGeoStru));
        fouCovRock.addTextChangedListener(new FieldTextWatcher(fouCovRock));
        thickness.addTextChangedListener(new FieldTextWatcher(thickness));
        structure.addTextChangedListener(new FieldTextWatcher(structure));
        lawSpaVar.addTextChangedListener(new FieldTextWatcher(lawSpaVar));
        feaWatGeo.addTextChangedListener(new FieldTextWatcher(feaWatGeo));
        minSetFloor.addTextChangedListener(new FieldTextWatcher(minSetFloor));
        yeaExpGW.addTextChangedListener(new FieldTextWatcher(yeaExpGW));
        yeaSup.addTextChangedListener(new FieldTextWatcher(yeaSup));
        depthGwater.addTextChangedListener(new FieldTextWatcher(depthGwater));
        yeaRanWatle.addTextChangedListener(new FieldTextWatcher(yeaRanWatle));
        elseInfo.addTextChangedListener(new FieldTextWatcher(elseInfo));
        indSet.addTextChangedListener(new FieldTextWatcher(indSet));
        lawVar.addTextChangedListener(new FieldTextWatcher(lawVar));
        nowSet.addTextChangedListener(new FieldTextWatcher(nowSet));
        tenDev.addTextChangedListener(new FieldTextWatcher(tenDev));
        minHarm.addTextChangedListener(new FieldTextWatcher(minHarm));
        thrBelong.addTextChangedListener(new FieldTextWatcher(thrBelong));
        thrObject.addTextChangedListener(new FieldTextWatcher(thrObject));
        meaGovern.addTextChangedListener(new FieldTextWatcher(meaGovern));
        fidldNo.addTextChangedListener(new FieldTextWatcher(fidldNo));

        toggleButton=view.findViewById(R.id.btncjkaigan);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flip first, then apply: the first click hides the table and sets the expand
                // label, and the second shows it again with the hide label.
                collapsed=!collapsed;
                if(collapsed)
                {  // 隐藏沉降表格
                    settlementTable.setVisibility(View.GONE);

                    // 设置按钮文字为展开
                    ((Button) view).setText("展开沉降界面...");
                }
                else
                {
                    // 设置按钮文字为折叠
                    ((Button) view).setText("隐藏沉降界面");
                    // 显示沉降表格
                    settlementTable.setVisibility(View.VISIBLE);
                }
            }
        });
        return view;
    }
    /**
     * Inner, non-static class, so it can compare its field against the fragment's EditText
     * references.
     */
    public class FieldTextWatcher implements android.text.TextWatcher {
        private EditText editText;

        /**
         * The field must be one of this fragment's bound EditTexts; any other EditText matches no
         * branch and nothing is stored.
         */
        public FieldTextWatcher(EditText editText) {
            this.editText = editText;
        }

        /**
         * Only afterTextChanged does work; the other two callbacks are required by TextWatcher and
         * are left empty.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Tests every field by reference, and since each watcher holds one field only one branch
         * matches. It reads the text from the field rather than from s and trims it, so "  12.5 "
         * is stored as "12.5" and a cleared field stores an empty string.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // 将输入内容同步到表单数据
            if (editText == tySetArea) {SurveyFormData.tySetArea = tySetArea.getText().toString().trim();}
            // The branches are independent and each writes a different SurveyFormData field, so
            // their order has no effect.
            if (editText == tySet) {SurveyFormData.tySet = tySet.getText().toString().trim();}
            if (editText == cenLocSet) {SurveyFormData.cenLocSet = cenLocSet.getText().toString().trim(); }
            if (editText == lonLocSet) {SurveyFormData.lonLocSet = lonLocSet.getText().toString().trim();}
            if (editText == latLocSet) {SurveyFormData.latLocSet = latLocSet.getText().toString().trim();}
            if (editText == areSet) {SurveyFormData.areSet= areSet.getText().toString().trim();}
            if (editText == yeaAvgSet) {SurveyFormData.yeaAvgSet= yeaAvgSet.getText().toString().trim();}
            if (editText == ovTotSet) {SurveyFormData.ovTotSet= ovTotSet.getText().toString().trim();}
            if (editText ==ratSet) {SurveyFormData.ratSet= ratSet.getText().toString().trim();}
            if (editText == landForm) {SurveyFormData.landForm= landForm.getText().toString().trim();}
            if (editText == doGeoStru) {SurveyFormData.doGeoStru= doGeoStru.getText().toString().trim();}
            if (editText == fouCovRock) {SurveyFormData.fouCovRock= fouCovRock.getText().toString().trim();}
            if (editText == thickness) {SurveyFormData.thickness= thickness.getText().toString().trim();}
            if (editText == structure) {SurveyFormData.structure= structure.getText().toString().trim();}
            if (editText == lawSpaVar) {SurveyFormData.lawSpaVar= lawSpaVar.getText().toString().trim();}
            if (editText == feaWatGeo) {SurveyFormData.feaWatGeo= feaWatGeo.getText().toString().trim();}
            if (editText == minSetFloor) {SurveyFormData.minSetFloor= minSetFloor.getText().toString().trim();}
            if (editText == yeaExpGW) {SurveyFormData.yeaExpGW= yeaExpGW.getText().toString().trim();}
            if (editText == yeaSup) {SurveyFormData.yeaSup= yeaSup.getText().toString().trim();}
            if (editText == depthGwater) {SurveyFormData.depthGwater= depthGwater.getText().toString().trim();}
            if (editText == yeaRanWatle) {SurveyFormData.yeaRanWatle= yeaRanWatle.getText().toString().trim();}
            if (editText == elseInfo) {SurveyFormData.elseInfo= elseInfo.getText().toString().trim();}
            if (editText == indSet) {SurveyFormData.indSet= indSet.getText().toString().trim();}
            if (editText == lawVar) {SurveyFormData.lawVar= lawVar.getText().toString().trim();}
            if (editText == nowSet) {SurveyFormData.nowSet= nowSet.getText().toString().trim();}
            if (editText == tenDev) {SurveyFormData.tenDev= tenDev.getText().toString().trim();}
            if (editText == minHarm) {SurveyFormData.minHarm= minHarm.getText().toString().trim();}
             if (editText == thrBelong) {SurveyFormData.thrBelong= thrBelong.getText().toString().trim();}
             if (editText == thrObject) {SurveyFormData.thrObject= thrObject.getText().toString().trim();}
             if (editText == meaGovern) {SurveyFormData.meaGovern= meaGovern.getText().toString().trim();}
             if (editText == fidldNo) {SurveyFormData.fidldNo= fidldNo.getText().toString().trim();}




            }
        }
}
