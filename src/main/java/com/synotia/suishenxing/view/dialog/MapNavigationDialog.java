/*
 * Shows a dialog with a title, a subtitle, a grid of caller-supplied items, and optional navigate
 * and share buttons for one destination. Setters only store state. onCreate inflates the layout
 * and calls updateViews once to apply that state and build the grid adapter. The navigate and
 * share buttons open a single-choice picker of three map apps through the host activity's
 * FragmentManager. The chosen entry then calls MapLauncher with the destination's name and
 * coordinates, and the Baidu option converts the coordinates first. Grid taps are forwarded to
 * itemClickListener along with the tapped item.
 */
package com.synotia.suishenxing.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.app.utils.MapLauncher;
import com.amap.api.maps.model.LatLng;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.adapter.ListItemAdapter;
import com.synotia.suishenxing.adapter.ListItemAdapter.ItemCallback;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.synotia.suishenxing.view.MyGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapNavigationDialog<T> extends Dialog {
    /**
     * This serves as the adapter's callback and also receives grid item clicks.
     */
    private ItemCallback itemClickListener;

    public MapNavigationDialog(Context context) {
        super(context);
    }

    public MapNavigationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MapNavigationDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Returns null when no AppCompatActivity is found along the context chain, and in that case
     * the navigate and share buttons do nothing.
     */
    private FragmentManager obtainFragmentManager() {
        FragmentActivity appCompatActivity = findAppCompatActivity(getContext());
        if (appCompatActivity != null) {
            return appCompatActivity.getSupportFragmentManager();
        } else {
            return null;
        }
    }

    private void updateViews() {
        if (title != null) {
            titleView.setText(title);
        }
        if (subtitle != null) {
            subtitleView.setText(subtitle);
        }
        // Both buttons appear only when actions are enabled and a location is set, because the
        // handlers read location.latitude and longitude.
        if (showActions && location != null) {
            navButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        } else {
            navButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }
        // The adapter is built on the first pass with the current items and callback; a later pass
        // only swaps in the items.
        if (adapter == null) {
            this.adapter = new ListItemAdapter<T>(getContext(), getItems(), getItemClickListener());
            menuGrid.setAdapter(adapter);
            menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (itemClickListener != null) {
                        // The item is taken from the grid's adapter at click time, so it reflects
                        // the adapter's current items.
                        ListItemAdapter<T> adapter = (ListItemAdapter<T>) parent.getAdapter();
                        itemClickListener.onItemClick(parent, view, adapter.getItem(position), position, id);
                    }
                }
            });
        } else {
            adapter.setItems(getItems());
        }
    }

    private void onNavClick(View v) {
        FragmentManager fragmentManager = obtainFragmentManager();
        if (fragmentManager == null) return;
        // The picker labels also serve as the switch keys below, so renaming a label requires
        // renaming the matching case.
        DialogUtils.showSingleChoiceDefault(fragmentManager, Arrays.asList("高德地图", "百度地图", "腾讯地图"), null, new DialogUtils.SingleSelectListener<String>() {
            @Override
            public void onSelect(String item) {
                switch (item) {
                    case "高德地图":
                        // The stored coordinates are passed to the Amap launcher without
                        // conversion.
                        MapLauncher.openAmapNavigation(getContext(), destinationName, location.latitude, location.longitude);
                        break;
                    case "百度地图":
                        // Only the Baidu route converts the location with CoordinateUtils before
                        // launching.
                        LatLng latLng = CoordinateUtils.toBaiduLatLng(location.latitude, location.longitude);
                        MapLauncher.openBaiduRoute(getContext(), destinationName, latLng.latitude, latLng.longitude);
                        break;
                    case "腾讯地图":
                        MapLauncher.openTencentRoute(getContext(), destinationName, location.latitude, location.longitude);
                        break;
                }
            }
        });
    }

    private void onShareClick(View v) {
        FragmentManager fragmentManager = obtainFragmentManager();
        if (fragmentManager == null) return;
        // Same picker as for navigation, but each entry shows the destination as a point or marker
        // instead of planning a route.
        DialogUtils.showSingleChoiceDefault(fragmentManager, Arrays.asList("高德地图", "百度地图", "腾讯地图"), null, new DialogUtils.SingleSelectListener<String>() {
            @Override
            public void onSelect(String item) {
                switch (item) {
                    case "高德地图":
                        MapLauncher.showAmapPoint(getContext(), destinationName, location.latitude, location.longitude);
                        break;
                    case "百度地图":
                        LatLng latLng = CoordinateUtils.toBaiduLatLng(location.latitude, location.longitude);
                        // Only the Baidu marker also receives the address, which is null unless
                        // setAddress or setDestination supplied one.
                        MapLauncher.showBaiduMarker(getContext(), destinationName, address, latLng.latitude, latLng.longitude);
                        break;
                    case "腾讯地图":
                        MapLauncher.showTencentMarker(getContext(), destinationName, location.latitude, location.longitude);
                        break;
                }
            }
        });
    }

    /**
     * Unwraps ContextWrapper base contexts recursively until an AppCompatActivity is found; a null
     * context or a non-wrapper context ends the search with null.
     */
    private static AppCompatActivity findAppCompatActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        } else {
            return context instanceof ContextWrapper ? findAppCompatActivity(((ContextWrapper) context).getBaseContext()) : null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_grid);
        titleView = findViewById(R.id.dialog_title);
        subtitleView = findViewById(R.id.dialog_subtitle);
        menuGrid = findViewById(R.id.gridViewMenu);
        navButton = findViewById(R.id.btnNav);
        shareButton = findViewById(R.id.btnShare);
        // The click handlers are attached once here, after the views are looked up and before
        // updateViews fills them.
        navButton.setOnClickListener(this::onNavClick);
        shareButton.setOnClickListener(this::onShareClick);
        updateViews();
    }

    /**
     * Stays null until updateViews creates the adapter, which is how updateViews tells its first
     * pass from later ones.
     */
    private ListItemAdapter<T> adapter;

    //标题
    private SpannableString title;
    //副标题
    private Spannable subtitle;

    //item
    private List<T> items = new ArrayList<>();

    //目的地坐标
    private LatLng location;

    //目的地名称
    private String destinationName = "我的目的地";


    //目的地地址
    private String address;
    //是否显示导航分享项
    private boolean showActions;

    /**
     * Returns the list itself, which the adapter is also built from.
     */
    public List<T> getItems() {
        return items;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public ItemCallback getItemClickListener() {
        return itemClickListener;
    }

    public LatLng getLocation() {
        return location;
    }

    public Spannable getSubtitle() {
        return subtitle;
    }

    public String getAddress() {
        return address;
    }

    public SpannableString getTitle() {
        return title;
    }

    public boolean isShowActions() {
        return showActions;
    }

    private TextView titleView;
    private TextView subtitleView;
    private MyGridView menuGrid;
    private ImageView navButton, shareButton;

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Replaces all three fields at once, so a null name here overrides the default destination
     * name.
     */
    public void setDestination(LatLng location, String name, String address) {
        this.location = location;
        this.destinationName = name;
        this.address = address;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public void setItemClickListener(ItemCallback itemCallback) {
        this.itemClickListener = itemCallback;
    }

    /**
     * The grid takes this list only when updateViews runs, so it must be set before the dialog is
     * created.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }


    public void setLocation(LatLng location) {
        this.location = location;
    }

    /**
     * Read only in updateViews, so it has no effect once the dialog has been created.
     */
    public void setShowActions(boolean showActions) {
        this.showActions = showActions;
    }


    public void setSubtitle(Spannable subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(SpannableString title) {
        this.title = title;
    }
}
