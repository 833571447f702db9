/*
 * Shows the details of one track record. start places the Serializable TrackRecord in the intent,
 * and onCreate reads it back and passes it to the detail fragment declared in the layout.
 */
package com.synotia.suishenxing.activity.track;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.track.TrackRecord;
import com.synotia.suishenxing.fragment.track.GpsTrackDetailFragment;

import java.util.List;

import app.view.RxContract;

public class GpsTrackDetailActivity extends BaseActivity {
    private TrackRecord trackRecord;
    public static void start(Context context, TrackRecord trackRecord) {
        Intent starter = new Intent(context, GpsTrackDetailActivity.class);
        starter.putExtra("KEY_CONTENT",trackRecord);
        context.startActivity(starter);
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_track_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // If the extra is missing, trackRecord stays null and null is passed to the fragment.
        if(getIntent()!=null){
            trackRecord=(TrackRecord) getIntent().getSerializableExtra("KEY_CONTENT");
        }
        // The fragment is created when the layout is inflated, so it can only be found after
        // setContentView. If the lookup fails, the record is not shown.
        GpsTrackDetailFragment fragment=(GpsTrackDetailFragment)getSupportFragmentManager().findFragmentById(R.id.trackDetail);
        if(fragment!=null){
            fragment.showTrackRecord(trackRecord);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
