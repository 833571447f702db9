/*
 * Shows the sample-type prefix codes for one project in eight labelled input fields. onCreate
 * reads the ProjectInfo from the arguments, and onCreateView binds the views and, when the project
 * id is non-empty, subscribes to that project's prefix settings on the main thread. Each result
 * goes through onPrefixesLoaded to applyPrefixSettings. That method either rebuilds the app-wide
 * static SampleLayer.LAB_TYPE map from the settings (name to prefix) or falls back to a dictionary
 * query whose rows are stored as name to code, then shows the matching map entry in each field.
 * Both subscriptions join queryObserver and are cancelled in onDestroyView.
 */
package com.synotia.suishenxing.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.beans.layer.DictionaryMapping_;
import com.synotia.suishenxing.beans.layer.ProjectSamplePrefixSettingDto;
import com.synotia.suishenxing.beans.layer.ProjectSamplePrefixSettingDto_;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.kw.forminput.view.FormInputCenterField;

import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.reactive.DataSubscription;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class ProjectPrefixFragment extends Fragment {

    public TextView typeNameView;
    public TextView typePrefixView;

    /**
     * Each field's label is the key looked up in SampleLayer.LAB_TYPE, and its text is set to the
     * value stored under that key.
     */
    public FormInputCenterField syField;
    public FormInputCenterField sField;
    public FormInputCenterField tField;
    public FormInputCenterField yField;
    public FormInputCenterField tfField;
    public FormInputCenterField hField;
    public FormInputCenterField dField;
    public FormInputCenterField udField;

    ProjectInfo projectInfo;
    /**
     * Holds whichever setting the fill loop in applyPrefixSettings visited last; it is not read
     * anywhere else in this class.
     */
    private ProjectSamplePrefixSettingDto prefixSetting;

    /**
     * Collects every query subscription this fragment opens, so one cancel() in onDestroyView
     * stops them all.
     */
    private DataSubscriptionList queryObserver;

    /**
     * The current dictionary query subscription, replaced on each fallback to the dictionary.
     */
    private DataSubscription dictionarySubscription;

    public ProjectPrefixFragment() {
        super();
        queryObserver = new DataSubscriptionList();
    }


    /**
     * Rebuilds the shared LAB_TYPE map from dictionary rows, mapping name to code; a null or empty
     * list loads SampleLayer.DEFAULT_LAB_TYPE instead, so the map is never left empty after this
     * call.
     */
    private static void storeLabTypes(List<DictionaryMapping> dictionaryMappings) {
        SampleLayer.LAB_TYPE.clear();

        if (dictionaryMappings == null || dictionaryMappings.isEmpty()) {
            SampleLayer.LAB_TYPE.putAll(SampleLayer.DEFAULT_LAB_TYPE);
        } else {
            DictionaryMapping dictionaryMapping;
            for (int i = 0; i < dictionaryMappings.size(); i++) {
                dictionaryMapping = dictionaryMappings.get(i);
                // Rows arrive ordered by cid, so when two rows share a name, the later cid
                // overwrites the earlier code.
                SampleLayer.LAB_TYPE.put(dictionaryMapping.getName(), dictionaryMapping.getCode());
            }
        }

    }

    /**
     * The ProjectInfo travels through the arguments Bundle under "KEY_CONTENT" so onCreate can
     * read it back, including when the fragment is recreated.
     */
    public static ProjectPrefixFragment newInstance(ProjectInfo projectInfo) {
        ProjectPrefixFragment fragment = new ProjectPrefixFragment();
        Bundle args = new Bundle();
        args.putSerializable("KEY_CONTENT", projectInfo);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * A non-null list is treated as the project's own prefixes and written straight into LAB_TYPE.
     * A null list means the project has none, so the dictionary of "testType" entries is queried
     * instead.
     */
    void applyPrefixSettings(List<ProjectSamplePrefixSettingDto> prefixSettings) {
        // Drops any earlier dictionary subscription first, so a late dictionary result cannot
        // overwrite the project prefixes applied below or stack a second fallback query.
        if (dictionarySubscription != null) {
            dictionarySubscription.cancel();
            dictionarySubscription = null;
        }
        if (prefixSettings != null) {
            // Cleared before filling, so prefixes left over from another project or from the
            // dictionary do not survive; a later setting with the same name replaces an earlier
            // one.
            SampleLayer.LAB_TYPE.clear();

            for (int i = 0; i < prefixSettings.size(); i++) {
                prefixSetting = prefixSettings.get(i);
                SampleLayer.LAB_TYPE.put(prefixSetting.getName(), prefixSetting.getPrefix());
            }
            syField.setText(SampleLayer.LAB_TYPE.get(syField.getLabel()));
            sField.setText(SampleLayer.LAB_TYPE.get(sField.getLabel()));
            tField.setText(SampleLayer.LAB_TYPE.get(tField.getLabel()));
            yField.setText(SampleLayer.LAB_TYPE.get(yField.getLabel()));
            tfField.setText(SampleLayer.LAB_TYPE.get(tfField.getLabel()));
            hField.setText(SampleLayer.LAB_TYPE.get(hField.getLabel()));
            dField.setText(SampleLayer.LAB_TYPE.get(dField.getLabel()));
            udField.setText(SampleLayer.LAB_TYPE.get(udField.getLabel()));

        } else {
            // ObjectBox delivers the query result on subscribe and again whenever the box changes,
            // so the observer can run many times. Each time it rebuilds LAB_TYPE and refreshes the
            // fields.
            dictionarySubscription = MyApplication.dictionaryMappingBox().query()
                    .equal(DictionaryMapping_.type, "testType", QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .order(DictionaryMapping_.cid).build()
                    .subscribe(this.queryObserver)
                    .on(AndroidScheduler.mainThread())
                    .onError(new ErrorObserver() {
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                    })
                    .observer(dictionaryMappings -> {
                        storeLabTypes(dictionaryMappings);
                        showLabTypes();
                    });

            // Shows whatever LAB_TYPE holds right now, possibly values from an earlier screen,
            // until the asynchronous dictionary result arrives and showLabTypes runs.
            syField.setText(SampleLayer.LAB_TYPE.get(syField.getLabel()));
            sField.setText(SampleLayer.LAB_TYPE.get(sField.getLabel()));
            tField.setText(SampleLayer.LAB_TYPE.get(tField.getLabel()));
            yField.setText(SampleLayer.LAB_TYPE.get(yField.getLabel()));
            tfField.setText(SampleLayer.LAB_TYPE.get(tfField.getLabel()));
            hField.setText(SampleLayer.LAB_TYPE.get(hField.getLabel()));
            dField.setText(SampleLayer.LAB_TYPE.get(dField.getLabel()));
            udField.setText(SampleLayer.LAB_TYPE.get(udField.getLabel()));

        }
    }

    /**
     * Pushes the current LAB_TYPE values into the eight fields; it is called from the dictionary
     * observer after storeLabTypes.
     */
    private void showLabTypes() {
        syField.setText(SampleLayer.LAB_TYPE.get(syField.getLabel()));
        sField.setText(SampleLayer.LAB_TYPE.get(sField.getLabel()));
        tField.setText(SampleLayer.LAB_TYPE.get(tField.getLabel()));
        yField.setText(SampleLayer.LAB_TYPE.get(yField.getLabel()));
        tfField.setText(SampleLayer.LAB_TYPE.get(tfField.getLabel()));
        hField.setText(SampleLayer.LAB_TYPE.get(hField.getLabel()));
        dField.setText(SampleLayer.LAB_TYPE.get(dField.getLabel()));
        udField.setText(SampleLayer.LAB_TYPE.get(udField.getLabel()));
    }

    @Override
    public void onDestroyView() {
        // Cancels both the prefix and dictionary subscriptions, so no observer touches the
        // destroyed field views.
        queryObserver.cancel();
        dictionarySubscription = null;
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // projectInfo stays null when no arguments were set, and onCreateView then fails on
            // getProjectId().
            projectInfo = (ProjectInfo) getArguments().getSerializable("KEY_CONTENT");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_project_prefix, container, false);
        typeNameView = view.findViewById(R.id.type_name);
        typePrefixView = view.findViewById(R.id.type_prefix);

        syField = view.findViewById(R.id.type_sy);
        sField = view.findViewById(R.id.type_s);
        tField = view.findViewById(R.id.type_t);
        yField = view.findViewById(R.id.type_y);
        tfField = view.findViewById(R.id.type_tf);
        hField = view.findViewById(R.id.type_h);
        dField = view.findViewById(R.id.type_d);
        udField = view.findViewById(R.id.type_ud);

        Box<ProjectSamplePrefixSettingDto> boxStore = MyApplication.projectSamplePrefixSettingBox();

        // With an empty project id no query is made, and the fields keep the text from the layout.
        if (!TextUtils.isEmpty(projectInfo.getProjectId())) {

            // Matches projectId exactly, case included; an empty result is routed to the
            // dictionary fallback by onPrefixesLoaded.
            boxStore.query().equal(ProjectSamplePrefixSettingDto_.projectId, projectInfo.getProjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .subscribe(this.queryObserver)
                    .on(AndroidScheduler.mainThread())
                    .onError(new ErrorObserver() {
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                    })
                    .observer(projectSamplePrefixSettingDtoes -> onPrefixesLoaded(projectSamplePrefixSettingDtoes));

        }


        return view;
    }

    /**
     * Shows defaultValue when text is null or empty, and does nothing when the view is null.
     */
    void setTextOrDefault(TextView view, String text, String defaultValue) {
        if (view != null) {
            view.setText(TextUtils.isEmpty(text) ? defaultValue : text);
        }
    }

    private void onPrefixesLoaded(List<ProjectSamplePrefixSettingDto> projectSamplePrefixSettingDtoes) {
        // An empty list is turned into null, so a project with no stored prefixes uses the
        // dictionary or default types rather than clearing every field.
        if (projectSamplePrefixSettingDtoes != null && projectSamplePrefixSettingDtoes.isEmpty()) {
            //默认或缓存获取前提
            projectSamplePrefixSettingDtoes=null;
        }
        applyPrefixSettings(projectSamplePrefixSettingDtoes);
    }

}
