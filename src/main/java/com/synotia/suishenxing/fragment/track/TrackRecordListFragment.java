/*
 * Shows a fragment's list of track records in a RecyclerView and lets the user filter them by a
 * start and end time. The presenter created in bindPresenters loads the records and hands them
 * back through showTracks, which fills the shared MultiTypeAdapter. TrackRecordBinder draws each
 * row from that adapter and opens the detail screen on tap. Loading waits until the view exists
 * and the fragment is visible to the user, and runs again each time it becomes visible. The search
 * dialog reads and writes the presenter's query, then asks the presenter to reload with it.
 */
package com.synotia.suishenxing.fragment.track;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.utils.DateUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.track.GpsTrackDetailActivity;
import com.synotia.suishenxing.beans.track.TrackRecord;
import com.synotia.suishenxing.beans.track.TrackRecordQuery;
import com.synotia.suishenxing.mvp.presenter.TrackRecordListPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.view.FormOptionField;

import io.objectbox.reactive.DataSubscriptionList;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import app.contract.TrackRecordListContract;
import app.view.RxContract;

/**
 * Implements the View2 side of the track list contract, so the presenter pushes its results into
 * showTracks.
 */
public class TrackRecordListFragment extends BaseMvpFragment2 implements TrackRecordListContract.View2 {
    /**
     * One adapter instance lives as long as the fragment; showTracks replaces or clears its items
     * and then notifies the list.
     */
    MultiTypeAdapter adapter = new MultiTypeAdapter();
    DataSubscriptionList dataObserver = new DataSubscriptionList();
    private TrackRecordListPresenter presenter;
    protected RecyclerView recyclerView;
    private View searchButton;
    private CustomDialog searchDialog;
    /**
     * Set in onCreateView; until then loadIfVisible returns at once, so visibility hints that
     * arrive before the view exists cause no load.
     */
    protected boolean viewCreated = false;
    /**
     * Becomes true after the first visible load; loadIfVisible then uses it to decide whether
     * hiding should call onFragmentHidden.
     */
    protected boolean dataLoaded = false;

    /**
     * Binds one TrackRecord to one row of recycle_item_track_record_list; it is registered for the
     * TrackRecord class in onCreateView.
     */
    class TrackRecordBinder extends ItemViewBinder<TrackRecord, TrackRecordBinder.TrackRecordViewHolder> {

        @NonNull
        @Override
        protected TrackRecordViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.recycle_item_track_record_list, parent, false);
            return new TrackRecordViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull TrackRecordViewHolder holder, @NonNull TrackRecord item) {
            // The index is turned into text by concatenation, so that text is never empty; the two
            // times may be null or empty and then show as blank.
            setTextOrEmpty(holder.indexView, item.getIndex() + "");
            setTextOrEmpty(holder.startTimeView, item.getStartTime());
            setTextOrEmpty(holder.endTimeView, item.getEndTime());
            // The listener is set again on each bind so a recycled row opens the record it now
            // shows, not the one it showed before.
            holder.rootView.setOnClickListener(v -> onItemClick(item, v));
        }

        /**
         * 轨迹记录条目点击事件
         *
         * @param item 轨迹记录
         * @param v    条目视图
         */
        private void onItemClick(TrackRecord item, View v) {
            // Passes the whole record to the detail screen, which is launched from the fragment's
            // host activity.
            GpsTrackDetailActivity.start(getActivity(), item);
        }

        /**
         * 设置文本，如果为空，默认为空字符串
         *
         * @param view    文本控件
         * @param srcText 待设置的文本
         */
        void setTextOrEmpty(TextView view, String srcText) {
            // If the row layout lacks one of the ids, findViewById gave null for that view and the
            // text is simply skipped instead of crashing.
            if (view != null) {
                view.setText(TextUtils.isEmpty(srcText) ? "" : srcText);
            }
        }

        //region ViewHolder

        /**
         * 轨迹记录项视图控制类
         */
        class TrackRecordViewHolder extends RecyclerView.ViewHolder {

            private View rootView;

            private TextView indexView;

            private TextView startTimeView;

            private TextView endTimeView;

            public TrackRecordViewHolder(@NonNull View itemView) {
                super(itemView);
                // Keeps the whole item view so onBindViewHolder can attach the row click to it.
                rootView = itemView;
                bindViews(itemView);
            }

            void bindViews(View v) {
                indexView = v.findViewById(R.id.index);
                startTimeView = v.findViewById(R.id.startTime);
                endTimeView = v.findViewById(R.id.endTime);
            }
        }

        //endregion
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        // The presenter field is assigned only here, so loadData and the search dialog rely on
        // this having run; adding it to the list is how the base class learns of the presenter.
        presenters.add(presenter = new TrackRecordListPresenter(getActivity()));
    }

    @Override
    public void showTracks(List<TrackRecord> trackRecords) {
        // Null and an empty list are treated alike: the adapter's current items are cleared and
        // the list shows no rows.
        if (trackRecords != null && !trackRecords.isEmpty()) {
            adapter.setItems(trackRecords);
            adapter.notifyDataSetChanged();
        } else {
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_track_record_list, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        searchButton = view.findViewById(R.id.btnSearch);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter.register(TrackRecord.class, new TrackRecordBinder());
        recyclerView.setAdapter(adapter);
        searchButton.setOnClickListener(v -> showSearchDialog(v));
        // The view-created flag is only set while nothing has loaded yet; a fragment that is
        // already visible then loads at once instead of waiting for the next visibility change.
        if (!dataLoaded) {
            viewCreated = true;
            loadIfVisible();
        }
        return view;
    }

    private void showSearchDialog(View v) {
        // A new dialog is built on each button press and replaces the searchDialog field, which
        // the click listener below reads to find its fields.
        searchDialog = new CustomDialog.Builder(getActivity())
                .setContentView(R.layout.dialog_track_record_search, new CustomDialog.DialogContentCallback() {
                    @Override
                    public void onViewCreated(CustomDialog dialog) {
                        FormOptionField startTimeField = dialog.findViewById(R.id.startTime);
                        FormOptionField endTimeField = dialog.findViewById(R.id.endTime);
                        Date now = new Date();
                        String nowText = DateUtils.format(now);
                        // The default start date is one year before today: the calendar is set to
                        // now and its year lowered by one, keeping month and day.
                        Calendar nowC = Calendar.getInstance();
                        nowC.setTime(now);
                        nowC.add(Calendar.YEAR, -1);
                        Date date = nowC.getTime();
                        String yearBeforDefault = DateUtils.format(date);
                        TrackRecordQuery query = presenter.getQuery();
                        // Fields show the presenter's current query when it is set; an empty start
                        // falls back to a year ago at 00:00:00 and an empty end to today at
                        // 23:59:59, so the default range covers whole days.
                        if (TextUtils.isEmpty(query.getStartTime())) {
                            startTimeField.setText(yearBeforDefault + " 00:00:00");
                        } else {
                            startTimeField.setText(query.getStartTime());
                        }
                        if (TextUtils.isEmpty(query.getEndTime())) {
                            endTimeField.setText(nowText + " 23:59:59");
                        } else {
                            endTimeField.setText(query.getEndTime());
                        }
                        startTimeField.setOnOptionClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String dateText = startTimeField.getText();
                                Calendar current = Calendar.getInstance();
                                // Only the leading date part is parsed, so the picker opens on the
                                // date already in the field; with no text it opens on today.
                                if (!TextUtils.isEmpty(dateText)) {
                                    Date datetime = DateUtils.parse("yyyy-MM-dd", dateText);
                                    current.setTime(datetime);
                                }
                                // Calendar months count from zero, so one is added before passing
                                // the month, while the callback's month is formatted as received.
                                // For example month 3 and day 7 become 03 and 07, and the field
                                // reads year-03-07 00:00:00.
                                DialogUtils.showDatePickerDialog(getActivity(), (year, month, dayOfMonth) -> {
                                    String pickedText = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", dayOfMonth);
                                    startTimeField.setText(pickedText + " 00:00:00");
                                }, current.get(Calendar.YEAR), current.get(Calendar.MONTH) + 1, current.get(Calendar.DAY_OF_MONTH));
                            }
                        });
                        // The end field follows the same picking steps, moved into the two helpers
                        // below, but sets the time to the end of the day.
                        endTimeField.setOnOptionClick(v -> pickEndDate(endTimeField, v));
                    }

                    private void pickEndDate(FormOptionField endTimeField, View v) {
                        String dateText = endTimeField.getText();
                        Calendar current = Calendar.getInstance();
                        if (!TextUtils.isEmpty(dateText)) {
                            Date date = DateUtils.parse("yyyy-MM-dd", dateText);
                            current.setTime(date);
                        }
                        DialogUtils.showDatePickerDialog(getActivity(), (year, month, dayOfMonth) -> {
                            setEndDateText(endTimeField, year, month, dayOfMonth);
                        }, current.get(Calendar.YEAR), current.get(Calendar.MONTH) + 1, current.get(Calendar.DAY_OF_MONTH));
                    }

                    private void setEndDateText(FormOptionField endTimeField, int year, int month, int dayOfMonth) {
                        String dateText = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", dayOfMonth);
                        endTimeField.setText(dateText + " 23:59:59");
                    }
                })
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setGravity(Gravity.CENTER)
                .setClickIds(R.id.btnClear, R.id.btnCancel, R.id.btnOk)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fields are looked up again from the built dialog on each click, because
                        // the ones found in onViewCreated are local to that callback.
                        FormOptionField startTimeField = searchDialog.findViewById(R.id.startTime);
                        FormOptionField endTimeField = searchDialog.findViewById(R.id.endTime);
                        switch (v.getId()) {
                            // Cancel closes without touching the query, so the next dialog shows
                            // the previous values again.
                            case R.id.btnCancel:
                                searchDialog.dismiss();
                                break;
                            // Clear empties only the fields and keeps the dialog open; the
                            // presenter's query changes only when OK is pressed.
                            case R.id.btnClear:
                                startTimeField.setText("");
                                endTimeField.setText("");
                                break;
                            case R.id.btnOk:
                                // OK copies both field texts into the presenter's query, even when
                                // empty, applies it and reloads the list before closing.
                                TrackRecordQuery query = presenter.getQuery();
                                query.setStartTime(startTimeField.getText());
                                query.setEndTime(endTimeField.getText());
                                presenter.applyQuery(query);
                                presenter.loadTracks();
                                searchDialog.dismiss();
                                break;
                        }
                    }
                })
                .build();
        searchDialog.show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each visibility change re-checks loading, so once the view exists the list reloads every
        // time the fragment becomes visible.
        loadIfVisible();
    }

    // 视图创建后：可见时加载数据，已加载过且不可见时回调隐藏
    private void loadIfVisible() {
        if (!viewCreated) {
            return;
        }
        // For example: first shown loads and marks loaded, then hidden calls onFragmentHidden,
        // then shown again loads again.
        if (getUserVisibleHint()) {
            loadData();
            dataLoaded = true;
        } else {
            if (dataLoaded) {
                onFragmentHidden();
            }
        }
    }

    /**
     * Empty hook for subclasses, called when the fragment becomes hidden after at least one load.
     */
    protected void onFragmentHidden() {

    }

    private void loadData() {
        // Loading is left to the presenter, which delivers the result through showTracks.
        presenter.loadTracks();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Creates the fragment with the given title stored in its arguments under KEY_CONTENT.
     */
    public static TrackRecordListFragment newInstance(String title) {
        TrackRecordListFragment fragment = new TrackRecordListFragment();
        Bundle args = new Bundle();
        args.putString("KEY_CONTENT", title);
        fragment.setArguments(args);
        return fragment;
    }
}
