/*
 * Lets the user fill in a daily report form and upload it through ReportUploadPresenter. Each
 * count field's text listener copies its raw string into the shared reportForm, and bindForm
 * replaces that form whenever the presenter delivers one. The applyMode flag drives
 * refreshEditState, which enables or hides fields, and onPrepareOptionsMenu, which picks the apply
 * or the edit item, so each mode change calls refreshEditState and then invalidateOptionsMenu.
 * initViews must look up the views before bindForm or refreshEditState touch them. The first
 * report load waits for the main thread to go idle.
 */
package com.synotia.suishenxing.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import androidx.core.util.Pair;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.view.RxContract;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.DailyReportForm;
import com.synotia.suishenxing.conf.ReportConfig;
import com.synotia.suishenxing.mvp.contract.ReportUploadContract;
import com.synotia.suishenxing.mvp.presenter.ReportUploadPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import java.util.List;

public class ReportUploaderActivity extends BaseActivity implements ReportUploadContract.ReportUploadView {
    private ReportUploadPresenter presenter;

    private FormOptionField regionField;
    private FormInputField updateTimeField;
    private FormInputField otherRideNumField;
    private FormInputField otherPersonNumField;
    private FormInputField msgNumField;
    private FormInputField watchmanNumField;
    private FormInputField warningNumField;
    private FormInputField riskAversionNumField;
    private FormOptionField curDateField;
    private TextView descView;

    /**
     * True means the count and date fields are editable and the apply item is shown; false makes
     * the screen read-only and shows the edit item instead.
     */
    private boolean applyMode = true;

    /**
     * Every field listener and the apply action use this form. bindForm swaps in the presenter's
     * form, so edits always land in the most recently bound instance.
     */
    DailyReportForm reportForm;

    public static void open(Context activity) {
        Intent intent = new Intent(activity, ReportUploaderActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        // Built with the application context rather than this activity. It is added to the list so
        // BaseActivity manages it alongside the view.
        this.presenter = new ReportUploadPresenter(getApplicationContext());
        presenters.add(this.presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_uploader);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();

        // An empty form is bound before any data arrives, so the count fields start at "0" and the
        // text fields start blank.
        reportForm = new DailyReportForm();

        bindForm(reportForm);

        refreshEditState();

        // Deferring loadReport until the main queue first runs out of messages lets the screen
        // draw before the request. Returning false unregisters the handler, so the load runs once
        // per onCreate.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                presenter.loadReport();
                return false;
            }
        });
    }

    private void initViews() {
        curDateField = findViewById(R.id.curDate);

        regionField = findViewById(R.id.region);
        regionField.setOnOptionClick(view -> showRegionPicker(view));

        updateTimeField = findViewById(R.id.updateTime);

        otherRideNumField = findViewById(R.id.otherRideNum);
        otherRideNumField.setOnTextChangedListener(s -> onOtherRideNumChanged(s));

        otherPersonNumField = findViewById(R.id.otherPersonNum);
        otherPersonNumField.setOnTextChangedListener(s -> onOtherPersonNumChanged(s));

        msgNumField = findViewById(R.id.msgNum);
        msgNumField.setOnTextChangedListener(s -> onMsgNumChanged(s));

        watchmanNumField = findViewById(R.id.watchmanNum);
        watchmanNumField.setOnTextChangedListener(s -> onWatchmanNumChanged(s));

        warningNumField = findViewById(R.id.warningNum);
        warningNumField.setOnTextChangedListener(s -> onWarningNumChanged(s));

        riskAversionNumField = findViewById(R.id.riskAversionNum);
        riskAversionNumField.setOnTextChangedListener(s -> onRiskAversionNumChanged(s));

        descView = findViewById(R.id.desc);
        descView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String desc = ((TextView)view).getText().toString();
                // Tapping an empty description does nothing; otherwise its text goes to the
                // clipboard and a toast confirms it.
                if(TextUtils.isEmpty(desc)) return ;

                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(desc);
                showToast("复制成功了");
            }
        });
    }

    private void showRegionPicker(View view) {
        String value = regionField.getText();

        // subList(1, size) offers every configured region except the first entry, and the field's
        // current text is passed as the preselected value.
        DialogUtils.showOptionPicker(getSupportFragmentManager(), ReportConfig.REGIONS.subList(1, ReportConfig.REGIONS.size()), value,
                s -> onRegionPicked(s));
    }

    /**
     * Updates both the visible field and the form, so a later upload carries the chosen region.
     */
    private void onRegionPicked(String s) {
        regionField.setText(s);
        reportForm.setRegion(s);
    }

    /**
     * Count handlers store the raw text without parsing it; checking happens only in vaild() when
     * apply is pressed.
     */
    private void onOtherRideNumChanged(String s) {
        reportForm.setOtherRideNum(s);
    }

    private void onOtherPersonNumChanged(String s) {
        reportForm.setOtherPersonNum(s);
    }

    private void onMsgNumChanged(String s) {
        reportForm.setMsgNum(s);
    }

    private void onWatchmanNumChanged(String s) {
        reportForm.setWatchmanNum(s);
    }

    private void onWarningNumChanged(String s) {
        reportForm.setWarningNum(s);
    }

    private void onRiskAversionNumChanged(String s) {
        reportForm.setRiskAversionNum(s);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_apply, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The apply item shows only in apply mode and the edit item only outside it. The null
        // checks skip any item the menu lacks.
        MenuItem applyMenu = menu.findItem(R.id.id_apply);
        if(applyMenu != null) {
            applyMenu.setVisible(applyMode);
        }

        MenuItem editMenu = menu.findItem(R.id.id_edit);
        if(editMenu != null) {
            editMenu.setVisible(!applyMode);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            final int id = item.getItemId();

            if (id == android.R.id.home) {
                finish();
                return true;
            } else if(id == R.id.id_apply) {
                // vaild() returns a pair. When first is true the whole form is uploaded; otherwise
                // second is shown as a toast and nothing is sent.
                if(reportForm != null) {
                    Pair<Boolean,String> vaild = reportForm.vaild();
                    if(vaild.first) {
                        presenter.uploadReport(reportForm);
                    } else {
                        showToast(vaild.second);
                    }
                }

                return true;
            } else if(id == R.id.id_edit) {
                // Edit returns to apply mode, which re-enables the fields and swaps the menu item
                // back.
                applyMode = true;
                refreshEditState();
                invalidateOptionsMenu();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void bindForm(DailyReportForm form) {
        // A null form leaves the current form and the fields unchanged.
        if(form == null) return ;

        this.reportForm = form;

        // Empty count values display as "0", while region, date and update time display as empty
        // text.
        regionField.setText(TextUtils.isEmpty(this.reportForm.getRegion()) ? "" : this.reportForm.getRegion());
        otherRideNumField.setText(TextUtils.isEmpty(this.reportForm.getOtherRideNum()) ? "0" : this.reportForm.getOtherRideNum());
        otherPersonNumField.setText(TextUtils.isEmpty(this.reportForm.getOtherPersonNum()) ? "0" : this.reportForm.getOtherPersonNum());

        msgNumField.setText(TextUtils.isEmpty(this.reportForm.getMsgNum()) ? "0" : this.reportForm.getMsgNum());
        watchmanNumField.setText(TextUtils.isEmpty(this.reportForm.getWatchmanNum()) ? "0" : this.reportForm.getWatchmanNum());
        warningNumField.setText(TextUtils.isEmpty(this.reportForm.getWarningNum()) ? "0" : this.reportForm.getWarningNum());
        riskAversionNumField.setText(TextUtils.isEmpty(this.reportForm.getRiskAversionNum()) ? "0" : this.reportForm.getRiskAversionNum());
        curDateField.setText(TextUtils.isEmpty(this.reportForm.getCurDate()) ? "" : this.reportForm.getCurDate());
        updateTimeField.setText(TextUtils.isEmpty(this.reportForm.getUpdateTime()) ? "" : this.reportForm.getUpdateTime());

        // An empty description is cleared and hidden so that text from an earlier form does not
        // stay on screen.
        if(TextUtils.isEmpty(this.reportForm.getDesc())){
            descView.setText("");
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(this.reportForm.getDesc());
        }
    }

    private void refreshEditState() {
        // Region is never editable and is shown only in read-only mode. Update time is always
        // disabled and hidden. The count and date fields follow applyMode.
        regionField.setViewEnable(false);
        regionField.setVisibility(applyMode ? View.GONE : View.VISIBLE);

        otherRideNumField.setViewEnable(applyMode);
        otherPersonNumField.setViewEnable(applyMode);
        msgNumField.setViewEnable(applyMode);
        watchmanNumField.setViewEnable(applyMode);
        warningNumField.setViewEnable(applyMode);
        riskAversionNumField.setViewEnable(applyMode);
        curDateField.setViewEnable(applyMode);

        updateTimeField.setViewEnable(false);
        updateTimeField.setVisibility(View.GONE);

        // Visibility comes from the current text, so calling this after bindForm keeps the
        // description in step with the bound form.
        descView.setVisibility(TextUtils.isEmpty(descView.getText()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showReportAfterEdit(DailyReportForm form) {
        // Binds the returned form, then switches to read-only and rebuilds the menu so the edit
        // item replaces apply.
        bindForm(form);
        this.applyMode = false;
        refreshEditState();
        invalidateOptionsMenu();
    }

    @Override
    public void showReport(DailyReportForm form) {
        // applyMode is set before binding, so the refresh that follows leaves the loaded form
        // editable with the apply item shown.
        applyMode = true;
        bindForm(form);
        refreshEditState();
        invalidateOptionsMenu();
    }
    
}
