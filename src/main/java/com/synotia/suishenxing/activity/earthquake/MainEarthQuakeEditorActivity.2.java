package com.synotia.suishenxing.activity.earthquake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.wyt.HouseholdDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassBody;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassHeader;
import com.synotia.suishenxing.beans.wyt.MainRockMassTailer;
import com.synotia.suishenxing.beans.wyt.WytAddButton;
import com.synotia.suishenxing.beans.wyt.WytSurveyType;
import com.synotia.suishenxing.mvp.presenter.RockMassPresenter;
import com.kw.forminput.utils.TextFormatter;

import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import me.drakeet.multitype.MultiTypeAdapter;

import app.view.RxContract;

import app.contract.MainRockMassEditContract;

/**
 * Editing activity for earthquake survey forms.
 */
public class MainEarthQuakeEditorActivity extends BaseActivity implements MainRockMassEditContract.View2 {
    private static final int REQUEST_CODE_2 = 34822;

    public static final String MENU_STATE_KEY = "KEY_MENU_STATE";

    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    private View contentView;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;

    private SharedPreferences preferences;

    private Gson gson;
    private MainRockMassDTO rockMassDto;//这一次编辑的地震数据
    private List<FileUploadDto> uploadFiles;

    /**
     * 是否处于编辑状态
     */
    protected boolean editing;
    protected boolean canEdit = false;

    private RockMassPresenter presenter;

    private void refreshItems() {
        if (adapter != null && rockMassDto != null) {
            // Row order is fixed: header, households, an add button while editing, body, the
            // survey tables in the order below, a second add button while editing, then the
            // tailer. Every row class added here needs a binder registered in initView.
            List objects = new ArrayList<>();
            MainRockMassHeader header = new MainRockMassHeader(rockMassDto);
            header.setEditing(editing);
            objects.add(header);
            //添加户主和家庭成员
            if (rockMassDto.getHouseholdList() != null && rockMassDto.getHouseholdList().size() > 0) {
                for (int i = 0; i < rockMassDto.getHouseholdList().size(); i++) {
                    objects.add(rockMassDto.getHouseholdList().get(i));
                }
            }

            // 如果是可编辑状态则添加一个添加按钮
            if (editing) {
                objects.add(new WytAddButton("添加户主信息", rockMassDto));
            }
            // 添加正文所在的部分
            MainRockMassBody body = new MainRockMassBody(rockMassDto);
            body.setEditing(editing);
            objects.add(body);

            //添加各个调查表
            if (rockMassDto.getPotentialSoilList() != null && rockMassDto.getPotentialSoilList().size() > 0) {
                for (int i = 0; i < rockMassDto.getPotentialSoilList().size(); i++) {
                    objects.add(new WytSurveyType(rockMassDto.getPotentialSoilList().get(i)));
                }
            }
            //添加各个调查表
            if (rockMassDto.getRockMassList() != null && rockMassDto.getRockMassList().size() > 0) {
                for (int i = 0; i < rockMassDto.getRockMassList().size(); i++) {
                    objects.add(new WytSurveyType(rockMassDto.getRockMassList().get(i)));
                }
            }
            //添加各个调查表
            if (rockMassDto.getLonRockList() != null && rockMassDto.getLonRockList().size() > 0) {
                for (int i = 0; i < rockMassDto.getLonRockList().size(); i++) {
                    objects.add(new WytSurveyType(rockMassDto.getLonRockList().get(i)));
                }
            }
            //添加各个调查表
            if (rockMassDto.getPotentialLandslidesList() != null && rockMassDto.getPotentialLandslidesList().size() > 0) {
                for (int i = 0; i < rockMassDto.getPotentialLandslidesList().size(); i++) {
                    objects.add(new WytSurveyType(rockMassDto.getPotentialLandslidesList().get(i)));
                }
            }
            //添加各个调查表
            if (rockMassDto.getCollapseList() != null && rockMassDto.getCollapseList().size() > 0) {
                for (int i = 0; i < rockMassDto.getCollapseList().size(); i++) {
                    objects.add(new WytSurveyType(rockMassDto.getCollapseList().get(i)));
                }
            }
            //添加各个调查表
            if (rockMassDto.getLandSlideList() != null && rockMassDto.getLandSlideList().size() > 0) {
                for (int i = 0; i < rockMassDto.getLandSlideList().size(); i++) {
                    objects.add(new WytSurveyType(rockMassDto.getLandSlideList().get(i)));
                }
            }
            //添加各个调查表
            if (rockMassDto.getDebrisFlowList() != null && rockMassDto.getDebrisFlowList().size() > 0) {
                for (int i = 0; i < rockMassDto.getDebrisFlowList().size(); i++) {
                    objects.add(new WytSurveyType(rockMassDto.getDebrisFlowList().get(i)));
                }
            }
            //添加各个调查表
            if (rockMassDto.getLandSubsidenceList() != null && rockMassDto.getLandSubsidenceList().size() > 0) {
                for (int i = 0; i < rockMassDto.getLandSubsidenceList().size(); i++) {
                    objects.add(new WytSurveyType(rockMassDto.getLandSubsidenceList().get(i)));
                }
            }
            //添加各个调查表
            if (rockMassDto.getSurfaceCollapseList() != null && rockMassDto.getSurfaceCollapseList().size() > 0) {
                for (int i = 0; i < rockMassDto.getSurfaceCollapseList().size(); i++) {
                    objects.add(new WytSurveyType(rockMassDto.getSurfaceCollapseList().get(i)));
                }
            }
            // 如果是可编辑状态则添加一个添加按钮
            if (editing) {
                objects.add(new WytAddButton("添加调查类型", rockMassDto));
            }
            //最后添加一个落款部分
            MainRockMassTailer tailer = new MainRockMassTailer(rockMassDto);
            tailer.setEditing(editing);
            objects.add(tailer);
            List items = adapter.getItems();
            // On the first fill the built list is handed to the adapter directly.
            if (items == null || items.isEmpty()) {
                adapter.setItems(objects);
            } else {
                // 设置新的内容，处理一下item长度变化的情况(长度变短可能会发生数组越界，手动控制一下
                for (int i = 0; i < objects.size(); i++) {
                    if (i < items.size()) {
                        items.set(i, objects.get(i));
                    } else {
                        items.add(objects.get(i));
                    }
                }
                // Removing from the end keeps the indices valid. Without this loop, leftover rows
                // from a longer previous list would still show.
                while (objects.size() < items.size()) {
                    items.remove(items.size() - 1);
                }
            }
            // A full rebind is used because positions may have shifted. The options menu is
            // rebuilt so it follows the editing flag.
            adapter.notifyDataSetChanged();
            invalidateOptionsMenu();
        }
    }

    private void initView() {
        contentView = findViewById(R.id.layoutSpace);
        // The empty listener consumes taps on this area so they don't reach the views beneath.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 吃掉点击事件
            }
        });
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is disabled, so the layout only hosts the list.
        swipeLayout.setRefreshEnabled(false);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        //注册item
        // 头部
        adapter.register(MainRockMassHeader.class, new RockMassHeaderBinder(this));
        // 主体部分
        adapter.register(MainRockMassBody.class, new RockMassBodyBinder(this));
        //落款信息
        adapter.register(MainRockMassTailer.class, new TailerBinder(this));
        // 添加按钮
        adapter.register(WytAddButton.class, new AddButtonBinder(this));
        // 调查表
        adapter.register(WytSurveyType.class, new DetailViewHolder(this));
        // 户主信息以及家庭成员信息表
        adapter.register(HouseholdDTO.class, new HouseholdBinder(this));

        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置地震表格
     */
    private void setRockMassDto(MainRockMassDTO rockMassDto) {
        // A null form is ignored and the current one is kept.
        if (rockMassDto == null) {
            return;
        }
        this.rockMassDto = rockMassDto;
        refreshItems();
    }

    /**
     * 表格填写完成后提交
     */
    private void submitForm(View view) {
        // The type is set to "dzdc" on every submit, overriding whatever the form held.
        rockMassDto.setType("dzdc");
        presenter.saveRockMass(rockMassDto);
        // Loading shows until the presenter calls back, for example through showRockMass2.
        showLoading();
    }

    /**
     * 删除表格
     */
    private void deleteForm(View view) {
        presenter.delete(rockMassDto.getFidldno());
        showLoading();
    }

    /**
     * resultCode is passed to startActivityForResult as the request code.
     */
    public static void openFromCache(Activity activity, int resultCode) {
        SharedPreferences sp = activity.getSharedPreferences("data", 0);
        MainRockMassDTO rockMass = null;
        try {
            // Read and parse failures are only logged. The activity still opens, with a null form
            // extra.
            String json = sp.getString("MainEarthQuakeEditorActivity.KEY_FORM_TMP", "");
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                rockMass = gson.fromJson(json, new TypeToken<MainRockMassDTO>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity, MainEarthQuakeEditorActivity.class);
        intent.putExtra("loadType", "openForCache");
        intent.putExtra("MainEarthQuakeEditorActivity.KEY_FORM_TMP", rockMass);
        activity.startActivityForResult(intent, resultCode);
    }

    /**
     * 打开一个表格 传入一个地震表格实体类
     */
    public static void openForWeb(Context context, MainRockMassDTO rockMassDto) {
        Intent intent = new Intent(context, MainEarthQuakeEditorActivity.class);
        intent.putExtra("KEY_FORM", rockMassDto);
        intent.putExtra("loadType", "loadWeb");
        // No KEY_CANEDIT extra is set on this path.
        intent.putExtra(MENU_STATE_KEY, new MenuEditState());
        context.startActivity(intent);
    }

    /**
     * 开始新建
     */
    public static void startNewForm(Activity activity, int requestCode) {
        SharedPreferences preferences = activity.getSharedPreferences("data", 0);
        // Clears any stored draft, so a later openFromCache finds nothing from an earlier form.
        preferences.edit().remove("MainEarthQuakeEditorActivity.KEY_FORM_TMP").commit();
        Intent intent = new Intent(activity, MainEarthQuakeEditorActivity.class);
        intent.putExtra("loadType", "newTable");
        // 是否允许我编辑
        Account account = Account.loadDefault(activity);
        // Editing requires a logged-in account with "dzdc_survey_add". Existing forms check
        // "dzdc_survey_edit" instead.
        intent.putExtra("KEY_CANEDIT", Account.isLogin(account) && account.checkPermit("dzdc_survey_add", true));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 开始编辑
     */
    public static void startEditForm(Activity activity, int requestCode, MainRockMassDTO dto) {
        // A null dto opens nothing.
        if (dto == null) {
            return;
        }
        Intent intent = new Intent(activity, MainEarthQuakeEditorActivity.class);
        intent.putExtra("KEY_FORM", dto);
        intent.putExtra("loadType", "loadWeb");
        // 是否允许我编辑
        Account account = Account.loadDefault(activity);
        intent.putExtra("KEY_CANEDIT", Account.isLogin(account) && account.checkPermit("dzdc_survey_edit", true));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 保存到缓存
     */
    private void saveTempCache() {
        // The draft is always written to preferences under the same key that openFromCache reads.
        String item = gson.toJson(rockMassDto);
        preferences.edit().putString("MainEarthQuakeEditorActivity.KEY_FORM_TMP", item).commit();
        Account account = Account.loadDefault(this);
        // When logged in, a single CacheBox row keyed by the class name and mapId "最近编辑" is
        // updated or created, so repeated saves overwrite one entry.
        if (Account.isLogin(account)) {
            CacheBox box = MyApplication.getCacheBox().L().N(CacheBox_.type, MainRockMassDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .N(CacheBox_.mapId, "最近编辑", QueryBuilder.StringOrder.CASE_SENSITIVE).g().S();
            // The title uses autoNo, or "[未填写]" through TextFormatter.valueOrDefault.
            String title = TextFormatter.valueOrDefault(rockMassDto.getAutoNo(), "[未填写]");
            if (box == null) {
                MyApplication.getCacheBox().G(new CacheBox("最近编辑", MainRockMassDTO.class.getSimpleName(), "最近编辑:" + title, item));
            } else {
                box.setTitle("最近编辑:" + title);
                box.setData(item);
                MyApplication.getCacheBox().G(box);
            }
        }
    }

    private void removeFilesFromResult(Intent data, int requestCode) {
        if (data == null) {
            return;
        }
        List<String> filesId = data.getStringArrayListExtra("extra_id_to_remove");
        List<FileUploadDto> fileList = uploadFiles;
        List<FileUploadDto> newUrlList = new ArrayList<>();
        // Only results for request code 34816 change the file list. Other codes are ignored.
        if (requestCode == 34816) {
            for (int i = 0; i < fileList.size(); i++) {
                FileUploadDto dto = fileList.get(i);
                // The uploaded URL takes precedence over the local path. A file URL or an existing
                // local path is converted with Uri.fromFile so it can match the ids returned in
                // "extra_id_to_remove".
                String path = TextUtils.isEmpty(dto.getUrl()) ? dto.getPath() : dto.getUrl();
                if (URLUtil.isFileUrl(path) || new File(path).exists()) {
                    path = Uri.fromFile(new File(path)).toString();
                }
                if (!filesId.contains(path)) {
                    if (!filesId.contains(path)) {
                        newUrlList.add(dto);
                    }
                }
            }
            // The kept files replace the list contents in place. The draft is then cached again
            // and the rows are rebuilt.
            uploadFiles.clear();
            uploadFiles.addAll(newUrlList);
            saveTempCache();
            refreshItems();
        }
    }

    @Override
    public void showRockMass2(MainRockMassDTO rockMassDto) {
        //更新成功则清空local
        preferences.edit().remove("MainEarthQuakeEditorActivity.KEY_FORM_TMP").commit();
        Account account = Account.loadDefault(this);
        if (Account.isLogin(account)) {
            MyApplication.getCacheBox().L().N(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .N(CacheBox_.type, MainRockMassDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .N(CacheBox_.mapId, rockMassDto.getFidldno(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .g().G0();//如果有属于同一人同一张图纸则移除
            MyApplication.getCacheBox().L().N(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .N(CacheBox_.type, MainRockMassDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .N(CacheBox_.mapId, "最近编辑", QueryBuilder.StringOrder.CASE_SENSITIVE).g().G0();//如果有属于同一人同一张图纸则移除
        }

        // The caller receives RESULT_OK, and the view leaves editing mode to show the record the
        // presenter returned.
        setResult(Activity.RESULT_OK);
        editing = false;
        this.rockMassDto = rockMassDto;
        refreshItems();
    }


    @Override
    public void dismissDialog() {
        // Closes the screen with RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        presenter = new RockMassPresenter(this);
        presenters.add(presenter);
    }
}
