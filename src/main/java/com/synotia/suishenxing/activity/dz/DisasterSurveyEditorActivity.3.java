package com.synotia.suishenxing.activity.dz;

import android.content.Intent;
import androidx.annotation.Nullable;
import app.contract.ApprovalContract;
import app.contract.DisasterSurveyContract;
import app.contract.HiddenPointContract;
import app.editor.EditableState;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.google.gson.Gson;
import com.synotia.suishenxing.activity.HandWriteActivity;
import com.synotia.suishenxing.activity.wyt.MainRockMassEditorActivity;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.dz.DzArtificialSlopeDTO;
import com.synotia.suishenxing.beans.dz.DzArtificialSlopePO;
import com.synotia.suishenxing.beans.dz.DzCollapseDTO;
import com.synotia.suishenxing.beans.dz.DzCollapsePO;
import com.synotia.suishenxing.beans.dz.DzDebrisFlowDTO;
import com.synotia.suishenxing.beans.dz.DzDebrisFlowPO;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.beans.dz.DzGroundFissuresDTO;
import com.synotia.suishenxing.beans.dz.DzGroundFissuresPO;
import com.synotia.suishenxing.beans.dz.DzLandSlideDTO;
import com.synotia.suishenxing.beans.dz.DzLandSlidePO;
import com.synotia.suishenxing.beans.dz.DzLandSubsidenceDTO;
import com.synotia.suishenxing.beans.dz.DzLandSubsidencePO;
import com.synotia.suishenxing.beans.dz.DzOtherDTO;
import com.synotia.suishenxing.beans.dz.DzOtherPO;
import com.synotia.suishenxing.beans.dz.DzSlopeDTO;
import com.synotia.suishenxing.beans.dz.DzSlopePO;
import com.synotia.suishenxing.beans.dz.DzSurfaceCollapseDTO;
import com.synotia.suishenxing.beans.dz.DzSurfaceCollapsePO;
import com.synotia.suishenxing.beans.dz.SurveyUnit;
import com.kw.forminput.utils.ImagePickHelper;
import java.util.ArrayList;
import java.util.List;

/**
 * 地灾点位属性编辑表单
 */
public class DisasterSurveyEditorActivity extends BaseActivity implements
        EditableState,
        DisasterSurveyContract.DisasterSurveyCallback,
        HiddenPointContract.HiddenPointCallback,
        ApprovalContract.ApprovalCallback {

    /**
     * This is the form model that every child result is merged into. It is dereferenced without a
     * null check, so it must be set before any result arrives.
     */
    private DzDisasterSurveyDTO disasterSurvey;
    private Gson gson;
    /**
     * This may be null, in which case image results are not forwarded.
     */
    private ImagePickHelper imagePickHelper;


    /**
     * Merges results from the child editors into disasterSurvey. On RESULT_OK a returned record
     * replaces the entry with the same id, or is appended when none matches. On result code 1 the
     * entry with that id is deleted. Request codes map to lists as follows: 8193 collapse, 8194
     * landslide, 8195 land subsidence, 8196 ground fissures, 8197 debris flow, 8198 surface
     * collapse, 8199 slope, 8200 other, 8201 artificial slope, 61455 survey unit. 61442 carries a
     * hand-written signature and 61447 a location.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image helper sees every result, whatever its code or resultCode, before the form's
        // own handling.
        if (imagePickHelper != null)
            imagePickHelper.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 8192:
                    // The request code is passed through so that removeFilesFromResult receives
                    // which of the two sources, 8192 or 8202, produced the result.
                    removeFilesFromResult(data, 8192);
                    break;

                case 8202:
                    removeFilesFromResult(data, 8202);
                    break;

                case 8193:
                     DzCollapsePO po1 = DzCollapseActivity.getFormFromIntent(data);
                    // This is a return, not a break, so a missing form also skips the
                    // syncDisasterType step after the switch. The same holds for every early
                    // return in both branches.
                    if (po1 == null) return;
                    List collapseList1 = disasterSurvey.getCollapseList();
                    // A null list is replaced by a fresh one. The setter below is what attaches it
                    // to the model, so it must not be dropped.
                    if (collapseList1 == null) collapseList1 = new ArrayList<>();
                    int idx = -1;

                    for (int i = 0; i < collapseList1.size(); i++) {
                        // The raw list is cast to DzCollapseDTO, yet a DzCollapsePO is what gets
                        // stored below. Later lookups therefore rely on each stored PO being
                        // assignable to the DTO type. Every stored entry must also have a non-null
                        // id, because its getId() is dereferenced.
                        if (((DzCollapseDTO) collapseList1.get(i)).getId().equals(po1.getId())) {
                            idx = i;
                            break;
                        }
                    }
                    // A match keeps the entry at its original position, and only new ids go to the
                    // end.
                    if (idx == -1) collapseList1.add(po1);
                    else {
                        collapseList1.set(idx, po1);
                    }
                    // The model is updated first, then the draft is saved, then the items are
                    // rebuilt from the model. This order applies in every case.
                    disasterSurvey.setCollapseList(collapseList1);
                    saveDraft();
                    rebuildItems();
                    // After a collapse, landslide or debris flow record is saved, this asks
                    // whether to go on to artificial slope data. It asks only while that list is
                    // null or empty, so it repeats on each such save until one artificial slope
                    // entry exists.
                    if(disasterSurvey.getArtificialSlopeList()==null||disasterSurvey.getArtificialSlopeList().isEmpty()){
                        u3(false,"提示","调查函需要填写人工边坡相关的数据，是否继续填写？","是","否",v1 -> {
                            onArtificialSlopeAdd(v1);
                        },v1 -> {
                            onArtificialSlopeDecline(v1);
                        });
                    }
                    break;
                case 8194:
                    DzLandSlidePO po2 = DzLandSlideActivity.getDtoFromIntent(data);
                    if (po2 == null) return;
                    List landSlideList = disasterSurvey.getLandSlideList();
                    if (landSlideList == null) landSlideList = new ArrayList<>();
                    int idx2 = -1;

                    for (int i = 0; i < landSlideList.size(); i++) {
                        if (((DzLandSlideDTO) landSlideList.get(i)).getId().equals(po2.getId())) {
                            idx2 = i;
                            break;
                        }
                    }

                    if (idx2 == -1) landSlideList.add(po2);
                    else landSlideList.set(idx2, po2);

                    disasterSurvey.setLandSlideList(landSlideList);
                    saveDraft();
                    rebuildItems();
                    if(disasterSurvey.getArtificialSlopeList()==null||disasterSurvey.getArtificialSlopeList().isEmpty()){
                        u3(false,"提示","调查函需要填写人工边坡相关的数据，是否继续填写？","是","否",v1 -> {
                            onArtificialSlopeAddClick(v1);
                        },v1 -> {
                            onArtificialSlopeDeclineClick(v1);
                        });
                    }
                    break;
                case 8195:
                    DzLandSubsidencePO po3 = DzLandSubsidenceActivity.getDtoFromIntent(data);
                    if (po3 == null) return;
                    List landSubsidenceList = disasterSurvey.getLandSubsidenceList();
                    if (landSubsidenceList == null) landSubsidenceList = new ArrayList<>();
                    int idx3 = -1;

                    for (int i = 0; i < landSubsidenceList.size(); i++) {
                        if (((DzLandSubsidenceDTO) landSubsidenceList.get(i)).getId().equals(po3.getId())) {
                            idx3 = i;
                            break;
                        }
                    }

                    if (idx3 == -1) landSubsidenceList.add(po3);
                    else landSubsidenceList.set(idx3, po3);

                    disasterSurvey.setLandSubsidenceList(landSubsidenceList);
                    saveDraft();
                    rebuildItems();
                    break;
                case 8198:
                    DzSurfaceCollapsePO po4 = DzSurfaceCollapseActivity.getFormFromIntent(data);
                    if (po4 == null) return;
                    List surfaceCollapseList = disasterSurvey.getSurfaceCollapseList();
                    if (surfaceCollapseList == null) surfaceCollapseList = new ArrayList<>();
                    int idx4 = -1;

                    for (int i = 0; i < surfaceCollapseList.size(); i++) {
                        if (((DzSurfaceCollapseDTO) surfaceCollapseList.get(i)).getId().equals(po4.getId())) {
                            idx4 = i;
                            break;
                        }
                    }

                    if (idx4 == -1) surfaceCollapseList.add(po4);
                    else surfaceCollapseList.set(idx4, po4);

                    disasterSurvey.setSurfaceCollapseList(surfaceCollapseList);
                    saveDraft();
                    rebuildItems();
                    break;
                case 8196:
                    DzGroundFissuresPO po5 = DzGroundFissuresActivity.readForm(data);
                    if (po5 == null) return;
                    List groundFissuresList = disasterSurvey.getGroundFissuresList();
                    if (groundFissuresList == null) groundFissuresList = new ArrayList<>();
                    int idx5 = -1;

                    for (int i = 0; i < groundFissuresList.size(); i++) {
                        if (((DzGroundFissuresDTO) groundFissuresList.get(i)).getId().equals(po5.getId())) {
                            idx5 = i;
                            break;
                        }
                    }

                    if (idx5 == -1) groundFissuresList.add(po5);
                    else groundFissuresList.set(idx5, po5);

                    disasterSurvey.setGroundFissuresList(groundFissuresList);
                    saveDraft();
                    rebuildItems();
                    break;
                case 8197:
                    DzDebrisFlowPO po6 = DzDebrisFlowActivity.readForm(data);
                    if (po6 == null) return;
                    List debrisFlowList = disasterSurvey.getDebrisFlowList();
                    if (debrisFlowList == null) debrisFlowList = new ArrayList<>();
                    int idx6 = -1;

                    for (int i = 0; i < debrisFlowList.size(); i++) {
                        if (((DzDebrisFlowDTO) debrisFlowList.get(i)).getId().equals(po6.getId())) {
                            idx6 = i;
                            break;
                        }
                    }

                    if (idx6 == -1) debrisFlowList.add(po6);
                    else debrisFlowList.set(idx6, po6);

                    disasterSurvey.setDebrisFlowList(debrisFlowList);
                    saveDraft();
                    rebuildItems();
                    if(disasterSurvey.getArtificialSlopeList()==null||disasterSurvey.getArtificialSlopeList().isEmpty()){
                        u3(false,"提示","调查函需要填写人工边坡相关的数据，是否继续填写？","是","否",v1 -> {
                            onArtificialSlopeAddTap(v1);
                        },v1 -> {
                            onArtificialSlopeDeclineTap(v1);
                        });
                    }
                    break;
                case 8199:
                    DzSlopePO po7 = DzUnstableSlopeActivity.readForm(data);
                    if (po7 == null) return;
                    List slopeList = disasterSurvey.getSlopeList();
                    if (slopeList == null) slopeList = new ArrayList<>();
                    int idx7 = -1;

                    for (int i = 0; i < slopeList.size(); i++) {
                        if (((DzSlopeDTO) slopeList.get(i)).getId().equals(po7.getId())) {
                            idx7 = i;
                            break;
                        }
                    }

                    if (idx7 == -1) slopeList.add(po7);
                    else slopeList.set(idx7, po7);

                    disasterSurvey.setSlopeList(slopeList);
                    saveDraft();
                    rebuildItems();
                    break;
                case 8200:
                    DzOtherPO po8 = DzOtherDisasterActivity.getDtoFromIntent(data);
                    if (po8 == null) return;
                    List otherList = disasterSurvey.getOtherList();
                    if (otherList == null) otherList = new ArrayList<>();
                    int idx8 = -1;

                    for (int i = 0; i < otherList.size(); i++) {
                        if (((DzOtherDTO) otherList.get(i)).getId().equals(po8.getId())) {
                            idx8 = i;
                            break;
                        }
                    }

                    if (idx8 == -1) otherList.add(po8);
                    else otherList.set(idx8, po8);

                    disasterSurvey.setOtherList(otherList);
                    saveDraft();
                    rebuildItems();
                    break;
                case 8201:
                    DzArtificialSlopePO po9 = DzArtificialSlopeActivity.getFormFromIntent(data);
                    if (po9 == null) return;
                    List artificialSlopeList = disasterSurvey.getArtificialSlopeList();
                    if (artificialSlopeList == null) artificialSlopeList = new ArrayList<>();
                    int idx9 = -1;

                    for (int i = 0; i < artificialSlopeList.size(); i++) {
                        if (((DzArtificialSlopeDTO) artificialSlopeList.get(i)).getId().equals(po9.getId())) {
                            idx9 = i;
                            break;
                        }
                    }

                    if (idx9 == -1) artificialSlopeList.add(po9);
                    else artificialSlopeList.set(idx9, po9);

                    disasterSurvey.setArtificialSlopeList(artificialSlopeList);
                    saveDraft();
                    rebuildItems();
                    break;
                case 61455:
                    // Survey units follow the same replace-or-append rule by id, using a typed
                    // list so no cast is needed.
                    SurveyUnit surveyUnit = DzSurveyUnitEditorActivity.getSurveyUnitFromIntent(data);
                    if (surveyUnit == null) return;
                    List<SurveyUnit> disasterSurveyList = disasterSurvey.getSurveyUnitList();
                    if (disasterSurveyList == null) disasterSurveyList = new ArrayList<>();
                    int idx10 = -1;

                    for (int i = 0; i < disasterSurveyList.size(); i++) {
                        if (disasterSurveyList.get(i).getId().equals(surveyUnit.getId())) {
                            idx10 = i;
                            break;
                        }
                    }

                    if (idx10 == -1) disasterSurveyList.add(surveyUnit);
                    else disasterSurveyList.set(idx10, surveyUnit);

                    disasterSurvey.setSurveyUnitList(disasterSurveyList);
                    saveDraft();
                    rebuildItems();
                    break;
                // No data is read from the intent here. The draft is only saved again and redrawn.
                case 61458:
                    saveDraft();
                    rebuildItems();
                    break;
                case 61442:
                    String sign = HandWriteActivity.getSignFromIntent(data);
                    //手写签名
                    if (disasterSurvey.getSurveyUnit() == null)
                        disasterSurvey.setSurveyUnit(new SurveyUnit(this));
                    List<FileUploadDto> points = disasterSurvey.getSurveyUnit().getSurPerSigns();
                    if (points == null) {
                        points = new ArrayList<>();
                    }
                    //剔除已经有的数据
                    List<String> filePaths = MainRockMassEditorActivity.getImagePaths(points);
                    List<String> addFiles = new ArrayList<>();
                    // In effect the signature path is appended unless it is already present. For
                    // example, with existing paths [a.png], a result of a.png adds nothing, while
                    // b.png is appended as a second entry.
                    if (!filePaths.isEmpty()) {
                        if (!filePaths.contains(sign)) {
                            addFiles.add(sign);
                        }
                    } else {
                        addFiles.add(sign);
                    }
                    // The draft is saved and redrawn only when a path was appended, so returning
                    // an already-stored signature leaves the draft untouched.
                    if (!addFiles.isEmpty()) {
                        for (int i = 0; i < addFiles.size(); i++) {
                            // Each entry is tagged "surPerSigns", matching the list it is added
                            // to.
                            points.add(new FileUploadDto("surPerSigns", addFiles.get(i)));
                        }

                        disasterSurvey.getSurveyUnit().setSurPerSigns(points);
                        saveDraft();
                        rebuildItems();
                    }
                    break;
                case 61447:
                    //定位
                    if (data.getExtras() != null && data.getExtras().containsKey("KEY_CONTENT")) {
                        LocationInfo info = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
                        if (info != null) {
                            disasterSurvey.updateLocation(info);
                            // The survey name is overwritten with the geo location on every
                            // location update.
                            disasterSurvey.setName(disasterSurvey.getGeoLocation());
                            saveDraft();
                            // Location updates refresh the form through
                            // applySurvey(disasterSurvey) rather than rebuildItems().
                            applySurvey(disasterSurvey);
                        }
                    }
                    break;
                default:
                    break;
            }
            // String.valueOf lets getIsDisaster() return either a number or a string: 1 and "1"
            // both match, while null becomes "null" and does not. This sync runs after every OK
            // result that reaches the end of the switch, including unknown codes, but an early
            // return above skips it.
            if("1".equals(String.valueOf(disasterSurvey.getIsDisaster()))){
                syncDisasterType(disasterSurvey);
            }
        } else if (resultCode == 1) {
            //删除
           switch (requestCode) {
               // Delete branch (result code 1). It uses the same request codes as the OK branch
               // and matches the entry to remove by id.
               case 8193:
                   DzCollapsePO po1 = DzCollapseActivity.getFormFromIntent(data);
                   if (po1 == null) return;
                   List<DzCollapseDTO> collapseList1 = disasterSurvey.getCollapseList();
                   // With no list there is nothing to delete, so the method returns without saving
                   // or syncing.
                   if (collapseList1 == null) return;
                   int idx = -1;

                   for (int i = 0; i < collapseList1.size(); i++) {
                       if (collapseList1.get(i).getId().equals(po1.getId())) {
                           idx = i;
                           break;
                       }
                   }
                   // An id that matches no entry leaves the list, the draft and the display
                   // unchanged.
                   if (idx != -1) {
                       // idx is an int, so this calls List.remove(int) and removes by position,
                       // not by object equality.
                       collapseList1.remove(idx);
                       disasterSurvey.setCollapseList(collapseList1);
                       saveDraft();
                       rebuildItems();
                   }
                   break;
               case 8194:
                   DzLandSlidePO po2 = DzLandSlideActivity.getDtoFromIntent(data);
                   if (po2 == null) return;
                   List<DzLandSlideDTO> landSlideList = disasterSurvey.getLandSlideList();
                   if (landSlideList == null) return;
                   int idx2 = -1;

                   for (int i = 0; i < landSlideList.size(); i++) {
                       if (landSlideList.get(i).getId().equals(po2.getId())) {
                           idx2 = i;
                           break;
                       }
                   }
                   if (idx2 != -1) {
                       landSlideList.remove(idx2);
                       disasterSurvey.setLandSlideList(landSlideList);
                       saveDraft();
                       rebuildItems();
                   }
                   break;
               case 8195:
                   DzLandSubsidencePO po3 = DzLandSubsidenceActivity.getDtoFromIntent(data);
                   if (po3 == null) return;
                   List<DzLandSubsidenceDTO> landSubsidenceList = disasterSurvey.getLandSubsidenceList();
                   if (landSubsidenceList == null) return;
                   int idx3 = -1;

                   for (int i = 0; i < landSubsidenceList.size(); i++) {
                       if (landSubsidenceList.get(i).getId().equals(po3.getId())) {
                           idx3 = i;
                           break;
                       }
                   }
                   if (idx3 != -1) {
                       landSubsidenceList.remove(idx3);
                       disasterSurvey.setLandSubsidenceList(landSubsidenceList);
                       saveDraft();
                       rebuildItems();
                   }
                   break;
               case 8198:
                   DzSurfaceCollapsePO po4 = DzSurfaceCollapseActivity.getFormFromIntent(data);
                   if (po4 == null) return;
                   List<DzSurfaceCollapseDTO> surfaceCollapseList = disasterSurvey.getSurfaceCollapseList();
                   if (surfaceCollapseList == null) return;
                   int idx4 = -1;

                   for (int i = 0; i < surfaceCollapseList.size(); i++) {
                       if (surfaceCollapseList.get(i).getId().equals(po4.getId())) {
                           idx4 = i;
                           break;
                       }
                   }
                   if (idx4 != -1) {
                       surfaceCollapseList.remove(idx4);
                       disasterSurvey.setSurfaceCollapseList(surfaceCollapseList);
                       saveDraft();
                       rebuildItems();
                   }
                   break;
               case 8196:
                   DzGroundFissuresPO po5 = DzGroundFissuresActivity.readForm(data);
                   if (po5 == null) return;
                   List<DzGroundFissuresDTO> groundFissuresList = disasterSurvey.getGroundFissuresList();
                   if (groundFissuresList == null) return;
                   int idx5 = -1;

                   for (int i = 0; i < groundFissuresList.size(); i++) {
                       if (groundFissuresList.get(i).getId().equals(po5.getId())) {
                           idx5 = i;
                           break;
                       }
                   }
                   if (idx5 != -1) {
                       groundFissuresList.remove(idx5);
                       disasterSurvey.setGroundFissuresList(groundFissuresList);
                       saveDraft();
                       rebuildItems();
                   }
                   break;
               case 8197:
                   DzDebrisFlowPO po6 = DzDebrisFlowActivity.readForm(data);
                   if (po6 == null) return;
                   List<DzDebrisFlowDTO> debrisFlowList = disasterSurvey.getDebrisFlowList();
                   if (debrisFlowList == null) return;
                   int idx6 = -1;

                   for (int i = 0; i < debrisFlowList.size(); i++) {
                       if (debrisFlowList.get(i).getId().equals(po6.getId())) {
                           idx6 = i;
                           break;
                       }
                   }
                   if (idx6 != -1) {
                       debrisFlowList.remove(idx6);
                       disasterSurvey.setDebrisFlowList(debrisFlowList);
                       saveDraft();
                       rebuildItems();
                   }
                   break;
               case 8199:
                   DzSlopePO po7 = DzUnstableSlopeActivity.readForm(data);
                   if (po7 == null) return;
                   List<DzSlopeDTO> slopeList = disasterSurvey.getSlopeList();
                   if (slopeList == null) return;
                   int idx7 = -1;

                   for (int i = 0; i < slopeList.size(); i++) {
                       if (slopeList.get(i).getId().equals(po7.getId())) {
                           idx7 = i;
                           break;
                       }
                   }
                   if (idx7 != -1) {
                       slopeList.remove(idx7);
                       disasterSurvey.setSlopeList(slopeList);
                       saveDraft();
                       rebuildItems();
                   }
                   break;
               case 8200:
                   DzOtherPO po8 = DzOtherDisasterActivity.getDtoFromIntent(data);
                   if (po8 == null) return;
                   List<DzOtherDTO> otherList = disasterSurvey.getOtherList();
                   if (otherList == null) return;
                   int idx8 = -1;

                   for (int i = 0; i < otherList.size(); i++) {
                       if (otherList.get(i).getId().equals(po8.getId())) {
                           idx8 = i;
                           break;
                       }
                   }
                   if (idx8 != -1) {
                       otherList.remove(idx8);
                       disasterSurvey.setOtherList(otherList);
                       saveDraft();
                       rebuildItems();
                   }
                   break;
               case 8201:
                   DzArtificialSlopePO po9 = DzArtificialSlopeActivity.getFormFromIntent(data);
                   if (po9 == null) return;
                   List<DzArtificialSlopeDTO> artificialSlopeList = disasterSurvey.getArtificialSlopeList();
                   if (artificialSlopeList == null) return;
                   int idx9 = -1;

                   for (int i = 0; i < artificialSlopeList.size(); i++) {
                       if (artificialSlopeList.get(i).getId().equals(po9.getId())) {
                           idx9 = i;
                           break;
                       }
                   }
                   if (idx9 != -1) {
                       artificialSlopeList.remove(idx9);
                       disasterSurvey.setArtificialSlopeList(artificialSlopeList);
                       saveDraft();
                       rebuildItems();
                   }
                   break;
               case 61455:
                   SurveyUnit surveyUnit = DzSurveyUnitEditorActivity.getSurveyUnitFromIntent(data);
                   if (surveyUnit == null) return;
                   List<SurveyUnit> disasterSurveyList = disasterSurvey.getSurveyUnitList();
                   if (disasterSurveyList == null) return;
                   int idx10 = -1;

                   for (int i = 0; i < disasterSurveyList.size(); i++) {
                       if (disasterSurveyList.get(i).getId().equals(surveyUnit.getId())) {
                           idx10 = i;
                           break;
                       }
                   }
                   if (idx10 != -1) {
                       disasterSurveyList.remove(idx10);
                       disasterSurvey.setSurveyUnitList(disasterSurveyList);
                       saveDraft();
                       rebuildItems();
                   }
                   break;
               default:
                   break;
            }
            // Deletions can also change which disaster types are present, so the type is synced
            // here as well when isDisaster is "1".
            if("1".equals(String.valueOf(disasterSurvey.getIsDisaster()))){
                syncDisasterType(disasterSurvey);
            }
        }
    }
}
