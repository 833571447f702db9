/*
 * Opens a screen showing DhzzC1ListFragment for a DhzzProjectDTO passed under "KEY_CONTENT". It
 * turns on up navigation and forwards activity results to the fragment, found by its class-name
 * tag.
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
import com.synotia.suishenxing.fragment.dhzz.DhzzC1ListFragment;

import java.util.List;

import app.view.RxContract;

public class DhzzC1ListActivity extends BaseActivity {
    public static void launch(Context context, DhzzProjectDTO content) {
        Intent intent = new Intent(context, DhzzC1ListActivity.class);
        Bundle bundle = new Bundle();

        // Without a project, the key is left out, so onCreate reads null and creates the fragment
        // with null.
        if (null != content) {
            bundle.putSerializable("KEY_CONTENT", content);
        }

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private DhzzProjectDTO project;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dhzz_list);

        project = (DhzzProjectDTO) getIntent().getSerializableExtra("KEY_CONTENT");
        // The fragment is created only on first launch. After recreation, the fragment manager
        // restores it under the same tag.
        if (savedInstanceState == null) {
            DhzzC1ListFragment routineInspectionListFragment = DhzzC1ListFragment.newInstance(project);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, routineInspectionListFragment, DhzzC1ListFragment.class.getSimpleName()).commit();
        }

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> rxViews) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uses the tag given at commit. Results of requests started from this activity are passed
        // on so the fragment sees them too.
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(DhzzC1ListFragment.class.getSimpleName());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
