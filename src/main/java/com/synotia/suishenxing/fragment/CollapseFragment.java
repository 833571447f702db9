/*
 * Binds a large form of text inputs from the dc_bengta layout and copies what the user types into
 * static fields of HazardFieldRegistry, with a button that hides or shows the table holding the
 * form. onCreateView inflates the layout, looks up the EditText views by id into fragment fields,
 * attaches a FieldTextWatcher to them and wires the toggle button. On every edit,
 * FieldTextWatcher.afterTextChanged compares its own EditText by reference against the fragment
 * fields and writes the trimmed text into the matching registry field. The registry is the shared
 * state this fragment feeds: a registry field whose input is never edited keeps whatever value it
 * already held.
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
import com.synotia.suishenxing.R;
import app.fields.HazardFieldRegistry;

/**
 * 崩塌信息
 */
public class CollapseFragment extends Fragment {
    // 定义控件
    TableLayout collapseTable;//崩塌表格
    /**
     * The EditText fields from here down stay null until onCreateView assigns them.
     * FieldTextWatcher.afterTextChanged reads these fields each time it runs, not a copy, so they
     * must point at the views of the layout that is currently shown.
     */
    EditText slopeType;//val3_TySlope
    EditText collapseType;//val3_TyCollapse
    /**
     * slopeHeightMax and slopeHeightMin are separate free-text inputs with separate registry
     * targets. Nothing here checks that either is numeric or that the max is not below the min, so
     * the registry receives exactly what was typed, minus leading and trailing whitespace.
     */
    EditText slopeHeightMax;//val3_HeiSlopemax
    EditText slopeHeightMin;//val3_HeiSlopemin
    EditText slopeWidth;//val3_WidSlope
    /**
     * The angle pair follows the same pattern as the height pair: two independent inputs, two
     * registry fields, and no cross-check between them.
     */
    EditText slopeAngleMax;//val3_DegSlopemax
    EditText slopeAngleMin;//val3_DegSlopemin
    EditText slopeDirection;//val3_DirSlope
    EditText slopeFootElevation;//val3_SloFooEle
    EditText microLandform;//val3_MicLandform
    EditText rockLayer;//val3_RocLayer
    EditText treeLayer;//val3_TreLayer
    EditText dipLayer;//val3_DipLayer
    EditText fractureRockNumber;//val3_FraRockNum
    EditText slopeStructureType;//val3_TyStrSlope
    EditText soilName;//val3_SoilName
    EditText compactSoil;//val3_CompactSoil
    EditText unbeddedLithology;//val3_LitUnBed
    EditText slopeTopLandUse;//val3_SlopeToplanduse
    EditText slopeBottomLandUse;//val3_SlopeBottomlanduse
    EditText distanceBuildingTop;//val3_DisBuildTop
    EditText distanceBuildingBottom;//val3_DisBuildBottom
    EditText collapseLocation;//val3_LocCollapse
    EditText collapseWidth;//val3_WidCollapse
    /**
     * mayBeUnstable and mayBeUnstableSecond are separate views written to separate registry fields
     * (mayUnstable and mayUnstable1). Editing one never changes the other, and the same holds for
     * currentlyStable and currentlyStableSecond.
     */
    EditText mayBeUnstable;//val3_MayUnstable
    EditText currentlyStable;//val3_CurStable
    EditText bodyLength;//val3_LengBody
    EditText bodyWidth;//val3_WidthBody
    EditText bodyThickness;//val3_ThickBody
    EditText bodyVolume;//val3_VolBody
    EditText bodySlope;//val3_SlopeBody
    EditText bodySlopeDirection;//val3_DirSlopeBody
    EditText rankScale;//val3_RankScale
    EditText bodyForm;//val3_FormBody
    EditText bodyStability;//val3_StabBody
    EditText mayBeUnstableSecond;//val3_MayUnstable1
    EditText currentlyStableSecond;//val3_CurStable1
    EditText reachDevelopment;//val3_ReachDevel
    EditText indirectDisasterLoss;//val3_IndDisLoss
    EditText threatBelonging;//val3_ThrBelong
    EditText rankDange;//val3_RankDange
    EditText suggestedMonitoring;//val3_SugMonitor
    EditText suggestedPrevention;//val3_SugPrevent
    /**
     * fieldNumber is looked up with view id val3_FidldNO, but afterTextChanged stores its text in
     * HazardFieldRegistry.spareField rather than in a registry field named after that id. Code
     * that wants this value must read spareField.
     */
    EditText fieldNumber;//val3_FidldNO
    /**
     * The inputs numbered 1 to 3 below come in matching sets, and each number maps to registry
     * fields with the same suffix. Adding a fourth set takes a new field, a findViewById line, a
     * watcher registration and a branch in afterTextChanged; missing any one of these leaves the
     * new input unsaved.
     */
    EditText treeConStrength1;//val3_TreConStr1
    EditText dipConstruction1;//val3_DipConstr1
    EditText treeConStrength2;//val3_TreConStr2
    EditText dipConstruction2;//val3_DipConstr2
    EditText treeConStrength3;//val3_TreConStr3
    EditText dipConstruction3;//val3_DipConstr3
    EditText typeConStrength1;//val3_TyConStr1
    EditText lengthConstruction1;//val3_LenConstr1
    EditText distanceConstruction1;//val3_DisConstr1
    EditText typeConStrength2;//val3_TyConStr2
    EditText lengthConstruction2;//val3_LenConstr2
    EditText distanceConstruction2;//val3_DisConstr2
    EditText typeConStrength3;//val3_TyConStr3
    EditText lengthConstruction3;//val3_LenConstr3
    EditText distanceConstruction3;//val3_DisConstr3
    EditText depthFullWeathering;//val3_DepFulWea
    EditText depthUnloadFracture;//val3_DepUloFra
    EditText consolidatedSoil;//val3_ConsSoil
    EditText ageLayer;//val3_AgeLayer
    EditText ruinedRoad;//val3_RuinRoad
    EditText ruinedCanal;//val3_RuinCanal
    EditText harmOther;//val3_Harmelse
    EditText frequencyCollapse;//val3_FreCollapse
    EditText structurePlace;//val3_StrPlace
    EditText earthquakeIntensity;//val3_EaqIntensity
    /**
     * The deformation inputs run in numbered groups 1 to 8, each with a parallel, a feature and a
     * year input, and every suffix matches the registry field it is written to. Only group 1 also
     * has a name input, deformationName1.
     */
    EditText deformationName1;//val3_NameDeform1
    EditText parallelPullCrack1;//val3_ParPulCrack1
    EditText featurePullCrack1;//val3_FeaPulCrack1
    EditText yearPullCrack1;//val3_YeaPulCrack1
    EditText parallelCutCrack2;//val3_ParCutCrack2
    EditText featureCutCrack2;//val3_FeaCutCrack2
    EditText yearCutCrack2;//val3_YeaCutCrack2
    EditText parallelGroundUplift3;//val3_ParGroUpl3
    EditText featureGroundUplift3;//val3_FeaGroUpl3
    EditText yearGroundUplift3;//val3_YeaGroUpl3
    EditText parallelGroundSettlement4;//val3_ParGroSet4
    EditText featureGroundSettlement4;//val3_FeaGroSet4
    EditText yearGroundSettlement4;//val3_YeaGroSet4
    EditText parallelPeelDown5;//val3_ParPelDown5
    EditText featurePeelDown5;//val3_FeaPelDown5
    EditText yearPeelDown5;//val3_YeaPelDown5
    EditText parallelTreeSkew6;//val3_ParTreeSkew6
    EditText featureTreeSkew6;//val3_FeaTreeSkew6
    EditText yearTreeSkew6;//val3_YeaTreeSkew6
    EditText parallelBuildingMorph7;//val3_ParBuiMor7
    EditText featureBuildingMorph7;//val3_FeaBuiMor7
    EditText yearBuildingMorph7;//val3_YeaBuiMor7
    EditText parallelWaterSeparation8;//val3_ParWatSep8
    EditText featureWaterSeparation8;//val3_FeaWatSep8
    EditText yearWaterSeparation8;//val3_YeaWatSep8
    EditText typeGroundwater;//val3_TyGwater
    EditText averageRainfall;//val3_AveRainf
    EditText dayMaxRainfall;//val3_DayMaxRainf
    EditText hourMaxRainfall;//val3_HouMaxRainf
    /**
     * floodLevel is written to HazardFieldRegistry.particularFloLevel, whose name differs from the
     * view id val3_FloLevel; lowWaterLevel next to it goes to lowLevel.
     */
    EditText floodLevel;//val3_FloLevel
    EditText lowWaterLevel;//val3_LowLevel
    EditText relativePositionRiver;//val3_RelPosRiver
    EditText rockThickness;//val3_ThiRock
    EditText rockPicture;//val3_PicRock
    EditText timeUnbedded;//val3_TimUnBed
    EditText treeUnbedded;//val3_TreUnBed
    EditText dipUnbedded;//val3_DipUnBed
    EditText depthUnbedded;//val3_DepUnBed
    EditText typeStrippedRock;//val3_TyStrpRock
    EditText slopeTopElevation;//val3_SloTopEle
    EditText futureTension;//val3_FutTen
    EditText depthGroundwater;//val3_DepGwater
    EditText outflowGroundwater;//val3_OutGwater
    EditText typeSupplyGroundwater;//val3_TySupGwater
    EditText volumeCollapse;//val3_VoCollapse
    /**
     * thickness and scale carry the same names as their registry fields. The code still matches on
     * the view reference, so renaming either Java field needs the same rename in its
     * afterTextChanged branch.
     */
    EditText thickness;//val3_Thickness
    EditText scale;//val3_Scale
    /**
     * futureTension1 is a separate input from futureTension and is stored in futTen1, not futTen.
     */
    EditText futureTension1;//val3_FutTen1
    EditText indirectLoss;//val3_IndLoss

    /**
     * The toggle button is found in onCreateView. Its click handler casts the clicked view back to
     * Button to change the label, so the view with this id must be a Button.
     */
    Button toggleButton;//按钮
    /**
     * The Boolean is boxed and starts as FALSE, which the click handler treats as the table being
     * shown. Only that handler changes it, flipping it before acting, so the first click hides the
     * table.
     */
    Boolean collapsed = Boolean.FALSE;//表格是否已折叠

    /**
     * The system can call this whenever the fragment's view is created again. Each call inflates a
     * fresh layout and reassigns every view field, so the watchers and references always belong to
     * the newest view. The order matters: the lookups must finish before any watcher is attached,
     * because the watchers compare against these fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout parameters. The framework
        // adds the returned view to the container itself, so attaching it here as well would give
        // it a second parent and fail.
        View view = inflater.inflate(R.layout.dc_bengta, container, false);
        // collapseTable comes from the same inflated view as the inputs, so the toggle hides the
        // table of this layout instance and not an older one.
        collapseTable = view.findViewById(R.id.tablebengta);
        // Generic findViewById takes its type from the assignment, so an id that points at
        // something other than an EditText fails with ClassCastException here. An id missing from
        // dc_bengta returns null, and the addTextChangedListener call further down would then
        // throw NullPointerException. Removing an input from the layout therefore means removing
        // its lookup, registration and branch too.
        slopeType = view.findViewById(R.id.val3_TySlope);
        collapseType = view.findViewById(R.id.val3_TyCollapse);
        slopeHeightMax = view.findViewById(R.id.val3_HeiSlopemax);
        slopeHeightMin = view.findViewById(R.id.val3_HeiSlopemin);
        slopeWidth = view.findViewById(R.id.val3_WidSlope);
        slopeAngleMax = view.findViewById(R.id.val3_DegSlopemax);
        slopeAngleMin = view.findViewById(R.id.val3_DegSlopemin);
        slopeDirection = view.findViewById(R.id.val3_DirSlope);
        slopeFootElevation = view.findViewById(R.id.val3_SloFooEle);
        microLandform = view.findViewById(R.id.val3_MicLandform);
        rockLayer = view.findViewById(R.id.val3_RocLayer);
        treeLayer = view.findViewById(R.id.val3_TreLayer);
        dipLayer = view.findViewById(R.id.val3_DipLayer);
        fractureRockNumber = view.findViewById(R.id.val3_FraRockNum);
        slopeStructureType = view.findViewById(R.id.val3_TyStrSlope);
        soilName = view.findViewById(R.id.val3_SoilName);
        compactSoil = view.findViewById(R.id.val3_CompactSoil);
        unbeddedLithology = view.findViewById(R.id.val3_LitUnBed);
        slopeTopLandUse = view.findViewById(R.id.val3_SlopeToplanduse);
        slopeBottomLandUse = view.findViewById(R.id.val3_SlopeBottomlanduse);
        distanceBuildingTop = view.findViewById(R.id.val3_DisBuildTop);
        distanceBuildingBottom = view.findViewById(R.id.val3_DisBuildBottom);
        collapseLocation = view.findViewById(R.id.val3_LocCollapse);
        collapseWidth = view.findViewById(R.id.val3_WidCollapse);
        mayBeUnstable = view.findViewById(R.id.val3_MayUnstable);
        currentlyStable = view.findViewById(R.id.val3_CurStable);
        bodyLength = view.findViewById(R.id.val3_LengBody);
        bodyWidth = view.findViewById(R.id.val3_WidthBody);
        bodyThickness = view.findViewById(R.id.val3_ThickBody);
        bodyVolume = view.findViewById(R.id.val3_VolBody);
        bodySlope = view.findViewById(R.id.val3_SlopeBody);
        bodySlopeDirection = view.findViewById(R.id.val3_DirSlopeBody);
        rankScale = view.findViewById(R.id.val3_RankScale);
        bodyForm = view.findViewById(R.id.val3_FormBody);
        bodyStability = view.findViewById(R.id.val3_StabBody);
        mayBeUnstableSecond = view.findViewById(R.id.val3_MayUnstable1);
        currentlyStableSecond = view.findViewById(R.id.val3_CurStable1);
        reachDevelopment = view.findViewById(R.id.val3_ReachDevel);
        indirectDisasterLoss = view.findViewById(R.id.val3_IndDisLoss);
        threatBelonging = view.findViewById(R.id.val3_ThrBelong);
        rankDange = view.findViewById(R.id.val3_RankDange);
        suggestedMonitoring = view.findViewById(R.id.val3_SugMonitor);
        suggestedPrevention = view.findViewById(R.id.val3_SugPrevent);
        // This lookup uses the id val3_FidldNO exactly as written. Its value is later copied to
        // spareField, as noted at the field declaration.
        fieldNumber = view.findViewById(R.id.val3_FidldNO);
        treeConStrength1 = view.findViewById(R.id.val3_TreConStr1);
        dipConstruction1 = view.findViewById(R.id.val3_DipConstr1);
        treeConStrength2 = view.findViewById(R.id.val3_TreConStr2);
        dipConstruction2 = view.findViewById(R.id.val3_DipConstr2);
        treeConStrength3 = view.findViewById(R.id.val3_TreConStr3);
        dipConstruction3 = view.findViewById(R.id.val3_DipConstr3);
        typeConStrength1 = view.findViewById(R.id.val3_TyConStr1);
        lengthConstruction1 = view.findViewById(R.id.val3_LenConstr1);
        distanceConstruction1 = view.findViewById(R.id.val3_DisConstr1);
        typeConStrength2 = view.findViewById(R.id.val3_TyConStr2);
        lengthConstruction2 = view.findViewById(R.id.val3_LenConstr2);
        distanceConstruction2 = view.findViewById(R.id.val3_DisConstr2);
        typeConStrength3 = view.findViewById(R.id.val3_TyConStr3);
        lengthConstruction3 = view.findViewById(R.id.val3_LenConstr3);
        distanceConstruction3 = view.findViewById(R.id.val3_DisConstr3);
        depthFullWeathering = view.findViewById(R.id.val3_DepFulWea);
        depthUnloadFracture = view.findViewById(R.id.val3_DepUloFra);
        consolidatedSoil = view.findViewById(R.id.val3_ConsSoil);
        ageLayer = view.findViewById(R.id.val3_AgeLayer);
        ruinedRoad = view.findViewById(R.id.val3_RuinRoad);
        ruinedCanal = view.findViewById(R.id.val3_RuinCanal);
        harmOther = view.findViewById(R.id.val3_Harmelse);
        frequencyCollapse = view.findViewById(R.id.val3_FreCollapse);
        structurePlace = view.findViewById(R.id.val3_StrPlace);
        earthquakeIntensity = view.findViewById(R.id.val3_EaqIntensity);
        // The deformation lookups follow the numbered groups 1 to 8, three ids per group after the
        // single name input. The number suffixes in ids, fields and registry targets must stay
        // aligned.
        deformationName1 = view.findViewById(R.id.val3_NameDeform1);
        parallelPullCrack1 = view.findViewById(R.id.val3_ParPulCrack1);
        featurePullCrack1 = view.findViewById(R.id.val3_FeaPulCrack1);
        yearPullCrack1 = view.findViewById(R.id.val3_YeaPulCrack1);
        parallelCutCrack2 = view.findViewById(R.id.val3_ParCutCrack2);
        featureCutCrack2 = view.findViewById(R.id.val3_FeaCutCrack2);
        yearCutCrack2 = view.findViewById(R.id.val3_YeaCutCrack2);
        parallelGroundUplift3 = view.findViewById(R.id.val3_ParGroUpl3);
        featureGroundUplift3 = view.findViewById(R.id.val3_FeaGroUpl3);
        yearGroundUplift3 = view.findViewById(R.id.val3_YeaGroUpl3);
        parallelGroundSettlement4 = view.findViewById(R.id.val3_ParGroSet4);
        featureGroundSettlement4 = view.findViewById(R.id.val3_FeaGroSet4);
        yearGroundSettlement4 = view.findViewById(R.id.val3_YeaGroSet4);
        parallelPeelDown5 = view.findViewById(R.id.val3_ParPelDown5);
        featurePeelDown5 = view.findViewById(R.id.val3_FeaPelDown5);
        yearPeelDown5 = view.findViewById(R.id.val3_YeaPelDown5);
        parallelTreeSkew6 = view.findViewById(R.id.val3_ParTreeSkew6);
        featureTreeSkew6 = view.findViewById(R.id.val3_FeaTreeSkew6);
        yearTreeSkew6 = view.findViewById(R.id.val3_YeaTreeSkew6);
        parallelBuildingMorph7 = view.findViewById(R.id.val3_ParBuiMor7);
        featureBuildingMorph7 = view.findViewById(R.id.val3_FeaBuiMor7);
        yearBuildingMorph7 = view.findViewById(R.id.val3_YeaBuiMor7);
        parallelWaterSeparation8 = view.findViewById(R.id.val3_ParWatSep8);
        featureWaterSeparation8 = view.findViewById(R.id.val3_FeaWatSep8);
        yearWaterSeparation8 = view.findViewById(R.id.val3_YeaWatSep8);
        // The lookups from here to the end of the list cover the remaining single inputs. Each one
        // still needs its own registration below and its own branch in afterTextChanged to reach
        // the registry.
        typeGroundwater = view.findViewById(R.id.val3_TyGwater);
        averageRainfall = view.findViewById(R.id.val3_AveRainf);
        dayMaxRainfall = view.findViewById(R.id.val3_DayMaxRainf);
        hourMaxRainfall = view.findViewById(R.id.val3_HouMaxRainf);
        floodLevel = view.findViewById(R.id.val3_FloLevel);
        lowWaterLevel = view.findViewById(R.id.val3_LowLevel);
        relativePositionRiver = view.findViewById(R.id.val3_RelPosRiver);
        rockThickness = view.findViewById(R.id.val3_ThiRock);
        rockPicture = view.findViewById(R.id.val3_PicRock);
        timeUnbedded = view.findViewById(R.id.val3_TimUnBed);
        treeUnbedded = view.findViewById(R.id.val3_TreUnBed);
        dipUnbedded = view.findViewById(R.id.val3_DipUnBed);
        depthUnbedded = view.findViewById(R.id.val3_DepUnBed);
        typeStrippedRock = view.findViewById(R.id.val3_TyStrpRock);
        slopeTopElevation = view.findViewById(R.id.val3_SloTopEle);
        futureTension = view.findViewById(R.id.val3_FutTen);
        depthGroundwater = view.findViewById(R.id.val3_DepGwater);
        outflowGroundwater = view.findViewById(R.id.val3_OutGwater);
        typeSupplyGroundwater = view.findViewById(R.id.val3_TySupGwater);
        volumeCollapse = view.findViewById(R.id.val3_VoCollapse);
        thickness = view.findViewById(R.id.val3_Thickness);
        scale = view.findViewById(R.id.val3_Scale);
        futureTension1 = view.findViewById(R.id.val3_FutTen1);
        indirectLoss = view.findViewById(R.id.val3_IndLoss);


        // Each watcher is built with the same EditText it is attached to, and afterTextChanged
        // uses that pairing to choose its branch. Passing a different view here would send the
        // text to the wrong registry field, or to none. Any setText on these views fires the
        // watcher, not only typing.
        slopeType.addTextChangedListener(new FieldTextWatcher(slopeType));
        collapseType.addTextChangedListener(new FieldTextWatcher(collapseType));
        slopeHeightMax.addTextChangedListener(new FieldTextWatcher(slopeHeightMax));
        slopeHeightMin.addTextChangedListener(new FieldTextWatcher(slopeHeightMin));
        slopeWidth.addTextChangedListener(new FieldTextWatcher(slopeWidth));
        slopeAngleMax.addTextChangedListener(new FieldTextWatcher(slopeAngleMax));
        slopeAngleMin.addTextChangedListener(new FieldTextWatcher(slopeAngleMin));
        slopeDirection.addTextChangedListener(new FieldTextWatcher(slopeDirection));
        slopeFootElevation.addTextChangedListener(new FieldTextWatcher(slopeFootElevation));
        microLandform.addTextChangedListener(new FieldTextWatcher(microLandform));
        rockLayer.addTextChangedListener(new FieldTextWatcher(rockLayer));
        treeLayer.addTextChangedListener(new FieldTextWatcher(treeLayer));
        dipLayer.addTextChangedListener(new FieldTextWatcher(dipLayer));
        fractureRockNumber.addTextChangedListener(new FieldTextWatcher(fractureRockNumber));
        slopeStructureType.addTextChangedListener(new FieldTextWatcher(slopeStructureType));
        soilName.addTextChangedListener(new FieldTextWatcher(soilName));
        compactSoil.addTextChangedListener(new FieldTextWatcher(compactSoil));
        unbeddedLithology.addTextChangedListener(new FieldTextWatcher(unbeddedLithology));
        slopeTopLandUse.addTextChangedListener(new FieldTextWatcher(slopeTopLandUse));
        slopeBottomLandUse.addTextChangedListener(new FieldTextWatcher(slopeBottomLandUse));
        distanceBuildingTop.addTextChangedListener(new FieldTextWatcher(distanceBuildingTop));
        distanceBuildingBottom.addTextChangedListener(new FieldTextWatcher(distanceBuildingBottom));
        collapseLocation.addTextChangedListener(new FieldTextWatcher(collapseLocation));
        collapseWidth.addTextChangedListener(new FieldTextWatcher(collapseWidth));
        mayBeUnstable.addTextChangedListener(new FieldTextWatcher(mayBeUnstable));
        currentlyStable.addTextChangedListener(new FieldTextWatcher(currentlyStable));
        bodyLength.addTextChangedListener(new FieldTextWatcher(bodyLength));
        bodyWidth.addTextChangedListener(new FieldTextWatcher(bodyWidth));
        bodyThickness.addTextChangedListener(new FieldTextWatcher(bodyThickness));
        bodyVolume.addTextChangedListener(new FieldTextWatcher(bodyVolume));
        bodySlope.addTextChangedListener(new FieldTextWatcher(bodySlope));
        bodySlopeDirection.addTextChangedListener(new FieldTextWatcher(bodySlopeDirection));
        rankScale.addTextChangedListener(new FieldTextWatcher(rankScale));
        bodyForm.addTextChangedListener(new FieldTextWatcher(bodyForm));
        bodyStability.addTextChangedListener(new FieldTextWatcher(bodyStability));
        mayBeUnstableSecond.addTextChangedListener(new FieldTextWatcher(mayBeUnstableSecond));
        currentlyStableSecond.addTextChangedListener(new FieldTextWatcher(currentlyStableSecond));
        reachDevelopment.addTextChangedListener(new FieldTextWatcher(reachDevelopment));
        indirectDisasterLoss.addTextChangedListener(new FieldTextWatcher(indirectDisasterLoss));
        threatBelonging.addTextChangedListener(new FieldTextWatcher(threatBelonging));
        rankDange.addTextChangedListener(new FieldTextWatcher(rankDange));
        suggestedMonitoring.addTextChangedListener(new FieldTextWatcher(suggestedMonitoring));
        suggestedPrevention.addTextChangedListener(new FieldTextWatcher(suggestedPrevention));
        // fieldNumber's watcher writes HazardFieldRegistry.spareField.
        fieldNumber.addTextChangedListener(new FieldTextWatcher(fieldNumber));
        treeConStrength1.addTextChangedListener(new FieldTextWatcher(treeConStrength1));
        dipConstruction1.addTextChangedListener(new FieldTextWatcher(dipConstruction1));
        treeConStrength2.addTextChangedListener(new FieldTextWatcher(treeConStrength2));
        dipConstruction2.addTextChangedListener(new FieldTextWatcher(dipConstruction2));
        treeConStrength3.addTextChangedListener(new FieldTextWatcher(treeConStrength3));
        dipConstruction3.addTextChangedListener(new FieldTextWatcher(dipConstruction3));
        typeConStrength1.addTextChangedListener(new FieldTextWatcher(typeConStrength1));
        lengthConstruction1.addTextChangedListener(new FieldTextWatcher(lengthConstruction1));
        distanceConstruction1.addTextChangedListener(new FieldTextWatcher(distanceConstruction1));
        typeConStrength2.addTextChangedListener(new FieldTextWatcher(typeConStrength2));
        lengthConstruction2.addTextChangedListener(new FieldTextWatcher(lengthConstruction2));
        distanceConstruction2.addTextChangedListener(new FieldTextWatcher(distanceConstruction2));
        typeConStrength3.addTextChangedListener(new FieldTextWatcher(typeConStrength3));
        lengthConstruction3.addTextChangedListener(new FieldTextWatcher(lengthConstruction3));
        distanceConstruction3.addTextChangedListener(new FieldTextWatcher(distanceConstruction3));
        depthFullWeathering.addTextChangedListener(new FieldTextWatcher(depthFullWeathering));
        depthUnloadFracture.addTextChangedListener(new FieldTextWatcher(depthUnloadFracture));
        consolidatedSoil.addTextChangedListener(new FieldTextWatcher(consolidatedSoil));
        ageLayer.addTextChangedListener(new FieldTextWatcher(ageLayer));
        ruinedRoad.addTextChangedListener(new FieldTextWatcher(ruinedRoad));
        ruinedCanal.addTextChangedListener(new FieldTextWatcher(ruinedCanal));
        harmOther.addTextChangedListener(new FieldTextWatcher(harmOther));
        frequencyCollapse.addTextChangedListener(new FieldTextWatcher(frequencyCollapse));
        structurePlace.addTextChangedListener(new FieldTextWatcher(structurePlace));
        earthquakeIntensity.addTextChangedListener(new FieldTextWatcher(earthquakeIntensity));
        // The deformation watchers are registered in the same group order as their lookups. Order
        // has no effect on behaviour, because each watcher only reacts to its own view.
        deformationName1.addTextChangedListener(new FieldTextWatcher(deformationName1));
        parallelPullCrack1.addTextChangedListener(new FieldTextWatcher(parallelPullCrack1));
        featurePullCrack1.addTextChangedListener(new FieldTextWatcher(featurePullCrack1));
        yearPullCrack1.addTextChangedListener(new FieldTextWatcher(yearPullCrack1));
        parallelCutCrack2.addTextChangedListener(new FieldTextWatcher(parallelCutCrack2));
        featureCutCrack2.addTextChangedListener(new FieldTextWatcher(featureCutCrack2));
        yearCutCrack2.addTextChangedListener(new FieldTextWatcher(yearCutCrack2));
        parallelGroundUplift3.addTextChangedListener(new FieldTextWatcher(parallelGroundUplift3));
        featureGroundUplift3.addTextChangedListener(new FieldTextWatcher(featureGroundUplift3));
        yearGroundUplift3.addTextChangedListener(new FieldTextWatcher(yearGroundUplift3));
        parallelGroundSettlement4.addTextChangedListener(new FieldTextWatcher(parallelGroundSettlement4));
        featureGroundSettlement4.addTextChangedListener(new FieldTextWatcher(featureGroundSettlement4));
        yearGroundSettlement4.addTextChangedListener(new FieldTextWatcher(yearGroundSettlement4));
        parallelPeelDown5.addTextChangedListener(new FieldTextWatcher(parallelPeelDown5));
        featurePeelDown5.addTextChangedListener(new FieldTextWatcher(featurePeelDown5));
        yearPeelDown5.addTextChangedListener(new FieldTextWatcher(yearPeelDown5));
        parallelTreeSkew6.addTextChangedListener(new FieldTextWatcher(parallelTreeSkew6));
        featureTreeSkew6.addTextChangedListener(new FieldTextWatcher(featureTreeSkew6));
        yearTreeSkew6.addTextChangedListener(new FieldTextWatcher(yearTreeSkew6));
        parallelBuildingMorph7.addTextChangedListener(new FieldTextWatcher(parallelBuildingMorph7));
        featureBuildingMorph7.addTextChangedListener(new FieldTextWatcher(featureBuildingMorph7));
        yearBuildingMorph7.addTextChangedListener(new FieldTextWatcher(yearBuildingMorph7));
        parallelWaterSeparation8.addTextChangedListener(new FieldTextWatcher(parallelWaterSeparation8));
        featureWaterSeparation8.addTextChangedListener(new FieldTextWatcher(featureWaterSeparation8));
        yearWaterSeparation8.addTextChangedListener(new FieldTextWatcher(yearWaterSeparation8));
        typeGroundwater.addTextChangedListener(new FieldTextWatcher(typeGroundwater));
        averageRainfall.addTextChangedListener(new FieldTextWatcher(averageRainfall));
        dayMaxRainfall.addTextChangedListener(new FieldTextWatcher(dayMaxRainfall));
        hourMaxRainfall.addTextChangedListener(new FieldTextWatcher(hourMaxRainfall));
        floodLevel.addTextChangedListener(new FieldTextWatcher(floodLevel));
        lowWaterLevel.addTextChangedListener(new FieldTextWatcher(lowWaterLevel));
        relativePositionRiver.addTextChangedListener(new FieldTextWatcher(relativePositionRiver));
        rockThickness.addTextChangedListener(new FieldTextWatcher(rockThickness));
        rockPicture.addTextChangedListener(new FieldTextWatcher(rockPicture));
        timeUnbedded.addTextChangedListener(new FieldTextWatcher(timeUnbedded));
        treeUnbedded.addTextChangedListener(new FieldTextWatcher(treeUnbedded));
        dipUnbedded.addTextChangedListener(new FieldTextWatcher(dipUnbedded));
        depthUnbedded.addTextChangedListener(new FieldTextWatcher(depthUnbedded));
        typeStrippedRock.addTextChangedListener(new FieldTextWatcher(typeStrippedRock));
        slopeTopElevation.addTextChangedListener(new FieldTextWatcher(slopeTopElevation));
        futureTension.addTextChangedListener(new FieldTextWatcher(futureTension));
        depthGroundwater.addTextChangedListener(new FieldTextWatcher(depthGroundwater));
        outflowGroundwater.addTextChangedListener(new FieldTextWatcher(outflowGroundwater));
        typeSupplyGroundwater.addTextChangedListener(new FieldTextWatcher(typeSupplyGroundwater));
        volumeCollapse.addTextChangedListener(new FieldTextWatcher(volumeCollapse));
        thickness.addTextChangedListener(new FieldTextWatcher(thickness));
        scale.addTextChangedListener(new FieldTextWatcher(scale));
        futureTension1.addTextChangedListener(new FieldTextWatcher(futureTension1));
        // This is the last registration. An input declared and looked up but not registered here
        // would show text on screen that never reaches the registry.
        indirectLoss.addTextChangedListener(new FieldTextWatcher(indirectLoss));

        // The button id btnBtkaigan must exist in dc_bengta. A null result would make
        // setOnClickListener throw before the view is returned.
        toggleButton = view.findViewById(R.id.btnBtkaigan);
        // The anonymous listener reads and writes the fragment's collapsed and collapseTable
        // fields directly, so it always acts on the table of the latest inflated layout.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before the branch runs, so the branch handles the new state.
                // Starting from FALSE, the first click makes it true and hides the table, and the
                // second click makes it false and shows it again.
                collapsed = !collapsed;
                // GONE removes the table from layout, so the space it used is freed; INVISIBLE
                // would keep that space blank. The button label is then set to the text offered
                // for expanding.
                if (collapsed) {
                    // 折叠内容
                    collapseTable.setVisibility(View.GONE);
                    ((Button) v).setText("展开崩塌界面...");
                } else {
                    // 展开内容
                    ((Button) v).setText("隐藏崩塌界面");
                    // In this branch the label changes before the table becomes visible again.
                    // Both happen in the same click callback, so the user sees no step in between.
                    collapseTable.setVisibility(View.VISIBLE);
                }
            }
        });
        // The returned view already has its inputs bound and watched, so edits made right after
        // display are copied to the registry.
        return view;
    }

    /**
     * FieldTextWatcher is a non-static inner class, so each instance holds a reference to this
     * fragment and reads its current view fields at call time. One instance is created per
     * EditText. After the view is created again, watchers left on the discarded views match none
     * of the reassigned fields and write nothing.
     */
    public class FieldTextWatcher implements TextWatcher {

        /**
         * editText is the view this watcher was attached to. It is compared by reference, not by
         * content or id.
         */
        private EditText editText;

        public FieldTextWatcher(EditText editText) {
            // The constructor only stores the view. The watcher does nothing until it is
            // registered with addTextChangedListener on that same view.
            this.editText = editText;
        }

        /**
         * This stays empty because TextWatcher requires the method. The text before the change is
         * never needed; only the final content is copied.
         */
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                      int after) {

        }

        /**
         * This stays empty because copying happens in afterTextChanged. Copying here would
         * duplicate that write on every change.
         */
        @Override
        public void onTextChanged(CharSequence str, int start, int before, int count) {
        }

        /**
         * The branches are separate ifs, not else-ifs, so every comparison runs on each change. At
         * most one can match, because each field holds a different view. The text is read through
         * the matched field's getText, which is the same Editable as edt, then trimmed: "  3.5 "
         * is stored as "3.5", and clearing an input or leaving only spaces stores "", not null.
         */
        @Override
        public void afterTextChanged(Editable edt) {
            // Every branch has the same shape: match the view by reference, then assign its
            // trimmed text to one static field of HazardFieldRegistry. The registry is only
            // updated when the user changes text, so it is not filled when the fragment first
            // appears.
            if (editText == slopeType) {
                HazardFieldRegistry.tySlope = slopeType.getText().toString().trim();
            }
            if (editText == collapseType) {
                HazardFieldRegistry.tyCollapse = collapseType.getText().toString().trim();
            }
            // The max and min inputs write their registry fields independently. Entering 10 in max
            // and 20 in min stores "10" and "20" unchanged, with no swap or check.
            if (editText == slopeHeightMax) {
                HazardFieldRegistry.heiSlopeMax = slopeHeightMax.getText().toString().trim();
            }
            if (editText == slopeHeightMin) {
                HazardFieldRegistry.heiSlopeMin = slopeHeightMin.getText().toString().trim();
            }
            if (editText == slopeWidth) {
                HazardFieldRegistry.widSlope = slopeWidth.getText().toString().trim();
            }
            // The angle branches behave like the height branches, storing raw trimmed text with no
            // range or number check.
            if (editText == slopeAngleMax) {
                HazardFieldRegistry.degSlopeMax = slopeAngleMax.getText().toString().trim();
            }
            if (editText == slopeAngleMin) {
                HazardFieldRegistry.degSlopeMin = slopeAngleMin.getText().toString().trim();
            }
            if (editText == slopeDirection) {
                HazardFieldRegistry.dirSlope = slopeDirection.getText().toString().trim();
            }
            if (editText == slopeFootElevation) {
                HazardFieldRegistry.sloFooEle = slopeFootElevation.getText().toString().trim();
            }
            if (editText == microLandform) {
                HazardFieldRegistry.micLandform = microLandform.getText().toString().trim();
            }
            if (editText == rockLayer) {
                HazardFieldRegistry.rocLayer = rockLayer.getText().toString().trim();
            }
            if (editText == treeLayer) {
                HazardFieldRegistry.treLayer = treeLayer.getText().toString().trim();
            }
            if (editText == dipLayer) {
                HazardFieldRegistry.dipLayer = dipLayer.getText().toString().trim();
            }
            // fractureRockNumber is kept as text too. An entry such as "12a" is stored as typed,
            // so any numeric parsing happens wherever the registry value is read.
            if (editText == fractureRockNumber) {
                HazardFieldRegistry.fraRockNum = fractureRockNumber.getText().toString().trim();
            }
            if (editText == slopeStructureType) {
                HazardFieldRegistry.tyStrSlope = slopeStructureType.getText().toString().trim();
            }
            if (editText == soilName) {
                HazardFieldRegistry.soilName = soilName.getText().toString().trim();
            }
            if (editText == compactSoil) {
                HazardFieldRegistry.compactSoil = compactSoil.getText().toString().trim();
            }
            if (editText == unbeddedLithology) {
                HazardFieldRegistry.litUnBed = unbeddedLithology.getText().toString().trim();
            }
            if (editText == slopeTopLandUse) {
                HazardFieldRegistry.slopeTopLanduse = slopeTopLandUse.getText().toString().trim();
            }
            if (editText == slopeBottomLandUse) {
                HazardFieldRegistry.slopeBottomLanduse = slopeBottomLandUse.getText().toString().trim();
            }
            if (editText == distanceBuildingTop) {
                HazardFieldRegistry.disBuildTop = distanceBuildingTop.getText().toString().trim();
            }
            if (editText == distanceBuildingBottom) {
                HazardFieldRegistry.disBuildBottom = distanceBuildingBottom.getText().toString().trim();
            }
            if (editText == collapseLocation) {
                HazardFieldRegistry.locCollapse = collapseLocation.getText().toString().trim();
            }
            if (editText == collapseWidth) {
                HazardFieldRegistry.widCollapse = collapseWidth.getText().toString().trim();
            }
            // mayBeUnstable writes mayUnstable only; its numbered partner is handled separately in
            // the branch for mayBeUnstableSecond.
            if (editText == mayBeUnstable) {
                HazardFieldRegistry.mayUnstable = mayBeUnstable.getText().toString().trim();
            }
            if (editText == currentlyStable) {
                HazardFieldRegistry.curStable = currentlyStable.getText().toString().trim();
            }
            if (editText == bodyLength) {
                HazardFieldRegistry.lengBody = bodyLength.getText().toString().trim();
            }
            if (editText == bodyWidth) {
                HazardFieldRegistry.widthBody = bodyWidth.getText().toString().trim();
            }
            if (editText == bodyThickness) {
                HazardFieldRegistry.thickBody = bodyThickness.getText().toString().trim();
            }
            if (editText == bodyVolume) {
                HazardFieldRegistry.volBody = bodyVolume.getText().toString().trim();
            }
            if (editText == bodySlope) {
                HazardFieldRegistry.slopeBody = bodySlope.getText().toString().trim();
            }
            if (editText == bodySlopeDirection) {
                HazardFieldRegistry.dirSlopeBody = bodySlopeDirection.getText().toString().trim();
            }
            if (editText == rankScale) {
                HazardFieldRegistry.rankScale = rankScale.getText().toString().trim();
            }
            if (editText == bodyForm) {
                HazardFieldRegistry.formBody = bodyForm.getText().toString().trim();
            }
            if (editText == bodyStability) {
                HazardFieldRegistry.stabBody = bodyStability.getText().toString().trim();
            }
            // mayBeUnstableSecond writes mayUnstable1, and currentlyStableSecond below writes
            // curStable1, so the two pairs never overwrite each other.
            if (editText == mayBeUnstableSecond) {
                HazardFieldRegistry.mayUnstable1 = mayBeUnstableSecond.getText().toString().trim();
            }
            if (editText == currentlyStableSecond) {
                HazardFieldRegistry.curStable1 = currentlyStableSecond.getText().toString().trim();
            }
            if (editText == reachDevelopment) {
                HazardFieldRegistry.reachDevel = reachDevelopment.getText().toString().trim();
            }
            if (editText == indirectDisasterLoss) {
                HazardFieldRegistry.indDisLoss = indirectDisasterLoss.getText().toString().trim();
            }
            if (editText == threatBelonging) {
                HazardFieldRegistry.thrBelong = threatBelonging.getText().toString().trim();
            }
            if (editText == rankDange) {
                HazardFieldRegistry.rankDange = rankDange.getText().toString().trim();
            }
            if (editText == suggestedMonitoring) {
                HazardFieldRegistry.sugMonitor = suggestedMonitoring.getText().toString().trim();
            }
            if (editText == suggestedPrevention) {
                HazardFieldRegistry.sugPrevent = suggestedPrevention.getText().toString().trim();
            }
            // This branch is where fieldNumber's text ends up in spareField.
            if (editText == fieldNumber) {
                HazardFieldRegistry.spareField = fieldNumber.getText().toString().trim();
            }
            // The three numbered sets below each write to registry fields with the matching suffix
            // 1, 2 or 3. A mismatched suffix in a new branch would silently overwrite another
            // set's value.
            if (editText == treeConStrength1) {
                HazardFieldRegistry.treConStr1 = treeConStrength1.getText().toString().trim();
            }
            if (editText == dipConstruction1) {
                HazardFieldRegistry.dipConstr1 = dipConstruction1.getText().toString().trim();
            }
            if (editText == treeConStrength2) {
                HazardFieldRegistry.treConStr2 = treeConStrength2.getText().toString().trim();
            }
            if (editText == dipConstruction2) {
                HazardFieldRegistry.dipConstr2 = dipConstruction2.getText().toString().trim();
            }
            if (editText == treeConStrength3) {
                HazardFieldRegistry.treConStr3 = treeConStrength3.getText().toString().trim();
            }
            if (editText == dipConstruction3) {
                HazardFieldRegistry.dipConstr3 = dipConstruction3.getText().toString().trim();
            }
            // The second family of numbered sets follows the same scheme, with three inputs per
            // number and registry fields named with the same suffix.
            if (editText == typeConStrength1) {
                HazardFieldRegistry.tyConStr1 = typeConStrength1.getText().toString().trim();
            }
            if (editText == lengthConstruction1) {
                HazardFieldRegistry.lenConstr1 = lengthConstruction1.getText().toString().trim();
            }
            if (editText == distanceConstruction1) {
                HazardFieldRegistry.disConstr1 = distanceConstruction1.getText().toString().trim();
            }
            if (editText == typeConStrength2) {
                HazardFieldRegistry.tyConStr2 = typeConStrength2.getText().toString().trim();
            }
            if (editText == lengthConstruction2) {
                HazardFieldRegistry.lenConstr2 = lengthConstruction2.getText().toString().trim();
            }
            if (editText == distanceConstruction2) {
                HazardFieldRegistry.disConstr2 = distanceConstruction2.getText().toString().trim();
            }
            if (editText == typeConStrength3) {
                HazardFieldRegistry.tyConStr3 = typeConStrength3.getText().toString().trim();
            }
            if (editText == lengthConstruction3) {
                HazardFieldRegistry.lenConstr3 = lengthConstruction3.getText().toString().trim();
            }
            if (editText == distanceConstruction3) {
                HazardFieldRegistry.disConstr3 = distanceConstruction3.getText().toString().trim();
            }
            // From here the branches return to single inputs, each mapped to one registry field,
            // with the same trim-and-assign step.
            if (editText == depthFullWeathering) {
                HazardFieldRegistry.depFulWea = depthFullWeathering.getText().toString().trim();
            }
            if (editText == depthUnloadFracture) {
                HazardFieldRegistry.depUloFra = depthUnloadFracture.getText().toString().trim();
            }
            if (editText == consolidatedSoil) {
                HazardFieldRegistry.consSoil = consolidatedSoil.getText().toString().trim();
            }
            if (editText == ageLayer) {
                HazardFieldRegistry.ageLayer = ageLayer.getText().toString().trim();
            }
            if (editText == ruinedRoad) {
                HazardFieldRegistry.ruinRoad = ruinedRoad.getText().toString().trim();
            }
            if (editText == ruinedCanal) {
                HazardFieldRegistry.ruinCanal = ruinedCanal.getText().toString().trim();
            }
            if (editText == harmOther) {
                HazardFieldRegistry.harmElse = harmOther.getText().toString().trim();
            }
            if (editText == frequencyCollapse) {
                HazardFieldRegistry.freCollapse = frequencyCollapse.getText().toString().trim();
            }
            if (editText == structurePlace) {
                HazardFieldRegistry.strPlace = structurePlace.getText().toString().trim();
            }
            if (editText == earthquakeIntensity) {
                HazardFieldRegistry.eaqIntensity = earthquakeIntensity.getText().toString().trim();
            }
            // Only group 1 has a name input; groups 2 to 8 store just the parallel, feature and
            // year values.
            if (editText == deformationName1) {
                HazardFieldRegistry.nameDeform1 = deformationName1.getText().toString().trim();
            }
            // Each deformation group writes three registry fields that share its number suffix.
            // For example, typing " 2019 " into yearPullCrack1 stores "2019" in yeaPulCrack1.
            if (editText == parallelPullCrack1) {
                HazardFieldRegistry.parPulCrack1 = parallelPullCrack1.getText().toString().trim();
            }
            if (editText == featurePullCrack1) {
                HazardFieldRegistry.feaPulCrack1 = featurePullCrack1.getText().toString().trim();
            }
            if (editText == yearPullCrack1) {
                HazardFieldRegistry.yeaPulCrack1 = yearPullCrack1.getText().toString().trim();
            }
            if (editText == parallelCutCrack2) {
                HazardFieldRegistry.parCutCrack2 = parallelCutCrack2.getText().toString().trim();
            }
            if (editText == featureCutCrack2) {
                HazardFieldRegistry.feaCutCrack2 = featureCutCrack2.getText().toString().trim();
            }
            if (editText == yearCutCrack2) {
                HazardFieldRegistry.yeaCutCrack2 = yearCutCrack2.getText().toString().trim();
            }
            if (editText == parallelGroundUplift3) {
                HazardFieldRegistry.parGroUpl3 = parallelGroundUplift3.getText().toString().trim();
            }
            if (editText == featureGroundUplift3) {
                HazardFieldRegistry.feaGroUpl3 = featureGroundUplift3.getText().toString().trim();
            }
            if (editText == yearGroundUplift3) {
                HazardFieldRegistry.yeaGroUpl3 = yearGroundUplift3.getText().toString().trim();
            }
            // Group 4 follows the same three-field pattern as the groups before and after it.
            if (editText == parallelGroundSettlement4) {
                HazardFieldRegistry.parGroSet4 = parallelGroundSettlement4.getText().toString().trim();
            }
            if (editText == featureGroundSettlement4) {
                HazardFieldRegistry.feaGroSet4 = featureGroundSettlement4.getText().toString().trim();
            }
            if (editText == yearGroundSettlement4) {
                HazardFieldRegistry.yeaGroSet4 = yearGroundSettlement4.getText().toString().trim();
            }
            if (editText == parallelPeelDown5) {
                HazardFieldRegistry.parPelDown5 = parallelPeelDown5.getText().toString().trim();
            }
            if (editText == featurePeelDown5) {
                HazardFieldRegistry.feaPelDown5 = featurePeelDown5.getText().toString().trim();
            }
            if (editText == yearPeelDown5) {
                HazardFieldRegistry.yeaPelDown5 = yearPeelDown5.getText().toString().trim();
            }
            if (editText == parallelTreeSkew6) {
                HazardFieldRegistry.parTreeSkew6 = parallelTreeSkew6.getText().toString().trim();
            }
            if (editText == featureTreeSkew6) {
                HazardFieldRegistry.feaTreeSkew6 = featureTreeSkew6.getText().toString().trim();
            }
            if (editText == yearTreeSkew6) {
                HazardFieldRegistry.yeaTreeSkew6 = yearTreeSkew6.getText().toString().trim();
            }
            if (editText == parallelBuildingMorph7) {
                HazardFieldRegistry.parBuiMor7 = parallelBuildingMorph7.getText().toString().trim();
            }
            if (editText == featureBuildingMorph7) {
                HazardFieldRegistry.feaBuiMor7 = featureBuildingMorph7.getText().toString().trim();
            }
            if (editText == yearBuildingMorph7) {
                HazardFieldRegistry.yeaBuiMor7 = yearBuildingMorph7.getText().toString().trim();
            }
            // Group 8 is the last deformation group; a group 9 would need a field, a lookup, a
            // registration and three new branches.
            if (editText == parallelWaterSeparation8) {
                HazardFieldRegistry.parWatSep8 = parallelWaterSeparation8.getText().toString().trim();
            }
            if (editText == featureWaterSeparation8) {
                HazardFieldRegistry.feaWatSep8 = featureWaterSeparation8.getText().toString().trim();
            }
            if (editText == yearWaterSeparation8) {
                HazardFieldRegistry.yeaWatSep8 = yearWaterSeparation8.getText().toString().trim();
            }
            // The groundwater and rainfall inputs that follow are stored as plain trimmed text,
            // like the rest, with no unit handling.
            if (editText == typeGroundwater) {
                HazardFieldRegistry.tyGwater = typeGroundwater.getText().toString().trim();
            }
            if (editText == averageRainfall) {
                HazardFieldRegistry.aveRainf = averageRainfall.getText().toString().trim();
            }
            if (editText == dayMaxRainfall) {
                HazardFieldRegistry.dayMaxRainf = dayMaxRainfall.getText().toString().trim();
            }
            if (editText == hourMaxRainfall) {
                HazardFieldRegistry.houMaxRainf = hourMaxRainfall.getText().toString().trim();
            }
            // floodLevel's text is stored in particularFloLevel; reading a registry field named
            // after the view id would miss it.
            if (editText == floodLevel) {
                HazardFieldRegistry.particularFloLevel = floodLevel.getText().toString().trim();
            }
            if (editText == lowWaterLevel) {
                HazardFieldRegistry.lowLevel = lowWaterLevel.getText().toString().trim();
            }
            if (editText == relativePositionRiver) {
                HazardFieldRegistry.relPosRiver = relativePositionRiver.getText().toString().trim();
            }
            if (editText == rockThickness) {
                HazardFieldRegistry.thiRock = rockThickness.getText().toString().trim();
            }
            // rockPicture is an EditText like the others, so what is stored is whatever text the
            // user enters in it.
            if (editText == rockPicture) {
                HazardFieldRegistry.picRock = rockPicture.getText().toString().trim();
            }
            if (editText == timeUnbedded) {
                HazardFieldRegistry.timUnBed = timeUnbedded.getText().toString().trim();
            }
            if (editText == treeUnbedded) {
                HazardFieldRegistry.treUnBed = treeUnbedded.getText().toString().trim();
            }
            if (editText == dipUnbedded) {
                HazardFieldRegistry.dipUnBed = dipUnbedded.getText().toString().trim();
            }
            if (editText == depthUnbedded) {
                HazardFieldRegistry.depUnBed = depthUnbedded.getText().toString().trim();
            }
            if (editText == typeStrippedRock) {
                HazardFieldRegistry.tyStrpRock = typeStrippedRock.getText().toString().trim();
            }
            // slopeTopElevation is stored independently of slopeFootElevation; no difference
            // between the two is computed here.
            if (editText == slopeTopElevation) {
                HazardFieldRegistry.sloTopEle = slopeTopElevation.getText().toString().trim();
            }
            // futureTension writes futTen; futureTension1 further down writes futTen1, so the two
            // inputs keep separate values.
            if (editText == futureTension) {
                HazardFieldRegistry.futTen = futureTension.getText().toString().trim();
            }
            if (editText == depthGroundwater) {
                HazardFieldRegistry.depGwater = depthGroundwater.getText().toString().trim();
            }
            if (editText == outflowGroundwater) {
                HazardFieldRegistry.outGwater = outflowGroundwater.getText().toString().trim();
            }
            if (editText == typeSupplyGroundwater) {
                HazardFieldRegistry.tySupGwater = typeSupplyGroundwater.getText().toString().trim();
            }
            // volumeCollapse is stored separately from bodyVolume; nothing links or compares the
            // two inputs.
            if (editText == volumeCollapse) {
                HazardFieldRegistry.voCollapse = volumeCollapse.getText().toString().trim();
            }
            // The Java field and the registry field share the name thickness, but the match is
            // still by view reference, so the branch depends on the field pointing at the current
            // view.
            if (editText == thickness) {
                HazardFieldRegistry.thickness = thickness.getText().toString().trim();
            }
            // scale follows the same rule as thickness: the same name on both sides, matched by
            // reference.
            if (editText == scale) {
                HazardFieldRegistry.scale = scale.getText().toString().trim();
            }
            if (editText == futureTension1) {
                HazardFieldRegistry.futTen1 = futureTension1.getText().toString().trim();
            }
            if (editText == indirectLoss) {
                // This is the last branch. A view that matches none of the comparisons above, such
                // as an input from a discarded layout, falls through with no registry write.
                HazardFieldRegistry.indLoss = indirectLoss.getText().toString().trim();
            }
        }
    }
}
