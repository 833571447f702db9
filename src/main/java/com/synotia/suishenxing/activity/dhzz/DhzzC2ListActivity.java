/*
 * Opens a screen that hosts one DhzzC2ListFragment for an optional project. start packs the
 * project into the intent, and onCreate reads it back and adds the fragment under its class-name
 * tag. onActivityResult looks the fragment up by that same tag and passes each result on to it.
 */
package com.synotia.suishenxing.activity.dhzz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.fragment.dhzz.DhzzC2ListFragment;

import java.util.List;

import app.view.RxContract;

public class DhzzC2ListActivity extends BaseActivity {

    private DhzzProjectDTO project;

    /**
     * The project goes under "KEY_CONTENT" only when it is non-null. Otherwise onCreate reads null
     * and hands null to the fragment factory.
     */
    public static void start(Context context, DhzzProjectDTO project) {
        Intent intent = new Intent(context, DhzzC2ListActivity.class);
        Bundle bundle = new Bundle();
        if (project != null) {
            bundle.putSerializable("KEY_CONTENT", project);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This tag must match the one given to the fragment in onCreate, or results stop reaching
        // the fragment.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DhzzC2ListFragment.class.getSimpleName());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> list) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dhzz_list);
        project = (DhzzProjectDTO) getIntent().getSerializableExtra("KEY_CONTENT");
        // After recreation the fragment manager restores the fragment itself, so the fragment is
        // added only on a fresh start. The project is still read from the intent every time.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.content, DhzzC2ListFragment.newInstance(project), DhzzC2ListFragment.class.getSimpleName()).commit();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
