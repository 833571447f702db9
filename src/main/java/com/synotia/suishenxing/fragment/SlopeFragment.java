/*
 * Builds the slope survey form from a layout, lets one button hide or show the whole form table,
 * and copies every edit of each text field, trimmed, into a static field of GeoHazardFields2 with
 * the same name. onCreateView inflates the layout and finds the button, the table and each
 * EditText by id, then stores them in instance fields. It then attaches one SlopeTextWatcher to
 * each EditText. Each watcher keeps a reference to its own widget. On every change it compares
 * that widget by reference with the fragment's fields and writes the text of the one that matches.
 * In the code shown, those static fields are the only place the entered values are sent, so a
 * reader of them sees the latest trimmed text of each field edited or set since the watchers were
 * attached.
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

import app.fields.GeoHazardFields2;

/**
 * A platform fragment (android.app.Fragment) whose only override here is onCreateView. The widget
 * references are package-private instance fields, so the inner watcher class can read them when
 * text changes.
 */
public class SlopeFragment extends Fragment {

    /**
     * The button that flips tableHidden. Its caption alternates between two fixed labels, one for
     * each state, and is rewritten on every click.
     */
    Button toggleSlopeButton;

    /**
     * The table that holds the form rows. The button only switches it between GONE and VISIBLE and
     * never removes it, so its EditTexts keep their text while hidden.
     */
    TableLayout slopeTable;
    /**
     * True while slopeTable is GONE. It is a boxed Boolean, but it is set to false both here and
     * in onCreateView before any click can happen, so the negation in onClick never unboxes a
     * null.
     */
    Boolean tableHidden = false;
    /**
     * Widget references filled in onCreateView. Each name is also the name of the GeoHazardFields2
     * static that afterTextChanged writes for it. They stay null until onCreateView has run, and a
     * watcher can recognise its widget only through these references.
     */
    EditText typeSlope, slopeFootElevation, microLandform, useLand, maxSlopeHeight, maxSlopeLength, maxSlopeWidth, slopeDegree, slopeDirection, slopeSection, rockLayer, treeLayer, layerDip, fractureRockNumber, slopeStructureType, soilName, soilCompactness, unstableBedLithology, unstableBedDepth, mayBeUnstable, threatCategory, dangerRank, suggestedMonitoring, suggestedPrevention, fieldNumber, constructionType1, treeConstruction1, dipConstruction1, lengthConstruction1, distanceConstruction1, constructionType2, treeConstruction2, dipConstruction2, lengthConstruction2, distanceConstruction2, constructionType3, treeConstruction3, dipConstruction3, lengthConstruction3, distanceConstruction3, fullWeatheringDepth, unloadingFractureDepth, consolidatedSoil, unstableBedTime, unstableBedTrend, unstableBedDip, groundwaterDepth, groundwaterOutflow, groundwaterSupplyType;
    /**
     * Eight groups of three fields (parallel, feature, year), numbered 1 to 8 by their suffix.
     * Each group is looked up, watched and copied in this same order further down.
     */
    EditText parallelPullCrack1, featurePullCrack1, yearPullCrack1;
    EditText parallelCutCrack2, featureCutCrack2, yearCutCrack2;
    EditText parallelGroundUplift3, featureGroundUplift3, yearGroundUplift3;
    EditText parallelGroundSettlement4, featureGroundSettlement4, yearGroundSettlement4;
    EditText parallelPelagicDown5, featurePelagicDown5, yearPelagicDown5;
    EditText parallelTreeSkew6, featureTreeSkew6, yearTreeSkew6;
    EditText parallelBuildingMorphology7, featureBuildingMorphology7, yearBuildingMorphology7;
    EditText parallelWaterSeparation8, featureWaterSeparation8, yearWaterSeparation8;

    /**
     * Further form fields, handled exactly like those above: one lookup, one watcher and one copy
     * branch each.
     */
    EditText layerAge, structurePlace, earthquakeIntensity, groundwaterType, averageRainfall, dailyMaxRainfall, hourlyMaxRainfall, floodLevel, lowWaterLevel, relativePositionRiver, maxThickness, rockThickness, stripRockType, rockPicture, currentStability, futureTension, roadRuin, canalRuin, otherHarm;
    /**
     * Declared on its own line but treated like the rest; it is the last field looked up, watched
     * and copied.
     */
    EditText slopeTopElevation;

    /**
     * Called by the framework to build this fragment's UI. Each call reassigns every widget field
     * to the widgets of the newly inflated view, so the fields always refer to the latest view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to container itself.
        // Attaching it here as well would give the view a parent before that add, and adding a
        // view that already has a parent fails.
        View view = inflater.inflate(R.layout.dc_xiepo, container, false);
        // If an id is missing from the layout, findViewById returns null. A null button fails at
        // setOnClickListener straight away, while a null table fails only at the first click.
        slopeTable = (TableLayout) view.findViewById(R.id.tablexiepo);
        // The cast assumes the view behind this id is a Button; the click handler below casts the
        // clicked view to Button again.
        toggleSlopeButton = (Button) view.findViewById(R.id.btnxiepokaigan);
        // A freshly inflated table is visible, so the flag starts over to match it.
        tableHidden = false;
        // The listener reads and writes the fragment's fields rather than locals, so the hidden
        // state carries over from one click to the next.
        toggleSlopeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped first, then the code acts on the new value. First click:
                // false becomes true and the table hides. Second click: true becomes false and it
                // shows again.
                tableHidden = !tableHidden;
                if(tableHidden) {
                    // GONE rather than INVISIBLE, so the hidden table also gives up its space in
                    // the parent layout.
                    slopeTable.setVisibility(View.GONE);
                    // This view parameter shadows the inflated view above and is the clicked
                    // widget, which is toggleSlopeButton, so the cast matches the Button looked up
                    // in onCreateView.
                    Button b = (Button) view;
                    b.setText("展开斜坡界面...");
                } else {
                    // The showing branch changes the caption before the visibility, and the hiding
                    // branch does the reverse. The two calls touch different widgets, so the order
                    // has no effect on the result.
                    Button b = (Button) view;
                    b.setText("隐藏斜坡界面");
                    slopeTable.setVisibility(View.VISIBLE);
                }
            }
        });

        // Every lookup from here on must find an EditText in dc_xiepo. A null result is not caught
        // here; it surfaces when addTextChangedListener is called on the same field and throws
        // NullPointerException.
        typeSlope = (EditText) view.findViewById(R.id.val1_TypeSlope);
        slopeFootElevation = (EditText) view.findViewById(R.id.val1_SloFooEle);
        microLandform = (EditText) view.findViewById(R.id.val1_MicLandform);
        useLand = (EditText) view.findViewById(R.id.val1_UseLand);
        maxSlopeHeight = (EditText) view.findViewById(R.id.val1_MaxHeiSlope);
        maxSlopeLength = (EditText) view.findViewById(R.id.val1_MaxLenSlope);
        maxSlopeWidth = (EditText) view.findViewById(R.id.val1_MaxWidSlope);
        slopeDegree = (EditText) view.findViewById(R.id.val1_DegSlope);
        slopeDirection = (EditText) view.findViewById(R.id.val1_DirSlope);
        slopeSection = (EditText) view.findViewById(R.id.val1_SecForSlope);
        rockLayer = (EditText) view.findViewById(R.id.val1_RocLayer);
        treeLayer = (EditText) view.findViewById(R.id.val1_TreLayer);
        layerDip = (EditText) view.findViewById(R.id.val1_DipLayer);
        fractureRockNumber = (EditText) view.findViewById(R.id.val1_FraRockNum);
        slopeStructureType = (EditText) view.findViewById(R.id.val1_TyStrSlope);
        soilName = (EditText) view.findViewById(R.id.val1_SoilName);
        soilCompactness = (EditText) view.findViewById(R.id.val1_CompactSoil);
        unstableBedLithology = (EditText) view.findViewById(R.id.val1_LitUnBed);
        unstableBedDepth = (EditText) view.findViewById(R.id.val1_DepUnBed);
        mayBeUnstable = (EditText) view.findViewById(R.id.val1_MayUnstable);
        threatCategory = (EditText) view.findViewById(R.id.val1_ThrBelong);
        dangerRank = (EditText) view.findViewById(R.id.val1_RankDange);
        suggestedMonitoring = (EditText) view.findViewById(R.id.val1_SugMonitor);
        suggestedPrevention = (EditText) view.findViewById(R.id.val1_SugPrevent);
        fieldNumber = (EditText) view.findViewById(R.id.val1_FidldNO);
        // Three construction groups of five fields each (type, tree, dip, length, distance), told
        // apart by the suffixes 1 to 3.
        constructionType1 = (EditText) view.findViewById(R.id.val1_TyConStr1);
        treeConstruction1 = (EditText) view.findViewById(R.id.val1_TreConStr1);
        dipConstruction1 = (EditText) view.findViewById(R.id.val1_DipConstr1);
        lengthConstruction1 = (EditText) view.findViewById(R.id.val1_LenConstr1);
        distanceConstruction1 = (EditText) view.findViewById(R.id.val1_DisConstr1);
        constructionType2 = (EditText) view.findViewById(R.id.val1_TyConStr2);
        treeConstruction2 = (EditText) view.findViewById(R.id.val1_TreConStr2);
        dipConstruction2 = (EditText) view.findViewById(R.id.val1_DipConstr2);
        lengthConstruction2 = (EditText) view.findViewById(R.id.val1_LenConstr2);
        distanceConstruction2 = (EditText) view.findViewById(R.id.val1_DisConstr2);
        constructionType3 = (EditText) view.findViewById(R.id.val1_TyConStr3);
        treeConstruction3 = (EditText) view.findViewById(R.id.val1_TreConStr3);
        dipConstruction3 = (EditText) view.findViewById(R.id.val1_DipConstr3);
        lengthConstruction3 = (EditText) view.findViewById(R.id.val1_LenConstr3);
        distanceConstruction3 = (EditText) view.findViewById(R.id.val1_DisConstr3);
        // Weathering, fracture, soil, unstable-bed and groundwater fields complete the group
        // declared on the long first declaration line.
        fullWeatheringDepth = (EditText) view.findViewById(R.id.val1_DepFulWea);
        unloadingFractureDepth = (EditText) view.findViewById(R.id.val1_DepUloFra);
        consolidatedSoil = (EditText) view.findViewById(R.id.val1_ConsSoil);
        unstableBedTime = (EditText) view.findViewById(R.id.val1_TimUnBed);
        unstableBedTrend = (EditText) view.findViewById(R.id.val1_TreUnBed);
        unstableBedDip = (EditText) view.findViewById(R.id.val1_DipUnBed);
        groundwaterDepth = (EditText) view.findViewById(R.id.val1_DepGwater);
        groundwaterOutflow = (EditText) view.findViewById(R.id.val1_OutGwater);
        groundwaterSupplyType = (EditText) view.findViewById(R.id.val1_TySupGwater);
        // The eight numbered triples start here, in the same order as their declaration lines,
        // with parallel, feature and year looked up for each number in turn.
        parallelPullCrack1 = (EditText) view.findViewById(R.id.val1_ParPulCrack1);
        featurePullCrack1 = (EditText) view.findViewById(R.id.val1_FeaPulCrack1);
        yearPullCrack1 = (EditText) view.findViewById(R.id.val1_YeaPulCrack1);
        parallelCutCrack2 = (EditText) view.findViewById(R.id.val1_ParCutCrack2);
        featureCutCrack2 = (EditText) view.findViewById(R.id.val1_FeaCutCrack2);
        yearCutCrack2 = (EditText) view.findViewById(R.id.val1_YeaCutCrack2);
        parallelGroundUplift3 = (EditText) view.findViewById(R.id.val1_ParGroUpl3);
        featureGroundUplift3 = (EditText) view.findViewById(R.id.val1_FeaGroUpl3);
        yearGroundUplift3 = (EditText) view.findViewById(R.id.val1_YeaGroUpl3);
        parallelGroundSettlement4 = (EditText) view.findViewById(R.id.val1_ParGroSet4);
        featureGroundSettlement4 = (EditText) view.findViewById(R.id.val1_FeaGroSet4);
        yearGroundSettlement4 = (EditText) view.findViewById(R.id.val1_YeaGroSet4);
        parallelPelagicDown5 = (EditText) view.findViewById(R.id.val1_ParPelDown5);
        featurePelagicDown5 = (EditText) view.findViewById(R.id.val1_FeaPelDown5);
        yearPelagicDown5 = (EditText) view.findViewById(R.id.val1_YeaPelDown5);
        parallelTreeSkew6 = (EditText) view.findViewById(R.id.val1_ParTreeSkew6);
        featureTreeSkew6 = (EditText) view.findViewById(R.id.val1_FeaTreeSkew6);
        yearTreeSkew6 = (EditText) view.findViewById(R.id.val1_YeaTreeSkew6);
        parallelBuildingMorphology7 = (EditText) view.findViewById(R.id.val1_ParBuiMor7);
        featureBuildingMorphology7 = (EditText) view.findViewById(R.id.val1_FeaBuiMor7);
        yearBuildingMorphology7 = (EditText) view.findViewById(R.id.val1_YeaBuiMor7);
        parallelWaterSeparation8 = (EditText) view.findViewById(R.id.val1_ParWatSep8);
        featureWaterSeparation8 = (EditText) view.findViewById(R.id.val1_FeaWatSep8);
        yearWaterSeparation8 = (EditText) view.findViewById(R.id.val1_YeaWatSep8);
        // Lookups for the fields declared on the last two declaration lines, in the same order as
        // they are declared.
        layerAge = (EditText) view.findViewById(R.id.val1_AgeLayer);
        structurePlace = (EditText) view.findViewById(R.id.val1_StrPlace);
        earthquakeIntensity = (EditText) view.findViewById(R.id.val1_EaqIntensity);
        groundwaterType = (EditText) view.findViewById(R.id.val1_TyGwater);
        averageRainfall = (EditText) view.findViewById(R.id.val1_AveRainf);
        dailyMaxRainfall = (EditText) view.findViewById(R.id.val1_DayMaxRainf);
        hourlyMaxRainfall = (EditText) view.findViewById(R.id.val1_HouMaxRainf);
        floodLevel = (EditText) view.findViewById(R.id.val1_FloLevel);
        lowWaterLevel = (EditText) view.findViewById(R.id.val1_LowLevel);
        relativePositionRiver = (EditText) view.findViewById(R.id.val1_RelPosRiver);
        maxThickness = (EditText) view.findViewById(R.id.val1_MaxThickness);
        rockThickness = (EditText) view.findViewById(R.id.val1_ThiRock);
        stripRockType = (EditText) view.findViewById(R.id.val1_TyStrpRock);
        rockPicture = (EditText) view.findViewById(R.id.val1_PicRock);
        currentStability = (EditText) view.findViewById(R.id.val1_CurStable);
        futureTension = (EditText) view.findViewById(R.id.val1_FutTen);
        roadRuin = (EditText) view.findViewById(R.id.val1_RuinRoad);
        canalRuin = (EditText) view.findViewById(R.id.val1_RuinCanal);
        otherHarm = (EditText) view.findViewById(R.id.val1_Harmelse);
        // The last lookup. Every field must be assigned before the watchers below are attached: a
        // watcher compares against these fields when text changes, and a null field can never
        // match.
        slopeTopElevation = (EditText) view.findViewById(R.id.val1_SloTopEle);

        // One new watcher per field, each bound to its own EditText. Adding a form field takes
        // four matching steps: declare it, look it up, attach a watcher here, and add a branch in
        // afterTextChanged. Without the branch, the watcher still runs but stores nothing.
        typeSlope.addTextChangedListener(new SlopeTextWatcher(typeSlope));
        slopeFootElevation.addTextChangedListener(new SlopeTextWatcher(slopeFootElevation));
        microLandform.addTextChangedListener(new SlopeTextWatcher(microLandform));
        useLand.addTextChangedListener(new SlopeTextWatcher(useLand));
        maxSlopeHeight.addTextChangedListener(new SlopeTextWatcher(maxSlopeHeight));
        maxSlopeLength.addTextChangedListener(new SlopeTextWatcher(maxSlopeLength));
        maxSlopeWidth.addTextChangedListener(new SlopeTextWatcher(maxSlopeWidth));
        slopeDegree.addTextChangedListener(new SlopeTextWatcher(slopeDegree));
        slopeDirection.addTextChangedListener(new SlopeTextWatcher(slopeDirection));
        slopeSection.addTextChangedListener(new SlopeTextWatcher(slopeSection));
        rockLayer.addTextChangedListener(new SlopeTextWatcher(rockLayer));
        treeLayer.addTextChangedListener(new SlopeTextWatcher(treeLayer));
        layerDip.addTextChangedListener(new SlopeTextWatcher(layerDip));
        fractureRockNumber.addTextChangedListener(new SlopeTextWatcher(fractureRockNumber));
        slopeStructureType.addTextChangedListener(new SlopeTextWatcher(slopeStructureType));
        soilName.addTextChangedListener(new SlopeTextWatcher(soilName));
        soilCompactness.addTextChangedListener(new SlopeTextWatcher(soilCompactness));
        unstableBedLithology.addTextChangedListener(new SlopeTextWatcher(unstableBedLithology));
        unstableBedDepth.addTextChangedListener(new SlopeTextWatcher(unstableBedDepth));
        mayBeUnstable.addTextChangedListener(new SlopeTextWatcher(mayBeUnstable));
        threatCategory.addTextChangedListener(new SlopeTextWatcher(threatCategory));
        dangerRank.addTextChangedListener(new SlopeTextWatcher(dangerRank));
        suggestedMonitoring.addTextChangedListener(new SlopeTextWatcher(suggestedMonitoring));
        suggestedPrevention.addTextChangedListener(new SlopeTextWatcher(suggestedPrevention));
        fieldNumber.addTextChangedListener(new SlopeTextWatcher(fieldNumber));
        // Watchers for construction group 1; groups 2 and 3 follow with the same five fields.
        constructionType1.addTextChangedListener(new SlopeTextWatcher(constructionType1));
        treeConstruction1.addTextChangedListener(new SlopeTextWatcher(treeConstruction1));
        dipConstruction1.addTextChangedListener(new SlopeTextWatcher(dipConstruction1));
        lengthConstruction1.addTextChangedListener(new SlopeTextWatcher(lengthConstruction1));
        distanceConstruction1.addTextChangedListener(new SlopeTextWatcher(distanceConstruction1));
        constructionType2.addTextChangedListener(new SlopeTextWatcher(constructionType2));
        treeConstruction2.addTextChangedListener(new SlopeTextWatcher(treeConstruction2));
        dipConstruction2.addTextChangedListener(new SlopeTextWatcher(dipConstruction2));
        lengthConstruction2.addTextChangedListener(new SlopeTextWatcher(lengthConstruction2));
        distanceConstruction2.addTextChangedListener(new SlopeTextWatcher(distanceConstruction2));
        constructionType3.addTextChangedListener(new SlopeTextWatcher(constructionType3));
        treeConstruction3.addTextChangedListener(new SlopeTextWatcher(treeConstruction3));
        dipConstruction3.addTextChangedListener(new SlopeTextWatcher(dipConstruction3));
        lengthConstruction3.addTextChangedListener(new SlopeTextWatcher(lengthConstruction3));
        distanceConstruction3.addTextChangedListener(new SlopeTextWatcher(distanceConstruction3));
        fullWeatheringDepth.addTextChangedListener(new SlopeTextWatcher(fullWeatheringDepth));
        unloadingFractureDepth.addTextChangedListener(new SlopeTextWatcher(unloadingFractureDepth));
        consolidatedSoil.addTextChangedListener(new SlopeTextWatcher(consolidatedSoil));
        unstableBedTime.addTextChangedListener(new SlopeTextWatcher(unstableBedTime));
        unstableBedTrend.addTextChangedListener(new SlopeTextWatcher(unstableBedTrend));
        unstableBedDip.addTextChangedListener(new SlopeTextWatcher(unstableBedDip));
        groundwaterDepth.addTextChangedListener(new SlopeTextWatcher(groundwaterDepth));
        groundwaterOutflow.addTextChangedListener(new SlopeTextWatcher(groundwaterOutflow));
        groundwaterSupplyType.addTextChangedListener(new SlopeTextWatcher(groundwaterSupplyType));
        // Watchers for the numbered triples. Their order does not matter, since each watcher
        // reacts only to changes in its own widget.
        parallelPullCrack1.addTextChangedListener(new SlopeTextWatcher(parallelPullCrack1));
        featurePullCrack1.addTextChangedListener(new SlopeTextWatcher(featurePullCrack1));
        yearPullCrack1.addTextChangedListener(new SlopeTextWatcher(yearPullCrack1));
        parallelCutCrack2.addTextChangedListener(new SlopeTextWatcher(parallelCutCrack2));
        featureCutCrack2.addTextChangedListener(new SlopeTextWatcher(featureCutCrack2));
        yearCutCrack2.addTextChangedListener(new SlopeTextWatcher(yearCutCrack2));
        parallelGroundUplift3.addTextChangedListener(new SlopeTextWatcher(parallelGroundUplift3));
        featureGroundUplift3.addTextChangedListener(new SlopeTextWatcher(featureGroundUplift3));
        yearGroundUplift3.addTextChangedListener(new SlopeTextWatcher(yearGroundUplift3));
        parallelGroundSettlement4.addTextChangedListener(new SlopeTextWatcher(parallelGroundSettlement4));
        featureGroundSettlement4.addTextChangedListener(new SlopeTextWatcher(featureGroundSettlement4));
        yearGroundSettlement4.addTextChangedListener(new SlopeTextWatcher(yearGroundSettlement4));
        parallelPelagicDown5.addTextChangedListener(new SlopeTextWatcher(parallelPelagicDown5));
        featurePelagicDown5.addTextChangedListener(new SlopeTextWatcher(featurePelagicDown5));
        yearPelagicDown5.addTextChangedListener(new SlopeTextWatcher(yearPelagicDown5));
        parallelTreeSkew6.addTextChangedListener(new SlopeTextWatcher(parallelTreeSkew6));
        featureTreeSkew6.addTextChangedListener(new SlopeTextWatcher(featureTreeSkew6));
        yearTreeSkew6.addTextChangedListener(new SlopeTextWatcher(yearTreeSkew6));
        parallelBuildingMorphology7.addTextChangedListener(new SlopeTextWatcher(parallelBuildingMorphology7));
        featureBuildingMorphology7.addTextChangedListener(new SlopeTextWatcher(featureBuildingMorphology7));
        yearBuildingMorphology7.addTextChangedListener(new SlopeTextWatcher(yearBuildingMorphology7));
        parallelWaterSeparation8.addTextChangedListener(new SlopeTextWatcher(parallelWaterSeparation8));
        featureWaterSeparation8.addTextChangedListener(new SlopeTextWatcher(featureWaterSeparation8));
        yearWaterSeparation8.addTextChangedListener(new SlopeTextWatcher(yearWaterSeparation8));
        // Watchers for the remaining fields, in the order they were looked up.
        layerAge.addTextChangedListener(new SlopeTextWatcher(layerAge));
        structurePlace.addTextChangedListener(new SlopeTextWatcher(structurePlace));
        earthquakeIntensity.addTextChangedListener(new SlopeTextWatcher(earthquakeIntensity));
        groundwaterType.addTextChangedListener(new SlopeTextWatcher(groundwaterType));
        averageRainfall.addTextChangedListener(new SlopeTextWatcher(averageRainfall));
        dailyMaxRainfall.addTextChangedListener(new SlopeTextWatcher(dailyMaxRainfall));
        hourlyMaxRainfall.addTextChangedListener(new SlopeTextWatcher(hourlyMaxRainfall));
        floodLevel.addTextChangedListener(new SlopeTextWatcher(floodLevel));
        lowWaterLevel.addTextChangedListener(new SlopeTextWatcher(lowWaterLevel));
        relativePositionRiver.addTextChangedListener(new SlopeTextWatcher(relativePositionRiver));
        maxThickness.addTextChangedListener(new SlopeTextWatcher(maxThickness));
        rockThickness.addTextChangedListener(new SlopeTextWatcher(rockThickness));
        stripRockType.addTextChangedListener(new SlopeTextWatcher(stripRockType));
        rockPicture.addTextChangedListener(new SlopeTextWatcher(rockPicture));
        currentStability.addTextChangedListener(new SlopeTextWatcher(currentStability));
        futureTension.addTextChangedListener(new SlopeTextWatcher(futureTension));
        roadRuin.addTextChangedListener(new SlopeTextWatcher(roadRuin));
        canalRuin.addTextChangedListener(new SlopeTextWatcher(canalRuin));
        otherHarm.addTextChangedListener(new SlopeTextWatcher(otherHarm));
        // Attached last. From here on, any edit to these widgets runs afterTextChanged and updates
        // GeoHazardFields2, including a later setText from code, since setText also notifies text
        // watchers.
        slopeTopElevation.addTextChangedListener(new SlopeTextWatcher(slopeTopElevation));

        // The inflated root is returned without being added to container; the framework attaches
        // it.
        return view;
    }

    /**
     * A non-static inner class, so afterTextChanged can read the fragment's current widget fields.
     * onCreateView creates a separate instance for every EditText; none is shared between widgets.
     */
    public class SlopeTextWatcher implements TextWatcher {

        /**
         * The widget this watcher was attached to. It is compared by identity, not by text or id,
         * against the fragment's fields.
         */
        private EditText editText;

        /**
         * The caller passes the same EditText the watcher is then added to. That pairing is what
         * makes the identity check in afterTextChanged pick the branch for the widget that
         * actually changed.
         */
        public SlopeTextWatcher(EditText editText) {
            this.editText = editText;
        }

        /**
         * Required by TextWatcher; nothing is recorded before a change.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Also required by the interface. Copying is left to afterTextChanged, which runs once the
         * new text is in place.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Runs after each change, such as a typed or deleted character, and copies the whole
         * current text rather than just the change, so the static field holds the latest full
         * value. trim drops leading and trailing spaces and control characters: typing " 12.5 "
         * stores "12.5", and clearing the field stores an empty string, not null.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // These are independent ifs, each comparing references. As long as every field holds a
            // different widget, at most one branch runs per call. A watcher whose widget matches
            // no field changes nothing. The text is read from the field, which is the same widget
            // as editText whenever the branch runs.
            if(editText == typeSlope) {
                GeoHazardFields2.typeSlope = typeSlope.getText().toString().trim();
            }
            if(editText == slopeFootElevation) {
                GeoHazardFields2.slopeFootElevation = slopeFootElevation.getText().toString().trim();
            }
            if(editText == microLandform) {
                GeoHazardFields2.microLandform = microLandform.getText().toString().trim();
            }
            if(editText == useLand) {
                GeoHazardFields2.useLand = useLand.getText().toString().trim();
            }
            if(editText == maxSlopeHeight) {
                GeoHazardFields2.maxSlopeHeight = maxSlopeHeight.getText().toString().trim();
            }
            if(editText == maxSlopeLength) {
                GeoHazardFields2.maxSlopeLength = maxSlopeLength.getText().toString().trim();
            }
            if(editText == maxSlopeWidth) {
                GeoHazardFields2.maxSlopeWidth = maxSlopeWidth.getText().toString().trim();
            }
            if(editText == slopeDegree) {
                GeoHazardFields2.slopeDegree = slopeDegree.getText().toString().trim();
            }
            if(editText == slopeDirection) {
                // Each branch must use the same name in the test, the read and the assignment. The
                // compiler cannot catch a branch that mixes two different names, because all of
                // them are Strings.
                GeoHazardFields2.slopeDirection= slopeDirection.getText().toString().trim();
            }
            if(editText == slopeSection) {
                GeoHazardFields2.slopeSection = slopeSection.getText().toString().trim();
            }
            if(editText == rockLayer) {
                GeoHazardFields2.rockLayer = rockLayer.getText().toString().trim();
            }
            if(editText == treeLayer) {
                GeoHazardFields2.treeLayer = treeLayer.getText().toString().trim();
            }
            if(editText == layerDip) {
                GeoHazardFields2.layerDip = layerDip.getText().toString().trim();
            }
            if(editText == fractureRockNumber) {
                GeoHazardFields2.fractureRockNumber = fractureRockNumber.getText().toString().trim();
            }
            if(editText == slopeStructureType) {
                GeoHazardFields2.slopeStructureType = slopeStructureType.getText().toString().trim();
            }
            if(editText == soilName) {
                GeoHazardFields2.soilName = soilName.getText().toString().trim();
            }
            if(editText == soilCompactness) {
                GeoHazardFields2.soilCompactness = soilCompactness.getText().toString().trim();
            }
            if(editText == unstableBedLithology) {
                GeoHazardFields2.unstableBedLithology = unstableBedLithology.getText().toString().trim();
            }
            if(editText == unstableBedDepth) {
                GeoHazardFields2.unstableBedDepth = unstableBedDepth.getText().toString().trim();
            }
            if(editText == mayBeUnstable) {
                GeoHazardFields2.mayBeUnstable = mayBeUnstable.getText().toString().trim();
            }
            if(editText == threatCategory) {
                GeoHazardFields2.threatCategory = threatCategory.getText().toString().trim();
            }
            if(editText == dangerRank) {
                GeoHazardFields2.dangerRank = dangerRank.getText().toString().trim();
            }
            if(editText == suggestedMonitoring) {
                GeoHazardFields2.suggestedMonitoring = suggestedMonitoring.getText().toString().trim();
            }
            if(editText == suggestedPrevention) {
                GeoHazardFields2.suggestedPrevention = suggestedPrevention.getText().toString().trim();
            }
            if(editText == fieldNumber) {
                GeoHazardFields2.fieldNumber = fieldNumber.getText().toString().trim();
            }
            // Construction group 1. Groups 2 and 3 below repeat the same five assignments with
            // their own suffix, and each static changes only when its own widget changes.
            if(editText == constructionType1) {
                GeoHazardFields2.constructionType1 = constructionType1.getText().toString().trim();
            }
            if(editText == treeConstruction1) {
                GeoHazardFields2.treeConstruction1 = treeConstruction1.getText().toString().trim();
            }
            if(editText == dipConstruction1) {
                GeoHazardFields2.dipConstruction1 = dipConstruction1.getText().toString().trim();
            }
            if(editText == lengthConstruction1) {
                GeoHazardFields2.lengthConstruction1 = lengthConstruction1.getText().toString().trim();
            }
            if(editText == distanceConstruction1) {
                GeoHazardFields2.distanceConstruction1 = distanceConstruction1.getText().toString().trim();
            }
            if(editText == constructionType2) {
                GeoHazardFields2.constructionType2 = constructionType2.getText().toString().trim();
            }
            if(editText == treeConstruction2) {
                GeoHazardFields2.treeConstruction2 = treeConstruction2.getText().toString().trim();
            }
            if(editText == dipConstruction2) {
                GeoHazardFields2.dipConstruction2= dipConstruction2.getText().toString().trim();
            }
            if(editText == lengthConstruction2) {
                GeoHazardFields2.lengthConstruction2 = lengthConstruction2.getText().toString().trim();
            }
            if(editText == distanceConstruction2) {
                GeoHazardFields2.distanceConstruction2 = distanceConstruction2.getText().toString().trim();
            }
            if(editText == constructionType3) {
                GeoHazardFields2.constructionType3 = constructionType3.getText().toString().trim();
            }
            if(editText == treeConstruction3) {
                GeoHazardFields2.treeConstruction3 = treeConstruction3.getText().toString().trim();
            }
            if(editText == dipConstruction3) {
                GeoHazardFields2.dipConstruction3 = dipConstruction3.getText().toString().trim();
            }
            if(editText == lengthConstruction3) {
                GeoHazardFields2.lengthConstruction3 = lengthConstruction3.getText().toString().trim();
            }
            if(editText == distanceConstruction3) {
                GeoHazardFields2.distanceConstruction3 = distanceConstruction3.getText().toString().trim();
            }
            // Depth, soil and unstable-bed values are stored as text like every other field.
            // Nothing here checks that a value is numeric, so any parsing is left to the code that
            // reads GeoHazardFields2.
            if(editText == fullWeatheringDepth) {
                GeoHazardFields2.fullWeatheringDepth = fullWeatheringDepth.getText().toString().trim();
            }
            if(editText == unloadingFractureDepth) {
                GeoHazardFields2.unloadingFractureDepth= unloadingFractureDepth.getText().toString().trim();
            }
            if(editText == consolidatedSoil) {
                GeoHazardFields2.consolidatedSoil = consolidatedSoil.getText().toString().trim();
            }
            if(editText == unstableBedTime) {
                GeoHazardFields2.unstableBedTime = unstableBedTime.getText().toString().trim();
            }
            if(editText == unstableBedTrend) {
                GeoHazardFields2.unstableBedTrend = unstableBedTrend.getText().toString().trim();
            }
            if(editText == unstableBedDip) {
                GeoHazardFields2.unstableBedDip = unstableBedDip.getText().toString().trim();
            }
            if(editText == groundwaterDepth) {
                GeoHazardFields2.groundwaterDepth = groundwaterDepth.getText().toString().trim();
            }
            if(editText == groundwaterOutflow) {
                GeoHazardFields2.groundwaterOutflow = groundwaterOutflow.getText().toString().trim();
            }
            if(editText == groundwaterSupplyType) {
                GeoHazardFields2.groundwaterSupplyType = groundwaterSupplyType.getText().toString().trim();
            }

            // The numbered triples. An edit in one field of a group writes only that field's
            // static and leaves the other two statics of the group unchanged.
            if(editText == parallelPullCrack1) {
                GeoHazardFields2.parallelPullCrack1 = parallelPullCrack1.getText().toString().trim();
            }
            if(editText == featurePullCrack1) {
                GeoHazardFields2.featurePullCrack1= featurePullCrack1.getText().toString().trim();
            }
            if(editText == yearPullCrack1) {
                GeoHazardFields2.yearPullCrack1 = yearPullCrack1.getText().toString().trim();
            }

            // Group 2 follows the same three-way split as group 1: parallel, feature, year.
            if(editText == parallelCutCrack2) {
                GeoHazardFields2.parallelCutCrack2 = parallelCutCrack2.getText().toString().trim();
            }
            if(editText == featureCutCrack2) {
                GeoHazardFields2.featureCutCrack2 = featureCutCrack2.getText().toString().trim();
            }
            if(editText == yearCutCrack2) {
                GeoHazardFields2.yearCutCrack2= yearCutCrack2.getText().toString().trim();
            }

            if(editText == parallelGroundUplift3) {
                GeoHazardFields2.parallelGroundUplift3 = parallelGroundUplift3.getText().toString().trim();
            }
            if(editText == featureGroundUplift3) {
                GeoHazardFields2.featureGroundUplift3 = featureGroundUplift3.getText().toString().trim();
            }
            if(editText == yearGroundUplift3) {
                GeoHazardFields2.yearGroundUplift3 = yearGroundUplift3.getText().toString().trim();
            }

            // Group 4. A year field is stored as typed text, with no date or range check.
            if(editText == parallelGroundSettlement4) {
                GeoHazardFields2.parallelGroundSettlement4 = parallelGroundSettlement4.getText().toString().trim();
            }
            if(editText == featureGroundSettlement4) {
                GeoHazardFields2.featureGroundSettlement4 = featureGroundSettlement4.getText().toString().trim();
            }
            if(editText == yearGroundSettlement4) {
                GeoHazardFields2.yearGroundSettlement4 = yearGroundSettlement4.getText().toString().trim();
            }

            if(editText == parallelPelagicDown5) {
                GeoHazardFields2.parallelPelagicDown5 = parallelPelagicDown5.getText().toString().trim();
            }
            if(editText == featurePelagicDown5) {
                GeoHazardFields2.featurePelagicDown5 = featurePelagicDown5.getText().toString().trim();
            }
            if(editText == yearPelagicDown5) {
                GeoHazardFields2.yearPelagicDown5 = yearPelagicDown5.getText().toString().trim();
            }

            // Group 6; trimming here works the same way as in every other branch.
            if(editText == parallelTreeSkew6) {
                GeoHazardFields2.parallelTreeSkew6 = parallelTreeSkew6.getText().toString().trim();
            }
            if(editText == featureTreeSkew6) {
                GeoHazardFields2.featureTreeSkew6 = featureTreeSkew6.getText().toString().trim();
            }
            if(editText == yearTreeSkew6) {
                GeoHazardFields2.yearTreeSkew6 = yearTreeSkew6.getText().toString().trim();
            }


            if(editText == parallelBuildingMorphology7) {
                GeoHazardFields2.parallelBuildingMorphology7 = parallelBuildingMorphology7.getText().toString().trim();
            }
            if(editText == featureBuildingMorphology7) {
                GeoHazardFields2.featureBuildingMorphology7 = featureBuildingMorphology7.getText().toString().trim();
            }
            if(editText == yearBuildingMorphology7) {
                GeoHazardFields2.yearBuildingMorphology7 = yearBuildingMorphology7.getText().toString().trim();
            }

            // Group 8, the last of the numbered triples; the unnumbered fields follow.
            if(editText == parallelWaterSeparation8) {
                GeoHazardFields2.parallelWaterSeparation8 = parallelWaterSeparation8.getText().toString().trim();
            }
            if(editText == featureWaterSeparation8) {
                GeoHazardFields2.featureWaterSeparation8 = featureWaterSeparation8.getText().toString().trim();
            }
            if(editText == yearWaterSeparation8) {
                GeoHazardFields2.yearWaterSeparation8 = yearWaterSeparation8.getText().toString().trim();
            }

            // The remaining fields, in declaration order. Rainfall and water-level values are kept
            // as trimmed strings, with no unit or range check.
            if(editText == layerAge) {
                GeoHazardFields2.layerAge = layerAge.getText().toString().trim();
            }
            if(editText == structurePlace) {
                GeoHazardFields2.structurePlace = structurePlace.getText().toString().trim();
            }
            if(editText == earthquakeIntensity) {
                GeoHazardFields2.earthquakeIntensity = earthquakeIntensity.getText().toString().trim();
            }
            if(editText == groundwaterType) {
                GeoHazardFields2.groundwaterType = groundwaterType.getText().toString().trim();
            }
            if(editText == averageRainfall) {
                GeoHazardFields2.averageRainfall = averageRainfall.getText().toString().trim();
            }
            if(editText == dailyMaxRainfall) {
                GeoHazardFields2.dailyMaxRainfall = dailyMaxRainfall.getText().toString().trim();
            }
            if(editText == hourlyMaxRainfall) {
                GeoHazardFields2.hourlyMaxRainfall = hourlyMaxRainfall.getText().toString().trim();
            }
            if(editText == floodLevel) {
                GeoHazardFields2.floodLevel = floodLevel.getText().toString().trim();
            }
            if(editText == lowWaterLevel) {
                GeoHazardFields2.lowWaterLevel = lowWaterLevel.getText().toString().trim();
            }
            if(editText == relativePositionRiver) {
                GeoHazardFields2.relativePositionRiver = relativePositionRiver.getText().toString().trim();
            }
            if(editText == maxThickness) {
                GeoHazardFields2.maxThickness = maxThickness.getText().toString().trim();
            }
            if(editText == rockThickness) {
                GeoHazardFields2.rockThickness = rockThickness.getText().toString().trim();
            }
            if(editText == stripRockType) {
                GeoHazardFields2.stripRockType = stripRockType.getText().toString().trim();
            }
            if(editText == rockPicture) {
                // A free-text field like the others; only its trimmed text is stored, whatever it
                // contains.
                GeoHazardFields2.rockPicture= rockPicture.getText().toString().trim();
            }
            if(editText == currentStability) {
                GeoHazardFields2.currentStability = currentStability.getText().toString().trim();
            }
            if(editText == futureTension) {
                GeoHazardFields2.futureTension = futureTension.getText().toString().trim();
            }
            if(editText == roadRuin) {
                GeoHazardFields2.roadRuin = roadRuin.getText().toString().trim();
            }
            if(editText == canalRuin) {
                GeoHazardFields2.canalRuin = canalRuin.getText().toString().trim();
            }
            if(editText == otherHarm) {
                GeoHazardFields2.otherHarm = otherHarm.getText().toString().trim();
            }
            // The final branch, for the field declared on its own line. If neither this nor any
            // earlier branch matched, the call returns with GeoHazardFields2 unchanged.
            if(editText == slopeTopElevation) {
                GeoHazardFields2.slopeTopElevation = slopeTopElevation.getText().toString().trim();
            }
        }
    }
}
