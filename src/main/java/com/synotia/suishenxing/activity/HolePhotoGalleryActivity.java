/*
 * Shows the photos of one borehole as a grid split into five fixed groups, and lets local,
 * unfinished holes add, crop, splice, reorder, annotate and batch-delete them. onCreate reads the
 * project id, hole id and local flag from the intent. initView builds the grid and subscribes to
 * the project, photo, hole-detail and (for local holes) sync-task boxes, and loadData then queues
 * update and sync tasks. Photo rows reach the screen through sortAndShow, which fills photoList,
 * and rebuildItems, which turns photoList into header, photo and tail items for the adapter. Edits
 * are written to the photo box or passed to the presenter, and the box subscription then redraws
 * the grid; isReady and deleteMode decide which actions, items and menu entries are offered.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.utils.DateUtils;
import com.kw.forminput.utils.DensityUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.welbefen.lib.ui.dialog.LoadingDialog2;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.internal.FlowLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailInfo_;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.ProjectInfo_;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.TaskInfo_;
import com.synotia.suishenxing.beans.layer.HolePhotoGroup;
import com.synotia.suishenxing.beans.layer.HolePhotoInfo;
import com.synotia.suishenxing.beans.layer.HolePhotoInfo_;
import com.synotia.suishenxing.fragment.HoleDetectFragment;
import com.synotia.suishenxing.fragment.HoleDetailFragment;
import com.synotia.suishenxing.mvp.presenter.HolePhotoPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.ImageViewer2Activity;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImageLoader;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormInputField;

import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import app.editor.ConditionalDragCallback;
import app.editor.Readable;

import app.view.RxContract;

import app.contract.HolePhotoContract;

/**
 * Acts as the view for HolePhotoPresenter; isReady, overridden from one of the implemented
 * interfaces, is the single editability test used by the grid, the menu, the drag callback and
 * onDestroy.
 */
public class HolePhotoGalleryActivity extends BaseActivity implements HolePhotoContract.View2, Readable {
    private RecyclerView photoRecycler;

    /**
     * Request code for the image viewer opened by previewPhoto in editable mode; onActivityResult
     * matches it to crop the returned photo into a new copy.
     */
    private static final int REQUEST_IMAGE_VIEW = 0x2000;
    /**
     * Message code that the drag callback posts after a drag ends and that handler matches to
     * rewrite the sort numbers of the dragged group.
     */
    private static final int MSG_SORT_PHOTOS = 0x2001;
    /**
     * Base entries of the pick menu; onPickMenuSelected compares index 0 to choose the camera and
     * index 1 to choose the gallery, and showPickDialog copies both to the top of every menu
     * before adding group-specific entries.
     */
    private static final List<String> PICK_OPTIONS = new ArrayList<String>() {
        {
            add("拍照");
            add("相册");
        }
    };

    /**
     * True only when the KEY_FROM extra equals "Local"; it enables dragging, remark editing and
     * the sync-task subscription, and when false loadData wipes the hole's stored photos.
     */
    private boolean isLocal;
    /**
     * While true, the grid drops tail items and shows checkboxes, photo taps toggle selectedPhotos
     * instead of previewing, and the menu swaps the delete entry for confirm and cancel.
     */
    private boolean deleteMode;
    /**
     * Created in onCreate; onActivityResult forwards every result to it so its camera, gallery and
     * crop callbacks can fire.
     */
    private ImagePickHelper imagePickHelper;

    /**
     * Stays null until the hole-detail subscription delivers a row, so isReady returns false and
     * editing stays off until then.
     */
    private HoleDetailInfo holeDetail;
    private ProjectInfo project;
    private String projectId;
    private String holeId;
    /**
     * Task queue shared with background sync; tasks are matched by type, state and the JSON of
     * their params.
     */
    io.objectbox.Box<TaskInfo> taskBox = MyApplication.taskInfoBox();
    /**
     * Newest SYNC_PHOTO_LIST task for this hole, set by setSyncTask; its state picks which sync
     * icon onPrepareOptionsMenu shows, and the loading entry reads its task time.
     */
    private TaskInfo syncTask;
    /**
     * Group key that the next insert goes into; showPickDialog and cropAndSave set it before
     * starting a pick, crop or splice, and the callbacks read it later, so it must be set before
     * any of those flows begins.
     */
    private String photoType;
    /**
     * Shared by every remark dialog. Opening a dialog sets it exactly when a local photo has no
     * remarks yet, and Cancel and OK clear it.
     */
    boolean remarkEditing;
    /**
     * Created in addPresenters; used for loading picked files, single and batch saves, and the
     * delete call after a multi-pick.
     */
    private HolePhotoPresenter photoPresenter;
    /**
     * Holds the most recently opened remark dialog; the dialog's click handler looks its views up
     * through this field.
     */
    private CustomDialog remarkDialog;
    /**
     * Collects the ObjectBox subscriptions made in initView so onDestroy can cancel them all at
     * once.
     */
    private DataSubscriptionList disposables = new DataSubscriptionList();
    /**
     * Photos ticked in delete mode; membership uses HolePhotoInfo equality through contains and
     * remove, and it is cleared on cancel and after a successful batch delete.
     */
    private List<HolePhotoInfo> selectedPhotos = new ArrayList<>();

    // region 基本控件
    private LinearLayout standardLayout;
    /**
     * Tapping this block opens HoleDetailFragment for the current hole id.
     */
    private FrameLayout holeInfoLayout;
    private ImageView holeImageIcon;
    private ImageView holeXyIcon;
    private ImageView holeLevelIcon;
    private ImageView holeDepthDesignIcon;
    private ImageView waterDepthIcon;
    private ImageView dateIcon;
    private ImageView diameterIcon;

    private TextView holeNoText;
    private TextView holeTypeText;
    private FlowLayout tagFlowLayout;
    private TextView holeXyText;
    private TextView holeLevelText;
    private TextView holeDepthDesignText;
    private TextView holeDepthText;
    private TextView diameterText;
    private TextView waterDepthText;
    private TextView dateText;
    private TextView statusText;
    // endregion

    MultiTypeAdapter photoAdapter = new MultiTypeAdapter();

    /**
     * Rebuilds the adapter list as five group headers in the order open, finish, locale, layer,
     * full, each followed by its photos and, when editable, a tail cell. itemIndexes[i] is the
     * slot just past group i, so inserting into group i shifts that slot and every later one by
     * one. Example with one open and one layer photo: start {1,2,3,4,5}; open goes to 1, giving
     * {2,3,4,5,6}; layer goes to 5, giving {2,3,4,6,7}; the list is openH, open1, finishH,
     * localeH, layerH, layer1, fullH.
     */
    private void rebuildItems() {
        List<?> photoAdapterItems = photoAdapter.getItems();

        // group/header/tailer索引逻辑

        List<Object> resultList = new ArrayList<>();
        // Group keys in display order; the positions here must match the header order built below,
        // because groupCollapsed and itemIndexes are indexed by position.
        String[] groups = new String[]{"open", "finish", "locale", "layer", "full"};
        int[] itemIndexes = new int[]{0, 0, 0, 0, 0};
        boolean[] groupCollapsed = new boolean[]{false, false, false, false, false};
        // First build, or after sortAndShow cleared the items: new headers are created, all
        // expanded, and each group's insertion slot is just after its own header.
        if (photoAdapterItems == null || photoAdapterItems.size() <= 0) {
            resultList.add(new HolePhotoGroup("open", "开孔照片"));
            resultList.add(new HolePhotoGroup("finish", "终孔照片"));
            resultList.add(new HolePhotoGroup("locale", "现场照片"));
            resultList.add(new HolePhotoGroup("layer", "岩芯照片"));
            resultList.add(new HolePhotoGroup("full", "整芯照片"));
            for (int i = 0; i < groups.length; i++) {
                itemIndexes[i] = i + 1;
                groupCollapsed[i] = false;
            }
        } else {
            // Reuses the existing header objects so the collapsed state set by HeaderItemBinder
            // survives the rebuild; the collapsed flags are read in list order, which assumes the
            // headers are still in key order.
            int index = 0;
            for (int i = 0; i < photoAdapterItems.size(); i++) {
                if (photoAdapterItems.get(i) instanceof HolePhotoGroup) {
                    resultList.add(photoAdapterItems.get(i));
                    groupCollapsed[index] = ((HolePhotoGroup) photoAdapterItems.get(i)).isCollapsed();
                    index++;
                }
            }
            // The result now holds only the five headers, so the slots reset to the same values as
            // in the first-build branch.
            for (int i = 0; i < groups.length; i++) {
                itemIndexes[i] = i + 1;
            }
        }

        // Photos are inserted in photoList order, and each insert advances its own slot, so photos
        // keep their sorted order inside a group.
        for (int i = 0; i < photoList.size(); i++) {
            HolePhotoInfo info = photoList.get(i);

            // A type that matches none of the keys falls through the switch and is left out of the
            // grid; a null type would throw, because a string switch dereferences its argument.
            switch (info.getType()) {
                case "open":
                    // Photos of a collapsed group are skipped, and the slots are left unchanged
                    // because nothing was inserted.
                    if (!groupCollapsed[0]) {
                        resultList.add(itemIndexes[0], info);
                        itemIndexes[0]++;
                        itemIndexes[1]++;
                        itemIndexes[2]++;
                        itemIndexes[3]++;
                        itemIndexes[4]++;
                    }
                    break;

                case "finish":
                    if (!groupCollapsed[1]) {
                        resultList.add(itemIndexes[1], info);
                        itemIndexes[1]++;
                        itemIndexes[2]++;
                        itemIndexes[3]++;
                        itemIndexes[4]++;
                    }
                    break;

                case "locale":
                    if (!groupCollapsed[2]) {
                        resultList.add(itemIndexes[2], info);
                        itemIndexes[2]++;
                        itemIndexes[3]++;
                        itemIndexes[4]++;
                    }
                    break;

                case "layer":
                    if (!groupCollapsed[3]) {
                        resultList.add(itemIndexes[3], info);
                        itemIndexes[3]++;
                        itemIndexes[4]++;
                    }
                    break;

                case "full":
                    if (!groupCollapsed[4]) {
                        resultList.add(itemIndexes[4], info);
                        itemIndexes[4]++;
                    }
                    break;
            }
        }

        // Tail cells, which open the pick menu, are added only when the hole is editable and not
        // in delete mode. Each is inserted at its group's slot, so it lands after that group's
        // last photo, and collapsed groups get none.
        if (isReady() && !deleteMode) {
            for (int i = 0; i < groups.length; i++) {
                switch (groups[i]) {
                    case "open":
                        if (!groupCollapsed[0]) {
                            resultList.add(itemIndexes[0], groups[i]);
                            itemIndexes[0]++;
                            itemIndexes[1]++;
                            itemIndexes[2]++;
                            itemIndexes[3]++;
                            itemIndexes[4]++;
                        }
                        break;

                    case "finish":
                        if (!groupCollapsed[1]) {
                            resultList.add(itemIndexes[1], groups[i]);
                            itemIndexes[1]++;
                            itemIndexes[2]++;
                            itemIndexes[3]++;
                            itemIndexes[4]++;
                        }
                        break;

                    case "locale":
                        if (!groupCollapsed[2]) {
                            resultList.add(itemIndexes[2], groups[i]);
                            itemIndexes[2]++;
                            itemIndexes[3]++;
                            itemIndexes[4]++;
                        }
                        break;

                    case "layer":
                        if (!groupCollapsed[3]) {
                            resultList.add(itemIndexes[3], groups[i]);
                            itemIndexes[3]++;
                            itemIndexes[4]++;
                        }
                        break;

                    case "full":
                        if (!groupCollapsed[4]) {
                            resultList.add(itemIndexes[4], groups[i]);
                            itemIndexes[4]++;
                        }
                        break;
                }
            }
        }

        // Replaces the whole list and refreshes every row, because headers, photos and tails may
        // all have moved.
        photoAdapter.setItems(resultList);
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Receives the newest-first sync tasks for this hole. With none stored, a new unsaved
     * SYNC_PHOTO_LIST task is held so the menu still has a state to show; invalidateOptionsMenu
     * then makes onPrepareOptionsMenu re-evaluate the sync icons.
     */
    private void setSyncTask(List<TaskInfo> taskInfos) {
        if (taskInfos == null || taskInfos.isEmpty()) {
            syncTask = new TaskInfo(TaskInfo.TaskType.SYNC_PHOTO_LIST);
        } else {
            syncTask = taskInfos.get(0);
        }
        invalidateOptionsMenu();
    }

    /**
     * Dispatches on the label text chosen in the dialog built by showPickDialog, so the labels
     * here must match those added there exactly.
     */
    private void onPickMenuSelected(String itemName) {
        if (PICK_OPTIONS.get(0).equals(itemName)) {
            pickPhotos(ImagePickHelper.PickLocation.CAMERA);
        } else if (PICK_OPTIONS.get(1).equals(itemName)) {
            pickPhotos(ImagePickHelper.PickLocation.GALLERY);
        } else if ("拼接岩芯图片".equals(itemName)) {
            // Splicing needs at least one stored layer photo; photoList includes photos from
            // collapsed groups, so collapsing does not hide them from this check.
            List<HolePhotoInfo> layers = new ArrayList<>();
            for (int i = 0; i < photoList.size(); i++) {
                HolePhotoInfo info = photoList.get(i);
                if ("layer".equals(info.getType())) {
                    layers.add(info);
                }
            }
            if (layers.isEmpty()) {
                showToast("请先添加岩芯图片");
                return;
            }
            // The request code passed here is the one onActivityResult matches to store the
            // spliced image.
            HolePhotoSplicerActivity.start(this, holeDetail.getHoleId(), 61453);
        } else if ("拍照并进行倾斜校正".equals(itemName) || "相册选择并进行倾斜校正".equals(itemName)) {
            // Skew correction picks a single image and lets the crop step straighten it before it
            // is returned as a file.
            ImagePickHelper.CropConfig config = new ImagePickHelper.CropConfig(ImagePickHelper.CropConfig.CropType.SKEW);
            ImagePickHelper.PickLocation location = null;
            if ("拍照并进行倾斜校正".equals(itemName)) {
                location = ImagePickHelper.PickLocation.CAMERA;
            } else if ("相册选择并进行倾斜校正".equals(itemName)) {
                location = ImagePickHelper.PickLocation.GALLERY;
            }

            imagePickHelper.pickImage(location, new ImagePickHelper.FileCallback() {
                @Override
                public void onFilePicked(File file) {
                    io.objectbox.Box<HolePhotoInfo> photoInfoBox = MyApplication.holePhotoInfoBox();
                    // Skips the insert when the same file is already stored for this hole and
                    // group, so repeated picks of one file make no duplicate row.
                    if (photoInfoBox.query().equal(HolePhotoInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                            .equal(HolePhotoInfo_.type, photoType, QueryBuilder.StringOrder.CASE_SENSITIVE)
                            .equal(HolePhotoInfo_.path, file.getAbsolutePath(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                            .build().find().isEmpty()) {
                        HolePhotoInfo newInfo = new HolePhotoInfo(holeDetail.getHoleId(), photoType, file.getAbsolutePath());
                        // Reads the top row of the group with the sort order flag 1, which in
                        // ObjectBox is descending, so findFirst returns the highest sort number.
                        HolePhotoInfo infoInDb = photoInfoBox.query().equal(HolePhotoInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                                .equal(HolePhotoInfo_.type, photoType, QueryBuilder.StringOrder.CASE_SENSITIVE)
                                .order(HolePhotoInfo_.sort, 1)
                                .build().findFirst();
                        // Sort numbering: an empty group starts at 0. When the top row has a sort,
                        // the new photo gets one more (sorts 0,1,2 give 3). When the top row's
                        // sort is null, the new photo gets the group row count instead, for
                        // example 3 for three rows.
                        if (infoInDb == null) {
                            newInfo.setSort(0);
                        } else {
                            if (infoInDb.getSort() == null) {
                                newInfo.setSort((int) (photoInfoBox.query().equal(HolePhotoInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                                        .equal(HolePhotoInfo_.type, photoType, QueryBuilder.StringOrder.CASE_SENSITIVE)
                                        .build().count()));
                            } else {
                                newInfo.setSort(infoInDb.getSort() + 1);
                            }
                        }
                        // Stored before the presenter call, so the photo subscription can show the
                        // new row whatever the presenter then does with the path.
                        photoInfoBox.put(newInfo);
                        photoPresenter.loadHolePhoto(file.getAbsolutePath());
                    }
                }

                @Override
                public void onCancel() {

                }
            }, config);
        }
    }

    /**
     * The extras written here are read back in onCreate: KEY_TITLE carries the project id,
     * KEY_CONTENT the hole id, and KEY_FROM "Local" makes the screen editable when the hole is
     * unfinished.
     */
    public static void launchLocal(Context context, String projectId, String holeId) {
        Intent intent = new Intent(context, HolePhotoGalleryActivity.class);
        intent.putExtra("KEY_TITLE", projectId);
        intent.putExtra("KEY_CONTENT", holeId);
        intent.putExtra("KEY_FROM", "Local");
        context.startActivity(intent);
    }

    /**
     * Same extras as launchLocal, but KEY_FROM "Web" sets isLocal to false, which turns off
     * editing and makes loadData clear the stored photos.
     */
    public static void launchWeb(Context context, String projectId, String holeId) {
        Intent intent = new Intent(context, HolePhotoGalleryActivity.class);
        intent.putExtra("KEY_TITLE", projectId);
        intent.putExtra("KEY_CONTENT", holeId);
        intent.putExtra("KEY_FROM", "Web");
        context.startActivity(intent);
    }

    /**
     * Opens the viewer on the whole photoList, starting at the tapped photo's index, or at 0 if it
     * is missing. In editable mode the viewer is opened for a result, so a returned photo can be
     * cropped in onActivityResult; otherwise it only displays the photos.
     */
    private void previewPhoto(HolePhotoInfo info) {
        int pageIndex = photoList.indexOf(info);
        if (pageIndex == -1) {
            pageIndex = 0;
        }
        if (isReady()) {
            ImageViewer2Activity.launchForResultWithSplice(this, photoList, "照片", pageIndex, false, true, REQUEST_IMAGE_VIEW);
        } else {
            ImageViewer2Activity.launch(this, photoList, "照片", pageIndex);
        }
    }

    /**
     * Records the group before showing the menu, because the pick, crop and splice callbacks read
     * photoType later. The full group adds a splice entry and the layer group adds two
     * skew-correction entries.
     */
    private void showPickDialog(String groupName) {
        photoType = groupName;
        List<String> menuItems = new ArrayList<>();
        menuItems.addAll(PICK_OPTIONS);
        if ("full".equals(groupName)) {
            menuItems.add("拼接岩芯图片");
        } else if ("layer".equals(groupName)) {
            menuItems.add("拍照并进行倾斜校正");
            menuItems.add("相册选择并进行倾斜校正");
        }

        DialogUtils.showMenuDialog(this.getSupportFragmentManager(), menuItems, "",
                choice -> onPickMenuSelected(choice));
    }

    /**
     * Positions the tip popup from the top-right corner: 10dp in from the right edge, and 50dp
     * plus the status-bar height down from the top.
     */
    private void showHelpTip() {
        int xOffset = 0 - DensityUtils.dp2px(this, 10.0F);
        int yOffset = (int) (DensityUtils.dp2px(this, 50.0F) + getResources().getDimension(R.dimen.status_bar_height));
        LoadingDialog2.PopupBuilder builder = new LoadingDialog2.PopupBuilder(this)
                .setContentView(R.layout.popup_actionbar_tip_hole_photo_gallery, new LoadingDialog2.PopupViewCallback() {
                    @Override
                    public void onViewCreated(PopupWindow popupWindow, LayoutInflater inflater, View view) {
                    }
                })
                .setOutsideTouchable(true)     //popwindow弹出后页面其余内容是否显示背景蒙层
                .setBackgroundAlpha(0.5f);    //蒙层颜色深度
        LoadingDialog2 actionbarPopDialog = builder.build();
        actionbarPopDialog.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, xOffset, yOffset);

    }

    // 裁剪图片文件，并将结果作为同类型的新照片保存
    private void cropAndSave(final File file, final HolePhotoInfo infoBack) {
        // Crops one image and stores the result as a new photo of the same group, using the same
        // duplicate check and sort numbering as the skew pick in onPickMenuSelected.
        ImagePickHelper.CropConfig config;
        // Takes the group from the source photo, so the copy goes into the same group even if a
        // different group was picked last.
        photoType = infoBack.getType();
        // Layer photos use skew correction; other groups use the default crop with a free aspect
        // ratio.
        if ("layer".equals(photoType)) {
            config = new ImagePickHelper.CropConfig(ImagePickHelper.CropConfig.CropType.SKEW);

        } else {
            config = new ImagePickHelper.CropConfig(ImagePickHelper.CropConfig.CropType.DEFAULT);
            config.fixedAspectRatio = false;
        }
        // With inJustDecodeBounds set, decodeFile fills in only the width and height, so the crop
        // output is capped at the source size without loading its pixels; if the decode runs out
        // of memory, the limits are simply left unset.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(file.getPath(), options);
            config.maxWidth = options.outWidth;
            config.maxHeight = options.outHeight;
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

        imagePickHelper.cropImageFile(file, new ImagePickHelper.FileCallback() {
            @Override
            public void onFilePicked(File croppedFile) {
                io.objectbox.Box<HolePhotoInfo> photoInfoBox = MyApplication.holePhotoInfoBox();
                if (photoInfoBox.query().equal(HolePhotoInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .equal(HolePhotoInfo_.type, photoType, QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .equal(HolePhotoInfo_.path, croppedFile.getAbsolutePath(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .build().find().isEmpty()) {
                    HolePhotoInfo infoInDb = photoInfoBox.query().equal(HolePhotoInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                            .equal(HolePhotoInfo_.type, photoType, QueryBuilder.StringOrder.CASE_SENSITIVE)
                            .order(HolePhotoInfo_.sort, 1)
                            .build().findFirst();
                    HolePhotoInfo newInfo = new HolePhotoInfo(holeDetail.getHoleId(), photoType, croppedFile.getAbsolutePath());
                    if (infoInDb == null) {
                        newInfo.setSort(0);
                    } else {
                        if (infoInDb.getSort() == null) {
                            newInfo.setSort((int) (photoInfoBox.query().equal(HolePhotoInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                                    .equal(HolePhotoInfo_.type, photoType, QueryBuilder.StringOrder.CASE_SENSITIVE)
                                    .build().count()));
                        } else {
                            newInfo.setSort(infoInDb.getSort() + 1);
                        }
                    }
                    photoInfoBox.put(newInfo);
                    photoPresenter.loadHolePhoto(croppedFile.getAbsolutePath());
                }
            }

            @Override
            public void onCancel() {

            }
        }, config);

    }

    /**
     * Replaces any pending, running or failed photo-sync task that has identical params with a
     * fresh waiting one, so one hole has at most one such unfinished task. Matching is exact
     * equality of the params' JSON string; finished tasks are left in place.
     */
    private void startSyncTask(HashMap<String, Object> params, boolean showToast) {
        if (showToast) {
            ToastUtils.showIconToast(this, "正在发起同步任务，请稍候", R.drawable.ic_actionbar_sync_start);
        }

        taskBox.query().equal(TaskInfo_.type, TaskInfo.TaskType.SYNC_PHOTO_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state, new String[]{TaskInfo.TaskState.WAITING.getValue(), TaskInfo.TaskState.DOING.getValue(), TaskInfo.TaskState.FAILURE.getValue()}, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params, new com.google.gson.Gson().toJson(params), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().remove();
        TaskInfo serverLoad = new TaskInfo(TaskInfo.TaskType.SYNC_PHOTO_LIST, params);

        MyApplication.taskInfoBox().put(serverLoad);
    }

    /**
     * A null detail is ignored, so the previous binding and holeDetail stay as they were.
     */
    private void bindHoleDetail(final HoleDetailInfo detailInfo) {
        if (detailInfo == null) {
            return;
        }
        this.holeDetail = detailInfo;
        setTextOrDefault(holeNoText, detailInfo.getHoleNo(), "暂无编号");
        setTextOrDefault(holeTypeText, detailInfo.getHoleTypeLabel(), "未知类型");

        // The pair holds the status label and the background colour. An empty label hides the
        // pill; otherwise the label and colour are applied to the pill's GradientDrawable
        // background.
        androidx.core.util.Pair<String, Integer> style = detailInfo.getStatusStyle();
        if (TextUtils.isEmpty(style.first)) {
            statusText.setVisibility(View.GONE);
        } else {
            statusText.setVisibility(View.VISIBLE);
            setTextOrDefault(statusText, style.first, "未知状态");
            GradientDrawable gradientDrawable = ((GradientDrawable) statusText.getBackground());
            gradientDrawable.setColor(style.second);

            // Text colour: status "0" uses dark text and the listed codes use white. For a hole
            // the account does not manage, every other status is white; for a managed hole, a code
            // not listed keeps whatever colour the view had before.
            Account account = Account.loadDefault(this);
            if (Account.didHoleManagedBy(account, detailInfo)) {
                if ("0".equals(detailInfo.getStatus())) {
                    statusText.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.dark_text));
                } else if ("1".equals(detailInfo.getStatus())) {
                    statusText.setTextColor(Color.WHITE);
                } else if ("2".equals(detailInfo.getStatus())) {
                    statusText.setTextColor(Color.WHITE);
                } else if ("3".equals(detailInfo.getStatus())) {
                    statusText.setTextColor(Color.WHITE);
                } else if ("4".equals(detailInfo.getStatus())) {
                    statusText.setTextColor(Color.WHITE);
                } else if ("5".equals(detailInfo.getStatus())) {
                    statusText.setTextColor(Color.WHITE);
                } else if ("6".equals(detailInfo.getStatus())) {
                    statusText.setTextColor(Color.WHITE);
                } else if ("99".equals(detailInfo.getStatus())) {
                    statusText.setTextColor(Color.WHITE);
                }
            } else {
                if ("0".equals(detailInfo.getStatus())) {
                    statusText.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.dark_text));
                } else {
                    statusText.setTextColor(Color.WHITE);
                }
            }
        }

        // Coordinates are shown only when both are present, each with two decimals, for example
        // 12.5 and 3 giving "(12.50,3.00)"; otherwise "(0,0)" is shown.
        String xyText = null;
        if (detailInfo.getHoleX() != null && detailInfo.getHoleY() != null) {
            DecimalFormat formatter = new DecimalFormat("######0.00");
            xyText = "(" + formatter.format(detailInfo.getHoleX()) + "," + formatter.format(detailInfo.getHoleY()) + ")";
        }
        setTextOrDefault(holeXyText, xyText, "(0,0)");

        setMeterText(holeLevelText, detailInfo.getHoleLevel());
        setMeterText(holeDepthDesignText, detailInfo.getHoleDepthDesign());
        setMeterText(holeDepthText, detailInfo.getHoleDepth());
        setDoubleText(diameterText, detailInfo.getDiameter(), "mm");
        setMeterText(waterDepthText, detailInfo.getWaterDepth());

        // A range is shown only when both open and end dates exist; a hole with only an open date
        // shows the fallback text.
        String dateText = null;
        if (detailInfo.getOpenDate() != null && detailInfo.getEndDate() != null) {
            dateText = DateUtils.formatDate(detailInfo.getOpenDate()) + " 至 " + DateUtils.formatDate(detailInfo.getEndDate());
        }
        setTextOrDefault(this.dateText, dateText, "暂无");
    }

    /**
     * Queues a fresh hole-detail update task, then resets the photo sync. The params map holds
     * holeId and isLocal, and its JSON must match the params used in startSyncTask, initView and
     * onDestroy for task lookups to find each other.
     */
    private void loadData() {
        MyApplication.holeDetailInfoBox();

        // 先加载查询任务
        HashMap<String, Object> params = new HashMap<>();
        params.put("holeId", holeId);
        params.put("isLocal", isLocal);

        // Removes any unfinished task for the same hole before queueing, in the same way as
        // startSyncTask does for photo syncs.
        taskBox.query().equal(TaskInfo_.type, TaskInfo.TaskType.UPDATE_HOLE_DETAIL.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state, new String[]{TaskInfo.TaskState.WAITING.getValue(), TaskInfo.TaskState.DOING.getValue(), TaskInfo.TaskState.FAILURE.getValue()}, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params, new com.google.gson.Gson().toJson(params), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().remove();
        TaskInfo serverLoad = new TaskInfo(TaskInfo.TaskType.UPDATE_HOLE_DETAIL, params);
        MyApplication.taskInfoBox().put(serverLoad);

        // 如果是网络数据集，重新加载之后全清
        if (!isLocal) {
            // For a remote hole, every stored photo row of the hole is deleted, so the photo
            // subscription delivers an empty list and sortAndShow clears the grid until rows are
            // written again.
            MyApplication.holePhotoInfoBox().query().equal(HolePhotoInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().remove();
        }

        // The toast is shown only for local holes.
        startSyncTask(params, isLocal);
    }

    private void initView() {
        holeInfoLayout = this.findViewById(R.id.layoutHoleInfo);
        holeNoText = this.findViewById(R.id.holeNo);
        standardLayout = this.findViewById(R.id.layoutStandard);
        holeTypeText = this.findViewById(R.id.holeType);
        tagFlowLayout = this.findViewById(R.id.tfl_content);
        holeImageIcon = this.findViewById(R.id.imageView);
        holeXyText = this.findViewById(R.id.holeXY);
        holeXyIcon = this.findViewById(R.id.imageView4);
        holeLevelText = this.findViewById(R.id.holeLevel);
        holeLevelIcon = this.findViewById(R.id.imageView1);
        holeDepthDesignText = this.findViewById(R.id.holeDepthDesign);
        holeDepthDesignIcon = this.findViewById(R.id.imageView5);
        holeDepthText = this.findViewById(R.id.holeDepth);
        diameterIcon = this.findViewById(R.id.imageView6);
        diameterText = this.findViewById(R.id.diameter);
        waterDepthIcon = this.findViewById(R.id.imageView7);
        waterDepthText = this.findViewById(R.id.waterDepth);
        dateIcon = this.findViewById(R.id.imageView2);
        dateText = (TextView) this.findViewById(R.id.date);
        statusText = this.findViewById(R.id.status);
        photoRecycler = this.findViewById(R.id.recyclerView);

        // Five columns; getSpanSize makes a header fill a whole row, while each photo and tail
        // cell takes one column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (photoAdapter.getItems().get(position) instanceof HolePhotoGroup) {
                    return 5;
                } else {
                    return 1;
                }
            }
        });

        photoRecycler.setLayoutManager(layoutManager);
        photoAdapter.register(HolePhotoGroup.class, new HeaderItemBinder());
        photoAdapter.register(HolePhotoInfo.class, new PhotoItemBinder());
        photoAdapter.register(String.class, new TailerItemBinder());
        photoRecycler.setAdapter(photoAdapter);

        if (isLocal) {
            // 本地数据允许拖拽调整同组照片的顺序
            ConditionalDragCallback conditionalDragCallback = new ConditionalDragCallback(new ConditionalDragCallback.DragListener() {
                // State shared across one drag: fromPosition is set when the drag starts,
                // toPosition is updated on every move, and dragging marks that the next idle state
                // ends a drag.
                boolean dragging = false;
                private int fromPosition;
                private int toPosition;

                @Override
                public boolean canMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                    if (isReady() && photoAdapter.getItems().get(source.getAdapterPosition()) instanceof HolePhotoInfo) {
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean canSwipe(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // Swipes are allowed for photo cells, but onSwiped does nothing with them.
                    if (photoAdapter.getItems().get(viewHolder.getAdapterPosition()) instanceof HolePhotoInfo) {
                        return true;
                    }
                    return false;
                }

                @Override
                public void onMoved(int fromPosition, int toPosition) {
                    LogUtils.error("onMove-from:" + fromPosition + " to " + toPosition);
                    if (photoAdapter.getItems().get(fromPosition) instanceof HolePhotoInfo) {
                        if (photoAdapter.getItems().get(toPosition) instanceof HolePhotoInfo) {
                            // 同种照片才可以交换
                            HolePhotoInfo fromInfo = (HolePhotoInfo) photoAdapter.getItems().get(fromPosition);
                            HolePhotoInfo toInfo = (HolePhotoInfo) photoAdapter.getItems().get(toPosition);
                            this.toPosition = toPosition;
                            LogUtils.error("onMove-start:" + this.fromPosition + " to " + this.toPosition);
                            // Moves only between photos of the same group. The item is bubbled
                            // through adjacent swaps so the backing list matches notifyItemMoved:
                            // moving from 3 to 5 swaps (3,4) then (4,5), and the two items in
                            // between shift up by one.
                            if (fromInfo.getType() != null && toInfo.getType() != null && fromInfo.getType().equals(toInfo.getType())) {
                                List<?> itemsList = photoAdapter.getItems();
                                if (fromPosition < toPosition) {
                                    for (int i = fromPosition; i < toPosition; i++) {
                                        Collections.swap(itemsList, i, i + 1);
                                    }
                                } else {
                                    for (int i = fromPosition; i > toPosition; i--) {
                                        Collections.swap(itemsList, i, i - 1);
                                    }
                                }
                                photoAdapter.notifyItemMoved(fromPosition, toPosition);
                            }
                        }
                    }
                }

                @Override
                public void onSwiped(int position) {

                }

                @Override
                public void onItemCleared(RecyclerView.ViewHolder viewHolder, int actionState) {
                    // 2: 拖拽状态
                    if (viewHolder != null && actionState == 2) {
                        // 拖拽开始
                        this.fromPosition = viewHolder.getAdapterPosition();
                        // The start position is read from the holder when the drag state begins
                        // and is sent with the delayed message as arg1.
                        dragging = true;
                    }
                    // 0: 空闲状态
                    if (actionState == 0 && dragging) {
                        // 松手后延时保存排序
                        Message msg = handler.obtainMessage(MSG_SORT_PHOTOS);
                        msg.arg1 = fromPosition;
                        msg.arg2 = toPosition;
                        // The 500 ms delay lets the drag animation settle before handler reads the
                        // list and writes sort numbers.
                        handler.sendMessageDelayed(msg, 500);

                        // 拖拽结束
                        dragging = false;
                    }
                }
            });
            conditionalDragCallback.setDragEnabled(true);
            androidx.recyclerview.widget.ItemTouchHelper helper = new androidx.recyclerview.widget.ItemTouchHelper(conditionalDragCallback);
            helper.attachToRecyclerView(photoRecycler);
        }

        // The hole id, not the loaded detail, is passed, so the fragment can open before the
        // detail row has arrived.
        holeInfoLayout.setOnClickListener(v -> HoleDetailFragment.newInstance(holeId).show(getSupportFragmentManager(), HoleDetailFragment.class.getSimpleName()));

        // Each ObjectBox subscription delivers its current result once and again after every
        // change to its box, on the main thread. All three are added to disposables so onDestroy
        // can stop them.
        MyApplication.projectInfoBox().query().equal(ProjectInfo_.projectId, projectId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().subscribe(disposables)
                .on(io.objectbox.android.AndroidScheduler.mainThread())
                .onError(new ErrorObserver() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                })
                .observer(projectList -> onProjectLoaded(projectList));

        // Photo rows are sorted by type name and then sort here, but sortAndShow reorders them
        // into the fixed group order before display.
        MyApplication.holePhotoInfoBox().query().equal(HolePhotoInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(HolePhotoInfo_.type)
                .order(HolePhotoInfo_.sort)
                .build().subscribe(disposables)
                .on(io.objectbox.android.AndroidScheduler.mainThread())
                .onError(new ErrorObserver() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                })
                .observer(photoList -> onPhotosLoaded(photoList));

        // Delivers the hole detail; onHoleLoaded then rebuilds the grid, because the detail
        // decides isReady and so whether tail cells appear.
        MyApplication.holeDetailInfoBox().query().equal(HoleDetailInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().subscribe(disposables)
                .on(io.objectbox.android.AndroidScheduler.mainThread())
                .onError(new ErrorObserver() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                })
                .observer(holeList -> onHoleLoaded(holeList));

        // The sync-task stream exists only for local holes; for remote holes syncTask stays null
        // and all three sync menu entries stay hidden.
        if (isLocal) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("holeId", holeId);
            param.put("isLocal", isLocal);

            // Newest task first, so setSyncTask can take element 0; the params JSON must match the
            // one built in startSyncTask.
            taskBox.query().equal(TaskInfo_.type, TaskInfo.TaskType.SYNC_PHOTO_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(TaskInfo_.params, new com.google.gson.Gson().toJson(param), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .orderDesc(TaskInfo_.taskTime)
                    .build().subscribe(disposables)
                    .on(io.objectbox.android.AndroidScheduler.mainThread())
                    .onError(e -> logError(e))
                    .observer(taskList -> setSyncTask(taskList));
        }
    }

    // 拖拽结束后，按列表中的顺序重写同组照片的排序号
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SORT_PHOTOS) {
                io.objectbox.Box<HolePhotoInfo> photoBox = MyApplication.holePhotoInfoBox();
                int fromPosition = msg.arg1;
                // Because onMoved only swaps photos of the same group, whatever photo now sits at
                // the drag start position belongs to the dragged group.
                Object item = photoAdapter.getItems().get(fromPosition);
                if (item instanceof HolePhotoInfo) {
                    List<HolePhotoInfo> photos = new ArrayList<>();
                    // Collects that group's photos in their on-screen order and numbers them from
                    // 0. Example: A,B,C with sorts 0,1,2 dragged to C,A,B become C=0, A=1, B=2.
                    // The batch put triggers the photo subscription, which redraws from the new
                    // sorts.
                    for (int i = 0; i < photoAdapter.getItems().size(); i++) {
                        if (photoAdapter.getItems().get(i) instanceof HolePhotoInfo) {
                            if (((HolePhotoInfo) item).getType().equals(((HolePhotoInfo) photoAdapter.getItems().get(i)).getType())) {
                                photos.add(((HolePhotoInfo) photoAdapter.getItems().get(i)));
                            }
                        }
                    }
                    for (int i = 0; i < photos.size(); i++) {
                        photos.get(i).setSort(i);
                    }
                    photoBox.put(photos);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Sorts rows into display order and rebuilds the grid. For a remote hole with no rows, the
     * grid is emptied completely, with no headers; a local hole with no rows still gets the five
     * headers.
     */
    private void sortAndShow(List<HolePhotoInfo> photos) {
        if (!isLocal  && (photos == null || photos.isEmpty())) {
            photoList.clear();
            photoAdapter.getItems().clear();
            photoAdapter.notifyDataSetChanged();
            return;
        }
        Collections.sort(photos, new Comparator<HolePhotoInfo>() {
            List<String> typeList = Arrays.asList("open", "finish", "locale", "layer", "full");

            @Override
            public int compare(HolePhotoInfo o1, HolePhotoInfo o2) {
                // Group rank times 10 decides first. Integer.compareTo returns -1, 0 or 1, so the
                // sort tie-break never outweighs one rank: open with sort 5 against finish with
                // sort 0 gives (0-1)*10+1 = -9, so open comes first. A type not in the list ranks
                // -1 and sorts ahead of open.
                int result = typeList.indexOf(o1.getType()) - typeList.indexOf(o2.getType());
                result *= 10;
                if (o1.getSort() != null && o2.getSort() != null && (!o1.getSort().equals(o2.getSort()))) {
                    result += o1.getSort().compareTo(o2.getSort());
                } else if (o1.getSort() == null && o2.getSort() != null) {
                    result--;
                } else if (o1.getSort() != null && o2.getSort() == null) {
                    result++;
                }
                return result;
            }
        });
        photoList.clear();
        photoList.addAll(photos);
        rebuildItems();
    }

    // region HolePhotoContract.View接口

    @Override
    public void showHolePhotos(List<HolePhotoInfo> needUpdilist) {
        // Handles the end of a batch delete: hides the progress dialog, reports success, clears
        // the selection and leaves delete mode, then redraws the grid and menu.
        hideDialog();
        showToast("批量删除照片成功");
        selectedPhotos.clear();
        deleteMode = false;
        rebuildItems();
        invalidateOptionsMenu();
    }

    // endregion

    @Override
    protected void addPresenters(List<RxContract.RxView> rxViews) {
        // The base activity receives the presenter through rxViews.
        photoPresenter = new HolePhotoPresenter(this);
        rxViews.add(photoPresenter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Forwarded first and for every request, so results belonging to the pick helper reach its
        // callbacks before the codes handled here are checked.
        if (imagePickHelper != null) {
            imagePickHelper.onActivityResult(requestCode, resultCode, data);
        }
        // Result of the splicer launched from onPickMenuSelected. The spliced image goes into
        // photoType, which is "full" when the splice entry was used; it is checked for duplicate
        // paths but gets no sort number, so sortAndShow places it before numbered photos of its
        // group.
        if (requestCode == 61453) {
            if (resultCode == RESULT_OK) {
                String savedUrl = HolePhotoSplicerActivity.parseResultUrl(data);
                if (!TextUtils.isEmpty(savedUrl)) {
                    io.objectbox.Box<HolePhotoInfo> photoInfoBox = MyApplication.holePhotoInfoBox();
                    if (photoInfoBox.query().equal(HolePhotoInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                            .equal(HolePhotoInfo_.type, photoType, QueryBuilder.StringOrder.CASE_SENSITIVE)
                            .equal(HolePhotoInfo_.path, savedUrl, QueryBuilder.StringOrder.CASE_SENSITIVE)
                            .build().find().isEmpty()) {
                        HolePhotoInfo newInfo = new HolePhotoInfo(holeDetail.getHoleId(), photoType, savedUrl);
                        photoInfoBox.put(newInfo);
                        photoPresenter.loadHolePhoto(savedUrl);
                    }
                }
            }
        } else if (requestCode == REQUEST_IMAGE_VIEW && resultCode == RESULT_OK) {
            // Finds the adapter photo matching the URI the viewer returned. Local paths are turned
            // into file URI strings so they compare equal to the viewer's URI; remote photos are
            // compared by URL.
            Uri uri = ImageViewer2Activity.getUriFromIntent(data);

            // 将照片路径转换成Uri，与预览页返回的Uri比较
            int photoIndexInAdapter;
            HolePhotoInfo info = null;
            for (photoIndexInAdapter = 0; photoIndexInAdapter < photoAdapter.getItems().size(); photoIndexInAdapter++) {
                Object item = photoAdapter.getItems().get(photoIndexInAdapter);
                if (item instanceof HolePhotoInfo) {
                    info = (HolePhotoInfo) item;
                    String path;
                    if (TextUtils.isEmpty(info.getPath())) {
                        path = info.getUrl();
                    } else {
                        path = info.getPath();
                    }
                    if (URLUtil.isFileUrl(path) || new File(path).exists()) {
                        path = Uri.fromFile(new File(path)).toString();
                    }
                    if (uri.toString().equals(path)) {
                        break;
                    }
                }
            }
            // No match ends the handling. Only adapter items are searched, so photos in collapsed
            // groups cannot be matched.
            if (photoIndexInAdapter >= photoAdapter.getItems().size()) {
                return;
            }

            final HolePhotoInfo infoBack = info;
            final HolePhotoInfo target = (HolePhotoInfo) photoAdapter.getItems().get(photoIndexInAdapter);
            if (target != null) {
                // A photo whose local file exists is cropped directly; otherwise a network URL is
                // downloaded into Glide's cache and that file is cropped. A failed download shows
                // a toast.
                if (!TextUtils.isEmpty(target.getPath())) {
                    File file = new File(target.getPath());
                    if (file.exists()) {
                        cropAndSave(file, infoBack);
                        return;
                    }
                }
                if (URLUtil.isNetworkUrl(target.getUrl())) {
                    com.bumptech.glide.Glide.with(this).downloadOnly().load(target.getUrl()).listener(new RequestListener<File>() {
                        @Override
                        public boolean onResourceReady(File file, Object model, Target<File> fileTarget, DataSource dataSource, boolean isFirstResource) {
                            cropAndSave(file, target);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> fileTarget, boolean isFirstResource) {
                            showToast("加载图片失败");
                            return false;
                        }
                    }).preload();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is enabled here, and onCreateOptionsMenu later inflates the gallery menu
        // into it.
        setContentView(R.layout.activity_hole_photo_grallery);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imagePickHelper = new ImagePickHelper(this);
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("KEY_TITLE")) {
                this.projectId = getIntent().getExtras().getString("KEY_TITLE");
            }
            if (getIntent().getExtras().containsKey("KEY_CONTENT")) {
                this.holeId = getIntent().getExtras().getString("KEY_CONTENT");
            }
            if (getIntent().getExtras().containsKey("KEY_FROM")) {
                this.isLocal = "Local".equals(getIntent().getExtras().getString("KEY_FROM"));
            }
        }
        // Both ids are required by every query and task below; without either one the screen
        // closes at once.
        if (TextUtils.isEmpty(this.projectId) ||
                TextUtils.isEmpty(this.holeId)) {
            showToast("参数异常，关闭页面");
            finish();
            return;
        }

        // initView runs first so the subscriptions exist before loadData rewrites the task and
        // photo boxes.
        initView();
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_hole_gallery, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // 退出页面时发起同步任务
        HashMap<String, Object> params = new HashMap<>();
        params.put("holeId", holeId);
        params.put("isLocal", isLocal);

        // Leaving an editable hole queues a photo sync. isReady implies isLocal, so the toast is
        // shown as well.
        if (isReady()) {
            startSyncTask(params, isLocal);
        }

        // Subscriptions are cancelled before super.onDestroy, so no observer runs against the
        // finished activity.
        disposables.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Params built the same way as in loadData, so the sync entries below replace the same
        // pending task.
        HashMap<String, Object> params = new HashMap<>();
        params.put("holeId", holeId);
        params.put("isLocal", isLocal);

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.id_menu_delete:
                // 批量删除
                deleteMode = true;
                rebuildItems();
                invalidateOptionsMenu();
                return true;

            case R.id.id_menu_confirm:
                // Deletion needs a loaded hole id for the presenter call; with nothing selected,
                // confirm just leaves delete mode without asking.
                if (holeDetail == null || TextUtils.isEmpty(holeDetail.getHoleId())) {
                    showToast("勘探孔信息异常，无法操作");
                    return true;
                }
                if (selectedPhotos.isEmpty()) {
                    deleteMode = false;
                    rebuildItems();
                    invalidateOptionsMenu();
                    return true;
                }
                // The dialog's delete button calls onConfirmDelete, which sends the selection to
                // the presenter; showHolePhotos later ends delete mode.
                showConfirmDialog(true, null, "是否继续删除？", "删除", "取消", view -> onConfirmDelete(view), view -> onCancelDelete(view), null);
                return true;

            case R.id.id_menu_cancel:
                // 取消删除
                deleteMode = false;
                selectedPhotos.clear();
                rebuildItems();
                invalidateOptionsMenu();
                return true;

            case R.id.id_menu_sync_start:
            case R.id.id_menu_sync_error:
                startSyncTask(params, true);
                return true;

            case R.id.id_menu_sync_loading:
                // The loading entry is visible only when syncTask is DOING, so syncTask is set
                // here. A task older than 120000 ms is treated as stuck and restarted: started 150
                // s ago it is restarted, started 90 s ago the user is told to wait.
                long startTime = DateUtils.toMillis(syncTask.getTaskTime());
                if ((System.currentTimeMillis() - startTime) > (60L * 2 * 1000)) {
                    startSyncTask(params, true);
                } else {
                    ToastUtils.showIconToast(this, "任务已在进行中，请稍候重试", R.drawable.ic_actionbar_sync_loading);
                }
                return true;

            case R.id.id_menu_help:
                showHelpTip();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Visibility rules: delete shows only when editable and idle; confirm and cancel show only in
     * delete mode; at most one sync entry shows, chosen by the task state, and none shows in
     * delete mode or while syncTask is null.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem;
        menuItem = menu.findItem(R.id.id_menu_delete);
        if (menuItem != null) {
            menuItem.setVisible(this.isReady() && !deleteMode);
        }

        menuItem = menu.findItem(R.id.id_menu_confirm);
        if (menuItem != null) {
            menuItem.setVisible(this.isReady() && deleteMode);
        }

        menuItem = menu.findItem(R.id.id_menu_cancel);
        if (menuItem != null) {
            menuItem.setVisible(this.isReady() && deleteMode);
        }

        menuItem = menu.findItem(R.id.id_menu_sync_start);
        if (menuItem != null) {
            menuItem.setVisible(this.isReady() && !deleteMode && syncTask != null &&
                    (syncTask.getState() == TaskInfo.TaskState.WAITING || syncTask.getState() == TaskInfo.TaskState.FINISH));
        }

        menuItem = menu.findItem(R.id.id_menu_sync_loading);
        if (menuItem != null) {
            menuItem.setVisible(this.isReady() && !deleteMode && syncTask != null && syncTask.getState() == TaskInfo.TaskState.DOING);
        }

        menuItem = menu.findItem(R.id.id_menu_sync_error);
        if (menuItem != null) {
            menuItem.setVisible(this.isReady() && !deleteMode && syncTask != null && syncTask.getState() == TaskInfo.TaskState.FAILURE);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    // region PhotoGallery data

    private List<HolePhotoInfo> photoList = new ArrayList<>();

    // endregion



    @Override
    public void showPhotoFile(File file) {
        // Presenter callback that opens the detect fragment on the given file.
        HoleDetectFragment.newInstance4(Uri.fromFile(file)).show(getSupportFragmentManager(), HoleDetectFragment.class.getSimpleName());
    }

    // region 辅助

    void setDoubleText(TextView textView, Double value, String unit) {
        // Formats with at least one integer digit and two decimals and appends the unit: 3.5 with
        // "mm" gives "3.50mm", while null gives "0mm", without decimals. A null view is skipped.
        DecimalFormat formatter = new DecimalFormat("######0.00");
        if (textView != null) {
            textView.setText(value == null ? ("0" + unit) : (formatter.format(value) + unit));
        }
    }

    void setMeterText(TextView textView, Double value) {
        // Same as setDoubleText with the unit "m", for example 12 giving "12.00m".
        setDoubleText(textView, value, "m");
    }

    void setTextOrDefault(TextView textView, String value, String defaultValue) {
        if (textView != null) {
            // Null and empty values both show the default text.
            textView.setText(TextUtils.isEmpty(value) ? defaultValue : value);
        }
    }

    private static void logError(Throwable error) {
        error.printStackTrace();
    }

    @Override
    public boolean isReady() {
        // Editable only for a local hole whose detail has loaded and is not finished; a local hole
        // before its detail arrives, or a remote hole, reads as not ready.
        return isLocal && holeDetail != null && !holeDetail.isFinish();
    }

    private void onProjectLoaded(List<ProjectInfo> projectList) {
        // Keeps the first matching project, or null when none matches.
        this.project = projectList != null && !projectList.isEmpty() ? projectList.get(0) : null;
    }

    private void onPhotosLoaded(List<HolePhotoInfo> photoList) {
        sortAndShow(photoList);
    }

    private void onHoleLoaded(List<HoleDetailInfo> holeList) {
        // Binds the first matching detail and then rebuilds, because the newly loaded detail can
        // switch isReady and so add or remove tail cells.
        this.bindHoleDetail(holeList != null && !holeList.isEmpty() ? holeList.get(0) : null);
        rebuildItems();
    }

    /**
     * Sends the ticked photos with the hole id to the presenter; its completion arrives through
     * showHolePhotos.
     */
    private void onConfirmDelete(View view) {
        // 删除
        photoPresenter.saveHolePhotoList(holeDetail.getHoleId(), selectedPhotos);
    }

    /**
     * Only closes the dialog; delete mode and the selection are kept so the user can adjust and
     * confirm again.
     */
    private void onCancelDelete(View view) {
        hideDialog();
    }

    /**
     * Multi-pick into photoType. Paths already stored for this hole and group are removed from the
     * list, and the rest get consecutive sort numbers after the current top: with a top sort of 4,
     * two new paths get 5 and 6. The batch is stored, then the remaining path list is handed to
     * the presenter.
     */
    private void pickPhotos(ImagePickHelper.PickLocation location) {
        imagePickHelper.pickImages(location, new ImagePickHelper.StringListCallback() {
            @Override
            public void onPathsPicked(List<String> paths) {
                String[] pathsArray = new String[paths.size()];
                paths.toArray(pathsArray);
                io.objectbox.Box<HolePhotoInfo> photoInfoBox = MyApplication.holePhotoInfoBox();
                List<HolePhotoInfo> infosInDb = photoInfoBox.query().equal(HolePhotoInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .equal(HolePhotoInfo_.type, photoType, QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .in(HolePhotoInfo_.path, pathsArray, QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .build().find();
                if (!infosInDb.isEmpty()) {
                    for (int i = 0; i < infosInDb.size(); i++) {
                        paths.remove(infosInDb.get(i).getPath());
                    }
                }
                // An empty group starts at 0; a top row with a null sort falls back to the group
                // row count, as in the single-file flows.
                int sort = 0;
                HolePhotoInfo infoInDb = photoInfoBox.query().equal(HolePhotoInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .equal(HolePhotoInfo_.type, photoType, QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .order(HolePhotoInfo_.sort, 1)
                        .build().findFirst();
                if (infoInDb != null) {
                    if (infoInDb.getSort() == null) {
                        sort = (int) (photoInfoBox.query().equal(HolePhotoInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                                .equal(HolePhotoInfo_.type, photoType, QueryBuilder.StringOrder.CASE_SENSITIVE)
                                .build().count());
                    } else {
                        sort = infoInDb.getSort() + 1;
                    }
                }
                List<HolePhotoInfo> infos = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    HolePhotoInfo newInfo = new HolePhotoInfo(holeDetail.getHoleId(), photoType, paths.get(i));
                    newInfo.setSort(sort + i);
                    infos.add(newInfo);
                }
                if (!infos.isEmpty()) {
                    photoInfoBox.put(infos);
                    photoPresenter.deleteHolePhotoIds(paths);
                }
            }

            @Override
            public void onCancel() {

            }
        }, 9);
    }
    // endregion

    // region ViewBinder

    public class HeaderItemBinder extends ItemViewBinder<HolePhotoGroup, HeaderItemBinder.HeaderViewHolder> {

        /**
         * Flips the flag on the header object itself; rebuildItems reuses these objects, so the
         * new state survives, and the group's photos and tail are dropped or restored.
         */
        private void onHeaderClick(HolePhotoGroup holePhotoGroup, View view) {
            holePhotoGroup.setCollapsed(!holePhotoGroup.isCollapsed());
            rebuildItems();
        }

        @NonNull
        @Override
        protected HeaderItemBinder.HeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.recycle_item_hole_grallery_header, parent, false);
            return new HeaderItemBinder.HeaderViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull HeaderItemBinder.HeaderViewHolder holder, @NonNull HolePhotoGroup item) {
            holder.bind(item);

            holder.rootView.setOnClickListener(v -> onHeaderClick(item, v));
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            private TextView groupNameView;
            private ImageView groupArrowView;

            public HeaderViewHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;

                findViews(itemView);
            }

            void findViews(View view) {
                groupNameView = view.findViewById(R.id.groupName);
                groupArrowView = view.findViewById(R.id.groupArrow);
            }

            public void bind(HolePhotoGroup holePhotoGroup) {
                setTextOrDefault(groupNameView, holePhotoGroup.getTitle(), "未知组名");
                // The arrow icon follows the collapsed flag on every bind.
                groupArrowView.setImageResource(holePhotoGroup.isCollapsed() ? R.drawable.ic_hole_photo_group_arrow_normal : R.drawable.ic_hole_photo_group_arrow_selected);
            }

            void setTextOrDefault(TextView textView, String value, String defaultValue) {
                if (textView != null) {
                    textView.setText(TextUtils.isEmpty(value) ? defaultValue : value);
                }
            }

        }

    }

    public class PhotoItemBinder extends ItemViewBinder<HolePhotoInfo, PhotoItemBinder.PhotoViewHolder> {

        /**
         * In delete mode a tap toggles selection and refreshes every row so the checkboxes and
         * tint redraw; otherwise it opens the viewer.
         */
        private void onPhotoClick(HolePhotoInfo holePhotoGroup, View view) {
            if (deleteMode) {
                if (selectedPhotos.contains(holePhotoGroup)) {
                    selectedPhotos.remove(holePhotoGroup);
                } else {
                    selectedPhotos.add(holePhotoGroup);
                }
                photoAdapter.notifyDataSetChanged();
            } else {
                // 交互预览浏览
                previewPhoto(holePhotoGroup);
            }
        }

        /**
         * Opens the remark dialog for the photo stored in the view tag. The tag is set only when
         * bound outside delete mode, and the dialog is blocked in delete mode too. It opens
         * straight in edit mode only for a local photo with no remarks.
         */
        private void showRemarkDialog(final HolePhotoInfo holePhotoInfo, View view) {
            if (deleteMode) {
                return;
            }
            final Object tag = view.getTag(R.id.open);
            if (tag == null) {
                return;
            }
            final HolePhotoInfo info = (HolePhotoInfo) tag;
            remarkEditing = isLocal && (info.getRemarks() == null || info.getRemarks().isEmpty());
            remarkDialog = new CustomDialog.Builder(HolePhotoGalleryActivity.this)
                    .setContentView(R.layout.dialog_hole_photo_remarks, new CustomDialog.DialogContentCallback() {
                        @Override
                        public void onViewCreated(CustomDialog dialog) {
                            TextView tvTitle = dialog.findViewById(R.id.tvTitle);
                            View btnEdit = dialog.findViewById(R.id.btnEdit);
                            TextView tvName = dialog.findViewById(R.id.tvName);
                            ScrollView containerMsg = dialog.findViewById(R.id.containerMsg);

                            FormInputField layerDepthTop = dialog.findViewById(R.id.layerDepthTop);
                            FormInputField layerDepth = dialog.findViewById(R.id.layerDepth);
                            FormInputField boxIndex = dialog.findViewById(R.id.boxIndex);
                            FormInputField boxSize = dialog.findViewById(R.id.boxSize);
                            FormInputField desc = dialog.findViewById(R.id.desc);

                            View layoutBtn = dialog.findViewById(R.id.layoutBtn);
                            TextView btnCancel = dialog.findViewById(R.id.btnCancel);
                            TextView btnOk = dialog.findViewById(R.id.btnOk);

                            // The photo is stored on the title view so the OK handler can read
                            // back which photo to update.
                            tvTitle.setTag(R.id.open, info);
                            tvName.setText(info.getFileName());
                            Map<String, Object> map = info.getRemarks();

                            // Reduces to isLocal && !remarkEditing: the edit button shows only for
                            // a local hole while the dialog is read-only, and the OK/cancel bar
                            // shows only while editing.
                            btnEdit.setVisibility(isLocal && (!isLocal || !remarkEditing) ? View.VISIBLE : View.GONE);
                            layoutBtn.setVisibility(isLocal && remarkEditing ? View.VISIBLE : View.GONE);

                            layerDepthTop.setViewEnable(isLocal && remarkEditing);
                            layerDepth.setViewEnable(isLocal && remarkEditing);
                            boxIndex.setViewEnable(isLocal && remarkEditing);
                            boxSize.setViewEnable(isLocal && remarkEditing);
                            desc.setViewEnable(isLocal && remarkEditing);

                            // With no remarks the fields stay empty apart from the auto-filled box
                            // index and count in edit mode, and the rest of the binding is
                            // skipped.
                            if (map == null || map.isEmpty()) {
                                if (isLocal) {
                                    if (remarkEditing) {
                                        // 自动填写框序号和框总数
                                        if (isLocal) {
                                            fillIndexAndCount(boxIndex, boxSize, info);
                                        }
                                    }
                                }

                                return;
                            }

                            // Each field shows its stored remark value, or empty when the key is
                            // absent.
                            FormFieldBinder.setStringText(layerDepthTop, map.containsKey("layerDepthTop") ? map.get("layerDepthTop").toString() : "");
                            FormFieldBinder.setStringText(layerDepth, map.containsKey("layerDepth") ? map.get("layerDepth").toString() : "");
                            FormFieldBinder.setStringText(boxIndex, map.containsKey("indexInGroup") ? map.get("indexInGroup").toString() : "");
                            FormFieldBinder.setStringText(boxSize, map.containsKey("sizeOfGroup") ? map.get("sizeOfGroup").toString() : "");
                            FormFieldBinder.setStringText(desc, map.containsKey("desc") ? map.get("desc").toString() : "");

                            // In edit mode the box index and count are recomputed, overwriting any
                            // stored values.
                            if (isLocal) {
                                if (remarkEditing) {
                                    // 自动填写框序号和框总数
                                    if (isLocal) {
                                        fillIndexAndCount(boxIndex, boxSize, info);
                                    }
                                }
                            }
                        }
                    })
                    .setCancelable(true).setCanceledOnTouchOutside(false).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                    .setClickIds(R.id.btnEdit, R.id.btnCancel, R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Views are looked up through remarkDialog, the dialog most recently
                            // shown.
                            TextView tvTitle = remarkDialog.findViewById(R.id.tvTitle);
                            View btnEdit = remarkDialog.findViewById(R.id.btnEdit);
                            ScrollView containerMsg = remarkDialog.findViewById(R.id.containerMsg);

                            FormInputField layerDepthTop = remarkDialog.findViewById(R.id.layerDepthTop);
                            FormInputField layerDepth = remarkDialog.findViewById(R.id.layerDepth);
                            FormInputField boxIndex = remarkDialog.findViewById(R.id.boxIndex);
                            FormInputField boxSize = remarkDialog.findViewById(R.id.boxSize);
                            FormInputField desc = remarkDialog.findViewById(R.id.desc);

                            View layoutBtn = remarkDialog.findViewById(R.id.layoutBtn);
                            TextView btnCancel = remarkDialog.findViewById(R.id.btnCancel);
                            TextView btnOk = remarkDialog.findViewById(R.id.btnOk);

                            switch (v.getId()) {
                                case R.id.btnCancel:
                                    remarkEditing = false;
                                    remarkDialog.dismiss();
                                    break;

                                case R.id.btnEdit:
                                    // Switches an open read-only dialog into edit mode and refills
                                    // the box index and count from the bound photo.
                                    remarkEditing = true;

                                    btnEdit.setVisibility(isLocal && (!isLocal || !remarkEditing) ? View.VISIBLE : View.GONE);
                                    layoutBtn.setVisibility(isLocal && remarkEditing ? View.VISIBLE : View.GONE);

                                    layerDepthTop.setViewEnable(isLocal && remarkEditing);
                                    layerDepth.setViewEnable(isLocal && remarkEditing);
                                    boxIndex.setViewEnable(isLocal && remarkEditing);
                                    boxSize.setViewEnable(isLocal && remarkEditing);
                                    desc.setViewEnable(isLocal && remarkEditing);

                                    if (isLocal) {
                                        if (remarkEditing) {
                                            // 自动填写框序号和框总数
                                            if (isLocal) {
                                                fillIndexAndCount(boxIndex, boxSize, holePhotoInfo);
                                            }
                                        }
                                    }
                                    break;

                                case R.id.btnOk:
                                    Object tag = tvTitle.getTag(R.id.open);
                                    if (tag == null) {
                                        showToast("获取图片信息失败，写入失败");
                                        return;
                                    }
                                    HolePhotoInfo info = (HolePhotoInfo) tag;
                                    // Non-empty fields are written under their keys and empty ones
                                    // are removed. When the photo already has a remarks map, the
                                    // edits are made on that same map, so removals apply there
                                    // too. Putting the photo triggers the subscription, which
                                    // redraws its info icon.
                                    Map<String, Object> map = info.getRemarks() == null ? new HashMap<>() : info.getRemarks();

                                    if (!TextUtils.isEmpty(layerDepthTop.getText())) {
                                        map.put("layerDepthTop", layerDepthTop.getText());
                                    } else {
                                        map.remove("layerDepthTop");
                                    }
                                    if (!TextUtils.isEmpty(layerDepth.getText())) {
                                        map.put("layerDepth", layerDepth.getText());
                                    } else {
                                        map.remove("layerDepth");
                                    }
                                    if (!TextUtils.isEmpty(boxIndex.getText())) {
                                        map.put("indexInGroup", boxIndex.getText());
                                    } else {
                                        map.remove("indexInGroup");
                                    }
                                    if (!TextUtils.isEmpty(boxSize.getText())) {
                                        map.put("sizeOfGroup", boxSize.getText());
                                    } else {
                                        map.remove("sizeOfGroup");
                                    }
                                    if (!TextUtils.isEmpty(desc.getText())) {
                                        map.put("desc", desc.getText());
                                    } else {
                                        map.remove("desc");
                                    }
                                    if (info.getRemarks() == null) {
                                        info.setRemarks(map);
                                    } else {
                                        info.getRemarks().putAll(map);
                                    }
                                    MyApplication.holePhotoInfoBox().put(info);

                                    remarkEditing = false;
                                    remarkDialog.dismiss();

                                    break;
                            }
                        }
                    })
                    .build();
            remarkDialog.show();
        }

        /**
         * Outside delete mode, marks a local photo with no remarks as editable and passes the
         * photo to the presenter's single-photo save.
         */
        private void onPhotoAction(View view) {
            if (deleteMode) {
                return;
            }

            Object tag = view.getTag(R.id.open);
            if (tag == null) {
                return;
            }
            HolePhotoInfo info = (HolePhotoInfo) tag;
            if (isLocal && (info.getRemarks() == null || info.getRemarks().isEmpty())) {
                remarkEditing = true;
            }
            photoPresenter.saveHolePhoto(info);
        }

        /**
         * Fills the box index and count from the stored rows of the photo's group in ascending
         * sort order. The index is the 1-based position of the row with the same mapid: for mapids
         * a, b, c and photo b, the fields read "2" and "3". With no mapid or no match the index is
         * left blank, and a count of zero is shown as blank.
         */
        private void fillIndexAndCount(FormInputField indexField, FormInputField countField, @NonNull HolePhotoInfo holePhotoInfo) {
            io.objectbox.Box<HolePhotoInfo> photoInfoBox = MyApplication.holePhotoInfoBox();
            List<HolePhotoInfo> infoList = photoInfoBox.query().equal(HolePhotoInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(HolePhotoInfo_.type, holePhotoInfo.getType(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .order(HolePhotoInfo_.sort)
                    .build().find();
            if (infoList != null) {
                int photoIndex = -1;
                for (int i = 0; i < infoList.size(); i++) {
                    if (!TextUtils.isEmpty(holePhotoInfo.getMapid()) && holePhotoInfo.getMapid().equals(infoList.get(i).getMapid())) {
                        photoIndex = i;
                        break;
                    }
                }
                String indexInGroup = photoIndex == -1 ? "" : (photoIndex + 1) + "";
                indexField.setText(indexInGroup);
            }

            long sizeOfGroup = photoInfoBox.query().equal(HolePhotoInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(HolePhotoInfo_.type, holePhotoInfo.getType(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .order(HolePhotoInfo_.sort)
                    .build().count();
            countField.setText(sizeOfGroup <= 0 ? "" : "" + sizeOfGroup);
        }

        @NonNull
        @Override
        protected PhotoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.recycle_item_hole_grallery, parent, false);
            return new PhotoViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull PhotoViewHolder holder, @NonNull HolePhotoInfo item) {
            holder.bind(item);

            // Listeners are set on every bind, so a recycled holder always acts on the photo it
            // currently shows.
            holder.imageView.setOnClickListener(v -> onPhotoClick(item, v));
            holder.infoView.setOnClickListener(v -> showRemarkDialog(item, v));
            holder.detectView.setOnClickListener(v -> onPhotoAction(v));
        }

        class PhotoViewHolder extends RecyclerView.ViewHolder {
            public View rootView;

            private ImageView imageView;
            private ImageView checkBox;
            private ImageView statusView;
            private ImageView infoView;
            private ImageView detectView;


            public PhotoViewHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;

                findViews(itemView);
            }

            void findViews(View view) {
                imageView = view.findViewById(R.id.imageView);
                checkBox = view.findViewById(R.id.checkbox);
                statusView = view.findViewById(R.id.imgStatus);
                infoView = view.findViewById(R.id.info);
                detectView = view.findViewById(R.id.detech);
            }

            /**
             * Uses the local path when there is one, otherwise the remote URL; the status badge
             * below reads the URL and mapid separately.
             */
            public void bind(HolePhotoInfo holePhotoInfo) {
                String url;
                if (TextUtils.isEmpty(holePhotoInfo.getPath())) {
                    url = holePhotoInfo.getUrl();
                } else {
                    url = holePhotoInfo.getPath();
                }

                // For http or https URLs accepted by ImageLoader.isTrustedUrl, a thumbnail query
                // sized to 100dp in pixels is appended; if dp2px returns 300, it reads
                // "?imageMogr2/thumbnail/!300x300r/gravity/center/crop/300x300".
                if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
                    int size = DensityUtils.dp2px(HolePhotoGalleryActivity.this, 100.0F);
                    String params = String.format("?imageMogr2/thumbnail/!%dx%dr/gravity/center/crop/%dx%d", size, size, size, size);
                    if (ImageLoader.isTrustedUrl(url)) {
                            url += params;
                    }
                }

                // Delete mode shows the checkbox, tints selected images with a colour filter and
                // hides the info and detect buttons.
                if (deleteMode) {
                    checkBox.setVisibility(View.VISIBLE);
                    if (selectedPhotos.contains(holePhotoInfo)) {
                        checkBox.setImageResource(R.drawable.mis_btn_selected);
                        com.bumptech.glide.Glide.with(HolePhotoGalleryActivity.this).load(url)
                                .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.ic_default_image).error(R.drawable.ic_default_image))
                                .transform(new jp.wasabeef.glide.transformations.ColorFilterTransformation(androidx.core.content.ContextCompat.getColor(HolePhotoGalleryActivity.this, R.color.pop_half_transparent)))
                                .into(imageView);
                    } else {
                        checkBox.setImageResource(R.drawable.mis_btn_unselected);
                        com.bumptech.glide.Glide.with(HolePhotoGalleryActivity.this).load(url)
                                .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.ic_default_image).error(R.drawable.ic_default_image))
                                .into(imageView);
                    }
                    infoView.setVisibility(View.GONE);
                    detectView.setVisibility(View.GONE);
                } else {
                    checkBox.setVisibility(View.GONE);

                    // Both buttons carry the photo in the R.id.open tag, which showRemarkDialog
                    // and onPhotoAction read back.
                    infoView.setTag(R.id.open, holePhotoInfo);
                    detectView.setTag(R.id.open, holePhotoInfo);
                    // A photo with remarks shows the info and detect buttons. A photo without
                    // remarks shows only the edit-style info button, and only when editable; the
                    // detect button is made visible only in the remarks branch.
                    if (holePhotoInfo.getRemarks() != null && !holePhotoInfo.getRemarks().isEmpty()) {
                        infoView.setVisibility(View.VISIBLE);
                        detectView.setVisibility(View.VISIBLE);
                        infoView.setImageResource(R.drawable.ic_actionbar_info);
                    } else {
                        if (isReady()) {
                            infoView.setVisibility(View.VISIBLE);
                            infoView.setImageResource(R.drawable.ic_actionbar_info_edit);
                        } else {
                            infoView.setVisibility(View.GONE);
                        }
                    }
                    com.bumptech.glide.Glide.with(HolePhotoGalleryActivity.this).load(url)
                            .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.ic_default_image).error(R.drawable.ic_default_image))
                            .into(imageView);
                }

                // Badge: no URL shows the new icon, a URL without a mapid shows the waiting icon,
                // and with both present the badge is hidden.
                if (TextUtils.isEmpty(holePhotoInfo.getMapid()) || TextUtils.isEmpty(holePhotoInfo.getUrl())) {
                    if (TextUtils.isEmpty(holePhotoInfo.getUrl())) {
                        statusView.setImageResource(R.drawable.ic_hole_photo_new);
                    } else if (TextUtils.isEmpty(holePhotoInfo.getMapid())) {
                        statusView.setImageResource(R.drawable.ic_hole_photo_waiting);
                    }
                    statusView.setVisibility(View.VISIBLE);
                } else {
                    statusView.setVisibility(View.GONE);
                }
            }

        }

    }

    /**
     * Binds the String tail cells, whose value is the group key added by rebuildItems.
     */
    public class TailerItemBinder extends ItemViewBinder<String, TailerItemBinder.TailerViewHolder> {


        /**
         * Opens the pick menu for this tail's group; taps are ignored in delete mode, although
         * tails are not built then anyway.
         */
        private void onTailerClick(String groupTag, View view) {
            if (deleteMode) {
                return;
            }
            showPickDialog(groupTag);
        }

        @NonNull
        @Override
        protected TailerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.recycle_item_hole_grallery_tailer, parent, false);
            return new TailerViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull TailerViewHolder holder, @NonNull String item) {
            holder.bind(item);

            holder.rootView.setOnClickListener(v -> onTailerClick(item, v));
        }

        class TailerViewHolder extends RecyclerView.ViewHolder {
            public View rootView;

            private TextView nameView;

            public TailerViewHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;

                findViews(itemView);
            }

            void findViews(View view) {
                nameView = view.findViewById(R.id.groupName);
            }

            /**
             * The label comes from the layout itself; the group key is used only by the click
             * listener set in onBindViewHolder.
             */
            public void bind(String holePhotoGroup) {

            }

        }
    }

    // endregion

}
