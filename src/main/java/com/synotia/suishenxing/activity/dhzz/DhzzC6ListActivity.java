/*
 * Opens a list screen for an optional project that runs either as a plain list or as a selector
 * returning a DhzzC6DTO. startForResult sets the "selector" load type, and start leaves it out.
 * onCreate picks newSelectorFragment or newInstance to match, then adds the fragment under its
 * class-name tag. onActivityResult passes results to the fragment found by that tag, and
 * getContent reads the chosen item back from a result intent. getContent also accepts a null
 * intent.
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
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.fragment.dhzz.DhzzC6ListFragment;

import java.util.List;

import app.view.RxContract;

public class DhzzC6ListActivity extends BaseActivity {
    /**
     * Filled from the launching intent in onCreate; it stays null when no project was passed.
     */
    private DhzzProjectDTO project;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Depends on the tag given in onCreate's replace call; both sides use the class simple
        // name.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DhzzC6ListFragment.class.getSimpleName());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void start(Context context, DhzzProjectDTO project) {
        Intent intent = new Intent(context, DhzzC6ListActivity.class);
        Bundle bundle = new Bundle();
        if (project != null) {
            bundle.putSerializable("KEY_CONTENT", project);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Marks the launch with the "selector" load type so onCreate builds the selector fragment. The
     * request code is returned to the calling activity with the result.
     */
    public static void startForResult(Activity context, DhzzProjectDTO project, int requestCode) {
        Intent intent = new Intent(context, DhzzC6ListActivity.class);
        Bundle bundle = new Bundle();
        if (project != null) {
            bundle.putSerializable("KEY_CONTENT", project);
        }
        bundle.putString("KEY_LOAD_TYPE", "selector");
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null in three cases: a null intent, an intent without extras, or extras without
     * "KEY_CONTENT". Otherwise it casts the stored value to DhzzC6DTO.
     */
    public static DhzzC6DTO getContent(Intent data) {
        if (data == null) {
            return null;
        }
        Bundle bundle = data.getExtras();
        if (bundle != null && bundle.containsKey("KEY_CONTENT")) {
            return (DhzzC6DTO) data.getSerializableExtra("KEY_CONTENT");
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
        // The fragment is created only on a fresh start, because after recreation the fragment
        // manager already holds the restored one.
        if (savedInstanceState == null) {
            DhzzC6ListFragment fragment;
            // If the extra is absent the comparison is false, so a plain start always gets the
            // list fragment.
            if ("selector".equals(this.getIntent().getStringExtra("KEY_LOAD_TYPE"))) {
                fragment = DhzzC6ListFragment.newSelectorFragment(project);
            } else {
                fragment = DhzzC6ListFragment.newInstance(project);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, DhzzC6ListFragment.class.getSimpleName()).commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
