/*
 * Opens a list screen tied to an optional project, which can also serve as a picker that returns a
 * DhzzC5DTO. start launches the plain list, and startForResult adds the "selector" load type and
 * waits for a result. onCreate reads the project and load type and builds the fragment with
 * newPicker or newInstance. It then adds the fragment under its class-name tag, which
 * onActivityResult uses to forward results and getContent complements by unpacking the picked
 * item.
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
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.fragment.dhzz.DhzzC5ListFragment;

import java.util.List;

import app.view.RxContract;

public class DhzzC5ListActivity extends BaseActivity {
    /**
     * Taken from the intent's "KEY_CONTENT" extra in onCreate; it is null when start or
     * startForResult got a null project.
     */
    private DhzzProjectDTO project;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Matches the tag passed to replace in onCreate; a mismatch would silently drop forwarded
        // results.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DhzzC5ListFragment.class.getSimpleName());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void start(Context context, DhzzProjectDTO project) {
        Intent intent = new Intent(context, DhzzC5ListActivity.class);
        Bundle bundle = new Bundle();
        if (project != null) {
            bundle.putSerializable("KEY_CONTENT", project);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The "selector" extra is what makes onCreate build the picker fragment instead of the plain
     * list.
     */
    public static void startForResult(Activity context, DhzzProjectDTO project, int requestCode) {
        Intent intent = new Intent(context, DhzzC5ListActivity.class);
        Bundle bundle = new Bundle();
        if (project != null) {
            bundle.putSerializable("KEY_CONTENT", project);
        }
        bundle.putString("KEY_LOAD_TYPE", "selector");
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Checks for extras and for the "KEY_CONTENT" key before reading, and returns null if either
     * is missing. The value is cast to DhzzC5DTO.
     */
    public static DhzzC5DTO getContent(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null && bundle.containsKey("KEY_CONTENT")) {
            return (DhzzC5DTO) data.getSerializableExtra("KEY_CONTENT");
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
        // This guard keeps a second fragment from being added over the one the fragment manager
        // restores after recreation.
        if (savedInstanceState == null) {
            DhzzC5ListFragment fragment;
            // Any value other than "selector", including no value at all, falls through to the
            // plain list.
            if ("selector".equals(this.getIntent().getStringExtra("KEY_LOAD_TYPE"))) {
                fragment = DhzzC5ListFragment.newPicker(project);
            } else {
                fragment = DhzzC5ListFragment.newInstance(project);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, DhzzC5ListFragment.class.getSimpleName()).commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
