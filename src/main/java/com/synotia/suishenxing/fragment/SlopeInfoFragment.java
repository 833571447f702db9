/*
 * Builds a slope and landslide survey form as a framework Fragment and copies each edit into
 * static values of LandslideFields, plus one value of DisasterFields. onCreateView inflates the
 * dc_huapo layout and wires a button that collapses or expands a table. It then looks up each
 * input box by id and attaches a separate SlopeFieldWatcher to each box. When a box's text has
 * changed, its watcher finds out which fragment field it was built for by comparing references,
 * then stores the trimmed text in the matching static value. Other code therefore reads the latest
 * entries from those classes rather than from this fragment. The watcher compares against the
 * fragment's fields as they are at the moment of the edit, not as they were when the watcher was
 * built.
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

import app.fields.DisasterFields;
import app.fields.LandslideFields;

/**
 * Holds one reference per input box plus the toggle button, the table and the toggle flag. The
 * entered values themselves are not kept here; they live in the static values that the watcher
 * writes.
 */
public class SlopeInfoFragment extends Fragment {
/**
 * References to the form's input boxes. They stay null until onCreateView assigns them, and
 * afterTextChanged reads them on every edit to tell which box changed.
 */
EditText tySlope	;
EditText tyLansl	;
EditText natLansl	;
EditText heiSlope	;
EditText widSlope	;
EditText degSlope	;
EditText dirSlope	;
EditText oriHeiSlope;
EditText oriDegSlope;
EditText oriSecSlope;
EditText tyStrpSlope;
EditText micLandform;
EditText rocLayer	;
EditText treLayer	;
EditText dipLayer	;
EditText fraRockNum	;
EditText soilName	;
EditText compactSoil;
EditText slopeToplanduse;
EditText slopeBottomlanduse;
EditText disBuildTop;
EditText disBuildBottom;
EditText lengLansl	;
	/**
	 * Size, orientation, elevation and structure of the landslide body. These are ordinary
	 * package-private fields like the rest; only the indentation differs.
	 */
	EditText widthLansl	;
	EditText thickLansl	;
	EditText slopeLansl	;
	EditText dirSlopelansl;
	EditText areaSlopelansl;
	EditText voLandslide;
	EditText flatForm	;
	EditText secForm	;
	EditText litSlope	;
	EditText strSlope	;
	EditText treSurface	;
	EditText dipSurface	;
	EditText depSurface	;
	EditText capEleLansl	;
	EditText toeElelansl	;
	EditText reachDevel	;
/**
 * Threat, factor and recommendation boxes. fieldNo in this group is the one box whose value is not
 * stored in LandslideFields.
 */
EditText thrBelong	;
EditText rankDange	;
EditText geoFactor	;
EditText landFactor	;
EditText pHyFactor	;
EditText humFactor	;
EditText leadFactor	;
EditText indFactor	;
EditText sugMonitor	;
EditText sugPrevent	;
EditText fieldNo	;
/**
 * Four numbered sets of type, strike and dip boxes. Each set's three boxes map to the
 * same-numbered trio in LandslideFields, so a fifth set would need a declaration, a lookup, a
 * listener and three branches.
 */
EditText tyConSliStr1;
EditText treConSliStr1;
EditText dipConSlistr1;
EditText tyConSliStr2;
EditText treConSliStr2;
EditText dipConSlistr2;
EditText tyConSliStr3;
EditText treConSliStr3;
EditText dipConSlistr3;
EditText tyConSliStr4;
EditText treConSliStr4;
EditText dipConSlistr4;
EditText depGwater	;
EditText outGwater	;
EditText tySupGwater;
EditText ageLayer	;
/**
 * Three numbered strike and dip pairs. Unlike the sets above, they have no type box.
 */
EditText treConStr1	;
EditText dipConstr1	;
EditText treConStr2	;
EditText dipConstr2	;
EditText treConStr3	;
EditText dipConstr3	;
/**
 * Damage, age, rainfall, water-level and bed boxes, each following the same one-box-to-one-value
 * mapping.
 */
EditText ruinRoad	;
	EditText ruinCanal	;
	EditText harmelse	;
	EditText freCollapse	;
	EditText ageLansl	;
EditText gravel		;
EditText bLoSlope	;
EditText ageBed		;
EditText strPlace	;
EditText eaqIntensity;
EditText tyGwater	;
EditText aveRainf	;
EditText dayMaxRainf;
EditText houMaxRainf;
EditText floLevel	;
EditText lowLevel	;
EditText relPosRiver;
EditText litBed		;
EditText treBed		;
EditText dipBed		;
EditText formSurface;
EditText thickSurface;
EditText nameSlipSoil;
EditText traSlipSoil;
EditText deform		;
/**
 * Eight deformation groups, each with a par, fea and yea box. The trailing digit ties a group's
 * three boxes to the matching LandslideFields names.
 */
EditText parPulCrack1;
EditText feaPulCrack1;
EditText yeaPulCrack1;
EditText parCutCrack2;
EditText feaCutCrack2;
EditText yeaCutCrack2;
EditText parGroUpl3	;
EditText feaGroUpl3	;
EditText yeaGroUpl3	;
EditText parGroSet4	;
EditText feaGroSet4	;
EditText yeaGroSet4	;
EditText parPelDown5;
EditText feaPelDown5;
EditText yeaPelDown5;
EditText parTreeSkew6;
EditText feaTreeSkew6;
EditText yeaTreeSkew6;
EditText parBuiMor7	;
EditText feaBuiMor7	;
EditText yeaBuiMor7	;
EditText parWatSep8	;
EditText feaWatSep8	;
EditText yeaWatSep8	;
/**
 * Last two boxes of the form. The lookup list and the listener list also end with these two.
 */
EditText curStable	;
EditText futTen		;

/**
 * View found under id tablehuapo. The toggle switches its visibility between GONE and VISIBLE.
 */
TableLayout slopeTable;
/**
 * Toggle button found under id btnhuapokaigan. Its label is rewritten on each click to match the
 * table's state.
 */
Button openButton;
/**
 * Toggle state, false at construction so that the first click hides the table. It is a boxed
 * Boolean that is only negated, so it is never null when unboxed in the click test. onCreateView
 * does not reset it.
 */
Boolean panelHidden=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the Fragment framework attaches the returned
		// view to container itself; passing true would attach it here as well. Every lookup below
		// searches only inside this inflated tree.
		View slopeView=inflater.inflate(R.layout.dc_huapo,container,false);
		// The generic return type of findViewById lets these assignments skip explicit casts. An
		// id that belongs to a different view type would fail at runtime with a
		// ClassCastException.
		slopeTable=slopeView.findViewById(R.id.tablehuapo);
		openButton=slopeView.findViewById(R.id.btnhuapokaigan);
		// toggles the landslide table between hidden and shown
		openButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The flag flips first and the branch then acts on the new value. Starting from
				// false, the first click sets true, hides the table and shows the expand label.
				// The second click sets false and restores both.
				panelHidden=!panelHidden;
				if(panelHidden) {
					// GONE rather than INVISIBLE, so the hidden table also gives up its layout
					// space. The view argument is the clicked button itself, which is why it can
					// be cast to Button for the label change.
					slopeTable.setVisibility(View.GONE);
					((Button)view).setText("展开滑坡界面...");
				}else{
					((Button)view).setText("隐藏滑坡界面");
					// VISIBLE gives the table back its place in the layout. The label changes
					// before the table shows, but both happen in the same click handler.
					slopeTable.setVisibility(View.VISIBLE);
				}
			}
		});
		// Each lookup must succeed. If an id is missing from dc_huapo, findViewById returns null,
		// and the matching addTextChangedListener call below throws NullPointerException, so view
		// creation fails.
		tySlope	=slopeView.findViewById(R.id.val2_TySlope	);
		tyLansl	=slopeView.findViewById(R.id.val2_TyLansl	);
		natLansl	=slopeView.findViewById(R.id.val2_NatLansl	);
		heiSlope	=slopeView.findViewById(R.id.val2_HeiSlope	);
		widSlope	=slopeView.findViewById(R.id.val2_WidSlope	);
		degSlope	=slopeView.findViewById(R.id.val2_DegSlope	);
		dirSlope	=slopeView.findViewById(R.id.val2_DirSlope	);
		oriHeiSlope=slopeView.findViewById(R.id.val2_OriHeiSlope);
		oriDegSlope=slopeView.findViewById(R.id.val2_OriDegSlope);
		oriSecSlope=slopeView.findViewById(R.id.val2_OriSecSlope);
		tyStrpSlope=slopeView.findViewById(R.id.val2_TyStrpSlope);
		micLandform=slopeView.findViewById(R.id.val2_MicLandform);
		rocLayer	=slopeView.findViewById(R.id.val2_RocLayer	);
		treLayer	=slopeView.findViewById(R.id.val2_TreLayer	);
		dipLayer	=slopeView.findViewById(R.id.val2_DipLayer	);
		fraRockNum	=slopeView.findViewById(R.id.val2_FraRockNum);
		soilName	=slopeView.findViewById(R.id.val2_SoilName	);
		compactSoil=slopeView.findViewById(R.id.val2_CompactSoil);
		slopeToplanduse=slopeView.findViewById(R.id.val2_SlopeToplanduse);
		slopeBottomlanduse=slopeView.findViewById(R.id.val2_SlopeBottomlanduse);
		disBuildTop=slopeView.findViewById(R.id.val2_DisBuildTop);
		disBuildBottom=slopeView.findViewById(R.id.val2_DisBuildBottom);
		lengLansl	=slopeView.findViewById(R.id.val2_LengLansl	);
		widthLansl	=slopeView.findViewById(R.id.val2_WidthLansl	);
		thickLansl	=slopeView.findViewById(R.id.val2_ThickLansl	);
		slopeLansl	=slopeView.findViewById(R.id.val2_SlopeLansl	);
		dirSlopelansl=slopeView.findViewById(R.id.val2_DirSlopelansl);
		areaSlopelansl=slopeView.findViewById(R.id.val2_AreaSlopelansl);
		voLandslide=slopeView.findViewById(R.id.val2_VoLandslide);
		flatForm	=slopeView.findViewById(R.id.val2_FlatForm	);
		secForm	=slopeView.findViewById(R.id.val2_SecForm	);
		litSlope	=slopeView.findViewById(R.id.val2_LitSlope	);
		strSlope	=slopeView.findViewById(R.id.val2_StrSlope	);
		treSurface	=slopeView.findViewById(R.id.val2_TreSurface	);
		dipSurface	=slopeView.findViewById(R.id.val2_DipSurface	);
		depSurface	=slopeView.findViewById(R.id.val2_DepSurface	);
		capEleLansl	=slopeView.findViewById(R.id.val2_CapEleLansl	);
		toeElelansl	=slopeView.findViewById(R.id.val2_ToeElelansl	);
		reachDevel	=slopeView.findViewById(R.id.val2_ReachDevel	);
// The lookups continue in the same order as the declarations, which makes a missing or duplicated
// field easier to spot when comparing the lists.
thrBelong	=slopeView.findViewById(R.id.val2_ThrBelong	);
rankDange	=slopeView.findViewById(R.id.val2_RankDange	);
geoFactor	=slopeView.findViewById(R.id.val2_GeoFactor	);
landFactor	=slopeView.findViewById(R.id.val2_LandFactor	);
pHyFactor	=slopeView.findViewById(R.id.val2_PHyFactor	);
humFactor	=slopeView.findViewById(R.id.val2_HumFactor	);
leadFactor	=slopeView.findViewById(R.id.val2_LeadFactor	);
indFactor	=slopeView.findViewById(R.id.val2_IndFactor	);
sugMonitor	=slopeView.findViewById(R.id.val2_SugMonitor	);
sugPrevent	=slopeView.findViewById(R.id.val2_SugPrevent	);
// The field is named fieldNo but its id is val2_FidldNO. The id must match the layout exactly as
// spelled.
fieldNo	=slopeView.findViewById(R.id.val2_FidldNO	);
// Ids mostly follow val2_ plus the field name with its first letter upper-cased, but some break
// this rule. Examples are val2_litBed and val2_Trebed further down, so copy ids from the layout
// rather than deriving them.
tyConSliStr1=slopeView.findViewById(R.id.val2_TyConSliStr1);
treConSliStr1=slopeView.findViewById(R.id.val2_TreConSliStr1);
dipConSlistr1=slopeView.findViewById(R.id.val2_DipConSlistr1);
tyConSliStr2=slopeView.findViewById(R.id.val2_TyConSliStr2);
treConSliStr2=slopeView.findViewById(R.id.val2_TreConSliStr2);
dipConSlistr2=slopeView.findViewById(R.id.val2_DipConSlistr2);
tyConSliStr3=slopeView.findViewById(R.id.val2_TyConSliStr3);
treConSliStr3=slopeView.findViewById(R.id.val2_TreConSliStr3);
dipConSlistr3=slopeView.findViewById(R.id.val2_DipConSlistr3);
tyConSliStr4=slopeView.findViewById(R.id.val2_TyConSliStr4);
treConSliStr4=slopeView.findViewById(R.id.val2_TreConSliStr4);
dipConSlistr4=slopeView.findViewById(R.id.val2_DipConSlistr4);
depGwater	=slopeView.findViewById(R.id.val2_DepGwater	);
outGwater	=slopeView.findViewById(R.id.val2_OutGwater	);
tySupGwater=slopeView.findViewById(R.id.val2_TySupGwater);
ageLayer	=slopeView.findViewById(R.id.val2_AgeLayer	);
treConStr1	=slopeView.findViewById(R.id.val2_TreConStr1	);
dipConstr1	=slopeView.findViewById(R.id.val2_DipConstr1	);
treConStr2	=slopeView.findViewById(R.id.val2_TreConStr2	);
dipConstr2	=slopeView.findViewById(R.id.val2_DipConstr2	);
treConStr3	=slopeView.findViewById(R.id.val2_TreConStr3	);
dipConstr3	=slopeView.findViewById(R.id.val2_DipConstr3	);
ruinRoad	=slopeView.findViewById(R.id.val2_RuinRoad	);
ruinCanal	=slopeView.findViewById(R.id.val2_RuinCanal	);
harmelse	=slopeView.findViewById(R.id.val2_Harmelse	);
freCollapse	=slopeView.findViewById(R.id.val2_FreCollapse	);
ageLansl	=slopeView.findViewById(R.id.val2_AgeLansl	);
// Same pattern for the remaining environment boxes. Each assignment replaces any reference left
// from an earlier view.
gravel	=slopeView.findViewById(R.id.val2_Gravel	);
bLoSlope	=slopeView.findViewById(R.id.val2_BLoSlope	);
ageBed	=slopeView.findViewById(R.id.val2_AgeBed	);
strPlace	=slopeView.findViewById(R.id.val2_StrPlace	);
eaqIntensity=slopeView.findViewById(R.id.val2_EaqIntensity);
tyGwater	=slopeView.findViewById(R.id.val2_TyGwater	);
aveRainf	=slopeView.findViewById(R.id.val2_AveRainf	);
dayMaxRainf=slopeView.findViewById(R.id.val2_DayMaxRainf);
houMaxRainf=slopeView.findViewById(R.id.val2_HouMaxRainf);
floLevel	=slopeView.findViewById(R.id.val2_FloLevel	);
lowLevel	=slopeView.findViewById(R.id.val2_LowLevel	);
relPosRiver=slopeView.findViewById(R.id.val2_RelPosRiver);
litBed	=slopeView.findViewById(R.id.val2_litBed	);
treBed	=slopeView.findViewById(R.id.val2_Trebed	);
dipBed	=slopeView.findViewById(R.id.val2_Dipbed	);
formSurface=slopeView.findViewById(R.id.val2_FormSurface);
thickSurface=slopeView.findViewById(R.id.val2_ThickSurface);
nameSlipSoil=slopeView.findViewById(R.id.val2_NameSlipSoil);
traSlipSoil=slopeView.findViewById(R.id.val2_TraSlipSoil);
deform	=slopeView.findViewById(R.id.val2_Deform	);
// The eight deformation groups are looked up in par, fea, yea order within each group, matching
// their declarations.
parPulCrack1=slopeView.findViewById(R.id.val2_ParPulCrack1);
feaPulCrack1=slopeView.findViewById(R.id.val2_FeaPulCrack1);
yeaPulCrack1=slopeView.findViewById(R.id.val2_YeaPulCrack1);
parCutCrack2=slopeView.findViewById(R.id.val2_ParCutCrack2);
feaCutCrack2=slopeView.findViewById(R.id.val2_FeaCutCrack2);
yeaCutCrack2=slopeView.findViewById(R.id.val2_YeaCutCrack2);
parGroUpl3	=slopeView.findViewById(R.id.val2_ParGroUpl3	);
feaGroUpl3	=slopeView.findViewById(R.id.val2_FeaGroUpl3	);
yeaGroUpl3	=slopeView.findViewById(R.id.val2_YeaGroUpl3	);
parGroSet4	=slopeView.findViewById(R.id.val2_ParGroSet4	);
feaGroSet4	=slopeView.findViewById(R.id.val2_FeaGroSet4	);
yeaGroSet4	=slopeView.findViewById(R.id.val2_YeaGroSet4	);
parPelDown5=slopeView.findViewById(R.id.val2_ParPelDown5);
feaPelDown5=slopeView.findViewById(R.id.val2_FeaPelDown5);
yeaPelDown5=slopeView.findViewById(R.id.val2_YeaPelDown5);
parTreeSkew6=slopeView.findViewById(R.id.val2_ParTreeSkew6);
feaTreeSkew6=slopeView.findViewById(R.id.val2_FeaTreeSkew6);
yeaTreeSkew6=slopeView.findViewById(R.id.val2_YeaTreeSkew6);
parBuiMor7	=slopeView.findViewById(R.id.val2_ParBuiMor7	);
feaBuiMor7	=slopeView.findViewById(R.id.val2_FeaBuiMor7	);
yeaBuiMor7	=slopeView.findViewById(R.id.val2_YeaBuiMor7	);
parWatSep8	=slopeView.findViewById(R.id.val2_ParWatSep8	);
feaWatSep8	=slopeView.findViewById(R.id.val2_FeaWatSep8	);
yeaWatSep8	=slopeView.findViewById(R.id.val2_YeaWatSep8	);
curStable	=slopeView.findViewById(R.id.val2_CurStable	);
// futTen is the last lookup. Each listener call below needs its own field assigned already. The
// watcher reads the other fields only when an edit happens, so the order of lookups among
// themselves does not matter.
futTen	=slopeView.findViewById(R.id.val2_FutTen	);
// Each box gets its own watcher instance that holds that box. TextWatcher callbacks do not say
// which view changed, so the stored reference is what afterTextChanged compares against.
tySlope	.addTextChangedListener(new SlopeFieldWatcher(tySlope));
tyLansl	.addTextChangedListener(new SlopeFieldWatcher(tyLansl));
natLansl	.addTextChangedListener(new SlopeFieldWatcher(natLansl));
heiSlope	.addTextChangedListener(new SlopeFieldWatcher(heiSlope));
widSlope	.addTextChangedListener(new SlopeFieldWatcher(widSlope));
degSlope	.addTextChangedListener(new SlopeFieldWatcher(degSlope));
dirSlope	.addTextChangedListener(new SlopeFieldWatcher(dirSlope));
oriHeiSlope.addTextChangedListener(new SlopeFieldWatcher(oriHeiSlope));
oriDegSlope.addTextChangedListener(new SlopeFieldWatcher(oriDegSlope));
oriSecSlope.addTextChangedListener(new SlopeFieldWatcher(oriSecSlope));
tyStrpSlope.addTextChangedListener(new SlopeFieldWatcher(tyStrpSlope));
micLandform.addTextChangedListener(new SlopeFieldWatcher(micLandform));
rocLayer	.addTextChangedListener(new SlopeFieldWatcher(rocLayer));
treLayer	.addTextChangedListener(new SlopeFieldWatcher(treLayer));
dipLayer	.addTextChangedListener(new SlopeFieldWatcher(dipLayer));
fraRockNum	.addTextChangedListener(new SlopeFieldWatcher(fraRockNum));
soilName	.addTextChangedListener(new SlopeFieldWatcher(soilName));
compactSoil.addTextChangedListener(new SlopeFieldWatcher(compactSoil));
slopeToplanduse.addTextChangedListener(new SlopeFieldWatcher(slopeToplanduse));
slopeBottomlanduse.addTextChangedListener(new SlopeFieldWatcher(slopeBottomlanduse));
disBuildTop.addTextChangedListener(new SlopeFieldWatcher(disBuildTop));
disBuildBottom.addTextChangedListener(new SlopeFieldWatcher(disBuildBottom));
lengLansl	.addTextChangedListener(new SlopeFieldWatcher(lengLansl));
widthLansl	.addTextChangedListener(new SlopeFieldWatcher(widthLansl));
thickLansl	.addTextChangedListener(new SlopeFieldWatcher(thickLansl));
slopeLansl	.addTextChangedListener(new SlopeFieldWatcher(slopeLansl));
dirSlopelansl.addTextChangedListener(new SlopeFieldWatcher(dirSlopelansl));
areaSlopelansl.addTextChangedListener(new SlopeFieldWatcher(areaSlopelansl));
voLandslide.addTextChangedListener(new SlopeFieldWatcher(voLandslide));
flatForm	.addTextChangedListener(new SlopeFieldWatcher(flatForm));
secForm	.addTextChangedListener(new SlopeFieldWatcher(secForm));
litSlope	.addTextChangedListener(new SlopeFieldWatcher(litSlope));
strSlope	.addTextChangedListener(new SlopeFieldWatcher(strSlope));
treSurface	.addTextChangedListener(new SlopeFieldWatcher(treSurface));
dipSurface	.addTextChangedListener(new SlopeFieldWatcher(dipSurface));
depSurface	.addTextChangedListener(new SlopeFieldWatcher(depSurface));
capEleLansl	.addTextChangedListener(new SlopeFieldWatcher(capEleLansl));
toeElelansl	.addTextChangedListener(new SlopeFieldWatcher(toeElelansl));
reachDevel	.addTextChangedListener(new SlopeFieldWatcher(reachDevel));
thrBelong	.addTextChangedListener(new SlopeFieldWatcher(thrBelong));
rankDange	.addTextChangedListener(new SlopeFieldWatcher(rankDange));
geoFactor	.addTextChangedListener(new SlopeFieldWatcher(geoFactor));
landFactor	.addTextChangedListener(new SlopeFieldWatcher(landFactor));
pHyFactor	.addTextChangedListener(new SlopeFieldWatcher(pHyFactor));
humFactor	.addTextChangedListener(new SlopeFieldWatcher(humFactor));
leadFactor	.addTextChangedListener(new SlopeFieldWatcher(leadFactor));
indFactor	.addTextChangedListener(new SlopeFieldWatcher(indFactor));
sugMonitor	.addTextChangedListener(new SlopeFieldWatcher(sugMonitor));
sugPrevent	.addTextChangedListener(new SlopeFieldWatcher(sugPrevent));
// fieldNo is wired like every other box; only its branch in afterTextChanged writes to a different
// class.
fieldNo	.addTextChangedListener(new SlopeFieldWatcher(fieldNo));
tyConSliStr1.addTextChangedListener(new SlopeFieldWatcher(tyConSliStr1));
treConSliStr1.addTextChangedListener(new SlopeFieldWatcher(treConSliStr1));
dipConSlistr1.addTextChangedListener(new SlopeFieldWatcher(dipConSlistr1));
tyConSliStr2.addTextChangedListener(new SlopeFieldWatcher(tyConSliStr2));
treConSliStr2.addTextChangedListener(new SlopeFieldWatcher(treConSliStr2));
dipConSlistr2.addTextChangedListener(new SlopeFieldWatcher(dipConSlistr2));
tyConSliStr3.addTextChangedListener(new SlopeFieldWatcher(tyConSliStr3));
treConSliStr3.addTextChangedListener(new SlopeFieldWatcher(treConSliStr3));
dipConSlistr3.addTextChangedListener(new SlopeFieldWatcher(dipConSlistr3));
tyConSliStr4.addTextChangedListener(new SlopeFieldWatcher(tyConSliStr4));
treConSliStr4.addTextChangedListener(new SlopeFieldWatcher(treConSliStr4));
dipConSlistr4.addTextChangedListener(new SlopeFieldWatcher(dipConSlistr4));
depGwater	.addTextChangedListener(new SlopeFieldWatcher(depGwater));
outGwater	.addTextChangedListener(new SlopeFieldWatcher(outGwater));
tySupGwater.addTextChangedListener(new SlopeFieldWatcher(tySupGwater));
ageLayer	.addTextChangedListener(new SlopeFieldWatcher(ageLayer));
treConStr1	.addTextChangedListener(new SlopeFieldWatcher(treConStr1));
dipConstr1	.addTextChangedListener(new SlopeFieldWatcher(dipConstr1));
treConStr2	.addTextChangedListener(new SlopeFieldWatcher(treConStr2));
dipConstr2	.addTextChangedListener(new SlopeFieldWatcher(dipConstr2));
treConStr3	.addTextChangedListener(new SlopeFieldWatcher(treConStr3));
dipConstr3	.addTextChangedListener(new SlopeFieldWatcher(dipConstr3));
ruinRoad	.addTextChangedListener(new SlopeFieldWatcher(ruinRoad));
ruinCanal	.addTextChangedListener(new SlopeFieldWatcher(ruinCanal));
harmelse	.addTextChangedListener(new SlopeFieldWatcher(harmelse));
freCollapse	.addTextChangedListener(new SlopeFieldWatcher(freCollapse));
ageLansl	.addTextChangedListener(new SlopeFieldWatcher(ageLansl));
gravel	.addTextChangedListener(new SlopeFieldWatcher(gravel));
bLoSlope	.addTextChangedListener(new SlopeFieldWatcher(bLoSlope));
ageBed	.addTextChangedListener(new SlopeFieldWatcher(ageBed));
strPlace	.addTextChangedListener(new SlopeFieldWatcher(strPlace));
eaqIntensity.addTextChangedListener(new SlopeFieldWatcher(eaqIntensity));
tyGwater	.addTextChangedListener(new SlopeFieldWatcher(tyGwater));
aveRainf	.addTextChangedListener(new SlopeFieldWatcher(aveRainf));
dayMaxRainf.addTextChangedListener(new SlopeFieldWatcher(dayMaxRainf));
houMaxRainf.addTextChangedListener(new SlopeFieldWatcher(houMaxRainf));
floLevel	.addTextChangedListener(new SlopeFieldWatcher(floLevel));
lowLevel	.addTextChangedListener(new SlopeFieldWatcher(lowLevel));
relPosRiver.addTextChangedListener(new SlopeFieldWatcher(relPosRiver));
litBed	.addTextChangedListener(new SlopeFieldWatcher(litBed));
treBed	.addTextChangedListener(new SlopeFieldWatcher(treBed));
dipBed	.addTextChangedListener(new SlopeFieldWatcher(dipBed));
formSurface.addTextChangedListener(new SlopeFieldWatcher(formSurface));
thickSurface.addTextChangedListener(new SlopeFieldWatcher(thickSurface));
nameSlipSoil.addTextChangedListener(new SlopeFieldWatcher(nameSlipSoil));
traSlipSoil	.addTextChangedListener(new SlopeFieldWatcher(traSlipSoil));
deform	.addTextChangedListener(new SlopeFieldWatcher(deform));
// The 24 deformation boxes from parPulCrack1 to yeaWatSep8 each get their own watcher.
parPulCrack1.addTextChangedListener(new SlopeFieldWatcher(parPulCrack1));
feaPulCrack1.addTextChangedListener(new SlopeFieldWatcher(feaPulCrack1));
yeaPulCrack1.addTextChangedListener(new SlopeFieldWatcher(yeaPulCrack1));
parCutCrack2.addTextChangedListener(new SlopeFieldWatcher(parCutCrack2));
feaCutCrack2.addTextChangedListener(new SlopeFieldWatcher(feaCutCrack2));
yeaCutCrack2.addTextChangedListener(new SlopeFieldWatcher(yeaCutCrack2));
parGroUpl3	.addTextChangedListener(new SlopeFieldWatcher(parGroUpl3));
feaGroUpl3	.addTextChangedListener(new SlopeFieldWatcher(feaGroUpl3));
yeaGroUpl3	.addTextChangedListener(new SlopeFieldWatcher(yeaGroUpl3));
parGroSet4	.addTextChangedListener(new SlopeFieldWatcher(parGroSet4));
feaGroSet4	.addTextChangedListener(new SlopeFieldWatcher(feaGroSet4));
yeaGroSet4	.addTextChangedListener(new SlopeFieldWatcher(yeaGroSet4));
parPelDown5.addTextChangedListener(new SlopeFieldWatcher(parPelDown5));
feaPelDown5.addTextChangedListener(new SlopeFieldWatcher(feaPelDown5));
yeaPelDown5.addTextChangedListener(new SlopeFieldWatcher(yeaPelDown5));
parTreeSkew6.addTextChangedListener(new SlopeFieldWatcher(parTreeSkew6));
feaTreeSkew6.addTextChangedListener(new SlopeFieldWatcher(feaTreeSkew6));
yeaTreeSkew6.addTextChangedListener(new SlopeFieldWatcher(yeaTreeSkew6));
parBuiMor7	.addTextChangedListener(new SlopeFieldWatcher(parBuiMor7));
feaBuiMor7	.addTextChangedListener(new SlopeFieldWatcher(feaBuiMor7));
yeaBuiMor7	.addTextChangedListener(new SlopeFieldWatcher(yeaBuiMor7));
parWatSep8	.addTextChangedListener(new SlopeFieldWatcher(parWatSep8));
feaWatSep8	.addTextChangedListener(new SlopeFieldWatcher(feaWatSep8));
yeaWatSep8	.addTextChangedListener(new SlopeFieldWatcher(yeaWatSep8));
curStable	.addTextChangedListener(new SlopeFieldWatcher(curStable));
// Last listener. A box that is declared and looked up but left out of this list would never update
// its stored value.
futTen	.addTextChangedListener(new SlopeFieldWatcher(futTen));
// Returned to the framework, which uses it as the fragment's view. The field references point into
// this tree until the next onCreateView call reassigns them.
return slopeView;
	}
	/**
	 * Public inner, non-static class, so each instance can read the enclosing fragment's fields
	 * when text changes. Because each box holds its watcher, the fragment stays reachable from
	 * that box as well.
	 */
	public class SlopeFieldWatcher implements TextWatcher{
		/**
		 * The one box this watcher was attached to. It is compared by reference, not by id or
		 * content.
		 */
		private EditText editText;
		/**
		 * Takes the box as given. A watcher built with a view that is not one of the fragment's
		 * current fields matches no branch and stores nothing.
		 */
		public SlopeFieldWatcher(EditText textView){
			editText=textView;
		}

		/**
		 * Left empty because nothing needs the text before it changes.
		 */
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

		}

		/**
		 * Left empty, so values are stored only from afterTextChanged, once the change to the
		 * Editable is complete.
		 */
		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

		}

		/**
		 * Runs after every change, including typed keys, deletions, pastes and programmatic
		 * setText calls, so the stored value tracks the box's latest text. The ifs are independent
		 * rather than else-if, so all of them are tested on each change. Only a branch whose field
		 * is the same object as editText fires. Text is trimmed, so "  12.5 " is stored as "12.5",
		 * and a cleared or spaces-only box stores an empty string, not null.
		 */
		@Override
		public void afterTextChanged(Editable editable) {
			// Reads through the fragment field rather than the editable argument. Both refer to
			// the same box here, because the branch runs only when editText is tySlope.
			if(editText==tySlope	){//黏性土?	土石?	岩石?
				LandslideFields.tySlope=tySlope	.getText().toString().trim();
			}
			if(editText==tyLansl	){//滑坡、不稳定斜坡？(滑坡与不稳定斜坡区分)
				LandslideFields.tyLansl=tyLansl	.getText().toString().trim();
			}
			// Same rule as its neighbours. A box that is never edited leaves its LandslideFields
			// value as it was before, including any value from an earlier form.
			if(editText==natLansl	){
				LandslideFields.natLansl=natLansl	.getText().toString().trim();
			}
			if(editText==heiSlope	){//坡高（m）
				LandslideFields.heiSlope=heiSlope	.getText().toString().trim();
			}
			if(editText==widSlope	){//坡宽（m）
				LandslideFields.widSlope=widSlope	.getText().toString().trim();
			}
			if(editText==degSlope	) {//斜坡角（°）
				LandslideFields.degSlope = degSlope.getText().toString().trim();
			}
			if(editText==dirSlope	){//坡向（°）
				LandslideFields.dirSlope=dirSlope	.getText().toString().trim();
			}
			// The original-slope values are stored as separate strings next to the current ones.
			// Nothing here compares them or derives one from the other.
			if(editText==oriHeiSlope){//原始坡高（m）
				LandslideFields.oriHeiSlope=oriHeiSlope.getText().toString().trim();
			}
			if(editText==oriDegSlope){//原始坡角（°）
				LandslideFields.oriDegSlope=oriDegSlope.getText().toString().trim();
			}
			if(editText==oriSecSlope){//原始坡形?
				LandslideFields.oriSecSlope=oriSecSlope.getText().toString().trim();
			}
			if(editText==tyStrpSlope){//坡体结构类型
				LandslideFields.tyStrpSlope=tyStrpSlope.getText().toString().trim();
			}
			if(editText==micLandform){//微地貌?
				LandslideFields.micLandform=micLandform.getText().toString().trim();
			}
			if(editText==rocLayer	){//岩层岩性
				LandslideFields.rocLayer=rocLayer	.getText().toString().trim();
			}
			if(editText==treLayer	){//岩层走向（°）
				LandslideFields.treLayer=treLayer	.getText().toString().trim();
			}
			if(editText==dipLayer	){//岩层倾角（°）
				LandslideFields.dipLayer=dipLayer	.getText().toString().trim();
			}
			// Stored separately from gravel further down, although the existing notes of both
			// describe gravel content. They fill two distinct LandslideFields values.
			if(editText==fraRockNum	){//碎石含量（%）
				LandslideFields.fraRockNum=fraRockNum	.getText().toString().trim();
			}
			if(editText==soilName	){//土层名称
				LandslideFields.soilName=soilName	.getText().toString().trim();
			}
			if(editText==compactSoil){//土层密实?
				LandslideFields.compactSoil=compactSoil.getText().toString().trim();
			}
			if(editText==slopeToplanduse){//坡顶土地利用
				LandslideFields.slopeToplanduse=slopeToplanduse.getText().toString().trim();
			}
			if(editText==slopeBottomlanduse){//坡脚土地利用
				LandslideFields.slopeBottomlanduse=slopeBottomlanduse.getText().toString().trim();
			}
			if(editText==disBuildTop){//滑坡后缘与建筑物间距（m）
				LandslideFields.disBuildTop=disBuildTop.getText().toString().trim();
			}
			if(editText==disBuildBottom){//滑坡前缘与建筑物间距（m）
				LandslideFields.disBuildBottom=disBuildBottom.getText().toString().trim();
			}
			// Length, width and thickness are kept as entered text. Area and volume come from
			// their own boxes; nothing here computes them from these three.
			if(editText==lengLansl	){//滑坡长（m）
				LandslideFields.lengLansl=lengLansl	.getText().toString().trim();
			}
			if(editText==widthLansl	){//滑坡宽（m）
				LandslideFields.widthLansl=widthLansl	.getText().toString().trim();
			}
			if(editText==thickLansl	){//滑坡厚（m）
				LandslideFields.thickLansl=thickLansl	.getText().toString().trim();
			}
			if(editText==slopeLansl	){//滑坡斜坡角（°）
				LandslideFields.slopeLansl=slopeLansl	.getText().toString().trim();
			}
			if(editText==dirSlopelansl){//滑坡坡向（°）
				LandslideFields.dirSlopelansl=dirSlopelansl.getText().toString().trim();
			}
			if(editText==areaSlopelansl){//滑坡面积（㎡）
				LandslideFields.areaSlopelansl=areaSlopelansl.getText().toString().trim();
			}
			if(editText==voLandslide){//滑坡体体积（m3）
				LandslideFields.voLandslide=voLandslide.getText().toString().trim();
			}
			if(editText==flatForm	){//滑坡形态
				LandslideFields.flatForm=flatForm	.getText().toString().trim();
			}
			if(editText==secForm	){//滑坡剖面形态
				LandslideFields.secForm=secForm	.getText().toString().trim();
			}
			// Takes a combined two-angle entry as one string. The separate strike and dip boxes
			// for the sliding zone are stored independently and never reconciled with it.
			if(editText==litSlope	){//滑坡产状（°、°）
				LandslideFields.litSlope=litSlope	.getText().toString().trim();
			}
			if(editText==strSlope	){//滑坡层状结构
				LandslideFields.strSlope=strSlope	.getText().toString().trim();
			}
			if(editText==treSurface	){//滑带走向（°）
				LandslideFields.treSurface=treSurface	.getText().toString().trim();
			}
			if(editText==dipSurface	){//滑带产状（°）
				LandslideFields.dipSurface=dipSurface	.getText().toString().trim();
			}
			if(editText==depSurface	){//滑带埋深（m）
				LandslideFields.depSurface=depSurface	.getText().toString().trim();
			}
			if(editText==capEleLansl){//滑坡后缘高程
				LandslideFields.capEleLansl=capEleLansl.getText().toString().trim();
			}
			if(editText==toeElelansl){//滑坡前缘高程
				LandslideFields.toeElelansl=toeElelansl.getText().toString().trim();
			}
			if(editText==reachDevel	){//滑坡发展阶段
				LandslideFields.reachDevel=reachDevel	.getText().toString().trim();
			}
			if(editText==thrBelong	){//影响对象
				LandslideFields.thrBelong=thrBelong	.getText().toString().trim();
			}
			if(editText==rankDange	){//危害等级
				LandslideFields.rankDange=rankDange	.getText().toString().trim();
			}
			if(editText==geoFactor	){//地质环境因素
				LandslideFields.geoFactor=geoFactor	.getText().toString().trim();
			}
			if(editText==landFactor	){//地形因素
				LandslideFields.landFactor=landFactor	.getText().toString().trim();
			}
			if(editText==pHyFactor	){//物理因素
				LandslideFields.pHyFactor=pHyFactor	.getText().toString().trim();
			}
			if(editText==humFactor	){//社会_工程活动因素
				LandslideFields.humFactor=humFactor	.getText().toString().trim();
			}
			if(editText==leadFactor	){//诱发因素
				LandslideFields.leadFactor=leadFactor	.getText().toString().trim();
			}
			if(editText==indFactor	){//间接诱发因素
				LandslideFields.indFactor=indFactor	.getText().toString().trim();
			}
			if(editText==sugMonitor	){//监测建议
				LandslideFields.sugMonitor=sugMonitor	.getText().toString().trim();
			}
			if(editText==sugPrevent	){//防治建议
				LandslideFields.sugPrevent=sugPrevent	.getText().toString().trim();
			}
			// The only branch that writes to DisasterFields, under the name fidldNo. Code that
			// reads the field number must look there, not in LandslideFields.
			if(editText==fieldNo){//野外编号
				DisasterFields.fidldNo=fieldNo.getText().toString().trim();
			}
			// The four numbered trios are matched independently, so filling trio 2 does not depend
			// on trio 1.
			if(editText==tyConSliStr1){//控滑构造岩土类型1
				LandslideFields.tyConSliStr1=tyConSliStr1.getText().toString().trim();
			}
			if(editText==treConSliStr1){//控滑构造岩土走向1
				LandslideFields.treConSliStr1=treConSliStr1.getText().toString().trim();
			}
			if(editText==dipConSlistr1){//控滑构造岩土倾角1
				LandslideFields.dipConSlistr1=dipConSlistr1.getText().toString().trim();
			}
			if(editText==tyConSliStr2){//控滑构造岩土类型2
				LandslideFields.tyConSliStr2=tyConSliStr2.getText().toString().trim();
			}
			if(editText==treConSliStr2){//控滑构造岩土走向2
				LandslideFields.treConSliStr2=treConSliStr2.getText().toString().trim();
			}
			if(editText==dipConSlistr2){//控滑构造岩土倾角2
				LandslideFields.dipConSlistr2=dipConSlistr2.getText().toString().trim();
			}
			if(editText==tyConSliStr3){//控滑构造岩土类型3
				LandslideFields.tyConSliStr3=tyConSliStr3.getText().toString().trim();
			}
			if(editText==treConSliStr3){//控滑构造岩土走向3
				LandslideFields.treConSliStr3=treConSliStr3.getText().toString().trim();
			}
			if(editText==dipConSlistr3){//控滑构造岩土倾角3
				LandslideFields.dipConSlistr3=dipConSlistr3.getText().toString().trim();
			}
			if(editText==tyConSliStr4){//控滑构造岩土类型4
				LandslideFields.tyConSliStr4=tyConSliStr4.getText().toString().trim();
			}
			if(editText==treConSliStr4){//控滑构造岩土走向4
				LandslideFields.treConSliStr4=treConSliStr4.getText().toString().trim();
			}
			if(editText==dipConSlistr4){//控滑构造岩土倾角4
				LandslideFields.dipConSlistr4=dipConSlistr4.getText().toString().trim();
			}
			// Depths, flows and other values that look numeric are stored as text without parsing.
			// An entry such as "abc" is kept as typed, and any conversion is left to the code that
			// reads LandslideFields.
			if(editText==depGwater	){//地下水位（m）
				LandslideFields.depGwater=depGwater	.getText().toString().trim();
			}
			if(editText==outGwater	){//泉流量（m3/s）
				LandslideFields.outGwater=outGwater	.getText().toString().trim();
			}
			if(editText==tySupGwater){//地下水补给类型
				LandslideFields.tySupGwater=tySupGwater.getText().toString().trim();
			}
			if(editText==ageLayer	){//岩层年代
				LandslideFields.ageLayer=ageLayer	.getText().toString().trim();
			}
			if(editText==treConStr1	){//结构面走向1（°）
				LandslideFields.treConStr1=treConStr1	.getText().toString().trim();
			}
			if(editText==dipConstr1	){//结构面倾角1（°）
				LandslideFields.dipConstr1=dipConstr1	.getText().toString().trim();
			}
			if(editText==treConStr2	){//结构面走向2（°）
				LandslideFields.treConStr2=treConStr2	.getText().toString().trim();
			}
			if(editText==dipConstr2	){//结构面倾角2（°）
				LandslideFields.dipConstr2=dipConstr2	.getText().toString().trim();
			}
			if(editText==treConStr3	){//结构面走向3（°）
				LandslideFields.treConStr3=treConStr3	.getText().toString().trim();
			}
			if(editText==dipConstr3	){//结构面倾角3（°）
				LandslideFields.dipConstr3=dipConstr3	.getText().toString().trim();
			}
			if(editText==ruinRoad	){//公路毁坏（km）
				LandslideFields.ruinRoad=ruinRoad	.getText().toString().trim();
			}
			if(editText==ruinCanal	){//渠道毁坏（km）
				LandslideFields.ruinCanal=ruinCanal	.getText().toString().trim();
			}
			if(editText==harmelse	){//受威胁其他字段
				LandslideFields.harmelse=harmelse	.getText().toString().trim();
			}
			if(editText==freCollapse){//崩塌发生频率
				LandslideFields.freCollapse=freCollapse.getText().toString().trim();
			}
			if(editText==ageLansl	){//滑坡形成年代
				LandslideFields.ageLansl=ageLansl	.getText().toString().trim();
			}
			if(editText==gravel	){//碎石含量
				LandslideFields.gravel=gravel	.getText().toString().trim();
			}
			// Stored as free text like every other box; no yes/no check is applied to this entry.
			if(editText==bLoSlope	){//是否地下采空区
				LandslideFields.bLoSlope=bLoSlope	.getText().toString().trim();
			}
			if(editText==ageBed	){//底层年代
				LandslideFields.ageBed=ageBed	.getText().toString().trim();
			}
			if(editText==strPlace	){//断裂构造等
				LandslideFields.strPlace=strPlace	.getText().toString().trim();
			}
			if(editText==eaqIntensity){//地震烈度
				LandslideFields.eaqIntensity=eaqIntensity.getText().toString().trim();
			}
			if(editText==tyGwater	){//地下水赋存类型
				LandslideFields.tyGwater=tyGwater	.getText().toString().trim();
			}
			if(editText==aveRainf	){//多年平均降雨量（mm）
				LandslideFields.aveRainf=aveRainf	.getText().toString().trim();
			}
			if(editText==dayMaxRainf){//日最大降雨量（mm）
				LandslideFields.dayMaxRainf=dayMaxRainf.getText().toString().trim();
			}
			if(editText==houMaxRainf){//小时最大降雨量（mm/h）
				LandslideFields.houMaxRainf=houMaxRainf.getText().toString().trim();
			}
			if(editText==floLevel	){//历史最高洪水位
				LandslideFields.floLevel=floLevel	.getText().toString().trim();
			}
			if(editText==lowLevel	){//枯水期最低水位
				LandslideFields.lowLevel=lowLevel	.getText().toString().trim();
			}
			if(editText==relPosRiver){//滑坡相对河流位置
				LandslideFields.relPosRiver=relPosRiver.getText().toString().trim();
			}
			// litBed holds a combined two-angle entry, while treBed and dipBed below hold strike
			// and dip separately. All three are stored independently.
			if(editText==litBed	){//底层产状（°、°）
				LandslideFields.litBed=litBed	.getText().toString().trim();
			}
			if(editText==treBed	){//底层走向（°）
				LandslideFields.treBed=treBed	.getText().toString().trim();
			}
			if(editText==dipBed	){//底层倾角（°）
				LandslideFields.dipBed=dipBed	.getText().toString().trim();
			}
			if(editText==formSurface){//滑带形状
				LandslideFields.formSurface=formSurface.getText().toString().trim();
			}
			if(editText==thickSurface){//滑带厚度
				LandslideFields.thickSurface=thickSurface.getText().toString().trim();
			}
			if(editText==nameSlipSoil){//滑带土名称
				LandslideFields.nameSlipSoil=nameSlipSoil.getText().toString().trim();
			}
			if(editText==traSlipSoil){//滑带土性质
				LandslideFields.traSlipSoil=traSlipSoil.getText().toString().trim();
			}
			if(editText==deform	){//地表变形特征
				LandslideFields.deform=deform	.getText().toString().trim();
			}
			// Each deformation group stores position, description and year as three separate
			// strings. The year is not checked as a number or range.
			if(editText==parPulCrack1){//拉张裂缝1方位（°）
				LandslideFields.parPulCrack1=parPulCrack1.getText().toString().trim();
			}
			if(editText==feaPulCrack1){//拉张裂缝1特征描述（长、宽、深）
				LandslideFields.feaPulCrack1=feaPulCrack1.getText().toString().trim();
			}
			if(editText==yeaPulCrack1){//拉张裂缝1出现年份
				LandslideFields.yeaPulCrack1=yeaPulCrack1.getText().toString().trim();
			}
			if(editText==parCutCrack2){//剪切裂缝2方位（°）
				LandslideFields.parCutCrack2=parCutCrack2.getText().toString().trim();
			}
			if(editText==feaCutCrack2){//剪切裂缝2特征描述（长、宽、深）
				LandslideFields.feaCutCrack2=feaCutCrack2.getText().toString().trim();
			}
			if(editText==yeaCutCrack2){//剪切裂缝2出现年份
				LandslideFields.yeaCutCrack2=yeaCutCrack2.getText().toString().trim();
			}
			if(editText==parGroUpl3	){//地表扭曲隆起3方位（°）
				LandslideFields.parGroUpl3=parGroUpl3	.getText().toString().trim();
			}
			if(editText==feaGroUpl3	){//地表扭曲隆起3特征描述（长、宽、深）
				LandslideFields.feaGroUpl3=feaGroUpl3	.getText().toString().trim();
			}
			if(editText==yeaGroUpl3	){//地表扭曲隆起3出现年份
				LandslideFields.yeaGroUpl3=yeaGroUpl3	.getText().toString().trim();
			}
			if(editText==parGroSet4	){//地表错动下挫4方位（°）
				LandslideFields.parGroSet4=parGroSet4	.getText().toString().trim();
			}
			if(editText==feaGroSet4	){//地表错动下挫4特征描述（长、宽、深）
				LandslideFields.feaGroSet4=feaGroSet4	.getText().toString().trim();
			}
			if(editText==yeaGroSet4	){//地表错动下挫4出现年份
				LandslideFields.yeaGroSet4=yeaGroSet4	.getText().toString().trim();
			}
			if(editText==parPelDown5){//滑坡前缘崩塌剥落5方位（°）
				LandslideFields.parPelDown5=parPelDown5.getText().toString().trim();
			}
			if(editText==feaPelDown5){//滑坡前缘崩塌剥落5特征描述（长、宽、深）
				LandslideFields.feaPelDown5=feaPelDown5.getText().toString().trim();
			}
			if(editText==yeaPelDown5){//滑坡前缘崩塌剥落5出现年份
				LandslideFields.yeaPelDown5=yeaPelDown5.getText().toString().trim();
			}
			if(editText==parTreeSkew6){//树木变形6方位（°）
				LandslideFields.parTreeSkew6=parTreeSkew6.getText().toString().trim();
			}
			if(editText==feaTreeSkew6){//树木变形6特征描述（长、宽、深）
				LandslideFields.feaTreeSkew6=feaTreeSkew6.getText().toString().trim();
			}
			if(editText==yeaTreeSkew6){//树木变形6出现年份
				LandslideFields.yeaTreeSkew6=yeaTreeSkew6.getText().toString().trim();
			}
			if(editText==parBuiMor7	){//建筑物变形7方位（°）
				LandslideFields.parBuiMor7=parBuiMor7	.getText().toString().trim();
			}
			if(editText==feaBuiMor7	){//建筑物变形7特征描述（长、宽、深）
				LandslideFields.feaBuiMor7=feaBuiMor7	.getText().toString().trim();
			}
			if(editText==yeaBuiMor7	){//建筑物变形7出现年份
				LandslideFields.yeaBuiMor7=yeaBuiMor7	.getText().toString().trim();
			}
			if(editText==parWatSep8	){//地下水出露8方位（°）
				LandslideFields.parWatSep8=parWatSep8	.getText().toString().trim();
			}
			if(editText==feaWatSep8	){//地下水出露8特征描述（长、宽、深）
				LandslideFields.feaWatSep8=feaWatSep8	.getText().toString().trim();
			}
			if(editText==yeaWatSep8	){//地下水出露8出现年份
				LandslideFields.yeaWatSep8=yeaWatSep8	.getText().toString().trim();
			}
			// Every change walks through each test down to here. The cost grows with the number of
			// boxes, but each test is a single reference comparison.
			if(editText==curStable	){//现状稳定性
				LandslideFields.curStable=curStable	.getText().toString().trim();
			}
			// Final branch. A box that has a watcher but no branch here would change on screen
			// without ever reaching LandslideFields.
			if(editText==futTen	){//未来变形趋势
				LandslideFields.futTen=futTen	.getText().toString().trim();
			}
		}
	}
}
