/*
 * Lets a user view and edit the sample-number prefix of each lab type for one project, kept as
 * ProjectSamplePrefixSettingDto rows in the ObjectBox store. onCreate reads the project from the
 * intent, and initView wires eight input fields, asks the presenter to load prefixes and
 * subscribes to the project's stored rows. onPrefixesLoaded keeps that list and bindPrefixes fills
 * the fields through the shared static SampleLayer.LAB_TYPE map. Typing edits the kept list by
 * matching a field's label to a setting name, and the apply menu item hands the list to the
 * presenter. showSamplePrefix replaces the stored rows with a list from the presenter and rebinds.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.beans.layer.DictionaryMapping_;
import com.synotia.suishenxing.beans.layer.ProjectSamplePrefixSettingDto;
import com.synotia.suishenxing.beans.layer.ProjectSamplePrefixSettingDto_;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.mvp.presenter.SamplePrefixPresenter;
import com.kw.forminput.view.FormInputCenterField;

import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.contract.SamplePrefixContract;
import app.view.RxContract;

public class SampleListSettingActivity extends BaseActivity implements SamplePrefixContract.SamplePrefixView {

    public TextView typeNameView;

    /**
     * Each of the eight input fields below stands for one lab type: its label is the key looked up
     * in LAB_TYPE and compared with setting names.
     */
    public TextView typePrefixView;
    public FormInputCenterField syInput;
    public FormInputCenterField sInput;
    public FormInputCenterField tInput;
    public FormInputCenterField yInput;
    public FormInputCenterField tfInput;
    public FormInputCenterField hInput;
    public FormInputCenterField dInput;
    public FormInputCenterField udInput;


    /**
     * Holds both ObjectBox query subscriptions so onDestroy can cancel them together.
     */
    private DataSubscriptionList disposables = new DataSubscriptionList();

    /**
     * Edit mode flag: it decides whether the fields accept input and which of the edit or apply
     * menu items is visible.
     */
    protected boolean editing = false;

    private ProjectInfo projectInfo;


    private SamplePrefixPresenter presenter;
    /**
     * The settings being edited and later saved. onPrefixesLoaded replaces the whole list, and the
     * updatePrefix methods change its entries in place.
     */
    private List<ProjectSamplePrefixSettingDto> prefixSettings=new ArrayList<>();
    /**
     * Ends up holding the last setting bound by bindPrefixes; nothing else in this class reads it.
     */
    private ProjectSamplePrefixSettingDto currentPrefixDto;

    /**
     * Strips every space from the text and stores it as the prefix of each setting whose name
     * equals this field's label. For example, "A B" becomes "AB". With no matching name, nothing
     * changes. The seven methods below do the same for their own fields.
     */
    private void updatePrefixSy(View view, String text) {
        for (int i = 0; i < prefixSettings.size(); i++) {
            if (syInput.getLabel().equals(prefixSettings.get(i).getName())) {
                prefixSettings.get(i).setPrefix(text.replaceAll(" ", ""));
            }
        }
    }

    private void updatePrefixS(View view, String text) {
        for (int i = 0; i < prefixSettings.size(); i++) {
            if (sInput.getLabel().equals(prefixSettings.get(i).getName())) {
                prefixSettings.get(i).setPrefix(text.replaceAll(" ", ""));
            }
        }
    }

    private void updatePrefixT(View view, String text) {
        for (int i = 0; i < prefixSettings.size(); i++) {
            if (tInput.getLabel().equals(prefixSettings.get(i).getName())) {
                prefixSettings.get(i).setPrefix(text.replaceAll(" ", ""));
            }
        }
    }

    private void updatePrefixY(View view, String text) {
        for (int i = 0; i < prefixSettings.size(); i++) {
            if (yInput.getLabel().equals(prefixSettings.get(i).getName())) {
                prefixSettings.get(i).setPrefix(text.replaceAll(" ", ""));
            }
        }
    }

    private void updatePrefixTf(View view, String text) {
        for (int i = 0; i < prefixSettings.size(); i++) {
            if (tfInput.getLabel().equals(prefixSettings.get(i).getName())) {
                prefixSettings.get(i).setPrefix(text.replaceAll(" ", ""));
            }
        }
    }

    private void updatePrefixH(View view, String text) {
        for (int i = 0; i < prefixSettings.size(); i++) {
            if (hInput.getLabel().equals(prefixSettings.get(i).getName())) {
                prefixSettings.get(i).setPrefix(text.replaceAll(" ", ""));
            }
        }
    }

    private void updatePrefixD(View view, String text) {
        for (int i = 0; i < prefixSettings.size(); i++) {
            if (dInput.getLabel().equals(prefixSettings.get(i).getName())) {
                prefixSettings.get(i).setPrefix(text.replaceAll(" ", ""));
            }
        }
    }

    private void updatePrefixUd(View view, String text) {
        for (int i = 0; i < prefixSettings.size(); i++) {
            if (udInput.getLabel().equals(prefixSettings.get(i).getName())) {
                prefixSettings.get(i).setPrefix(text.replaceAll(" ", ""));
            }
        }
    }

    /**
     * Rebuilds the shared LAB_TYPE map as name to code from dictionary rows, or copies
     * DEFAULT_LAB_TYPE when the list is null or empty. Each element is cast to DictionaryMapping,
     * so the list must hold only those.
     */
    private static void loadLabTypes(List dicts) {
        // Clearing first means no name from an earlier binding survives into the new map.
        SampleLayer.LAB_TYPE.clear();
        if (dicts != null && !dicts.isEmpty()) {
            for (int i = 0; i < dicts.size(); i++) {
                DictionaryMapping mapping = (DictionaryMapping) dicts.get(i);
                SampleLayer.LAB_TYPE.put(mapping.getName(), mapping.getCode());
            }
        } else {
            SampleLayer.LAB_TYPE.putAll(SampleLayer.DEFAULT_LAB_TYPE);
        }
    }

    /**
     * The project travels as the KEY_CONTENT extra, which onCreate reads back with
     * getSerializableExtra.
     */
    public static void start(Context context, ProjectInfo info) {
        Intent starter = new Intent(context, SampleListSettingActivity.class);
        starter.putExtra("KEY_CONTENT", info);
        context.startActivity(starter);
    }


    private void initView() {

        typeNameView = findViewById(R.id.type_name);

        typePrefixView = findViewById(R.id.type_prefix);
        syInput = findViewById(R.id.type_sy);
        sInput = findViewById(R.id.type_s);
        tInput = findViewById(R.id.type_t);
        yInput = findViewById(R.id.type_y);
        tfInput = findViewById(R.id.type_tf);
        hInput = findViewById(R.id.type_h);
        dInput = findViewById(R.id.type_d);
        udInput = findViewById(R.id.type_ud);
        // editing is still false here, so every field starts read-only. This call must come after
        // the findViewById calls because it uses every field.
        setFieldsEnabled();

        // The presenter's result comes back through showSamplePrefix.
        presenter.loadSamplePrefix(projectInfo.getProjectId());

        // An ObjectBox query subscription delivers the project's current rows and delivers again
        // whenever the box changes, always on the main thread. That includes the rows that
        // showSamplePrefix writes.
        MyApplication.projectSamplePrefixSettingBox().query()
                .equal(ProjectSamplePrefixSettingDto_.projectId, projectInfo.getProjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .subscribe(disposables)
                .on(AndroidScheduler.mainThread())
                .observer(this::onPrefixesLoaded);

        // Each field's edits are written straight into prefixSettings, so the apply action saves
        // whatever the fields last held.
        syInput.setOnTextChangedListener((view, text) -> updatePrefixSy(view, text));
        sInput.setOnTextChangedListener((view, text) -> updatePrefixS(view, text));
        tInput.setOnTextChangedListener((view, text) -> updatePrefixT(view, text));
        yInput.setOnTextChangedListener((view, text) -> updatePrefixY(view, text));
        tfInput.setOnTextChangedListener((view, text) -> updatePrefixTf(view, text));
        hInput.setOnTextChangedListener((view, text) -> updatePrefixH(view, text));
        dInput.setOnTextChangedListener((view, text) -> updatePrefixD(view, text));
        udInput.setOnTextChangedListener((view, text) -> updatePrefixUd(view, text));

        // Rejects input that contains anything other than letters, '_' or '-'
        InputFilter filter = new InputFilter() {
            // Only the inserted text is checked, not the existing field content. If any disallowed
            // character is in it, the whole insertion is dropped: pasting "ab1" adds nothing,
            // while "ab" is kept. Returning null accepts the text unchanged.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if(matchesPattern("[^a-zA-Z_-]+",source.toString())){
                    return "";
                }
                return null;
            }
        };
        syInput.setFilters(new InputFilter[] { filter });
        sInput.setFilters(new InputFilter[] { filter });
        tInput.setFilters(new InputFilter[] { filter });
        yInput.setFilters(new InputFilter[] { filter });
        tfInput.setFilters(new InputFilter[] { filter });
        hInput.setFilters(new InputFilter[] { filter });
        dInput.setFilters(new InputFilter[] { filter });
        udInput.setFilters(new InputFilter[] { filter });

    }

    /**
     * With a list, the shared LAB_TYPE map is rebuilt as setting name to prefix, and each field
     * shows the value for its label. A label that is missing from the map gets null. With null,
     * the testType dictionary is loaded instead.
     */
    private void bindPrefixes(List<ProjectSamplePrefixSettingDto> settings){

        if (null != settings) {
            SampleLayer.LAB_TYPE.clear();
            for (int i = 0; i < settings.size(); i++) {
                // When two settings share a name, the later one wins in the map.
                currentPrefixDto = settings.get(i);
                SampleLayer.LAB_TYPE.put(currentPrefixDto.getName(), currentPrefixDto.getPrefix());
            }
            syInput.setText(SampleLayer.LAB_TYPE.get(syInput.getLabel()));
            sInput.setText(SampleLayer.LAB_TYPE.get(sInput.getLabel()));
            tInput.setText(SampleLayer.LAB_TYPE.get(tInput.getLabel()));
            yInput.setText(SampleLayer.LAB_TYPE.get(yInput.getLabel()));
            tfInput.setText(SampleLayer.LAB_TYPE.get(tfInput.getLabel()));
            hInput.setText(SampleLayer.LAB_TYPE.get(hInput.getLabel()));
            dInput.setText(SampleLayer.LAB_TYPE.get(dInput.getLabel()));
            udInput.setText(SampleLayer.LAB_TYPE.get(udInput.getLabel()));

        } else {
            // Dictionary rows of type testType, ordered by cid, go through loadLabTypes, which
            // fills LAB_TYPE with name to code. The setText calls that follow read LAB_TYPE as it
            // stands at that moment.
            MyApplication.dictionaryMappingBox().query()
                    .equal(DictionaryMapping_.type, "testType", QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .order(DictionaryMapping_.cid)
                    .build()
                    .subscribe(disposables)
                    .on(AndroidScheduler.mainThread())
                    .onError(new ErrorObserver() {
                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    })
                    .observer(args -> loadLabTypes(args));
            syInput.setText(SampleLayer.LAB_TYPE.get(syInput.getLabel()));
            sInput.setText(SampleLayer.LAB_TYPE.get(sInput.getLabel()));
            tInput.setText(SampleLayer.LAB_TYPE.get(tInput.getLabel()));
            yInput.setText(SampleLayer.LAB_TYPE.get(yInput.getLabel()));
            tfInput.setText(SampleLayer.LAB_TYPE.get(tfInput.getLabel()));
            hInput.setText(SampleLayer.LAB_TYPE.get(hInput.getLabel()));
            dInput.setText(SampleLayer.LAB_TYPE.get(dInput.getLabel()));
            udInput.setText(SampleLayer.LAB_TYPE.get(udInput.getLabel()));


        }

    }

    /**
     * Uses find, so the result is true if the pattern occurs anywhere in the input, not only when
     * it spans the whole input. For example, "[^a-zA-Z_-]+" gives true for "ab c" because of the
     * space, and false for "ab-c". A pattern that fails to compile gives false.
     */
    public static boolean matchesPattern(String pattern, String input) {
        boolean flag = false;
        try {
            Pattern compile = Pattern.compile(pattern);
            Matcher matcher = compile.matcher(input);
            flag = matcher.find();
            int i = matcher.groupCount();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * The parameter shadows the field of the same name. The list that reaches the field at the
     * end, either the stored one or the default one built here, is the one the edit listeners
     * change.
     */
    private void onPrefixesLoaded(List<ProjectSamplePrefixSettingDto> prefixSettings) {
        // With none stored, each lab type gets an empty setting for its field to edit.
        if (prefixSettings.isEmpty()) {
            prefixSettings = new ArrayList<>();
            // Each default setting takes its name and code from one DEFAULT_LAB_TYPE entry and
            // starts with an empty prefix.
            for (Map.Entry<String, String> type : SampleLayer.DEFAULT_LAB_TYPE.entrySet()) {
                ProjectSamplePrefixSettingDto setting = new ProjectSamplePrefixSettingDto();
                setting.setProjectId(projectInfo.getProjectId());
                setting.setName(type.getKey());
                setting.setCode(type.getValue());
                setting.setPrefix("");
                prefixSettings.add(setting);
            }
        }
        this.prefixSettings= prefixSettings;
        bindPrefixes(prefixSettings);
    }


    /**
     * Stored rows for the project are removed before the new list is put, so rows missing from the
     * new list do not linger. The store change also re-notifies the subscription set up in
     * initView.
     */
    @Override
    public void showSamplePrefix(List<ProjectSamplePrefixSettingDto> list) {
        Box<ProjectSamplePrefixSettingDto> box = MyApplication.projectSamplePrefixSettingBox();
        box.query().equal(ProjectSamplePrefixSettingDto_.projectId, projectInfo.getProjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove();
        box.put(list);
        // Asks the menu to be prepared again, so the edit and apply items follow the current
        // editing flag.
        invalidateOptionsMenu();
        bindPrefixes(list);
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> list) {
        // initView calls loadSamplePrefix on this presenter, so it must exist before onCreate
        // reaches initView.
        presenter = new SamplePrefixPresenter(this);
        list.add(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_list_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // start supplies this extra, and initView reads the project id from it, so it must be
        // present.
        projectInfo = (ProjectInfo) getIntent().getSerializableExtra("KEY_CONTENT");

        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sample_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Stops both query observers, so no results reach the views of a destroyed activity.
        disposables.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.id_apply:
                // Saves the list the fields have been editing, then returns to read-only mode.
                presenter.saveSamplePrefix(projectInfo.getProjectId(),prefixSettings);
                editing = false;
                setFieldsEnabled();
                break;

            case R.id.id_edit:
                editing = true;
                setFieldsEnabled();
                // Rebuilds the menu, so onPrepareOptionsMenu hides edit and shows apply.
                invalidateOptionsMenu();
                break;
            case android.R.id.home:
                finish();
                break;

            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }

    /**
     * The null checks let this run on a menu that lacks either item.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Account.loadDefault(this);
        MenuItem applyItem = menu.findItem(R.id.id_apply);
        if (null != applyItem) {
            applyItem.setVisible(editing);
        }
        MenuItem editItem = menu.findItem(R.id.id_edit);
        if (null != editItem) {
            editItem.setVisible(!this.editing);
        }
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Applies the editing flag to all eight fields at once.
     */
    protected void setFieldsEnabled() {
        syInput.setViewEnable(editing);
        sInput.setViewEnable(editing);
        tInput.setViewEnable(editing);
        yInput.setViewEnable(editing);
        tfInput.setViewEnable(editing);
        hInput.setViewEnable(editing);
        dInput.setViewEnable(editing);
        udInput.setViewEnable(editing);
    }
}
