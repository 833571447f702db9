package com.synotia.suishenxing.activity.earthquake;

import android.content.Intent;
import androidx.annotation.Nullable;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.activity.dz.DzCollapseActivity;
import com.synotia.suishenxing.activity.dz.DzDebrisFlowActivity;
import com.synotia.suishenxing.activity.dz.DzLandSlideActivity;
import com.synotia.suishenxing.activity.dz.DzLandSubsidenceActivity;
import com.synotia.suishenxing.activity.dz.DzSurfaceCollapseActivity;
import com.synotia.suishenxing.activity.wyt.WytHouseOwnerActivity;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.SortNoBean;
import com.synotia.suishenxing.beans.dz.DzCollapseDTO;
import com.synotia.suishenxing.beans.dz.DzCollapsePO;
import com.synotia.suishenxing.beans.dz.DzDebrisFlowDTO;
import com.synotia.suishenxing.beans.dz.DzDebrisFlowPO;
import com.synotia.suishenxing.beans.dz.DzLandSlideDTO;
import com.synotia.suishenxing.beans.dz.DzLandSlidePO;
import com.synotia.suishenxing.beans.dz.DzLandSubsidenceDTO;
import com.synotia.suishenxing.beans.dz.DzLandSubsidencePO;
import com.synotia.suishenxing.beans.dz.DzSurfaceCollapseDTO;
import com.synotia.suishenxing.beans.dz.DzSurfaceCollapsePO;
import com.synotia.suishenxing.beans.wyt.HouseholdDTO;
import com.synotia.suishenxing.beans.wyt.HouseholdPO;
import com.synotia.suishenxing.beans.wyt.LonRockDTO;
import com.synotia.suishenxing.beans.wyt.LonRockPO;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;
import com.synotia.suishenxing.beans.wyt.PotentialLandslidesDTO;
import com.synotia.suishenxing.beans.wyt.PotentialLandslidesPO;
import com.synotia.suishenxing.beans.wyt.PotentialSoilDTO;
import com.synotia.suishenxing.beans.wyt.PotentialSoilPO;
import com.synotia.suishenxing.beans.wyt.RockMassDTO;
import com.synotia.suishenxing.beans.wyt.RockMassPO;
import com.kw.forminput.utils.ImagePickHelper;
import java.util.ArrayList;
import java.util.List;

import app.contract.MainRockMassEditContract;

/**
 * 编辑主信息
 */
public class MainEarthQuakeEditorActivity extends BaseActivity implements MainRockMassEditContract.View2 {

    private MainRockMassDTO rockMassDto;
    private ImagePickHelper imagePickHelper;

    /**
     * Applies a child screen's result to rockMassDto. The superclass runs first, then the image
     * helper, then the branch for the result code. A result code other than -1 or 1 reaches only
     * the image helper. rockMassDto must be non-null before any result arrives, because every
     * branch dereferences it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper sees every result, whatever its request or result code, and sees it before
        // the switch. Image picks are therefore handled even for codes the switch below ignores.
        if (imagePickHelper != null) {
            imagePickHelper.onActivityResult(requestCode, resultCode, data);
        }
        // -1 is Activity.RESULT_OK.
        if (resultCode == -1) {
            // result codes: -1 saves or updates an item, 1 deletes it
            switch (requestCode) {
                case 61447:
                    // picked location
                    if (data.getExtras() != null && data.getExtras().containsKey("KEY_CONTENT")) {
                        LocationInfo locationInfo = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
                        // A null location returns before any write, so the cache and the list stay
                        // as they were.
                        if (locationInfo == null) {
                            return;
                        }
                        rockMassDto.updateLocation(locationInfo);
                        // This runs after updateLocation, so the name is read from the record once
                        // the new location is on it.
                        rockMassDto.setName(rockMassDto.getGeoLocation());
                        // Each successful edit saves the temporary cache first and then redraws
                        // the items.
                        this.saveTempCache();
                        this.refreshItems();
                    }
                    break;
                case 34816:
                    // This code is handled only here, on a success result; the delete branch has
                    // no case for it.
                    handleActivityResult(data, requestCode);
                    break;
                case 34817:
                    // Upsert: an item whose mapid is already in the list replaces that entry, and
                    // any other item is appended. A null item returns with no save.
                    PotentialSoilPO potentialSoilPO = DzdcPotentialSoilActivity.getDtoFromIntent(data);
                    if (potentialSoilPO == null) {
                        return;
                    }
                    List<PotentialSoilDTO> potentialSoils = this.rockMassDto.getPotentialSoilList();
                    // A record with no list yet gets a new one. That list is attached to the
                    // record only by the setter further down.
                    if (potentialSoils == null) potentialSoils = new ArrayList<>();
                    int dIndex = -1;
                    for (int i = 0; i < potentialSoils.size(); i++) {
                        PotentialSoilDTO dto = potentialSoils.get(i);
                        // equals is called on the stored entry, so every stored entry needs a
                        // non-null mapid. The first match wins, and later entries with the same
                        // mapid are never touched.
                        if (dto.getMapid().equals(potentialSoilPO.getMapid())) {
                            dIndex = i;
                            break;
                        }
                    }
                    if (dIndex == -1) {
                        // The number is picked before the add, so the new item is not counted in
                        // its own sort number.
                        potentialSoilPO.setSortNo(SortNoBean.pickNextSortNo(potentialSoils));
                        // This compiles only because the returned PO type can be stored as the
                        // list's DTO type. The list can therefore hold both loaded DTOs and
                        // returned POs.
                        potentialSoils.add(potentialSoilPO);
                    } else {
                        // A replacement keeps the sort number it came back with. Only a null one
                        // gets a fresh number, and that number is picked while the old entry is
                        // still in the list.
                        if (potentialSoilPO.getSortNo() == null)
                            potentialSoilPO.setSortNo(SortNoBean.pickNextSortNo(potentialSoils));
                        // Replacing in place keeps the entry's position in the list.
                        potentialSoils.set(dIndex, potentialSoilPO);
                    }
                    // This write-back is what attaches a newly created list. For a list the record
                    // already held, it sets the same list again.
                    this.rockMassDto.setPotentialSoilList(potentialSoils);
                    this.saveTempCache();
                    this.refreshItems();
                    break;
                case 34818:
                    // This is the same upsert, keyed by mapid, for the rock mass list.
                    RockMassPO rockMassPO = DzdcRockMassActivity.getDtoFromIntent(data);
                    if (rockMassPO == null) {
                        return;
                    }
                    List<RockMassDTO> rockMasses = this.rockMassDto.getRockMassList();
                    if (rockMasses == null) rockMasses = new ArrayList<>();
                    int rIndex = -1;
                    for (int i = 0; i < rockMasses.size(); i++) {
                        RockMassDTO dto = rockMasses.get(i);
                        if (dto.getMapid().equals(rockMassPO.getMapid())) {
                            rIndex = i;
                            break;
                        }
                    }
                    if (rIndex == -1) {
                        rockMassPO.setSortNo(SortNoBean.pickNextSortNo(rockMasses));
                        rockMasses.add(rockMassPO);
                    } else {
                        if (rockMassPO.getSortNo() == null)
                            rockMassPO.setSortNo(SortNoBean.pickNextSortNo(rockMasses));
                        rockMasses.set(rIndex, rockMassPO);
                    }
                    this.rockMassDto.setRockMassList(rockMasses);
                    this.saveTempCache();
                    this.refreshItems();
                    break;
                case 34819:
                    // This is the same upsert, keyed by mapid, for the lon rock list.
                    LonRockPO lonRockPO = DzdcLonRockActivity.getDtoFromIntent(data);
                    if (lonRockPO == null) {
                        return;
                    }
                    List<LonRockDTO> lonRocks = this.rockMassDto.getLonRockList();
                    if (lonRocks == null) lonRocks = new ArrayList<>();
                    int lIndex = -1;
                    for (int i = 0; i < lonRocks.size(); i++) {
                        LonRockDTO dto = lonRocks.get(i);
                        if (dto.getMapid().equals(lonRockPO.getMapid())) {
                            lIndex = i;
                            break;
                        }
                    }
                    if (lIndex == -1) {
                        lonRockPO.setSortNo(SortNoBean.pickNextSortNo(lonRocks));
                        lonRocks.add(lonRockPO);
                    } else {
                        if (lonRockPO.getSortNo() == null)
                            lonRockPO.setSortNo(SortNoBean.pickNextSortNo(lonRocks));
                        lonRocks.set(lIndex, lonRockPO);
                    }
                    this.rockMassDto.setLonRockList(lonRocks);
                    this.saveTempCache();
                    this.refreshItems();
                    break;
                case 34820:
                    // This is the same upsert, keyed by mapid, for the potential landslides list.
                    PotentialLandslidesPO potentialLandslidesPO = DzdcPotentialLandslidesActivity.getDtoFromIntent(data);
                    if (potentialLandslidesPO == null) {
                        return;
                    }
                    List<PotentialLandslidesDTO> potentialLandslides = this.rockMassDto.getPotentialLandslidesList();
                    if (potentialLandslides == null) potentialLandslides = new ArrayList<>();
                    int pIndex = -1;
                    for (int i = 0; i < potentialLandslides.size(); i++) {
                        PotentialLandslidesDTO dto = potentialLandslides.get(i);
                        if (dto.getMapid().equals(potentialLandslidesPO.getMapid())) {
                            pIndex = i;
                            break;
                        }
                    }
                    if (pIndex == -1) {
                        potentialLandslidesPO.setSortNo(SortNoBean.pickNextSortNo(potentialLandslides));
                        potentialLandslides.add(potentialLandslidesPO);
                    } else {
                        if (potentialLandslidesPO.getSortNo() == null)
                            potentialLandslidesPO.setSortNo(SortNoBean.pickNextSortNo(potentialLandslides));
                        potentialLandslides.set(pIndex, potentialLandslidesPO);
                    }
                    this.rockMassDto.setPotentialLandslidesList(potentialLandslides);
                    this.saveTempCache();
                    this.refreshItems();
                    break;
                case 34821:
                    // The geological hazard lists below match on getId rather than mapid. Stored
                    // entries therefore need a non-null id.
                    DzCollapsePO collapsePo = DzCollapseActivity.getFormFromIntent(data);
                    if (collapsePo == null) {
                        return;
                    }
                    List<DzCollapseDTO> collapses = this.rockMassDto.getCollapseList();
                    if (collapses == null) collapses = new ArrayList<>();
                    int collapseIndex = -1;
                    for (int i = 0; i < collapses.size(); i++) {
                        DzCollapseDTO dto = collapses.get(i);
                        if (dto.getId().equals(collapsePo.getId())) {
                            collapseIndex = i;
                            break;
                        }
                    }
                    if (collapseIndex == -1) {
                        collapsePo.setSortNo(SortNoBean.pickNextSortNo(collapses));
                        collapses.add(collapsePo);
                    } else {
                        if (collapsePo.getSortNo() == null)
                            collapsePo.setSortNo(SortNoBean.pickNextSortNo(collapses));
                        collapses.set(collapseIndex, collapsePo);
                    }
                    this.rockMassDto.setCollapseList(collapses);
                    this.saveTempCache();
                    this.refreshItems();
                    break;
                case 34822:
                    // This is the same upsert, keyed by id, for the landslide list.
                    DzLandSlidePO landSlidePO = DzLandSlideActivity.getDtoFromIntent(data);
                    if (landSlidePO == null) {
                        return;
                    }
                    List<DzLandSlideDTO> landSlides = this.rockMassDto.getLandSlideList();
                    if (landSlides == null) landSlides = new ArrayList<>();
                    int landSlideIndex = -1;
                    for (int i = 0; i < landSlides.size(); i++) {
                        DzLandSlideDTO dto = landSlides.get(i);
                        if (dto.getId().equals(landSlidePO.getId())) {
                            landSlideIndex = i;
                            break;
                        }
                    }
                    if (landSlideIndex == -1) {
                        landSlidePO.setSortNo(SortNoBean.pickNextSortNo(landSlides));
                        landSlides.add(landSlidePO);
                    } else {
                        if (landSlidePO.getSortNo() == null)
                            landSlidePO.setSortNo(SortNoBean.pickNextSortNo(landSlides));
                        landSlides.set(landSlideIndex, landSlidePO);
                    }
                    this.rockMassDto.setLandSlideList(landSlides);
                    this.saveTempCache();
                    this.refreshItems();
                    break;
                case 34823:
                    // This item is read with readForm; the upsert that follows is the same, keyed
                    // by id.
                    DzDebrisFlowPO debrisFlowPO = DzDebrisFlowActivity.readForm(data);
                    if (debrisFlowPO == null) {
                        return;
                    }
                    List<DzDebrisFlowDTO> debrisFlows = this.rockMassDto.getDebrisFlowList();
                    if (debrisFlows == null) debrisFlows = new ArrayList<>();
                    int debrisFlowIndex = -1;
                    for (int i = 0; i < debrisFlows.size(); i++) {
                        DzDebrisFlowDTO dto = debrisFlows.get(i);
                        if (dto.getId().equals(debrisFlowPO.getId())) {
                            debrisFlowIndex = i;
                            break;
                        }
                    }
                    if (debrisFlowIndex == -1) {
                        debrisFlowPO.setSortNo(SortNoBean.pickNextSortNo(debrisFlows));
                        debrisFlows.add(debrisFlowPO);
                    } else {
                        if (debrisFlowPO.getSortNo() == null)
                            debrisFlowPO.setSortNo(SortNoBean.pickNextSortNo(debrisFlows));
                        debrisFlows.set(debrisFlowIndex, debrisFlowPO);
                    }
                    this.rockMassDto.setDebrisFlowList(debrisFlows);
                    this.saveTempCache();
                    this.refreshItems();
                    break;
                case 34824:
                    // This is the same upsert, keyed by id, for the land subsidence list.
                    DzLandSubsidencePO landSubsidencePO = DzLandSubsidenceActivity.getDtoFromIntent(data);
                    if (landSubsidencePO == null) {
                        return;
                    }
                    List<DzLandSubsidenceDTO> landSubsidences = this.rockMassDto.getLandSubsidenceList();
                    if (landSubsidences == null) landSubsidences = new ArrayList<>();
                    int landSubsidenceIndex = -1;
                    for (int i = 0; i < landSubsidences.size(); i++) {
                        DzLandSubsidenceDTO dto = landSubsidences.get(i);
                        if (dto.getId().equals(landSubsidencePO.getId())) {
                            landSubsidenceIndex = i;
                            break;
                        }
                    }
                    if (landSubsidenceIndex == -1) {
                        landSubsidencePO.setSortNo(SortNoBean.pickNextSortNo(landSubsidences));
                        landSubsidences.add(landSubsidencePO);
                    } else {
                        if (landSubsidencePO.getSortNo() == null)
                            landSubsidencePO.setSortNo(SortNoBean.pickNextSortNo(landSubsidences));
                        landSubsidences.set(landSubsidenceIndex, landSubsidencePO);
                    }
                    this.rockMassDto.setLandSubsidenceList(landSubsidences);
                    this.saveTempCache();
                    this.refreshItems();
                    break;
                case 34825:
                    // This is the same upsert, keyed by id, for the surface collapse list.
                    DzSurfaceCollapsePO surfaceCollapsePO = DzSurfaceCollapseActivity.getFormFromIntent(data);
                    if (surfaceCollapsePO == null) {
                        return;
                    }
                    List<DzSurfaceCollapseDTO> surfaceCollapses = this.rockMassDto.getSurfaceCollapseList();
                    if (surfaceCollapses == null) surfaceCollapses = new ArrayList<>();
                    int surfaceCollapseIndex = -1;
                    for (int i = 0; i < surfaceCollapses.size(); i++) {
                        DzSurfaceCollapseDTO dto = surfaceCollapses.get(i);
                        if (dto.getId().equals(surfaceCollapsePO.getId())) {
                            surfaceCollapseIndex = i;
                            break;
                        }
                    }
                    if (surfaceCollapseIndex == -1) {
                        surfaceCollapsePO.setSortNo(SortNoBean.pickNextSortNo(surfaceCollapses));
                        surfaceCollapses.add(surfaceCollapsePO);
                    } else {
                        if (surfaceCollapsePO.getSortNo() == null)
                            surfaceCollapsePO.setSortNo(SortNoBean.pickNextSortNo(surfaceCollapses));
                        surfaceCollapses.set(surfaceCollapseIndex, surfaceCollapsePO);
                    }
                    this.rockMassDto.setSurfaceCollapseList(surfaceCollapses);
                    this.saveTempCache();
                    this.refreshItems();
                    break;
                case 34826:
                    // Households go back to matching on mapid. A household with a null mapid in
                    // the list would make equals fail here.
                    HouseholdPO householdPO = WytHouseOwnerActivity.getHouseholdFromIntent(data);
                    if (householdPO == null) {
                        return;
                    }
                    List<HouseholdDTO> householdList = this.rockMassDto.getHouseholdList();
                    if (householdList == null) householdList = new ArrayList<>();
                    int hIndex = -1;
                    for (int i = 0; i < householdList.size(); i++) {
                        HouseholdDTO householdDTO = householdList.get(i);
                        if (householdDTO.getMapid().equals(householdPO.getMapid())) {
                            hIndex = i;
                            break;
                        }
                    }
                    if (hIndex == -1) {
                        householdPO.setSortNo(SortNoBean.pickNextSortNo(householdList));
                        householdList.add(householdPO);
                    } else {
                        if (householdPO.getSortNo() == null)
                            householdPO.setSortNo(SortNoBean.pickNextSortNo(householdList));
                        householdList.set(hIndex, householdPO);
                    }
                    this.rockMassDto.setHouseholdList(householdList);
                    this.saveTempCache();
                    this.refreshItems();
                    break;
            }
        } else if (resultCode == 1) {
            // Delete branch: only the list request codes are handled, and location or other codes
            // do nothing here.
            switch (requestCode) {
                case 34817:
                    PotentialSoilPO potentialSoilPO = DzdcPotentialSoilActivity.getDtoFromIntent(data);
                    if (potentialSoilPO == null) {
                        return;
                    }
                    List<PotentialSoilDTO> potentialSoils = this.rockMassDto.getPotentialSoilList();
                    // A record with no list has nothing to delete, so the method returns without
                    // saving.
                    if (potentialSoils == null) return;
                    int dIndex = -1;
                    for (int i = 0; i < potentialSoils.size(); i++) {
                        PotentialSoilDTO dto = potentialSoils.get(i);
                        if (dto.getMapid().equals(potentialSoilPO.getMapid())) {
                            dIndex = i;
                            break;
                        }
                    }
                    // An item that is not found leaves the list, the cache and the view unchanged.
                    if (dIndex != -1) {
                        // The index is an int, so this is remove(int) and removes by position, not
                        // by object. Entries left behind keep their sort numbers, so the numbering
                        // can have gaps.
                        potentialSoils.remove(dIndex);
                        this.rockMassDto.setPotentialSoilList(potentialSoils);
                        this.saveTempCache();
                        this.refreshItems();
                    }
                    break;
                case 34818:
                    RockMassPO rockMassPO = DzdcRockMassActivity.getDtoFromIntent(data);
                    if (rockMassPO == null) {
                        return;
                    }
                    // This is the same delete by mapid for the rock mass list.
                    List<RockMassDTO> rockMasses = this.rockMassDto.getRockMassList();
                    if (rockMasses == null) return;
                    int rIndex = -1;
                    for (int i = 0; i < rockMasses.size(); i++) {
                        RockMassDTO dto = rockMasses.get(i);
                        if (dto.getMapid().equals(rockMassPO.getMapid())) {
                            rIndex = i;
                            break;
                        }
                    }
                    if (rIndex != -1) {
                        rockMasses.remove(rIndex);
                        this.rockMassDto.setRockMassList(rockMasses);
                        this.saveTempCache();
                        this.refreshItems();
                    }
                    break;
                case 34819:
                    LonRockPO lonRockPO = DzdcLonRockActivity.getDtoFromIntent(data);
                    if (lonRockPO == null) {
                        return;
                    }
                    // This is the same delete by mapid for the lon rock list.
                    List<LonRockDTO> lonRocks = this.rockMassDto.getLonRockList();
                    if (lonRocks == null) return;
                    int lIndex = -1;
                    for (int i = 0; i < lonRocks.size(); i++) {
                        LonRockDTO dto = lonRocks.get(i);
                        if (dto.getMapid().equals(lonRockPO.getMapid())) {
                            lIndex = i;
                            break;
                        }
                    }
                    if (lIndex != -1) {
                        lonRocks.remove(lIndex);
                        this.rockMassDto.setLonRockList(lonRocks);
                        this.saveTempCache();
                        this.refreshItems();
                    }
                    break;
                case 34820:
                    PotentialLandslidesPO potentialLandslidesPO = DzdcPotentialLandslidesActivity.getDtoFromIntent(data);
                    if (potentialLandslidesPO == null) {
                        return;
                    }
                    // This is the same delete by mapid for the potential landslides list.
                    List<PotentialLandslidesDTO> potentialLandslides = this.rockMassDto.getPotentialLandslidesList();
                    if (potentialLandslides == null) return;
                    int pIndex = -1;
                    for (int i = 0; i < potentialLandslides.size(); i++) {
                        PotentialLandslidesDTO dto = potentialLandslides.get(i);
                        if (dto.getMapid().equals(potentialLandslidesPO.getMapid())) {
                            pIndex = i;
                            break;
                        }
                    }
                    if (pIndex != -1) {
                        potentialLandslides.remove(pIndex);
                        this.rockMassDto.setPotentialLandslidesList(potentialLandslides);
                        this.saveTempCache();
                        this.refreshItems();
                    }
                    break;
                case 34821:
                    DzCollapsePO collapsePo = DzCollapseActivity.getFormFromIntent(data);
                    if (collapsePo == null) {
                        return;
                    }
                    // Deletes in the hazard lists match on getId, just as their upserts do.
                    List<DzCollapseDTO> collapses = this.rockMassDto.getCollapseList();
                    if (collapses == null) return;
                    int collapseIndex = -1;
                    for (int i = 0; i < collapses.size(); i++) {
                        DzCollapseDTO dto = collapses.get(i);
                        if (dto.getId().equals(collapsePo.getId())) {
                            collapseIndex = i;
                            break;
                        }
                    }
                    if (collapseIndex != -1) {
                        collapses.remove(collapseIndex);
                        this.rockMassDto.setCollapseList(collapses);
                        this.saveTempCache();
                        this.refreshItems();
                    }
                    break;
                case 34822:
                    DzLandSlidePO landSlidePO = DzLandSlideActivity.getDtoFromIntent(data);
                    if (landSlidePO == null) {
                        return;
                    }
                    // This is the same delete by id for the landslide list.
                    List<DzLandSlideDTO> landSlides = this.rockMassDto.getLandSlideList();
                    if (landSlides == null) return;
                    int landSlideIndex = -1;
                    for (int i = 0; i < landSlides.size(); i++) {
                        DzLandSlideDTO dto = landSlides.get(i);
                        if (dto.getId().equals(landSlidePO.getId())) {
                            landSlideIndex = i;
                            break;
                        }
                    }
                    if (landSlideIndex != -1) {
                        landSlides.remove(landSlideIndex);
                        this.rockMassDto.setLandSlideList(landSlides);
                        this.saveTempCache();
                        this.refreshItems();
                    }
                    break;
                case 34823:
                    DzDebrisFlowPO debrisFlowPO = DzDebrisFlowActivity.readForm(data);
                    if (debrisFlowPO == null) {
                        return;
                    }
                    // This is the same delete by id for the debris flow list, with the item read
                    // through readForm.
                    List<DzDebrisFlowDTO> debrisFlows = this.rockMassDto.getDebrisFlowList();
                    if (debrisFlows == null) return;
                    int debrisFlowIndex = -1;
                    for (int i = 0; i < debrisFlows.size(); i++) {
                        DzDebrisFlowDTO dto = debrisFlows.get(i);
                        if (dto.getId().equals(debrisFlowPO.getId())) {
                            debrisFlowIndex = i;
                            break;
                        }
                    }
                    if (debrisFlowIndex != -1) {
                        debrisFlows.remove(debrisFlowIndex);
                        this.rockMassDto.setDebrisFlowList(debrisFlows);
                        this.saveTempCache();
                        this.refreshItems();
                    }
                    break;
                case 34824:
                    DzLandSubsidencePO landSubsidencePO = DzLandSubsidenceActivity.getDtoFromIntent(data);
                    if (landSubsidencePO == null) {
                        return;
                    }
                    // This is the same delete by id for the land subsidence list.
                    List<DzLandSubsidenceDTO> landSubsidences = this.rockMassDto.getLandSubsidenceList();
                    if (landSubsidences == null) return;
                    int landSubsidenceIndex = -1;
                    for (int i = 0; i < landSubsidences.size(); i++) {
                        DzLandSubsidenceDTO dto = landSubsidences.get(i);
                        if (dto.getId().equals(landSubsidencePO.getId())) {
                            landSubsidenceIndex = i;
                            break;
                        }
                    }
                    if (landSubsidenceIndex != -1) {
                        landSubsidences.remove(landSubsidenceIndex);
                        this.rockMassDto.setLandSubsidenceList(landSubsidences);
                        this.saveTempCache();
                        this.refreshItems();
                    }
                    break;
                case 34825:
                    DzSurfaceCollapsePO surfaceCollapsePO = DzSurfaceCollapseActivity.getFormFromIntent(data);
                    if (surfaceCollapsePO == null) {
                        return;
                    }
                    // This is the same delete by id for the surface collapse list.
                    List<DzSurfaceCollapseDTO> surfaceCollapses = this.rockMassDto.getSurfaceCollapseList();
                    if (surfaceCollapses == null) return;
                    int surfaceCollapseIndex = -1;
                    for (int i = 0; i < surfaceCollapses.size(); i++) {
                        DzSurfaceCollapseDTO dto = surfaceCollapses.get(i);
                        if (dto.getId().equals(surfaceCollapsePO.getId())) {
                            surfaceCollapseIndex = i;
                            break;
                        }
                    }
                    if (surfaceCollapseIndex != -1) {
                        surfaceCollapses.remove(surfaceCollapseIndex);
                        this.rockMassDto.setSurfaceCollapseList(surfaceCollapses);
                        this.saveTempCache();
                        this.refreshItems();
                    }
                    break;
                case 34826:
                    HouseholdPO householdPO = WytHouseOwnerActivity.getHouseholdFromIntent(data);
                    if (householdPO == null) {
                        return;
                    }
                    // The household delete matches on mapid, just as the household upsert does.
                    List<HouseholdDTO> householdList = this.rockMassDto.getHouseholdList();
                    if (householdList == null) return;
                    int hIndex = -1;
                    for (int i = 0; i < householdList.size(); i++) {
                        HouseholdDTO householdDTO = householdList.get(i);
                        if (householdDTO.getMapid().equals(householdPO.getMapid())) {
                            hIndex = i;
                            break;
                        }
                    }
                    if (hIndex != -1) {
                        householdList.remove(hIndex);
                        this.rockMassDto.setHouseholdList(householdList);
                        this.saveTempCache();
                        this.refreshItems();
                    }
                    break;
            }
        }
    }
}
