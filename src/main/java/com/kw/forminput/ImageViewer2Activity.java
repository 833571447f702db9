/*
 * Full-screen image viewer that receives a list of PhotoUrlHandler items as a parcelable extra,
 * pages through them with a ViewPager, and can delete, save, hand the current image back for
 * splicing, or show an info panel. The static launch helpers write the extras that onCreate reads
 * back into the canDelete, canDownload and canSplice flags, which onPrepareOptionsMenu turns into
 * menu visibility. Every page change runs updatePageState, which refreshes the title counter,
 * background, info panel and menu. Deleted items collect in deletedItems and go back to the caller
 * under EXTRA_ID_TO_REMOVE. Saving copies the current image on a worker thread, through MediaStore
 * from Android Q on and to a plain directory before it.
 */
package com.kw.forminput;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.utils.DateUtils;
import com.app.utils.DeviceUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.io.FileNameUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.kw.forminput.interfaces.PhotoUrlHandler;
import com.kw.forminput.utils.ImageLoader;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.HackyViewPager;
import com.kw.forminput.view.MyRecyclerView;
import permission.PermissionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import me.relex.circleindicator.CircleIndicator;

/**
 * 图片查看器2
 * 使用多类型Adapter和{@link RemarkBinder}显示图片的备注信息
 */
public class ImageViewer2Activity<T extends PhotoUrlHandler> extends AppCompatActivity {
    /**
     * Request code passed to the settings dialog that onRequestPermissionsResult shows when
     * storage access was denied.
     */
    private static final int SETTINGS_REQUEST_CODE = 22136;
    /**
     * Key of the item list; every element must be Parcelable and implement PhotoUrlHandler,
     * because onCreate reads the list back as List<T> and calls getUri on its items.
     */
    public static final String EXTRA_URIS = "extra_uris";
    public static final String EXTRA_INDEX = "extra_index";
    /**
     * When this extra is absent, onCreate sets canDelete to false, and canDownload then defaults
     * to true because its default is the inverse of canDelete.
     */
    public static final String EXTRA_CAN_DELETE = "extra_can_delete";
    //图片是否可下载
    public static final String EXTRA_CAN_DOWNLOAD = "extra_can_download";
    /**
     * Prefix of the activity title; onCreate turns a null or empty value into "" before the
     * "(n/total)" counter is appended.
     */
    public static final String EXTRA_TITLE = "extra_title";
    //配置文件标识
    public static final String SAVE_PATH = "savePath";
    /** 键：已删除的图片列表 */
    public static final String EXTRA_ID_TO_REMOVE = "extra_id_to_remove";

    //是否能够使用拼图功能
    public static final String EXTRA_CAN_SPLICER = "extra_can_splicer";

    /**
     * Reads the result of the edit menu action, which puts the current image's URI into the result
     * intent's data; returns null when the intent or its data is null.
     */
    public static Uri getUriFromIntent(Intent intent){
        if (intent!=null&&intent.getData()!=null){
            return intent.getData();
        }
        return null;
    }

    /**
     * 启动该Activity
     * @param activity 启动Activity的上下文
     * @param urlHandlers 需要显示的图片集合
     * @param title 标题
     * @param index 图片索引
     */
    public static <T> void launch(FragmentActivity activity, List<T> urlHandlers, String title, int index) {
        // The list is cast to ArrayList of Parcelable, so callers must pass an ArrayList of
        // Parcelable items. No delete or download extra is set, so in onCreate delete is off and
        // download defaults to on.
        Intent starter = new Intent(activity, ImageViewer2Activity.class);
        starter.putParcelableArrayListExtra(EXTRA_URIS, (ArrayList<? extends Parcelable>) urlHandlers);
        starter.putExtra(EXTRA_INDEX, index);
        starter.putExtra(EXTRA_TITLE, title);
        activity.startActivity(starter);
    }

    /**
     * 启动该Activity
     * @param activity 启动Activity的上下文
     * @param urlHandlers 需要显示的图片集合
     * @param title 标题
     * @param index 图片索引
     * @param candownload 是否能够下载
     */
    public static <T> void launchWithDownload(FragmentActivity activity, List<T> urlHandlers, String title, int index,boolean candownload) {
        // Same extras as launch plus an explicit download flag; delete stays off because
        // EXTRA_CAN_DELETE is never written.
        Intent starter = new Intent(activity, ImageViewer2Activity.class);
        starter.putParcelableArrayListExtra(EXTRA_URIS, (ArrayList<? extends Parcelable>) urlHandlers);
        starter.putExtra(EXTRA_INDEX, index);
        starter.putExtra(EXTRA_TITLE, title);
        starter.putExtra(EXTRA_CAN_DOWNLOAD, candownload);
        activity.startActivity(starter);
    }

    /**
     * 启动该Activity，并能返回结果
     * @param activity 启动Activity的上下文
     * @param urlHandlers 需要显示的图片集合
     * @param title 标题
     * @param index 图片索引
     * @param canDelete 是否能够删除
     * @param candownload 是否能够下载
     * @param requestCode 请求码
     */
    public static <T> void launchForResultWithSplice(FragmentActivity activity, List<T> urlHandlers, String title, int index, boolean canDelete,boolean candownload, int requestCode) {
        // Started for a result: the caller later receives RESULT_OK with EXTRA_ID_TO_REMOVE after
        // deletions, RESULT_OK with the image URI as data after the edit action, or
        // RESULT_CANCELED.
        Intent starter = new Intent(activity, ImageViewer2Activity.class);
        starter.putParcelableArrayListExtra(EXTRA_URIS, (ArrayList<? extends Parcelable>) urlHandlers);
        starter.putExtra(EXTRA_INDEX, index);
        starter.putExtra(EXTRA_TITLE, title);
        starter.putExtra(EXTRA_CAN_SPLICER, true);
        starter.putExtra(EXTRA_CAN_DELETE, canDelete);
        starter.putExtra(EXTRA_CAN_DOWNLOAD, candownload);
        activity.startActivityForResult(starter, requestCode);
    }

    /**
     * Same as launchForResultWithSplice except that splicing is explicitly off, so
     * onPrepareOptionsMenu hides the edit item and no URI result can be produced.
     */
    public static <T> void launchForResultNoSplice(FragmentActivity activity, List<T> urlHandlers, String title, int index, boolean canDelete,boolean candownload, int requestCode) {
        Intent starter = new Intent(activity, ImageViewer2Activity.class);
        starter.putParcelableArrayListExtra(EXTRA_URIS, (ArrayList<? extends Parcelable>) urlHandlers);
        starter.putExtra(EXTRA_INDEX, index);
        starter.putExtra(EXTRA_TITLE, title);
        starter.putExtra(EXTRA_CAN_SPLICER, false);
        starter.putExtra(EXTRA_CAN_DELETE, canDelete);
        starter.putExtra(EXTRA_CAN_DOWNLOAD, candownload);
        activity.startActivityForResult(starter, requestCode);
    }

    private HackyViewPager viewPager;
    private CircleIndicator indicator;
    private String title;

    /**
     * Container of the name, time, size, path and remark views; refreshInfo shows it only while
     * showInfo is true.
     */
    private View infoLayout;
    private ScrollView scrollView;
    private TextView fileNameView;
    private TextView timeView;
    private TextView sizeView;
    private TextView pathView;
    //图片的备注信息
    private MyRecyclerView recyclerView;
    /**
     * Holds String items only, through the RemarkBinder registered in onCreate; refreshInfo swaps
     * its items for each page's remarks.
     */
    MultiTypeAdapter adapter = new MultiTypeAdapter();
    //是否显示信息面板
    private boolean showInfo = false;
    /**
     * Read once in onCreate; controls the delete menu item and what a tap on a photo does in
     * PhotoPagerAdapter.
     */
    private boolean canDelete = false;
    //保存或下载按钮的显示状态
    private boolean canDownload = true;
    //是否支持拼图功能
    private boolean canSplice = false;
    //已删除的条目
    private List<T> deletedItems = new ArrayList<>();

    /**
     * Reports the accumulated deletions with RESULT_OK, or RESULT_CANCELED when nothing was
     * deleted; the action bar home button also ends up here.
     */
    @Override
    public void onBackPressed() {
        if (!deletedItems.isEmpty()) {
            Intent resultIntent = new Intent();
            // deletedItems is created as an ArrayList, so this cast always holds.
            resultIntent.putParcelableArrayListExtra(EXTRA_ID_TO_REMOVE, (ArrayList<? extends Parcelable>) deletedItems);
            setResult(RESULT_OK, resultIntent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        // Assumes the activity theme supplies a support action bar; the up arrow it enables is
        // handled as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //初始化helper
        imagePickHelper = new ImagePickHelper(this);
        canDelete = getIntent().getBooleanExtra(EXTRA_CAN_DELETE, false);
        // Download defaults to the opposite of delete: a plain launch sets neither extra, giving
        // canDelete false and canDownload true, while the for-result launchers set both
        // explicitly.
        canDownload = getIntent().getBooleanExtra(EXTRA_CAN_DOWNLOAD, !canDelete);
        canSplice = getIntent().getBooleanExtra(EXTRA_CAN_SPLICER, false);
        // The pager adapter stores this list itself, and deletePage builds a new list, so the
        // items from the intent are only replaced, never edited in place here.
        List<T> urlHandlers = getIntent().getParcelableArrayListExtra(EXTRA_URIS);
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        viewPager = findViewById(R.id.view_pager);
        indicator = findViewById(R.id.indicator);
        infoLayout= findViewById(R.id.layoutInfo);
        scrollView = findViewById(R.id.scrollView);
        fileNameView = findViewById(R.id.fileName);
        timeView = findViewById(R.id.time);
        sizeView = findViewById(R.id.size);
        pathView = findViewById(R.id.path);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Remarks are plain strings, so registering String is enough for the multi-type adapter to
        // choose RemarkBinder for every row.
        adapter.register(String.class,new RemarkBinder());
        recyclerView.setAdapter(adapter);

        // The adapter must be set before setCurrentItem so the starting index refers to existing
        // pages.
        viewPager.setAdapter(new PhotoPagerAdapter<T>(urlHandlers));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page the user settles on refreshes the title, background, info panel and
                // menu.
                updatePageState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Jumps to the starting page without animation; the explicit updatePageState call after
        // the indicator setup makes sure the first page gets its title and background even when no
        // page-selected callback fires.
        viewPager.setCurrentItem(index, false);
        //绑定indicator
        indicator.setViewPager(viewPager);
        // The dot indicator is hidden for a missing list or a single image, where it would carry
        // no information.
        if (null == urlHandlers || urlHandlers.size() == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
        //初始化当前页显示
        updatePageState(viewPager.getCurrentItem());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only inflation happens here; which items are visible is decided in onPrepareOptionsMenu
        // each time the menu is invalidated.
        getMenuInflater().inflate(R.menu.menu_image_viewer2, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Routes the up arrow through onBackPressed so deletions are still reported to the caller.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId == R.id.id_delete) {
            // Deletes the page currently shown; deletePage may finish the activity when it was the
            // last image.
            deletePage(viewPager.getCurrentItem());
        } else if (itemId == R.id.id_edit) {
            // Returns the current image's URI as result data with RESULT_OK and closes the viewer;
            // callers read it with getUriFromIntent. Nothing happens when the list is empty.
            List<T> items = ((PhotoPagerAdapter<T>) viewPager.getAdapter()).getItems();
            //返回当前图片的Uri用于拼图编辑
            if (items!=null && items.size()>0){
                T t =items.get(viewPager.getCurrentItem());
                Intent intent =new Intent();
                intent.setData(t.getUri());
                setResult(RESULT_OK,intent);
                finish();
            }
        } else if (itemId == R.id.id_download) {
            // Saves at once only when both storage permissions are held; otherwise it asks for
            // them and onRequestPermissionsResult starts saveImage once the grant arrives.
            if (PermissionUtils.hasPermissions(ImageViewer2Activity.this, STORAGE_PERMISSIONS)) {
                saveImage();
            } else {
                PermissionUtils.requestPermissions(ImageViewer2Activity.this, "下载图片需要读写存储权限", PERMISSION_REQUEST_CODE, STORAGE_PERMISSIONS);
            }
        } else if (itemId == R.id.id_info) {
            // Flips the info panel, refills it, and invalidates the menu so onPrepareOptionsMenu
            // swaps the info icon.
            showInfo = !showInfo;
            refreshInfo();
            invalidateOptionsMenu();
        }
        // Every branch except home falls through to the superclass call, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 根据当前状态设置菜单项的显示
     * @param menu
     * @return
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after each invalidateOptionsMenu; delete, download and edit follow the flags read
        // in onCreate, while info is always visible and its icon mirrors showInfo.
        menu.findItem(R.id.id_delete).setVisible(canDelete);
        menu.findItem(R.id.id_download).setVisible(canDownload);
        menu.findItem(R.id.id_edit).setVisible(canSplice);
        MenuItem info = menu.findItem(R.id.id_info);
        info.setVisible(true);
        info.setIcon(showInfo ? R.drawable.ic_actionbar_info_on : R.drawable.ic_actionbar_info);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 更新查看器页面和刷新信息
     * @param position 图片索引
     */
    private void updatePageState(int position) {
        // The title counter is one-based: position 1 in a five-item list gives the title followed
        // by "(2/5)".
        PhotoPagerAdapter<T> pagerAdapter = (PhotoPagerAdapter<T>) viewPager.getAdapter();
        List<T> items = pagerAdapter.getItems();
        setTitle(title + "(" + (position + 1) + "/" + pagerAdapter.getCount() + ")");
        // The check looks only at the end of the URI string and is case-sensitive: a URI ending in
        // "png" gets the checkered grid background so transparent areas show, while "x.PNG" or a
        // JPEG gets black.
        if (items.get(position).getUri().toString().endsWith("png")) {
            ((View) viewPager.getParent()).setBackgroundResource(R.drawable.bg_grid_fill);
        } else {
            ((View) viewPager.getParent()).setBackgroundColor(Color.BLACK);
        }
        // Keeps the info panel and the menu in step with the newly selected page.
        refreshInfo();
        invalidateOptionsMenu();
    }

    /**
     * 由updatePageState调用
     * 用于更新照片信息，包括：名称、时间、路径、尺寸、备注信息
     */
    private void refreshInfo() {
        // With the panel off, the method only hides the layout and skips all loading work.
        infoLayout.setVisibility(showInfo ? View.VISIBLE : View.GONE);
        if (showInfo) {
            // Reads the item under the pager's current position, so it must run after the pager
            // has moved to the page being described.
            T t = ((PhotoPagerAdapter<T>) viewPager.getAdapter()).getItems().get(viewPager.getCurrentItem());
            // Uses the item's own file name, or the last part of its URI when that name is empty.
            fileNameView.setText(TextUtils.isEmpty(t.getFileName()) ? FileNameUtils.getNameFromUrl(t.getUri().toString()) : t.getFileName());
            //获取时间
            try {
                // Any exception while parsing the create time or formatting it makes the time line
                // read as unknown instead of failing the refresh.
                long mills = DateUtils.parseToMillis(t.getCreateTime());
                timeView.setText("时间：" + DateUtils.formatDate("yyyy年MM月dd日 HH时mm分ss秒", mills));
            } catch (Exception e) {
                timeView.setText("时间：未知");
            }
            //获取尺寸
            new AsyncTask<T, Void, String>() {
                // Works out pixel dimensions off the main thread. With an empty path it reads the
                // URL: a file URL or existing local file is opened directly, anything else is
                // fetched as a file through Glide with the original bytes cached, falling back to
                // a plain HTTP connection if Glide throws. A non-empty path is opened as a file
                // when it is a file URL or exists on disk, otherwise over HTTP.
                @Override
                protected String doInBackground(T... urlHandlers) {
                    StringBuilder sb = new StringBuilder();
                    // execute is given a single item, so this loop produces one size entry; more
                    // arguments would produce one entry each, in order.
                    for (int i = 0; i < urlHandlers.length; i++) {
                        T urlHandler = urlHandlers[i];
                        InputStream is;
                        String url = urlHandler.getUrl();
                        String path = urlHandler.getPath();
                        try {
                            if (TextUtils.isEmpty(path)) {
                                if (URLUtil.isFileUrl(url) || new File(url).exists()) {
                                    is = new FileInputStream(new File(url));
                                } else {
                                    try {
                                        // Glide's submit().get() blocks until the file is ready,
                                        // which is acceptable only because this runs in
                                        // doInBackground.
                                        File file = Glide.with(ImageViewer2Activity.this)
                                                .asFile()
                                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                                                .load(url)
                                                .submit()
                                                .get();
                                        is = new FileInputStream(file);
                                    } catch (Exception e) {
                                        is = ((HttpURLConnection) new URL(url).openConnection()).getInputStream();
                                    }
                                }
                            } else {
                                // The path, when present, takes priority over the URL as the
                                // source for measuring.
                                if (URLUtil.isFileUrl(path) || new File(path).exists()) {
                                    is = new FileInputStream(new File(path));
                                } else {
                                    is = ((HttpURLConnection) new URL(path).openConnection()).getInputStream();
                                }
                            }
                            // inJustDecodeBounds makes decodeStream read only the header and fill
                            // outWidth and outHeight without allocating the bitmap.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(is, null, options);
                            // A 1920 by 1080 image gives the size label followed by "1920x1080;".
                            sb.append(String.format("尺寸：%dx%d;", options.outWidth, options.outHeight));
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure for any item discards the whole result by returning
                            // null, which onPostExecute shows as a failure message.
                            return null;
                        }
                    }
                    return sb.toString();
                }

                @Override
                protected void onPostExecute(String result) {
                    // Both a null result and an empty string show the failure text.
                    if (TextUtils.isEmpty(result)) {
                        sizeView.setText("尺寸：获取大小失败");
                    } else {
                        sizeView.setText(result);
                    }
                }
            }.execute(t);
            //获取路径
            pathView.setText("路径：" + (TextUtils.isEmpty(t.getPath()) ? t.getUrl() : t.getPath()));
            //备注
            if (null != t.getRemarksStringList() && !t.getRemarksStringList().isEmpty()) {
                // Shows this page's remarks through RemarkBinder rows.
                adapter.setItems(t.getRemarksStringList());
                adapter.notifyDataSetChanged();
            } else {
                // Empties the adapter so remarks from the page shown before do not stay on screen
                // for a page without remarks.
                adapter.getItems().clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 删除指定位置的图片，全部删除后返回结果并关闭页面
     * @param position 图片索引
     */
    private void deletePage(int position) {
        // Removes one image from the viewer, records it for the result, and rebuilds the pager
        // over what remains.
        List<T> items = ((PhotoPagerAdapter<T>) viewPager.getAdapter()).getItems();
        if (position >= 0 || position < items.size()) {
            // The removed item is recorded before the list is rebuilt, so it is reported whether
            // or not pages remain.
            T deleted = items.get(position);
            deletedItems.add(deleted);
            List<T> remaining = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                // Items are matched by URI string, so every item that shares the deleted item's
                // URI leaves the pager, while deletedItems gains only this one entry.
                if (!deleted.getUri().toString().equals(items.get(i).getUri().toString())) {
                    remaining.add(items.get(i));
                }
            }
            // Deleting the last remaining image reports all deletions with RESULT_OK and closes
            // the viewer immediately.
            if (remaining.isEmpty()) {
                Intent resultIntent = new Intent();
                resultIntent.putParcelableArrayListExtra(EXTRA_ID_TO_REMOVE, (ArrayList<? extends Parcelable>) deletedItems);
                setResult(RESULT_OK, resultIntent);
                finish();
                return;
            }
            // A new adapter over the remaining list replaces the old one instead of editing it in
            // place.
            viewPager.setAdapter(new PhotoPagerAdapter<T>(remaining));
            // Stays on the same index when possible: deleting position 1 of 5 keeps index 1, now
            // showing the former third image, while deleting position 4 of 5 moves to min(4, 3) =
            // 3, the new last page.
            viewPager.setCurrentItem(Math.min(position, remaining.size() - 1), false);
            // The indicator must be rebound to pick up the new adapter's page count.
            indicator.setViewPager(viewPager);
            if (remaining.size() == 1) {
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setVisibility(View.VISIBLE);
            }
            // Recomputes the counter for the shorter list, for example "(4/4)" after removing the
            // last of five images.
            setTitle(title + "(" + (viewPager.getCurrentItem() + 1) + "/" + viewPager.getAdapter().getCount() + ")");
        }
    }

    /**
     * Both permissions are checked and requested together before any save.
     */
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private static final int PERMISSION_REQUEST_CODE = 0x1234;
    private ImagePickHelper imagePickHelper;

    /**
     * Only the first grant result is examined; when it is granted the save resumes. When the
     * system says a rationale should be shown, a dialog points the user to settings; otherwise
     * nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveImage();
            } else if (PermissionUtils.shouldShowRationale(ImageViewer2Activity.this, STORAGE_PERMISSIONS)) {
                //权限被拒绝，引导用户到设置中开启
                PermissionUtils.showSettingsDialog(ImageViewer2Activity.this, "下载图片需要读写存储权限, 但是该权限被禁止, 您可以到设置中更改", "去设置", SETTINGS_REQUEST_CODE);
            }
        }
    }

    private void saveImage() {
        // Saving runs on a plain worker thread. Every Toast here is posted to the UI thread,
        // because a Toast cannot be shown from a thread without a Looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                OutputStream out = null;
                FileChannel inCh = null;
                FileChannel outCh = null;
                try {
                    // The position and item are read when the thread starts, so the image saved is
                    // the one that was current at that moment.
                    int index = viewPager.getCurrentItem();
                    File sourceFile;
                    PhotoUrlHandler urlHandler = ((PhotoPagerAdapter<T>) viewPager.getAdapter()).getItems().get(index);
                    String uriPath = urlHandler.getUri().toString();
                    LogUtils.debug("uri=" + urlHandler.getPath());

                    if (URLUtil.isNetworkUrl(uriPath)) {
                        sourceFile = Glide.with(ImageViewer2Activity.this).asFile().load(uriPath).submit().get();
                    } else if (URLUtil.isFileUrl(uriPath)) {
                        sourceFile = new File(uriPath.replace("file:///", "/"));
                    } else {
                        sourceFile = new File(uriPath);
                    }
                    // The saved name is everything after the last '/', so a URI ending in
                    // "a/b/cat.jpg" saves as "cat.jpg".
                    String fileName = uriPath.substring(uriPath.lastIndexOf('/') + 1);
                    in = new FileInputStream(sourceFile);
                    // The input channel is the source for the single transferFrom call further
                    // down.
                    inCh = ((FileInputStream) in).getChannel();
                    String savePath;
                    Uri destUri = null;
                    File destFile = null;

                    // From Android Q on, the image is written through MediaStore: an entry is
                    // inserted with IS_PENDING set to 1, the bytes are copied into it, and the
                    // flag is cleared afterwards.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Uri collectionUri = null;
                        // Uses the external image collection when external storage is mounted,
                        // otherwise the internal one.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            collectionUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        } else {
                            collectionUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                        }
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);//文件名称
                        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/*");//文件MIME类型
                        // The relative path is DCIM plus the configured save path, which defaults
                        // to "/" and the package name, so a package p gives "DCIM/p".
                        savePath = getSavePathFromExtras();
                        if (TextUtils.isEmpty(savePath)) {
                            savePath = File.separator + DeviceUtils.getPackageName(ImageViewer2Activity.this.getApplicationContext());
                        }
                        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + savePath);//文件保存路径
                        contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);
                        // 删除同名且同路径的已有文件，避免重复
                        try {
                            // The two branches differ only in how the query is built, a Bundle of
                            // arguments on Android S and a selection string on other versions;
                            // matching and deletion are the same.
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S) {
                                Bundle queryArgs = new Bundle();
                                queryArgs.putString(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                                Cursor cursor = ImageViewer2Activity.this.getContentResolver().query(collectionUri, null, queryArgs, null);
                                if (cursor != null && cursor.getCount() > 0 && collectionUri != null) {
                                    if (cursor.moveToFirst()) {
                                        LogUtils.warn("fileName:" + fileName);
                                        do {
                                            try {
                                                // An existing entry is replaced only when both the
                                                // name and the directory match; MediaStore stores
                                                // RELATIVE_PATH with a trailing slash, hence the
                                                // appended "/".
                                                if (fileName.equals(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME))) && (Environment.DIRECTORY_DCIM + savePath + "/").equals(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)))) {
                                                    LogUtils.warn("_display_name:" + cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)) + ";" + "relative_path:" + cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)) + ";");
                                                    // The row URI is built from the matched _ID; the
                                                    // loop breaks after the first match, so one earlier
                                                    // copy at most is removed per save.
                                                    Uri delUri = ContentUris.withAppendedId(collectionUri, cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID)));
                                                    if (delUri != null) {
                                                        int row = ImageViewer2Activity.this.getContentResolver().delete(delUri, null, null);
                                                        LogUtils.info("删除" + delUri + ": row = " + row);
                                                    }
                                                    break;
                                                }
                                            } catch (Exception e) {
                                                // 单条记录出错时继续检查下一条
                                            }
                                        } while (cursor.moveToNext());
                                    }
                                    // The cursor is closed only inside this guard, after the scan
                                    // has finished.
                                    cursor.close();
                                }
                            } else {
                                Cursor cursor = ImageViewer2Activity.this.getContentResolver().query(collectionUri, null, MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{fileName}, null);
                                if (cursor != null && cursor.getCount() > 0 && collectionUri != null) {
                                    if (cursor.moveToFirst()) {
                                        LogUtils.warn("fileName:" + fileName);
                                        do {
                                            try {
                                                if (fileName.equals(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME))) && (Environment.DIRECTORY_DCIM + savePath + "/").equals(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)))) {
                                                    LogUtils.warn("_display_name:" + cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)) + ";" + "relative_path:" + cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)) + ";");
                                                    Uri delUri = ContentUris.withAppendedId(collectionUri, cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID)));
                                                    if (delUri != null) {
                                                        int row = ImageViewer2Activity.this.getContentResolver().delete(delUri, null, null);
                                                        LogUtils.info("删除" + delUri + ": row = " + row);
                                                    }
                                                    break;
                                                }
                                            } catch (Exception e) {
                                                // 单条记录出错时继续检查下一条
                                            }
                                        } while (cursor.moveToNext());
                                    }
                                    cursor.close();
                                }
                            }
                        } catch (Exception e) {
                            // A failure while cleaning up earlier copies is printed and the save
                            // continues with the insert.
                            e.printStackTrace();
                        }
                        // insert returns the new entry's URI, or null when the provider refuses,
                        // which ends the save with a toast.
                        destUri = ImageViewer2Activity.this.getContentResolver().insert(collectionUri, contentValues);
                        if (destUri != null) {
                            LogUtils.debug("destUri= " + FileUtils2.resolvePath(ImageViewer2Activity.this,destUri));
                            // A read-write descriptor on the new entry supplies the output stream
                            // that receives the bytes.
                            ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(destUri, "rw");
                            out = new FileOutputStream(pfd.getFileDescriptor());
                            outCh = ((FileOutputStream) out).getChannel();
                        }else {
                            runOnUiThread(() -> Toast.makeText(ImageViewer2Activity.this,"destUri 为空，保存失败",Toast.LENGTH_SHORT).show());
                            return;
                        }

                    } else {
                        // Before Q the image goes to a plain directory from getSaveDirectory,
                        // which is created if missing; a null or empty path ends the save with a
                        // toast.
                        savePath = getSaveDirectory();
                        LogUtils.debug("savePath= " + savePath);
                        if (!TextUtils.isEmpty(savePath)) {
                            File destDirectory = new File(savePath);
                            if (!destDirectory.exists()) {
                                destDirectory.mkdirs();
                            }
                            // FileOutputStream truncates an existing file of the same name, so
                            // saving twice overwrites the earlier copy.
                            destFile = new File(destDirectory, fileName);
                            out = new FileOutputStream(destFile);
                            outCh = ((FileOutputStream) out).getChannel();
                        } else {
                            runOnUiThread(() -> Toast.makeText(ImageViewer2Activity.this,"savePath 为空，保存失败",Toast.LENGTH_SHORT).show());
                            return;
                        }
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Copies the whole source from position 0, then clears IS_PENDING so the
                        // entry becomes visible to other apps, and broadcasts a scan request for
                        // it.
                        outCh.transferFrom(inCh, 0, inCh.size());
                        ContentValues contentValues = new ContentValues();
                        contentValues.clear();
                        contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
                        getContentResolver().update(destUri, contentValues, null, null);
                        // 通知相册刷新
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(destUri);
                        sendBroadcast(intent);
                        String message = "保存成功：" + FileUtils2.resolvePath(ImageViewer2Activity.this,destUri);
                        runOnUiThread(() -> Toast.makeText(ImageViewer2Activity.this, message, Toast.LENGTH_SHORT).show());
                    } else {
                        outCh.transferFrom(inCh, 0, inCh.size());
                        // The new file is announced both through MediaScannerConnection and
                        // through a scan broadcast so gallery apps can find it.
                        MediaScannerConnection.scanFile(ImageViewer2Activity.this, new String[]{destFile.getAbsolutePath()}, null, null);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(destFile));
                        sendBroadcast(intent);
                        String message = "保存成功：" + destFile.getAbsolutePath();
                        runOnUiThread(() -> Toast.makeText(ImageViewer2Activity.this, message, Toast.LENGTH_SHORT).show());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from resolving, querying or copying shows a generic failure
                    // toast on the UI thread.
                    runOnUiThread(() -> Toast.makeText(ImageViewer2Activity.this, "保存失败", Toast.LENGTH_SHORT).show());
                } finally {
                    try {
                        inCh.close();
                        outCh.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 获取图片保存路径，默认下载目录
     * @return 返回图片保存路径
     */
    private String getSaveDirectory() {
        try {
            String downloadsDir = File.separator + Environment.DIRECTORY_DOWNLOADS;
            String savePath = getSavePathFromExtras();
            if (!TextUtils.isEmpty(savePath)) {
                downloadsDir = savePath;
            }
            return Environment.getExternalStorageDirectory().getAbsolutePath() + downloadsDir + (downloadsDir.endsWith("/") ? "" : File.separatorChar) + "Images";
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取Intent参数或配置文件中设置的保存路径
     * @return savePath 返回savePath路径
     * @throws PackageManager.NameNotFoundException
     */
    private String getSavePathFromExtras() throws PackageManager.NameNotFoundException {
        // Looks first at the intent extra and then at this activity's manifest meta-data under the
        // same key, and normalizes a found value to start with "/": "MyApp" becomes "/MyApp".
        // Returns null when neither source has a non-empty value.
        String savePath = null;
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(SAVE_PATH)) {
            savePath = getIntent().getStringExtra(SAVE_PATH);
            if (!TextUtils.isEmpty(savePath)) {
                savePath = (savePath.startsWith("/") ? "" : File.separatorChar) + savePath;
            }
        }
        if (TextUtils.isEmpty(savePath)) {
            PackageManager pm = getPackageManager();
            // Throws NameNotFoundException when the package manager cannot find this component;
            // getSaveDirectory catches it, while on Q saveImage's outer handler reports it as a
            // failure.
            ActivityInfo info = pm.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            savePath = info.metaData == null ? null : info.metaData.getString(SAVE_PATH);
            if (!TextUtils.isEmpty(savePath)) {
                savePath = (savePath.startsWith("/") ? "" : File.separatorChar) + savePath;
            }
        }
        return savePath;
    }

    /**
     * Each page is a fresh PhotoView holding one item's image; the adapter keeps the list it was
     * given by reference and getItems hands out that same list.
     */
    private class PhotoPagerAdapter<S extends PhotoUrlHandler> extends PagerAdapter {
        List<S> items;

        public PhotoPagerAdapter(List<S> items) {
            super();
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough here.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // PhotoView gives zoom and pan; the image is loaded from the item's URI through
            // ImageLoader.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnPhotoTapListener((view, x, y) -> onPhotoTap(view, x, y));
            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            ImageLoader.loadUri(items.get(position).getUri(), photoView);
            return photoView;
        }

        private void onPhotoTap(ImageView view, float x, float y) {
            // With deletion allowed a tap does nothing; otherwise it only sets RESULT_CANCELED and
            // leaves the activity open.
            if (canDelete) {
            } else {
                setResult(RESULT_CANCELED);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the PhotoView added in instantiateItem, so it can be removed from
            // the container directly.
            container.removeView((View) object);
        }

        /**
         * Refills the shared list in place and notifies the pager; a null argument leaves the list
         * empty.
         */
        public void replaceItems(List<S> urlHandlers) {
            items.clear();
            if (null != urlHandlers) {
                items.addAll(urlHandlers);
            }
            notifyDataSetChanged();

        }

        public List<S> getItems() {
            return items;
        }
    }


    /**
     * Binds each remark string to one row inflated from the remark layout.
     */
    private class RemarkBinder extends ItemViewBinder<String, RemarkBinder.RemarkViewHolder> {

        @NonNull
        @Override
        protected RemarkViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
            View root = inflater.inflate(R.layout.recycle_item_hole_photo_remark, viewGroup, false);
            return new RemarkViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull RemarkViewHolder holder, @NonNull String remark) {
            // A null or empty remark is shown as an empty string.
            holder.contentText.setText(TextUtils.isEmpty(remark) ? "" : remark);
        }

        /**
         * Keeps the row's text view so binding does not look it up again.
         */
        public class RemarkViewHolder extends RecyclerView.ViewHolder {
            TextView contentText;

            public RemarkViewHolder(@NonNull View itemView) {
                super(itemView);
                contentText = itemView.findViewById(R.id.content);
            }
        }
    }
}
