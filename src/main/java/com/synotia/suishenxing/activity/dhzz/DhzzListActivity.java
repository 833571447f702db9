/*
 * Shows a titled list of relation records through a fragment. start puts the list, when it is not
 * null, and the title into the extras; onCreate reads both back, and the action bar gets an up
 * arrow.
 */
package com.synotia.suishenxing.activity.dhzz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.beans.dhzz.DhzzRelationDTO;
import com.synotia.suishenxing.fragment.dhzz.RelationListFragment;

import app.view.RxContract;

import java.io.Serializable;
import java.util.List;

public class DhzzListActivity extends BaseActivity {
    private DhzzProjectDTO project;

    public static void start(Context context, String title, List<DhzzRelationDTO> content) {
        Intent it = new Intent(context, DhzzListActivity.class);
        Bundle bundle = new Bundle();
        if (content != null) {
            // The list is cast to Serializable, so it must be a serializable implementation such
            // as ArrayList, or the cast throws.
            bundle.putSerializable("KEY_CONTENT", (Serializable) content);
        }
        bundle.putString("KEY_FROM", title);
        it.putExtras(bundle);
        context.startActivity(it);
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> rxViews) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dhzz_list);
        List<DhzzRelationDTO> content = (List<DhzzRelationDTO>) getIntent().getSerializableExtra("KEY_CONTENT");
        String title = getIntent().getStringExtra("KEY_FROM");
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content, RelationListFragment.newInstance(title, content))
                    .commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


}
