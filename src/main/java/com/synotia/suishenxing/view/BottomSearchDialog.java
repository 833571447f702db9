/*
 * Bottom-sheet picker that shows a list of Parcelable items, filters it as the user types, and
 * reports single or multiple selections. A Builder puts the item list and preselected keys into
 * the arguments Bundle, sets the provider, listeners and flags as plain fields, then shows the
 * fragment. onViewCreated connects the search field to a debounced Rx stream that runs
 * searchItems, using either the DataSource2 or a local substring filter, and hands each result
 * list to the MultiTypeAdapter. Row clicks go through SelectorItemBinder to an
 * ItemSelectionListener, which edits the selectedItems map keyed by ItemProvider.getKey and then
 * redraws every row.
 */
package com.synotia.suishenxing.view;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welbefen.lib.ui.dialog.ToastUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * T must be Parcelable because the items travel through the arguments Bundle. getItems always
 * reads them back from there, so the Bundle, not a field, holds the item list the other methods
 * see.
 */
public class BottomSearchDialog<T extends Parcelable> extends BottomSheetDialogFragment {
    Dialog dialog;
    /**
     * Bundle key for the item list; searchItems overwrites this entry with remote results.
     */
    private static String optionsArgKey = "arg_options";
    /**
     * Bundle key for the preselected keys, which setupRecyclerView reads when the view is built.
     */
    private static String contentArgKey = "arg_content";
    /*搜索框中的初始文本*/
    private String searchText = "";
    /*输入框的提示语*/
    private String hintText = "";
    /*是否只显示列表，不显示搜索框*/
    private boolean searchHidden = false;
    /*只显示快速搜索，还是快速搜索+自定义输入*/
    private boolean quickSearchOnly = false;
    /*是否已经输入过内容*/
    private boolean searchActive = false;
    /*多选的时候，是否允许取消选择*/
    private boolean allowDeselect = true;

    /*已选元素，key 由 provider 提供*/
    private Map<String, T> selectedItems = new HashMap<>();

    /**
     * Chooses the click path. True sends row clicks and exact-match submits to onDeselect, which
     * toggles; false sends them to onSelect, which keeps a single choice.
     */
    private boolean multiSelect;

    /**
     * When set, and its search returns non-null, it replaces the local filter, and its results
     * become the new item list.
     */
    private DataSource2<T> dataSource;/*自定义搜索具体实现*/

    /**
     * Called after each single-select click, and in multi-select when the selected-count text is
     * tapped; multi-select toggles alone do not call it.
     */
    private OnSelectionListener<T> selectionListener;

    /*控制 List 展示*/
    private MultiTypeAdapter adapter;
    /*控制 List 外观*/
    private ItemProvider<T> provider;
    /*列表点击事件，选择或取消*/
    private ItemSelectionListener<T> itemSelectionListener;
    /*列表点击事件，内部逻辑，实现UI的响应*/
    private SelectorItemBinder<T> itemBinder;
    /*提交自定义输入后的回调*/
    private OnSubmitListener submitListener;
    /*取消后的回调*/
    private OnDismissListener dismissListener;
    /*搜索框订阅*/
    private Disposable searchDisposable;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getTheme returns the BottomSheetEdit style set in onCreate, which runs before this.
        dialog = new SearchBottomSheetDialog(getContext(), getTheme());
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_bottom_search_selector, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout searchLayout = view.findViewById(R.id.search_layout);
        LinearLayout head_layout = view.findViewById(R.id.head_layout);
        ImageView selectAllIcon = view.findViewById(R.id.ib_form_title_bar_select_all);
        ImageView doneButton = view.findViewById(R.id.btnApply);
        EditText searchField = view.findViewById(R.id.search_field);
        ImageView searchCloseButton = view.findViewById(R.id.search_close_btn);
        TextView selectAllText = view.findViewById(R.id.tv_form_title_bar_select_all);
        TextView tvSelected = view.findViewById(R.id.tv_form_title_bar_selected);
        LinearLayout allSelect = view.findViewById(R.id.ll_form_title_bar_select_all);
        /*searchHidden  true,代表不需要搜索，直接显示内容*/
        searchLayout.setVisibility(searchHidden ? View.GONE : View.VISIBLE);
        /*显示在搜索框中*/
        searchField.setText(TextUtils.isEmpty(searchText) ? "" : searchText);
        /*
         * searchHidden true，不需要搜索
         * multiSelect  true，代表多选
         * */
        head_layout.setVisibility(searchHidden && !multiSelect ? View.GONE : View.VISIBLE);
        /*多选的时候，需要显示全选控件和已选件数*/
        if (multiSelect) {
            allSelect.setVisibility(View.VISIBLE);
            tvSelected.setVisibility(View.VISIBLE);
        } else {
            allSelect.setVisibility(View.GONE);
            tvSelected.setVisibility(View.GONE);
        }
        /*初始化输入的提示*/
        if (!quickSearchOnly) {
            // The custom hint applies only when free input is allowed; quick-search-only mode
            // always shows the fixed hint.
            searchField.setHint(TextUtils.isEmpty(hintText) ? "快速搜索/自定义输入" : hintText);
        } else {
            searchField.setHint("快速搜索");
        }
        // Clearing the text also pushes an empty query through the search stream, which restores
        // the full list.
        searchCloseButton.setOnClickListener(e -> clearSearch(searchField, e));
        doneButton.setOnClickListener(e -> submitSearch(searchField, e));
        // textChanges emits the current text on subscribe, so a prefilled searchText filters the
        // list once the 200 ms debounce passes. debounce emits on a background scheduler, so
        // observeOn main is needed before updateClearButtons touches views. switchMap drops a
        // running search when newer text arrives. The inner error handling logs a failed search
        // and turns it into an empty stream, so one failure does not end the subscription.
        searchDisposable = RxTextView.textChanges(searchField).debounce(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers
                        .mainThread()).doOnNext(e -> updateClearButtons(searchCloseButton, doneButton, e))
                .switchMap(e -> Observable.defer(() -> searchItemsFromInput(e))
                        .doOnError(err -> logError(err))
                        .onErrorResumeNext(Observable.<List<T>>empty()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread()).subscribe(e -> onSearchResults(e), e -> logError(e));

        // The adapter is created here, after subscribing. The first search result is debounced and
        // posted to the main thread, so onSearchResults runs later and finds the adapter already
        // set.
        setupRecyclerView(view);
        tvSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected-count text is how a multi-select caller receives the chosen
                // items; the dialog stays open.
                if (multiSelect) {
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(BottomSearchDialog.this, new ArrayList<>(selectedItems.values()));
                    }
                }
            }
        });
        allSelect.setOnClickListener(e -> toggleSelectAll(selectAllText, selectAllIcon, e));
    }

    /*点击区域外的回调*/
    @Override
    public void onCancel(DialogInterface dialog) {
        // onCancel runs only when the sheet is cancelled by an outside touch or back press, so the
        // dismiss() after a submit does not reach dismissListener.
        super.onCancel(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }


    @Override
    public void onDestroyView() {
        // Disposing here stops a pending debounced search from writing into views of a destroyed
        // layout.
        if (searchDisposable != null) {
            searchDisposable.dispose();
            searchDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to come before onCreateDialog, because getTheme there reads this style.
        setStyle(STYLE_NORMAL, R.style.BottomSheetEdit);
        // Sets adjust-resize on the host activity's window, not on the sheet's own dialog window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    /**
     * Caller-supplied link between items and the picker. getKey identifies an item in
     * selectedItems and in the preselected keys. getSearchableText feeds substring filtering,
     * exact-match submit, the initial searchText lookup and long-press copy. getItemClass and
     * getLayoutId register and inflate the single row type.
     */
    public interface ItemProvider<T extends Parcelable> {
        String getSearchableText(T item);

        Class<T> getItemClass();

        void bindItem(SelectorItemBinder.ViewHolder viewHolder, T item, boolean isSelected);

        int getLayoutId();

        String getKey(T item);
    }

    /*点击回调监听器*/
    interface ItemSelectionListener<T extends Parcelable> {
        /**
         * Single-select path; it leaves at most one entry in selectedItems.
         */
        void onSelect(T item);

        /**
         * Multi-select path despite the name; it toggles the item in or out of the selection.
         */
        void onDeselect(T item);

        /**
         * The binder asks this on every bind to draw the check state.
         */
        boolean isSelected(T item);
    }

    /*初始化列表*/
    private void setupRecyclerView(View view) {
        RecyclerView resultList = view.findViewById(R.id.result_list);
        resultList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        resultList.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Divider createDivider(int position, int totalCount) {
                ColorDivider divider = new ColorDivider();
                // bottom = 2 reserves a 2-pixel strip under every row, which
                // UniversalItemDecoration fills with the splitLine color.
                divider.bottom = 2;
                divider.color = ContextCompat.getColor(getActivity(), R.color.splitLine);
                return divider;
            }
        });
        /*清空已选中数据*/
        selectedItems.clear();
        /*对已选清单，初始化keys*/
        if (provider != null) {
            // Keys without a matching item in the list are dropped. For example, items keyed A, B
            // and C with preselected keys [B, X] leave selectedItems holding only B.
            Map<String, T> itemsMapper = new HashMap<>();
            for (T item : getItems()) {
                itemsMapper.put(provider.getKey(item), item);
            }
            for (String key : getSelectedKeys()) {
                T item = itemsMapper.get(key);
                if (item != null) {
                    selectedItems.put(key, item);
                }
            }
        }
        adapter = new MultiTypeAdapter();
        itemSelectionListener = new ItemSelectionListener<T>() {
            @Override
            public void onSelect(T item) {
                // 获取当前选中项的key
                String selectedKey = provider.getKey(item);
                List<String> removableKeys = new ArrayList<String>();
                // 如果已经选中了该项，则取消选中
                if (selectedItems.containsKey(selectedKey)) {
                    // Clicking the already selected item empties the selection only when
                    // allowDeselect is true. Otherwise nothing changes, but the listener below
                    // still fires with the same single item.
                    if (allowDeselect) {
                        selectedItems.clear();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Clearing before put keeps single-select to one entry: choosing B while A is
                    // selected leaves only B.
                    selectedItems.clear();
                    // 如果原来没选中，则直接选中
                    selectedItems.put(selectedKey, item);
                    adapter.notifyDataSetChanged();
                }
                // Every single-select click is reported, even one that changed nothing.
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(BottomSearchDialog.this, new ArrayList<>(selectedItems.values()));
                }
            }

            @Override
            public void onDeselect(T item) {
                String selectedKey = provider.getKey(item);

                // 如果该项已经选中
                if (selectedItems.containsKey(selectedKey)) {
                    // Removal happens only with allowDeselect. Builder.initWithKeys sets it false,
                    // so setAllowDeselect(true) must follow initWithKeys for clicks to unselect.
                    if (allowDeselect) {
                        // 如果允许取消选中，则移除该项
                        selectedItems.remove(selectedKey);
                    }
                } else {
                    // 如果该项未被选中，选择这一项
                    selectedItems.put(selectedKey, item);
                }
                // No selectionListener call here; a multi-select caller reads the result through
                // the selected-count text.
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean isSelected(T item) {
                // Lookup is by key, so an item instance returned by a remote search still shows as
                // selected if its key matches one chosen earlier.
                return selectedItems.containsKey(provider.getKey(item));
            }
        };
        // The binder copies multiSelect and allowDeselect now, so later changes to these fields do
        // not reach it.
        itemBinder = new SelectorItemBinder<>(getActivity(), this, itemSelectionListener, provider, multiSelect, allowDeselect);
        // Only provider.getItemClass is registered, so every item in the list must be of that
        // class.
        adapter.register(provider.getItemClass(), itemBinder);
        resultList.setAdapter(adapter);

        // Shows the full item list first; the debounced search then replaces it with the filtered
        // result.
        List<T> itemList = new ArrayList<>();
        if (getItems() != null) {
            for (T item : getItems()) {
                itemList.add(item);
            }
        }
        setAdapterItems(itemList, adapter);
    }

    /*初始化加载，UI展示*/
    public static class SelectorItemBinder<T extends Parcelable> extends ItemViewBinder<T, SelectorItemBinder<T>.ViewHolder> {
        Context context;
        BottomSearchDialog<T> dialog;
        ItemSelectionListener<T> listener;
        ItemProvider<T> provider;
        boolean multiSelect;//多选
        boolean allowDeselect;//允许取消选择

        public SelectorItemBinder(Context context, BottomSearchDialog<T> dialog, ItemSelectionListener<T> listener, ItemProvider<T> provider, boolean multiSelect, boolean allowDeselect) {
            this.context = context;
            this.dialog = dialog;
            this.listener = listener;
            this.provider = provider;
            this.multiSelect = multiSelect;
            this.allowDeselect = allowDeselect;
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull T item) {
            if (provider != null) {
                // isSelected is asked afresh on each bind, which is why every selection change
                // calls notifyDataSetChanged.
                provider.bindItem(holder, item, listener.isSelected(item));
            }
            /*以 btnOpen 为 key 把数据项存到 tag 中*/
            holder.itemView.setTag(R.id.btnOpen, item);
            // The click reads the item back from the tag, which is reset on every bind, so a
            // recycled row always acts on the item bound last.
            holder.itemView.setOnClickListener(e -> onItemClick(e));
            holder.itemView.setOnLongClickListener(e -> copyItemText(item, e));
        }


        private void onItemClick(View e) {
            /*获取btnOpen属性，应该就是数据源*/
            Object tag = e.getTag(R.id.btnOpen);
            // A row without a tag ignores the click.
            if (tag == null) {
                return;
            }
            T item = (T) tag;
            /*多选状态下切换选择*/
            if (multiSelect) {
                listener.onDeselect(item);
            } else {
                listener.onSelect(item);
            }
        }

        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // Every row inflates the provider's one layout.
            return new ViewHolder(inflater.inflate(provider.getLayoutId(), parent, false));
        }

        /**
         * When the text is empty, returning false leaves the long press unconsumed; otherwise the
         * text goes to the clipboard and a toast confirms it.
         */
        private boolean copyItemText(T item, View e) {
            String text = provider.getSearchableText(item);
            if (!TextUtils.isEmpty(text)) {
                ClipboardManager cmb = (ClipboardManager) MyApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(text);
                ToastUtils.showToast(MyApplication.instance.getApplicationContext(), "复制成功了");
                return true;
            }
            return false;
        }

        /**
         * Inner, not static, so its type is written SelectorItemBinder<T>.ViewHolder; this is the
         * holder that provider.bindItem receives.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public View itemView;

            public ViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
            }
        }
    }

    /*对外提供的一个接口*/
    public interface DataSource2<T> {
        /**
         * The returned Observable is subscribed inside switchMap on each debounced text change.
         * Each list it emits is shown and also replaces the item list in the arguments.
         */
        Observable<List<T>> search(String query);
    }

    /**
     * Collects settings and passes them to a new dialog in show. Call one of the init methods
     * before show, since they create the item and key lists that setupRecyclerView reads.
     */
    public static class Builder<T extends Parcelable> {
        private ItemProvider<T> provider;
        private OnSelectionListener<T> selectionListener;
        private OnSubmitListener submitListener;
        private OnDismissListener dismissListener;
        private List<T> items;
        private List<String> selectedKeys;
        private String searchText;
        private String hintText;
        /**
         * Defaults to true here, unlike the dialog's own field, so the done button and custom hint
         * appear only after setQuickSearchOnly(false).
         */
        private boolean quickSearchOnly = true;
        private boolean multiSelect;
        private boolean allowDeselect = true;
        private DataSource2<T> dataSource;
        private boolean searchHidden;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        FragmentManager fragmentManager;

        /**
         * Only the item list and preselected keys go into the arguments Bundle; the provider,
         * listeners and flags are plain fields assigned on the new instance.
         */
        public void show() {
            BottomSearchDialog<T> dialog = new BottomSearchDialog<>();
            Bundle arguments = new Bundle();
            arguments.putStringArrayList(BottomSearchDialog.contentArgKey, (ArrayList<String>) selectedKeys);
            // The casts hold because the init methods always store ArrayLists.
            arguments.putParcelableArrayList(BottomSearchDialog.optionsArgKey, (ArrayList<? extends Parcelable>) items);

            dialog.setArguments(arguments);
            // Set listeners, provider, and other properties
            dialog.provider = provider;
            dialog.submitListener = submitListener;
            dialog.searchText = searchText;
            dialog.hintText = hintText;
            dialog.dismissListener = dismissListener;
            dialog.selectionListener = selectionListener;
            dialog.dataSource = dataSource;
            dialog.searchHidden = searchHidden;
            dialog.quickSearchOnly = quickSearchOnly;
            dialog.multiSelect = multiSelect;
            dialog.allowDeselect = allowDeselect;
            // Show the dialog
            dialog.show(fragmentManager, "BottomSearchDialog");
        }

        /*单选初始化*/
        public Builder<T> initWithSelection(String key, String searchText, List<T> values, ItemProvider<T> provider) {
            /*复制数据源*/
            List<T> temp = new ArrayList<T>();
            if (values != null) {
                for (T item : values) {
                    temp.add(item);
                }
            }
            this.items = temp;
            this.provider = provider;
            /*单选*/
            multiSelect = false;
            /*单选不需要取消选单*/
            allowDeselect = false;
            /*初始化已选列表*/
            selectedKeys = new ArrayList<>();
            // With no key, the text picks the first item whose searchable text equals it exactly.
            // For example, with items 北京 and 上海, the text 上海 preselects 上海's key and leaves the
            // field empty. The text 广州 selects nothing and goes into the search field, which
            // filters the list.
            if (TextUtils.isEmpty(key) && !TextUtils.isEmpty(searchText)) {
                int index = -1;
                for (int i = 0; i < temp.size(); i++) {
                    T item = temp.get(i);
                    if (searchText.equals(provider.getSearchableText(item))) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    selectedKeys.add(provider.getKey(temp.get(index)));
                } else {
                    this.searchText = searchText;
                }
            } else if (!TextUtils.isEmpty(key)) {
                multiSelect = false;
                selectedKeys = new ArrayList<>();
                selectedKeys.add(key);
                selectedKeys.add(key);
            }
            this.searchText = this.searchText;
            return this;
        }

        /*初始化 单选配置项*/
        public Builder<T> initWithSearch(String key, List<T> values, ItemProvider<T> provider) {
            /*复制数据源*/
            List<T> temp = new ArrayList<T>();
            if (values != null) {
                for (T item : values) {
                    temp.add(item);
                }
            }
            this.items = temp;
            this.provider = provider;
            /*单选*/
            multiSelect = false;
            /*单选不需要取消选单*/
            allowDeselect = false;
            /*初始化已选列表*/
            selectedKeys = new ArrayList<>();
            // The key is added as given, so a key with no matching item leaves nothing selected
            // when setupRecyclerView maps keys to items.
            selectedKeys.add(key);
            return this;
        }

        /*多选初始化*/
        public Builder<T> initWithKeys(List<String> selectedKeys, List<T> values, ItemProvider<T> provider) {
            // The values are copied into a new list, so later changes to the caller's list do not
            // affect the dialog.
            List<T> temp = new ArrayList<T>();
            if (values != null) {
                for (T item : values) {
                    temp.add(item);
                }
            }
            this.items = temp;
            this.provider = provider;
            this.multiSelect = true;
            this.allowDeselect = false;
            this.selectedKeys = new ArrayList<>();
            // selectedKeys must not be null, since ArrayList.addAll throws on a null collection.
            this.selectedKeys.addAll(selectedKeys);
            return this;
        }


        public Builder<T> setQuickSearchOnly(boolean quickSearchOnly) {
            this.quickSearchOnly = quickSearchOnly;
            return this;
        }

        public Builder<T> setSearchHidden(boolean searchHidden) {
            this.searchHidden = searchHidden;
            return this;
        }

        /**
         * Setters called after an init method override what it set for multiSelect and
         * allowDeselect.
         */
        public Builder<T> setMultiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder<T> setAllowDeselect(boolean allowDeselect) {
            this.allowDeselect = allowDeselect;
            return this;
        }

        public Builder<T> setHintText(String hintText) {
            this.hintText = hintText;
            return this;
        }

        public Builder<T> setSelectionListener(OnSelectionListener<T> listener) {
            this.selectionListener = listener;
            return this;
        }

        public Builder<T> setSubmitListener(OnSubmitListener listener) {
            this.submitListener = listener;
            return this;
        }

        public Builder<T> setDismissListener(OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder<T> setDataSource(DataSource2<T> source) {
            this.dataSource = source;
            return this;
        }
    }

    /**
     * Receives a new ArrayList of the selected items, in HashMap iteration order.
     */
    public interface OnSelectionListener<T extends Parcelable> {
        void onSelectionChanged(BottomSearchDialog<T> dialog, List<T> selectedItems);
    }

    /**
     * Receives free text that matched no item exactly; the dialog dismisses itself right after.
     */
    public interface OnSubmitListener<T extends Parcelable> {
        void onSubmit(BottomSearchDialog<T> dialog, String text);
    }

    /**
     * Called only on cancel, through onCancel.
     */
    interface OnDismissListener {
        void onDismiss();
    }

    // Utility methods
    private static void logError(Throwable e) throws Exception {
        // The throws clause lets this serve as an RxJava Consumer in the lambdas above.
        e.printStackTrace();
    }

    /*初始化 已选元素*/
    private List<String> getSelectedKeys() {
        // Read by setupRecyclerView each time the view is created.
        Bundle arguments = getArguments();
        if (arguments != null) {
            return arguments.getStringArrayList(contentArgKey);
        }
        return new ArrayList<String>();
    }

    /*初始化 Items*/
    private List<T> getItems() {
        // Returns the Builder's copy, or the last remote search result written by searchItems; it
        // is null when the fragment has no arguments.
        Bundle arguments = getArguments();
        if (arguments != null) {
            return arguments.getParcelableArrayList(optionsArgKey);
        }
        return null;
    }

    /*清空搜索*/
    private void clearSearch(EditText searchField, View view) {
        // Empty text becomes an empty query, which matchesSearch accepts for every item, so the
        // full list comes back after the debounce.
        searchField.setText("");
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);

        searchField.clearFocus(); // 让EditText失去焦点
    }

    /*提交搜索*/
    private void submitSearch(EditText searchField, View view) {
        int itemSize = getItems().size();
        String text = searchField.getText().toString();
        int matchIndex = -1;
        // An exact match acts like a row click and keeps the dialog open; anything else, including
        // empty text, goes to submitListener and closes the dialog. For example, with items 北京 and
        // 上海, submitting 上海 selects it, while 上 goes to the listener. Without a submitListener, a
        // non-matching submit does nothing.
        if (!TextUtils.isEmpty(text)) {
            for (int i = 0; i < itemSize; i++) {
                if (text.equals(provider.getSearchableText(getItems().get(i)))) {
                    matchIndex = i;
                    break;
                }
            }
            if (matchIndex != -1) {
                if (multiSelect) {
                    itemSelectionListener.onDeselect(getItems().get(matchIndex));
                } else {
                    itemSelectionListener.onSelect(getItems().get(matchIndex));
                }
                return;
            }
        }
        if (submitListener != null) {
            submitListener.onSubmit(this, text);
            dismiss();
        }
    }

    /*更新清空按钮，提交自定义输入*/
    private void updateClearButtons(ImageView closeButton, ImageView doneButton, CharSequence text) throws Exception {
        // The clear button is shown exactly when there is text. The done button needs both free
        // input (not quickSearchOnly) and a submitListener.
        if (text.length() > 0) {
            searchActive = true;
            closeButton.setVisibility(View.VISIBLE);
            // 显示完成按钮的条件
            if (!quickSearchOnly && submitListener != null) {
                doneButton.setVisibility(View.VISIBLE);
            } else {
                doneButton.setVisibility(View.GONE);
            }
        } else {
            closeButton.setVisibility(View.GONE);
            // searchActive stays true after the first non-empty text. So typing a, with a
            // submitListener and quickSearchOnly false, shows the done button, and deleting it
            // keeps done visible; before any text, empty input hides it.
            if (!searchActive) {
                doneButton.setVisibility(View.GONE);
            }
        }
    }

    /*快速搜索*/
    private ObservableSource<List<T>> searchItemsFromInput(CharSequence text) throws Exception {
        // Runs inside defer, so an exception here becomes a stream error that switchMap's inner
        // handler logs and skips.
        return searchItems(text.toString());
    }

    private void toggleSelectAll(TextView selectAllText, ImageView selectAllIcon, View e) {
        // The label text is the toggle state. 全选 selects every current item and switches the label
        // to 取消; any other label clears all. Neither branch calls selectionListener.
        if (selectAllText.getText().equals("全选")) {
            if (provider != null) {
                // getItems may be the last remote result, so select-all covers what is shown;
                // earlier picks outside that list stay in the map.
                List<T> allItems = getItems();
                for (T item : allItems) {
                    selectedItems.put(provider.getKey(item), item);
                }
                adapter.notifyDataSetChanged();
            }
            selectAllIcon.setBackgroundResource(R.drawable.ic_bottom_search_checked);
            selectAllText.setText("取消");
            selectAllText.setTextColor(getContext().getResources().getColor(R.color.gray_text)); // 确保颜色存在于res/values/colors.xml
        } else {
            selectedItems.clear();
            adapter.notifyDataSetChanged();
            selectAllText.setText("全选");
            selectAllText.setTextColor(getContext().getResources().getColor(R.color.blue)); // 确保颜色存在于res/values/colors.xml
            selectAllIcon.setBackgroundResource(R.drawable.ic_bottom_search_unchecked);
        }
    }

    private boolean matchesSearch(String query, T item) throws Exception {
        // Case-sensitive substring test: 海 matches 上海, and an empty query matches everything.
        return provider.getSearchableText(item).contains(query);
    }

    /**
     * Otherwise, the local branch below filters getItems on the computation scheduler and emits
     * one list. The observeOn in onViewCreated brings it back to the main thread.
     */
    protected Observable<List<T>> searchItems(String query) {
//        查看数据源，决策搜索方法
        if (dataSource != null && dataSource.search(query) != null) {
            // doOnNext writes each remote result into the arguments, so submit, select-all and a
            // recreated view all work on the remote list.
            return dataSource.search(query).doOnNext(new io.reactivex.functions.Consumer<List<T>>() {
                @Override
                public void accept(List<T> list) throws Exception {
                    Bundle arguments = getArguments();
                    if (arguments != null) {
                        arguments.putParcelableArrayList(optionsArgKey, (ArrayList<? extends Parcelable>) list);
                        setArguments(arguments);
                    }
                }
            });
        }

        /*本地快速搜索*/
        return Observable.fromIterable(getItems())
                .observeOn(Schedulers.computation())
                .filter(e -> matchesSearch(query, e))
                .toList()
                .toObservable();
    }

    /*搜索结果回调*/
    private void onSearchResults(List<T> results) throws Exception {
        setAdapterItems(results, adapter);
    }

    /*初始化 列表数据源*/
    private void setAdapterItems(List<T> items, MultiTypeAdapter adapter) {
        // Null becomes an empty list, so the adapter never holds null; notifyDataSetChanged then
        // redraws every row.
        if (items == null || items.isEmpty()) {
            adapter.setItems(new ArrayList<>());
        } else {
            adapter.setItems(items);
        }
        adapter.notifyDataSetChanged();
    }

}
