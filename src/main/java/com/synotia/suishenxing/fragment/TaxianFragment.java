/*
 * Builds a survey entry form from the dc_taxian layout and copies each text box, as the user
 * types, into the static field of the same name in CollapseSurveyKeys. onCreateView inflates the
 * layout and binds every EditText to a fragment field by resource id. It also wires a button that
 * hides or shows the form table, then attaches one FieldWatcher to each box. After every edit, a
 * FieldWatcher matches its own box by reference against the fragment's fields to choose which
 * static value to overwrite with the trimmed text. Data flows one way only: nothing here reads
 * CollapseSurveyKeys back into the boxes, and the stored values outlive the fragment because they
 * are static.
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

import app.fields.CollapseSurveyKeys;

/**
 * 塌（地）陷单元
 */
public class TaxianFragment extends Fragment {

    /**
     * Package-private references to every input box. They are null until onCreateView binds them,
     * and FieldWatcher compares against them to route each edit. The sets ending in 1, 2 and 3
     * repeat the same base names, from shpPit to devPit and from sinForm to natSinForm. Each name
     * matches a layout id made of val5_ plus the capitalized name, except poRuBuild (id
     * val5_POtRuBuild) and fidldNo (id val5_FidldNO). When adding or renaming a box, keep the
     * name, the id and the CollapseSurveyKeys target lined up, because nothing here checks that
     * they agree.
     */
    EditText areaCollapse, shpPit1, scalePit1, depthPit1, areDeformPit1, rankPit1, dirLongPit1, deepWater1, chaWater1, hapYear1, hapMonth1, hapDay1, hapHour1, hapMinute1, hapSecond1, devPit1
            , shpPit2, scalePit2, depthPit2, areDeformPit2, rankPit2, dirLongPit2, deepWater2, chaWater2, hapYear2, hapMonth2, hapDay2, hapHour2, hapMinute2, hapSecond2, devPit2
            , shpPit3, scalePit3, depthPit3, areDeformPit3, rankPit3, dirLongPit3, deepWater3, chaWater3, hapYear3, hapMonth3, hapDay3, hapHour3, hapMinute3, hapSecond3, devPit3
            , numPit, arePit, shpArray, dirArray, minPitCal, maxPitCal, minPitDep, maxPitDep, oriYear, ladYear, ladCutYear, cutYear, stiDev
            , sinForm1, dirSinForm1, treSinForm1, dipSinForm1, lenSinForm1, widSinForm1, depSinForm1, natSinForm1, sinForm2, dirSinForm2, treSinForm2
            , dipSinForm2, lenSinForm2, widSinForm2, depSinForm2, natSinForm2, sinForm3, dirSinForm3, treSinForm3, dipSinForm3, lenSinForm3, widSinForm3, depSinForm3, natSinForm3
            , groSeamNum, areaCrack, disCrack, shpCrack, tenCrack, dipCrack, lenCrackMax, lenCrackMin, widCrackMax, widCrackMin, depCrackMax, depCrackMin
            , stepDir, landKarst, tyCause, karAgeLayer, karRocLayer, karTreLayer, karDipLayer, karFracture, sitKarGrow, extKarGrow, depthKar, depthGwater, indKarPower
            , caveSinNat, caveSinThi, caveDouUpNat, caveDouUpThi, caveDouloNat, caveDouloThi, timCaveUnBed, litCaveUnBed, depCaveGwater, caveIndFactor
            , dirWell, disWell, deeWell, dayWoutWell, dirRiver, disRiver, rivLeVaria, rivTyVar
            , ageTopSoil, thiTopSoil, natTopSoil, ageTopRock, thiTopRock, natTopRock, depTopGwater, indTopPower, thiTopOre, yeaTopExp, thiTopExp, depTopExp, wayTopExp, speTopExp, metTopExp, admTopExp, repTopExp, forTopExp, scaTopExp
            , damField, damBuild, stopRail, stopRoad, stopPhone, stopTraf, cutRiver, cutOff, cutWell
            , cdWater, draGwater, bigWater, disLoss, floWelLos, inrGwater, burThing, potNewPit, expPit, potRuField, poRuBuild, appNewPit, areNewPit, stopWay, harmelse, thrBelong, rankDange, harObject, thrObject
            , meaPrevent, sugPrevent, fidldNo;

    /**
     * Flips the table between hidden and shown. Its label is only set inside the click handler, so
     * before the first click it shows whatever text the layout gives it.
     */
    Button collapseToggle;
    /**
     * The container whose visibility the toggle changes. Hiding it only changes the display: the
     * text in the boxes and the values already stored in CollapseSurveyKeys stay as they are.
     */
    TableLayout taxianTable;

    /**
     * Records whether the table is currently hidden. It starts false, so the first click always
     * takes the hiding branch, whatever the layout's starting visibility. It is a boxed Boolean
     * that gets unboxed in the click handler, so setting it to null would make the next click
     * throw NullPointerException. onCreateView does not reset it, so it keeps its value if the
     * view is inflated again on the same instance.
     */
    Boolean collapsed = false;


    /**
     * The framework calls this to create the form's view. All lookups run before any watcher is
     * registered, so every field a watcher compares against is already bound when the first edit
     * can arrive. Every id used here must exist in dc_taxian. If one is missing, findViewById
     * returns null and the later call on that field throws NullPointerException, so the form never
     * opens. Each id must also name an EditText, or Button for the toggle; otherwise the implicit
     * cast in the assignment throws ClassCastException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to container
        // itself. container is still passed so the layout root's parameters are resolved against
        // it. Attaching here as well would make the framework's own add fail, because the view
        // would already have a parent.
        View view = inflater.inflate(R.layout.dc_taxian, container, false);

        // The click handler reads this field when a click happens, not when the handler is
        // created. It therefore always acts on the table from the most recent inflation.
        taxianTable = view.findViewById(R.id.tabletaxian);

        // With the generic findViewById, the result is assigned to a Button with no explicit cast.
        // If the id is missing, the setOnClickListener call on the next line throws
        // NullPointerException.
        collapseToggle = view.findViewById(R.id.btntaxiankaigan);
        // Each click flips collapsed and then applies the matching visibility and label together,
        // so the two always change as a pair. Two clicks in a row bring both back to where they
        // started.
        collapseToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the clicked view, which is the toggle button itself. It is cast back to
                // Button so its label can be changed without going through the field.
                Button btn = (Button) v;
                // The flag is flipped before the branch. A click while the table is shown changes
                // false to true and takes the hiding branch. A click while it is hidden changes
                // true to false and takes the showing branch.
                collapsed = !collapsed;
                // A true value means the table has just been hidden by this click, so the label
                // must now offer the opposite action.
                if (collapsed) {
                    // GONE removes the table from layout, so the space it took closes up.
                    // INVISIBLE would leave that space empty on screen. The boxes keep their text
                    // while gone.
                    taxianTable.setVisibility(View.GONE);
                    // While hidden, the label offers to expand the form. The trailing dots are
                    // part of the label text.
                    btn.setText("展开塌陷界面...");
                } else {
                    // While shown, the label offers to hide the form again. Both the label and the
                    // visibility change within a single click on the UI thread, so the user never
                    // sees one changed without the other.
                    btn.setText("隐藏塌陷界面");
                    // VISIBLE restores the table with its boxes and their text unchanged, because
                    // GONE only took it out of layout.
                    taxianTable.setVisibility(View.VISIBLE);

                }
            }
        });

        // Binds each field to its box in the newly inflated view, replacing any reference kept
        // from an earlier inflation. An id that exists but points at the wrong EditText binds
        // without any error. That box's text would then be stored under the other field's static
        // name.
        areaCollapse = view.findViewById(R.id.val5_AreaCollapse);
        shpPit1 = view.findViewById(R.id.val5_ShpPit1);
        scalePit1 = view.findViewById(R.id.val5_ScalePit1);
        depthPit1 = view.findViewById(R.id.val5_DepthPit1);
        areDeformPit1 = view.findViewById(R.id.val5_AreDeformPit1);
        rankPit1 = view.findViewById(R.id.val5_RankPit1);
        dirLongPit1 = view.findViewById(R.id.val5_DirLongPit1);
        deepWater1 = view.findViewById(R.id.val5_DeepWater1);
        chaWater1 = view.findViewById(R.id.val5_ChaWater1);
        hapYear1 = view.findViewById(R.id.val5_HapYear1);
        hapMonth1 = view.findViewById(R.id.val5_HapMonth1);
        hapDay1 = view.findViewById(R.id.val5_HapDay1);
        hapHour1 = view.findViewById(R.id.val5_HapHour1);
        hapMinute1 = view.findViewById(R.id.val5_HapMinute1);
        hapSecond1 = view.findViewById(R.id.val5_HapSecond1);
        devPit1 = view.findViewById(R.id.val5_DevPit1);

        // The set ending in 2 uses the same base names and id pattern as the set ending in 1; only
        // the suffix differs.
        shpPit2 = view.findViewById(R.id.val5_ShpPit2);
        scalePit2 = view.findViewById(R.id.val5_ScalePit2);
        depthPit2 = view.findViewById(R.id.val5_DepthPit2);
        areDeformPit2 = view.findViewById(R.id.val5_AreDeformPit2);
        rankPit2 = view.findViewById(R.id.val5_RankPit2);
        dirLongPit2 = view.findViewById(R.id.val5_DirLongPit2);
        deepWater2 = view.findViewById(R.id.val5_DeepWater2);
        chaWater2 = view.findViewById(R.id.val5_ChaWater2);
        hapYear2 = view.findViewById(R.id.val5_HapYear2);
        hapMonth2 = view.findViewById(R.id.val5_HapMonth2);
        hapDay2 = view.findViewById(R.id.val5_HapDay2);
        hapHour2 = view.findViewById(R.id.val5_HapHour2);
        hapMinute2 = view.findViewById(R.id.val5_HapMinute2);
        hapSecond2 = view.findViewById(R.id.val5_HapSecond2);
        devPit2 = view.findViewById(R.id.val5_DevPit2);

        // The set ending in 3 repeats the pattern once more. Nothing here loops over the sets, so
        // adding another set needs its own declarations, lookups, registrations and branches, each
        // written out by hand.
        shpPit3 = view.findViewById(R.id.val5_ShpPit3);
        scalePit3 = view.findViewById(R.id.val5_ScalePit3);
        depthPit3 = view.findViewById(R.id.val5_DepthPit3);
        areDeformPit3 = view.findViewById(R.id.val5_AreDeformPit3);
        rankPit3 = view.findViewById(R.id.val5_RankPit3);
        dirLongPit3 = view.findViewById(R.id.val5_DirLongPit3);
        deepWater3 = view.findViewById(R.id.val5_DeepWater3);
        chaWater3 = view.findViewById(R.id.val5_ChaWater3);
        hapYear3 = view.findViewById(R.id.val5_HapYear3);
        hapMonth3 = view.findViewById(R.id.val5_HapMonth3);
        hapDay3 = view.findViewById(R.id.val5_HapDay3);
        hapHour3 = view.findViewById(R.id.val5_HapHour3);
        hapMinute3 = view.findViewById(R.id.val5_HapMinute3);
        hapSecond3 = view.findViewById(R.id.val5_HapSecond3);
        devPit3 = view.findViewById(R.id.val5_DevPit3);

        // Boxes with no numbered suffix, each bound once. The min/max names here are separate
        // boxes with no link between them in this code.
        numPit = view.findViewById(R.id.val5_NumPit);
        arePit = view.findViewById(R.id.val5_ArePit);
        shpArray = view.findViewById(R.id.val5_ShpArray);
        dirArray = view.findViewById(R.id.val5_DirArray);
        minPitCal = view.findViewById(R.id.val5_MinPitCal);
        maxPitCal = view.findViewById(R.id.val5_MaxPitCal);
        minPitDep = view.findViewById(R.id.val5_MinPitDep);
        maxPitDep = view.findViewById(R.id.val5_MaxPitDep);
        oriYear = view.findViewById(R.id.val5_OriYear);
        ladYear = view.findViewById(R.id.val5_LadYear);
        ladCutYear = view.findViewById(R.id.val5_LadCutYear);
        cutYear = view.findViewById(R.id.val5_CutYear);
        stiDev = view.findViewById(R.id.val5_StiDev);

        // The first of three numbered sets from sinForm to natSinForm. Each set has the same eight
        // base names in the same order, and the same order is used again in the registrations and
        // in the watcher's branches.
        sinForm1 = view.findViewById(R.id.val5_SinForm1);
        dirSinForm1 = view.findViewById(R.id.val5_DirSinForm1);
        treSinForm1 = view.findViewById(R.id.val5_TreSinForm1);
        dipSinForm1 = view.findViewById(R.id.val5_DipSinForm1);
        lenSinForm1 = view.findViewById(R.id.val5_LenSinForm1);
        widSinForm1 = view.findViewById(R.id.val5_WidSinForm1);
        depSinForm1 = view.findViewById(R.id.val5_DepSinForm1);
        natSinForm1 = view.findViewById(R.id.val5_NatSinForm1);

        // The second sinForm set, with the same eight base names ending in 2.
        sinForm2 = view.findViewById(R.id.val5_SinForm2);
        dirSinForm2 = view.findViewById(R.id.val5_DirSinForm2);
        treSinForm2 = view.findViewById(R.id.val5_TreSinForm2);
        dipSinForm2 = view.findViewById(R.id.val5_DipSinForm2);
        lenSinForm2 = view.findViewById(R.id.val5_LenSinForm2);
        widSinForm2 = view.findViewById(R.id.val5_WidSinForm2);
        depSinForm2 = view.findViewById(R.id.val5_DepSinForm2);
        natSinForm2 = view.findViewById(R.id.val5_NatSinForm2);

        // The third sinForm set, with the same eight base names ending in 3.
        sinForm3 = view.findViewById(R.id.val5_SinForm3);
        dirSinForm3 = view.findViewById(R.id.val5_DirSinForm3);
        treSinForm3 = view.findViewById(R.id.val5_TreSinForm3);
        dipSinForm3 = view.findViewById(R.id.val5_DipSinForm3);
        lenSinForm3 = view.findViewById(R.id.val5_LenSinForm3);
        widSinForm3 = view.findViewById(R.id.val5_WidSinForm3);
        depSinForm3 = view.findViewById(R.id.val5_DepSinForm3);
        natSinForm3 = view.findViewById(R.id.val5_NatSinForm3);

        // A single box bound on its own, between the sinForm sets and the crack boxes.
        groSeamNum = view.findViewById(R.id.val5_GroSeamNum);

        // Each Max and Min box here is a separate EditText. They are stored independently as
        // entered, and nothing in this file compares the two values of a pair.
        areaCrack = view.findViewById(R.id.val5_AreaCrack);
        disCrack = view.findViewById(R.id.val5_DisCrack);
        shpCrack = view.findViewById(R.id.val5_ShpCrack);
        tenCrack = view.findViewById(R.id.val5_TenCrack);
        dipCrack = view.findViewById(R.id.val5_DipCrack);
        lenCrackMax = view.findViewById(R.id.val5_LenCrackMax);
        lenCrackMin = view.findViewById(R.id.val5_LenCrackMin);
        widCrackMax = view.findViewById(R.id.val5_WidCrackMax);
        widCrackMin = view.findViewById(R.id.val5_WidCrackMin);
        depCrackMax = view.findViewById(R.id.val5_DepCrackMax);
        depCrackMin = view.findViewById(R.id.val5_DepCrackMin);

        // A single unsuffixed box, bound and stored like the others.
        stepDir = view.findViewById(R.id.val5_StepDir);

        // The karst-named group. These are plain text boxes, so no numeric parsing happens here
        // even where a name suggests a depth.
        landKarst = view.findViewById(R.id.val5_LandKarst);
        tyCause = view.findViewById(R.id.val5_TyCause);
        karAgeLayer = view.findViewById(R.id.val5_KarAgeLayer);
        karRocLayer = view.findViewById(R.id.val5_KarRocLayer);
        karTreLayer = view.findViewById(R.id.val5_KarTreLayer);
        karDipLayer = view.findViewById(R.id.val5_KarDipLayer);
        karFracture = view.findViewById(R.id.val5_KarFracture);
        sitKarGrow = view.findViewById(R.id.val5_SitKarGrow);
        extKarGrow = view.findViewById(R.id.val5_ExtKarGrow);
        depthKar = view.findViewById(R.id.val5_DepthKar);
        depthGwater = view.findViewById(R.id.val5_DepthGwater);
        indKarPower = view.findViewById(R.id.val5_IndKarPower);

        // The cave-named group, whose names come in Nat/Thi pairs for several positions. Each box
        // is still stored on its own.
        caveSinNat = view.findViewById(R.id.val5_CaveSinNat);
        caveSinThi = view.findViewById(R.id.val5_CaveSinThi);
        caveDouUpNat = view.findViewById(R.id.val5_CaveDouUpNat);
        caveDouUpThi = view.findViewById(R.id.val5_CaveDouUpThi);
        caveDouloNat = view.findViewById(R.id.val5_CaveDouloNat);
        caveDouloThi = view.findViewById(R.id.val5_CaveDouloThi);
        timCaveUnBed = view.findViewById(R.id.val5_TimCaveUnBed);
        litCaveUnBed = view.findViewById(R.id.val5_LitCaveUnBed);
        depCaveGwater = view.findViewById(R.id.val5_DepCaveGwater);
        caveIndFactor = view.findViewById(R.id.val5_CaveIndFactor);

        // Well-named boxes, bound in the same order in which they are registered and handled in
        // the watcher.
        dirWell = view.findViewById(R.id.val5_DirWell);
        disWell = view.findViewById(R.id.val5_DisWell);
        deeWell = view.findViewById(R.id.val5_DeeWell);
        dayWoutWell = view.findViewById(R.id.val5_DayWoutWell);

        // River-named boxes, using the same pattern as the well group.
        dirRiver = view.findViewById(R.id.val5_DirRiver);
        disRiver = view.findViewById(R.id.val5_DisRiver);
        rivLeVaria = view.findViewById(R.id.val5_RivLeVaria);
        rivTyVar = view.findViewById(R.id.val5_RivTyVar);

        // The group with a Top infix in each name. Its lookups, registrations and branches appear
        // in the same order throughout the file.
        ageTopSoil = view.findViewById(R.id.val5_AgeTopSoil);
        thiTopSoil = view.findViewById(R.id.val5_ThiTopSoil);
        natTopSoil = view.findViewById(R.id.val5_NatTopSoil);
        ageTopRock = view.findViewById(R.id.val5_AgeTopRock);
        thiTopRock = view.findViewById(R.id.val5_ThiTopRock);
        natTopRock = view.findViewById(R.id.val5_NatTopRock);
        depTopGwater = view.findViewById(R.id.val5_DepTopGwater);
        indTopPower = view.findViewById(R.id.val5_IndTopPower);
        thiTopOre = view.findViewById(R.id.val5_ThiTopOre);
        yeaTopExp = view.findViewById(R.id.val5_YeaTopExp);
        thiTopExp = view.findViewById(R.id.val5_ThiTopExp);
        depTopExp = view.findViewById(R.id.val5_DepTopExp);
        wayTopExp = view.findViewById(R.id.val5_WayTopExp);
        speTopExp = view.findViewById(R.id.val5_SpeTopExp);
        metTopExp = view.findViewById(R.id.val5_MetTopExp);
        admTopExp = view.findViewById(R.id.val5_AdmTopExp);
        repTopExp = view.findViewById(R.id.val5_RepTopExp);
        forTopExp = view.findViewById(R.id.val5_ForTopExp);
        scaTopExp = view.findViewById(R.id.val5_ScaTopExp);

        // Boxes named with dam, stop and cut prefixes, bound one by one in the same style.
        damField = view.findViewById(R.id.val5_DamField);
        damBuild = view.findViewById(R.id.val5_DamBuild);
        stopRail = view.findViewById(R.id.val5_StopRail);
        stopRoad = view.findViewById(R.id.val5_StopRoad);
        stopPhone = view.findViewById(R.id.val5_StopPhone);
        stopTraf = view.findViewById(R.id.val5_StopTraf);
        cutRiver = view.findViewById(R.id.val5_CutRiver);
        cutOff = view.findViewById(R.id.val5_CutOff);
        cutWell = view.findViewById(R.id.val5_CutWell);

        // Water- and loss-named boxes, each bound to its own id.
        cdWater = view.findViewById(R.id.val5_CdWater);
        draGwater = view.findViewById(R.id.val5_DraGwater);
        bigWater = view.findViewById(R.id.val5_BigWater);
        disLoss = view.findViewById(R.id.val5_DisLoss);
        floWelLos = view.findViewById(R.id.val5_FloWelLos);
        inrGwater = view.findViewById(R.id.val5_InrGwater);
        burThing = view.findViewById(R.id.val5_BurThing);

        // Boxes in the group named around new pits and exposure.
        potNewPit = view.findViewById(R.id.val5_PotNewPit);
        expPit = view.findViewById(R.id.val5_ExpPit);
        potRuField = view.findViewById(R.id.val5_PotRuField);
        // This field is spelled poRuBuild, but its id is val5_POtRuBuild and the watcher writes it
        // to CollapseSurveyKeys.potRuBuild. A search for any one spelling will miss the other two.
        poRuBuild = view.findViewById(R.id.val5_POtRuBuild);
        appNewPit = view.findViewById(R.id.val5_AppNewPit);
        areNewPit = view.findViewById(R.id.val5_AreNewPit);
        stopWay = view.findViewById(R.id.val5_StopWay);

        // The last group, covering harm, danger and prevention names. Each is still a plain text
        // box.
        harmelse = view.findViewById(R.id.val5_Harmelse);
        thrBelong = view.findViewById(R.id.val5_ThrBelong);
        rankDange = view.findViewById(R.id.val5_RankDange);
        harObject = view.findViewById(R.id.val5_HarObject);
        thrObject = view.findViewById(R.id.val5_ThrObject);
        meaPrevent = view.findViewById(R.id.val5_MeaPrevent);
        sugPrevent = view.findViewById(R.id.val5_SugPrevent);

        // fidldNo is bound to id val5_FidldNO and stored as CollapseSurveyKeys.fidldNO. The three
        // spellings differ only in letter case, so case-sensitive searches must try each.
        fidldNo = view.findViewById(R.id.val5_FidldNO);

        // Each box gets its own watcher instance, which holds that box, so the watcher knows which
        // box fired without looking at the Editable. Any text the layout itself puts into a box is
        // set during inflation, before these watchers exist. That starting text is therefore not
        // copied into CollapseSurveyKeys until the box is edited.
        areaCollapse.addTextChangedListener(new FieldWatcher(areaCollapse));
        shpPit1.addTextChangedListener(new FieldWatcher(shpPit1));
        scalePit1.addTextChangedListener(new FieldWatcher(scalePit1));
        depthPit1.addTextChangedListener(new FieldWatcher(depthPit1));
        areDeformPit1.addTextChangedListener(new FieldWatcher(areDeformPit1));
        rankPit1.addTextChangedListener(new FieldWatcher(rankPit1));
        dirLongPit1.addTextChangedListener(new FieldWatcher(dirLongPit1));
        deepWater1.addTextChangedListener(new FieldWatcher(deepWater1));
        chaWater1.addTextChangedListener(new FieldWatcher(chaWater1));
        hapYear1.addTextChangedListener(new FieldWatcher(hapYear1));
        hapMonth1.addTextChangedListener(new FieldWatcher(hapMonth1));
        hapDay1.addTextChangedListener(new FieldWatcher(hapDay1));
        hapHour1.addTextChangedListener(new FieldWatcher(hapHour1));
        hapMinute1.addTextChangedListener(new FieldWatcher(hapMinute1));
        hapSecond1.addTextChangedListener(new FieldWatcher(hapSecond1));
        devPit1.addTextChangedListener(new FieldWatcher(devPit1));

        // Registration for the set ending in 2 follows the same order as its lookups. A box that
        // is looked up but never registered here would never reach CollapseSurveyKeys.
        shpPit2.addTextChangedListener(new FieldWatcher(shpPit2));
        scalePit2.addTextChangedListener(new FieldWatcher(scalePit2));
        depthPit2.addTextChangedListener(new FieldWatcher(depthPit2));
        areDeformPit2.addTextChangedListener(new FieldWatcher(areDeformPit2));
        rankPit2.addTextChangedListener(new FieldWatcher(rankPit2));
        dirLongPit2.addTextChangedListener(new FieldWatcher(dirLongPit2));
        deepWater2.addTextChangedListener(new FieldWatcher(deepWater2));
        chaWater2.addTextChangedListener(new FieldWatcher(chaWater2));
        hapYear2.addTextChangedListener(new FieldWatcher(hapYear2));
        hapMonth2.addTextChangedListener(new FieldWatcher(hapMonth2));
        hapDay2.addTextChangedListener(new FieldWatcher(hapDay2));
        hapHour2.addTextChangedListener(new FieldWatcher(hapHour2));
        hapMinute2.addTextChangedListener(new FieldWatcher(hapMinute2));
        hapSecond2.addTextChangedListener(new FieldWatcher(hapSecond2));
        devPit2.addTextChangedListener(new FieldWatcher(devPit2));

        // Registration for the set ending in 3, the last of the numbered pit sets.
        shpPit3.addTextChangedListener(new FieldWatcher(shpPit3));
        scalePit3.addTextChangedListener(new FieldWatcher(scalePit3));
        depthPit3.addTextChangedListener(new FieldWatcher(depthPit3));
        areDeformPit3.addTextChangedListener(new FieldWatcher(areDeformPit3));
        rankPit3.addTextChangedListener(new FieldWatcher(rankPit3));
        dirLongPit3.addTextChangedListener(new FieldWatcher(dirLongPit3));
        deepWater3.addTextChangedListener(new FieldWatcher(deepWater3));
        chaWater3.addTextChangedListener(new FieldWatcher(chaWater3));
        hapYear3.addTextChangedListener(new FieldWatcher(hapYear3));
        hapMonth3.addTextChangedListener(new FieldWatcher(hapMonth3));
        hapDay3.addTextChangedListener(new FieldWatcher(hapDay3));
        hapHour3.addTextChangedListener(new FieldWatcher(hapHour3));
        hapMinute3.addTextChangedListener(new FieldWatcher(hapMinute3));
        hapSecond3.addTextChangedListener(new FieldWatcher(hapSecond3));
        devPit3.addTextChangedListener(new FieldWatcher(devPit3));

        // Registration for the unsuffixed boxes. Each one needs its own watcher here; sharing one
        // watcher between boxes would send every edit through that watcher's single stored box.
        numPit.addTextChangedListener(new FieldWatcher(numPit));
        arePit.addTextChangedListener(new FieldWatcher(arePit));
        shpArray.addTextChangedListener(new FieldWatcher(shpArray));
        dirArray.addTextChangedListener(new FieldWatcher(dirArray));
        minPitCal.addTextChangedListener(new FieldWatcher(minPitCal));
        maxPitCal.addTextChangedListener(new FieldWatcher(maxPitCal));
        minPitDep.addTextChangedListener(new FieldWatcher(minPitDep));
        maxPitDep.addTextChangedListener(new FieldWatcher(maxPitDep));
        oriYear.addTextChangedListener(new FieldWatcher(oriYear));
        ladYear.addTextChangedListener(new FieldWatcher(ladYear));
        ladCutYear.addTextChangedListener(new FieldWatcher(ladCutYear));
        cutYear.addTextChangedListener(new FieldWatcher(cutYear));
        stiDev.addTextChangedListener(new FieldWatcher(stiDev));

        // Registration for the first sinForm set, in the same eight-name order as its lookups.
        sinForm1.addTextChangedListener(new FieldWatcher(sinForm1));
        dirSinForm1.addTextChangedListener(new FieldWatcher(dirSinForm1));
        treSinForm1.addTextChangedListener(new FieldWatcher(treSinForm1));
        dipSinForm1.addTextChangedListener(new FieldWatcher(dipSinForm1));
        lenSinForm1.addTextChangedListener(new FieldWatcher(lenSinForm1));
        widSinForm1.addTextChangedListener(new FieldWatcher(widSinForm1));
        depSinForm1.addTextChangedListener(new FieldWatcher(depSinForm1));
        natSinForm1.addTextChangedListener(new FieldWatcher(natSinForm1));

        // Registration for the second sinForm set.
        sinForm2.addTextChangedListener(new FieldWatcher(sinForm2));
        dirSinForm2.addTextChangedListener(new FieldWatcher(dirSinForm2));
        treSinForm2.addTextChangedListener(new FieldWatcher(treSinForm2));
        dipSinForm2.addTextChangedListener(new FieldWatcher(dipSinForm2));
        lenSinForm2.addTextChangedListener(new FieldWatcher(lenSinForm2));
        widSinForm2.addTextChangedListener(new FieldWatcher(widSinForm2));
        depSinForm2.addTextChangedListener(new FieldWatcher(depSinForm2));
        natSinForm2.addTextChangedListener(new FieldWatcher(natSinForm2));

        // Registration for the third sinForm set.
        sinForm3.addTextChangedListener(new FieldWatcher(sinForm3));
        dirSinForm3.addTextChangedListener(new FieldWatcher(dirSinForm3));
        treSinForm3.addTextChangedListener(new FieldWatcher(treSinForm3));
        dipSinForm3.addTextChangedListener(new FieldWatcher(dipSinForm3));
        lenSinForm3.addTextChangedListener(new FieldWatcher(lenSinForm3));
        widSinForm3.addTextChangedListener(new FieldWatcher(widSinForm3));
        depSinForm3.addTextChangedListener(new FieldWatcher(depSinForm3));
        natSinForm3.addTextChangedListener(new FieldWatcher(natSinForm3));

        // Registration for the crack-named boxes. The Max and Min boxes get separate watchers, so
        // editing one never rewrites the other's stored value.
        groSeamNum.addTextChangedListener(new FieldWatcher(groSeamNum));
        areaCrack.addTextChangedListener(new FieldWatcher(areaCrack));
        disCrack.addTextChangedListener(new FieldWatcher(disCrack));
        shpCrack.addTextChangedListener(new FieldWatcher(shpCrack));
        tenCrack.addTextChangedListener(new FieldWatcher(tenCrack));
        dipCrack.addTextChangedListener(new FieldWatcher(dipCrack));
        lenCrackMax.addTextChangedListener(new FieldWatcher(lenCrackMax));
        lenCrackMin.addTextChangedListener(new FieldWatcher(lenCrackMin));
        widCrackMax.addTextChangedListener(new FieldWatcher(widCrackMax));

        widCrackMin.addTextChangedListener(new FieldWatcher(widCrackMin));
        depCrackMax.addTextChangedListener(new FieldWatcher(depCrackMax));
        depCrackMin.addTextChangedListener(new FieldWatcher(depCrackMin));

        // A single registration for the box bound on its own.
        stepDir.addTextChangedListener(new FieldWatcher(stepDir));

        // Registration for the karst-named group.
        landKarst.addTextChangedListener(new FieldWatcher(landKarst));
        tyCause.addTextChangedListener(new FieldWatcher(tyCause));
        karAgeLayer.addTextChangedListener(new FieldWatcher(karAgeLayer));
        karRocLayer.addTextChangedListener(new FieldWatcher(karRocLayer));
        karTreLayer.addTextChangedListener(new FieldWatcher(karTreLayer));
        karDipLayer.addTextChangedListener(new FieldWatcher(karDipLayer));
        karFracture.addTextChangedListener(new FieldWatcher(karFracture));
        sitKarGrow.addTextChangedListener(new FieldWatcher(sitKarGrow));
        extKarGrow.addTextChangedListener(new FieldWatcher(extKarGrow));
        depthKar.addTextChangedListener(new FieldWatcher(depthKar));
        depthGwater.addTextChangedListener(new FieldWatcher(depthGwater));
        indKarPower.addTextChangedListener(new FieldWatcher(indKarPower));

        // Registration for the cave-named group.
        caveSinNat.addTextChangedListener(new FieldWatcher(caveSinNat));
        caveSinThi.addTextChangedListener(new FieldWatcher(caveSinThi));
        caveDouUpNat.addTextChangedListener(new FieldWatcher(caveDouUpNat));
        caveDouUpThi.addTextChangedListener(new FieldWatcher(caveDouUpThi));
        caveDouloNat.addTextChangedListener(new FieldWatcher(caveDouloNat));
        caveDouloThi.addTextChangedListener(new FieldWatcher(caveDouloThi));
        timCaveUnBed.addTextChangedListener(new FieldWatcher(timCaveUnBed));
        litCaveUnBed.addTextChangedListener(new FieldWatcher(litCaveUnBed));
        depCaveGwater.addTextChangedListener(new FieldWatcher(depCaveGwater));
        caveIndFactor.addTextChangedListener(new FieldWatcher(caveIndFactor));

        // Registration for the well-named boxes.
        dirWell.addTextChangedListener(new FieldWatcher(dirWell));
        disWell.addTextChangedListener(new FieldWatcher(disWell));
        deeWell.addTextChangedListener(new FieldWatcher(deeWell));
        dayWoutWell.addTextChangedListener(new FieldWatcher(dayWoutWell));

        // Registration for the river-named boxes.
        dirRiver.addTextChangedListener(new FieldWatcher(dirRiver));
        disRiver.addTextChangedListener(new FieldWatcher(disRiver));
        rivLeVaria.addTextChangedListener(new FieldWatcher(rivLeVaria));
        rivTyVar.addTextChangedListener(new FieldWatcher(rivTyVar));

        // Registration for the boxes with the Top infix begins here and runs down to scaTopExp.
        ageTopSoil.addTextChangedListener(new FieldWatcher(ageTopSoil));

        thiTopSoil.addTextChangedListener(new FieldWatcher(thiTopSoil));
        natTopSoil.addTextChangedListener(new FieldWatcher(natTopSoil));

        ageTopRock.addTextChangedListener(new FieldWatcher(ageTopRock));
        thiTopRock.addTextChangedListener(new FieldWatcher(thiTopRock));
        natTopRock.addTextChangedListener(new FieldWatcher(natTopRock));

        depTopGwater.addTextChangedListener(new FieldWatcher(depTopGwater));
        indTopPower.addTextChangedListener(new FieldWatcher(indTopPower));
        thiTopOre.addTextChangedListener(new FieldWatcher(thiTopOre));
        yeaTopExp.addTextChangedListener(new FieldWatcher(yeaTopExp));
        thiTopExp.addTextChangedListener(new FieldWatcher(thiTopExp));
        depTopExp.addTextChangedListener(new FieldWatcher(depTopExp));
        wayTopExp.addTextChangedListener(new FieldWatcher(wayTopExp));
        speTopExp.addTextChangedListener(new FieldWatcher(speTopExp));
        metTopExp.addTextChangedListener(new FieldWatcher(metTopExp));
        admTopExp.addTextChangedListener(new FieldWatcher(admTopExp));

        repTopExp.addTextChangedListener(new FieldWatcher(repTopExp));
        forTopExp.addTextChangedListener(new FieldWatcher(forTopExp));
        scaTopExp.addTextChangedListener(new FieldWatcher(scaTopExp));

        // Registration for the dam-, stop- and cut-named boxes.
        damField.addTextChangedListener(new FieldWatcher(damField));
        damBuild.addTextChangedListener(new FieldWatcher(damBuild));
        stopRail.addTextChangedListener(new FieldWatcher(stopRail));
        stopRoad.addTextChangedListener(new FieldWatcher(stopRoad));
        stopPhone.addTextChangedListener(new FieldWatcher(stopPhone));
        stopTraf.addTextChangedListener(new FieldWatcher(stopTraf));
        cutRiver.addTextChangedListener(new FieldWatcher(cutRiver));
        cutOff.addTextChangedListener(new FieldWatcher(cutOff));
        cutWell.addTextChangedListener(new FieldWatcher(cutWell));

        // Registration for the water-named boxes.
        cdWater.addTextChangedListener(new FieldWatcher(cdWater));
        draGwater.addTextChangedListener(new FieldWatcher(draGwater));
        bigWater.addTextChangedListener(new FieldWatcher(bigWater));

        // Registration for the loss-named boxes.
        disLoss.addTextChangedListener(new FieldWatcher(disLoss));
        floWelLos.addTextChangedListener(new FieldWatcher(floWelLos));
        inrGwater.addTextChangedListener(new FieldWatcher(inrGwater));
        burThing.addTextChangedListener(new FieldWatcher(burThing));

        // Registration for the pit-prediction group, including poRuBuild with its differing
        // spellings.
        potNewPit.addTextChangedListener(new FieldWatcher(potNewPit));
        expPit.addTextChangedListener(new FieldWatcher(expPit));
        potRuField.addTextChangedListener(new FieldWatcher(potRuField));
        poRuBuild.addTextChangedListener(new FieldWatcher(poRuBuild));
        appNewPit.addTextChangedListener(new FieldWatcher(appNewPit));
        areNewPit.addTextChangedListener(new FieldWatcher(areNewPit));
        stopWay.addTextChangedListener(new FieldWatcher(stopWay));

        // Registration for the harm and prevention boxes.
        harmelse.addTextChangedListener(new FieldWatcher(harmelse));
        thrBelong.addTextChangedListener(new FieldWatcher(thrBelong));
        rankDange.addTextChangedListener(new FieldWatcher(rankDange));
        harObject.addTextChangedListener(new FieldWatcher(harObject));
        thrObject.addTextChangedListener(new FieldWatcher(thrObject));
        meaPrevent.addTextChangedListener(new FieldWatcher(meaPrevent));

        sugPrevent.addTextChangedListener(new FieldWatcher(sugPrevent));
        // fidldNo is registered last. Its branch is also last in the watcher, and its target is
        // spelled fidldNO.
        fidldNo.addTextChangedListener(new FieldWatcher(fidldNo));

        // The returned root is what the fragment displays. The fields keep pointing into this view
        // until a later onCreateView call reassigns them.
        return view;
    }

    /**
     * 同步TextWatcher
     */
    public class FieldWatcher implements TextWatcher {
        /**
         * The box this watcher serves, fixed when the watcher is constructed. The enclosing
         * fragment's fields are read at call time, not captured. If onCreateView runs again and
         * reassigns them, a watcher still attached to a box from the earlier view matches no
         * branch and stores nothing.
         */
        private EditText editText;

        /**
         * FieldWatcher is a non-static inner class, so each instance needs an enclosing
         * TaxianFragment. Inside onCreateView that enclosing instance is supplied implicitly. The
         * box passed in must be the same object that is later stored in one of the fragment's
         * fields, or no branch will match.
         */
        public FieldWatcher(EditText editText) {
            this.editText = editText;
        }

        /**
         * Required by TextWatcher and left empty, because only the final text after an edit is
         * stored.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Also required and left empty. The start, before and count values describing the change
         * are not needed, because the whole text is read again after the edit.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Runs after the edit has been applied, so the text read here is final. The branches
         * compare by reference and are not chained with else, so every comparison runs but only
         * the branch for the view that owns this watcher writes. A field with a watcher but no
         * branch here has its edits dropped without any error. Adding a field therefore needs four
         * edits: a declaration, a lookup, a registration and a branch. This runs on the UI thread
         * for every keystroke, including each deleted character. s is unused; the text is read
         * from the watched field instead, which holds the same content.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // Each call stores the box's whole trimmed text, not just the change. Typing 1 and 2
            // and then deleting the 2 stores "1", then "12", then "1". Clearing the box stores the
            // empty string, never null. trim strips only leading and trailing whitespace, so " 3 m
            // " is stored as "3 m" and a box holding only spaces stores "".
            if (editText == areaCollapse)
                CollapseSurveyKeys.areaCollapse = areaCollapse.getText().toString().trim();
            // The branches for the set ending in 1 begin here. Each pairs a field with the static
            // value of the same name.
            if (editText == shpPit1)
                CollapseSurveyKeys.shpPit1 = shpPit1.getText().toString().trim();
            if (editText == scalePit1)
                CollapseSurveyKeys.scalePit1 = scalePit1.getText().toString().trim();
            if (editText == depthPit1)
                CollapseSurveyKeys.depthPit1 = depthPit1.getText().toString().trim();
            if (editText == areDeformPit1)
                CollapseSurveyKeys.areDeformPit1 = areDeformPit1.getText().toString().trim();
            if (editText == rankPit1)
                CollapseSurveyKeys.rankPit1 = rankPit1.getText().toString().trim();
            if (editText == dirLongPit1)
                CollapseSurveyKeys.dirLongPit1 = dirLongPit1.getText().toString().trim();
            if (editText == deepWater1)
                CollapseSurveyKeys.deepWater1 = deepWater1.getText().toString().trim();
            if (editText == chaWater1)
                CollapseSurveyKeys.chaWater1 = chaWater1.getText().toString().trim();
            // The hapYear1 to hapSecond1 boxes are stored as separate strings. Nothing here
            // combines them into one value or checks their ranges.
            if (editText == hapYear1)
                CollapseSurveyKeys.hapYear1 = hapYear1.getText().toString().trim();
            if (editText == hapMonth1)
                CollapseSurveyKeys.hapMonth1 = hapMonth1.getText().toString().trim();
            if (editText == hapDay1)
                CollapseSurveyKeys.hapDay1 = hapDay1.getText().toString().trim();
            if (editText == hapHour1)
                CollapseSurveyKeys.hapHour1 = hapHour1.getText().toString().trim();
            if (editText == hapMinute1)
                CollapseSurveyKeys.hapMinute1 = hapMinute1.getText().toString().trim();
            if (editText == hapSecond1)
                CollapseSurveyKeys.hapSecond1 = hapSecond1.getText().toString().trim();
            if (editText == devPit1)
                CollapseSurveyKeys.devPit1 = devPit1.getText().toString().trim();

            // The branches for the set ending in 2 use the same names as the set ending in 1 with
            // the suffix changed, so each numbered set is stored under its own static names.
            if (editText == shpPit2)
                CollapseSurveyKeys.shpPit2 = shpPit2.getText().toString().trim();
            if (editText == scalePit2)
                CollapseSurveyKeys.scalePit2 = scalePit2.getText().toString().trim();
            if (editText == depthPit2)
                CollapseSurveyKeys.depthPit2 = depthPit2.getText().toString().trim();
            if (editText == areDeformPit2)
                CollapseSurveyKeys.areDeformPit2 = areDeformPit2.getText().toString().trim();
            if (editText == rankPit2)
                CollapseSurveyKeys.rankPit2 = rankPit2.getText().toString().trim();
            if (editText == dirLongPit2)
                CollapseSurveyKeys.dirLongPit2 = dirLongPit2.getText().toString().trim();
            if (editText == deepWater2)
                CollapseSurveyKeys.deepWater2 = deepWater2.getText().toString().trim();
            if (editText == chaWater2)
                CollapseSurveyKeys.chaWater2 = chaWater2.getText().toString().trim();
            if (editText == hapYear2)
                CollapseSurveyKeys.hapYear2 = hapYear2.getText().toString().trim();
            if (editText == hapMonth2)
                CollapseSurveyKeys.hapMonth2 = hapMonth2.getText().toString().trim();
            if (editText == hapDay2)
                CollapseSurveyKeys.hapDay2 = hapDay2.getText().toString().trim();
            if (editText == hapHour2)
                CollapseSurveyKeys.hapHour2 = hapHour2.getText().toString().trim();
            if (editText == hapMinute2)
                CollapseSurveyKeys.hapMinute2 = hapMinute2.getText().toString().trim();
            if (editText == hapSecond2)
                CollapseSurveyKeys.hapSecond2 = hapSecond2.getText().toString().trim();
            if (editText == devPit2)
                CollapseSurveyKeys.devPit2 = devPit2.getText().toString().trim();

            // The branches for the set ending in 3 follow the same pattern. A box from one set can
            // never write to another set's value, because each branch matches one specific field.
            if (editText == shpPit3)
                CollapseSurveyKeys.shpPit3 = shpPit3.getText().toString().trim();
            if (editText == scalePit3)
                CollapseSurveyKeys.scalePit3 = scalePit3.getText().toString().trim();
            if (editText == depthPit3)
                CollapseSurveyKeys.depthPit3 = depthPit3.getText().toString().trim();
            if (editText == areDeformPit3)
                CollapseSurveyKeys.areDeformPit3 = areDeformPit3.getText().toString().trim();
            if (editText == rankPit3)
                CollapseSurveyKeys.rankPit3 = rankPit3.getText().toString().trim();
            if (editText == dirLongPit3)
                CollapseSurveyKeys.dirLongPit3 = dirLongPit3.getText().toString().trim();
            if (editText == deepWater3)
                CollapseSurveyKeys.deepWater3 = deepWater3.getText().toString().trim();
            if (editText == chaWater3)
                CollapseSurveyKeys.chaWater3 = chaWater3.getText().toString().trim();
            if (editText == hapYear3)
                CollapseSurveyKeys.hapYear3 = hapYear3.getText().toString().trim();
            if (editText == hapMonth3)
                CollapseSurveyKeys.hapMonth3 = hapMonth3.getText().toString().trim();
            if (editText == hapDay3)
                CollapseSurveyKeys.hapDay3 = hapDay3.getText().toString().trim();
            if (editText == hapHour3)
                CollapseSurveyKeys.hapHour3 = hapHour3.getText().toString().trim();
            if (editText == hapMinute3)
                CollapseSurveyKeys.hapMinute3 = hapMinute3.getText().toString().trim();
            if (editText == hapSecond3)
                CollapseSurveyKeys.hapSecond3 = hapSecond3.getText().toString().trim();
            if (editText == devPit3)
                CollapseSurveyKeys.devPit3 = devPit3.getText().toString().trim();

            // The branches for the unsuffixed boxes. The names still match one to one with the
            // static fields.
            if (editText == numPit)
                CollapseSurveyKeys.numPit = numPit.getText().toString().trim();
            if (editText == arePit)
                CollapseSurveyKeys.arePit = arePit.getText().toString().trim();
            if (editText == shpArray)
                CollapseSurveyKeys.shpArray = shpArray.getText().toString().trim();
            if (editText == dirArray)
                CollapseSurveyKeys.dirArray = dirArray.getText().toString().trim();
            if (editText == minPitCal)
                CollapseSurveyKeys.minPitCal = minPitCal.getText().toString().trim();
            if (editText == maxPitCal)
                CollapseSurveyKeys.maxPitCal = maxPitCal.getText().toString().trim();
            if (editText == minPitDep)
                CollapseSurveyKeys.minPitDep = minPitDep.getText().toString().trim();
            if (editText == maxPitDep)
                CollapseSurveyKeys.maxPitDep = maxPitDep.getText().toString().trim();
            if (editText == oriYear)
                CollapseSurveyKeys.oriYear = oriYear.getText().toString().trim();
            if (editText == ladYear)
                CollapseSurveyKeys.ladYear = ladYear.getText().toString().trim();
            if (editText == ladCutYear)
                CollapseSurveyKeys.ladCutYear = ladCutYear.getText().toString().trim();
            if (editText == cutYear)
                CollapseSurveyKeys.cutYear = cutYear.getText().toString().trim();
            if (editText == stiDev)
                CollapseSurveyKeys.stiDev = stiDev.getText().toString().trim();

            // The branches for the first sinForm set, in the same order as its lookups and
            // registrations.
            if (editText == sinForm1)
                CollapseSurveyKeys.sinForm1 = sinForm1.getText().toString().trim();
            if (editText == dirSinForm1)
                CollapseSurveyKeys.dirSinForm1 = dirSinForm1.getText().toString().trim();
            if (editText == treSinForm1)
                CollapseSurveyKeys.treSinForm1 = treSinForm1.getText().toString().trim();
            if (editText == dipSinForm1)
                CollapseSurveyKeys.dipSinForm1 = dipSinForm1.getText().toString().trim();
            if (editText == lenSinForm1)
                CollapseSurveyKeys.lenSinForm1 = lenSinForm1.getText().toString().trim();
            if (editText == widSinForm1)
                CollapseSurveyKeys.widSinForm1 = widSinForm1.getText().toString().trim();
            if (editText == depSinForm1)
                CollapseSurveyKeys.depSinForm1 = depSinForm1.getText().toString().trim();
            if (editText == natSinForm1)
                CollapseSurveyKeys.natSinForm1 = natSinForm1.getText().toString().trim();

            // The branches for the second sinForm set.
            if (editText == sinForm2)
                CollapseSurveyKeys.sinForm2 = sinForm2.getText().toString().trim();
            if (editText == dirSinForm2)
                CollapseSurveyKeys.dirSinForm2 = dirSinForm2.getText().toString().trim();
            if (editText == treSinForm2)
                CollapseSurveyKeys.treSinForm2 = treSinForm2.getText().toString().trim();
            if (editText == dipSinForm2)
                CollapseSurveyKeys.dipSinForm2 = dipSinForm2.getText().toString().trim();
            if (editText == lenSinForm2)
                CollapseSurveyKeys.lenSinForm2 = lenSinForm2.getText().toString().trim();
            if (editText == widSinForm2)
                CollapseSurveyKeys.widSinForm2 = widSinForm2.getText().toString().trim();
            if (editText == depSinForm2)
                CollapseSurveyKeys.depSinForm2 = depSinForm2.getText().toString().trim();
            if (editText == natSinForm2)
                CollapseSurveyKeys.natSinForm2 = natSinForm2.getText().toString().trim();

            // The branches for the third sinForm set.
            if (editText == sinForm3)
                CollapseSurveyKeys.sinForm3 = sinForm3.getText().toString().trim();
            if (editText == dirSinForm3)
                CollapseSurveyKeys.dirSinForm3 = dirSinForm3.getText().toString().trim();
            if (editText == treSinForm3)
                CollapseSurveyKeys.treSinForm3 = treSinForm3.getText().toString().trim();
            if (editText == dipSinForm3)
                CollapseSurveyKeys.dipSinForm3 = dipSinForm3.getText().toString().trim();
            if (editText == lenSinForm3)
                CollapseSurveyKeys.lenSinForm3 = lenSinForm3.getText().toString().trim();
            if (editText == widSinForm3)
                CollapseSurveyKeys.widSinForm3 = widSinForm3.getText().toString().trim();
            if (editText == depSinForm3)
                CollapseSurveyKeys.depSinForm3 = depSinForm3.getText().toString().trim();
            if (editText == natSinForm3)
                CollapseSurveyKeys.natSinForm3 = natSinForm3.getText().toString().trim();

            // The crack-named branches begin here. The Max and Min values of each pair are written
            // independently, one per edit of their own box.
            if (editText == groSeamNum)
                CollapseSurveyKeys.groSeamNum = groSeamNum.getText().toString().trim();
            if (editText == areaCrack)
                CollapseSurveyKeys.areaCrack = areaCrack.getText().toString().trim();
            if (editText == disCrack)
                CollapseSurveyKeys.disCrack = disCrack.getText().toString().trim();
            if (editText == shpCrack)
                CollapseSurveyKeys.shpCrack = shpCrack.getText().toString().trim();
            if (editText == tenCrack)
                CollapseSurveyKeys.tenCrack = tenCrack.getText().toString().trim();
            if (editText == dipCrack)
                CollapseSurveyKeys.dipCrack = dipCrack.getText().toString().trim();
            if (editText == lenCrackMax)
                CollapseSurveyKeys.lenCrackMax = lenCrackMax.getText().toString().trim();
            if (editText == lenCrackMin)
                CollapseSurveyKeys.lenCrackMin = lenCrackMin.getText().toString().trim();
            if (editText == widCrackMax)
                CollapseSurveyKeys.widCrackMax = widCrackMax.getText().toString().trim();

            // The remaining crack branches. Each still reads from the same box it compares
            // against.
            if (editText == widCrackMin)
                CollapseSurveyKeys.widCrackMin = widCrackMin.getText().toString().trim();
            if (editText == depCrackMax)
                CollapseSurveyKeys.depCrackMax = depCrackMax.getText().toString().trim();
            if (editText == depCrackMin)
                CollapseSurveyKeys.depCrackMin = depCrackMin.getText().toString().trim();

            // The branches from stepDir through the karst-named group.
            if (editText == stepDir)
                CollapseSurveyKeys.stepDir = stepDir.getText().toString().trim();
            if (editText == landKarst)
                CollapseSurveyKeys.landKarst = landKarst.getText().toString().trim();
            if (editText == tyCause)
                CollapseSurveyKeys.tyCause = tyCause.getText().toString().trim();
            if (editText == karAgeLayer)
                CollapseSurveyKeys.karAgeLayer = karAgeLayer.getText().toString().trim();
            if (editText == karRocLayer)
                CollapseSurveyKeys.karRocLayer = karRocLayer.getText().toString().trim();
            if (editText == karTreLayer)
                CollapseSurveyKeys.karTreLayer = karTreLayer.getText().toString().trim();
            if (editText == karDipLayer)
                CollapseSurveyKeys.karDipLayer = karDipLayer.getText().toString().trim();
            if (editText == karFracture)
                CollapseSurveyKeys.karFracture = karFracture.getText().toString().trim();
            if (editText == sitKarGrow)
                CollapseSurveyKeys.sitKarGrow = sitKarGrow.getText().toString().trim();
            if (editText == extKarGrow)
                CollapseSurveyKeys.extKarGrow = extKarGrow.getText().toString().trim();
            if (editText == depthKar)
                CollapseSurveyKeys.depthKar = depthKar.getText().toString().trim();
            if (editText == depthGwater)
                CollapseSurveyKeys.depthGwater = depthGwater.getText().toString().trim();
            if (editText == indKarPower)
                CollapseSurveyKeys.indKarPower = indKarPower.getText().toString().trim();

            // The cave-named branches. Each Nat/Thi pair is written as two separate values.
            if (editText == caveSinNat)
                CollapseSurveyKeys.caveSinNat = caveSinNat.getText().toString().trim();
            if (editText == caveSinThi)
                CollapseSurveyKeys.caveSinThi = caveSinThi.getText().toString().trim();
            if (editText == caveDouUpNat)
                CollapseSurveyKeys.caveDouUpNat = caveDouUpNat.getText().toString().trim();
            if (editText == caveDouUpThi)
                CollapseSurveyKeys.caveDouUpThi = caveDouUpThi.getText().toString().trim();
            if (editText == caveDouloNat)
                CollapseSurveyKeys.caveDouloNat = caveDouloNat.getText().toString().trim();
            if (editText == caveDouloThi)
                CollapseSurveyKeys.caveDouloThi = caveDouloThi.getText().toString().trim();
            if (editText == timCaveUnBed)
                CollapseSurveyKeys.timCaveUnBed = timCaveUnBed.getText().toString().trim();
            if (editText == litCaveUnBed)
                CollapseSurveyKeys.litCaveUnBed = litCaveUnBed.getText().toString().trim();
            if (editText == depCaveGwater)
                CollapseSurveyKeys.depCaveGwater = depCaveGwater.getText().toString().trim();
            if (editText == caveIndFactor)
                CollapseSurveyKeys.caveIndFactor = caveIndFactor.getText().toString().trim();

            // The well-named branches, ending where the river-named branches start.
            if (editText == dirWell)
                CollapseSurveyKeys.dirWell = dirWell.getText().toString().trim();
            if (editText == disWell)
                CollapseSurveyKeys.disWell = disWell.getText().toString().trim();
            if (editText == deeWell)
                CollapseSurveyKeys.deeWell = deeWell.getText().toString().trim();
            if (editText == dayWoutWell)
                CollapseSurveyKeys.dayWoutWell = dayWoutWell.getText().toString().trim();
            // The river-named branches.
            if (editText == dirRiver)
                CollapseSurveyKeys.dirRiver = dirRiver.getText().toString().trim();
            if (editText == disRiver)
                CollapseSurveyKeys.disRiver = disRiver.getText().toString().trim();
            if (editText == rivLeVaria)
                CollapseSurveyKeys.rivLeVaria = rivLeVaria.getText().toString().trim();
            if (editText == rivTyVar)
                CollapseSurveyKeys.rivTyVar = rivTyVar.getText().toString().trim();
            // The branches with the Top infix start with ageTopSoil and continue without a break
            // down to scaTopExp.
            if (editText == ageTopSoil)
                CollapseSurveyKeys.ageTopSoil = ageTopSoil.getText().toString().trim();

            if (editText == thiTopSoil)
                CollapseSurveyKeys.thiTopSoil = thiTopSoil.getText().toString().trim();
            if (editText == natTopSoil)
                CollapseSurveyKeys.natTopSoil = natTopSoil.getText().toString().trim();
            if (editText == ageTopRock)
                CollapseSurveyKeys.ageTopRock = ageTopRock.getText().toString().trim();
            if (editText == thiTopRock)
                CollapseSurveyKeys.thiTopRock = thiTopRock.getText().toString().trim();
            if (editText == natTopRock)
                CollapseSurveyKeys.natTopRock = natTopRock.getText().toString().trim();
            if (editText == depTopGwater)
                CollapseSurveyKeys.depTopGwater = depTopGwater.getText().toString().trim();
            if (editText == indTopPower)
                CollapseSurveyKeys.indTopPower = indTopPower.getText().toString().trim();
            if (editText == thiTopOre)
                CollapseSurveyKeys.thiTopOre = thiTopOre.getText().toString().trim();
            if (editText == yeaTopExp)
                CollapseSurveyKeys.yeaTopExp = yeaTopExp.getText().toString().trim();
            if (editText == thiTopExp)
                CollapseSurveyKeys.thiTopExp = thiTopExp.getText().toString().trim();
            if (editText == depTopExp)
                CollapseSurveyKeys.depTopExp = depTopExp.getText().toString().trim();
            if (editText == wayTopExp)
                CollapseSurveyKeys.wayTopExp = wayTopExp.getText().toString().trim();
            if (editText == speTopExp)
                CollapseSurveyKeys.speTopExp = speTopExp.getText().toString().trim();
            if (editText == metTopExp)
                CollapseSurveyKeys.metTopExp = metTopExp.getText().toString().trim();
            if (editText == admTopExp)
                CollapseSurveyKeys.admTopExp = admTopExp.getText().toString().trim();
            if (editText == repTopExp)
                CollapseSurveyKeys.repTopExp = repTopExp.getText().toString().trim();
            if (editText == forTopExp)
                CollapseSurveyKeys.forTopExp = forTopExp.getText().toString().trim();
            if (editText == scaTopExp)
                CollapseSurveyKeys.scaTopExp = scaTopExp.getText().toString().trim();
            // The dam-, stop- and cut-named branches.
            if (editText == damField)
                CollapseSurveyKeys.damField = damField.getText().toString().trim();
            if (editText == damBuild)
                CollapseSurveyKeys.damBuild = damBuild.getText().toString().trim();
            if (editText == stopRail)
                CollapseSurveyKeys.stopRail = stopRail.getText().toString().trim();
            if (editText == stopRoad)
                CollapseSurveyKeys.stopRoad = stopRoad.getText().toString().trim();
            if (editText == stopPhone)
                CollapseSurveyKeys.stopPhone = stopPhone.getText().toString().trim();
            if (editText == stopTraf)
                CollapseSurveyKeys.stopTraf = stopTraf.getText().toString().trim();
            if (editText == cutRiver)
                CollapseSurveyKeys.cutRiver = cutRiver.getText().toString().trim();
            if (editText == cutOff)
                CollapseSurveyKeys.cutOff = cutOff.getText().toString().trim();
            if (editText == cutWell)
                CollapseSurveyKeys.cutWell = cutWell.getText().toString().trim();
            // The water-named branches.
            if (editText == cdWater)
                CollapseSurveyKeys.cdWater = cdWater.getText().toString().trim();
            if (editText == draGwater)
                CollapseSurveyKeys.draGwater = draGwater.getText().toString().trim();
            if (editText == bigWater)
                CollapseSurveyKeys.bigWater = bigWater.getText().toString().trim();

            // The loss-named branches.
            if (editText == disLoss)
                CollapseSurveyKeys.disLoss = disLoss.getText().toString().trim();
            if (editText == floWelLos)
                CollapseSurveyKeys.floWelLos = floWelLos.getText().toString().trim();
            if (editText == inrGwater)
                CollapseSurveyKeys.inrGwater = inrGwater.getText().toString().trim();
            if (editText == burThing)
                CollapseSurveyKeys.burThing = burThing.getText().toString().trim();

            // The branches for the pit-prediction group.
            if (editText == potNewPit)
                CollapseSurveyKeys.potNewPit = potNewPit.getText().toString().trim();
            if (editText == expPit)
                CollapseSurveyKeys.expPit = expPit.getText().toString().trim();
            if (editText == potRuField)
                CollapseSurveyKeys.potRuField = potRuField.getText().toString().trim();
            // This is the one branch where the field and static names differ: the poRuBuild box
            // writes CollapseSurveyKeys.potRuBuild.
            if (editText == poRuBuild)
                CollapseSurveyKeys.potRuBuild = poRuBuild.getText().toString().trim();
            if (editText == appNewPit)
                CollapseSurveyKeys.appNewPit = appNewPit.getText().toString().trim();
            if (editText == areNewPit)
                CollapseSurveyKeys.areNewPit = areNewPit.getText().toString().trim();
            if (editText == stopWay)
                CollapseSurveyKeys.stopWay = stopWay.getText().toString().trim();

            // The branches for the harm and prevention boxes.
            if (editText == harmelse)
                CollapseSurveyKeys.harmelse = harmelse.getText().toString().trim();
            if (editText == thrBelong)
                CollapseSurveyKeys.thrBelong = thrBelong.getText().toString().trim();
            if (editText == rankDange)
                CollapseSurveyKeys.rankDange = rankDange.getText().toString().trim();
            if (editText == harObject)
                CollapseSurveyKeys.harObject = harObject.getText().toString().trim();
            if (editText == thrObject)
                CollapseSurveyKeys.thrObject = thrObject.getText().toString().trim();
            if (editText == meaPrevent)
                CollapseSurveyKeys.meaPrevent = meaPrevent.getText().toString().trim();

            // The prevention suggestion box is written here, one branch before the last.
            if (editText == sugPrevent)
                CollapseSurveyKeys.sugPrevent = sugPrevent.getText().toString().trim();
            // The fidldNo box is stored under CollapseSurveyKeys.fidldNO, whose name differs from
            // the field name only in the case of its last letter.
            if (editText == fidldNo)
                CollapseSurveyKeys.fidldNO = fidldNo.getText().toString().trim();

        }
    }
}
