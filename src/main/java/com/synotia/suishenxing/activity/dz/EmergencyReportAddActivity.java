/*
 * Lets a user fill in and submit an emergency report for one branch. onCreate builds the form and
 * asks the presenter for configuration, which comes back through showEmergencyBranches as the
 * branch list and each branch's sheets. A branch must be chosen first: its EmergencyBranch is
 * stored as orgName's tag and keys the sheet lookup for both add buttons. Chosen sheets become
 * SheetResult rows whose counts can be edited, and every change reruns updateSummary, which
 * rewrites sheetDetail. collectReportParams turns the form into a map, or shows every missing
 * field in one toast and returns null.
 */
package com.synotia.suishenxing.activity.dz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.emergency.EmergencyBranch;
import com.synotia.suishenxing.beans.emergency.EmergencySheet;
import com.synotia.suishenxing.beans.emergency.SheetResult;
import com.synotia.suishenxing.mvp.presenter.EmergencyPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.kw.forminput.view.MyRecyclerView;

import app.contract.EmergencyReportContract;
import app.view.RxContract;
import option.OptionSelectListener;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class EmergencyReportAddActivity extends BaseActivity implements EmergencyReportContract.View2 {
    /**
     * Opens the screen with an explicit intent and no extras; everything the form needs comes from
     * the presenter's config call.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, EmergencyReportAddActivity.class);
        context.startActivity(intent);
    }

    /**
     * Assigned in addPresenters; onCreate uses it right after super.onCreate, so it must be set by
     * then.
     */
    private EmergencyPresenter presenter;

    private TextView orgName;
    private FormInputField disasterNum; // 灾害事故数
    private FormInputField dangerousNum;

    private ImageView registerAddButton;
    private ImageView nonRegisterAddButton;

    private MyRecyclerView registerSheetList;
    private MyRecyclerView nonRegisterSheetList;

    /**
     * Both start empty; SheetAdd adds rows, and updateSummary and collectReportParams read the
     * rows back.
     */
    private MultiTypeAdapter registerAdapter = new MultiTypeAdapter();
    private MultiTypeAdapter nonRegisterAdapter = new MultiTypeAdapter();

    private TextView sheetDetail;

    private FormInputField economicLoss; // 经济损失
    private FormInputField dangerousLoss;
    private FormInputField planEvadeMan; // 计划避险，转移总人数
    private FormInputField successEvadeMan;// 成功避险，转移总人数
    private FormInputField sucEvadeManDesc;// 成功避险，转移总人数备注
    private FormInputField casualties; // 人员伤亡数
    private FormInputField casualtiesDesc; // 人员伤亡备注
    private FormInputField watchMan;
    private FormInputField planEmerMan;
    private FormInputField msgNum; // 下发短信数
    private FormInputField rideNum;
    private FormInputField manNum;
    private FormInputField inspectPointNum;// 巡查点总数量
    private FormInputField oneLevelWarn; // 一级警告
    private FormInputField twoLevelWarn; // 二级警告
    private FormInputField threeLevelWarn; // 三级警告
    private FormInputField fourLevelWarn; // 四级警告
    private FormOptionField levelWarn; // 预警等级
    private LinearLayout layoutLevelWarn; // 预警等级
    private FormOptionField isPersonReflux; // 是否有人员返回
    private FormInputField techGroup;
    private FormInputField techGroupMan;

    /**
     * Null until showEmergencyBranches runs, so every picker checks for null before use.
     */
    private List<EmergencyBranch> branches;
    /**
     * Looked up with the branch stored in orgName's tag, which is taken from branches.
     */
    private Map<EmergencyBranch, List<EmergencySheet>> sheetsByBranch;

    /**
     * Puts the field's text into params under key, as an Integer for NUMBER fields or a Double for
     * NUMBERDECIMAL fields, and returns true only when a value was put. A null map, empty text or
     * any other input type returns false and leaves params unchanged, so callers read false as
     * missing. Text that cannot be parsed makes parseInt or parseDouble throw. Example: a NUMBER
     * field holding 12 puts 12 and returns true; the same field left empty returns false.
     */
    private boolean fillNumericField(Map<String, Object> params, FormInputField field, String key) {
        if (params == null) return false;
        if (FormInputField.FormInputType.NUMBER.equals(field.getType())) {
            if (!TextUtils.isEmpty(field.getText())) {
                params.put(key, Integer.parseInt(field.getText()));
                return true;
            }
        } else if (FormInputField.FormInputType.NUMBERDECIMAL.equals(field.getType())) {
            if (!TextUtils.isEmpty(field.getText())) {
                params.put(key, Double.parseDouble(field.getText()));
                return true;
            }
        }

        return false;
    }

    private void initView() {
        orgName = findViewById(R.id.orgName);
        // Shows the branches in a single-choice dialog, then matches the chosen orgId string back
        // to its EmergencyBranch.
        orgName.setOnClickListener(v -> {

            // Config has not arrived, or it held no branches.
            if (branches == null || branches.isEmpty()) {
                showToast("请重新进入页面获取页面配置");
                return;
            }

            List<KeyValue> options = new ArrayList<>();
            // Sorts the activity's own branches list in place by Chinese collation, so the dialog
            // and the matching loop below see the same order.
            Collections.sort(branches, new Comparator<EmergencyBranch>() {
                @Override
                public int compare(EmergencyBranch o1, EmergencyBranch o2) {
                    return Collator.getInstance(Locale.CHINESE).compare(o1.getName(), o2.getName());
                }
            });
            for (int i = 0; i < branches.size(); i++) {
                options.add(new KeyValue(branches.get(i).getOrgId() + "", branches.get(i).getName()));
            }
            DialogUtils.showSingleChoiceDialog(getSupportFragmentManager(), options, null,
                    new DialogUtils.SingleSelectListener<KeyValue>() {
                        @Override
                        public void onSelect(KeyValue item) {
                            orgName.setText(item.value);
                            for (int i = 0; i < branches.size(); i++) {
                                // The option key is orgId turned into a string, so it is compared
                                // as a string here.
                                if (item.key.equals(branches.get(i).getOrgId() + "")) {
                                    // The tag, not the text, is what the add buttons and
                                    // collectReportParams read as the selected branch. Rows
                                    // already in the sheet lists are kept when the branch changes.
                                    orgName.setTag(branches.get(i));
                                    // orgId 18 swaps the single warning-level option for
                                    // layoutLevelWarn. Every other branch shows the option and
                                    // hides the layout; the per-level counts show for all.
                                    if (18 == branches.get(i).getOrgId()) {
                                        levelWarn.setVisibility(View.GONE);
                                        layoutLevelWarn.setVisibility(View.VISIBLE);
                                    } else {
                                        levelWarn.setVisibility(View.VISIBLE);
                                        layoutLevelWarn.setVisibility(View.GONE);
                                    }
                                    break;
                                }
                            }
                        }
                    });
        });
        disasterNum = findViewById(R.id.disasterNum);
        dangerousNum = findViewById(R.id.dangerousNum);
        registerAddButton = findViewById(R.id.btnRegisterSheetAdd);
        nonRegisterAddButton = findViewById(R.id.btnNonRegisterSheetAdd);
        // One listener serves both add buttons and tells them apart by view id.
        SheetAdd sheetAdd = new SheetAdd();
        registerAddButton.setOnClickListener(sheetAdd);
        nonRegisterAddButton.setOnClickListener(sheetAdd);

        registerSheetList = findViewById(R.id.registerSheetList);
        nonRegisterSheetList = findViewById(R.id.nonRegisterSheetList);

        registerSheetList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        nonRegisterSheetList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        registerSheetList.setAdapter(registerAdapter);
        nonRegisterSheetList.setAdapter(nonRegisterAdapter);

        // Each list gets its own binder instance, but both bind SheetResult rows the same way.
        registerAdapter.register(SheetResult.class, new SheetResultBinder());
        nonRegisterAdapter.register(SheetResult.class, new SheetResultBinder());

        sheetDetail = findViewById(R.id.sheetDetail);
        economicLoss = findViewById(R.id.economicLoss); // 经济损失
        dangerousLoss = findViewById(R.id.dangerousLoss);
        casualties = findViewById(R.id.casualties); // 人员伤亡数
        planEvadeMan = findViewById(R.id.planEvadeMan); // 计划避险，转移总人数
        successEvadeMan = findViewById(R.id.successEvadeMan);// 成功避险，转移总人数
        sucEvadeManDesc = findViewById(R.id.sucEvadeManDesc);// 成功避险，转移总人数备注
        casualties = findViewById(R.id.casualties); // 人员伤亡数
        casualtiesDesc = findViewById(R.id.casualtiesDesc); // 人员伤亡备注
        watchMan = findViewById(R.id.watchMan);
        planEmerMan = findViewById(R.id.planEmerMan);
        msgNum = findViewById(R.id.msgNum); // 下发短信数
        rideNum = findViewById(R.id.rideNum);
        manNum = findViewById(R.id.manNum);
        inspectPointNum = findViewById(R.id.inspectPointNum);// 巡查点总数量
        oneLevelWarn = findViewById(R.id.oneLevelWarn); // 一级警告
        twoLevelWarn = findViewById(R.id.twoLevelWarn); // 二级警告
        threeLevelWarn = findViewById(R.id.threeLevelWarn); // 三级警告
        fourLevelWarn = findViewById(R.id.fourLevelWarn); // 四级警告
        isPersonReflux = findViewById(R.id.isPersonReflux); // 是否有人员返回
        List<String> refluxOptions = Arrays.asList("是", "否");
        // The chosen text is read back as it is in collectReportParams, where only the first
        // option counts as true.
        DialogUtils.bindOptionField(getSupportFragmentManager(), isPersonReflux, refluxOptions, EmergencyReportAddActivity::setRefluxOption);
        levelWarn = findViewById(R.id.levelWarn);
        // These labels must match the switch cases in collectReportParams; any other text falls
        // through to the default value of 100.
        DialogUtils.bindOptionField(getSupportFragmentManager(), levelWarn, Arrays.asList("无", "1", "2", "3", "4"), EmergencyReportAddActivity::setLevelOption);
        layoutLevelWarn = findViewById(R.id.layoutLevelWarn);

        techGroup = findViewById(R.id.techGroup);
        techGroupMan = findViewById(R.id.techGroupMan);
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> list) {
        presenter = new EmergencyPresenter(this);
        list.add(presenter);
    }

    @Override
    public void showEmergencyBranches(Pair<List<EmergencyBranch>, Map<EmergencyBranch, List<EmergencySheet>>> pair) {
        // Kept as delivered; the pickers later sort these lists in place.
        this.branches = pair.first;
        this.sheetsByBranch = pair.second;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView needs this layout, and getConfig runs after it so the result lands in fields
        // the click handlers already check.
        setContentView(R.layout.activity_emergency_report_add);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
        presenter.getConfig();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_apply, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
            case R.id.id_apply: {
                presenter.apply();
                break;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Reread each time the menu is prepared, so the apply item follows the current login and
        // the dg_emergency_save permit.
        Account account = Account.loadDefault(this);
        MenuItem applyItem = menu.findItem(R.id.id_apply);
        if (applyItem != null)
            applyItem.setVisible(Account.isLogin(account) && account.checkPermit("dg_emergency_save", true));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void showReportSubmitted() {
        showToast("提交成功");
        finish();
    }

    @Override
    public Map<String, Object> collectReportParams() {
        Map<String, Object> params = new HashMap<>();
        StringBuilder hint = new StringBuilder();

        if (orgName.getTag() == null) {
            hint.append("请选择区局").append('\n');
        } else {
            params.put("orgId", ((EmergencyBranch) orgName.getTag()).getOrgId());
        }

        // updateSummary leaves sheetDetail empty when both lists are empty, so at least one sheet
        // row is needed. The two adapter lists are sent as they are.
        if (TextUtils.isEmpty(sheetDetail.getText())) {
            hint.append("街道详情不能为空").append('\n');
        } else {
            params.put("sheetDetail", sheetDetail.getText().toString());
            List<SheetResult> registerSheets = (List<SheetResult>) registerAdapter.getItems();
            List<SheetResult> nonRegisterSheets = (List<SheetResult>) nonRegisterAdapter.getItems();
            params.put("registerSheetList", registerSheets);
            params.put("nonRegisterSheetList", nonRegisterSheets);
        }

        if (!fillNumericField(params, disasterNum, "disasterNum")) {
            hint.append(disasterNum.getLabel() + "不能为空").append('\n');
        }

        if (!fillNumericField(params, dangerousNum, "dangerousNum")) {
            hint.append(dangerousNum.getLabel() + "不能为空").append('\n');
        }

        if (!fillNumericField(params, economicLoss, "economicLoss")) {
            hint.append(economicLoss.getLabel() + "不能为空").append('\n');
        }

        if (!fillNumericField(params, dangerousLoss, "dangerousLoss")) {
            hint.append(dangerousLoss.getLabel() + "不能为空").append('\n');
        }

        if (!fillNumericField(params, casualties, "casualties")) {
            hint.append(casualties.getLabel() + "不能为空").append('\n');
        }

        if (!fillNumericField(params, planEvadeMan, "planEvadeMan")) {
            hint.append(planEvadeMan.getLabel() + "不能为空").append('\n');
        }
        if (!fillNumericField(params, successEvadeMan, "successEvadeMan")) {
            hint.append(successEvadeMan.getLabel() + "不能为空").append('\n');
        }
        // Remarks are optional: the return value is ignored, so an empty remark just leaves its
        // key out.
        fillNumericField(params, sucEvadeManDesc, "sucEvadeManDesc");
        if (!fillNumericField(params, casualties, "casualties")) {
            hint.append(casualties.getLabel() + "不能为空").append('\n');
        }
        fillNumericField(params, casualtiesDesc, "casualtiesDesc");

        if (!fillNumericField(params, watchMan, "watchMan")) {
            hint.append(watchMan.getLabel() + "不能为空").append('\n');
        }

        if (!fillNumericField(params, planEmerMan, "planEmerMan")) {
            hint.append(planEmerMan.getLabel() + "不能为空").append('\n');
        }
        if (!fillNumericField(params, msgNum, "msgNum")) {
            hint.append(msgNum.getLabel() + "不能为空").append('\n');
        }
        if (!fillNumericField(params, rideNum, "rideNum")) {
            hint.append(rideNum.getLabel() + "不能为空").append('\n');
        }
        if (!fillNumericField(params, techGroup, "techGroup")) {
            hint.append(techGroup.getLabel() + "不能为空").append('\n');
        }
        if (!fillNumericField(params, techGroupMan, "techGroupMan")) {
            hint.append(techGroupMan.getLabel() + "不能为空").append('\n');
        }
        if (!fillNumericField(params, manNum, "manNum")) {
            hint.append(manNum.getLabel() + "不能为空").append('\n');
        }
        if (!fillNumericField(params, inspectPointNum, "inspectPointNum")) {
            hint.append(inspectPointNum.getLabel() + "不能为空").append('\n');
        }
        // Sent as a boolean; any other text, including an empty field, gives false.
        params.put("isPersonReflux", "是".equals(isPersonReflux.getText()));

        // Empty text counts as none. None and any text not listed map to 100, and the four levels
        // map to 1 to 4.
        switch (TextUtils.isEmpty(levelWarn.getText()) ? "无" : levelWarn.getText()){
            case "无":{
                params.put("levelWarn",100);
                break;
            }
            case "1":{
                params.put("levelWarn",1);
                break;
            }
            case "2":{
                params.put("levelWarn",2);
                break;
            }
            case "3":{
                params.put("levelWarn",3);
                break;
            }
            case "4":{
                params.put("levelWarn",4);
                break;
            }
            default: params.put("levelWarn",100);
        }

        // The per-level counts are optional only for orgId 18.
        if (!fillNumericField(params, oneLevelWarn, "oneLevelWarn") && !"18".equals(String.valueOf(params.get("orgId")))) {
            // orgId is compared as a string, so when no branch was chosen it reads as "null" and
            // the counts stay required. fillNumericField runs first, so a filled count is sent
            // even for orgId 18.
            hint.append(oneLevelWarn.getLabel() + "不能为空").append('\n');
        }
        if (!fillNumericField(params, twoLevelWarn, "twoLevelWarn") && !"18".equals(String.valueOf(params.get("orgId")))) {
            hint.append(twoLevelWarn.getLabel() + "不能为空").append('\n');
        }
        if (!fillNumericField(params, threeLevelWarn, "threeLevelWarn") && !"18".equals(String.valueOf(params.get("orgId")))) {
            hint.append(threeLevelWarn.getLabel() + "不能为空").append('\n');
        }
        if (!fillNumericField(params, fourLevelWarn, "fourLevelWarn") && !"18".equals(String.valueOf(params.get("orgId")))) {
            hint.append(fourLevelWarn.getLabel() + "不能为空").append('\n');
        }

        // The toast lists each problem on its own line, and null is returned instead of a partial
        // map.
        if (!TextUtils.isEmpty(hint)) {
            showToast(hint.toString());
            params = null;
        }

        return params;
    }

    /**
     * Rebuilds sheetDetail from both adapters. For each list it adds up num and lists every row as
     * sheet name plus count, joined with the enumeration comma, then writes one sentence for each
     * list that has rows. Example: register rows A with 2 and B with 3 give a total of 5 and the
     * list A2例、B3例.
     */
    void updateSummary() {
        // Unchecked cast; only SheetResult rows are ever put into these adapters.
        List<SheetResult> registerSheets = (List<SheetResult>) registerAdapter.getItems();
        StringBuilder registerSheetString = new StringBuilder();
        int registerNum = 0;
        for (int i = 0; i < registerSheets.size(); i++) {
            registerNum += registerSheets.get(i).getNum();
            registerSheetString.append(registerSheets.get(i).getSheetName() + registerSheets.get(i).getNum() + "例");
            if (i != registerSheets.size() - 1) registerSheetString.append("、");
        }
        List<SheetResult> nonRegisterSheets = (List<SheetResult>) nonRegisterAdapter.getItems();
        StringBuilder nonRegisterSheetString = new StringBuilder();
        int nonRegisterNum = 0;
        for (int i = 0; i < nonRegisterSheets.size(); i++) {
            nonRegisterNum += nonRegisterSheets.get(i).getNum();
            nonRegisterSheetString.append(nonRegisterSheets.get(i).getSheetName() + nonRegisterSheets.get(i).getNum() + "例");
            if (i != nonRegisterSheets.size() - 1) nonRegisterSheetString.append("、");
        }

        // Cleared first so each call replaces the old summary instead of adding to it.
        sheetDetail.setText("");
        if (registerSheets.size() > 0) {
            sheetDetail.append(String.format("%d例是在册隐患点，其中%s。", registerNum, registerSheetString));
        }
        if (nonRegisterSheets.size() > 0) {
            sheetDetail.append(String.format("%d例是非在册隐患点或风险点，其中%s。", nonRegisterNum, nonRegisterSheetString));
        }
    }

    /**
     * Checks config and branch, shows the branch's sheets sorted by Chinese collation, and adds
     * the chosen sheet as a new SheetResult to the list that matches the clicked button.
     */
    private class SheetAdd implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (branches == null || branches.isEmpty() || sheetsByBranch == null) {
                showToast("请重新进入页面获取页面配置");
                return;
            }

            // 须先选区局
            if (orgName.getTag() == null) {
                showToast("请先选择区局");
                // Opens the branch picker right away, so the user can pick a branch and then press
                // add again.
                orgName.performClick();
                return;
            }
            // A branch with no entry in the map gives null, which the next check handles.
            List<EmergencySheet> sheets = sheetsByBranch.get(orgName.getTag());

            if (sheets == null || sheets.isEmpty()) {
                showToast("街道信息为空");
                return;
            }

            List<KeyValue> streets = new ArrayList<>();
            // Sorts the map's own list in place, so index i in the selection loop points to the
            // same sheet the dialog showed.
            Collections.sort(sheets, (o1, o2) -> {
                return Collator.getInstance(Locale.CHINESE).compare(o1.getExtName(), o2.getExtName());
            });
            for (int i = 0; i < sheets.size(); i++) {
                streets.add(new KeyValue(sheets.get(i).getMapid() + "", sheets.get(i).getExtName()));
            }

            // No choice is preselected here; the chosen key is matched against sheets to find the
            // sheet it came from.
            DialogUtils.showSingleChoiceDialog(getSupportFragmentManager(), streets, null, selected -> {
                for (int i = 0; i < sheets.size(); i++) {
                    if (selected.key.equals(sheets.get(i).getMapid())) {
                        if (v.getId() == R.id.btnRegisterSheetAdd) {
                            List<SheetResult> data = (List<SheetResult>) registerAdapter.getItems();
                            // An empty list is replaced by a new ArrayList that this code owns,
                            // and later adds go into that list.
                            if (data == null || data.size() == 0) {
                                List<SheetResult> tmp = new ArrayList<>();
                                tmp.add(new SheetResult(sheets.get(i)));
                                registerAdapter.setItems(tmp);
                                registerAdapter.notifyDataSetChanged();
                            } else {
                                // Otherwise the existing list grows in place and is set back
                                // before a full refresh. The same sheet can be added more than
                                // once.
                                data.add(new SheetResult(sheets.get(i)));
                                registerAdapter.setItems(data);
                                registerAdapter.notifyDataSetChanged();
                            }
                        } else if (v.getId() == R.id.btnNonRegisterSheetAdd) {
                            List<SheetResult> data = (List<SheetResult>) nonRegisterAdapter.getItems();
                            if (data == null || data.size() == 0) {
                                List<SheetResult> tmp = new ArrayList<>();
                                tmp.add(new SheetResult(sheets.get(i)));
                                nonRegisterAdapter.setItems(tmp);
                                nonRegisterAdapter.notifyDataSetChanged();
                            } else {
                                data.add(new SheetResult(sheets.get(i)));
                                nonRegisterAdapter.setItems(data);
                                nonRegisterAdapter.notifyDataSetChanged();
                            }
                        }
                        // Runs only after a sheet was matched and added.
                        updateSummary();
                        break;
                    }
                }
            });
        }
    }

    /**
     * Binds one SheetResult row. Tapping the name reopens the sheet picker to change the row's
     * sheet, plus and minus change num by one and stop at zero, and typed edits write back through
     * a watcher. Every change reruns updateSummary.
     */
    private class SheetResultBinder extends ItemViewBinder<SheetResult, SheetResultBinder.ViewHolder> {

        /**
         * Same Chinese-collation order the other pickers use, by display name.
         */
        private static int compareSheets(EmergencySheet s1, EmergencySheet s2) {
            return Collator.getInstance(Locale.CHINESE).compare(s1.getExtName(), s2.getExtName());
        }

        /**
         * Keeps the row's views and its current watcher, so bind can detach the old watcher before
         * rebinding.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            private TextView sheetNameView;
            private EditText numEdit;
            private ImageView minusButton;
            private ImageView addButton;
            private ImageView deleteButton;
            /**
             * Set by the latest bind so the next bind can remove it.
             */
            private TextWatcher numWatcher;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                sheetNameView = itemView.findViewById(R.id.sheetName);
                numEdit = itemView.findViewById(R.id.num);
                minusButton = itemView.findViewById(R.id.btnMinus);
                addButton = itemView.findViewById(R.id.btnAdd);
                deleteButton = itemView.findViewById(R.id.btnDelete);
            }

            /**
             * The watcher writes edits back to the bound SheetResult and refreshes the summary;
             * the previous row's watcher is removed first, so a rebound view writes only into its
             * new row. Cleared text counts as 0, and text that parseInt rejects throws.
             */
            public void bind(SheetResult result) {
                sheetNameView.setText(result.getSheetName());
                numEdit.removeTextChangedListener(numWatcher);
                // The text is set while no watcher is attached, so filling the field does not
                // write back or refresh the summary.
                numEdit.setText(result.getNum() + "");

                numEdit.addTextChangedListener(numWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (TextUtils.isEmpty(s)){
                            result.setNum(0);
                        } else {
                            result.setNum(Integer.parseInt(s.toString()));
                        }

                        updateSummary();
                    }
                });
            }
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SheetResult item) {
            holder.bind(item);

            holder.sheetNameView.setOnClickListener(v -> {
                if (branches == null || branches.isEmpty() || sheetsByBranch == null) {
                    showToast("请重新进入页面获取页面配置");
                    return;
                }

                // 须先选区局
                if (orgName.getTag() == null) {
                    showToast("请先选择区局");
                    return;
                }

                // Uses the branch selected now, which may differ from the one in use when the row
                // was added.
                List<EmergencySheet> sheets = sheetsByBranch.get(orgName.getTag());

                if (sheets == null || sheets.isEmpty()) {
                    showToast("街道信息为空");
                    return;
                }

                List<KeyValue> streets = new ArrayList<>();
                Collections.sort(sheets, SheetResultBinder::compareSheets);
                for (int i = 0; i < sheets.size(); i++) {
                    streets.add(new KeyValue(sheets.get(i).getMapid() + "", sheets.get(i).getExtName()));
                }

                // Passes the row's current sheet id where the add flow passes null.
                DialogUtils.showSingleChoiceDialog(getSupportFragmentManager(), streets, item.getSheetId(), selected -> {
                    for (int i = 0; i < sheets.size(); i++) {
                        if (selected.key.equals(sheets.get(i).getMapid())) {
                            // Only the sheet id and name change and the count stays. The name is
                            // written straight to the view because the adapter is not refreshed.
                            item.setSheetId(sheets.get(i).getMapid());
                            item.setSheetName(sheets.get(i).getExtName());
                            holder.sheetNameView.setText(item.getSheetName());

                            updateSummary();
                            break;
                        }
                    }
                });
            });

            holder.addButton.setOnClickListener(v -> {
                // setText also fires the row's watcher, which parses the same value back into item
                // and runs updateSummary as well.
                item.setNum(item.getNum() + 1);
                holder.numEdit.setText(item.getNum() + "");
                updateSummary();
            });

            holder.minusButton.setOnClickListener(v -> {
                // Counts never go below zero; pressing minus at 0 does nothing.
                if (item.getNum() > 0) {
                    item.setNum(item.getNum() - 1);
                    holder.numEdit.setText(item.getNum() + "");
                    updateSummary();
                }
            });
        }

        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // Inflated without attaching, because the RecyclerView adds the row itself.
            View view = inflater.inflate(R.layout.recycle_item_street, parent, false);
            return new ViewHolder(view);
        }
    }

    /**
     * Shows the chosen level text unchanged; collectReportParams maps that text to a number.
     */
    private static void setLevelOption(OptionSelectListener listener, String value){
        listener.setText(value);
    }

    /**
     * Shows the chosen text unchanged; collectReportParams turns it into a boolean.
     */
    private static void setRefluxOption(OptionSelectListener listener, String value){
        listener.setText(value);
    }
}
