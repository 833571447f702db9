/*
 * Shows a centered dialog with one tab and one page per sample layer of the host's current project
 * and hole, loaded through a live ObjectBox query. The host activity must implement
 * SampleEditView. onAttach takes it, plus the selected id and the edit flags from the arguments,
 * and onCreateView uses its project id and hole number to subscribe. Each query result goes to
 * showSamples, which rebuilds the page list shared with the inner adapter and reselects the tab of
 * selectedId. Page swipes update selectedId and currentFragment, and currentFragment receives
 * forwarded activity results.
 */
package com.synotia.suishenxing.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.kw.forminput.utils.DensityUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer_;
import com.synotia.suishenxing.beans.layer.experiment.SampleSpt;

import app.editor.SampleEditView;
import app.view.RxContract;

import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataObserver;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.util.ArrayList;
import java.util.List;

public class SampleEditorFragment extends BaseMvpFragment {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout controllerLayout;

    /**
     * Id of the sample whose page is shown. It starts from the KEY_CONTENT argument (-1 if
     * absent), changes on each page selection, and after every reload it decides which tab
     * showSamples selects.
     */
    private Long selectedId;
    /**
     * Host activity cast in onAttach. onCreateView needs it for the project id and hole number, so
     * it relies on onAttach running first.
     */
    private SampleEditView updateListener;


    /**
     * Page fragments, index-aligned with samples. The adapter reads this list directly for its
     * count and items, so any change must be followed by notifyDataSetChanged.
     */
    private List<Fragment> fragments;

    private SampleFragmentAdapter pagerAdapter;
    /**
     * Page that receives forwarded activity results. It is reset to null on each reload because
     * the old page instances are replaced.
     */
    private Fragment currentFragment;



    /**
     * Latest query result, kept so onPageSelected can map a position back to a sample id.
     */
    private List<Object> samples;

    /**
     * Both flags come from the arguments and are passed into every page built by showSamples.
     */
    private boolean editing;
    private boolean editable;

    ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Collects the query subscription so onDestroy can cancel it in one call.
     */
    private DataSubscriptionList subscriptions;


    @Override
    protected void createPresenters(List<RxContract.RxView> list) {

    }

    public SampleEditorFragment() {
        samples = new ArrayList<>();
        fragments = new ArrayList<>();
        subscriptions = new DataSubscriptionList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hole_experiment_editor, container, false);
        controllerLayout = view.findViewById(R.id.controller);
        tabLayout = view.findViewById(R.id.slidingTabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        // Converts 10 dp into pixels for the gap between pages.
        viewPager.setPageMargin(DensityUtils.dp2px(getActivity(), 10.0F));

        // Uses the child fragment manager so the pages are owned by this fragment rather than by
        // the activity.
        pagerAdapter = new SampleFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        final SampleEditorFragment fragment = this;


        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtils.debug("onPageScrolled:" + position);
            }

            @Override
            public void onPageSelected(int position) {
                // The size check ignores positions reported before samples holds a matching entry,
                // for example while the list is empty.
                if (samples != null && samples.size() > position) {
                    final Object object = samples.get(position);
                    if (object instanceof SampleLayer) {
                        selectedId = ((SampleLayer) object).id;
                    } else if (object instanceof SampleSpt) {
                        selectedId = ((SampleSpt) object).id;
                    } else if (object instanceof SampleDpt) {
                        selectedId = ((SampleDpt) object).id;
                    }
                    // getItem reads the shared list, so this is the page instance already shown
                    // and not a new one.
                    fragment.currentFragment = pagerAdapter.getItem(position);
                    LogUtils.debug("onPageSelected:" + position);
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LogUtils.debug("onPageScrollStateChanged:" + state);
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Keeps layers of the host's project and hole whose status is null or not 99, sorted by
        // top depth. The observer receives the first result and each later change on the main
        // thread, so showSamples can touch views.
        MyApplication.sampleLayerBox().query()
                .equal(SampleLayer_.projectIdProperty, updateListener.getProjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(SampleLayer_.holeIdProperty, updateListener.getHoleNo(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .isNull(SampleLayer_.statusProperty)
                .or()
                .notEqual(SampleLayer_.statusProperty, 99L)
                .order(SampleLayer_.layerDepthTopProperty)
                .build()
                .subscribe(subscriptions)
                .on(AndroidScheduler.mainThread())
                .onError(new ErrorObserver() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                })
                .observer(new DataObserver<List<SampleLayer>>() {

                    @Override
                    public void onData(List<SampleLayer> sampleLayers) {
                        fragment.showSamples(sampleLayers);


                    }
                });

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further query callbacks, which would otherwise call showSamples on a fragment that
        // is gone.
        subscriptions.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Centers the dialog and sizes it to 90% of the screen width with wrapping height; on a
        // 1080 px wide screen it becomes 972 px. The background is made transparent.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));//背景透明
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement SampleEditView, because the query in onCreateView reads its
        // project id and hole number.
        if (!(context instanceof SampleEditView)) {
            throw new IllegalArgumentException("Parent must implements OnSampleUpdateListener");
        }

        this.updateListener = (SampleEditView) context;
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments the fields keep their defaults: selectedId null and both flags
            // false.
            selectedId = arguments.getLong("KEY_CONTENT", -1L);
            editable = arguments.getBoolean("KEY_EDITABLE", false);
            editing = arguments.getBoolean("KEY_EDITING", false);
        }
    }

    /**
     * Because getItemPosition returns POSITION_NONE, this recreates every visible page from the
     * current list.
     */
    public void refreshPages() {
        pagerAdapter.notifyDataSetChanged();
    }

    private void showSamples(List<SampleLayer> sampleLayers) {
        // The listener is detached while the list is rebuilt so that the adapter refresh does not
        // report page changes. It is re-attached before setCurrentTab so the final selection
        // updates selectedId and currentFragment.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        samples.clear();
        samples.addAll(sampleLayers);
        String[] tabItems = new String[sampleLayers.size()];
        int index = 0;
        for (int i = 0; i < sampleLayers.size(); i++) {
            final SampleLayer sample = sampleLayers.get(i);
            // Each tab title is the layer's sort/lab type label.
            tabItems[i] = sample.getSortLabType();
            // Pages are replaced by position, appended when the list grows and trimmed when it
            // shrinks. Each new page gets
            // the current editable and editing flags.
            if (i >= fragments.size()) {
                fragments.add(SampleLayerEditFragment.newInstance(sample, editable, editing));
            } else {
                fragments.set(i, SampleLayerEditFragment.newInstance(sample, editable, editing));
            }
            // index stays 0 when no layer matches selectedId, so the first tab is selected.
            if (selectedId != null && selectedId.equals(((SampleLayer) sample).id)) {
                index = i;
            }
        }
        // Drops pages beyond the new count: with 5 old pages and 3 layers, positions 0 to 2 are
        // replaced and 3 and 4 are removed. An empty result clears all pages.
        fragments.subList(sampleLayers.size(), fragments.size()).clear();
        currentFragment = null;
        pagerAdapter.notifyDataSetChanged();
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The tab layout is rebound with the new titles after every reload, so the tab count
        // follows the layer count.
        tabLayout.setViewPager(viewPager, tabItems);
        tabLayout.setCurrentTab(index);
    }

    /**
     * The id is stored with putLong, so it must not be null. The flags are stored as serializables
     * and read back with getBoolean.
     */
    public static SampleEditorFragment newInstance(Long id, boolean editable, boolean editing) {
        Bundle args = new Bundle();
        args.putLong("KEY_CONTENT", id);
        args.putSerializable("KEY_EDITING", editing);
        args.putSerializable("KEY_EDITABLE", editable);
        SampleEditorFragment fragment = new SampleEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If no page was selected since the last reload, the page at the current tab receives the
        // result.
        if (currentFragment == null) currentFragment = pagerAdapter.getItem(tabLayout.getCurrentTab());
        currentFragment.onActivityResult(requestCode, resultCode, data);

    }

    private class SampleFragmentAdapter extends FragmentStatePagerAdapter {

        List<Fragment> pageFragments;

        public SampleFragmentAdapter(FragmentManager fm) {
            super(fm);
            pageFragments = new ArrayList<>();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            LogUtils.debug("restoreState");
            super.restoreState(state, loader);
        }

        @Override
        public Parcelable saveState() {
            LogUtils.debug("saveState");
            return super.saveState();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the ViewPager drop and rebuild every page on
            // notifyDataSetChanged, so replaced fragments appear at their positions.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }


}
