/*
 * Hosts the C11 list fragment for a project, either as a plain list or as a selector started for a
 * result. The two static starters put the optional project under KEY_CONTENT, and only
 * startForResult adds KEY_LOAD_TYPE "selector", which onCreate checks to pick the fragment
 * factory. onActivityResult forwards results to the fragment found by its simple-class-name tag,
 * and getDtoFromIntent reads a C11 record back from a result intent.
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
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.fragment.dhzz.DhzzC11ListFragment;

import java.util.List;

import app.view.RxContract;

public class DhzzC11ListActivity extends BaseActivity {
    /**
     * Taken from the launch intent in onCreate; it stays null when no project was supplied.
     */
    private DhzzProjectDTO project;

    public static void start(Context context, DhzzProjectDTO projectInfoDTO) {
        Intent starter = new Intent(context, DhzzC11ListActivity.class);
        Bundle bundle = new Bundle();
        // Skipping a null project leaves KEY_CONTENT absent, which getSerializableExtra in
        // onCreate then reports as null.
        if (projectInfoDTO != null) {
            bundle.putSerializable("KEY_CONTENT", projectInfoDTO);
        }
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    public static void startForResult(Activity activity, DhzzProjectDTO projectInfoDTO, int requestCode) {
        Intent starter = new Intent(activity, DhzzC11ListActivity.class);
        Bundle bundle = new Bundle();
        if (projectInfoDTO != null) {
            bundle.putSerializable("KEY_CONTENT", projectInfoDTO);
        }
        // Marks the launch as a selection, which onCreate turns into newFragmentForSelector.
        bundle.putString("KEY_LOAD_TYPE", "selector");
        starter.putExtras(bundle);
        activity.startActivityForResult(starter, requestCode);
    }

    public static DhzzC11DTO getDtoFromIntent(Intent data) {
        // Checks the key on the intent directly instead of through getExtras. A result without
        // KEY_CONTENT gives null, and a value of another type under that key would fail the cast.
        if (data.hasExtra("KEY_CONTENT")) {
            return (DhzzC11DTO) data.getSerializableExtra("KEY_CONTENT");
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finds the fragment by the same tag used when it was added, so a result reaching this
        // activity is passed on to the list.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DhzzC11ListFragment.class.getSimpleName());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dhzz_list);
        project = (DhzzProjectDTO) getIntent().getSerializableExtra("KEY_CONTENT");
        // Runs only on a fresh start, so a fragment restored after recreation is not replaced by a
        // new one.
        if (savedInstanceState == null) {
            DhzzC11ListFragment fragment;
            if ("selector".equals(getIntent().getStringExtra("KEY_LOAD_TYPE"))) {
                // Example: startForResult leads here because KEY_LOAD_TYPE equals "selector";
                // start leaves the extra null, and the equals check fails, giving newFragment.
                fragment = DhzzC11ListFragment.newFragmentForSelector(project);
            } else {
                fragment = DhzzC11ListFragment.newFragment(project);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, DhzzC11ListFragment.class.getSimpleName()).commit();
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Nothing is registered here; the screen only hosts the fragment.
     */
    @Override
    protected void addPresenters(List<RxContract.RxView> list) {

    }

}
