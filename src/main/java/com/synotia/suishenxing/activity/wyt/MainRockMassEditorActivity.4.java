package com.synotia.suishenxing.activity.wyt;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.dz.DzCollapseActivity;
import com.synotia.suishenxing.activity.dz.DzDebrisFlowActivity;
import com.synotia.suishenxing.activity.dz.DzLandSlideActivity;
import com.synotia.suishenxing.activity.dz.DzLandSubsidenceActivity;
import com.synotia.suishenxing.activity.dz.DzSurfaceCollapseActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.dz.DzCollapseDTO;
import com.synotia.suishenxing.beans.dz.DzDebrisFlowDTO;
import com.synotia.suishenxing.beans.dz.DzLandSlideDTO;
import com.synotia.suishenxing.beans.dz.DzLandSubsidenceDTO;
import com.synotia.suishenxing.beans.dz.DzSurfaceCollapseDTO;
import com.synotia.suishenxing.beans.wyt.LonRockDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;
import com.synotia.suishenxing.beans.wyt.PotentialLandslidesDTO;
import com.synotia.suishenxing.beans.wyt.PotentialSoilDTO;
import com.synotia.suishenxing.beans.wyt.RockMassDTO;
import com.synotia.suishenxing.beans.wyt.WytSurveyType;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.synotia.suishenxing.util.LocationFormatter;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormOptionField;

import app.contract.MainRockMassEditContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 主岩体记录编辑界面
 */
public class MainRockMassEditorActivity extends BaseActivity implements MainRockMassEditContract.View2 {

    /**
     * 0x8806 is 34822, the same request code openRelatedEditor passes when starting
     * DzLandSlideActivity.
     */
    private static final int REQUEST_CODE = 0x8806;

    /**
     * The double-brace initializer makes an anonymous ArrayList subclass; since the field is
     * static, it holds no reference to an activity instance.
     */
    private static final List<String> PHOTO_SOURCE_OPTIONS = new ArrayList<String>() {{
        add("拍照");
        add("相册");
    }};

    /**
     * Arrays.asList lists are fixed-size, so add or remove on any of these throws
     * UnsupportedOperationException.
     */
    private static final List<String> LANDFORM_OPTIONS = Arrays.asList("中低山","丘陵","台地","剥蚀残丘","三角洲平原","其他");

    private static final List<String> SURVEY_AREA_CLASS_OPTIONS = Arrays.asList("重点调查区","次重点调查区","一般调查区");

    private static final List<String> CONTROL_STATE_OPTIONS = Arrays.asList("无", "已治理", "正在治理", "坡脚", "坡面", "其他");

    private static final List<String> ROCK_TYPE_OPTIONS = Arrays.asList("岩质","土质","岩土质","孤石");

    private static final List<String> SLOPE_SHAPE_OPTIONS = Arrays.asList("凸", "凹", "直", "阶");

    private static final List<String> VEGETATION_OPTIONS = Arrays.asList("裸露", "植被稀少", "植被较稀疏", "植被较茂盛", "植被茂盛");

    private static final List<String> soilTypes = Arrays.asList("砂质粘性土", "砾质粘性土", "粉质粘土", "填土");

    private static final List<String> HARDNESS_OPTIONS = Arrays.asList("坚硬", "硬塑", "可塑", "密实", "中密", "稍密", "松散");

    private static final List<String> ROCK_LITHOLOGY = Arrays.asList("花岗岩", "砂岩", "泥岩", "灰岩", "片麻岩", "其他");
    private static final List<String> WATER_SOURCE_OPTIONS = Arrays.asList("降雨", "地表水", "人工", "其他");
    private static final List<String> SPRING_TYPE_OPTIONS = Arrays.asList("上升泉", "下降泉", "溢水点", "无");
    private static final List<String> SCALE_LEVELS = Arrays.asList("大", "中等", "小");
    private static final List<String> HAZARD_POINT_OPTIONS = Arrays.asList("隐患点", "孕灾点", "一般调查点");

    private static final List<String> YES_NO_OPTIONS = Arrays.asList("是", "否");

    private static final List<String> STABILITY_OPTIONS = Arrays.asList("稳定", "较稳定", "不稳定");

    private static final List<String> RETAINING_WALL_OPTIONS = Arrays.asList("无挡土墙", "浆砌砖挡土墙", "浆砌块石挡土墙", "混凝土挡土墙");
    private static final List<String> structureTypes = Arrays.asList("木质结构", "砖木结构", "砖混结构", "框架结构", "钢架结构");
    private static final List<String> stabilityOptions = Arrays.asList("稳定", "较稳定", "不稳定");
    private static final List<String> STABILITY_TREND_OPTIONS = Arrays.asList("稳定", "较稳定", "不稳定");

    private MainRockMassDTO rockMassData;

    private SharedPreferences prefs;
    private Gson gson;

    private ImagePickHelper imagePicker;

    protected boolean editing;
    protected boolean canEdit;

    private RecyclerView recyclerView;
    protected boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().Y(true);

        // Defaults when no extras are given: editable, but opened in view mode. The newTable and
        // openForCache branches override both flags.
        canEdit = getIntent().getBooleanExtra("KEY_CANEDIT", true);
        editing = getIntent().getBooleanExtra("KEY_EDITING", false);

        // Nothing in this class sets loading back to false.
        loading = true;
        setContentView(R.layout.activity_list);

        prefs = getSharedPreferences("data", Context.MODE_PRIVATE);
        gson = new Gson();

        imagePicker = new ImagePickHelper(this);

        // 初始化数据
        String type = getIntent().getStringExtra("loadType");
        MainRockMassDTO data = null;
        // A missing or unknown loadType matches no branch, so an empty form is used with the
        // intent's flags unchanged.
        if ("newTable".equals(type)) {
            //获取当前位置
            data = new MainRockMassDTO();
            // Assumes LocationFormatter.current already holds a fix. The raw latitude and
            // longitude pass through CoordinateUtils.toLatLng before they are stored.
            LatLng latLng = CoordinateUtils.toLatLng(LocationFormatter.current.getLatitude(), LocationFormatter.current.getLongitude());
            data.setLatitude(latLng.latitude);
            data.setLongitude(latLng.longitude);
            data.setProvince(LocationFormatter.current.getProvince());
            data.setCity(LocationFormatter.current.getCity());
            data.setRegion(LocationFormatter.current.getRegion());
            data.setStreet(LocationFormatter.current.getStreet());
            data.setGeoLocation(LocationFormatter.current.getGeoLocation());
            canEdit = true;
            editing = true;
        } else if ("loadWeb".equals(type)) {
            data = (MainRockMassDTO) getIntent().getSerializableExtra("KEY_FORM");
        } else if ("openForCache".equals(type)) {
            // A cached draft is read under a different extra key from KEY_FORM and is always
            // reopened editable and in edit mode.
            data = (MainRockMassDTO) getIntent().getSerializableExtra("MainRockMassEditorActivity.KEY_FORM_TMP");
            canEdit = true;
            editing = true;
        }

        // 如果都没有，创建空对象
        if (data == null) {
            data = new MainRockMassDTO();
        }

        // 初始化界面
        initView();
        // 加载数据
        loadForm(data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item visibility is decided in onPrepareOptionsMenu, not here.
        getMenuInflater().inflate(R.menu.menu_apply, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem name) {
        switch (name.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.id_apply:
                // 保存
                if (canEdit) {
                    showConfirmDialog(true,
                            "提交提示",
                            "请谨慎进行数据提交，是否继续？",
                            "提交",
                            "取消",
                            this::onSaveClicked,
                            this::onApplyCancelClick);
                }
                return true;
            case R.id.id_delete:
                // 删除
                if (canEdit) {
                    showConfirmDialog(true,
                            "删除提示",
                            "请谨慎进行数据删除，是否继续？",
                            "删除",
                            "取消",
                            this::onDeleteClicked,
                            this::onDeleteCancelClick);
                }
                return true;
            case R.id.id_edit:
                if (canEdit) {
                    // Rebinding the list makes every row reread editing, which hides the action
                    // buttons.
                    editing = true;
                    refreshItems();
                }
                return true;
        }
        return super.onOptionsItemSelected(name);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // 应用按钮
        MenuItem itemApply = menu.findItem(R.id.id_apply);
        Account account = Account.loadDefault(this);
        if (itemApply != null) {
            // The && short-circuits, so checkPermit is only reached for a logged-in account.
            // Submit is offered only while editing; edit and delete only while not editing.
            itemApply.setVisible(Account.isLogin(account) && account.checkPermit("wyt_survey_edit", canEdit && editing));
        }

        // 编辑按钮
        MenuItem itemEdit = menu.findItem(R.id.id_edit);
        if (itemEdit != null) {
            itemEdit.setVisible(Account.isLogin(account) && account.checkPermit("wyt_survey_edit", canEdit && !editing));
        }

        // 删除按钮
        MenuItem itemDelete = menu.findItem(R.id.id_delete);
        if (itemDelete != null) {
            itemDelete.setVisible(Account.isLogin(account) && account.checkPermit("wyt_survey_delete", canEdit && !editing));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onMainRockMassResult(MainRockMassDTO mainRockMass) {

    }

    /**
     * Both cancel handlers only close the dialog; the form and the flags stay as they were.
     */
    private void onApplyCancelClick(View view) {
        dismissDialog();
    }

    private void onDeleteCancelClick(View view) {
        dismissDialog();
    }

    /**
     * 调查类型列表项的绑定器，点击后打开对应的编辑界面
     */
    private class MainRockMassFormHolder extends ItemViewBinder<WytSurveyType, MainRockMassFormHolder.SurveyTypeViewHolder> {

        Context context; // 上下文
        public MainRockMassFormHolder(Context context) {
            this.context = context;
        }
        @NonNull
        @Override
        protected SurveyTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
            View inflate = layoutInflater.inflate(R.layout.layout_wyt_survey_type, viewGroup, false);
            return new SurveyTypeViewHolder(inflate);
        }

        /**
         * Each DTO type has its own request code, from 34817 to 34825, and none repeats. Note that
         * debris flow uses 34823 and land slide uses 34822. A data object of any other type, or
         * null, opens nothing.
         */
        private void openRelatedEditor(Object data, boolean canEdit, boolean editing) {
            // 根据 data 的类型打开相应的编辑页面
            if (data instanceof PotentialSoilDTO) {
                PotentialSoilDTO potentialSoilDTO = (PotentialSoilDTO) data;
                // 打开编辑页面的逻辑
                WytPotentialSoilActivity.start(MainRockMassEditorActivity.this, potentialSoilDTO, canEdit, editing, 34817);
            } else if (data instanceof RockMassDTO) {
                RockMassDTO rockMassDTO = (RockMassDTO) data;
                // 打开编辑页面的逻辑
                WytRockMassActivity.start(MainRockMassEditorActivity.this, rockMassDTO, canEdit, editing, 34818);
            }else if (data instanceof LonRockDTO) {
                LonRockDTO lonRockDTO = (LonRockDTO) data;
                // 打开编辑页面的逻辑
                WytLonRockActivity.start(MainRockMassEditorActivity.this, lonRockDTO, canEdit, editing, 34819);
            }else if (data instanceof PotentialLandslidesDTO) {
                PotentialLandslidesDTO landSlidesDTO = (PotentialLandslidesDTO) data;
                // 打开编辑页面的逻辑
                WytPotentialLandslidesActivity.start(MainRockMassEditorActivity.this, landSlidesDTO, canEdit, editing, 34820);
            }else if (data instanceof DzCollapseDTO) {
                DzCollapseDTO collapseDTO = (DzCollapseDTO) data;
                // 打开编辑页面的逻辑
                DzCollapseActivity.start(MainRockMassEditorActivity.this, collapseDTO, canEdit, editing, 34821);
            }else if (data instanceof DzDebrisFlowDTO) {
                DzDebrisFlowDTO debrisFlowDTO = (DzDebrisFlowDTO) data;
                // 打开编辑页面的逻辑
                DzDebrisFlowActivity.start(MainRockMassEditorActivity.this, debrisFlowDTO, canEdit, editing, 34823);
            }else if (data instanceof DzLandSlideDTO) {
                DzLandSlideDTO landSlideDTO = (DzLandSlideDTO) data;
                // 打开编辑页面的逻辑
                DzLandSlideActivity.start(MainRockMassEditorActivity.this, landSlideDTO, canEdit, editing, 34822);
            }else if (data instanceof DzLandSubsidenceDTO) {
                DzLandSubsidenceDTO landSubsidenceDTO = (DzLandSubsidenceDTO) data;
                // 打开编辑页面的逻辑
                DzLandSubsidenceActivity.start(MainRockMassEditorActivity.this, landSubsidenceDTO, canEdit, editing, 34824);
            }else if (data instanceof DzSurfaceCollapseDTO) {
                DzSurfaceCollapseDTO surfaceCollapseDTO = (DzSurfaceCollapseDTO) data;
                // 打开编辑页面的逻辑
                DzSurfaceCollapseActivity.start(MainRockMassEditorActivity.this, surfaceCollapseDTO, canEdit, editing, 34825);
            }
        }


        class SurveyTypeViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            /**
             * 表格类型名称
             */
            private FormOptionField typeField;
            /**
             * 编辑、查看按钮
             */
            private TextView actionButton;
            public SurveyTypeViewHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                // 初始化视图引用
                bindViews(itemView);
            }
            private void bindViews(View rootView) {
                typeField = rootView.findViewById(R.id.typeSurvey);
                actionButton = rootView.findViewById(R.id.btnAction);
            }

            public void bindTitle(WytSurveyType wytSurveyType) {
                // 绑定表格类型名称
                if (wytSurveyType != null && wytSurveyType.getData() != null) {
                    Object data = wytSurveyType.getData();
                    if (data instanceof PotentialSoilDTO) {
                        Integer sortNo = ((PotentialSoilDTO) data).getSortNo();
                        typeField.setText("潜在土质崩塌" + (sortNo != null ? " " + sortNo : ""));
                    } else if (data instanceof RockMassDTO) {
                        Integer sortNo = ((RockMassDTO) data).getSortNo();
                        typeField.setText("潜在岩质崩塌" + (sortNo != null ? " " + sortNo : ""));
                    } else if (data instanceof LonRockDTO) {
                        Integer sortNo = ((LonRockDTO) data).getSortNo();
                        typeField.setText("孤石" + (sortNo != null ? " " + sortNo : ""));
                    } else if (data instanceof PotentialLandslidesDTO) {
                        Integer sortNo = ((PotentialLandslidesDTO) data).getSortNo();
                        typeField.setText("潜在滑坡" + (sortNo != null ? " " + sortNo : ""));
                    } else if (data instanceof DzCollapseDTO) {
                        Integer sortNo = ((DzCollapseDTO) data).getSortNo();
                        typeField.setText("崩塌" + (sortNo != null ? " " + sortNo : ""));
                    } else if (data instanceof DzDebrisFlowDTO) {
                        Integer sortNo = ((DzDebrisFlowDTO) data).getSortNo();
                        typeField.setText("泥石流" + (sortNo != null ? " " + sortNo : ""));
                    } else if (data instanceof DzLandSlideDTO) {
                        Integer sortNo = ((DzLandSlideDTO) data).getSortNo();
                        typeField.setText("滑坡" + (sortNo != null ? " " + sortNo : ""));
                    } else if (data instanceof DzLandSubsidenceDTO) {
                        Integer sortNo = ((DzLandSubsidenceDTO) data).getSortNo();
                        typeField.setText("地面沉降" + (sortNo != null ? " " + sortNo : ""));
                    } else if (data instanceof DzSurfaceCollapseDTO) {
                        Integer sortNo = ((DzSurfaceCollapseDTO) data).getSortNo();
                        typeField.setText("地面塌陷" + (sortNo != null ? " " + sortNo : ""));
                    }
                }
            }

            public void bindActionState(WytSurveyType wytSurveyType) {
                // 绑定编辑、查看按钮状态
                if (wytSurveyType != null && wytSurveyType.getData() != null) {
                    // 设置按钮可见性或状态
                    typeField.setEditable(editing);
                    if (editing) {
                        actionButton.setText("编辑");
                        actionButton.setVisibility(View.GONE);
                    } else {
                        actionButton.setText("查看");
                        actionButton.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

        private void onOptionClick(WytSurveyType item, View view) {
            Object data = item.getData();
            // This opens the editor in view mode but passes on canEdit, so the child screen can
            // still switch itself to editing.
            openRelatedEditor(data, canEdit, false);
        }

        private void onItemClick(WytSurveyType item, View view) {
            Object data = item.getData();
            // The view button always opens the child read-only, whatever canEdit is here.
            openRelatedEditor(data, false, false);
        }

        @Override
        protected void onBindViewHolder(@NonNull SurveyTypeViewHolder holder,
                @NonNull WytSurveyType item) {
            // 绑定表格类型名称和操作按钮状态
            holder.typeField.setOnOptionClick(view -> onOptionClick(item, view));
            holder.bindTitle(item);
            holder.bindActionState(item);
            holder.actionButton.setOnClickListener(view -> onItemClick(item, view));
        }
    }

}
