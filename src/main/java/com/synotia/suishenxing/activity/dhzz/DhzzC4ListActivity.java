/*
 * Opens a list screen for an optional project, either as a plain list or as a selector that
 * returns a chosen DhzzC4DTO. The launch method decides the mode: startForResult marks the intent
 * with the "selector" load type and start does not. onCreate turns that mark into the matching
 * fragment factory and adds the fragment under its class-name tag. onActivityResult uses the same
 * tag to forward results to the fragment, and getContent unpacks the returned item for the caller.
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
import com.synotia.suishenxing.beans.dhzz.DhzzC4DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.fragment.dhzz.DhzzC4ListFragment;

import java.util.List;

import app.view.RxContract;

public class DhzzC4ListActivity extends BaseActivity {
    /**
     * Holds the project taken from the launching intent, or null if none was sent.
     */
    private DhzzProjectDTO project;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The lookup relies on the tag set in onCreate; both must stay the same string.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DhzzC4ListFragment.class.getSimpleName());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void start(Context context, DhzzProjectDTO project) {
        Intent intent = new Intent(context, DhzzC4ListActivity.class);
        Bundle bundle = new Bundle();
        if (project != null) {
            bundle.putSerializable("KEY_CONTENT", project);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same extras as start, plus the "selector" load type that onCreate checks. The request code
     * comes back unchanged to the calling activity's onActivityResult.
     */
    public static void startForResult(Activity context, DhzzProjectDTO project, int requestCode) {
        Intent intent = new Intent(context, DhzzC4ListActivity.class);
        Bundle bundle = new Bundle();
        if (project != null) {
            bundle.putSerializable("KEY_CONTENT", project);
        }
        bundle.putString("KEY_LOAD_TYPE", "selector");
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Yields the item stored under "KEY_CONTENT" in a result intent, cast to DhzzC4DTO. It gives
     * null when there are no extras or the key is absent.
     */
    public static DhzzC4DTO getContent(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null && bundle.containsKey("KEY_CONTENT")) {
            return (DhzzC4DTO) data.getSerializableExtra("KEY_CONTENT");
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
        // On recreation the saved fragment comes back by itself, so a new one is added only when
        // there is no saved state.
        if (savedInstanceState == null) {
            DhzzC4ListFragment fragment;
            // A missing load type yields null, which fails this check and leads to the plain list.
            if ("selector".equals(this.getIntent().getStringExtra("KEY_LOAD_TYPE"))) {
                fragment = DhzzC4ListFragment.newSelector(project);
            } else {
                fragment = DhzzC4ListFragment.newInstance(project);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, DhzzC4ListFragment.class.getSimpleName()).commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
