package com.synotia.suishenxing.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amap.api.services.help.Tip;
import com.app.utils.CoordinateConverter;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.InputTipsActivity;
import com.synotia.suishenxing.activity.MainActivity;
import com.synotia.suishenxing.beans.MapPointInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页: the current position and the place picked in the map search. InputTipsActivity's results
 * (101 tip, 102 layer point, 103 keyword) reach this tab through MainActivity.onActivityResult;
 * the picked place is shown as one expandable group whose rows are its details.
 */
public class HomeFragment extends Fragment {

    private TextView searchText;
    private TextView locationText;
    private ExpandableListView detailList;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable locationRefresh = this::refreshLocation;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        searchText = rootView.findViewById(R.id.tv_search);
        locationText = rootView.findViewById(R.id.tv_location);
        detailList = rootView.findViewById(R.id.elv_detail);
        // The result comes back to MainActivity, which hands codes 101-103 to this tab.
        searchText.setOnClickListener(v -> getActivity().startActivityForResult(
                new Intent(getActivity(), InputTipsActivity.class), MainActivity.RESULT_CODE_100));
        refreshLocation();
        return rootView;
    }

    /**
     * Shows the last known position after the given delay; a newer call replaces a pending one.
     */
    public void scheduleLocationRefresh(long delayMillis) {
        handler.removeCallbacks(locationRefresh);
        handler.postDelayed(locationRefresh, delayMillis);
    }

    private void refreshLocation() {
        if (locationText == null || getContext() == null) {
            return;
        }
        Location latest = null;
        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                    latest = location;
                }
            }
        } catch (SecurityException e) {
            // no location permission yet: MainActivity refreshes again once it is granted
        }
        locationText.setText(latest == null ? "暂无定位" : String.format("北纬:%s 东经:%s",
                CoordinateConverter.formatDms(latest.getLatitude()),
                CoordinateConverter.formatDms(latest.getLongitude())));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (resultCode == MainActivity.RESULT_CODE_101) {
            Tip tip = data.getParcelableExtra("ExtraTip");
            if (tip != null) {
                Map<String, String> rows = new LinkedHashMap<>();
                rows.put("地址", tip.getAddress());
                rows.put("区域", tip.getDistrict());
                if (tip.getPoint() != null) {
                    rows.put("坐标", tip.getPoint().getLongitude() + "," + tip.getPoint().getLatitude());
                }
                showDetail(tip.getName(), rows);
            }
        } else if (resultCode == MainActivity.RESULT_CODE_102) {
            MapPointInfo info = (MapPointInfo) data.getSerializableExtra("KEY_CONTENT");
            if (info != null) {
                Map<String, String> rows = new LinkedHashMap<>();
                rows.put("地址", info.address);
                rows.put("坐标", info.longitude + "," + info.latitude);
                if (info.map != null) {
                    rows.putAll(info.map);
                }
                showDetail(info.name, rows);
            }
        } else if (resultCode == MainActivity.RESULT_CODE_103) {
            searchText.setText(data.getStringExtra("KeyWord"));
        }
    }

    private void showDetail(String title, Map<String, String> rows) {
        final List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, String> row : rows.entrySet()) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("key", row.getKey());
            item.put("value", row.getValue() == null ? "" : row.getValue());
            list.add(item);
        }
        detailList.setAdapter(new SimpleExpandableListAdapter(getContext(),
                Collections.singletonList(Collections.singletonMap("name", title)),
                android.R.layout.simple_expandable_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1},
                // one group, so the child data holds the one list of rows
                new ArrayList<List<Map<String, String>>>() {
                    {
                        add(list);
                    }
                },
                android.R.layout.simple_list_item_2, new String[]{"key", "value"},
                new int[]{android.R.id.text1, android.R.id.text2}));
        detailList.expandGroup(0);
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(locationRefresh);
        super.onDestroyView();
    }
}
