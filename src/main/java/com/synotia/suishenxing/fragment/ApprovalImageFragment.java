/*
 * Shows one approval image in a zoomable PhotoView and fetches it only once the fragment has a
 * view and is visible to the user. The file id comes in through the arguments and is read in
 * onAttach. onCreateView marks the fragment as created and calls refresh, and setUserVisibleHint
 * calls refresh again each time paging changes visibility. While visible, refresh asks
 * FileLinkPresenter for the link, and the link comes back through showPairItem, the
 * PairLoadContract.View2 callback, which loads it with Glide.
 */
package com.synotia.suishenxing.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import app.contract.PairLoadContract;
import app.editor.Refreshable;
import app.view.RxContract;

import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.mvp.presenter.FileLinkPresenter;

import java.util.List;

/**
 * 用于报批、申报中查看原图
 */
public class ApprovalImageFragment extends BaseMvpFragment2 implements PairLoadContract.View2, Refreshable {
    /**
     * Argument key under which newInstance stores the file id and onAttach reads it back.
     */
    public final static String EXTRA_ID = "extra_id";
    /**
     * Stays false until onCreateView has found the views, so a visibility change that arrives
     * earlier does nothing in refresh.
     */
    protected boolean created = false;
    protected boolean loaded = false;
    private FileLinkPresenter fileLinkPresenter;
    private FrameLayout imageLayout;
    private PhotoView photoView;
    private String fileId;

    /**
     * The id is kept in the arguments Bundle rather than a field, so it is still there when the
     * system re-creates the fragment.
     */
    public static ApprovalImageFragment newInstance(String id) {
        ApprovalImageFragment fragment = new ApprovalImageFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> views) {
        // The presenter is built with the hosting activity and added to the list the base class
        // manages.
        views.add(fileLinkPresenter = new FileLinkPresenter(getActivity()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without arguments, for example when the fragment was not made by newInstance, fileId
        // stays null and that null is passed to the presenter.
        if (getArguments() != null) {
            fileId = getArguments().getString(EXTRA_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_metro_approval_process_info, container, false);
        setHasOptionsMenu(true);
        imageLayout = view.findViewById(R.id.layoutImage);
        photoView = view.findViewById(R.id.photoView);
        // On a first view creation this sets created and lets refresh load at once if the page is
        // already visible; once loaded, a re-created view skips this, and created keeps its
        // earlier true.
        if ( !loaded) {
            created = true;
            refresh();
        }

        return view;
    }

    @Override
    public void refresh() {
        if (!created) {
            return;
        }

        // Each time the page becomes visible the link is requested again, not only the first time.
        if (getUserVisibleHint()) {
            loadData();
            loaded = true;
        } else {

            // Hiding calls onInvisible only after at least one load has happened.
            if (loaded) {
                onInvisible();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refresh();
    }


    protected void loadData() {
        fileLinkPresenter.loadPairItem(fileId);
    }

    @Override
    public void showPairItem(String item) {
        // One drawable serves both while loading and when loading fails.
        Drawable placeholder = ContextCompat.getDrawable(photoView.getContext(), R.drawable.ic_default_image);
        Glide.with(photoView.getContext()).load(item)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(new RequestOptions()
                        .placeholder(placeholder)
                        .error(placeholder))
                .into(photoView);
    }

    /**
     * Empty hook that refresh calls when a loaded page is hidden.
     */
    protected void onInvisible() {

    }
}
