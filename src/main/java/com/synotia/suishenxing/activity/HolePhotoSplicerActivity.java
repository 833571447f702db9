/*
 * Shows the layer photos stored for one hole as a vertical list that the user can reorder, swipe
 * away, rotate and size, and returns a URL to the calling activity. start() launches the screen
 * with the hole id, onCreate checks it, initView wires the adapter and drag/swipe helper, and
 * loadPhotos subscribes to an ObjectBox query whose results populateItems wraps in HolePhotoItem
 * rows. HolePhotoAdapter binds each row, loading the image through Glide with a rotation
 * transformation and sizing its frame from the row's size level. All edits change only the
 * adapter's item list. Apply hands the RecyclerView to the presenter, and showMessage turns the
 * string it receives into the RESULT_OK extra that parseResultUrl reads.
 */
package com.synotia.suishenxing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kw.forminput.utils.DensityUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.ui.ScaleFrameLayout;
import com.welbefen.lib.ui.dialog.LoadingDialog2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.TabEntity;
import com.synotia.suishenxing.beans.layer.HolePhotoInfo;
import com.synotia.suishenxing.beans.layer.HolePhotoInfo_;
import com.synotia.suishenxing.mvp.presenter.PhotoSplicePresenter;

import app.contract.RecyclerContract;
import app.editor.DragSwipeCallback;
import app.view.RxContract;

import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The RecyclerContract.RecyclerView2 role is filled by showMessage, which ends the screen with a
 * result instead of displaying text.
 */
public class HolePhotoSplicerActivity extends BaseActivity implements  RecyclerContract.RecyclerView2 {

    private RecyclerView recyclerView;

    private String holeId;
    private PhotoSplicePresenter presenter;
    /**
     * Holds the query subscription so onDestroy can cancel it and stop callbacks into a finished
     * activity.
     */
    private DataSubscriptionList subscriptions = new DataSubscriptionList();
    /**
     * Its item list is the working copy of the photos; swipes, moves, rotations and size choices
     * change this list and the HolePhotoItem objects in it, never the stored HolePhotoInfo
     * records.
     */
    MultiTypeAdapter adapter = new MultiTypeAdapter();

    /**
     * Filters by this hole id and type "layer", then sorts by type and then sort. Because type is
     * fixed by the filter, the sort field decides the order. Results arrive on the main thread;
     * ObjectBox calls the observer again when matching data changes.
     */
    private void loadPhotos() {
        MyApplication.holePhotoInfoBox().query().equal(HolePhotoInfo_.holeId,holeId , QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(HolePhotoInfo_.type, "layer", QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(HolePhotoInfo_.type)
                .order(HolePhotoInfo_.sort)
                .build()
                .subscribe(subscriptions)
                .on(AndroidScheduler.mainThread())
                .onError(new ErrorObserver() {
                    @Override
                    public void onError(Throwable e) {
                        // Query errors are only printed, so the list keeps whatever it showed
                        // before.
                        e.printStackTrace();
                    }
                })
                .observer(
                (t) ->
                onPhotosQueried(t));
    }

    /**
     * Must run before loadPhotos so the adapter and binder are registered when the first results
     * are set.
     */
    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter.register(HolePhotoItem.class, new HolePhotoAdapter());
        recyclerView.setAdapter(adapter);

        DragSwipeCallback dragSwipeCallback = new DragSwipeCallback(new DragSwipeCallback.SwipeListener() {
            @Override
            public void onSwiped(int position) {
                // Removes the row from the list only; the photo stays in the database and comes
                // back on the next query delivery.
                adapter.getItems().remove(position);
                adapter.notifyItemRemoved(position);
            }

            @Override
            public void onMoved(int from, int to) {
                // Swaps the two positions reported by the touch helper, so the visible order
                // becomes the order the presenter later sees.
                Collections.swap(adapter.getItems(), from, to);
                adapter.notifyItemMoved(from, to);

            }
        });

        dragSwipeCallback.setDragEnabled(true);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Builds fresh rows with rotation 0 and size level 5 on every delivery, so any re-delivery
     * discards the user's rotations, sizes, removals and reordering.
     */
    private void populateItems(List<HolePhotoInfo> infos) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            items.add(new HolePhotoItem(infos.get(i)));
        }

        adapter.setItems(items);
        adapter.notifyDataSetChanged();

    }

    /**
     * Reads the result that showMessage stores under "KEY_URL"; returns null when the intent, its
     * extras or that key is missing.
     */
    public static String parseResultUrl(Intent data) {
        if (data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            if (bundle.containsKey("KEY_URL")) {
                return data.getStringExtra("KEY_URL");
            }
        }
        return null;
    }

    /**
     * The id is passed under "KEY_CONTENT", which onCreate requires to be non-empty.
     */
    public static void start(Activity activity, String id, int requestCode) {
        Intent intent = new Intent(activity, HolePhotoSplicerActivity.class);
        intent.putExtra("KEY_CONTENT", id);
        activity.startActivityForResult(intent, requestCode);
    }

    private void showHelpPopup() {
        // Shifts the popup 10 dp left of the right edge and places it 50 dp plus the status bar
        // height below the top, so it sits under the action bar.
        int x = -DensityUtils.dp2px(this, 10.0F);
        int y = (int) (DensityUtils.dp2px(this, 50.0F) + getResources().getDimension(R.dimen.status_bar_height));

        new LoadingDialog2.PopupBuilder(this)
                .setContentView(R.layout.popup_actionbar_tip,
                        new LoadingDialog2.PopupViewCallback() {
                            @Override
                            public void onViewCreated(PopupWindow popupWindow, LayoutInflater inflater, View view) {

                                ((TextView) view.findViewById(R.id.content)).setText(R.string.tip_splicer);
                            }
                        })
                .setOutsideTouchable(true).setBackgroundAlpha(0.5f)
                .build()
                .showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, x, y);
    }

    /**
     * Treats the message as the result URL: it is stored under "KEY_URL" with RESULT_OK, and the
     * activity finishes at once.
     */
    @Override
    public void showMessage(String message) {

        Intent intent = new Intent().putExtra("KEY_URL", message);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    protected void addPresenters(List<RxContract.RxView> controllers) {
        // This is the only place the presenter field is assigned; the apply menu item calls it.
        controllers.add(presenter = new PhotoSplicePresenter(this));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hole_photo_splicer);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recyclerView);

        // holeId stays null when the extra is missing, and the next check catches that.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("KEY_CONTENT")) {
                holeId = getIntent().getExtras().getString("KEY_CONTENT");
            }
        }

        // Returning here skips initView and loadPhotos, so no subscription is made for a missing
        // or empty id.
        if (TextUtils.isEmpty(holeId)) {
            showToast("参数异常，关闭页面");
            finish();
            return;
        }
        initView();
        loadPhotos();
        // Defers the help popup until the main queue is idle, after the start-up messages already
        // queued have run, so the decor view can serve as the anchor.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                showHelpOnStart(HolePhotoSplicerActivity.this);
                // Returning false removes the handler, so the popup is shown once per creation.
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so no query result reaches populateItems afterwards.
        subscriptions.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.menu_apply_with_help, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Map<String, String> map = new HashMap<>();
        map.put("holeId",holeId);
        switch (menuItem.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
            case R.id.id_menu_apply:
                // An empty list, for example after every row was swiped away, shows a toast and
                // never reaches the presenter.
                if (adapter.getItems()==null|| adapter.getItems().isEmpty()){
                    showToast("无有效图片，拼接失败");
                    return true;
                }else {
                    // The presenter receives the whole RecyclerView, so it works from the rows in
                    // their current order with their current rotation and size settings.
                    presenter.bindRecyclerView(recyclerView);
                }

                return true;
            case R.id.id_menu_help:
                showHelpPopup();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * A Glide transformation that rotates the decoded bitmap by the item's rotation. It ignores
     * outWidth and outHeight, so the result keeps the source size, with width and height swapped
     * for quarter turns.
     */
    public static class HolePhotoLoadListener extends BitmapTransformation {
        private static final int VERSION = 1;

        /**
         * With VERSION 1 the key prefix ends in ".RotateTransformation.1"; updateDiskCacheKey
         * appends the angle to it.
         */
        private static final String ID =
                "com.synotia.suishenxing.activity.HolePhotoSplicerActivity.RotateTransformation." + VERSION;

        /**
         * Copied from the item when the transformation is built; later rotations take effect only
         * through the new instance made on the next bind.
         */
        private float degrees;
        private Context context;
        private final HolePhotoItem item;

        public HolePhotoLoadListener(Context context, HolePhotoItem item) {
            super();
            this.context = context;
            this.item = item;
            this.degrees = item.getRotation();
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {

            Matrix matrix = new Matrix();
            // For degrees -90, a 400x300 bitmap comes out 300x400; the filter flag smooths the
            // resampling.
            matrix.postRotate(degrees);
            return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);

        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof HolePhotoLoadListener) {
                HolePhotoLoadListener other = (HolePhotoLoadListener) o;
                // Depends on HolePhotoItem.equals, which also compares size level, so changing
                // either rotation or size level yields an unequal transformation.
                return other.degrees == this.degrees && other.item.equals(this.item);
            }
            return false;
        }


        @Override
        public int hashCode() {
            // Combines the angle and the item's hash; for example, degrees -90 adds -900 before
            // the int cast.
            return (int) (2007791479 + degrees * 10.0F + item.hashCode() * 100);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // Only the angle is written, for example the prefix followed by "-90.0", so cached
            // results from this transformation differ by rotation but not by item.
            messageDigest.update((ID + degrees).getBytes(CHARSET));
        }
    }

    public class HolePhotoAdapter extends ItemViewBinder<HolePhotoItem, HolePhotoAdapter.HolePhotoViewHolder> {


        @NonNull
        @Override
        protected HolePhotoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.recycle_item_hole_photo_splicer, parent, false);
            return new HolePhotoViewHolder(view);
        }

        /**
         * Each tap turns the photo a further 90 degrees counter-clockwise by lowering the angle;
         * the rotateView argument is not used.
         */
        private void rotateItem(HolePhotoItem item, View rotateView) {
            float rotation = item.getRotation();
            float r = rotation;
            r -= 90f;
            // Java's % keeps the sign, so the angle cycles 0, -90, -180, -270, then -360 % 360 =
            // -0.0, then -90 again, staying within (-360, 0].
            r %= 360f;
            item.setRotation(r);
            // Rebinding every row makes bind build a new transformation with the new angle, which
            // reloads the image.
            adapter.notifyDataSetChanged();
        }


        @Override
        protected void onBindViewHolder(@NonNull HolePhotoViewHolder holder, @NonNull HolePhotoItem item) {
            holder.bind(item);
            // The lambda captures the item bound now; each rebind replaces the listener so a
            // recycled holder never rotates a stale item.
            holder.rotateButton.setOnClickListener((view) -> {
                rotateItem(item, view);
            });
        }

        /**
         * Loads the rotated bitmap synchronously and sets the image and frame ratio from it, using
         * the same path choice and ratio rules as bind.
         */
        public void loadThumbnail(HolePhotoViewHolder holder, HolePhotoItem item) {
            HolePhotoInfo info = item.getPhoto();
            String path = info.getPath();
            if (TextUtils.isEmpty(path)) {
                path = info.getUrl();
            }
            Future<Bitmap> submit = Glide.with(HolePhotoSplicerActivity.this)
                    .asBitmap()//强制Glide返回一个Bitmap对象
                    .load(path)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_default_image)
                            .error(R.drawable.ic_default_image)
                            .transform(new HolePhotoLoadListener(HolePhotoSplicerActivity.this, item)))
                    .submit();
            try {
                // Blocks the calling thread until Glide finishes; any failure, including an
                // interrupted or failed load, lands in the catch and leaves the image and ratio
                // unchanged.
                Bitmap bitmap = submit.get();

                holder.imageView.setImageBitmap(bitmap);
                if (item.getSizeLevel()==0){
                    if (bitmap==null||bitmap.getHeight()==0||bitmap.getWidth()==0){
                        holder.frameLayout.setRatio(2f);
                    }else {
                        holder.frameLayout.setRatio(bitmap.getWidth()*1f/bitmap.getHeight());
                    }
                }else {
                    // Size levels 1 to 5 map to fixed ratios: level 1 gives 10, level 4 gives 2.5,
                    // level 5 gives 2.
                    holder.frameLayout.setRatio(10f/item.getSizeLevel());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        public class HolePhotoViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            /**
             * The three arrays are read by the same index, so they must stay the same length; the
             * index is the size level, with 0 meaning the photo's own proportions.
             */
            String[] tabTitles = new String[]{"最大高度", "1", "2", "3", "4","5"};
            private ArrayList<CustomTabEntity> tabEntities ;
            int[] normalIcons = new int[]{R.drawable.ic_size_max_normal, R.drawable.ic_size_01_normal, R.drawable.ic_size_02_normal, R.drawable.ic_size_03_normal, R.drawable.ic_size_04_normal, R.drawable.ic_size_05_normal};
            int[] pressedIcons = new int[]{R.drawable.ic_size_max_pressed, R.drawable.ic_size_01_pressed, R.drawable.ic_size_02_pressed, R.drawable.ic_size_03_pressed, R.drawable.ic_size_04_pressed, R.drawable.ic_size_05_pressed};
            public CommonTabLayout tabLayout;
            public ImageView imageView, rotateButton;
            public ScaleFrameLayout frameLayout;
            public View loadingView;

            public HolePhotoViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                // Tab entities are built once per holder and reused on every bind.
                tabEntities = new ArrayList<>();
                for (int i = 0; i < tabTitles.length; i++) {
                    tabEntities.add(new TabEntity(tabTitles[i], pressedIcons[i], normalIcons[i]));
                }
                findViews(this.itemView);

            }

            /**
             * Called on each bind; it reloads the rotated image, restores the chosen tab and sets
             * the frame ratio for this item.
             */
            public void bind(HolePhotoItem item) {
                HolePhotoInfo info = item.getPhoto();
                // A non-empty local path wins; otherwise the remote URL is loaded.
                String path = info.getPath();
                if (TextUtils.isEmpty(path)) {
                    path = info.getUrl();
                }
                Glide.with(HolePhotoSplicerActivity.this)
                        .load(path)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.ic_default_image)
                                .error(R.drawable.ic_default_image)
                                .transform(new HolePhotoLoadListener(HolePhotoSplicerActivity.this, item)))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Posted to the frame's queue, and the level is checked again when
                                // the post runs, so a user who picked a fixed size meanwhile keeps
                                // that ratio. The drawable is already rotated, so a 400x300 photo
                                // turned -90 gives 300/400 = 0.75.
                                frameLayout.post(() -> {
                                    if (item.getSizeLevel()==0) applyPhotoRatio(resource);
                                });
                                // Returning false lets Glide still put the drawable into
                                // imageView.
                                return false;
                            }
                        })
                        .into(imageView);

                // Setting a new listener on each bind ties the tabs to the item now shown in this
                // recycled holder.
                tabLayout.setTabData(tabEntities);
                tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                    @Override
                    public void onTabSelect(int position) {
                        // Storing the level and rebinding every row lets bind apply the new ratio.
                        item.setSizeLevel(position);
                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onTabReselect(int position) {

                    }
                });

                // The tab reflects the stored level, which defaults to 5 for new rows.
                tabLayout.setCurrentTab(item.sizeLevel);
                if (item.getSizeLevel()==0){
                    // Uses 2 until the photo has loaded; the load listener then applies its ratio.
                    frameLayout.setRatio(2f);
                }else {
                    frameLayout.setRatio(10f/item.getSizeLevel());
                }



            }

            /**
             * Non-positive intrinsic sizes, which drawables without a fixed size report, fall back
             * to 2 instead of dividing by zero.
             */
            private void applyPhotoRatio(Drawable drawable) {
                int w = drawable.getIntrinsicWidth();
                int h = drawable.getIntrinsicHeight();
                frameLayout.setRatio(w <= 0 || h <= 0 ? 2f : w * 1f / h);
            }

            void findViews(View rootView) {
                imageView = rootView.findViewById(R.id.imageView);
                rotateButton = rootView.findViewById(R.id.imgRotate);
                tabLayout = rootView.findViewById(R.id.commonTabLayout);
                frameLayout = rootView.findViewById(R.id.scaleFrameLayout);
                loadingView = rootView.findViewById(R.id.loadingView);


            }
        }
    }

    public class HolePhotoItem {
        HolePhotoInfo photo;
        float rotation = 0f;
        /**
         * Defaults give an unrotated photo at level 5, so a new row's frame ratio is 10/5 = 2.
         */
        int sizeLevel = 5;

        public HolePhotoItem(HolePhotoInfo photo) {
            this.photo = photo;
        }

        public HolePhotoInfo getPhoto() {
            return photo;
        }

        public float getRotation() {
            return rotation;
        }

        public int getSizeLevel() {
            return sizeLevel;
        }

        public void setPhoto(HolePhotoInfo photo) {
            this.photo = photo;
        }

        public void setRotation(float rotation) {
            this.rotation = rotation;
        }

        public void setSizeLevel(int sizeLevel) {
            this.sizeLevel = sizeLevel;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof HolePhotoItem)) return false;

            HolePhotoItem that = (HolePhotoItem) o;

            // Float.compare tells 0.0 from -0.0, so an item rotated back to -0.0 is not equal to a
            // fresh item at 0.
            if (Float.compare(that.getRotation(), getRotation()) != 0) return false;
            if (Integer.compare(that.getSizeLevel(), getSizeLevel()) != 0) return false;
            return getPhoto() != null ? getPhoto().equals(that.getPhoto()) : that.getPhoto() == null;
        }

        @Override
        public int hashCode() {
            int result = getPhoto() != null ? getPhoto().hashCode() : 0;
            // Size level is left out, which is allowed because equal items must also share a
            // level; -0.0 == +0.0 holds, so both angles hash as 0.
            result = 31 * result + (getRotation() != +0.0f ? Float.floatToIntBits(getRotation()) : 0);
            return result;
        }
    }

    /**
     * Observer target for the query subscription; every delivery rebuilds the whole list.
     */
    private void onPhotosQueried(List<HolePhotoInfo> t) {
        populateItems(t);
    }

    /**
     * Runs from the idle handler set up in onCreate.
     */
    static void showHelpOnStart(HolePhotoSplicerActivity activity) {
        activity.showHelpPopup();
    }
}
