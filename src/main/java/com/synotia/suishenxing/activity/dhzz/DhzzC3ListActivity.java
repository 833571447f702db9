/*
 * Opens a list screen for an optional project in one of two modes, a plain list or a selector,
 * chosen by how it is launched. start builds a plain launch, while startForResult adds the
 * "selector" load type and expects a result back. onCreate picks the matching fragment factory and
 * adds the fragment under its class-name tag. onActivityResult finds the fragment by that tag to
 * pass results on, and getContent reads the returned DhzzC3DTO out of a result intent.
 */
package com.synotia.suishenxing.activity.dhzz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dhzz.DhzzC3DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.fragment.dhzz.DhzzC3ListFragment;

import java.util.List;

import app.view.RxContract;

public class DhzzC3ListActivity extends BaseActivity {
    /**
     * Read from the launching intent in onCreate; it is null when the launcher passed no project.
     */
    private DhzzProjectDTO project;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This is the same tag used in onCreate's transaction; changing one without the other
        // stops results reaching the fragment.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DhzzC3ListFragment.class.getSimpleName());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void start(Context context, DhzzProjectDTO project) {
        Intent intent = new Intent(context, DhzzC3ListActivity.class);
        Bundle bundle = new Bundle();
        if (project != null) {
            bundle.putSerializable("KEY_CONTENT", project);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Takes an Activity because startActivityForResult is an Activity method. The caller receives
     * the outcome in its own onActivityResult and can decode it with getContent.
     */
    public static void startForResult(Activity context, DhzzProjectDTO project, int requestCode) {
        Intent intent = new Intent(context, DhzzC3ListActivity.class);
        Bundle bundle = new Bundle();
        if (project != null) {
            bundle.putSerializable("KEY_CONTENT", project);
        }
        bundle.putString("KEY_LOAD_TYPE", "selector");
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null when the result intent has no extras or no "KEY_CONTENT" entry. The key name is
     * the one used for the project on launch, but here it is read as a DhzzC3DTO.
     */
    public static DhzzC3DTO getContent(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null && bundle.containsKey("KEY_CONTENT")) {
            return (DhzzC3DTO) data.getSerializableExtra("KEY_CONTENT");
        }
        return null;
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> list) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dhzz_list);
        project = (DhzzProjectDTO) getIntent().getSerializableExtra("KEY_CONTENT");
        // The fragment manager restores the fragment on recreation, so the fragment is built and
        // added only on a fresh start.
        if (savedInstanceState == null) {
            DhzzC3ListFragment fragment;
            // Comparing from the constant side also covers a missing extra: a plain start leaves
            // it null, so the plain list is built.
            if ("selector".equals(this.getIntent().getStringExtra("KEY_LOAD_TYPE"))) {
                fragment = DhzzC3ListFragment.newSelectorInstance(project);
            } else {
                fragment = DhzzC3ListFragment.newInstance(project);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, DhzzC3ListFragment.class.getSimpleName()).commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
