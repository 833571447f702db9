/*
 * Opens a list screen bound to an optional project, shown either as a plain list or as a selector
 * that returns a DhzzC8DTO. Which one is set by the launch: startForResult adds the "selector"
 * load type, start does not. onCreate chooses newSelectFragment or newInstance from that value and
 * adds the fragment under its class-name tag. onActivityResult forwards results to the fragment
 * through that tag, and getContent reads the selected item out of the result intent.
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
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.fragment.dhzz.DhzzC8ListFragment;

import java.util.List;

import app.view.RxContract;

public class DhzzC8ListActivity extends BaseActivity {
    /**
     * Set in onCreate from the launching intent; it is null when the launcher supplied no project.
     */
    private DhzzProjectDTO project;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Finds the fragment by the tag given in onCreate, so the two strings must agree.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DhzzC8ListFragment.class.getSimpleName());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void start(Context context, DhzzProjectDTO project) {
        Intent intent = new Intent(context, DhzzC8ListActivity.class);
        Bundle bundle = new Bundle();
        if (project != null) {
            bundle.putSerializable("KEY_CONTENT", project);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Besides the project, the intent carries the "selector" load type that switches onCreate to
     * the selector fragment. The result comes back to the caller under the given request code.
     */
    public static void startForResult(Activity context, DhzzProjectDTO project, int requestCode) {
        Intent intent = new Intent(context, DhzzC8ListActivity.class);
        Bundle bundle = new Bundle();
        if (project != null) {
            bundle.putSerializable("KEY_CONTENT", project);
        }
        bundle.putString("KEY_LOAD_TYPE", "selector");
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Gives null if the result intent has no extras or no "KEY_CONTENT" key. Otherwise it returns
     * the stored value cast to DhzzC8DTO.
     */
    public static DhzzC8DTO getContent(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null && bundle.containsKey("KEY_CONTENT")) {
            return (DhzzC8DTO) data.getSerializableExtra("KEY_CONTENT");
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
        // Only a fresh start adds a fragment; on recreation the restored one is kept.
        if (savedInstanceState == null) {
            DhzzC8ListFragment fragment;
            // An absent load type compares as false, so only intents built by startForResult get
            // the selector.
            if ("selector".equals(this.getIntent().getStringExtra("KEY_LOAD_TYPE"))) {
                fragment = DhzzC8ListFragment.newSelectFragment(project);
            } else {
                fragment = DhzzC8ListFragment.newInstance(project);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, DhzzC8ListFragment.class.getSimpleName()).commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
