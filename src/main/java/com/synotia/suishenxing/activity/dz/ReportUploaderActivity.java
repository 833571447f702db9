/*
 * Lets the user fill in and save a daily report of six count fields and a date, with a read-only
 * remark. On creation it binds an empty form, then once the main thread goes idle asks the
 * presenter to load the existing report, which arrives through showDailyReport in editable mode.
 * Each count field's text listener writes straight into the form object currently held, and the
 * save menu item validates that object before passing it to the presenter. A saved result comes
 * back through showSaveResult, which rebinds it and switches to read-only, leaving an edit item
 * that turns editing back on.
 */
package com.synotia.suishenxing.activity.dz;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.DailyReportForm;
import com.synotia.suishenxing.mvp.presenter.DailyReportPresenter;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import java.util.List;

import app.view.RxContract;

import app.contract.DailyReportContract;

/**
 * 日报填写
 */
public class ReportUploaderActivity extends BaseActivity implements DailyReportContract.DailyReportView {

    private FormOptionField curDateField;
    private FormOptionField orgNameField;
    private FormInputField updateTimeField;
    private FormInputField otherRideNumField;
    private FormInputField otherPersonNumField;
    private FormInputField msgNumField;
    private FormInputField watchmanNumField;
    private FormInputField warningNumField;
    private FormInputField riskAversionNumField;
    private TextView descView;
    /**
     * Built from the application context rather than from this activity.
     */
    private DailyReportPresenter presenter;
    /**
     * Current form; bindForm replaces it with each loaded or saved object, so the text listeners
     * always write into the latest one.
     */
    DailyReportForm form;
    /**
     * Decides which fields accept input and whether the save or the edit menu item shows; starts
     * true.
     */
    private boolean editable = true;

    public static void start(Context context) {
        Intent starter = new Intent(context, ReportUploaderActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        presenter = new DailyReportPresenter(getApplicationContext());
        presenters.add(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_uploader);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initView();
        
        // A blank form is bound first so the text listeners have a non-null object to write into
        // before the load finishes.
        form = new DailyReportForm();
        bindForm(form);
        updateViewState();

        // Returning false removes the idle handler after its first run, so the report is loaded
        // once, after the main thread's pending work is done.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                presenter.loadDailyReport();
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_apply, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == android.R.id.home) {
                finish();
                return true;
            } else if (item.getItemId() == R.id.id_apply) { // 保存
                if (form != null) {
                    // valid() pairs a pass flag with a message; on failure the message is shown as
                    // a toast and nothing is sent.
                    Pair<Boolean, String> valid = form.valid();
                    if (valid.first) {
                        presenter.saveDailyReport(form);
                    } else {
                        showToast(valid.second);
                    }
                }
                return true;
            } else if (item.getItemId() == R.id.id_edit) { // 编辑
                // Switching to edit re-enables the inputs and rebuilds the menu so save replaces
                // edit.
                editable = true;
                updateViewState();
                invalidateOptionsMenu();
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Save and edit are mutually exclusive: save shows while editable, edit while read-only.
        MenuItem apply = menu.findItem(R.id.id_apply);
        if (apply != null) {
            apply.setVisible(editable);
        }
        MenuItem edit = menu.findItem(R.id.id_edit);
        if(edit!=null) {
            edit.setVisible(!editable);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void initView() {
        curDateField = findViewById(R.id.curDate); // 日期
        orgNameField = findViewById(R.id.orgName); // 单位
        updateTimeField = findViewById(R.id.updateTime); // 更新时间
        otherRideNumField = findViewById(R.id.otherRideNum);
        // Each count field pushes every text change into the form through its own handler.
        otherRideNumField.setOnTextChangedListener(this::onOtherRideNumChanged);
        otherPersonNumField = findViewById(R.id.otherPersonNum);
        otherPersonNumField.setOnTextChangedListener(this::onOtherPersonNumChanged);
        msgNumField = findViewById(R.id.msgNum);
        msgNumField.setOnTextChangedListener(this::onMsgNumChanged);
        watchmanNumField = findViewById(R.id.watchmanNum);
        watchmanNumField.setOnTextChangedListener(this::onWatchmanNumChanged);
        warningNumField = findViewById(R.id.warningNum);
        warningNumField.setOnTextChangedListener(this::onWarningNumChanged);
        riskAversionNumField = findViewById(R.id.riskAversionNum);
        riskAversionNumField.setOnTextChangedListener(this::onRiskAversionNumChanged);

        // remark
        descView = findViewById(R.id.desc);
        descView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = ((TextView) v).getText().toString();
                // An empty remark is not copied; otherwise it goes to the clipboard with a toast.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setText(text);
                showToast("复制成功了");
            }
        });
    }

    private void updateViewState() {
        // Org name stays disabled and is shown only in read-only mode; the update time field is
        // never editable or visible.
        orgNameField.setViewEnable(false); // 单位
        orgNameField.setVisibility(editable?View.GONE:View.VISIBLE);
        otherRideNumField.setViewEnable(editable);
        otherPersonNumField.setViewEnable(editable);
        msgNumField.setViewEnable(editable);
        watchmanNumField.setViewEnable(editable);
        warningNumField.setViewEnable(editable);
        riskAversionNumField.setViewEnable(editable);
        curDateField.setViewEnable(editable); // 日期
        updateTimeField.setViewEnable(false); // 更新时间
        updateTimeField.setVisibility(View.GONE);
        // Every caller runs this after bindForm, so the remark is shown only when it has text.
        descView.setVisibility(TextUtils.isEmpty(descView.getText()) ? View.GONE : View.VISIBLE);
    }

    private void bindForm(DailyReportForm data) {
        // A null form leaves the current form and field values unchanged.
        if (data == null) {
            return;
        }
        form = data;
        orgNameField.setText(TextUtils.isEmpty(form.getOrgName())?"":form.getOrgName()); // 单位
        // Missing counts show as "0", and missing date or org name as blank.
        otherRideNumField.setText(TextUtils.isEmpty(form.getOtherRideNum())?"0":form.getOtherRideNum());
        otherPersonNumField.setText(TextUtils.isEmpty(form.getOtherPersonNum())?"0":form.getOtherPersonNum());
        msgNumField.setText(TextUtils.isEmpty(form.getMsgNum())?"0":form.getMsgNum());
        watchmanNumField.setText(TextUtils.isEmpty(form.getWatchmanNum())?"0":form.getWatchmanNum());
        warningNumField.setText(TextUtils.isEmpty(form.getWarningNum())?"0":form.getWarningNum());
        riskAversionNumField.setText(TextUtils.isEmpty(form.getRiskAversionNum())?"0":form.getRiskAversionNum());
        curDateField.setText(TextUtils.isEmpty(form.getCurDate())?"":form.getCurDate()); // 日期
        // 更新时间
        String tm = TextUtils.isEmpty(form.getLastUpdateTime()) ? form.getCreateTime() : form.getLastUpdateTime();
        // Shows the last update time, falling back to the creation time when none is set.
        updateTimeField.setText(tm);
        // remark
        if (TextUtils.isEmpty(form.getRemark())) {
            // An empty remark clears any text left from a previously bound form and hides the
            // view.
            descView.setText("");
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(form.getRemark());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void showDailyReport(DailyReportForm report) {
        // A loaded report always opens editable, even after a save made the screen read-only; a
        // null report still resets the mode and menu.
        editable = true;
        bindForm(report);
        updateViewState();
        invalidateOptionsMenu();
    }

    @Override
    public void showSaveResult(DailyReportForm result) {
        // Rebinds to the returned copy before locking the fields, then rebuilds the menu so the
        // edit item shows.
        bindForm(result);
        editable = false;
        updateViewState();
        invalidateOptionsMenu();
    }

    private void onWarningNumChanged(View view, String newValue) {
        // Handlers store the raw text, an empty string included, without checking it; form.valid()
        // runs only at save.
        form.setWarningNum(newValue);
    }

    private void onRiskAversionNumChanged(View view, String newValue) {
        form.setRiskAversionNum(newValue);
    }

    private void onOtherRideNumChanged(View view, String newValue) {
        form.setOtherRideNum(newValue);
    }

    private void onOtherPersonNumChanged(View view, String newValue) {
        form.setOtherPersonNum(newValue);
    }

    private void onMsgNumChanged(View view, String newValue) {
        form.setMsgNum(newValue);
    }

    private void onWatchmanNumChanged(View view, String newValue) {
        form.setWatchmanNum(newValue);
    }
}
