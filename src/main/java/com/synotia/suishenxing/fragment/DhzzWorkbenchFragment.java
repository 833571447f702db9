/*
 * Shows a centered grid of menu entries loaded from a bundled JSON asset, and opens the screen
 * each entry points to for the project passed in. The project arrives through the arguments and is
 * read in onAttach. onCreateView sets up a four-column grid, registers the menu binder and fills
 * the adapter from dhzz_menu.json. A tap on a cell goes through the binder to navigateToMenu,
 * which turns the entry's href into either an in-app list screen for the project or a generic view
 * intent, and then dismisses the dialog. onStart sizes the window against the screen, with a
 * minimum height.
 */
package com.synotia.suishenxing.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.view.RxContract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.utils.AssetUtils;
import com.kw.forminput.utils.DensityUtils;
import com.app.utils.DeviceUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.dhzz.DhzzC10ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC11ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC12ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC13ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC14ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC1ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC2ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC3ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC4ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC5ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC6ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC7ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzC8ListActivity;
import com.synotia.suishenxing.activity.dhzz.DhzzMainActivity;
import com.synotia.suishenxing.beans.dhzz.DhzzMenu;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.kw.forminput.utils.TextViewUtils;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class DhzzWorkbenchFragment extends BaseMvpFragment {

    /**
     * The key is built from the class name, giving "DhzzWorkbenchFragment.KEY_CONTENT", and the
     * project is stored under it.
     */
    private static final String ARG_KEY = DhzzWorkbenchFragment.class.getSimpleName() + ".KEY_CONTENT";

    private RecyclerView menuList;
    /**
     * Created with the fragment and registered with the menu binder in initRecyclerView, before
     * any items are set.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * Handed unchanged to each list screen opened from the grid; stays null if no arguments were
     * given.
     */
    private DhzzProjectDTO project;

    /**
     * An inner class, so it can reach getActivity, getResources and dismiss of the enclosing
     * fragment.
     */
    private class MenuBinder extends ItemViewBinder<DhzzMenu, MenuBinder.MenuViewHolder> {
        class MenuViewHolder extends RecyclerView.ViewHolder {

            private ImageView iconView;
            private TextView titleView;
            public View rootView;

            public MenuViewHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(itemView);
            }

            private void bindViews(View view) {
                iconView = view.findViewById(R.id.icon);
                titleView = view.findViewById(R.id.tv_name);
            }
        }

        @NonNull
        @Override
        protected MenuViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.recycle_item_dhzz_workbench_menu, parent, false);
            return new MenuViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull MenuViewHolder holder, @NonNull DhzzMenu item) {

            TextViewUtils.setText(holder.titleView, item.getTitle());
            // An empty icon leaves the image view blank.
            Glide.with(getActivity()).clear(holder.iconView);
            // Holders are recycled, so any pending Glide load and the previous image are cleared
            // first. Otherwise a cell could keep, or later receive, another item's icon.
            holder.iconView.setImageDrawable(null);
            if (!TextUtils.isEmpty(item.icon)) {
                // An http or https value is loaded from the network by Glide; any other value is
                // treated as the name of a drawable resource in the app package.
                if (URLUtil.isHttpsUrl(item.icon) || URLUtil.isHttpUrl(item.icon)) {

                    Glide.with(getActivity())
                            .load(item.icon)
                            .into(holder.iconView);

                } else {
                    int iconRes = getResources().getIdentifier(item.icon, "drawable", DeviceUtils.getPackageName(getActivity()));
                    // getIdentifier returns 0 for an unknown name, so an unmatched name leaves the
                    // icon blank.
                    if (iconRes > 0) {
                        holder.iconView.setImageResource(iconRes);
                    }
                }
            }
            // The listener is set again on every bind, so a recycled cell always acts on its
            // current item.
            holder.rootView.setOnClickListener(v -> onItemClick(item, v));

        }

        private void onItemClick(DhzzMenu menu, View view) {
            // Entries with children are refused with a toast and leave the dialog open; only leaf
            // entries navigate and then dismiss.
            if (menu.children != null && menu.children.size() > 0) {
                ToastUtils.showToast(getActivity(), "目前APP仅支持2级菜单，请联系管理员");
                return;
            }
            navigateToMenu(menu);
            dismiss();
        }
    }

    private void initRecyclerView(View root) {

        menuList = root.findViewById(R.id.recyclerView);
        // Four columns that scroll vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
        menuList.setLayoutManager(layoutManager);

        adapter.register(DhzzMenu.class, new MenuBinder());
        menuList.setAdapter(adapter);
    }

    public static DhzzWorkbenchFragment newInstance(DhzzProjectDTO project) {

        DhzzWorkbenchFragment instance = new DhzzWorkbenchFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_KEY, project);
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            project = (DhzzProjectDTO) arguments.getSerializable(ARG_KEY);
        }
    }

    /**
     * Registers no presenters; the content comes from the local asset.
     */
    @Override
    protected void createPresenters(List<RxContract.RxView> presenters) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dhzz_workbench, container, false);
        initRecyclerView(root);
        // Missing or empty asset text skips parsing and leaves the grid empty.
        String json = AssetUtils.readAssetText(getActivity(), "dhzz_menu.json");
        try {
            if (!TextUtils.isEmpty(json)) {
                // Parses a JSON array into DhzzMenu objects. Malformed JSON throws, the error is
                // printed, and the grid stays empty.
                List<DhzzMenu> menus = new Gson().fromJson(json, new TypeToken<List<DhzzMenu>>() {
                }.getType());
                adapter.setItems(menus);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window sizing runs here, once the dialog's window exists.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        window.setAttributes(windowParams);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Height is 60 percent of the screen, but at least 430 dp. On a 1920 px tall screen at
        // density 3, 60 percent is 1152 px, which is below 430 dp (1290 px), so 1290 px is used.
        int height = (int) (metrics.heightPixels * 0.6);
        int defaultHeight = DensityUtils.dp2px(getActivity(), 430.0F);
        // Width is 90 percent of the screen width.
        getDialog().getWindow().setLayout((int) (metrics.widthPixels * 0.9), height <= defaultHeight ? defaultHeight : height);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    private void navigateToMenu(DhzzMenu menu) {
        try {
            // Only the geoapp scheme with host dhzz is handled inside the app, by matching the
            // exact path; with that host, an unknown path opens nothing.
            Uri uri = Uri.parse(menu.href);
            String scheme = uri.getScheme();
            if ("geoapp".equals(scheme)) {
                String host = uri.getHost();
                if ("dhzz".equals(host)) {
                    if ("/c1List".equals(uri.getPath())) {
                        // Each matched path opens its list screen for the current project; "/main"
                        // opens the main screen without it.
                        DhzzC1ListActivity.launch(getActivity(), project);
                    } else if ("/c2List".equals(uri.getPath())) {
                        DhzzC2ListActivity.start(getActivity(), project);
                    } else if ("/c3List".equals(uri.getPath())) {
                        DhzzC3ListActivity.start(getActivity(), project);
                    } else if ("/c4List".equals(uri.getPath())) {
                        DhzzC4ListActivity.start(getActivity(), project);
                    } else if ("/c5List".equals(uri.getPath())) {
                        DhzzC5ListActivity.start(getActivity(), project);
                    } else if ("/c6List".equals(uri.getPath())) {
                        DhzzC6ListActivity.start(getActivity(), project);
                    } else if ("/c7List".equals(uri.getPath())) {
                        DhzzC7ListActivity.start(getActivity(), project);
                    } else if ("/c8List".equals(uri.getPath())) {
                        DhzzC8ListActivity.start(getActivity(), project);
                    } else if ("/c10List".equals(uri.getPath())) {
                        DhzzC10ListActivity.start(getActivity(), project);
                    } else if ("/c11List".equals(uri.getPath())) {
                        DhzzC11ListActivity.start(getActivity(), project);
                    } else if ("/c12List".equals(uri.getPath())) {
                        DhzzC12ListActivity.start(getActivity(), project);
                    } else if ("/c13List".equals(uri.getPath())) {
                        DhzzC13ListActivity.start(getActivity(), project);
                    } else if ("/c14List".equals(uri.getPath())) {
                        DhzzC14ListActivity.launch(getActivity(), project);
                    } else if ("/main".equals(uri.getPath())) {
                        DhzzMainActivity.launch(getActivity());
                    }
                }
            } else {
                // Any other scheme goes to the system as a view intent for the href, for example a
                // web link opened in a browser.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(menu.getHref()));
                startActivity(intent);
            }
        } catch (Exception e) {
            // Failures, such as an href that cannot be parsed or no app able to handle the intent,
            // are printed and swallowed. The tap then shows nothing, while onItemClick still
            // dismisses the dialog.
            e.printStackTrace();
        }
    }
}
