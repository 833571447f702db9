/*
 * Lets the user pick one of seven report categories from a list of setting rows and hands the
 * chosen category back to the calling screen. The shared state is currentType. initView checks the
 * row whose label matches it, onClick moves the check and updates it, and the save button's
 * listener reads it. The label string is sent back under REPORT_TYPE with RESULT_OK and the screen
 * closes. Only that save listener sets a result, so leaving any other way returns nothing from
 * this code.
 */
package cn.rongcloud.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.rongcloud.im.R;
import cn.rongcloud.im.ui.view.SettingItemView;

public class UpdateReportTypeActivity extends TitleBaseActivity implements View.OnClickListener {

    /**
     * Key of the result extra, whose value is the full label text of the chosen row rather than a
     * row number or id.
     */
    public static final String REPORT_TYPE = "REPORT_TYPE";

    private SettingItemView sivReportType1;
    private SettingItemView sivReportType2;
    private SettingItemView sivReportType3;
    private SettingItemView sivReportType4;
    private SettingItemView sivReportType5;
    private SettingItemView sivReportType6;
    private SettingItemView sivReportType7;
    /**
     * The default equals the label tested for the second row, so that row starts checked. Nothing
     * here reads a starting value from the launching intent, so each opening starts from this
     * default.
     */
    private String currentType = "含有或传播暴露、情色、低俗内容";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, because findViewById looks up rows in this
        // content view and would return null without it.
        setContentView(R.layout.activity_update_report_type);
        initView();
        initViewModel();
    }

    private void initView() {
        getTitleBar().setTitle("举报类型");
        // Saving copies whatever label currentType holds at that moment into a new intent, so a
        // screen that is saved without any taps returns the default label.
        getTitleBar().setOnBtnRightClickListener(getString(R.string.seal_gender_save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(REPORT_TYPE, currentType);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        sivReportType1 = findViewById(R.id.siv_report_type_1);
        sivReportType2 = findViewById(R.id.siv_report_type_2);
        sivReportType3 = findViewById(R.id.siv_report_type_3);
        sivReportType4 = findViewById(R.id.siv_report_type_4);
        sivReportType5 = findViewById(R.id.siv_report_type_5);
        sivReportType6 = findViewById(R.id.siv_report_type_6);
        sivReportType7 = findViewById(R.id.siv_report_type_7);
        // All seven rows share this activity as their click listener, and onClick tells them apart
        // by view id.
        sivReportType1.setOnClickListener(this);
        sivReportType2.setOnClickListener(this);
        sivReportType3.setOnClickListener(this);
        sivReportType4.setOnClickListener(this);
        sivReportType5.setOnClickListener(this);
        sivReportType6.setOnClickListener(this);
        sivReportType7.setOnClickListener(this);

        // Each row's right image is shown only when currentType equals that row's exact label.
        // These strings must match the ones assigned in onClick character for character, or no row
        // would appear checked. With the default value, only the second row's image is visible.
        if ("含有非法金钱交易、赌博".equals(currentType)) {
            sivReportType1.setRightImageVisibility(View.VISIBLE);
        } else {
            sivReportType1.setRightImageVisibility(View.GONE);
        }
        if ("含有或传播暴露、情色、低俗内容".equals(currentType)) {
            sivReportType2.setRightImageVisibility(View.VISIBLE);
        } else {
            sivReportType2.setRightImageVisibility(View.GONE);
        }
        if ("含有或传播暴力或其他危险活动".equals(currentType)) {
            sivReportType3.setRightImageVisibility(View.VISIBLE);
        } else {
            sivReportType3.setRightImageVisibility(View.GONE);
        }
        if ("含有或传播恐怖行动，组织暴力运动".equals(currentType)) {
            sivReportType4.setRightImageVisibility(View.VISIBLE);
        } else {
            sivReportType4.setRightImageVisibility(View.GONE);
        }
        if ("含有或传播邪教和封建迷信内容".equals(currentType)) {
            sivReportType5.setRightImageVisibility(View.VISIBLE);
        } else {
            sivReportType5.setRightImageVisibility(View.GONE);
        }
        if ("含有造成人身伤害的内容".equals(currentType)) {
            sivReportType6.setRightImageVisibility(View.VISIBLE);
        } else {
            sivReportType6.setRightImageVisibility(View.GONE);
        }
        if ("含有具有攻击性、惹人厌恶的内容".equals(currentType)) {
            sivReportType7.setRightImageVisibility(View.VISIBLE);
        } else {
            sivReportType7.setRightImageVisibility(View.GONE);
        }
    }

    /**
     * Empty, yet still called from onCreate after initView.
     */
    private void initViewModel() { }

    @Override
    public void onClick(View v) {
        // The id is compared against the seven row ids. A click from any other view falls through
        // every branch and leaves both the images and currentType unchanged.
        int viewId = v.getId();
        // Each branch hides the other six images and shows its own, so exactly one row stays
        // checked, then stores that row's label. For example, tapping the third row from the
        // default state hides the second row's image, shows the third, and sets currentType to the
        // third label, which the save button would return.
        if (viewId == R.id.siv_report_type_1) {
            sivReportType1.setRightImageVisibility(View.VISIBLE);
            sivReportType2.setRightImageVisibility(View.GONE);
            sivReportType3.setRightImageVisibility(View.GONE);
            sivReportType4.setRightImageVisibility(View.GONE);
            sivReportType5.setRightImageVisibility(View.GONE);
            sivReportType6.setRightImageVisibility(View.GONE);
            sivReportType7.setRightImageVisibility(View.GONE);
            // Each label stored here must stay identical to the one compared in initView for the
            // same row, so that the check shown and the value returned always agree.
            currentType = "含有非法金钱交易、赌博";
        } else if (viewId == R.id.siv_report_type_2) {
            sivReportType1.setRightImageVisibility(View.GONE);
            sivReportType2.setRightImageVisibility(View.VISIBLE);
            sivReportType3.setRightImageVisibility(View.GONE);
            sivReportType4.setRightImageVisibility(View.GONE);
            sivReportType5.setRightImageVisibility(View.GONE);
            sivReportType6.setRightImageVisibility(View.GONE);
            sivReportType7.setRightImageVisibility(View.GONE);
            currentType = "含有或传播暴露、情色、低俗内容";
        } else if (viewId == R.id.siv_report_type_3) {
            sivReportType1.setRightImageVisibility(View.GONE);
            sivReportType2.setRightImageVisibility(View.GONE);
            sivReportType3.setRightImageVisibility(View.VISIBLE);
            sivReportType4.setRightImageVisibility(View.GONE);
            sivReportType5.setRightImageVisibility(View.GONE);
            sivReportType6.setRightImageVisibility(View.GONE);
            sivReportType7.setRightImageVisibility(View.GONE);
            currentType = "含有或传播暴力或其他危险活动";
        } else if (viewId == R.id.siv_report_type_4) {
            sivReportType1.setRightImageVisibility(View.GONE);
            sivReportType2.setRightImageVisibility(View.GONE);
            sivReportType3.setRightImageVisibility(View.GONE);
            sivReportType4.setRightImageVisibility(View.VISIBLE);
            sivReportType5.setRightImageVisibility(View.GONE);
            sivReportType6.setRightImageVisibility(View.GONE);
            sivReportType7.setRightImageVisibility(View.GONE);
            currentType = "含有或传播恐怖行动，组织暴力运动";
        } else if (viewId == R.id.siv_report_type_5) {
            sivReportType1.setRightImageVisibility(View.GONE);
            sivReportType2.setRightImageVisibility(View.GONE);
            sivReportType3.setRightImageVisibility(View.GONE);
            sivReportType4.setRightImageVisibility(View.GONE);
            sivReportType5.setRightImageVisibility(View.VISIBLE);
            sivReportType6.setRightImageVisibility(View.GONE);
            sivReportType7.setRightImageVisibility(View.GONE);
            currentType = "含有或传播邪教和封建迷信内容";
        } else if (viewId == R.id.siv_report_type_6) {
            sivReportType1.setRightImageVisibility(View.GONE);
            sivReportType2.setRightImageVisibility(View.GONE);
            sivReportType3.setRightImageVisibility(View.GONE);
            sivReportType4.setRightImageVisibility(View.GONE);
            sivReportType5.setRightImageVisibility(View.GONE);
            sivReportType6.setRightImageVisibility(View.VISIBLE);
            sivReportType7.setRightImageVisibility(View.GONE);
            currentType = "含有造成人身伤害的内容";
        } else if (viewId == R.id.siv_report_type_7) {
            sivReportType1.setRightImageVisibility(View.GONE);
            sivReportType2.setRightImageVisibility(View.GONE);
            sivReportType3.setRightImageVisibility(View.GONE);
            sivReportType4.setRightImageVisibility(View.GONE);
            sivReportType5.setRightImageVisibility(View.GONE);
            sivReportType6.setRightImageVisibility(View.GONE);
            sivReportType7.setRightImageVisibility(View.VISIBLE);
            // The seventh row ends the chain. A new category would need its own row id, a branch
            // here that hides the image on every other row, and a matching check in initView.
            currentType = "含有具有攻击性、惹人厌恶的内容";
        }
    }
}
