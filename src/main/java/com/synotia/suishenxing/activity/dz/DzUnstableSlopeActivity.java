/*
 * Shows and edits one unstable-slope survey record, a DzSlopeDTO, as a long form of text and
 * option controls. A caller opens it through start, which puts the record and two flags in the
 * Intent. onCreate takes that record, or a new empty one, and calls initView, which finds every
 * control, hooks a callback to each and runs refreshItems. It then calls bindForm, which copies
 * the record's values into the controls. From then on each callback writes the user's change
 * straight into the shared form object, which getFormData returns; readForm reads a record from an
 * Intent under the same key that start uses.
 */
package com.synotia.suishenxing.activity.dz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.BaseFormActivity;
import com.synotia.suishenxing.beans.dz.DzSlopeDTO;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import option.OptionSelectListener;

/**
 * 不稳定斜坡表单
 */
public class DzUnstableSlopeActivity extends BaseFormActivity<DzSlopeDTO> {
    /**
     * The one record that the whole screen edits. It stays null until bindForm assigns it, and
     * from then on every change handler below writes into this same object. Because onCreate
     * always passes a non-null DTO to bindForm, the handlers never see it null once the view is
     * bound; getFormData returns this reference as it is, so edits need no copy step.
     */
    private DzSlopeDTO form;

    // controls
    public FormOptionField typeSlope;
    /**
     * Every control field is public and null until initView assigns it from the layout.
     * FormInputField controls carry typed text that is parsed into a Double, a Long or a String,
     * while FormOptionField controls hold a String picked from an option list.
     */
    public FormInputField sloFooEle;
    public FormOptionField micLandform;
    public FormOptionField useLand;
    public FormInputField maxHeiSlope;
    public FormInputField maxLenSlope;
    public FormInputField maxWidSlope;
    public FormInputField degSlope;
    public FormInputField dirSlope;
    public FormOptionField secForSlope;
    public FormOptionField rocLayer;
    public FormInputField treLayer;
    public FormInputField dipLayer;
    public FormInputField fraRockNum;
    public FormOptionField tyStrSlope;
    public FormOptionField soilName;
    public FormOptionField compactSoil;
    public FormOptionField litUnBed;
    public FormInputField depUnBed;
    public FormInputField mayUnstable;
    public FormInputField thrBelong;
    public FormInputField rankDange;
    public FormOptionField sugMonitor;
    public FormOptionField sugPrevent;
    public FormInputField fieldNo;
    /**
     * The next fifteen fields form three blocks of five, with suffix 1, 2 and 3. Each block has
     * one option control bound to its own option list and four text controls: two are kept as
     * strings and two are parsed as doubles.
     */
    public FormOptionField tyConStr1;
    public FormInputField treConStr1;
    public FormInputField dipConstr1;
    public FormInputField lenConstr1;
    public FormInputField disConstr1;
    public FormOptionField tyConStr2;
    public FormInputField treConStr2;
    public FormInputField dipConstr2;
    public FormInputField lenConstr2;
    public FormInputField disConstr2;
    public FormOptionField tyConStr3;
    public FormInputField treConStr3;
    public FormInputField dipConstr3;
    public FormInputField lenConstr3;
    public FormInputField disConstr3;
    public FormInputField depFulWea;
    public FormInputField depUloFra;
    public FormOptionField consSoil;
    public FormOptionField timUnBed;
    public FormInputField treUnBed;
    public FormInputField dipUnBed;
    public FormInputField depGwater;
    public FormOptionField outGwater;
    public FormOptionField tySupGwater;
    /**
     * The next twenty-four fields are eight triples numbered 1 to 8, each with a par, fea and yea
     * control. All of them are plain text, read with setStringText in bindForm and stored unparsed
     * by their handlers.
     */
    public FormInputField parPulCrack1;
    public FormInputField feaPulCrack1;
    public FormInputField yeaPulCrack1;
    public FormInputField parCutCrack2;
    public FormInputField feaCutCrack2;
    public FormInputField yeaCutCrack2;
    public FormInputField parGroUpl3;
    public FormInputField feaGroUpl3;
    public FormInputField yeaGroUpl3;
    public FormInputField parGroSet4;
    public FormInputField feaGroSet4;
    public FormInputField yeaGroSet4;
    public FormInputField parPelDown5;
    public FormInputField feaPelDown5;
    public FormInputField yeaPelDown5;
    public FormInputField parTreeSkew6;
    public FormInputField feaTreeSkew6;
    public FormInputField yeaTreeSkew6;
    public FormInputField parBuiMor7;
    public FormInputField feaBuiMor7;
    public FormInputField yeaBuiMor7;
    public FormInputField parWatSep8;
    public FormInputField feaWatSep8;
    public FormInputField yeaWatSep8;
    public FormOptionField ageLayer;
    public FormInputField strPlace;
    public FormOptionField eaqIntensity;
    public FormOptionField tyGwater;
    /**
     * The three rainfall controls starting here are parsed as Long, so whole numbers only: typing
     * 12.5 clears the stored value instead of rounding it.
     */
    public FormInputField aveRainf;
    public FormInputField dayMaxRainf;
    public FormInputField houMaxRainf;
    public FormInputField floLevel;
    public FormInputField lowLevel;
    public FormOptionField relPosRiver;
    public FormInputField maxThickness;
    public FormInputField thiRock;
    public FormOptionField tyStrpRock;
    public FormInputField picRock;
    public FormOptionField curStable;
    public FormOptionField futTen;
    public FormInputField ruinRoad;
    public FormInputField ruinCanal;
    public FormInputField harmelse;
    /**
     * This is the last control in the list, but bindForm and refreshItems still touch it, and
     * initView gives it a text callback like the other input fields.
     */
    public FormInputField sloTopEle;

    /**
     * Reads back a record stored under the same extra key that start writes. If the Intent is null
     * it returns null. If the Intent holds no such extra it also gives null, because
     * getSerializableExtra returns null for a missing key.
     */
    public static DzSlopeDTO readForm(Intent data) {
        if (data != null) {
            // The cast assumes that whatever sits under this key is a DzSlopeDTO. Any Intent that
            // carries another Serializable type under the same key would make this cast throw a
            // ClassCastException.
            return (DzSlopeDTO)data.getSerializableExtra("KEY_FORM");
        }
        return null;
    }

    /**
     * Opens this screen for a result. The record, when given, travels in the Intent as a
     * Serializable, so the activity edits a deserialized instance and not the caller's object; the
     * caller must read the edited record back through readForm.
     */
    public static void start(
            Activity context,
            DzSlopeDTO item,
            boolean canEdit,
            boolean isEditing,
            int requestCode) {
        // An explicit Intent naming this class, so the flags and record go only to this activity.
        Intent intent = new Intent(context, DzUnstableSlopeActivity.class);
        if (item != null) {
            // A null item leaves the key absent, and onCreate then falls back to a fresh empty
            // DzSlopeDTO.
            intent.putExtra("KEY_FORM", item);
        }
        // Both flags are always written, even when item is null. This class reads neither key
        // itself; BaseFormActivity reads them into canEdit and editing, which refreshItems checks.
        intent.putExtra("KEY_CANEDIT", canEdit);
        intent.putExtra("KEY_EDITING", isEditing);
        // requestCode is handed back to the caller's result callback, so the caller can tell this
        // form's result from other screens it starts.
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so that the base class can set up its own state before
        // refreshItems, reached through initView, reads editing.
        super.onCreate(savedInstanceState);
        // The layout must define every id looked up in initView. If one is missing, findViewById
        // returns null and the first method call on that control throws.
        setContentView(R.layout.activity_unstableslope);
        // Turns on the up arrow in the action bar. This relies on the theme supplying a support
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The same key that start writes and readForm reads, so a record sent in is the one shown.
        DzSlopeDTO dto = (DzSlopeDTO)getIntent().getSerializableExtra("KEY_FORM");
        if (dto == null) {
            // With no record sent, the form edits a new empty DTO, so every handler still has an
            // object to write into.
            dto = new DzSlopeDTO();
        }
        // initView must come before bindForm, because bindForm writes values into the control
        // fields that initView assigns. Swapping the two calls would dereference null controls.
        initView();
        bindForm(dto);
    }

    private void initView() {
        // findViews
        typeSlope = findViewById(R.id.TypeSlope);
        sloFooEle = findViewById(R.id.SloFooEle);
        // The lambda only forwards to a named handler, so the parsing rule for each field sits in
        // one place. The first argument is the control that raised the event.
        sloFooEle.setOnTextChangedListener((v, newValue) -> onSloFooEleChanged(v, newValue));
        micLandform = findViewById(R.id.MicLandform);
        useLand = findViewById(R.id.UseLand);
        maxHeiSlope = findViewById(R.id.MaxHeiSlope);
        maxHeiSlope.setOnTextChangedListener((v, newValue) -> onMaxHeiSlopeChanged(v, newValue));
        maxLenSlope = findViewById(R.id.MaxLenSlope);
        maxLenSlope.setOnTextChangedListener((v, newValue) -> onMaxLenSlopeChanged(v, newValue));
        maxWidSlope = findViewById(R.id.MaxWidSlope);
        maxWidSlope.setOnTextChangedListener((v, newValue) -> onMaxWidSlopeChanged(v, newValue));
        degSlope = findViewById(R.id.DegSlope);
        degSlope.setOnTextChangedListener((v, newValue) -> onDegSlopeChanged(v, newValue));
        dirSlope = findViewById(R.id.DirSlope);
        dirSlope.setOnTextChangedListener((v, newValue) -> onDirSlopeChanged(v, newValue));
        secForSlope = findViewById(R.id.SecForSlope);
        rocLayer = findViewById(R.id.RocLayer);
        treLayer = findViewById(R.id.TreLayer);
        treLayer.setOnTextChangedListener((v, newValue) -> onTreLayerChanged(v, newValue));
        dipLayer = findViewById(R.id.DipLayer);
        dipLayer.setOnTextChangedListener((v, newValue) -> onDipLayerChanged(v, newValue));
        fraRockNum = findViewById(R.id.FraRockNum);
        fraRockNum.setOnTextChangedListener((v, newValue) -> onFraRockNumChanged(v, newValue));
        tyStrSlope = findViewById(R.id.TyStrSlope);
        soilName = findViewById(R.id.SoilName);
        compactSoil = findViewById(R.id.CompactSoil);
        litUnBed = findViewById(R.id.LitUnBed);
        depUnBed = findViewById(R.id.DepUnBed);
        depUnBed.setOnTextChangedListener((v, newValue) -> onDepUnBedChanged(v, newValue));
        mayUnstable = findViewById(R.id.MayUnstable);
        mayUnstable.setOnTextChangedListener((v, newValue) -> onMayUnstableChanged(v, newValue));
        thrBelong = findViewById(R.id.ThrBelong);
        thrBelong.setOnTextChangedListener((v, newValue) -> onThrBelongChanged(v, newValue));
        rankDange = findViewById(R.id.RankDange);
        rankDange.setOnTextChangedListener((v, newValue) -> onRankDangeChanged(v, newValue));
        sugMonitor = findViewById(R.id.SugMonitor);
        sugPrevent = findViewById(R.id.SugPrevent);
        // The Java field is fieldNo, but the layout id is FidldNO and the handler is
        // onFidldNoChanged; a rename has to keep these three names in step.
        fieldNo = findViewById(R.id.FidldNO);
        // The callback is still attached even though refreshItems always disables this control, so
        // any text the control reports still flows into the record through setFidldNo.
        fieldNo.setOnTextChangedListener((v, newValue) -> onFidldNoChanged(v, newValue));
        tyConStr1 = findViewById(R.id.TyConStr1);
        treConStr1 = findViewById(R.id.TreConStr1);
        treConStr1.setOnTextChangedListener((v, newValue) -> onTreConStr1Changed(v, newValue));
        dipConstr1 = findViewById(R.id.DipConstr1);
        dipConstr1.setOnTextChangedListener((v, newValue) -> onDipConstr1Changed(v, newValue));
        lenConstr1 = findViewById(R.id.LenConstr1);
        lenConstr1.setOnTextChangedListener((v, newValue) -> onLenConstr1Changed(v, newValue));
        disConstr1 = findViewById(R.id.DisConstr1);
        disConstr1.setOnTextChangedListener((v, newValue) -> onDisConstr1Changed(v, newValue));
        tyConStr2 = findViewById(R.id.TyConStr2);
        treConStr2 = findViewById(R.id.TreConStr2);
        treConStr2.setOnTextChangedListener((v, newValue) -> onTreConStr2Changed(v, newValue));
        dipConstr2 = findViewById(R.id.DipConstr2);
        dipConstr2.setOnTextChangedListener((v, newValue) -> onDipConstr2Changed(v, newValue));
        lenConstr2 = findViewById(R.id.LenConstr2);
        lenConstr2.setOnTextChangedListener((v, newValue) -> onLenConstr2Changed(v, newValue));
        disConstr2 = findViewById(R.id.DisConstr2);
        disConstr2.setOnTextChangedListener((v, newValue) -> onDisConstr2Changed(v, newValue));
        tyConStr3 = findViewById(R.id.TyConStr3);
        treConStr3 = findViewById(R.id.TreConStr3);
        treConStr3.setOnTextChangedListener((v, newValue) -> onTreConStr3Changed(v, newValue));
        dipConstr3 = findViewById(R.id.DipConstr3);
        dipConstr3.setOnTextChangedListener((v, newValue) -> onDipConstr3Changed(v, newValue));
        lenConstr3 = findViewById(R.id.LenConstr3);
        lenConstr3.setOnTextChangedListener((v, newValue) -> onLenConstr3Changed(v, newValue));
        disConstr3 = findViewById(R.id.DisConstr3);
        disConstr3.setOnTextChangedListener((v, newValue) -> onDisConstr3Changed(v, newValue));
        depFulWea = findViewById(R.id.DepFulWea);
        depFulWea.setOnTextChangedListener((v, newValue) -> onDepFulWeaChanged(v, newValue));
        depUloFra = findViewById(R.id.DepUloFra);
        depUloFra.setOnTextChangedListener((v, newValue) -> onDepUloFraChanged(v, newValue));
        consSoil = findViewById(R.id.ConsSoil);
        timUnBed = findViewById(R.id.TimUnBed);
        treUnBed = findViewById(R.id.TreUnBed);
        treUnBed.setOnTextChangedListener((v, newValue) -> onTreUnBedChanged(v, newValue));
        dipUnBed = findViewById(R.id.DipUnBed);
        dipUnBed.setOnTextChangedListener((v, newValue) -> onDipUnBedChanged(v, newValue));
        depGwater = findViewById(R.id.DepGwater);
        depGwater.setOnTextChangedListener((v, newValue) -> onDepGwaterChanged(v, newValue));
        outGwater = findViewById(R.id.OutGwater);
        tySupGwater = findViewById(R.id.TySupGwater);
        // From here the twenty-four par, fea and yea controls are wired in groups of three, one
        // group for each numbered item from 1 to 8.
        parPulCrack1 = findViewById(R.id.ParPulCrack1);
        parPulCrack1.setOnTextChangedListener((v, newValue) -> onParPulCrack1Changed(v, newValue));
        feaPulCrack1 = findViewById(R.id.FeaPulCrack1);
        feaPulCrack1.setOnTextChangedListener((v, newValue) -> onFeaPulCrack1Changed(v, newValue));
        yeaPulCrack1 = findViewById(R.id.YeaPulCrack1);
        yeaPulCrack1.setOnTextChangedListener((v, newValue) -> onYeaPulCrack1Changed(v, newValue));
        parCutCrack2 = findViewById(R.id.ParCutCrack2);
        parCutCrack2.setOnTextChangedListener((v, newValue) -> onParCutCrack2Changed(v, newValue));
        feaCutCrack2 = findViewById(R.id.FeaCutCrack2);
        feaCutCrack2.setOnTextChangedListener((v, newValue) -> onFeaCutCrack2Changed(v, newValue));
        yeaCutCrack2 = findViewById(R.id.YeaCutCrack2);
        yeaCutCrack2.setOnTextChangedListener((v, newValue) -> onYeaCutCrack2Changed(v, newValue));
        parGroUpl3 = findViewById(R.id.ParGroUpl3);
        parGroUpl3.setOnTextChangedListener((v, newValue) -> onParGroUpl3Changed(v, newValue));
        feaGroUpl3 = findViewById(R.id.FeaGroUpl3);
        feaGroUpl3.setOnTextChangedListener((v, newValue) -> onFeaGroUpl3Changed(v, newValue));
        yeaGroUpl3 = findViewById(R.id.YeaGroUpl3);
        yeaGroUpl3.setOnTextChangedListener((v, newValue) -> onYeaGroUpl3Changed(v, newValue));
        parGroSet4 = findViewById(R.id.ParGroSet4);
        parGroSet4.setOnTextChangedListener((v, newValue) -> onParGroSet4Changed(v, newValue));
        feaGroSet4 = findViewById(R.id.FeaGroSet4);
        feaGroSet4.setOnTextChangedListener((v, newValue) -> onFeaGroSet4Changed(v, newValue));
        yeaGroSet4 = findViewById(R.id.YeaGroSet4);
        yeaGroSet4.setOnTextChangedListener((v, newValue) -> onYeaGroSet4Changed(v, newValue));
        parPelDown5 = findViewById(R.id.ParPelDown5);
        parPelDown5.setOnTextChangedListener((v, newValue) -> onParPelDown5Changed(v, newValue));
        feaPelDown5 = findViewById(R.id.FeaPelDown5);
        feaPelDown5.setOnTextChangedListener((v, newValue) -> onFeaPelDown5Changed(v, newValue));
        yeaPelDown5 = findViewById(R.id.YeaPelDown5);
        yeaPelDown5.setOnTextChangedListener((v, newValue) -> onYeaPelDown5Changed(v, newValue));
        parTreeSkew6 = findViewById(R.id.ParTreeSkew6);
        parTreeSkew6.setOnTextChangedListener((v, newValue) -> onParTreeSkew6Changed(v, newValue));
        feaTreeSkew6 = findViewById(R.id.FeaTreeSkew6);
        feaTreeSkew6.setOnTextChangedListener((v, newValue) -> onFeaTreeSkew6Changed(v, newValue));
        yeaTreeSkew6 = findViewById(R.id.YeaTreeSkew6);
        yeaTreeSkew6.setOnTextChangedListener((v, newValue) -> onYeaTreeSkew6Changed(v, newValue));
        parBuiMor7 = findViewById(R.id.ParBuiMor7);
        parBuiMor7.setOnTextChangedListener((v, newValue) -> onParBuiMor7Changed(v, newValue));
        feaBuiMor7 = findViewById(R.id.FeaBuiMor7);
        feaBuiMor7.setOnTextChangedListener((v, newValue) -> onFeaBuiMor7Changed(v, newValue));
        yeaBuiMor7 = findViewById(R.id.YeaBuiMor7);
        yeaBuiMor7.setOnTextChangedListener((v, newValue) -> onYeaBuiMor7Changed(v, newValue));
        parWatSep8 = findViewById(R.id.ParWatSep8);
        parWatSep8.setOnTextChangedListener((v, newValue) -> onParWatSep8Changed(v, newValue));
        feaWatSep8 = findViewById(R.id.FeaWatSep8);
        feaWatSep8.setOnTextChangedListener((v, newValue) -> onFeaWatSep8Changed(v, newValue));
        yeaWatSep8 = findViewById(R.id.YeaWatSep8);
        yeaWatSep8.setOnTextChangedListener((v, newValue) -> onYeaWatSep8Changed(v, newValue));
        ageLayer = findViewById(R.id.AgeLayer);
        strPlace = findViewById(R.id.StrPlace);
        strPlace.setOnTextChangedListener((v, newValue) -> onStrPlaceChanged(v, newValue));
        eaqIntensity = findViewById(R.id.EaqIntensity);
        tyGwater = findViewById(R.id.TyGwater);
        aveRainf = findViewById(R.id.AveRainf);
        aveRainf.setOnTextChangedListener((v, newValue) -> onAveRainfChanged(v, newValue));
        dayMaxRainf = findViewById(R.id.DayMaxRainf);
        dayMaxRainf.setOnTextChangedListener((v, newValue) -> onDayMaxRainfChanged(v, newValue));
        houMaxRainf = findViewById(R.id.HouMaxRainf);
        houMaxRainf.setOnTextChangedListener((v, newValue) -> onHouMaxRainfChanged(v, newValue));
        floLevel = findViewById(R.id.FloLevel);
        floLevel.setOnTextChangedListener((v, newValue) -> onFloLevelChanged(v, newValue));
        lowLevel = findViewById(R.id.LowLevel);
        lowLevel.setOnTextChangedListener((v, newValue) -> onLowLevelChanged(v, newValue));
        relPosRiver = findViewById(R.id.RelPosRiver);
        maxThickness = findViewById(R.id.MaxThickness);
        maxThickness.setOnTextChangedListener((v, newValue) -> onMaxThicknessChanged(v, newValue));
        thiRock = findViewById(R.id.ThiRock);
        thiRock.setOnTextChangedListener((v, newValue) -> onThiRockChanged(v, newValue));
        tyStrpRock = findViewById(R.id.TyStrpRock);
        picRock = findViewById(R.id.PicRock);
        picRock.setOnTextChangedListener((v, newValue) -> onPicRockChanged(v, newValue));
        curStable = findViewById(R.id.CurStable);
        futTen = findViewById(R.id.FutTen);
        ruinRoad = findViewById(R.id.RuinRoad);
        ruinRoad.setOnTextChangedListener((v, newValue) -> onRuinRoadChanged(v, newValue));
        ruinCanal = findViewById(R.id.RuinCanal);
        ruinCanal.setOnTextChangedListener((v, newValue) -> onRuinCanalChanged(v, newValue));
        harmelse = findViewById(R.id.Harmelse);
        harmelse.setOnTextChangedListener((v, newValue) -> onHarmelseChanged(v, newValue));
        sloTopEle = findViewById(R.id.SloTopEle);
        sloTopEle.setOnTextChangedListener((v, newValue) -> onSloTopEleChanged(v, newValue));

        // These six option controls use bindOptionField, and the rest below use
        // bindOptionFieldSimple. Each call pairs a control with its option list and a callback
        // that stores the chosen text in the record. The fragment manager is passed so the helper
        // can show its picker as a fragment.
        DialogUtils.bindOptionField(getSupportFragmentManager(), useLand, landCoverOptions, (v, selected) -> onUseLandChanged(v, selected));
        DialogUtils.bindOptionField(getSupportFragmentManager(), soilName, soilTypeOptions, (v, selected) -> onSoilNameChanged(v, selected));
        DialogUtils.bindOptionField(getSupportFragmentManager(), sugPrevent, preventionMeasureOptions, (v, selected) -> onSugPreventChanged(v, selected));
        DialogUtils.bindOptionField(getSupportFragmentManager(), timUnBed, strataAgeOptions, (v, selected) -> onTimUnBedChanged(v, selected));
        DialogUtils.bindOptionField(getSupportFragmentManager(), tyGwater, groundwaterTypeOptions, (v, selected) -> onTyGwaterChanged(v, selected));
        DialogUtils.bindOptionField(getSupportFragmentManager(), relPosRiver, riverBankOptions, (v, selected) -> onRelPosRiverChanged(v, selected));
        // The remaining nineteen option controls are bound through the simple variant. Together
        // with the six above, that gives each of the twenty-five FormOptionField fields exactly
        // one binding.
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), typeSlope, slopeMaterialOptions, (v, selected) -> onTypeSlopeChanged(v, selected));
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), micLandform, slopeTerrainOptions, (v, selected) -> onMicLandformChanged(v, selected));
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), secForSlope, slopeShapeOptions, (v, selected) -> onSecForSlopeChanged(v, selected));
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), rocLayer, lithologyOptions, (v, selected) -> onRocLayerChanged(v, selected));
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), tyStrSlope, slopeStructureOptions, (v, selected) -> onTyStrSlopeChanged(v, selected));
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), compactSoil, densityOptions, (v, selected) -> onCompactSoilChanged(v, selected));
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), litUnBed, rockTypeOptions, (v, selected) -> onLitUnBedChanged(v, selected));
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), sugMonitor, monitoringMethodOptions, (v, selected) -> onSugMonitorChanged(v, selected));
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), tyConStr1, slidingSurfaceOptions, (v, selected) -> onTyConStr1Changed(v, selected));
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), tyConStr2, controlPlaneOptions, (v, selected) -> onTyConStr2Changed(v, selected));
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), tyConStr3, weakPlaneOptions, (v, selected) -> onTyConStr3Changed(v, selected));
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), consSoil, soilConsistencyOptions, (v, selected) -> onConsSoilChanged(v, selected));
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), outGwater, springTypeOptions, (v, selected) -> onOutGwaterChanged(v, selected));
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), tySupGwater, waterSourceOptions, (v, selected) -> onTySupGwaterChanged(v, selected));
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), ageLayer, strataEraOptions, (v, selected) -> onAgeLayerChanged(v, selected));
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), eaqIntensity, romanNumeralOptions, (v, selected) -> onEaqIntensityChanged(v, selected));
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), tyStrpRock, rockMassStructureOptions, (v, selected) -> onTyStrpRockChanged(v, selected));
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), curStable, stabilityOptions, (v, selected) -> onCurStableChanged(v, selected));
        DialogUtils.bindOptionFieldSimple(getSupportFragmentManager(), futTen, stabilityLevelOptions, (v, selected) -> onFutTenChanged(v, selected));
        // Runs only after every control has been found, because refreshItems calls a method on
        // each of them. It fixes which controls are enabled before bindForm fills them in.
        refreshItems();
    }

    /**
    * 根据editing控制各字段是否可编辑，野外编号始终不可编辑
    */
    @Override
    protected void refreshItems() {
        // Every call here dereferences a control field, so this may run only after initView has
        // assigned them all; calling it earlier throws a NullPointerException. The editing flag is
        // read on each call, so changing editing and calling this again switches the whole form at
        // once.
        typeSlope.setViewEnable(editing);
        sloFooEle.setViewEnable(editing);
        micLandform.setViewEnable(editing);
        useLand.setViewEnable(editing);
        maxHeiSlope.setViewEnable(editing);
        maxLenSlope.setViewEnable(editing);
        maxWidSlope.setViewEnable(editing);
        degSlope.setViewEnable(editing);
        dirSlope.setViewEnable(editing);
        secForSlope.setViewEnable(editing);
        rocLayer.setViewEnable(editing);
        treLayer.setViewEnable(editing);
        dipLayer.setViewEnable(editing);
        fraRockNum.setViewEnable(editing);
        tyStrSlope.setViewEnable(editing);
        soilName.setViewEnable(editing);
        compactSoil.setViewEnable(editing);
        litUnBed.setViewEnable(editing);
        depUnBed.setViewEnable(editing);
        mayUnstable.setViewEnable(editing);
        thrBelong.setViewEnable(editing);
        rankDange.setViewEnable(editing);
        sugMonitor.setViewEnable(editing);
        sugPrevent.setViewEnable(editing);
        // editing is ignored here. The field number shown comes only from getFidldNo in bindForm.
        fieldNo.setViewEnable(false);
        tyConStr1.setViewEnable(editing);
        treConStr1.setViewEnable(editing);
        dipConstr1.setViewEnable(editing);
        lenConstr1.setViewEnable(editing);
        disConstr1.setViewEnable(editing);
        tyConStr2.setViewEnable(editing);
        treConStr2.setViewEnable(editing);
        dipConstr2.setViewEnable(editing);
        lenConstr2.setViewEnable(editing);
        disConstr2.setViewEnable(editing);
        tyConStr3.setViewEnable(editing);
        treConStr3.setViewEnable(editing);
        dipConstr3.setViewEnable(editing);
        lenConstr3.setViewEnable(editing);
        disConstr3.setViewEnable(editing);
        depFulWea.setViewEnable(editing);
        depUloFra.setViewEnable(editing);
        consSoil.setViewEnable(editing);
        timUnBed.setViewEnable(editing);
        treUnBed.setViewEnable(editing);
        dipUnBed.setViewEnable(editing);
        depGwater.setViewEnable(editing);
        outGwater.setViewEnable(editing);
        tySupGwater.setViewEnable(editing);
        parPulCrack1.setViewEnable(editing);
        feaPulCrack1.setViewEnable(editing);
        yeaPulCrack1.setViewEnable(editing);
        parCutCrack2.setViewEnable(editing);
        feaCutCrack2.setViewEnable(editing);
        yeaCutCrack2.setViewEnable(editing);
        parGroUpl3.setViewEnable(editing);
        feaGroUpl3.setViewEnable(editing);
        yeaGroUpl3.setViewEnable(editing);
        parGroSet4.setViewEnable(editing);
        feaGroSet4.setViewEnable(editing);
        yeaGroSet4.setViewEnable(editing);
        parPelDown5.setViewEnable(editing);
        feaPelDown5.setViewEnable(editing);
        yeaPelDown5.setViewEnable(editing);
        parTreeSkew6.setViewEnable(editing);
        feaTreeSkew6.setViewEnable(editing);
        yeaTreeSkew6.setViewEnable(editing);
        parBuiMor7.setViewEnable(editing);
        feaBuiMor7.setViewEnable(editing);
        yeaBuiMor7.setViewEnable(editing);
        parWatSep8.setViewEnable(editing);
        feaWatSep8.setViewEnable(editing);
        yeaWatSep8.setViewEnable(editing);
        ageLayer.setViewEnable(editing);
        strPlace.setViewEnable(editing);
        eaqIntensity.setViewEnable(editing);
        tyGwater.setViewEnable(editing);
        aveRainf.setViewEnable(editing);
        dayMaxRainf.setViewEnable(editing);
        houMaxRainf.setViewEnable(editing);
        floLevel.setViewEnable(editing);
        lowLevel.setViewEnable(editing);
        relPosRiver.setViewEnable(editing);
        maxThickness.setViewEnable(editing);
        thiRock.setViewEnable(editing);
        tyStrpRock.setViewEnable(editing);
        picRock.setViewEnable(editing);
        curStable.setViewEnable(editing);
        futTen.setViewEnable(editing);
        ruinRoad.setViewEnable(editing);
        ruinCanal.setViewEnable(editing);
        harmelse.setViewEnable(editing);
        sloTopEle.setViewEnable(editing);
    }

    /**
     * Copies each property of the record into its control. It picks the binder call that matches
     * the getter's type: option text for picked values, double text for Double, long text for Long
     * and string text for String. Each handler below parses back to that same type, so a value
     * survives a round trip, for example 12 in a Long field.
     */
    private void bindForm(DzSlopeDTO form) {
        // A null record leaves both the controls and the form field untouched. onCreate never
        // passes null, but a later caller could, and the form would then keep its old record.
        if (form == null) return;
        // The record is stored before any control is written. If a binder call fires a text
        // callback, that callback writes into this same object instead of a null field, and the
        // value it writes back is the one just read from it.
        this.form = form;
        FormFieldBinder.setOptionText(typeSlope, form.getTypeSlope());
        // Elevation, height, length and width style values are Doubles and are shown through
        // setDoubleText. Their handlers parse with Double.parseDouble, so decimals like 125.5 are
        // kept.
        FormFieldBinder.setDoubleText(sloFooEle, form.getSloFooEle());
        FormFieldBinder.setOptionText(micLandform, form.getMicLandform());
        FormFieldBinder.setOptionText(useLand, form.getUseLand());
        FormFieldBinder.setDoubleText(maxHeiSlope, form.getMaxHeiSlope());
        FormFieldBinder.setDoubleText(maxLenSlope, form.getMaxLenSlope());
        FormFieldBinder.setDoubleText(maxWidSlope, form.getMaxWidSlope());
        // degSlope and dirSlope are held as Strings even though they sit among numeric fields.
        // Whatever the user types is stored as is, with no parsing and no clearing.
        FormFieldBinder.setStringText(degSlope, form.getDegSlope());
        FormFieldBinder.setStringText(dirSlope, form.getDirSlope());
        FormFieldBinder.setOptionText(secForSlope, form.getSecForSlope());
        FormFieldBinder.setOptionText(rocLayer, form.getRocLayer());
        FormFieldBinder.setStringText(treLayer, form.getTreLayer());
        FormFieldBinder.setStringText(dipLayer, form.getDipLayer());
        // fraRockNum is a Long. Its handler rejects decimal text, so the shown value and the
        // stored value stay whole numbers.
        FormFieldBinder.setLongText(fraRockNum, form.getFraRockNum());
        FormFieldBinder.setOptionText(tyStrSlope, form.getTyStrSlope());
        FormFieldBinder.setOptionText(soilName, form.getSoilName());
        FormFieldBinder.setOptionText(compactSoil, form.getCompactSoil());
        FormFieldBinder.setOptionText(litUnBed, form.getLitUnBed());
        FormFieldBinder.setDoubleText(depUnBed, form.getDepUnBed());
        FormFieldBinder.setStringText(mayUnstable, form.getMayUnstable());
        FormFieldBinder.setDoubleText(thrBelong, form.getThrBelong());
        FormFieldBinder.setStringText(rankDange, form.getRankDange());
        FormFieldBinder.setOptionText(sugMonitor, form.getSugMonitor());
        FormFieldBinder.setOptionText(sugPrevent, form.getSugPrevent());
        // The only way this field gets a value on screen, given that refreshItems keeps it
        // disabled.
        FormFieldBinder.setStringText(fieldNo, form.getFidldNo());
        FormFieldBinder.setOptionText(tyConStr1, form.getTyConStr1());
        FormFieldBinder.setStringText(treConStr1, form.getTreConStr1());
        FormFieldBinder.setStringText(dipConstr1, form.getDipConstr1());
        FormFieldBinder.setDoubleText(lenConstr1, form.getLenConstr1());
        FormFieldBinder.setDoubleText(disConstr1, form.getDisConstr1());
        FormFieldBinder.setOptionText(tyConStr2, form.getTyConStr2());
        FormFieldBinder.setStringText(treConStr2, form.getTreConStr2());
        FormFieldBinder.setStringText(dipConstr2, form.getDipConstr2());
        FormFieldBinder.setDoubleText(lenConstr2, form.getLenConstr2());
        FormFieldBinder.setDoubleText(disConstr2, form.getDisConstr2());
        FormFieldBinder.setOptionText(tyConStr3, form.getTyConStr3());
        FormFieldBinder.setStringText(treConStr3, form.getTreConStr3());
        FormFieldBinder.setStringText(dipConstr3, form.getDipConstr3());
        FormFieldBinder.setDoubleText(lenConstr3, form.getLenConstr3());
        FormFieldBinder.setDoubleText(disConstr3, form.getDisConstr3());
        FormFieldBinder.setDoubleText(depFulWea, form.getDepFulWea());
        FormFieldBinder.setDoubleText(depUloFra, form.getDepUloFra());
        FormFieldBinder.setOptionText(consSoil, form.getConsSoil());
        FormFieldBinder.setOptionText(timUnBed, form.getTimUnBed());
        FormFieldBinder.setStringText(treUnBed, form.getTreUnBed());
        FormFieldBinder.setStringText(dipUnBed, form.getDipUnBed());
        FormFieldBinder.setDoubleText(depGwater, form.getDepGwater());
        FormFieldBinder.setOptionText(outGwater, form.getOutGwater());
        FormFieldBinder.setOptionText(tySupGwater, form.getTySupGwater());
        FormFieldBinder.setStringText(parPulCrack1, form.getParPulCrack1());
        FormFieldBinder.setStringText(feaPulCrack1, form.getFeaPulCrack1());
        FormFieldBinder.setStringText(yeaPulCrack1, form.getYeaPulCrack1());
        FormFieldBinder.setStringText(parCutCrack2, form.getParCutCrack2());
        FormFieldBinder.setStringText(feaCutCrack2, form.getFeaCutCrack2());
        FormFieldBinder.setStringText(yeaCutCrack2, form.getYeaCutCrack2());
        FormFieldBinder.setStringText(parGroUpl3, form.getParGroUpl3());
        FormFieldBinder.setStringText(feaGroUpl3, form.getFeaGroUpl3());
        FormFieldBinder.setStringText(yeaGroUpl3, form.getYeaGroUpl3());
        FormFieldBinder.setStringText(parGroSet4, form.getParGroSet4());
        FormFieldBinder.setStringText(feaGroSet4, form.getFeaGroSet4());
        FormFieldBinder.setStringText(yeaGroSet4, form.getYeaGroSet4());
        FormFieldBinder.setStringText(parPelDown5, form.getParPelDown5());
        FormFieldBinder.setStringText(feaPelDown5, form.getFeaPelDown5());
        FormFieldBinder.setStringText(yeaPelDown5, form.getYeaPelDown5());
        FormFieldBinder.setStringText(parTreeSkew6, form.getParTreeSkew6());
        FormFieldBinder.setStringText(feaTreeSkew6, form.getFeaTreeSkew6());
        FormFieldBinder.setStringText(yeaTreeSkew6, form.getYeaTreeSkew6());
        FormFieldBinder.setStringText(parBuiMor7, form.getParBuiMor7());
        FormFieldBinder.setStringText(feaBuiMor7, form.getFeaBuiMor7());
        FormFieldBinder.setStringText(yeaBuiMor7, form.getYeaBuiMor7());
        FormFieldBinder.setStringText(parWatSep8, form.getParWatSep8());
        FormFieldBinder.setStringText(feaWatSep8, form.getFeaWatSep8());
        FormFieldBinder.setStringText(yeaWatSep8, form.getYeaWatSep8());
        FormFieldBinder.setOptionText(ageLayer, form.getAgeLayer());
        FormFieldBinder.setStringText(strPlace, form.getStrPlace());
        FormFieldBinder.setOptionText(eaqIntensity, form.getEaqIntensity());
        FormFieldBinder.setOptionText(tyGwater, form.getTyGwater());
        // The three rainfall values are Longs, matching the Long.parseLong calls in their
        // handlers.
        FormFieldBinder.setLongText(aveRainf, form.getAveRainf());
        FormFieldBinder.setLongText(dayMaxRainf, form.getDayMaxRainf());
        FormFieldBinder.setLongText(houMaxRainf, form.getHouMaxRainf());
        FormFieldBinder.setDoubleText(floLevel, form.getFloLevel());
        FormFieldBinder.setDoubleText(lowLevel, form.getLowLevel());
        FormFieldBinder.setOptionText(relPosRiver, form.getRelPosRiver());
        FormFieldBinder.setDoubleText(maxThickness, form.getMaxThickness());
        FormFieldBinder.setLongText(thiRock, form.getThiRock());
        FormFieldBinder.setOptionText(tyStrpRock, form.getTyStrpRock());
        FormFieldBinder.setLongText(picRock, form.getPicRock());
        FormFieldBinder.setOptionText(curStable, form.getCurStable());
        FormFieldBinder.setOptionText(futTen, form.getFutTen());
        FormFieldBinder.setLongText(ruinRoad, form.getRuinRoad());
        FormFieldBinder.setLongText(ruinCanal, form.getRuinCanal());
        FormFieldBinder.setStringText(harmelse, form.getHarmelse());
        // The blank line that follows closes the copy. Each control declared above has one binder
        // call here, so a new control needs a line both here and in refreshItems.
        FormFieldBinder.setDoubleText(sloTopEle, form.getSloTopEle());

    }

    /**
     * Returns the live record, not a copy, so whatever reads it sees every edit made so far.
     * Before bindForm runs this is null.
     */
    @Override
    protected DzSlopeDTO getFormData() { return form; }

    // ===== controls event handlers =====

    private void onUseLandChanged(OptionSelectListener v, String newValue) {
        // Option handlers store the picked text exactly as delivered by the picker, with no check
        // against the list. The first argument, the listener, is not used.
        form.setUseLand(newValue);
    }

    private void onSoilNameChanged(OptionSelectListener v, String newValue) {
        // The same direct-store pattern holds for each option handler below. None of them parses,
        // trims or validates the chosen text.
        form.setSoilName(newValue);
    }

    private void onSugPreventChanged(OptionSelectListener v, String newValue) {
        form.setSugPrevent(newValue);
    }

    private void onTimUnBedChanged(OptionSelectListener v, String newValue) {
        form.setTimUnBed(newValue);
    }

    private void onTyGwaterChanged(OptionSelectListener v, String newValue) {
        form.setTyGwater(newValue);
    }

    private void onRelPosRiverChanged(OptionSelectListener v, String newValue) {
        form.setRelPosRiver(newValue);
    }

    /**
     * The short one-line handlers that follow belong to the option controls bound with
     * bindOptionFieldSimple. They behave just like the longer ones above.
     */
    private void onTypeSlopeChanged(OptionSelectListener v, String newValue) { form.setTypeSlope(newValue); }
    private void onMicLandformChanged(OptionSelectListener v, String newValue) { form.setMicLandform(newValue); }
    private void onSecForSlopeChanged(OptionSelectListener v, String newValue) { form.setSecForSlope(newValue); }
    private void onRocLayerChanged(OptionSelectListener v, String newValue) { form.setRocLayer(newValue); }
    private void onTyStrSlopeChanged(OptionSelectListener v, String newValue) { form.setTyStrSlope(newValue); }
    private void onCompactSoilChanged(OptionSelectListener v, String newValue) { form.setCompactSoil(newValue); }
    private void onLitUnBedChanged(OptionSelectListener v, String newValue) { form.setLitUnBed(newValue); }
    private void onSugMonitorChanged(OptionSelectListener v, String newValue) { form.setSugMonitor(newValue); }
    private void onTyConStr1Changed(OptionSelectListener v, String newValue) { form.setTyConStr1(newValue); }
    private void onTyConStr2Changed(OptionSelectListener v, String newValue) { form.setTyConStr2(newValue); }
    private void onTyConStr3Changed(OptionSelectListener v, String newValue) { form.setTyConStr3(newValue); }
    /**
     * Only the layout differs from its one-line neighbours: the picked text is stored directly.
     */
    private void onConsSoilChanged(OptionSelectListener v, String newValue) {
        form.setConsSoil(newValue);
    }
    private void onOutGwaterChanged(OptionSelectListener v, String newValue) { form.setOutGwater(newValue); }
    private void onTySupGwaterChanged(OptionSelectListener v, String newValue) { form.setTySupGwater(newValue); }
    private void onAgeLayerChanged(OptionSelectListener v, String newValue) { form.setAgeLayer(newValue); }
    private void onEaqIntensityChanged(OptionSelectListener v, String newValue) { form.setEaqIntensity(newValue); }
    private void onTyStrpRockChanged(OptionSelectListener v, String newValue) { form.setTyStrpRock(newValue); }
    private void onCurStableChanged(OptionSelectListener v, String newValue) { form.setCurStable(newValue); }
    private void onFutTenChanged(OptionSelectListener v, String newValue) { form.setFutTen(newValue); }

    // ===== text changed callbacks =====
    private void onSloFooEleChanged(View v, String newValue) {
        try {
            // Parses the text as a Double. For example, 12.5 stores 12.5 and " 7 " stores 7.0,
            // because Double.parseDouble ignores leading and trailing whitespace. It also accepts
            // forms like 1e3, which stores 1000.0.
            form.setSloFooEle(Double.parseDouble(newValue));
        } catch (Exception ignored) {
            // Empty or non-numeric text, such as "" or "abc", throws NumberFormatException and
            // null text throws NullPointerException. Both are caught here, so the property is
            // cleared to null instead of keeping its last good value.
            form.setSloFooEle(null);
        }
    }

    private void onMaxHeiSlopeChanged(View v, String newValue) {
        try {
            // Same rule as the other Double fields: a valid number is stored, and anything
            // unparsable, including an empty box, clears the property to null.
            form.setMaxHeiSlope(Double.parseDouble(newValue));
        } catch (Exception ignored) {
            form.setMaxHeiSlope(null);
        }
    }
    private void onMaxLenSlopeChanged(View v, String newValue) {
        try {
            form.setMaxLenSlope(Double.parseDouble(newValue));
        } catch (Exception ignored) {
            form.setMaxLenSlope(null);
        }
    }
    private void onMaxWidSlopeChanged(View v, String newValue) {
        try {
            form.setMaxWidSlope(Double.parseDouble(newValue));
        } catch (Exception ignored) {
            form.setMaxWidSlope(null);
        }
    }
    private void onDegSlopeChanged(View v, String newValue) {
        // Stored as raw text. An empty box stores an empty string, not null, which differs from
        // the numeric handlers.
        form.setDegSlope(newValue);
    }
    private void onDirSlopeChanged(View v, String newValue) {
        form.setDirSlope(newValue);
    }
    private void onTreLayerChanged(View v, String newValue) {
        form.setTreLayer(newValue);
    }
    private void onDipLayerChanged(View v, String newValue) {
        form.setDipLayer(newValue);
    }

    private void onFraRockNumChanged(View v, String newValue) {
        try {
            // Long.parseLong takes only whole numbers with an optional sign. For example, 42
            // stores 42 and -3 stores -3, but 4.5, " 42" with a space, or 9223372036854775808,
            // which is past Long.MAX_VALUE, each throw and clear the value to null.
            form.setFraRockNum(Long.parseLong(newValue));
        } catch (Exception ignored) {
            form.setFraRockNum(null);
        }
    }
    private void onDepUnBedChanged(View v, String newValue) {
        try {
            // A Double field like its neighbours. Text such as "3,5" with a comma fails to parse
            // and clears the value.
            form.setDepUnBed(Double.parseDouble(newValue));
        } catch (Exception ignored) {
            form.setDepUnBed(null);
        }
    }
    private void onMayUnstableChanged(View v, String newValue) {
        form.setMayUnstable(newValue);
    }
    private void onThrBelongChanged(View v, String newValue) {
        try {
            // Parsed as a Double, which matches the setDoubleText call in bindForm.
            form.setThrBelong(Double.parseDouble(newValue));
        } catch (Exception ignored) {
            form.setThrBelong(null);
        }
    }
    private void onRankDangeChanged(View v, String newValue) {
        // Raw text, like the other String properties. No trimming happens, so surrounding spaces
        // are saved too.
        form.setRankDange(newValue);
    }
    private void onFidldNoChanged(View v, String newValue) {
        // Writes whatever the disabled control reports. In practice that is the text bindForm put
        // there, written back unchanged.
        form.setFidldNo(newValue);
    }
    private void onTreConStr1Changed(View v, String newValue) {
        form.setTreConStr1(newValue);
    }
    private void onDipConstr1Changed(View v, String newValue) {
        form.setDipConstr1(newValue);
    }
    private void onLenConstr1Changed(View v, String newValue) {
        try {
            // Length in the first block is a Double. An empty box gives null rather than 0.0.
            form.setLenConstr1(Double.parseDouble(newValue));
        } catch (Exception ignored) {
            form.setLenConstr1(null);
        }
    }
    private void onDisConstr1Changed(View v, String newValue) {
        try {
            form.setDisConstr1(Double.parseDouble(newValue));
        } catch (Exception ignored) {
            // The distance in the first block is cleared to null on bad input, the same as the
            // length just above.
            form.setDisConstr1(null);
        }
    }
    private void onTreConStr2Changed(View v, String newValue) {
        form.setTreConStr2(newValue);
    }
    private void onDipConstr2Changed(View v, String newValue) {
        form.setDipConstr2(newValue);
    }
    private void onTreConStr3Changed(View v, String newValue) {
        form.setTreConStr3(newValue);
    }
    private void onDipConstr3Changed(View v, String newValue) {
        form.setDipConstr3(newValue);
    }
    private void onDepFulWeaChanged(View v, String newValue) {
        try {
            // The two depth values that follow use the Double rule. Typing "-" at the start of a
            // negative number briefly clears the value until a digit follows, then "-2" stores
            // -2.0.
            form.setDepFulWea(Double.parseDouble(newValue));
        } catch (Exception ignored) {
            form.setDepFulWea(null);
        }
    }
    private void onDepUloFraChanged(View v, String newValue) {
        try {
            form.setDepUloFra(Double.parseDouble(newValue));
        } catch (Exception ignored) {
            form.setDepUloFra(null);
        }
    }
    private void onTreUnBedChanged(View v, String newValue) {
        form.setTreUnBed(newValue);
    }
    private void onDipUnBedChanged(View v, String newValue) {
        form.setDipUnBed(newValue);
    }
    private void onDepGwaterChanged(View v, String newValue) {
        try {
            form.setDepGwater(Double.parseDouble(newValue));
        } catch (Exception ignored) {
            form.setDepGwater(null);
        }
    }
    private void onParPulCrack1Changed(View v, String newValue) {
        // The par, fea and yea handlers from here store text unchanged, so these 24 properties can
        // never become null through a callback and keep even empty strings.
        form.setParPulCrack1(newValue);
    }
    private void onFeaPulCrack1Changed(View v, String newValue) {
        form.setFeaPulCrack1(newValue);
    }
    private void onYeaPulCrack1Changed(View v, String newValue) {
        form.setYeaPulCrack1(newValue);
    }
    private void onParCutCrack2Changed(View v, String newValue) {
        form.setParCutCrack2(newValue);
    }
    private void onFeaCutCrack2Changed(View v, String newValue) {
        form.setFeaCutCrack2(newValue);
    }
    private void onYeaCutCrack2Changed(View v, String newValue) {
        form.setYeaCutCrack2(newValue);
    }
    private void onParGroUpl3Changed(View v, String newValue) {
        form.setParGroUpl3(newValue);
    }
    private void onFeaGroUpl3Changed(View v, String newValue) {
        form.setFeaGroUpl3(newValue);
    }
    private void onYeaGroUpl3Changed(View v, String newValue) {
        form.setYeaGroUpl3(newValue);
    }
    private void onParGroSet4Changed(View v, String newValue) {
        form.setParGroSet4(newValue);
    }
    private void onFeaGroSet4Changed(View v, String newValue) {
        form.setFeaGroSet4(newValue);
    }
    private void onYeaGroSet4Changed(View v, String newValue) {
        form.setYeaGroSet4(newValue);
    }
    private void onParPelDown5Changed(View v, String newValue) {
        form.setParPelDown5(newValue);
    }
    private void onFeaPelDown5Changed(View v, String newValue) {
        form.setFeaPelDown5(newValue);
    }
    private void onYeaPelDown5Changed(View v, String newValue) {
        form.setYeaPelDown5(newValue);
    }
    private void onParTreeSkew6Changed(View v, String newValue) {
        form.setParTreeSkew6(newValue);
    }
    private void onFeaTreeSkew6Changed(View v, String newValue) {
        form.setFeaTreeSkew6(newValue);
    }
    private void onYeaTreeSkew6Changed(View v, String newValue) {
        form.setYeaTreeSkew6(newValue);
    }
    private void onParBuiMor7Changed(View v, String newValue) {
        form.setParBuiMor7(newValue);
    }
    private void onFeaBuiMor7Changed(View v, String newValue) {
        form.setFeaBuiMor7(newValue);
    }
    private void onYeaBuiMor7Changed(View v, String newValue) {
        form.setYeaBuiMor7(newValue);
    }
    private void onParWatSep8Changed(View v, String newValue) {
        form.setParWatSep8(newValue);
    }
    private void onFeaWatSep8Changed(View v, String newValue) {
        form.setFeaWatSep8(newValue);
    }
    private void onYeaWatSep8Changed(View v, String newValue) {
        form.setYeaWatSep8(newValue);
    }
    private void onStrPlaceChanged(View v, String newValue) {
        form.setStrPlace(newValue);
    }
    private void onAveRainfChanged(View v, String newValue) {
        try {
            // Rainfall is parsed as a Long. For example, 800 stores 800, while 800.5 throws
            // NumberFormatException and stores null.
            form.setAveRainf(Long.parseLong(newValue));
        } catch (Exception ignored) {
            form.setAveRainf(null);
        }
    }
    private void onDayMaxRainfChanged(View v, String newValue) {
        try {
            // Daily maximum rainfall uses the same whole-number rule as the average above.
            form.setDayMaxRainf(Long.parseLong(newValue));
        } catch (Exception ignored) {
            form.setDayMaxRainf(null);
        }
    }
    private void onHouMaxRainfChanged(View v, String newValue) {
        try {
            // Hourly maximum rainfall uses the same whole-number rule, so an empty box clears it
            // to null.
            form.setHouMaxRainf(Long.parseLong(newValue));
        } catch (Exception ignored) {
            form.setHouMaxRainf(null);
        }
    }
    private void onFloLevelChanged(View v, String newValue) {
        try {
            // The two level values are Doubles. 3.2 stores 3.2, and text with units such as "3.2m"
            // clears the value.
            form.setFloLevel(Double.parseDouble(newValue));
        } catch (Exception ignored) {
            form.setFloLevel(null);
        }
    }
    private void onLowLevelChanged(View v, String newValue) {
        try {
            form.setLowLevel(Double.parseDouble(newValue));
        } catch (Exception ignored) {
            form.setLowLevel(null);
        }
    }
    private void onMaxThicknessChanged(View v, String newValue) {
        try {
            // A Double, parsed with the same fallback to null as the other Double fields.
            form.setMaxThickness(Double.parseDouble(newValue));
        } catch (Exception ignored) {
            form.setMaxThickness(null);
        }
    }
    private void onThiRockChanged(View v, String newValue) {
        try {
            // thiRock and picRock are Longs, so decimal text clears them instead of being
            // truncated.
            form.setThiRock(Long.parseLong(newValue));
        } catch (Exception ignored) {
            form.setThiRock(null);
        }
    }
    private void onPicRockChanged(View v, String newValue) {
        try {
            form.setPicRock(Long.parseLong(newValue));
        } catch (Exception ignored) {
            form.setPicRock(null);
        }
    }
    private void onRuinRoadChanged(View v, String newValue) {
        try {
            // The two counts that follow are Longs. A value like "1 000" with a space fails to
            // parse and becomes null.
            form.setRuinRoad(Long.parseLong(newValue));
        } catch (Exception ignored) {
            form.setRuinRoad(null);
        }
    }
    private void onRuinCanalChanged(View v, String newValue) {
        try {
            form.setRuinCanal(Long.parseLong(newValue));
        } catch (Exception ignored) {
            form.setRuinCanal(null);
        }
    }
    private void onHarmelseChanged(View v, String newValue) {
        // Free text, stored as typed.
        form.setHarmelse(newValue);
    }
    private void onSloTopEleChanged(View v, String newValue) {
        try {
            // The top elevation pairs with the foot elevation in onSloFooEleChanged; both are
            // parsed as Double, and bad text clears each one on its own.
            form.setSloTopEle(Double.parseDouble(newValue));
        } catch (Exception ignored) {
            form.setSloTopEle(null);
        }
    }

    private void onLenConstr2Changed(View v, String newValue) {
        try {
            // The length in the second block follows the same Double rule as the first block's
            // length.
            form.setLenConstr2(Double.parseDouble(newValue));
        } catch (Exception ignored) {
            form.setLenConstr2(null);
        }
    }

    private void onDisConstr2Changed(View v, String newValue) {
        try {
            // The distance in the second block is cleared to null on input that does not parse.
            form.setDisConstr2(Double.parseDouble(newValue));
        } catch (Exception ignored) {
            form.setDisConstr2(null);
        }
    }

    private void onLenConstr3Changed(View v, String newValue) {
        try {
            // The third block's length uses the same rule as the first two blocks.
            form.setLenConstr3(Double.parseDouble(newValue));
        } catch (Exception ignored) {
            form.setLenConstr3(null);
        }
    }

    private void onDisConstr3Changed(View v, String newValue) {
        try {
            // The third block's distance, the last handler here, keeps the same Double rule: any
            // unparsable text, including empty, stores null.
            form.setDisConstr3(Double.parseDouble(newValue));
        } catch (Exception ignored) {
            form.setDisConstr3(null);
        }
    }

}
