package com.synotia.suishenxing.activity.earthquake;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.amap.api.maps.model.LatLng;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.contract.MainRockMassEditContract;

import me.drakeet.multitype.ItemViewBinder;

public class MainEarthQuakeEditorActivity extends BaseActivity  implements MainRockMassEditContract.View2  {

    /**
     * This is one of the 34817 to 34825 codes used in showSurveyDetail. A new code must not
     * collide with any of them.
     */
    private static final int REQUEST_CODE_LAND_SLIDE = 34822;

    protected boolean dataLoaded = false;
    protected boolean canEdit;
    protected boolean editing;

    private RecyclerView recyclerView;
    private ImagePickHelper imagePickHelper;
    private SharedPreferences preferences;
    private com.google.gson.Gson gson;
    private MainRockMassDTO rockMassDto;
    /**
     * Double-brace initialisation creates an anonymous ArrayList subclass. Unlike the
     * Arrays.asList lists below, this list can grow.
     */
    private static final List<String> photoSources = new ArrayList<String>() {
        {
            add("拍照");
            add("相册");

        }

    };
    private static final List<String> landformTypes = Arrays.asList(
            "中低山", "丘陵", "台地", "剥蚀残丘",
            "三角洲平原", "其他"
    );
    private static final List<String> SURVEY_ZONES = Arrays.asList(
            "重点调查区", "次重点调查区", "一般调查区"
    );


    private static final List<String> treatmentStates = Arrays.asList(
            "无", "已治理", "正在治理", "坡脚", "坡面", "其他"
    );



    /**
     * 岩土质
     */
    private static final List<String> ROCK_TYPES = Arrays.asList(
            "岩质", "土质", "岩土质", "孤石"
    );

    /**
     * 坡型
     */
    private static final List<String> slopeShapes = Arrays.asList(
            "凸", "凹", "直", "阶"
    );

    /**
     * 植被覆盖
     */
    private static final List<String> VEGETATION_COVER = Arrays.asList(
            "裸露", "植被稀少", "植被较稀疏", "植被较茂盛", "植被茂盛"
    );


    /**
     * 土体类别
     */
    private static final List<String> soilTypes = Arrays.asList(
           "砂质粘性土", "砾质粘性土", "粉质粘土", "填土"
    );


    /**
     * 状态
     */
    private static final List<String> ROCK_HARDNESS = Arrays.asList(
           "坚硬", "硬塑", "可塑","密实", "中密", "稍密","松散"
    );

    /**
     * 岩性
     */
    private static final List<String> rockLithologies = Arrays.asList(
            "花岗岩", "砂岩", "泥岩","灰岩", "片麻岩", "其他"
    );


    /**
     * 诱发因素
     */
    private static final List<String> triggerFactors = Arrays.asList(
            "降雨", "地表水","人工", "其他"
    );

    /**
     * 泉出露类型
     */
    private static final List<String> springTypes = Arrays.asList(
            "上升泉", "下降泉","溢水点", "无"
    );

    /**
     * 规模
     */
    private static final List<String> SCALE_LEVELS = Arrays.asList(
            "大", "中等", "小"
    );

    /**
     * 点类型
     */
    private static final List<String> POINT_TYPES = Arrays.asList(
            "隐患点", "孕灾点", "一般调查点"
    );

    /**
     * 通用选择
     */
    private static final List<String> yesNoOptions = Arrays.asList("是", "否");

    /**
     * 稳定程度
     */
    private static final List<String> slopeStabilityLevels = Arrays.asList(
            "稳定", "较稳定", "不稳定"
    );

    /**
     * 挡墙类型
     */
    private static final List<String> retainingWallTypes = Arrays.asList(
            "无挡土墙", "浆砌砖挡土墙",
            "浆砌块石挡土墙",
            "混凝土挡土墙"
    );

    /**
     * 结构类型
     */
    private static final List<String> SUPPORT_STRUCTURE_TYPES = Arrays.asList(
            "木质结构",  "砖木结构",
            "砖混结构",
            "框架结构",  "钢架结构"
    );

    /**
     * 稳定程度
     */
    private static final List<String> STABILITY_LEVELS_MAIN = Arrays.asList(
            "稳定",  "较稳定",
            "不稳定"

    );

    /**
     * 稳定程度
     */
    private static final List<String> STABILITY_LEVELS_SECONDARY = Arrays.asList(
            "稳定",  "较稳定",
            "不稳定"

    );


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().Y(true);
        // By default the form is editable but not in edit mode, so a plain open shows it read-only
        // with the edit item offered rather than submit.
        canEdit = getIntent().getBooleanExtra("KEY_CANEDIT", true);
        editing = getIntent().getBooleanExtra("KEY_EDITING", false);

        // dataLoaded is set before any form is read, so it is true even when the empty fallback
        // form is used.
        dataLoaded = true;
        setContentView(R.layout.activity_list);
        preferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        gson = new com.google.gson.Gson();
        this.imagePickHelper = new ImagePickHelper(this);
        // 加载类型
        String loadType = getIntent().getStringExtra("loadType");

        // 表单对象
        MainRockMassDTO value = null;
        // The load type picks the form source. "loadWeb" reads KEY_FORM and keeps the edit flags
        // from the intent. "openForCache" reads the cached copy. "newTable" builds a blank form.
        // Any other or missing type leaves value null, so the empty form below is used.
        if ("loadWeb".equals(loadType)) {
            // 从 Intent 获取表单
            value = (MainRockMassDTO) getIntent().getSerializableExtra("KEY_FORM");
        } else if ("openForCache".equals(loadType)) {
            // 从缓存中获取表单
            value = (MainRockMassDTO) getIntent().getSerializableExtra("MainEarthQuakeEditorActivity.KEY_FORM_TMP");
            // A form reopened from cache is always editable and opens straight into edit mode,
            // whatever the intent flags said.
            canEdit = true;
            editing = true;
        } else if ("newTable".equals(loadType)) {
            // 新建表单
            value = new MainRockMassDTO();
            // A new form is pre-filled from LocationFormatter.current. The raw latitude and
            // longitude go through CoordinateUtils.convertToLatLng first, so the converted pair is
            // stored, not the raw reading. Province, city, region, street and geo location are
            // copied as they are.
            LatLng latLng2 = CoordinateUtils.convertToLatLng(LocationFormatter.current.getLatitude(), LocationFormatter.current.getLongitude());
            value.setLatitude(latLng2.latitude);
            value.setLongitude(latLng2.longitude);
            value.setProvince(LocationFormatter.current.getProvince());
            value.setCity(LocationFormatter.current.getCity());
            value.setRegion(LocationFormatter.current.getRegion());
            value.setStreet(LocationFormatter.current.getStreet());
            value.setGeoLocation(LocationFormatter.current.getGeoLocation());
            canEdit = true;
            editing = true;
        }
        // Guarantees a non-null form for setRockMassDto, also when the extra is absent, holds
        // null, or the load type is unknown.
        if (value == null) {
            value = new MainRockMassDTO();
        }


        initView();
        setRockMassDto(value);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_apply, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Submit is checked with canEdit && editing, while edit and delete are checked with
        // canEdit && !editing, so submit never shares a state with edit or delete. All three also
        // need a logged-in account.
        MenuItem applyItem2 = menu.findItem(R.id.id_apply);
        Account account = Account.loadDefault(this);
        if (applyItem2 != null) {
            applyItem2.setVisible(Account.isLogin(account) && account.checkPermit("dzdc_survey_edit", canEdit && editing));
        }
        MenuItem editItem2 = menu.findItem(R.id.id_edit);
        if (editItem2 != null) {
            editItem2.setVisible(Account.isLogin(account) && account.checkPermit("dzdc_survey_edit", canEdit && !editing));
        }
        MenuItem delItem2 = menu.findItem(R.id.id_delete);
        if (delItem2 != null) {
            delItem2.setVisible(Account.isLogin(account) && account.checkPermit("dzdc_survey_delete", canEdit && !editing));
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onMainRockMassResult(MainRockMassDTO ret) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.id_apply:
                // Submit and delete go through a confirmation dialog, and only when the form may
                // be edited. Otherwise the item is still consumed but nothing happens.
                if (canEdit) {
                    showConfirmDialog(true, "提交提示", "请谨慎进行数据提交，是否继续？", "提交", "取消",
                            v -> submitForm(v),
                            v -> onApplyCancelClick(v)
                    );
                }
                return true;
            case R.id.id_delete:
                if (canEdit) {
                    showConfirmDialog(true, "删除提示", "请谨慎进行数据删除，是否继续？", "删除", "取消",
                            v -> deleteForm(v),
                            v -> onDeleteCancelClick(v)
                    );
                }
                return true;
            case R.id.id_edit:
                // 打开编辑模式
                if (canEdit) {
                    // Only the flag changes here. Rows pick it up in bindEditState when
                    // refreshItems rebinds them.
                    editing = true;
                    refreshItems();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    private void onApplyCancelClick(View view) {
       dismissDialog();
    }

    private void onDeleteCancelClick(View view) {
        dismissDialog();
    }

    /**
     * Binds WytSurveyType rows. A row's data is one of the survey DTO types matched in
     * showSurveyDetail and bindTitle.
     */
    private class DetailViewHolder extends ItemViewBinder<WytSurveyType, DetailViewHolder.SurveyTypeViewHolder> {
        Context context;

        public DetailViewHolder(Context context) {
            this.context = context;
        }

        @Override
        @NonNull
        /**
         * 创建条目视图
         */
        protected SurveyTypeViewHolder onCreateViewHolder( @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // 将条目的布局转变为相应的视图对象
            View view = inflater.inflate(R.layout.layout_wyt_survey_type, parent, false);
            return new SurveyTypeViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(@NonNull SurveyTypeViewHolder holder, @NonNull WytSurveyType item) {
            // 绑定条目View的操作
            holder.typeView.setOnOptionClick(v -> onEditOptionClick(item, v));
            holder.bindTitle(item);
            holder.bindEditState(item);
            holder.actionButton.setOnClickListener(v -> onItemClick(item, v));


        }

        /**
         * Tapping the field opens the detail screen with this activity's canEdit but isEditing
         * false, so the detail screen starts in view state even when editing is allowed.
         */
        private void onEditOptionClick(WytSurveyType item, View view) {
            // 编辑事项
            showSurveyDetail(item.getData(), canEdit, false);
        }

        /**
         * The action button always opens the detail screen read-only.
         */
        private void onItemClick(WytSurveyType item, View view) {
            // 查看事项
            showSurveyDetail(item.getData(), false, false);
        }

        /**
         * The canEdit parameter shadows the activity field. Each data type opens its own screen
         * with its own request code, 34817 to 34825, so each result can be told apart. Data of any
         * other type, or null, opens nothing.
         */
        private void showSurveyDetail(Object data, boolean canEdit, boolean isEditing) {
            if (data instanceof PotentialSoilDTO) {
                PotentialSoilDTO potentialSoilDTO = (PotentialSoilDTO) data;
                DzdcPotentialSoilActivity.start(MainEarthQuakeEditorActivity.this, potentialSoilDTO, canEdit, isEditing, 34817);
            } else if (data instanceof RockMassDTO) {
                RockMassDTO rockMassDTO = (RockMassDTO) data;
                DzdcRockMassActivity.start(MainEarthQuakeEditorActivity.this, rockMassDTO, canEdit, isEditing, 34818);
            } else if (data instanceof LonRockDTO) {
                LonRockDTO lonRockDTO = (LonRockDTO) data;
                DzdcLonRockActivity.start(MainEarthQuakeEditorActivity.this, lonRockDTO, canEdit, isEditing, 34819);
            } else if (data instanceof PotentialLandslidesDTO) {
                PotentialLandslidesDTO potentialLandslidesDTO = (PotentialLandslidesDTO) data;
                DzdcPotentialLandslidesActivity.start(MainEarthQuakeEditorActivity.this, potentialLandslidesDTO, canEdit, isEditing, 34820);
            } else if (data instanceof DzCollapseDTO) {
                DzCollapseDTO dzCollapseDTO = (DzCollapseDTO) data;
                DzCollapseActivity.start(MainEarthQuakeEditorActivity.this, dzCollapseDTO, canEdit, isEditing, 34821);
            } else if (data instanceof DzDebrisFlowDTO) {
                DzDebrisFlowDTO dzDebrisFlowDTO = (DzDebrisFlowDTO) data;
                DzDebrisFlowActivity.start(MainEarthQuakeEditorActivity.this, dzDebrisFlowDTO, canEdit, isEditing, 34823);
            } else if (data instanceof DzLandSlideDTO) {
                DzLandSlideDTO dzLandSlideDTO = (DzLandSlideDTO) data;
                DzLandSlideActivity.start(MainEarthQuakeEditorActivity.this, dzLandSlideDTO, canEdit, isEditing, REQUEST_CODE_LAND_SLIDE);
            } else if (data instanceof DzLandSubsidenceDTO) {
                DzLandSubsidenceDTO dzLandSubsidenceDTO = (DzLandSubsidenceDTO) data;
                DzLandSubsidenceActivity.start(MainEarthQuakeEditorActivity.this, dzLandSubsidenceDTO, canEdit, isEditing, 34824);
            } else if (data instanceof DzSurfaceCollapseDTO) {
                DzSurfaceCollapseDTO dzSurfaceCollapseDTO = (DzSurfaceCollapseDTO) data;
                DzSurfaceCollapseActivity.start(MainEarthQuakeEditorActivity.this, dzSurfaceCollapseDTO, canEdit, isEditing, 34825);
            }
        }



        class SurveyTypeViewHolder extends RecyclerView.ViewHolder {
            private FormOptionField typeView;
            private TextView actionButton;
            public View itemView;

            public SurveyTypeViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                initViews(itemView);
            }

            private void initViews(View itemView) {
                typeView = itemView.findViewById(R.id.typeSurvey);
                actionButton = itemView.findViewById(R.id.btnAction);
            }

            /**
             * The title is the type label, plus a space and the sort number when one is set. For
             * example, sortNo 3 gives "潜在滑坡 3", and a null sortNo gives just "潜在滑坡". A null item
             * or data returns early and leaves the view's previous text, which a recycled holder
             * may still carry.
             */
            public void bindTitle(WytSurveyType item) {
                if (item == null || item.getData() == null) {
                    return;
                }
                // 动态设置标题
                Object data = item.getData();
                if (data instanceof PotentialSoilDTO) {
                    PotentialSoilDTO soilDto = (PotentialSoilDTO) data;
                    Integer sortNo = soilDto.getSortNo();
                    typeView.setText("潜在土质崩塌" + ((sortNo != null) ? " " + sortNo : ""));
                } else if (data instanceof RockMassDTO) {
                    RockMassDTO rockDto = (RockMassDTO) data;
                    Integer sortNo = rockDto.getSortNo();
                    typeView.setText("潜在岩质崩塌" + ((sortNo != null) ? " " + sortNo : ""));
                } else if (data instanceof LonRockDTO) {
                    LonRockDTO lonDto = (LonRockDTO) data;
                    Integer sortNo = lonDto.getSortNo();
                    typeView.setText("孤石" + ((sortNo != null) ? " " + sortNo : ""));
                } else if (data instanceof PotentialLandslidesDTO) {
                    PotentialLandslidesDTO landslidesDto = (PotentialLandslidesDTO) data;
                    Integer sortNo = landslidesDto.getSortNo();
                    typeView.setText("潜在滑坡" + ((sortNo != null) ? " " + sortNo : ""));
                }
                else if (data instanceof DzCollapseDTO) {
                    DzCollapseDTO collapseDTO = (DzCollapseDTO) data;
                    Integer sortNo = collapseDTO.getSortNo();
                    typeView.setText("崩塌" + ((sortNo != null) ? " " + sortNo : ""));
                }
                else if (data instanceof DzDebrisFlowDTO) {
                    DzDebrisFlowDTO collapseDTO = (DzDebrisFlowDTO) data;
                    Integer sortNo = collapseDTO.getSortNo();
                    typeView.setText("泥石流" + ((sortNo != null) ? " " + sortNo : ""));
                }
                else if (data instanceof DzLandSlideDTO) {
                    DzLandSlideDTO collapseDTO = (DzLandSlideDTO) data;
                    Integer sortNo = collapseDTO.getSortNo();
                    typeView.setText("滑坡" + ((sortNo != null) ? " " + sortNo : ""));
                }
                else if (data instanceof DzLandSubsidenceDTO) {
                    DzLandSubsidenceDTO subsidenceDTO = (DzLandSubsidenceDTO) data;
                    Integer sortNo = subsidenceDTO.getSortNo();
                    typeView.setText("地面沉降" + ((sortNo != null) ? " " + sortNo : ""));
                }
                else if (data instanceof DzSurfaceCollapseDTO) {
                    DzSurfaceCollapseDTO collapseDTO = (DzSurfaceCollapseDTO) data;
                    Integer sortNo = collapseDTO.getSortNo();
                    typeView.setText("地面塌陷" + ((sortNo != null) ? " " + sortNo : ""));
                }
            }

            /**
             * In edit mode the field becomes editable and the action button is hidden. Otherwise
             * the button shows "查看" and opens the read-only view. The same early return on null
             * keeps whatever state a recycled holder had.
             */
            public void bindEditState(WytSurveyType item) {
                if (item == null || item.getData() == null) {
                    return;
                }
                typeView.setEditable(editing);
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
}
