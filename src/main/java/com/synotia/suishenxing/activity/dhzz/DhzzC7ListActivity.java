/*
 * Opens a list screen for an optional project, usable as a plain list or as a selector that hands
 * back a DhzzC7DTO. start omits the load type and startForResult sets it to "selector". onCreate
 * reads it to choose between newSelector and newInstance, and adds the fragment under its
 * class-name tag. onActivityResult forwards results to the fragment found by that tag, while
 * getContent extracts the selected item from a returned intent.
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
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.fragment.dhzz.DhzzC7ListFragment;

import java.util.List;

import app.view.RxContract;

public class DhzzC7ListActivity extends BaseActivity {
    /**
     * Read once in onCreate from the "KEY_CONTENT" extra; it is null if the launcher passed no
     * project.
     */
    private DhzzProjectDTO project;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This tag and the one passed to replace in onCreate must stay identical for forwarding to
        // work.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DhzzC7ListFragment.class.getSimpleName());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void start(Context context, DhzzProjectDTO project) {
        Intent intent = new Intent(context, DhzzC7ListActivity.class);
        Bundle bundle = new Bundle();
        if (project != null) {
            bundle.putSerializable("KEY_CONTENT", project);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Differs from start only by the "selector" load type and by expecting a result under the
     * given request code.
     */
    public static void startForResult(Activity context, DhzzProjectDTO project, int requestCode) {
        Intent intent = new Intent(context, DhzzC7ListActivity.class);
        Bundle bundle = new Bundle();
        if (project != null) {
            bundle.putSerializable("KEY_CONTENT", project);
        }
        bundle.putString("KEY_LOAD_TYPE", "selector");
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns the "KEY_CONTENT" value as a DhzzC7DTO. It returns null when the intent carries no
     * extras or lacks that key.
     */
    public static DhzzC7DTO getContent(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null && bundle.containsKey("KEY_CONTENT")) {
            return (DhzzC7DTO) data.getSerializableExtra("KEY_CONTENT");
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
        // Skipped when restoring from saved state, since the fragment manager brings the previous
        // fragment back.
        if (savedInstanceState == null) {
            DhzzC7ListFragment fragment;
            // Putting the literal first makes a missing extra evaluate to false and select the
            // plain list.
            if ("selector".equals(this.getIntent().getStringExtra("KEY_LOAD_TYPE"))) {
                fragment = DhzzC7ListFragment.newSelector(project);
            } else {
                fragment = DhzzC7ListFragment.newInstance(project);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, DhzzC7ListFragment.class.getSimpleName()).commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
