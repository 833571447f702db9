package com.synotia.suishenxing.activity.wyt;

import android.content.Intent;
import androidx.annotation.Nullable;

import app.contract.MainRockMassEditContract;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.activity.dz.DzCollapseActivity;
import com.synotia.suishenxing.activity.dz.DzDebrisFlowActivity;
import com.synotia.suishenxing.activity.dz.DzLandSlideActivity;
import com.synotia.suishenxing.activity.dz.DzLandSubsidenceActivity;
import com.synotia.suishenxing.activity.dz.DzSurfaceCollapseActivity;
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

/**
 * Editor screen for one MainRockMassDTO. Child editors report back through onActivityResult, and
 * each request code here is tied to one child list.
 */
public class MainRockMassEditorActivity extends BaseActivity implements MainRockMassEditContract.View2 {

    /**
     * The record being edited. Every result branch reads and writes its child lists and then
     * caches the form.
     */
    private MainRockMassDTO rockMassData;
    /**
     * May be null. Results are passed to it only when it is set.
     */
    private ImagePickHelper imagePicker;

    /**
     * Merges child editor results into rockMassData. For each request code, the OK branch adds or
     * replaces an entry and the result code 1 branch removes it. Both use the same match key.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker sees every result before any branch here, whatever the request or result
        // code. This lets an image pick be handled without its own branch.
        if (imagePicker != null)
            imagePicker.onActivityResult(requestCode, resultCode, data);

        // Result handling: RESULT_OK adds or replaces an entry, and result code 1 removes the
        // matching entry. Any other result code reaches only the image picker above.
        if (resultCode == RESULT_OK) {
            if (requestCode == 61447) {
                // 位置选择结果
                if (null == data.getExtras() ||
                        !data.getExtras().containsKey("KEY_CONTENT"))
                    return;
                LocationInfo location = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
                // A null location leaves the form unchanged.
                if (location != null) {
                    rockMassData.updateLocation(location);
                    // The name is replaced with the geo location after updateLocation, so it takes
                    // the newly picked location's value. Any name typed earlier is overwritten
                    // each time a location is picked.
                    rockMassData.setName(rockMassData.getGeoLocation());
                    // Every change path caches the form and then redraws the items, so the cache
                    // and the screen both follow rockMassData.
                    cacheForm();
                    refreshItems();
                }
            } else if (requestCode == 34819) {
                LonRockPO dto = WytLonRockActivity.getDtoFromIntent(data);
                // No entry in the result means nothing to merge, so the form is left untouched.
                if (dto == null)
                    return;
                List<LonRockDTO> list = rockMassData.getLonRockList();
                // A null list means no entries of this kind yet. The fresh list is only attached
                // through the setter below, so that call is needed.
                if (list == null)
                    list = new ArrayList<>();

                // Entries from the Wyt editors are matched by getMapid. Entries from the Dz
                // editors, further down, are matched by getId.
                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMapid().equals(dto.getMapid())) {
                        find = i;
                        break;
                    }
                }

                // A new entry always gets the next sort number. An edited entry keeps the sort
                // number the editor sent back and only gets a new one when that is null. In that
                // case pickNextSortNo still sees the old copy of the entry in the list.
                if (find == -1) {
                    // 加
                    dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    // Appended at the end, so a new entry shows after the existing ones.
                    list.add(dto);
                } else {
                    // 改
                    if (dto.getSortNo() == null)
                        dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    // Replacing in place keeps the entry at its old index, so the order of the
                    // other entries does not change.
                    list.set(find, dto);
                }

                // Set back on every path, not just the new-list case, so rockMassData always holds
                // the list that was changed.
                rockMassData.setLonRockList(list);

                cacheForm();
                refreshItems();

            } else if (requestCode == 34818) {
                RockMassPO dto = WytRockMassActivity.getRockMassFromIntent(data);
                if (dto == null)
                    return;
                List<RockMassDTO> list = rockMassData.getRockMassList();
                if (list == null)
                    list = new ArrayList<>();

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMapid().equals(dto.getMapid())) {
                        find = i;
                        break;
                    }
                }

                if (find == -1) {
                    // 加
                    dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.add(dto);
                } else {
                    // 改
                    if (dto.getSortNo() == null)
                        dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.set(find, dto);
                }

                rockMassData.setRockMassList(list);

                cacheForm();
                refreshItems();

            } else if (requestCode == 34817) {
                PotentialSoilPO dto = WytPotentialSoilActivity.getDtoFromIntent(data);
                if (dto == null)
                    return;
                List<PotentialSoilDTO> list = rockMassData.getPotentialSoilList();
                if (list == null)
                    list = new ArrayList<>();

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMapid().equals(dto.getMapid())) {
                        find = i;
                        break;
                    }
                }

                if (find == -1) {
                    // 加
                    dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.add(dto);
                } else {
                    // 改
                    if (dto.getSortNo() == null)
                        dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.set(find, dto);
                }

                rockMassData.setPotentialSoilList(list);

                cacheForm();
                refreshItems();

            } else if (requestCode == 34820) {
                PotentialLandslidesPO dto = WytPotentialLandslidesActivity.getDtoFromIntent(data);
                if (dto == null)
                    return;
                List<PotentialLandslidesDTO> list = rockMassData.getPotentialLandslidesList();
                if (list == null)
                    list = new ArrayList<>();

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMapid().equals(dto.getMapid())) {
                        find = i;
                        break;
                    }
                }

                if (find == -1) {
                    // 加
                    dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.add(dto);
                } else {
                    // 改
                    if (dto.getSortNo() == null)
                        dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.set(find, dto);
                }

                rockMassData.setPotentialLandslidesList(list);

                cacheForm();
                refreshItems();

            } else if (requestCode == 34821) {
                DzCollapsePO dto = DzCollapseActivity.getFormFromIntent(data);
                if (dto == null)
                    return;
                List<DzCollapseDTO> list = rockMassData.getCollapseList();
                if (list == null)
                    list = new ArrayList<>();

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    // Dz forms are matched by getId, unlike the Wyt entries, which use getMapid.
                    if (list.get(i).getId().equals(dto.getId())) {
                        find = i;
                        break;
                    }
                }

                if (find == -1) {
                    // 加
                    dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.add(dto);
                } else {
                    // 改
                    if (dto.getSortNo() == null)
                        dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.set(find, dto);
                }

                rockMassData.setCollapseList(list);

                cacheForm();
                refreshItems();

            } else if (requestCode == 34822) {
                DzLandSlidePO dto = DzLandSlideActivity.getDtoFromIntent(data);
                if (dto == null)
                    return;
                List<DzLandSlideDTO> list = rockMassData.getLandSlideList();
                if (list == null)
                    list = new ArrayList<>();

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(dto.getId())) {
                        find = i;
                        break;
                    }
                }

                if (find == -1) {
                    // 加
                    dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.add(dto);
                } else {
                    // 改
                    if (dto.getSortNo() == null)
                        dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.set(find, dto);
                }

                rockMassData.setLandSlideList(list);

                cacheForm();
                refreshItems();

            } else if (requestCode == 34823) {
                DzDebrisFlowPO dto = DzDebrisFlowActivity.readForm(data);
                if (dto == null)
                    return;
                List<DzDebrisFlowDTO> list = rockMassData.getDebrisFlowList();
                if (list == null)
                    list = new ArrayList<>();

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(dto.getId())) {
                        find = i;
                        break;
                    }
                }

                if (find == -1) {
                    // 加
                    dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.add(dto);
                } else {
                    // 改
                    if (dto.getSortNo() == null)
                        dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.set(find, dto);
                }

                rockMassData.setDebrisFlowList(list);

                cacheForm();
                refreshItems();

            } else if (requestCode == 34824) {
                DzLandSubsidencePO dto = DzLandSubsidenceActivity.getDtoFromIntent(data);
                if (dto == null)
                    return;
                List<DzLandSubsidenceDTO> list = rockMassData.getLandSubsidenceList();
                if (list == null)
                    list = new ArrayList<>();

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(dto.getId())) {
                        find = i;
                        break;
                    }
                }

                if (find == -1) {
                    // 加
                    dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.add(dto);
                } else {
                    // 改
                    if (dto.getSortNo() == null)
                        dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.set(find, dto);
                }

                rockMassData.setLandSubsidenceList(list);

                cacheForm();
                refreshItems();

            } else if (requestCode == 34825) {
                DzSurfaceCollapsePO dto = DzSurfaceCollapseActivity.getFormFromIntent(data);
                if (dto == null)
                    return;
                List<DzSurfaceCollapseDTO> list = rockMassData.getSurfaceCollapseList();
                if (list == null)
                    list = new ArrayList<>();

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(dto.getId())) {
                        find = i;
                        break;
                    }
                }

                if (find == -1) {
                    // 加
                    dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.add(dto);
                } else {
                    // 改
                    if (dto.getSortNo() == null)
                        dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.set(find, dto);
                }

                rockMassData.setSurfaceCollapseList(list);

                cacheForm();
                refreshItems();

            } else if (requestCode == 34826) {
                HouseholdPO dto = WytHouseOwnerActivity.getHouseholdFromIntent(data);
                if (dto == null)
                    return;
                List<HouseholdDTO> list = rockMassData.getHouseholdList();
                if (list == null)
                    list = new ArrayList<>();

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMapid().equals(dto.getMapid())) {
                        find = i;
                        break;
                    }
                }

                if (find == -1) {
                    // 加
                    dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.add(dto);
                } else {
                    // 改
                    if (dto.getSortNo() == null)
                        dto.setSortNo(SortNoBean.pickNextSortNo(list));
                    list.set(find, dto);
                }

                rockMassData.setHouseholdList(list);

                cacheForm();
                refreshItems();

            } else if (requestCode == 34816) {
                // This request code carries files to remove. It is passed on together with the
                // request code and does not change rockMassData here.
                removeFilesFromResult(data, requestCode);
            }

        } else if (resultCode == 1) {

            // Each removal branch reads the entry with the same helper and the same match key as
            // the matching OK branch above.
            if (requestCode == 34819) {
                LonRockPO dto = WytLonRockActivity.getDtoFromIntent(data);
                if (dto == null)
                    return;
                List<LonRockDTO> list = rockMassData.getLonRockList();
                if (list == null)
                    return;

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMapid().equals(dto.getMapid())) {
                        find = i;
                        break;
                    }
                }

                // Only an actual removal is cached and redrawn.
                if (find != -1) {
                    // 减
                    list.remove(find);
                    rockMassData.setLonRockList(list);
                    cacheForm();
                    refreshItems();
                }
            } else if (requestCode == 34818) {
                RockMassPO dto = WytRockMassActivity.getRockMassFromIntent(data);
                if (dto == null)
                    return;
                List<RockMassDTO> list = rockMassData.getRockMassList();
                if (list == null)
                    return;

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMapid().equals(dto.getMapid())) {
                        find = i;
                        break;
                    }
                }

                if (find != -1) {
                    // 减
                    list.remove(find);
                    rockMassData.setRockMassList(list);
                    cacheForm();
                    refreshItems();
                }
            } else if (requestCode == 34817) {
                PotentialSoilPO dto = WytPotentialSoilActivity.getDtoFromIntent(data);
                if (dto == null)
                    return;
                List<PotentialSoilDTO> list = rockMassData.getPotentialSoilList();
                if (list == null)
                    return;

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMapid().equals(dto.getMapid())) {
                        find = i;
                        break;
                    }
                }

                if (find != -1) {
                    // 减
                    list.remove(find);
                    rockMassData.setPotentialSoilList(list);
                    cacheForm();
                    refreshItems();
                }
            } else if (requestCode == 34820) {
                PotentialLandslidesPO dto = WytPotentialLandslidesActivity.getDtoFromIntent(data);
                if (dto == null)
                    return;
                List<PotentialLandslidesDTO> list = rockMassData.getPotentialLandslidesList();
                if (list == null)
                    return;

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMapid().equals(dto.getMapid())) {
                        find = i;
                        break;
                    }
                }

                if (find != -1) {
                    // 减
                    list.remove(find);
                    rockMassData.setPotentialLandslidesList(list);
                    cacheForm();
                    refreshItems();
                }
            } else if (requestCode == 34821) {
                DzCollapsePO dto = DzCollapseActivity.getFormFromIntent(data);
                if (dto == null)
                    return;
                List<DzCollapseDTO> list = rockMassData.getCollapseList();
                if (list == null)
                    return;

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(dto.getId())) {
                        find = i;
                        break;
                    }
                }

                if (find != -1) {
                    // 减
                    list.remove(find);
                    rockMassData.setCollapseList(list);
                    cacheForm();
                    refreshItems();
                }
            } else if (requestCode == 34822) {
                DzLandSlidePO dto = DzLandSlideActivity.getDtoFromIntent(data);
                if (dto == null)
                    return;
                List<DzLandSlideDTO> list = rockMassData.getLandSlideList();
                if (list == null)
                    return;

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(dto.getId())) {
                        find = i;
                        break;
                    }
                }

                if (find != -1) {
                    // 减
                    list.remove(find);
                    rockMassData.setLandSlideList(list);
                    cacheForm();
                    refreshItems();
                }
            } else if (requestCode == 34823) {
                DzDebrisFlowPO dto = DzDebrisFlowActivity.readForm(data);
                if (dto == null)
                    return;
                List<DzDebrisFlowDTO> list = rockMassData.getDebrisFlowList();
                if (list == null)
                    return;

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(dto.getId())) {
                        find = i;
                        break;
                    }
                }

                if (find != -1) {
                    // 减
                    list.remove(find);
                    rockMassData.setDebrisFlowList(list);
                    cacheForm();
                    refreshItems();
                }
            } else if (requestCode == 34824) {
                DzLandSubsidencePO dto = DzLandSubsidenceActivity.getDtoFromIntent(data);
                if (dto == null)
                    return;
                List<DzLandSubsidenceDTO> list = rockMassData.getLandSubsidenceList();
                if (list == null)
                    return;

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(dto.getId())) {
                        find = i;
                        break;
                    }
                }

                if (find != -1) {
                    // 减
                    list.remove(find);
                    rockMassData.setLandSubsidenceList(list);
                    cacheForm();
                    refreshItems();
                }
            } else if (requestCode == 34825) {
                DzSurfaceCollapsePO dto = DzSurfaceCollapseActivity.getFormFromIntent(data);
                if (dto == null)
                    return;
                List<DzSurfaceCollapseDTO> list = rockMassData.getSurfaceCollapseList();
                if (list == null)
                    return;

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(dto.getId())) {
                        find = i;
                        break;
                    }
                }

                if (find != -1) {
                    // 减
                    list.remove(find);
                    rockMassData.setSurfaceCollapseList(list);
                    cacheForm();
                    refreshItems();
                }
            } else if (requestCode == 34826) {
                // Households are matched by getMapid here too, in line with the add branch.
                HouseholdPO dto = WytHouseOwnerActivity.getHouseholdFromIntent(data);
                if (dto == null)
                    return;
                List<HouseholdDTO> list = rockMassData.getHouseholdList();
                if (list == null)
                    return;

                int find = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMapid().equals(dto.getMapid())) {
                        find = i;
                        break;
                    }
                }

                if (find != -1) {
                    // 减
                    list.remove(find);
                    rockMassData.setHouseholdList(list);
                    cacheForm();
                    refreshItems();
                }
            }
        }
    }

}
