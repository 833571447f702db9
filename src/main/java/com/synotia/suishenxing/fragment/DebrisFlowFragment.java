/*
 * Builds a collapsible survey form of 132 text fields and copies each edit into a static field of
 * DisasterSurveyKeys, so the typed values live outside the fragment. onCreateView inflates the
 * layout and wires a button that hides or shows the table. It then looks up every field by id and
 * gives each field its own FieldWatcher. When a field's text changes, its watcher finds which
 * fragment field it was built for by comparing references. It then stores that field's trimmed
 * text in the DisasterSurveyKeys field of the matching name. The lookups must finish before the
 * watchers are attached, because each watcher gets a field reference and later compares it against
 * these fragment fields.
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

import app.fields.DisasterSurveyKeys;

/**
 * Holds the form widgets as package-private fields so the inner FieldWatcher class can compare
 * against them. The fields are assigned only in onCreateView and are not cleared anywhere in this
 * class, so after each call they refer to the widgets of the most recently inflated view.
 */
public class DebrisFlowFragment extends Fragment {
    /**
     * The container the toggle button collapses. Setting it to View.GONE removes it from layout
     * entirely rather than only hiding it, so anything below it moves up.
     */
    TableLayout table;
    /**
     * Its label is replaced on every click, so the text from the layout shows only until the first
     * press.
     */
    Button toggleButton;
    /**
     * A boxed Boolean that starts false and is flipped at the start of each click, so the first
     * click reads true and collapses the table. It is the only record of the toggle state and is
     * read nowhere but the click handler.
     */
    Boolean collapsed = false;
    /**
     * The fields are declared in the same order used by the lookup block, the watcher block and
     * afterTextChanged. Keeping that order makes the lists easy to compare when a field is added
     * or removed.
     */
    EditText  dbfAcultio, maxEle, minEle, waterName, mriverName, dbfLocation, disDitch, dirFlow;
    EditText tyPower, boulderA, boulderB, boulderC, supWay, supLoca;
    /**
     * Like every other field here, these hold raw text. Nothing in this class parses them as
     * numbers or checks one against another, such as a maximum against its average.
     */
    EditText yeaMaxRainf, yeaAvgRainf, dayMaxRainf, dayAvgRainf, houMaxRainf, houAvgRainf, tenMaxRainf, tenAvgRainf, integrity;
    EditText fanVaria, devTrend, fanLength, fanWidth, angSpread, extruRive, geoStruct, eaqIntensity;
    EditText doLansl, scaleLandsl, doAbstain, scaleAbstain, doAccumul, scaleAccumul;
    EditText forest, shrub, grass, gentleLand, wasteLand, steepLand, buildLand, elseLand;
    EditText nowPrevent, monitor, objectHarm;
    /**
     * This line and the next four declare five rows of the same eleven fields, told apart by the
     * suffix 1 to 5. Each suffixed field writes to the DisasterSurveyKeys field with the same name
     * and suffix.
     */
    EditText hapYear1, doomNum1, lossAnimal1, comRuinHouse1, halfRuinHouse1, comRuinFarm1, halfRuinFarm1, desRoad1, desBridge1, dirLoss1, rankDange1;
    EditText hapYear2, doomNum2, lossAnimal2, comRuinHouse2, halfRuinHouse2, comRuinFarm2, halfRuinFarm2, desRoad2, desBridge2, dirLoss2, rankDange2;
    EditText hapYear3, doomNum3, lossAnimal3, comRuinHouse3, halfRuinHouse3, comRuinFarm3, halfRuinFarm3, desRoad3, desBridge3, dirLoss3, rankDange3;
    EditText hapYear4, doomNum4, lossAnimal4, comRuinHouse4, halfRuinHouse4, comRuinFarm4, halfRuinFarm4, desRoad4, desBridge4, dirLoss4, rankDange4;
    EditText hapYear5, doomNum5, lossAnimal5, comRuinHouse5, halfRuinHouse5, comRuinFarm5, halfRuinFarm5, desRoad5, desBridge5, dirLoss5, rankDange5;
    /**
     * From here on the fields are single values again, not numbered rows.
     */
    EditText breakRate, typeDbf, squareDbf, rankDbf, placeDbf, badGeo, lengRat, sector, verSlope;
    EditText newStruEffect, vegeCov, rushVaria, rocFactor, resLoose, hillSlope, crossSection, avgThickLoose, areaDrain, relHeiDif, bloExtent, easExtent;
    /**
     * fidldNo is the one field whose DisasterSurveyKeys target differs in letter case: it is
     * stored into fidldNO, and its view id is val4_FidldNO.
     */
    EditText devStage, tyDbf, thObject, thrBelong, rankDange, sugMonitor, sugPrevent, fidldNo;

    /**
     * Called by the framework to build the fragment's UI. It returns the inflated view only after
     * all 132 fields have been found and each has a watcher, so every field the user can reach
     * already reports its edits.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is passed so the root gets proper layout parameters. attachToRoot is false
        // because the fragment machinery adds the returned view to the container itself; attaching
        // it here as well would make that second add fail.
        View view = inflater.inflate(R.layout.dc_nishiliu, container, false);

        // Lookups search the freshly inflated view, so every id used below must exist inside
        // dc_nishiliu. A missing id returns null, and the first call on that reference throws a
        // NullPointerException before the view is returned.
        table = view.findViewById(R.id.tablenishiliu);
        toggleButton = view.findViewById(R.id.btnnishiliukaigan);
        // Toggles the visibility of the debris flow table
        toggleButton.setOnClickListener(new View.OnClickListener() {
            // Here the view parameter shadows the outer one and is the clicked view itself. The
            // listener is set only on toggleButton, so the cast to Button always holds.
            @Override
            public void onClick(View view) {
                collapsed = !collapsed;
                // Trace: collapsed starts false. Click 1 sets it true, applies GONE and shows the
                // expand label; click 2 sets it false, shows the hide label and applies VISIBLE.
                // The cycle repeats on every pair of clicks.
                if (collapsed) {
                    // GONE rather than INVISIBLE, so the collapsed table gives its space back to
                    // the surrounding layout.
                    table.setVisibility(View.GONE);
                    ((Button) view).setText("展开泥石流界面...");
                } else {
                    ((Button) view).setText("隐藏泥石流界面");
                    // Restores the table along with the edits it already holds. Hiding does not
                    // clear the fields, so their values in DisasterSurveyKeys are unchanged while
                    // the table is collapsed.
                    table.setVisibility(View.VISIBLE);
                }
            }
        });

        // findViewById is generic here, so assigning to an EditText performs a checked cast. An id
        // that names some other widget type fails with ClassCastException at this point instead of
        // later.
        dbfAcultio = view.findViewById(R.id.val4_DbfAcultio);
        // The elevation-named pair is looked up and stored independently. No ordering between the
        // two values is enforced anywhere in this class.
        maxEle = view.findViewById(R.id.val4_MaxEle);
        minEle = view.findViewById(R.id.val4_MinEle);
        waterName = view.findViewById(R.id.val4_WaterName);
        mriverName = view.findViewById(R.id.val4_MriverName);
        dbfLocation = view.findViewById(R.id.val4_DbfLocation);
        disDitch = view.findViewById(R.id.val4_DisDitch);
        dirFlow = view.findViewById(R.id.val4_DirFlow);
        tyPower = view.findViewById(R.id.val4_TyPower);
        boulderA = view.findViewById(R.id.val4_BoulderA);
        boulderB = view.findViewById(R.id.val4_BoulderB);
        boulderC = view.findViewById(R.id.val4_BoulderC);
        supWay = view.findViewById(R.id.val4_SupWay);
        supLoca = view.findViewById(R.id.val4_SupLoca);
        yeaMaxRainf = view.findViewById(R.id.val4_YeaMaxRainf);
        yeaAvgRainf = view.findViewById(R.id.val4_YeaAvgRainf);
        dayMaxRainf = view.findViewById(R.id.val4_DayMaxRainf);
        dayAvgRainf = view.findViewById(R.id.val4_DayAvgRainf);
        houMaxRainf = view.findViewById(R.id.val4_HouMaxRainf);
        houAvgRainf = view.findViewById(R.id.val4_HouAvgRainf);
        tenMaxRainf = view.findViewById(R.id.val4_TenMaxRainf);
        tenAvgRainf = view.findViewById(R.id.val4_TenAvgRainf);
        integrity = view.findViewById(R.id.val4_Integrity);
        fanVaria = view.findViewById(R.id.val4_FanVaria);
        devTrend = view.findViewById(R.id.val4_DevTrend);
        fanLength = view.findViewById(R.id.val4_FanLength);
        fanWidth = view.findViewById(R.id.val4_FanWidth);
        angSpread = view.findViewById(R.id.val4_AngSpread);
        extruRive = view.findViewById(R.id.val4_ExtruRive);
        geoStruct = view.findViewById(R.id.val4_GeoStruct);
        eaqIntensity = view.findViewById(R.id.val4_EaqIntensity);
        doLansl = view.findViewById(R.id.val4_DoLansl);
        scaleLandsl = view.findViewById(R.id.val4_ScaleLandsl);
        doAbstain = view.findViewById(R.id.val4_DoAbstain);
        scaleAbstain = view.findViewById(R.id.val4_ScaleAbstain);
        doAccumul = view.findViewById(R.id.val4_DoAccumul);
        scaleAccumul = view.findViewById(R.id.val4_ScaleAccumul);
        forest = view.findViewById(R.id.val4_Forest);
        shrub = view.findViewById(R.id.val4_Shrub);
        grass = view.findViewById(R.id.val4_Grass);
        gentleLand = view.findViewById(R.id.val4_GentleLand);
        wasteLand = view.findViewById(R.id.val4_WasteLand);
        steepLand = view.findViewById(R.id.val4_SteepLand);
        buildLand = view.findViewById(R.id.val4_BuildLand);
        elseLand = view.findViewById(R.id.val4_ElseLand);
        nowPrevent = view.findViewById(R.id.val4_NowPrevent);
        monitor = view.findViewById(R.id.val4_Monitor);
        objectHarm = view.findViewById(R.id.val4_ObjectHarm);
        // The five loss rows follow, each listed in the same eleven-field order. The fragment
        // field and the view id share the same numeric suffix, for example val4_HapYear1 into
        // hapYear1.
        hapYear1 = view.findViewById(R.id.val4_HapYear1);
        doomNum1 = view.findViewById(R.id.val4_DoomNum1);
        lossAnimal1 = view.findViewById(R.id.val4_LossAnimal1);
        comRuinHouse1 = view.findViewById(R.id.val4_ComRuinHouse1);
        halfRuinHouse1 = view.findViewById(R.id.val4_HalfRuinHouse1);
        comRuinFarm1 = view.findViewById(R.id.val4_ComRuinFarm1);
        halfRuinFarm1 = view.findViewById(R.id.val4_HalfRuinFarm1);
        desRoad1 = view.findViewById(R.id.val4_DesRoad1);
        desBridge1 = view.findViewById(R.id.val4_DesBridge1);
        dirLoss1 = view.findViewById(R.id.val4_DirLoss1);
        rankDange1 = view.findViewById(R.id.val4_RankDange1);
        // Row 2 starts here. An id typed with the wrong suffix would bind two fields to the same
        // view, and only the branch for the later-assigned field would ever match.
        hapYear2 = view.findViewById(R.id.val4_HapYear2);
        doomNum2 = view.findViewById(R.id.val4_DoomNum2);
        lossAnimal2 = view.findViewById(R.id.val4_LossAnimal2);
        comRuinHouse2 = view.findViewById(R.id.val4_ComRuinHouse2);
        halfRuinHouse2 = view.findViewById(R.id.val4_HalfRuinHouse2);
        comRuinFarm2 = view.findViewById(R.id.val4_ComRuinFarm2);
        halfRuinFarm2 = view.findViewById(R.id.val4_HalfRuinFarm2);
        desRoad2 = view.findViewById(R.id.val4_DesRoad2);
        desBridge2 = view.findViewById(R.id.val4_DesBridge2);
        dirLoss2 = view.findViewById(R.id.val4_DirLoss2);
        rankDange2 = view.findViewById(R.id.val4_RankDange2);
        hapYear3 = view.findViewById(R.id.val4_HapYear3);
        doomNum3 = view.findViewById(R.id.val4_DoomNum3);
        lossAnimal3 = view.findViewById(R.id.val4_LossAnimal3);
        comRuinHouse3 = view.findViewById(R.id.val4_ComRuinHouse3);
        halfRuinHouse3 = view.findViewById(R.id.val4_HalfRuinHouse3);
        comRuinFarm3 = view.findViewById(R.id.val4_ComRuinFarm3);
        halfRuinFarm3 = view.findViewById(R.id.val4_HalfRuinFarm3);
        desRoad3 = view.findViewById(R.id.val4_DesRoad3);
        desBridge3 = view.findViewById(R.id.val4_DesBridge3);
        dirLoss3 = view.findViewById(R.id.val4_DirLoss3);
        rankDange3 = view.findViewById(R.id.val4_RankDange3);
        hapYear4 = view.findViewById(R.id.val4_HapYear4);
        doomNum4 = view.findViewById(R.id.val4_DoomNum4);
        lossAnimal4 = view.findViewById(R.id.val4_LossAnimal4);
        comRuinHouse4 = view.findViewById(R.id.val4_ComRuinHouse4);
        halfRuinHouse4 = view.findViewById(R.id.val4_HalfRuinHouse4);
        comRuinFarm4 = view.findViewById(R.id.val4_ComRuinFarm4);
        halfRuinFarm4 = view.findViewById(R.id.val4_HalfRuinFarm4);
        desRoad4 = view.findViewById(R.id.val4_DesRoad4);
        desBridge4 = view.findViewById(R.id.val4_DesBridge4);
        dirLoss4 = view.findViewById(R.id.val4_DirLoss4);
        rankDange4 = view.findViewById(R.id.val4_RankDange4);
        hapYear5 = view.findViewById(R.id.val4_HapYear5);
        doomNum5 = view.findViewById(R.id.val4_DoomNum5);
        lossAnimal5 = view.findViewById(R.id.val4_LossAnimal5);
        comRuinHouse5 = view.findViewById(R.id.val4_ComRuinHouse5);
        halfRuinHouse5 = view.findViewById(R.id.val4_HalfRuinHouse5);
        comRuinFarm5 = view.findViewById(R.id.val4_ComRuinFarm5);
        halfRuinFarm5 = view.findViewById(R.id.val4_HalfRuinFarm5);
        desRoad5 = view.findViewById(R.id.val4_DesRoad5);
        desBridge5 = view.findViewById(R.id.val4_DesBridge5);
        dirLoss5 = view.findViewById(R.id.val4_DirLoss5);
        rankDange5 = view.findViewById(R.id.val4_RankDange5);
        // Back to single, unnumbered fields after the fifth loss row.
        breakRate = view.findViewById(R.id.val4_BreakRate);
        typeDbf = view.findViewById(R.id.val4_TypeDbf);
        squareDbf = view.findViewById(R.id.val4_SquareDbf);
        rankDbf = view.findViewById(R.id.val4_RankDbf);
        placeDbf = view.findViewById(R.id.val4_PlaceDbf);
        badGeo = view.findViewById(R.id.val4_BadGeo);
        lengRat = view.findViewById(R.id.val4_LengRat);
        sector = view.findViewById(R.id.val4_Sector);
        verSlope = view.findViewById(R.id.val4_VerSlope);
        newStruEffect = view.findViewById(R.id.val4_NewStruEffect);
        vegeCov = view.findViewById(R.id.val4_VegeCov);
        rushVaria = view.findViewById(R.id.val4_RushVaria);
        rocFactor = view.findViewById(R.id.val4_RocFactor);
        resLoose = view.findViewById(R.id.val4_ResLoose);
        hillSlope = view.findViewById(R.id.val4_HillSlope);
        crossSection = view.findViewById(R.id.val4_CrossSection);
        avgThickLoose = view.findViewById(R.id.val4_AvgThickLoose);
        areaDrain = view.findViewById(R.id.val4_AreaDrain);
        relHeiDif = view.findViewById(R.id.val4_RelHeiDif);
        bloExtent = view.findViewById(R.id.val4_BloExtent);
        easExtent = view.findViewById(R.id.val4_EasExtent);
        devStage = view.findViewById(R.id.val4_DevStage);
        tyDbf = view.findViewById(R.id.val4_TyDbf);
        thObject = view.findViewById(R.id.val4_ThObject);
        thrBelong = view.findViewById(R.id.val4_ThrBelong);
        rankDange = view.findViewById(R.id.val4_RankDange);
        sugMonitor = view.findViewById(R.id.val4_SugMonitor);
        sugPrevent = view.findViewById(R.id.val4_SugPrevent);
        // The id ends in NO while the Java field is fidldNo. The view id, the field name and the
        // DisasterSurveyKeys name each spell it differently in case.
        fidldNo = view.findViewById(R.id.val4_FidldNO);

        // Each field gets its own FieldWatcher holding that field's reference. Watchers are
        // attached after inflation, so any text the layout preloads is not copied into
        // DisasterSurveyKeys until it is edited. A later setText from code does fire the watcher
        // like typing does.
        dbfAcultio.addTextChangedListener(new FieldWatcher(dbfAcultio));
        maxEle.addTextChangedListener(new FieldWatcher(maxEle));
        minEle.addTextChangedListener(new FieldWatcher(minEle));
        waterName.addTextChangedListener(new FieldWatcher(waterName));
        mriverName.addTextChangedListener(new FieldWatcher(mriverName));
        dbfLocation.addTextChangedListener(new FieldWatcher(dbfLocation));
        disDitch.addTextChangedListener(new FieldWatcher(disDitch));
        dirFlow.addTextChangedListener(new FieldWatcher(dirFlow));
        tyPower.addTextChangedListener(new FieldWatcher(tyPower));
        boulderA.addTextChangedListener(new FieldWatcher(boulderA));
        boulderB.addTextChangedListener(new FieldWatcher(boulderB));
        boulderC.addTextChangedListener(new FieldWatcher(boulderC));
        supWay.addTextChangedListener(new FieldWatcher(supWay));
        supLoca.addTextChangedListener(new FieldWatcher(supLoca));
        yeaMaxRainf.addTextChangedListener(new FieldWatcher(yeaMaxRainf));
        yeaAvgRainf.addTextChangedListener(new FieldWatcher(yeaAvgRainf));
        dayMaxRainf.addTextChangedListener(new FieldWatcher(dayMaxRainf));
        dayAvgRainf.addTextChangedListener(new FieldWatcher(dayAvgRainf));
        houMaxRainf.addTextChangedListener(new FieldWatcher(houMaxRainf));
        houAvgRainf.addTextChangedListener(new FieldWatcher(houAvgRainf));
        tenMaxRainf.addTextChangedListener(new FieldWatcher(tenMaxRainf));
        tenAvgRainf.addTextChangedListener(new FieldWatcher(tenAvgRainf));
        integrity.addTextChangedListener(new FieldWatcher(integrity));
        fanVaria.addTextChangedListener(new FieldWatcher(fanVaria));
        devTrend.addTextChangedListener(new FieldWatcher(devTrend));
        fanLength.addTextChangedListener(new FieldWatcher(fanLength));
        fanWidth.addTextChangedListener(new FieldWatcher(fanWidth));
        angSpread.addTextChangedListener(new FieldWatcher(angSpread));
        extruRive.addTextChangedListener(new FieldWatcher(extruRive));
        geoStruct.addTextChangedListener(new FieldWatcher(geoStruct));
        eaqIntensity.addTextChangedListener(new FieldWatcher(eaqIntensity));
        doLansl.addTextChangedListener(new FieldWatcher(doLansl));
        scaleLandsl.addTextChangedListener(new FieldWatcher(scaleLandsl));
        doAbstain.addTextChangedListener(new FieldWatcher(doAbstain));
        scaleAbstain.addTextChangedListener(new FieldWatcher(scaleAbstain));
        doAccumul.addTextChangedListener(new FieldWatcher(doAccumul));
        scaleAccumul.addTextChangedListener(new FieldWatcher(scaleAccumul));
        forest.addTextChangedListener(new FieldWatcher(forest));
        shrub.addTextChangedListener(new FieldWatcher(shrub));
        grass.addTextChangedListener(new FieldWatcher(grass));
        gentleLand.addTextChangedListener(new FieldWatcher(gentleLand));
        wasteLand.addTextChangedListener(new FieldWatcher(wasteLand));
        steepLand.addTextChangedListener(new FieldWatcher(steepLand));
        buildLand.addTextChangedListener(new FieldWatcher(buildLand));
        elseLand.addTextChangedListener(new FieldWatcher(elseLand));
        nowPrevent.addTextChangedListener(new FieldWatcher(nowPrevent));
        monitor.addTextChangedListener(new FieldWatcher(monitor));
        objectHarm.addTextChangedListener(new FieldWatcher(objectHarm));
        // Watchers for the five loss rows follow in row order, one per field. No watcher is shared
        // between rows.
        hapYear1.addTextChangedListener(new FieldWatcher(hapYear1));
        doomNum1.addTextChangedListener(new FieldWatcher(doomNum1));
        lossAnimal1.addTextChangedListener(new FieldWatcher(lossAnimal1));
        comRuinHouse1.addTextChangedListener(new FieldWatcher(comRuinHouse1));
        halfRuinHouse1.addTextChangedListener(new FieldWatcher(halfRuinHouse1));
        comRuinFarm1.addTextChangedListener(new FieldWatcher(comRuinFarm1));
        halfRuinFarm1.addTextChangedListener(new FieldWatcher(halfRuinFarm1));
        desRoad1.addTextChangedListener(new FieldWatcher(desRoad1));
        desBridge1.addTextChangedListener(new FieldWatcher(desBridge1));
        dirLoss1.addTextChangedListener(new FieldWatcher(dirLoss1));
        rankDange1.addTextChangedListener(new FieldWatcher(rankDange1));
        hapYear2.addTextChangedListener(new FieldWatcher(hapYear2));
        doomNum2.addTextChangedListener(new FieldWatcher(doomNum2));
        lossAnimal2.addTextChangedListener(new FieldWatcher(lossAnimal2));
        comRuinHouse2.addTextChangedListener(new FieldWatcher(comRuinHouse2));
        halfRuinHouse2.addTextChangedListener(new FieldWatcher(halfRuinHouse2));
        comRuinFarm2.addTextChangedListener(new FieldWatcher(comRuinFarm2));
        halfRuinFarm2.addTextChangedListener(new FieldWatcher(halfRuinFarm2));
        desRoad2.addTextChangedListener(new FieldWatcher(desRoad2));
        desBridge2.addTextChangedListener(new FieldWatcher(desBridge2));
        dirLoss2.addTextChangedListener(new FieldWatcher(dirLoss2));
        rankDange2.addTextChangedListener(new FieldWatcher(rankDange2));
        hapYear3.addTextChangedListener(new FieldWatcher(hapYear3));
        doomNum3.addTextChangedListener(new FieldWatcher(doomNum3));
        lossAnimal3.addTextChangedListener(new FieldWatcher(lossAnimal3));
        comRuinHouse3.addTextChangedListener(new FieldWatcher(comRuinHouse3));
        halfRuinHouse3.addTextChangedListener(new FieldWatcher(halfRuinHouse3));
        comRuinFarm3.addTextChangedListener(new FieldWatcher(comRuinFarm3));
        halfRuinFarm3.addTextChangedListener(new FieldWatcher(halfRuinFarm3));
        desRoad3.addTextChangedListener(new FieldWatcher(desRoad3));
        desBridge3.addTextChangedListener(new FieldWatcher(desBridge3));
        dirLoss3.addTextChangedListener(new FieldWatcher(dirLoss3));
        rankDange3.addTextChangedListener(new FieldWatcher(rankDange3));
        hapYear4.addTextChangedListener(new FieldWatcher(hapYear4));
        doomNum4.addTextChangedListener(new FieldWatcher(doomNum4));
        lossAnimal4.addTextChangedListener(new FieldWatcher(lossAnimal4));
        comRuinHouse4.addTextChangedListener(new FieldWatcher(comRuinHouse4));
        halfRuinHouse4.addTextChangedListener(new FieldWatcher(halfRuinHouse4));
        comRuinFarm4.addTextChangedListener(new FieldWatcher(comRuinFarm4));
        halfRuinFarm4.addTextChangedListener(new FieldWatcher(halfRuinFarm4));
        desRoad4.addTextChangedListener(new FieldWatcher(desRoad4));
        desBridge4.addTextChangedListener(new FieldWatcher(desBridge4));
        dirLoss4.addTextChangedListener(new FieldWatcher(dirLoss4));
        rankDange4.addTextChangedListener(new FieldWatcher(rankDange4));
        hapYear5.addTextChangedListener(new FieldWatcher(hapYear5));
        doomNum5.addTextChangedListener(new FieldWatcher(doomNum5));
        lossAnimal5.addTextChangedListener(new FieldWatcher(lossAnimal5));
        comRuinHouse5.addTextChangedListener(new FieldWatcher(comRuinHouse5));
        halfRuinHouse5.addTextChangedListener(new FieldWatcher(halfRuinHouse5));
        comRuinFarm5.addTextChangedListener(new FieldWatcher(comRuinFarm5));
        halfRuinFarm5.addTextChangedListener(new FieldWatcher(halfRuinFarm5));
        desRoad5.addTextChangedListener(new FieldWatcher(desRoad5));
        desBridge5.addTextChangedListener(new FieldWatcher(desBridge5));
        dirLoss5.addTextChangedListener(new FieldWatcher(dirLoss5));
        rankDange5.addTextChangedListener(new FieldWatcher(rankDange5));
        // Watchers for the trailing single-value fields. Their order must match the declarations
        // only for readability, because matching in afterTextChanged is by reference, not by
        // position.
        breakRate.addTextChangedListener(new FieldWatcher(breakRate));
        typeDbf.addTextChangedListener(new FieldWatcher(typeDbf));
        squareDbf.addTextChangedListener(new FieldWatcher(squareDbf));
        rankDbf.addTextChangedListener(new FieldWatcher(rankDbf));
        placeDbf.addTextChangedListener(new FieldWatcher(placeDbf));
        badGeo.addTextChangedListener(new FieldWatcher(badGeo));
        lengRat.addTextChangedListener(new FieldWatcher(lengRat));
        sector.addTextChangedListener(new FieldWatcher(sector));
        verSlope.addTextChangedListener(new FieldWatcher(verSlope));
        newStruEffect.addTextChangedListener(new FieldWatcher(newStruEffect));
        vegeCov.addTextChangedListener(new FieldWatcher(vegeCov));
        rushVaria.addTextChangedListener(new FieldWatcher(rushVaria));
        rocFactor.addTextChangedListener(new FieldWatcher(rocFactor));
        resLoose.addTextChangedListener(new FieldWatcher(resLoose));
        hillSlope.addTextChangedListener(new FieldWatcher(hillSlope));
        crossSection.addTextChangedListener(new FieldWatcher(crossSection));
        avgThickLoose.addTextChangedListener(new FieldWatcher(avgThickLoose));
        areaDrain.addTextChangedListener(new FieldWatcher(areaDrain));
        relHeiDif.addTextChangedListener(new FieldWatcher(relHeiDif));
        bloExtent.addTextChangedListener(new FieldWatcher(bloExtent));
        easExtent.addTextChangedListener(new FieldWatcher(easExtent));
        devStage.addTextChangedListener(new FieldWatcher(devStage));
        tyDbf.addTextChangedListener(new FieldWatcher(tyDbf));
        thObject.addTextChangedListener(new FieldWatcher(thObject));
        thrBelong.addTextChangedListener(new FieldWatcher(thrBelong));
        rankDange.addTextChangedListener(new FieldWatcher(rankDange));
        sugMonitor.addTextChangedListener(new FieldWatcher(sugMonitor));
        sugPrevent.addTextChangedListener(new FieldWatcher(sugPrevent));
        // The last watcher. After this line every one of the 132 fields copies its edits into the
        // shared static state.
        fidldNo.addTextChangedListener(new FieldWatcher(fidldNo));
        // The returned view becomes the fragment's root. The table starts with whatever visibility
        // the layout gives it, since the code here does not set it.
        return view;
    }

    // Copies the trimmed text of its field into the matching shared survey value
    public class FieldWatcher implements TextWatcher {
        /**
         * The field this watcher serves. It is compared by reference in afterTextChanged, not by
         * id or by content, so two fields holding equal text never get confused.
         */
        private EditText editText;

        /**
         * The constructor must receive one of the fragment's own EditText fields. A reference that
         * equals none of them makes afterTextChanged match no branch and store nothing. As a
         * non-static inner class, each watcher also keeps a reference to its fragment, which it
         * needs to read the fields it compares against.
         */
        public FieldWatcher(EditText editText){
            this.editText=editText;
        }

        /**
         * Required by the TextWatcher interface; nothing needs to happen before the text changes.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        /**
         * Also left empty; copying waits until afterTextChanged, when the Editable holds the final
         * text of the edit.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        /**
         * Runs after every change: each typed character, paste, deletion or programmatic setText.
         * Each call tests all 132 conditions in turn, with no else between them. Given that every
         * id resolves to a different view, exactly one condition matches, and its value overwrites
         * the previous shared value. Example: typing 1 then 2 into maxEle stores "1", then "12";
         * clearing the field stores "". The parameter s is ignored because the text is reread from
         * the field, which holds the same content.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // trim drops leading and trailing characters up to U+0020 but keeps inner spaces. So "
            // 350.5 " is stored as "350.5", and a field holding only spaces stores an empty
            // string. No parsing happens; any other text is stored exactly as typed.
            if(editText==dbfAcultio)DisasterSurveyKeys.dbfAcultio=dbfAcultio.getText().toString().trim();
            if(editText==maxEle)DisasterSurveyKeys.maxEle=maxEle.getText().toString().trim();
            if(editText==minEle)DisasterSurveyKeys.minEle=minEle.getText().toString().trim();
            if(editText==waterName)DisasterSurveyKeys.waterName=waterName.getText().toString().trim();
            if(editText==mriverName)DisasterSurveyKeys.mriverName=mriverName.getText().toString().trim();
            if(editText==dbfLocation)DisasterSurveyKeys.dbfLocation=dbfLocation.getText().toString().trim();
            if(editText==disDitch)DisasterSurveyKeys.disDitch=disDitch.getText().toString().trim();
            if(editText==dirFlow)DisasterSurveyKeys.dirFlow=dirFlow.getText().toString().trim();
            if(editText==tyPower)DisasterSurveyKeys.tyPower=tyPower.getText().toString().trim();
            if(editText==boulderA)DisasterSurveyKeys.boulderA=boulderA.getText().toString().trim();
            if(editText==boulderB)DisasterSurveyKeys.boulderB=boulderB.getText().toString().trim();
            if(editText==boulderC)DisasterSurveyKeys.boulderC=boulderC.getText().toString().trim();
            if(editText==supWay)DisasterSurveyKeys.supWay=supWay.getText().toString().trim();
            if(editText==supLoca)DisasterSurveyKeys.supLoca=supLoca.getText().toString().trim();
            if(editText==yeaMaxRainf)DisasterSurveyKeys.yeaMaxRainf=yeaMaxRainf.getText().toString().trim();
            if(editText==yeaAvgRainf)DisasterSurveyKeys.yeaAvgRainf=yeaAvgRainf.getText().toString().trim();
            if(editText==dayMaxRainf)DisasterSurveyKeys.dayMaxRainf=dayMaxRainf.getText().toString().trim();
            if(editText==dayAvgRainf)DisasterSurveyKeys.dayAvgRainf=dayAvgRainf.getText().toString().trim();
            if(editText==houMaxRainf)DisasterSurveyKeys.houMaxRainf=houMaxRainf.getText().toString().trim();
            if(editText==houAvgRainf)DisasterSurveyKeys.houAvgRainf=houAvgRainf.getText().toString().trim();
            if(editText==tenMaxRainf)DisasterSurveyKeys.tenMaxRainf=tenMaxRainf.getText().toString().trim();
            if(editText==tenAvgRainf)DisasterSurveyKeys.tenAvgRainf=tenAvgRainf.getText().toString().trim();
            if(editText==integrity)DisasterSurveyKeys.integrity=integrity.getText().toString().trim();
            // Each branch reads the text from the same field it compared against. Copying a line
            // and changing only the condition would store the wrong field's text under the new
            // key.
            if(editText==fanVaria)DisasterSurveyKeys.fanVaria=fanVaria.getText().toString().trim();
            if(editText==devTrend)DisasterSurveyKeys.devTrend=devTrend.getText().toString().trim();
            if(editText==fanLength)DisasterSurveyKeys.fanLength=fanLength.getText().toString().trim();
            if(editText==fanWidth)DisasterSurveyKeys.fanWidth=fanWidth.getText().toString().trim();
            if(editText==angSpread)DisasterSurveyKeys.angSpread=angSpread.getText().toString().trim();
            if(editText==extruRive)DisasterSurveyKeys.extruRive=extruRive.getText().toString().trim();
            if(editText==geoStruct)DisasterSurveyKeys.geoStruct=geoStruct.getText().toString().trim();
            if(editText==eaqIntensity)DisasterSurveyKeys.eaqIntensity=eaqIntensity.getText().toString().trim();
            if(editText==doLansl)DisasterSurveyKeys.doLansl=doLansl.getText().toString().trim();
            if(editText==scaleLandsl)DisasterSurveyKeys.scaleLandsl=scaleLandsl.getText().toString().trim();
            if(editText==doAbstain)DisasterSurveyKeys.doAbstain=doAbstain.getText().toString().trim();
            if(editText==scaleAbstain)DisasterSurveyKeys.scaleAbstain=scaleAbstain.getText().toString().trim();
            if(editText==doAccumul)DisasterSurveyKeys.doAccumul=doAccumul.getText().toString().trim();
            if(editText==scaleAccumul)DisasterSurveyKeys.scaleAccumul=scaleAccumul.getText().toString().trim();
            if(editText==forest)DisasterSurveyKeys.forest=forest.getText().toString().trim();
            if(editText==shrub)DisasterSurveyKeys.shrub=shrub.getText().toString().trim();
            if(editText==grass)DisasterSurveyKeys.grass=grass.getText().toString().trim();
            if(editText==gentleLand)DisasterSurveyKeys.gentleLand=gentleLand.getText().toString().trim();
            if(editText==wasteLand)DisasterSurveyKeys.wasteLand=wasteLand.getText().toString().trim();
            if(editText==steepLand)DisasterSurveyKeys.steepLand=steepLand.getText().toString().trim();
            if(editText==buildLand)DisasterSurveyKeys.buildLand=buildLand.getText().toString().trim();
            if(editText==elseLand)DisasterSurveyKeys.elseLand=elseLand.getText().toString().trim();
            if(editText==nowPrevent)DisasterSurveyKeys.nowPrevent=nowPrevent.getText().toString().trim();
            if(editText==monitor)DisasterSurveyKeys.monitor=monitor.getText().toString().trim();
            if(editText==objectHarm)DisasterSurveyKeys.objectHarm=objectHarm.getText().toString().trim();
            // Branches for loss row 1 start here. Rows 2 to 5 below use the same eleven names with
            // their own suffix, each writing only to its own suffixed key.
            if(editText==hapYear1)DisasterSurveyKeys.hapYear1=hapYear1.getText().toString().trim();
            if(editText==doomNum1)DisasterSurveyKeys.doomNum1=doomNum1.getText().toString().trim();
            if(editText==lossAnimal1)DisasterSurveyKeys.lossAnimal1=lossAnimal1.getText().toString().trim();
            if(editText==comRuinHouse1)DisasterSurveyKeys.comRuinHouse1=comRuinHouse1.getText().toString().trim();
            if(editText==halfRuinHouse1)DisasterSurveyKeys.halfRuinHouse1=halfRuinHouse1.getText().toString().trim();
            if(editText==comRuinFarm1)DisasterSurveyKeys.comRuinFarm1=comRuinFarm1.getText().toString().trim();
            if(editText==halfRuinFarm1)DisasterSurveyKeys.halfRuinFarm1=halfRuinFarm1.getText().toString().trim();
            if(editText==desRoad1)DisasterSurveyKeys.desRoad1=desRoad1.getText().toString().trim();
            if(editText==desBridge1)DisasterSurveyKeys.desBridge1=desBridge1.getText().toString().trim();
            if(editText==dirLoss1)DisasterSurveyKeys.dirLoss1=dirLoss1.getText().toString().trim();
            if(editText==rankDange1)DisasterSurveyKeys.rankDange1=rankDange1.getText().toString().trim();
            if(editText==hapYear2)DisasterSurveyKeys.hapYear2=hapYear2.getText().toString().trim();
            if(editText==doomNum2)DisasterSurveyKeys.doomNum2=doomNum2.getText().toString().trim();
            if(editText==lossAnimal2)DisasterSurveyKeys.lossAnimal2=lossAnimal2.getText().toString().trim();
            if(editText==comRuinHouse2)DisasterSurveyKeys.comRuinHouse2=comRuinHouse2.getText().toString().trim();
            if(editText==halfRuinHouse2)DisasterSurveyKeys.halfRuinHouse2=halfRuinHouse2.getText().toString().trim();
            if(editText==comRuinFarm2)DisasterSurveyKeys.comRuinFarm2=comRuinFarm2.getText().toString().trim();
            if(editText==halfRuinFarm2)DisasterSurveyKeys.halfRuinFarm2=halfRuinFarm2.getText().toString().trim();
            if(editText==desRoad2)DisasterSurveyKeys.desRoad2=desRoad2.getText().toString().trim();
            if(editText==desBridge2)DisasterSurveyKeys.desBridge2=desBridge2.getText().toString().trim();
            if(editText==dirLoss2)DisasterSurveyKeys.dirLoss2=dirLoss2.getText().toString().trim();
            if(editText==rankDange2)DisasterSurveyKeys.rankDange2=rankDange2.getText().toString().trim();
            if(editText==hapYear3)DisasterSurveyKeys.hapYear3=hapYear3.getText().toString().trim();
            if(editText==doomNum3)DisasterSurveyKeys.doomNum3=doomNum3.getText().toString().trim();
            if(editText==lossAnimal3)DisasterSurveyKeys.lossAnimal3=lossAnimal3.getText().toString().trim();
            if(editText==comRuinHouse3)DisasterSurveyKeys.comRuinHouse3=comRuinHouse3.getText().toString().trim();
            if(editText==halfRuinHouse3)DisasterSurveyKeys.halfRuinHouse3=halfRuinHouse3.getText().toString().trim();
            if(editText==comRuinFarm3)DisasterSurveyKeys.comRuinFarm3=comRuinFarm3.getText().toString().trim();
            if(editText==halfRuinFarm3)DisasterSurveyKeys.halfRuinFarm3=halfRuinFarm3.getText().toString().trim();
            if(editText==desRoad3)DisasterSurveyKeys.desRoad3=desRoad3.getText().toString().trim();
            if(editText==desBridge3)DisasterSurveyKeys.desBridge3=desBridge3.getText().toString().trim();
            if(editText==dirLoss3)DisasterSurveyKeys.dirLoss3=dirLoss3.getText().toString().trim();
            if(editText==rankDange3)DisasterSurveyKeys.rankDange3=rankDange3.getText().toString().trim();
            if(editText==hapYear4)DisasterSurveyKeys.hapYear4=hapYear4.getText().toString().trim();
            if(editText==doomNum4)DisasterSurveyKeys.doomNum4=doomNum4.getText().toString().trim();
            if(editText==lossAnimal4)DisasterSurveyKeys.lossAnimal4=lossAnimal4.getText().toString().trim();
            if(editText==comRuinHouse4)DisasterSurveyKeys.comRuinHouse4=comRuinHouse4.getText().toString().trim();
            if(editText==halfRuinHouse4)DisasterSurveyKeys.halfRuinHouse4=halfRuinHouse4.getText().toString().trim();
            if(editText==comRuinFarm4)DisasterSurveyKeys.comRuinFarm4=comRuinFarm4.getText().toString().trim();
            if(editText==halfRuinFarm4)DisasterSurveyKeys.halfRuinFarm4=halfRuinFarm4.getText().toString().trim();
            if(editText==desRoad4)DisasterSurveyKeys.desRoad4=desRoad4.getText().toString().trim();
            if(editText==desBridge4)DisasterSurveyKeys.desBridge4=desBridge4.getText().toString().trim();
            if(editText==dirLoss4)DisasterSurveyKeys.dirLoss4=dirLoss4.getText().toString().trim();
            if(editText==rankDange4)DisasterSurveyKeys.rankDange4=rankDange4.getText().toString().trim();
            // Row 5 is the last numbered row. Adding a sixth would need new declarations, lookups,
            // watchers, branches and DisasterSurveyKeys fields for all eleven names.
            if(editText==hapYear5)DisasterSurveyKeys.hapYear5=hapYear5.getText().toString().trim();
            if(editText==doomNum5)DisasterSurveyKeys.doomNum5=doomNum5.getText().toString().trim();
            if(editText==lossAnimal5)DisasterSurveyKeys.lossAnimal5=lossAnimal5.getText().toString().trim();
            if(editText==comRuinHouse5)DisasterSurveyKeys.comRuinHouse5=comRuinHouse5.getText().toString().trim();
            if(editText==halfRuinHouse5)DisasterSurveyKeys.halfRuinHouse5=halfRuinHouse5.getText().toString().trim();
            if(editText==comRuinFarm5)DisasterSurveyKeys.comRuinFarm5=comRuinFarm5.getText().toString().trim();
            if(editText==halfRuinFarm5)DisasterSurveyKeys.halfRuinFarm5=halfRuinFarm5.getText().toString().trim();
            if(editText==desRoad5)DisasterSurveyKeys.desRoad5=desRoad5.getText().toString().trim();
            if(editText==desBridge5)DisasterSurveyKeys.desBridge5=desBridge5.getText().toString().trim();
            if(editText==dirLoss5)DisasterSurveyKeys.dirLoss5=dirLoss5.getText().toString().trim();
            if(editText==rankDange5)DisasterSurveyKeys.rankDange5=rankDange5.getText().toString().trim();
            // Branches for the single-value fields that follow the loss rows.
            if(editText==breakRate)DisasterSurveyKeys.breakRate=breakRate.getText().toString().trim();
            if(editText==typeDbf)DisasterSurveyKeys.typeDbf=typeDbf.getText().toString().trim();
            if(editText==squareDbf)DisasterSurveyKeys.squareDbf=squareDbf.getText().toString().trim();
            if(editText==rankDbf)DisasterSurveyKeys.rankDbf=rankDbf.getText().toString().trim();
            if(editText==placeDbf)DisasterSurveyKeys.placeDbf=placeDbf.getText().toString().trim();
            if(editText==badGeo)DisasterSurveyKeys.badGeo=badGeo.getText().toString().trim();
            if(editText==lengRat)DisasterSurveyKeys.lengRat=lengRat.getText().toString().trim();
            if(editText==sector)DisasterSurveyKeys.sector=sector.getText().toString().trim();
            if(editText==verSlope)DisasterSurveyKeys.verSlope=verSlope.getText().toString().trim();
            if(editText==newStruEffect)DisasterSurveyKeys.newStruEffect=newStruEffect.getText().toString().trim();
            if(editText==vegeCov)DisasterSurveyKeys.vegeCov=vegeCov.getText().toString().trim();
            if(editText==rushVaria)DisasterSurveyKeys.rushVaria=rushVaria.getText().toString().trim();
            if(editText==rocFactor)DisasterSurveyKeys.rocFactor=rocFactor.getText().toString().trim();
            if(editText==resLoose)DisasterSurveyKeys.resLoose=resLoose.getText().toString().trim();
            if(editText==hillSlope)DisasterSurveyKeys.hillSlope=hillSlope.getText().toString().trim();
            if(editText==crossSection)DisasterSurveyKeys.crossSection=crossSection.getText().toString().trim();
            if(editText==avgThickLoose)DisasterSurveyKeys.avgThickLoose=avgThickLoose.getText().toString().trim();
            if(editText==areaDrain)DisasterSurveyKeys.areaDrain=areaDrain.getText().toString().trim();
            if(editText==relHeiDif)DisasterSurveyKeys.relHeiDif=relHeiDif.getText().toString().trim();
            if(editText==bloExtent)DisasterSurveyKeys.bloExtent=bloExtent.getText().toString().trim();
            if(editText==easExtent)DisasterSurveyKeys.easExtent=easExtent.getText().toString().trim();
            if(editText==devStage)DisasterSurveyKeys.devStage=devStage.getText().toString().trim();
            if(editText==tyDbf)DisasterSurveyKeys.tyDbf=tyDbf.getText().toString().trim();
            if(editText==thObject)DisasterSurveyKeys.thObject=thObject.getText().toString().trim();
            if(editText==thrBelong)DisasterSurveyKeys.thrBelong=thrBelong.getText().toString().trim();
            if(editText==rankDange)DisasterSurveyKeys.rankDange=rankDange.getText().toString().trim();
            if(editText==sugMonitor)DisasterSurveyKeys.sugMonitor=sugMonitor.getText().toString().trim();
            if(editText==sugPrevent)DisasterSurveyKeys.sugPrevent=sugPrevent.getText().toString().trim();
            // This branch writes to fidldNO, unlike the field name. A new field needs a
            // declaration, a lookup, a watcher and a branch here, plus a matching
            // DisasterSurveyKeys field. Without the branch, the watcher still fires but stores
            // nothing.
            if(editText==fidldNo)DisasterSurveyKeys.fidldNO=fidldNo.getText().toString().trim();
        }
    }
}
