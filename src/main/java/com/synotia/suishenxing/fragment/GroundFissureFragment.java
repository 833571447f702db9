/*
 * Shows a ground-fissure survey form and copies each text field's edits into shared static
 * strings. onCreateView inflates the layout and wires a button that hides or shows the form's
 * table. It then looks up each EditText by id into an instance field and attaches one
 * FormTextWatcher to each field. After every change, a watcher finds which field it belongs to by
 * comparing references, then writes that field's trimmed text into the same-named static field of
 * GeoHazardFields. Data only flows from the views into GeoHazardFields; nothing here reads those
 * static values back into the views.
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

import app.fields.GeoHazardFields;

/**
 * Extends the platform android.app.Fragment, not a support-library Fragment, so it has to be added
 * through the hosting Activity's platform FragmentManager. Every view field below is null until
 * onCreateView runs and is reassigned each time the view is recreated.
 */
public class GroundFissureFragment extends Fragment {
    /**
     * The three groups ending in 1, 2 and 3 share the same name stems and are handled identically,
     * each bound to its own id and its own GeoHazardFields entry. Adding a fourth group means
     * adding fields, a lookup, a watcher registration and an afterTextChanged branch.
     */
    EditText sinForm1, dirSinForm1, treSinForm1, dipSinForm1, lenSinForm1, widSinForm1, depSinForm1, rankSinForm1,
            natSinForm1, disSinForm1, filSinForm1, yeaSinForm1, doSinForm1;
    //2
    EditText sinForm2, dirSinForm2, treSinForm2, dipSinForm2, lenSinForm2, widSinForm2, depSinForm2, rankSinForm2,
            natSinForm2, disSinForm2, filSinForm2, yeaSinForm2, doSinForm2;
    //3
    EditText sinForm3, dirSinForm3, treSinForm3, dipSinForm3, lenSinForm3, widSinForm3, depSinForm3, rankSinForm3,
            natSinForm3, disSinForm3, filSinForm3, yeaSinForm3, doSinForm3;
    //裂缝
    EditText groSeamNum, areaCrack, disCrack, shpCrack, parTenCrack, parDipCrack, parStepDir, oblTenCrack, oblDipCrack, oblStepDir;
    //裂缝分布范围、裂缝长度、宽度、深度
    EditText lonRingLoc, latRingLoc;
    /**
     * The Max and Min fields are stored as independent strings; nothing here compares them, so a
     * Max of 3 with a Min of 5 is kept exactly as typed.
     */
    EditText lenCrackMax, lenCrackMin, widCrackMax, widCrackMin, depCrackMax, depCrackMin;

    /**
     * The fields whose names end in Year are plain text like the rest; no parsing happens, so
     * "1998a" or an empty string is stored unchanged.
     */
    EditText oriYear, ladYear, ladCutYear, cutYear, nowDev, rankScale, tyCause, landCrack, goRelaCrack,
            ageTopSeam, thiTopSeam, ageCraSoil, thiCraSoil, timCraUnBed, litCraUnBed, timCrack, litCrack;

    /**
     * Like every EditText field here, these are package-private, so other classes in this package
     * can reach them directly once the view exists.
     */
    EditText thiSweShr, sweShr, waSweShr, goCraFra1, tenCraFra1, dipCraFra1, goCraFra2, tenCraFra2, dipCraFra2, tenFraRock, dipFraRock;

    /**
     * The suffixes 1 and 2 mark parallel sets that are bound and copied separately, never merged.
     */
    EditText newFraSoil, newTenSoil, newDipSoil, goMainFra1, tenMainFra1, dipMainFra1, goMainFra2, tenMainFra2, dipMainFra2,
            newSweFra, newSweTen, newSweDip;

    /**
     * Each field in this and the following declarations must have a matching lookup in
     * onCreateView, or its watcher registration will throw a NullPointerException.
     */
    EditText facPow, depCave, scaCave, lonCave, widCave, highCave, posRelCave, yeaExcCave, wayExcCave, strExcCave;
    //水的活动影响
    EditText pumGwater, pumDep, pumWatel, pumVol, dayPumVol, pumRelLoc, yeaStaPum, yeaStoPum, staPum;
    //地震影响
    EditText eaqIntensity, yeaEap;
    //地裂缝断裂
    EditText doFault, locDoFault, tenDoFault, dipDoFault, lonDoFault, natDoFault, yeaDoFault, ratDoFault, disDoFault;
    /**
     * fidldNO is spelled this way in the field, the view id and the GeoHazardFields member alike;
     * renaming one without the others breaks the lookup or the copy.
     */
    EditText actWatSou, yeaWatSou, quaWatSou, uloExc, dwVarelse, tyWatSou, yeaWatSouExc, wayWatSouExc,
            depWatSouExc, stopTraf, hourStopTraf, dirLoss, craDevPre, hidTraf, thrBelong, rankDange, meaPrevent, fidldNO;

    /**
     * The container whose visibility the toggle button switches; hiding it hides every field
     * inside at once.
     */
    TableLayout table;
    /**
     * The only button in this fragment; its label text is replaced on every click to reflect the
     * new state.
     */
    Button toggleButton;
    /**
     * Starts false, meaning the table is treated as shown. The flag is not written to the Bundle
     * and is not reapplied when the view is inflated, so after recreation the table starts in
     * whatever visibility the layout declares and the flag is false again.
     */
    Boolean tableHidden = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; attaching it here as well would give the view two parents and throw.
        View v = inflater.inflate(R.layout.dc_diliefeng, container, false);
        // findViewById is generic here and infers TableLayout from the assignment; if the layout
        // has no view with this id it returns null and the later setVisibility call fails.
        table = v.findViewById(R.id.tablediliefeng);
        // Must be found before setOnClickListener on the next line, which throws if the id is
        // missing from the layout.
        toggleButton = v.findViewById(R.id.btndiliefengkaigan);
        // The listener is an anonymous inner class, so it reads and writes the fragment's
        // tableHidden and table fields directly.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //隐藏或展开表格
                // The flag is flipped before branching, so the branch sees the new state: starting
                // from false, the first click sets it to true and takes the hide branch; the
                // second click sets it back to false and shows the table.
                tableHidden = !tableHidden;
                if (tableHidden) {
                    // GONE removes the table from layout entirely, so the views below it move up;
                    // INVISIBLE would keep its space. The parameter v here shadows the inflated
                    // root and is the clicked button, which is why the cast to Button holds.
                    table.setVisibility(View.GONE);
                    ((Button) v).setText("展开地裂缝界面...");
                } else {
                    ((Button) v).setText("隐藏地裂缝界面");
                    // Restores the table to layout; the EditTexts keep their text while hidden, so
                    // nothing needs to be refilled.
                    table.setVisibility(View.VISIBLE);
                }
            }
        });
        // Every lookup uses the view returned by inflate, not the activity, so ids are resolved
        // only within this fragment's layout. The field names match the id names after the val6_
        // prefix.
        sinForm1 = v.findViewById(R.id.val6_SinForm1);
        dirSinForm1 = v.findViewById(R.id.val6_DirSinForm1);
        treSinForm1 = v.findViewById(R.id.val6_TreSinForm1);
        dipSinForm1 = v.findViewById(R.id.val6_DipSinForm1);
        lenSinForm1 = v.findViewById(R.id.val6_LenSinForm1);
        widSinForm1 = v.findViewById(R.id.val6_WidSinForm1);
        depSinForm1 = v.findViewById(R.id.val6_DepSinForm1);
        rankSinForm1 = v.findViewById(R.id.val6_RankSinForm1);

        // The lookups only store references; no text is read here, so the static values are not
        // touched until a watcher fires.
        natSinForm1 = v.findViewById(R.id.val6_NatSinForm1);
        disSinForm1 = v.findViewById(R.id.val6_DisSinForm1);
        filSinForm1 = v.findViewById(R.id.val6_FilSinForm1);
        yeaSinForm1 = v.findViewById(R.id.val6_YeaSinForm1);
        doSinForm1 = v.findViewById(R.id.val6_DoSinForm1);

        //2
        sinForm2 = v.findViewById(R.id.val6_SinForm2);
        // Same pattern as group 1, with ids ending in 2.
        dirSinForm2 = v.findViewById(R.id.val6_DirSinForm2);
        treSinForm2 = v.findViewById(R.id.val6_TreSinForm2);
        dipSinForm2 = v.findViewById(R.id.val6_DipSinForm2);
        lenSinForm2 = v.findViewById(R.id.val6_LenSinForm2);
        widSinForm2 = v.findViewById(R.id.val6_WidSinForm2);
        depSinForm2 = v.findViewById(R.id.val6_DepSinForm2);
        rankSinForm2 = v.findViewById(R.id.val6_RankSinForm2);

        natSinForm2 = v.findViewById(R.id.val6_NatSinForm2);
        disSinForm2 = v.findViewById(R.id.val6_DisSinForm2);
        filSinForm2 = v.findViewById(R.id.val6_FilSinForm2);
        yeaSinForm2 = v.findViewById(R.id.val6_YeaSinForm2);
        doSinForm2 = v.findViewById(R.id.val6_DoSinForm2);
        //3
        sinForm3 = v.findViewById(R.id.val6_SinForm3);
        // Same pattern again with ids ending in 3; each id must be unique in the layout so that
        // each field refers to its own view.
        dirSinForm3 = v.findViewById(R.id.val6_DirSinForm3);
        treSinForm3 = v.findViewById(R.id.val6_TreSinForm3);
        dipSinForm3 = v.findViewById(R.id.val6_DipSinForm3);
        lenSinForm3 = v.findViewById(R.id.val6_LenSinForm3);
        widSinForm3 = v.findViewById(R.id.val6_WidSinForm3);
        depSinForm3 = v.findViewById(R.id.val6_DepSinForm3);
        rankSinForm3 = v.findViewById(R.id.val6_RankSinForm3);

        natSinForm3 = v.findViewById(R.id.val6_NatSinForm3);
        disSinForm3 = v.findViewById(R.id.val6_DisSinForm3);
        filSinForm3 = v.findViewById(R.id.val6_FilSinForm3);
        yeaSinForm3 = v.findViewById(R.id.val6_YeaSinForm3);
        doSinForm3 = v.findViewById(R.id.val6_DoSinForm3);
        //裂缝
        groSeamNum = v.findViewById(R.id.val6_GroSeamNum);
        // Lookups continue in the same order as the field declarations, which makes a missing
        // entry easier to spot.
        areaCrack = v.findViewById(R.id.val6_AreaCrack);
        disCrack = v.findViewById(R.id.val6_DisCrack);
        shpCrack = v.findViewById(R.id.val6_ShpCrack);

        parTenCrack = v.findViewById(R.id.val6_ParTenCrack);
        parDipCrack = v.findViewById(R.id.val6_ParDipCrack);
        parStepDir = v.findViewById(R.id.val6_ParStepDir);

        oblTenCrack = v.findViewById(R.id.val6_OblTenCrack);
        oblDipCrack = v.findViewById(R.id.val6_OblDipCrack);
        oblStepDir = v.findViewById(R.id.val6_OblStepDir);
        //裂缝分布范围、裂缝长度、宽度、深度
        lonRingLoc = v.findViewById(R.id.val6_LonRingLoc);
        latRingLoc = v.findViewById(R.id.val6_LatRingLoc);

        // Each dimension has its own Max and Min view with separate ids.
        lenCrackMax = v.findViewById(R.id.val6_LenCrackMax);
        lenCrackMin = v.findViewById(R.id.val6_LenCrackMin);
        widCrackMax = v.findViewById(R.id.val6_WidCrackMax);
        widCrackMin = v.findViewById(R.id.val6_WidCrackMin);
        depCrackMax = v.findViewById(R.id.val6_DepCrackMax);
        depCrackMin = v.findViewById(R.id.val6_DepCrackMin);

        oriYear = v.findViewById(R.id.val6_OriYear);
        ladYear = v.findViewById(R.id.val6_LadYear);
        ladCutYear = v.findViewById(R.id.val6_LadCutYear);
        cutYear = v.findViewById(R.id.val6_CutYear);

        nowDev = v.findViewById(R.id.val6_NowDev);
        rankScale = v.findViewById(R.id.val6_RankScale);

        tyCause = v.findViewById(R.id.val6_TyCause);
        landCrack = v.findViewById(R.id.val6_LandCrack);
        goRelaCrack = v.findViewById(R.id.val6_GoRelaCrack);

        ageTopSeam = v.findViewById(R.id.val6_AgeTopSeam);
        thiTopSeam = v.findViewById(R.id.val6_ThiTopSeam);
        ageCraSoil = v.findViewById(R.id.val6_AgeCraSoil);
        thiCraSoil = v.findViewById(R.id.val6_ThiCraSoil);
        timCraUnBed = v.findViewById(R.id.val6_TimCraUnBed);
        litCraUnBed = v.findViewById(R.id.val6_LitCraUnBed);
        timCrack = v.findViewById(R.id.val6_TimCrack);
        litCrack = v.findViewById(R.id.val6_LitCrack);

        // Views found here are all EditTexts; if an id pointed to a different widget class, the
        // inferred cast would throw a ClassCastException at this assignment.
        thiSweShr = v.findViewById(R.id.val6_ThiSweShr);
        sweShr = v.findViewById(R.id.val6_SweShr);
        waSweShr = v.findViewById(R.id.val6_WaSweShr);

        goCraFra1 = v.findViewById(R.id.val6_GoCraFra1);
        tenCraFra1 = v.findViewById(R.id.val6_TenCraFra1);
        dipCraFra1 = v.findViewById(R.id.val6_DipCraFra1);

        goCraFra2 = v.findViewById(R.id.val6_GoCraFra2);
        tenCraFra2 = v.findViewById(R.id.val6_TenCraFra2);
        dipCraFra2 = v.findViewById(R.id.val6_DipCraFra2);

        tenFraRock = v.findViewById(R.id.val6_TenFraRock);
        dipFraRock = v.findViewById(R.id.val6_DipFraRock);

        newFraSoil = v.findViewById(R.id.val6_NewFraSoil);
        newTenSoil = v.findViewById(R.id.val6_NewTenSoil);
        newDipSoil = v.findViewById(R.id.val6_NewDipSoil);

        goMainFra1 = v.findViewById(R.id.val6_GoMainFra1);
        tenMainFra1 = v.findViewById(R.id.val6_TenMainFra1);
        dipMainFra1 = v.findViewById(R.id.val6_DipMainFra1);

        goMainFra2 = v.findViewById(R.id.val6_GoMainFra2);
        tenMainFra2 = v.findViewById(R.id.val6_TenMainFra2);
        dipMainFra2 = v.findViewById(R.id.val6_DipMainFra2);

        newSweFra = v.findViewById(R.id.val6_NewSweFra);
        newSweTen = v.findViewById(R.id.val6_NewSweTen);
        newSweDip = v.findViewById(R.id.val6_NewSweDip);

        // Lookups for the remaining fields follow the same rule: a null result is only discovered
        // when the watcher is attached below.
        facPow = v.findViewById(R.id.val6_FacPow);
        depCave = v.findViewById(R.id.val6_DepCave);
        scaCave = v.findViewById(R.id.val6_ScaCave);
        lonCave = v.findViewById(R.id.val6_LonCave);
        widCave = v.findViewById(R.id.val6_WidCave);
        highCave = v.findViewById(R.id.val6_HighCave);
        posRelCave = v.findViewById(R.id.val6_PosRelCave);
        yeaExcCave = v.findViewById(R.id.val6_YeaExcCave);
        wayExcCave = v.findViewById(R.id.val6_WayExcCave);
        strExcCave = v.findViewById(R.id.val6_StrExcCave);
        //水的活动影响
        pumGwater = v.findViewById(R.id.val6_PumGwater);
        pumDep = v.findViewById(R.id.val6_PumDep);
        pumWatel = v.findViewById(R.id.val6_PumWatel);
        pumVol = v.findViewById(R.id.val6_PumVol);
        dayPumVol = v.findViewById(R.id.val6_DayPumVol);
        pumRelLoc = v.findViewById(R.id.val6_PumRelLoc);
        yeaStaPum = v.findViewById(R.id.val6_YeaStaPum);
        yeaStoPum = v.findViewById(R.id.val6_YeaStoPum);
        staPum = v.findViewById(R.id.val6_StaPum);
        //地震影响
        eaqIntensity = v.findViewById(R.id.val6_EaqIntensity);
        yeaEap = v.findViewById(R.id.val6_YeaEap);
        //地裂缝断裂
        doFault = v.findViewById(R.id.val6_DoFault);
        locDoFault = v.findViewById(R.id.val6_LocDoFault);
        tenDoFault = v.findViewById(R.id.val6_TenDoFault);
        dipDoFault = v.findViewById(R.id.val6_DipDoFault);
        lonDoFault = v.findViewById(R.id.val6_LonDoFault);
        natDoFault = v.findViewById(R.id.val6_NatDoFault);
        yeaDoFault = v.findViewById(R.id.val6_YeaDoFault);
        ratDoFault = v.findViewById(R.id.val6_RatDoFault);
        disDoFault = v.findViewById(R.id.val6_DisDoFault);

        // These ids come after the group comments above but are bound exactly like them.
        actWatSou = v.findViewById(R.id.val6_ActWatSou);
        yeaWatSou = v.findViewById(R.id.val6_YeaWatSou);
        quaWatSou = v.findViewById(R.id.val6_QuaWatSou);
        uloExc = v.findViewById(R.id.val6_UloExc);
        dwVarelse = v.findViewById(R.id.val6_DwVarelse);
        tyWatSou = v.findViewById(R.id.val6_TyWatSou);
        yeaWatSouExc = v.findViewById(R.id.val6_YeaWatSouExc);
        wayWatSouExc = v.findViewById(R.id.val6_WayWatSouExc);
        depWatSouExc = v.findViewById(R.id.val6_DepWatSouExc);
        stopTraf = v.findViewById(R.id.val6_StopTraf);
        hourStopTraf = v.findViewById(R.id.val6_HourStopTraf);
        dirLoss = v.findViewById(R.id.val6_DirLoss);
        craDevPre = v.findViewById(R.id.val6_CraDevPre);
        hidTraf = v.findViewById(R.id.val6_HidTraf);
        thrBelong = v.findViewById(R.id.val6_ThrBelong);
        rankDange = v.findViewById(R.id.val6_RankDange);
        meaPrevent = v.findViewById(R.id.val6_MeaPrevent);
        // Last lookup; every field must be assigned before the first watcher can fire, since
        // afterTextChanged compares against these fields.
        fidldNO = v.findViewById(R.id.val6_FidldNO);

        // Watchers are attached only after all lookups, so they never see a half-filled set of
        // fields. Text already in the views from the layout is not copied to GeoHazardFields by
        // attaching a watcher; only a later change triggers a copy. Text that the framework
        // restores into an EditText after onCreateView returns goes through setText, so that
        // restored text does reach the watcher.
        sinForm1.addTextChangedListener(new FormTextWatcher(sinForm1));
        // Each field gets its own new watcher instance holding that field, so a watcher only ever
        // reports on one view.
        dirSinForm1.addTextChangedListener(new FormTextWatcher(dirSinForm1));
        treSinForm1.addTextChangedListener(new FormTextWatcher(treSinForm1));
        dipSinForm1.addTextChangedListener(new FormTextWatcher(dipSinForm1));
        lenSinForm1.addTextChangedListener(new FormTextWatcher(lenSinForm1));
        widSinForm1.addTextChangedListener(new FormTextWatcher(widSinForm1));
        depSinForm1.addTextChangedListener(new FormTextWatcher(depSinForm1));
        rankSinForm1.addTextChangedListener(new FormTextWatcher(rankSinForm1));

        natSinForm1.addTextChangedListener(new FormTextWatcher(natSinForm1));
        disSinForm1.addTextChangedListener(new FormTextWatcher(disSinForm1));
        filSinForm1.addTextChangedListener(new FormTextWatcher(filSinForm1));
        yeaSinForm1.addTextChangedListener(new FormTextWatcher(yeaSinForm1));

        doSinForm1.addTextChangedListener(new FormTextWatcher(doSinForm1));
        //2
        sinForm2.addTextChangedListener(new FormTextWatcher(sinForm2));
        dirSinForm2.addTextChangedListener(new FormTextWatcher(dirSinForm2));
        treSinForm2.addTextChangedListener(new FormTextWatcher(treSinForm2));
        dipSinForm2.addTextChangedListener(new FormTextWatcher(dipSinForm2));
        lenSinForm2.addTextChangedListener(new FormTextWatcher(lenSinForm2));
        widSinForm2.addTextChangedListener(new FormTextWatcher(widSinForm2));
        depSinForm2.addTextChangedListener(new FormTextWatcher(depSinForm2));
        rankSinForm2.addTextChangedListener(new FormTextWatcher(rankSinForm2));

        natSinForm2.addTextChangedListener(new FormTextWatcher(natSinForm2));
        disSinForm2.addTextChangedListener(new FormTextWatcher(disSinForm2));
        filSinForm2.addTextChangedListener(new FormTextWatcher(filSinForm2));
        yeaSinForm2.addTextChangedListener(new FormTextWatcher(yeaSinForm2));

        doSinForm2.addTextChangedListener(new FormTextWatcher(doSinForm2));
        //3
        sinForm3.addTextChangedListener(new FormTextWatcher(sinForm3));

        // Group 3 registrations, again mirroring group 1.
        dirSinForm3.addTextChangedListener(new FormTextWatcher(dirSinForm3));
        treSinForm3.addTextChangedListener(new FormTextWatcher(treSinForm3));
        dipSinForm3.addTextChangedListener(new FormTextWatcher(dipSinForm3));
        lenSinForm3.addTextChangedListener(new FormTextWatcher(lenSinForm3));
        widSinForm3.addTextChangedListener(new FormTextWatcher(widSinForm3));
        depSinForm3.addTextChangedListener(new FormTextWatcher(depSinForm3));
        rankSinForm3.addTextChangedListener(new FormTextWatcher(rankSinForm3));

        natSinForm3.addTextChangedListener(new FormTextWatcher(natSinForm3));
        disSinForm3.addTextChangedListener(new FormTextWatcher(disSinForm3));
        filSinForm3.addTextChangedListener(new FormTextWatcher(filSinForm3));
        yeaSinForm3.addTextChangedListener(new FormTextWatcher(yeaSinForm3));

        doSinForm3.addTextChangedListener(new FormTextWatcher(doSinForm3));
        //裂缝
        groSeamNum.addTextChangedListener(new FormTextWatcher(groSeamNum));
        // If a field were left out here, edits to it would never reach GeoHazardFields, even
        // though it has a branch in afterTextChanged.
        areaCrack.addTextChangedListener(new FormTextWatcher(areaCrack));
        disCrack.addTextChangedListener(new FormTextWatcher(disCrack));
        shpCrack.addTextChangedListener(new FormTextWatcher(shpCrack));

        parTenCrack.addTextChangedListener(new FormTextWatcher(parTenCrack));
        parDipCrack.addTextChangedListener(new FormTextWatcher(parDipCrack));
        parStepDir.addTextChangedListener(new FormTextWatcher(parStepDir));

        oblTenCrack.addTextChangedListener(new FormTextWatcher(oblTenCrack));
        oblDipCrack.addTextChangedListener(new FormTextWatcher(oblDipCrack));
        oblStepDir.addTextChangedListener(new FormTextWatcher(oblStepDir));
        //裂缝分布范围、裂缝长度、宽度、深度
        lonRingLoc.addTextChangedListener(new FormTextWatcher(lonRingLoc));
        latRingLoc.addTextChangedListener(new FormTextWatcher(latRingLoc));

        // Registering the same watcher type twice on one field would copy the value twice per
        // change; each field is registered once here.
        lenCrackMax.addTextChangedListener(new FormTextWatcher(lenCrackMax));
        lenCrackMin.addTextChangedListener(new FormTextWatcher(lenCrackMin));
        widCrackMax.addTextChangedListener(new FormTextWatcher(widCrackMax));
        widCrackMin.addTextChangedListener(new FormTextWatcher(widCrackMin));
        depCrackMax.addTextChangedListener(new FormTextWatcher(depCrackMax));
        depCrackMin.addTextChangedListener(new FormTextWatcher(depCrackMin));

        oriYear.addTextChangedListener(new FormTextWatcher(oriYear));
        ladYear.addTextChangedListener(new FormTextWatcher(ladYear));
        ladCutYear.addTextChangedListener(new FormTextWatcher(ladCutYear));
        cutYear.addTextChangedListener(new FormTextWatcher(cutYear));

        nowDev.addTextChangedListener(new FormTextWatcher(nowDev));
        rankScale.addTextChangedListener(new FormTextWatcher(rankScale));

        tyCause.addTextChangedListener(new FormTextWatcher(tyCause));
        landCrack.addTextChangedListener(new FormTextWatcher(landCrack));
        goRelaCrack.addTextChangedListener(new FormTextWatcher(goRelaCrack));

        ageTopSeam.addTextChangedListener(new FormTextWatcher(ageTopSeam));
        thiTopSeam.addTextChangedListener(new FormTextWatcher(thiTopSeam));
        ageCraSoil.addTextChangedListener(new FormTextWatcher(ageCraSoil));
        thiCraSoil.addTextChangedListener(new FormTextWatcher(thiCraSoil));
        timCraUnBed.addTextChangedListener(new FormTextWatcher(timCraUnBed));
        litCraUnBed.addTextChangedListener(new FormTextWatcher(litCraUnBed));
        timCrack.addTextChangedListener(new FormTextWatcher(timCrack));
        litCrack.addTextChangedListener(new FormTextWatcher(litCrack));

        thiSweShr.addTextChangedListener(new FormTextWatcher(thiSweShr));
        sweShr.addTextChangedListener(new FormTextWatcher(sweShr));
        waSweShr.addTextChangedListener(new FormTextWatcher(waSweShr));

        goCraFra1.addTextChangedListener(new FormTextWatcher(goCraFra1));
        tenCraFra1.addTextChangedListener(new FormTextWatcher(tenCraFra1));
        dipCraFra1.addTextChangedListener(new FormTextWatcher(dipCraFra1));

        goCraFra2.addTextChangedListener(new FormTextWatcher(goCraFra2));
        tenCraFra2.addTextChangedListener(new FormTextWatcher(tenCraFra2));
        dipCraFra2.addTextChangedListener(new FormTextWatcher(dipCraFra2));

        tenFraRock.addTextChangedListener(new FormTextWatcher(tenFraRock));
        dipFraRock.addTextChangedListener(new FormTextWatcher(dipFraRock));

        // All watchers run on the main thread as the user types, once per edit, so a
        // five-character entry produces five copies with the value growing each time.
        newFraSoil.addTextChangedListener(new FormTextWatcher(newFraSoil));
        newTenSoil.addTextChangedListener(new FormTextWatcher(newTenSoil));
        newDipSoil.addTextChangedListener(new FormTextWatcher(newDipSoil));

        goMainFra1.addTextChangedListener(new FormTextWatcher(goMainFra1));
        tenMainFra1.addTextChangedListener(new FormTextWatcher(tenMainFra1));
        dipMainFra1.addTextChangedListener(new FormTextWatcher(dipMainFra1));

        goMainFra2.addTextChangedListener(new FormTextWatcher(goMainFra2));
        tenMainFra2.addTextChangedListener(new FormTextWatcher(tenMainFra2));
        dipMainFra2.addTextChangedListener(new FormTextWatcher(dipMainFra2));

        newSweFra.addTextChangedListener(new FormTextWatcher(newSweFra));
        newSweTen.addTextChangedListener(new FormTextWatcher(newSweTen));
        newSweDip.addTextChangedListener(new FormTextWatcher(newSweDip));

        // The remaining registrations follow the same one-field, one-watcher rule.
        facPow.addTextChangedListener(new FormTextWatcher(facPow));
        depCave.addTextChangedListener(new FormTextWatcher(depCave));
        scaCave.addTextChangedListener(new FormTextWatcher(scaCave));
        lonCave.addTextChangedListener(new FormTextWatcher(lonCave));
        widCave.addTextChangedListener(new FormTextWatcher(widCave));
        highCave.addTextChangedListener(new FormTextWatcher(highCave));
        posRelCave.addTextChangedListener(new FormTextWatcher(posRelCave));
        yeaExcCave.addTextChangedListener(new FormTextWatcher(yeaExcCave));
        wayExcCave.addTextChangedListener(new FormTextWatcher(wayExcCave));
        strExcCave.addTextChangedListener(new FormTextWatcher(strExcCave));
        //水的活动影响
        pumGwater.addTextChangedListener(new FormTextWatcher(pumGwater));
        pumDep.addTextChangedListener(new FormTextWatcher(pumDep));
        pumWatel.addTextChangedListener(new FormTextWatcher(pumWatel));
        pumVol.addTextChangedListener(new FormTextWatcher(pumVol));
        dayPumVol.addTextChangedListener(new FormTextWatcher(dayPumVol));
        pumRelLoc.addTextChangedListener(new FormTextWatcher(pumRelLoc));
        yeaStaPum.addTextChangedListener(new FormTextWatcher(yeaStaPum));
        yeaStoPum.addTextChangedListener(new FormTextWatcher(yeaStoPum));
        staPum.addTextChangedListener(new FormTextWatcher(staPum));
        //地震影响
        eaqIntensity.addTextChangedListener(new FormTextWatcher(eaqIntensity));
        yeaEap.addTextChangedListener(new FormTextWatcher(yeaEap));
        //地裂缝断裂
        doFault.addTextChangedListener(new FormTextWatcher(doFault));
        locDoFault.addTextChangedListener(new FormTextWatcher(locDoFault));
        tenDoFault.addTextChangedListener(new FormTextWatcher(tenDoFault));
        dipDoFault.addTextChangedListener(new FormTextWatcher(dipDoFault));
        lonDoFault.addTextChangedListener(new FormTextWatcher(lonDoFault));
        natDoFault.addTextChangedListener(new FormTextWatcher(natDoFault));
        yeaDoFault.addTextChangedListener(new FormTextWatcher(yeaDoFault));
        ratDoFault.addTextChangedListener(new FormTextWatcher(ratDoFault));
        disDoFault.addTextChangedListener(new FormTextWatcher(disDoFault));

        // Registrations for the fields declared last.
        actWatSou.addTextChangedListener(new FormTextWatcher(actWatSou));
        yeaWatSou.addTextChangedListener(new FormTextWatcher(yeaWatSou));
        quaWatSou.addTextChangedListener(new FormTextWatcher(quaWatSou));
        uloExc.addTextChangedListener(new FormTextWatcher(uloExc));
        dwVarelse.addTextChangedListener(new FormTextWatcher(dwVarelse));
        tyWatSou.addTextChangedListener(new FormTextWatcher(tyWatSou));
        yeaWatSouExc.addTextChangedListener(new FormTextWatcher(yeaWatSouExc));
        wayWatSouExc.addTextChangedListener(new FormTextWatcher(wayWatSouExc));
        depWatSouExc.addTextChangedListener(new FormTextWatcher(depWatSouExc));
        stopTraf.addTextChangedListener(new FormTextWatcher(stopTraf));
        hourStopTraf.addTextChangedListener(new FormTextWatcher(hourStopTraf));
        dirLoss.addTextChangedListener(new FormTextWatcher(dirLoss));
        craDevPre.addTextChangedListener(new FormTextWatcher(craDevPre));
        hidTraf.addTextChangedListener(new FormTextWatcher(hidTraf));
        thrBelong.addTextChangedListener(new FormTextWatcher(thrBelong));
        rankDange.addTextChangedListener(new FormTextWatcher(rankDange));
        meaPrevent.addTextChangedListener(new FormTextWatcher(meaPrevent));
        fidldNO.addTextChangedListener(new FormTextWatcher(fidldNO));

        // The fragment framework attaches this root to the container because inflate was called
        // with attachToRoot false.
        return v;
    }


    /**
     * A non-static inner class, so each instance can read the fragment's view fields to decide
     * which static value to update. It keeps a reference to the fragment for as long as the
     * EditText holds the watcher.
     */
    public class FormTextWatcher implements TextWatcher {
        /**
         * Compared by reference, not by id or content, against each fragment field in
         * afterTextChanged.
         */
        private EditText editText;

        /**
         * The caller passes the same EditText it registers this watcher on; passing a different
         * one would copy the wrong field's text.
         */
        public FormTextWatcher(EditText et) {
            this.editText = et;
        }

        /**
         * Left empty; the copy only happens in afterTextChanged, once the edit is complete.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        /**
         * Left empty for the same reason; the text is read afterwards in afterTextChanged.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        /**
         * The branches are separate ifs with no else or return, so every comparison is evaluated
         * on each change even after a match; with distinct views only one branch assigns.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // Reads the text from the field rather than from s; both hold the same content because
            // this watcher is registered on that field. trim drops leading and trailing
            // whitespace, so "  12.5 " is stored as "12.5", and a cleared or all-space field
            // stores an empty string, not null.
            if (editText == sinForm1) {
                GeoHazardFields.sinForm1 = sinForm1.getText().toString().trim();
            }
            // Each branch pairs one fragment field with the GeoHazardFields member of the same
            // name; mismatching a pair would send one field's text to another's slot.
            if (editText == dirSinForm1) {
                GeoHazardFields.dirSinForm1 = dirSinForm1.getText().toString().trim();
            }

            if (editText == treSinForm1) {
                GeoHazardFields.treSinForm1 = treSinForm1.getText().toString().trim();
            }
            if (editText == dipSinForm1) {
                GeoHazardFields.dipSinForm1 = dipSinForm1.getText().toString().trim();
            }
            if (editText == lenSinForm1) {
                GeoHazardFields.lenSinForm1 = lenSinForm1.getText().toString().trim();
            }
            if (editText == widSinForm1) {
                GeoHazardFields.widSinForm1 = widSinForm1.getText().toString().trim();
            }
            if (editText == depSinForm1) {
                GeoHazardFields.depSinForm1 = depSinForm1.getText().toString().trim();
            }
            if (editText == rankSinForm1) {
                GeoHazardFields.rankSinForm1 = rankSinForm1.getText().toString().trim();
            }
            if (editText == natSinForm1) {
                GeoHazardFields.natSinForm1 = natSinForm1.getText().toString().trim();
            }
            if (editText == disSinForm1) {
                GeoHazardFields.disSinForm1 = disSinForm1.getText().toString().trim();
            }
            if (editText == filSinForm1) {
                GeoHazardFields.filSinForm1 = filSinForm1.getText().toString().trim();
            }
            if (editText == yeaSinForm1) {
                GeoHazardFields.yeaSinForm1 = yeaSinForm1.getText().toString().trim();
            }
            if (editText == doSinForm1) {
                GeoHazardFields.doSinForm1 = doSinForm1.getText().toString().trim();
            }
            //2
            if (editText == sinForm2) {
                // Group 2 branches write to the members ending in 2, independent of group 1's
                // values.
                GeoHazardFields.sinForm2 = sinForm2.getText().toString().trim();
            }
            if (editText == dirSinForm2) {
                GeoHazardFields.dirSinForm2 = dirSinForm2.getText().toString().trim();
            }

            if (editText == treSinForm2) {
                GeoHazardFields.treSinForm2 = treSinForm2.getText().toString().trim();
            }
            if (editText == dipSinForm2) {
                GeoHazardFields.dipSinForm2 = dipSinForm2.getText().toString().trim();
            }
            if (editText == lenSinForm2) {
                GeoHazardFields.lenSinForm2 = lenSinForm2.getText().toString().trim();
            }
            if (editText == widSinForm2) {
                GeoHazardFields.widSinForm2 = widSinForm2.getText().toString().trim();
            }
            if (editText == depSinForm2) {
                GeoHazardFields.depSinForm2 = depSinForm2.getText().toString().trim();
            }
            if (editText == rankSinForm2) {
                GeoHazardFields.rankSinForm2 = rankSinForm2.getText().toString().trim();
            }
            if (editText == natSinForm2) {
                GeoHazardFields.natSinForm2 = natSinForm2.getText().toString().trim();
            }
            if (editText == disSinForm2) {
                GeoHazardFields.disSinForm2 = disSinForm2.getText().toString().trim();
            }
            if (editText == filSinForm2) {
                GeoHazardFields.filSinForm2 = filSinForm2.getText().toString().trim();
            }
            if (editText == yeaSinForm2) {
                GeoHazardFields.yeaSinForm2 = yeaSinForm2.getText().toString().trim();
            }
            if (editText == doSinForm2) {
                GeoHazardFields.doSinForm2 = doSinForm2.getText().toString().trim();
            }
            //3
            if (editText == sinForm3) {
                // Group 3 branches write to the members ending in 3.
                GeoHazardFields.sinForm3 = sinForm3.getText().toString().trim();
            }
            if (editText == dirSinForm3) {
                GeoHazardFields.dirSinForm3 = dirSinForm3.getText().toString().trim();
            }

            if (editText == treSinForm3) {
                GeoHazardFields.treSinForm3 = treSinForm3.getText().toString().trim();
            }
            if (editText == dipSinForm3) {
                GeoHazardFields.dipSinForm3 = dipSinForm3.getText().toString().trim();
            }
            if (editText == lenSinForm3) {
                GeoHazardFields.lenSinForm3 = lenSinForm3.getText().toString().trim();
            }
            if (editText == widSinForm3) {
                GeoHazardFields.widSinForm3 = widSinForm3.getText().toString().trim();
            }
            if (editText == depSinForm3) {
                GeoHazardFields.depSinForm3 = depSinForm3.getText().toString().trim();
            }
            if (editText == rankSinForm3) {
                GeoHazardFields.rankSinForm3 = rankSinForm3.getText().toString().trim();
            }
            if (editText == natSinForm3) {
                GeoHazardFields.natSinForm3 = natSinForm3.getText().toString().trim();
            }
            if (editText == disSinForm3) {
                GeoHazardFields.disSinForm3 = disSinForm3.getText().toString().trim();
            }
            if (editText == filSinForm3) {
                GeoHazardFields.filSinForm3 = filSinForm3.getText().toString().trim();
            }
            if (editText == yeaSinForm3) {
                GeoHazardFields.yeaSinForm3 = yeaSinForm3.getText().toString().trim();
            }
            if (editText == doSinForm3) {
                GeoHazardFields.doSinForm3 = doSinForm3.getText().toString().trim();
            }
            //裂缝
            if (editText == groSeamNum) {
                // The value is kept as text; no conversion to a number happens here even for
                // fields that may hold counts.
                GeoHazardFields.groSeamNum = groSeamNum.getText().toString().trim();
            }
            if (editText == areaCrack) {
                GeoHazardFields.areaCrack = areaCrack.getText().toString().trim();
            }

            if (editText == disCrack) {
                GeoHazardFields.disCrack = disCrack.getText().toString().trim();
            }
            if (editText == shpCrack) {
                GeoHazardFields.shpCrack = shpCrack.getText().toString().trim();
            }
            if (editText == parTenCrack) {
                GeoHazardFields.parTenCrack = parTenCrack.getText().toString().trim();
            }
            if (editText == parDipCrack) {
                GeoHazardFields.parDipCrack = parDipCrack.getText().toString().trim();
            }
            if (editText == parStepDir) {
                GeoHazardFields.parStepDir = parStepDir.getText().toString().trim();
            }
            if (editText == oblTenCrack) {
                GeoHazardFields.oblTenCrack = oblTenCrack.getText().toString().trim();
            }
            if (editText == oblDipCrack) {
                GeoHazardFields.oblDipCrack = oblDipCrack.getText().toString().trim();
            }
            if (editText == oblStepDir) {
                GeoHazardFields.oblStepDir = oblStepDir.getText().toString().trim();
            }
            //裂缝分布范围、裂缝长度、宽度、深度
            if (editText == lonRingLoc) {
                // Both values are stored as separate trimmed strings with no range check, so any
                // text the user types is kept.
                GeoHazardFields.lonRingLoc = lonRingLoc.getText().toString().trim();
            }
            if (editText == latRingLoc) {
                GeoHazardFields.latRingLoc = latRingLoc.getText().toString().trim();
            }

            // Each of these six branches overwrites only its own member; editing lenCrackMin
            // leaves lenCrackMax unchanged.
            if (editText == lenCrackMax) {
                GeoHazardFields.lenCrackMax = lenCrackMax.getText().toString().trim();
            }
            if (editText == lenCrackMin) {
                GeoHazardFields.lenCrackMin = lenCrackMin.getText().toString().trim();
            }
            if (editText == widCrackMax) {
                GeoHazardFields.widCrackMax = widCrackMax.getText().toString().trim();
            }
            if (editText == widCrackMin) {
                GeoHazardFields.widCrackMin = widCrackMin.getText().toString().trim();
            }
            if (editText == depCrackMax) {
                GeoHazardFields.depCrackMax = depCrackMax.getText().toString().trim();
            }
            if (editText == depCrackMin) {
                GeoHazardFields.depCrackMin = depCrackMin.getText().toString().trim();
            }

            // These year fields are copied one at a time; editing one does not clear or recompute
            // the others.
            if (editText == oriYear) {
                GeoHazardFields.oriYear = oriYear.getText().toString().trim();
            }
            if (editText == ladYear) {
                GeoHazardFields.ladYear = ladYear.getText().toString().trim();
            }
            if (editText == ladCutYear) {
                GeoHazardFields.ladCutYear = ladCutYear.getText().toString().trim();
            }
            if (editText == cutYear) {
                GeoHazardFields.cutYear = cutYear.getText().toString().trim();
            }

            // Overwrites the previous value on every keystroke, so GeoHazardFields always holds
            // the latest text, never a history.
            if (editText == nowDev) {
                GeoHazardFields.nowDev = nowDev.getText().toString().trim();
            }
            if (editText == rankScale) {
                GeoHazardFields.rankScale = rankScale.getText().toString().trim();
            }

            // These branches follow the same single-field copy rule as the rest.
            if (editText == tyCause) {
                GeoHazardFields.tyCause = tyCause.getText().toString().trim();
            }
            if (editText == landCrack) {
                GeoHazardFields.landCrack = landCrack.getText().toString().trim();
            }
            if (editText == goRelaCrack) {
                GeoHazardFields.goRelaCrack = goRelaCrack.getText().toString().trim();
            }
            // When a field is cleared, the stored value becomes "" rather than keeping the old
            // text.
            if (editText == ageTopSeam) {
                GeoHazardFields.ageTopSeam = ageTopSeam.getText().toString().trim();
            }
            if (editText == thiTopSeam) {
                GeoHazardFields.thiTopSeam = thiTopSeam.getText().toString().trim();
            }
            if (editText == ageCraSoil) {
                GeoHazardFields.ageCraSoil = ageCraSoil.getText().toString().trim();
            }
            if (editText == thiCraSoil) {
                GeoHazardFields.thiCraSoil = thiCraSoil.getText().toString().trim();
            }
            if (editText == timCraUnBed) {
                GeoHazardFields.timCraUnBed = timCraUnBed.getText().toString().trim();
            }
            if (editText == litCraUnBed) {
                GeoHazardFields.litCraUnBed = litCraUnBed.getText().toString().trim();
            }
            if (editText == timCrack) {
                GeoHazardFields.timCrack = timCrack.getText().toString().trim();
            }
            if (editText == litCrack) {
                GeoHazardFields.litCrack = litCrack.getText().toString().trim();
            }

            // Branches for the paired 1 and 2 fields stay independent, so filling only the first
            // set leaves the second set's members at whatever they held before.
            if (editText == thiSweShr) {
                GeoHazardFields.thiSweShr = thiSweShr.getText().toString().trim();
            }
            if (editText == sweShr) {
                GeoHazardFields.sweShr = sweShr.getText().toString().trim();
            }
            if (editText == waSweShr) {
                GeoHazardFields.waSweShr = waSweShr.getText().toString().trim();
            }
            if (editText == goCraFra1) {
                GeoHazardFields.goCraFra1 = goCraFra1.getText().toString().trim();
            }
            if (editText == tenCraFra1) {
                GeoHazardFields.tenCraFra1 = tenCraFra1.getText().toString().trim();
            }
            if (editText == dipCraFra1) {
                GeoHazardFields.dipCraFra1 = dipCraFra1.getText().toString().trim();
            }
            if (editText == goCraFra2) {
                GeoHazardFields.goCraFra2 = goCraFra2.getText().toString().trim();
            }
            if (editText == tenCraFra2) {
                GeoHazardFields.tenCraFra2 = tenCraFra2.getText().toString().trim();
            }
            if (editText == dipCraFra2) {
                GeoHazardFields.dipCraFra2 = dipCraFra2.getText().toString().trim();
            }
            // The copy happens on every edit, not on focus loss or on a save action, so a partly
            // typed value is visible in GeoHazardFields at once.
            if (editText == tenFraRock) {
                GeoHazardFields.tenFraRock = tenFraRock.getText().toString().trim();
            }
            if (editText == dipFraRock) {
                GeoHazardFields.dipFraRock = dipFraRock.getText().toString().trim();
            }
            if (editText == newFraSoil) {
                GeoHazardFields.newFraSoil = newFraSoil.getText().toString().trim();
            }
            if (editText == newTenSoil) {
                GeoHazardFields.newTenSoil = newTenSoil.getText().toString().trim();
            }
            if (editText == newDipSoil) {
                GeoHazardFields.newDipSoil = newDipSoil.getText().toString().trim();
            }
            // Same one-to-one copy for the second parallel set of 1 and 2 fields.
            if (editText == goMainFra1) {
                GeoHazardFields.goMainFra1 = goMainFra1.getText().toString().trim();
            }
            if (editText == tenMainFra1) {
                GeoHazardFields.tenMainFra1 = tenMainFra1.getText().toString().trim();
            }
            if (editText == dipMainFra1) {
                GeoHazardFields.dipMainFra1 = dipMainFra1.getText().toString().trim();
            }
            if (editText == goMainFra2) {
                GeoHazardFields.goMainFra2 = goMainFra2.getText().toString().trim();
            }
            if (editText == tenMainFra2) {
                GeoHazardFields.tenMainFra2 = tenMainFra2.getText().toString().trim();
            }
            if (editText == dipMainFra2) {
                GeoHazardFields.dipMainFra2 = dipMainFra2.getText().toString().trim();
            }
            if (editText == newSweFra) {
                GeoHazardFields.newSweFra = newSweFra.getText().toString().trim();
            }
            if (editText == newSweTen) {
                GeoHazardFields.newSweTen = newSweTen.getText().toString().trim();
            }
            if (editText == newSweDip) {
                GeoHazardFields.newSweDip = newSweDip.getText().toString().trim();
            }
            // Each branch here reads its own field by name, so a watcher never reads a field other
            // than the one it was registered on.
            if (editText == facPow) {
                GeoHazardFields.facPow = facPow.getText().toString().trim();
            }
            if (editText == depCave) {
                GeoHazardFields.depCave = depCave.getText().toString().trim();
            }
            if (editText == scaCave) {
                GeoHazardFields.scaCave = scaCave.getText().toString().trim();
            }
            if (editText == lonCave) {
                GeoHazardFields.lonCave = lonCave.getText().toString().trim();
            }
            if (editText == widCave) {
                GeoHazardFields.widCave = widCave.getText().toString().trim();
            }
            if (editText == highCave) {
                GeoHazardFields.highCave = highCave.getText().toString().trim();
            }
            if (editText == posRelCave) {
                GeoHazardFields.posRelCave = posRelCave.getText().toString().trim();
            }
            if (editText == yeaExcCave) {
                GeoHazardFields.yeaExcCave = yeaExcCave.getText().toString().trim();
            }
            if (editText == wayExcCave) {
                GeoHazardFields.wayExcCave = wayExcCave.getText().toString().trim();
            }
            if (editText == strExcCave) {
                GeoHazardFields.strExcCave = strExcCave.getText().toString().trim();
            }
            // Values are written with no synchronization; the watcher runs on the main thread.
            if (editText == pumGwater) {
                GeoHazardFields.pumGwater = pumGwater.getText().toString().trim();
            }
            if (editText == pumDep) {
                GeoHazardFields.pumDep = pumDep.getText().toString().trim();
            }
            if (editText == pumWatel) {
                GeoHazardFields.pumWatel = pumWatel.getText().toString().trim();
            }
            if (editText == pumVol) {
                GeoHazardFields.pumVol = pumVol.getText().toString().trim();
            }
            if (editText == dayPumVol) {
                GeoHazardFields.dayPumVol = dayPumVol.getText().toString().trim();
            }
            if (editText == pumRelLoc) {
                GeoHazardFields.pumRelLoc = pumRelLoc.getText().toString().trim();
            }
            if (editText == yeaStaPum) {
                GeoHazardFields.yeaStaPum = yeaStaPum.getText().toString().trim();
            }
            if (editText == yeaStoPum) {
                GeoHazardFields.yeaStoPum = yeaStoPum.getText().toString().trim();
            }
            if (editText == staPum) {
                GeoHazardFields.staPum = staPum.getText().toString().trim();
            }
            // Two-field group handled the same way as the others.
            if (editText == eaqIntensity) {
                GeoHazardFields.eaqIntensity = eaqIntensity.getText().toString().trim();
            }
            if (editText == yeaEap) {
                GeoHazardFields.yeaEap = yeaEap.getText().toString().trim();
            }
            //地裂缝断裂
            if (editText == doFault) {
                // The fault-related branches follow the same copy rule.
                GeoHazardFields.doFault = doFault.getText().toString().trim();
            }
            if (editText == locDoFault) {
                GeoHazardFields.locDoFault = locDoFault.getText().toString().trim();
            }
            if (editText == tenDoFault) {
                GeoHazardFields.tenDoFault = tenDoFault.getText().toString().trim();
            }
            if (editText == dipDoFault) {
                GeoHazardFields.dipDoFault = dipDoFault.getText().toString().trim();
            }
            if (editText == lonDoFault) {
                GeoHazardFields.lonDoFault = lonDoFault.getText().toString().trim();
            }
            if (editText == natDoFault) {
                GeoHazardFields.natDoFault = natDoFault.getText().toString().trim();
            }
            if (editText == yeaDoFault) {
                GeoHazardFields.yeaDoFault = yeaDoFault.getText().toString().trim();
            }
            if (editText == ratDoFault) {
                GeoHazardFields.ratDoFault = ratDoFault.getText().toString().trim();
            }
            if (editText == disDoFault) {
                GeoHazardFields.disDoFault = disDoFault.getText().toString().trim();
            }

            // Branches for the fields declared last; each needs both a lookup and a registration
            // in onCreateView to ever run.
            if (editText == actWatSou) {
                GeoHazardFields.actWatSou = actWatSou.getText().toString().trim();
            }
            if (editText == yeaWatSou) {
                GeoHazardFields.yeaWatSou = yeaWatSou.getText().toString().trim();
            }
            if (editText == quaWatSou) {
                GeoHazardFields.quaWatSou = quaWatSou.getText().toString().trim();
            }
            if (editText == uloExc) {
                GeoHazardFields.uloExc = uloExc.getText().toString().trim();
            }
            if (editText == dwVarelse) {
                GeoHazardFields.dwVarelse = dwVarelse.getText().toString().trim();
            }
            if (editText == tyWatSou) {
                GeoHazardFields.tyWatSou = tyWatSou.getText().toString().trim();
            }
            if (editText == yeaWatSouExc) {
                GeoHazardFields.yeaWatSouExc = yeaWatSouExc.getText().toString().trim();
            }
            if (editText == wayWatSouExc) {
                GeoHazardFields.wayWatSouExc = wayWatSouExc.getText().toString().trim();
            }
            if (editText == depWatSouExc) {
                GeoHazardFields.depWatSouExc = depWatSouExc.getText().toString().trim();
            }
            // Trimming also removes line breaks at the ends, so a field whose text ends with a
            // newline loses it when stored.
            if (editText == stopTraf) {
                GeoHazardFields.stopTraf = stopTraf.getText().toString().trim();
            }
            if (editText == hourStopTraf) {
                GeoHazardFields.hourStopTraf = hourStopTraf.getText().toString().trim();
            }
            if (editText == dirLoss) {
                GeoHazardFields.dirLoss = dirLoss.getText().toString().trim();
            }
            if (editText == craDevPre) {
                GeoHazardFields.craDevPre = craDevPre.getText().toString().trim();
            }
            if (editText == hidTraf) {
                GeoHazardFields.hidTraf = hidTraf.getText().toString().trim();
            }
            if (editText == thrBelong) {
                GeoHazardFields.thrBelong = thrBelong.getText().toString().trim();
            }
            if (editText == rankDange) {
                GeoHazardFields.rankDange = rankDange.getText().toString().trim();
            }
            if (editText == meaPrevent) {
                GeoHazardFields.meaPrevent = meaPrevent.getText().toString().trim();
            }
            // Final comparison; because every branch is checked, adding a branch anywhere in this
            // method is enough, as long as its field is also looked up and registered.
            if (editText == fidldNO) {
                GeoHazardFields.fidldNO = fidldNO.getText().toString().trim();
            }
        }
    }
}
