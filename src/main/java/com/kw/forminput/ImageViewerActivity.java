/*
 * Shows a list of image URIs in a swipeable pager of zoomable PhotoViews, with a dot indicator and
 * a title of the form name(current/total). Callers start it through the static launch helpers,
 * which pack the URIs, start index, title and delete/download/edit flags into the intent. onCreate
 * reads them back, and onPrepareOptionsMenu shows only the menu items those flags allow. Deleting
 * rebuilds the adapter from the remaining URIs and records each removed URI in deletedIds, which
 * is returned as RESULT_OK data on back or when the last image goes. The edit item returns the
 * current URI instead, and the download item checks storage permissions before copying the current
 * image on a worker thread.
 */
package com.kw.forminput;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.utils.DeviceUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.log.LogUtils;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.kw.forminput.utils.ImageLoader;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.HackyViewPager;
import permission.PermissionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * The result contract has two forms. The edit item returns a single URI as the intent data; a back
 * press, or deleting the last image, returns the removed URI strings under EXTRA_ID_TO_REMOVE.
 */
public class ImageViewerActivity extends AppCompatActivity {
    public static final String EXTRA_URIS = "extra_uris";
    public static final String EXTRA_INDEX = "extra_index";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_CAN_DELETE = "extra_can_delete";
    public static final String EXTRA_CAN_DOWNLOAD = "extra_can_download";
    /**
     * The same key is read from the intent extras and, failing that, from this activity's manifest
     * meta-data.
     */
    public static final String EXTRA_SAVE_PATH = "savePath";
    /**
     * Key for the result list of removed URIs, stored as strings from Uri.toString in deletion
     * order.
     */
    public static final String EXTRA_ID_TO_REMOVE = "extra_id_to_remove";
    public static final String EXTRA_CAN_SPLICER = "extra_can_splicer";

    /**
     * Reads back the single URI that the edit menu item puts into the result intent as its data;
     * gives null when the intent or its data is absent.
     */
    public static Uri getUriFromIntent(Intent intent) {
        if (intent != null && intent.getData() != null) return intent.getData();
        return null;
    }

    /**
     * Both codes go to PermissionUtils; onRequestPermissionsResult handles only
     * PERMISSION_REQUEST_CODE.
     */
    private final static int PERMISSION_REQUEST_CODE = 0x1234;
    private final static int SETTINGS_REQUEST_CODE = 0x5678;
    /**
     * Both permissions are requested together, but the grant check in onRequestPermissionsResult
     * looks only at the first result, the write permission.
     */
    private final static String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private HackyViewPager viewPager;
    private CircleIndicator indicator;
    private String title;
    private boolean canDelete = false;
    /**
     * The initial value is replaced in onCreate, where a missing extra makes it the opposite of
     * canDelete.
     */
    private boolean canDownload = true;
    private boolean canSplicer = false;

    /**
     * Grows with each deletion and is only sent back in the result; the adapter's list is what the
     * pager shows.
     */
    private List<String> deletedIds = new ArrayList<>();

    /**
     * Builds the save directory for Android versions before 10 as external root + path + "Images".
     * With no custom path this is root + "/Download" + "/" + "Images"; a custom "/my/dir/" already
     * ends in a slash, so it gives root + "/my/dir/Images". Any exception, such as
     * NameNotFoundException from readSavePath, yields null, which saveImage reports as a failure.
     */
    private String getSavePath() {
        try {
            String savePath = File.separator + Environment.DIRECTORY_DOWNLOADS;
            String customPath = readSavePath();
            if (!TextUtils.isEmpty(customPath)) savePath = customPath;
            return Environment.getExternalStorageDirectory().getAbsolutePath()
                    + savePath
                    + (savePath.endsWith("/") ? "" : File.separatorChar)
                    + "Images";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Save path from the intent extra, or else from the activity's meta-data, prefixed with a separator.
     */
    private String readSavePath() throws PackageManager.NameNotFoundException {
        String savePath = null;
        Bundle bundle;
        bundle = getIntent().getExtras();
        // The intent extra wins only when it is present and non-empty; otherwise the manifest
        // meta-data is tried next.
        if (bundle != null && bundle.containsKey(EXTRA_SAVE_PATH)) {
            savePath = getIntent().getStringExtra(EXTRA_SAVE_PATH);
            if (!TextUtils.isEmpty(savePath)) {
                // Adds a leading slash if there isn't one, e.g. "Pics" becomes "/Pics", so callers
                // can append it directly after a directory.
                savePath = (savePath.startsWith("/") ? "" : File.separatorChar) + savePath;
            }
        }
        if (TextUtils.isEmpty(savePath)) {
            PackageManager packageManager = getPackageManager();
            // Throws NameNotFoundException to the caller if the component cannot be resolved; a
            // missing meta-data bundle just leaves the path null.
            ActivityInfo activityInfo = packageManager.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            savePath = activityInfo.metaData == null ? null : activityInfo.metaData.getString(EXTRA_SAVE_PATH);
            if (!TextUtils.isEmpty(savePath)) {
                savePath = (savePath.startsWith("/") ? "" : File.separatorChar) + savePath;
            }
        }
        return savePath;
    }


    /**
     * Plain viewing: no flags are put, so delete and edit stay hidden and download shows. uris
     * must be an ArrayList at runtime, or the cast throws ClassCastException.
     */
    public static void launch(FragmentActivity activity, List<Uri> uris, String title, int index) {
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_URIS, (ArrayList<? extends Parcelable>) uris);
        intent.putExtra(EXTRA_INDEX, index);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivity(intent);
    }

    /**
     * Like launch, but download visibility is set explicitly.
     */
    public static void launchWithDownload(FragmentActivity activity, List<Uri> uris, String title, int index, boolean canDownload) {
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_URIS, (ArrayList<? extends Parcelable>) uris);
        intent.putExtra(EXTRA_INDEX, index);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CAN_DOWNLOAD, canDownload);
        activity.startActivity(intent);
    }

    /**
     * Started for a result with the edit item shown, so the caller gets either the chosen URI as
     * data or the list of removed URIs.
     */
    public static void launchSplicer(FragmentActivity activity, List<Uri> uris, String title, int index, boolean canDelete, boolean canDownload, int requestCode) {
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_URIS, (ArrayList<? extends Parcelable>) uris);
        intent.putExtra(EXTRA_INDEX, index);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CAN_SPLICER, true);
        intent.putExtra(EXTRA_CAN_DELETE, canDelete);
        intent.putExtra(EXTRA_CAN_DOWNLOAD, canDownload);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as launchSplicer but with the edit item hidden, so any result carries only removed
     * URIs.
     */
    public static void launchForResult(FragmentActivity activity, List<Uri> uris, String title, int index, boolean canDelete, boolean canDownload, int requestCode) {
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_URIS, (ArrayList<? extends Parcelable>) uris);
        intent.putExtra(EXTRA_INDEX, index);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CAN_SPLICER, false);
        intent.putExtra(EXTRA_CAN_DELETE, canDelete);
        intent.putExtra(EXTRA_CAN_DOWNLOAD, canDownload);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Title is 1-based, e.g. index 2 of 5 with title "Photos" gives "Photos(3/5)". Paths ending in
     * "png" get the bg_grid_fill drawable behind the pager, others a black background.
     */
    private void updateTitle(int index) {
        PhotoPagerAdapter adapter = (PhotoPagerAdapter) viewPager.getAdapter();
        List<Uri> uris = adapter.getUris();
        setTitle(title + "(" + (index + 1) + "/" + adapter.getCount() + ")");
        if (uris.get(index).getPath().endsWith("png")) {
            ((View) viewPager.getParent()).setBackgroundResource(R.drawable.bg_grid_fill);
        } else {
            ((View) viewPager.getParent()).setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * Removes every entry whose string form equals the chosen URI, so duplicates of it vanish
     * together while being recorded once in deletedIds.
     */
    private void deleteImage(int index) {
        PhotoPagerAdapter adapter = (PhotoPagerAdapter) viewPager.getAdapter();
        List<Uri> uris = adapter.getUris();
        if (index < 0 && index >= uris.size()) return;
        Uri uri = uris.get(index);
        deletedIds.add(uri.toString());
        List<Uri> restUris = new ArrayList<>();
        for (int i = 0; i < uris.size(); i++) {
            if (!uri.toString().equals(uris.get(i).toString())) {
                restUris.add(uris.get(i));
            }
        }
        // Once no image is left, the activity finishes at once with RESULT_OK and the accumulated
        // list.
        if (restUris.isEmpty()) {
            Intent data = new Intent();
            data.putStringArrayListExtra(EXTRA_ID_TO_REMOVE, (ArrayList<String>) deletedIds);
            setResult(RESULT_OK, data);
            finish();
        } else {
            // A new adapter over a new list replaces the old one; the old adapter's list is left
            // unchanged.
            viewPager.setAdapter(new PhotoPagerAdapter(restUris));
            // Keeps the position, clamped to the new end: deleting index 4 of 5 shows index 3,
            // while deleting index 1 shows the image that followed it.
            viewPager.setCurrentItem(Math.min(index, restUris.size() - 1), false);
            // The indicator is rebound so its dot count matches the new adapter.
            indicator.setViewPager(viewPager);
            if (restUris.size() == 1) indicator.setVisibility(View.GONE);
            else indicator.setVisibility(View.VISIBLE);
            // The title is set directly because the page-change callback need not fire when the
            // visible position does not change, as at index 0.
            setTitle(title + "(" + (viewPager.getCurrentItem() + 1) + "/" + viewPager.getAdapter().getCount() + ")");
        }
    }

    /**
     * Copies the current image into the gallery on a background thread.
     */
    private void saveImage() {
        // Runs off the UI thread because the copy, and any network fetch, may take a while. Every
        // path ends by posting a toast to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileChannel inputChannel = null;
                FileChannel outputChannel = null;
                try {
                    // Pager state is read from the worker thread at the moment the thread starts
                    // running, not at the moment of the tap.
                    int position = viewPager.getCurrentItem();
                    PhotoPagerAdapter adapter = (PhotoPagerAdapter) viewPager.getAdapter();
                    Uri uri = adapter.getUris().get(position);
                    // Decoding turns percent escapes back into characters, e.g. "%20" into a
                    // space, so the path and file name match the file on disk.
                    String urlToSave = URLDecoder.decode(uri.toString(), "UTF-8");
                    File file;
                    // A network URL is fetched through Glide into a local file; submit().get()
                    // blocks, which this background thread allows.
                    if (URLUtil.isNetworkUrl(urlToSave)) {
                        file = Glide.with(ImageViewerActivity.this).asFile().load(uri).submit().get();
                    } else if (URLUtil.isFileUrl(urlToSave)) {
                        file = new File(urlToSave.replace("file:///", "/"));
                    } else {
                        file = new File(urlToSave);
                    }
                    // The file name is the text after the last slash, e.g.
                    // "/sdcard/Pictures/a.jpg" gives "a.jpg".
                    String fileName = urlToSave.substring(urlToSave.lastIndexOf('/') + 1);
                    inputChannel = new FileInputStream(file).getChannel();
                    // From Android 10 the image is written through MediaStore into a DCIM
                    // subfolder rather than to a raw path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Uri imageExternalUri;
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            imageExternalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        } else {
                            imageExternalUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                        }
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                        // Relative path is DCIM plus the configured path, e.g. extra "Shots" gives
                        // "DCIM/Shots"; without one, the app's package name is used as the folder.
                        String savePath = readSavePath();
                        if (TextUtils.isEmpty(savePath)) {
                            savePath = File.separator + DeviceUtils.getPackageName(getApplicationContext());
                        }
                        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + savePath);
                        // A pending row is hidden from other apps until IS_PENDING is cleared
                        // after the copy.
                        int IS_PENDING_TRUE = 1;
                        contentValues.put(MediaStore.Images.Media.IS_PENDING, IS_PENDING_TRUE);

                        try {
                            Cursor c;
                            // Android 12 exactly uses the Bundle query form; every other version
                            // filters by DISPLAY_NAME with a selection clause.
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S) {
                                Bundle queryArgs = new Bundle();
                                queryArgs.putString(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                                c = ImageViewerActivity.this.getContentResolver().query(imageExternalUri, null, queryArgs, null);
                            } else {
                                c = ImageViewerActivity.this.getContentResolver().query(imageExternalUri, null,
                                        MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{fileName}, null);
                            }
                            // 检查基本变量赋值
                            if (c != null && c.getCount() > 0 && imageExternalUri != null) {
                                // 检测是否存在了，存在就删除
                                if (c.moveToFirst()) {
                                    LogUtils.warn("fileName:" + fileName);
                                    do {
                                        try {
                                            // A row is deleted only if both name and folder match;
                                            // the stored relative path is compared with a trailing
                                            // slash, e.g. "DCIM/Shots/". The loop stops after the
                                            // first match.
                                            if (fileName.equals(c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)))
                                                    && (Environment.DIRECTORY_DCIM + savePath + "/").equals(c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.RELATIVE_PATH)))) {
                                                LogUtils.warn("_display_name:" + c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)) + ";" + "relative_path:" + c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.RELATIVE_PATH)) + ";");
                                                Uri internalUri = ContentUris.withAppendedId(imageExternalUri, c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
                                                if (internalUri != null) {
                                                    int row = ImageViewerActivity.this.getContentResolver().delete(internalUri, null, null);
                                                    LogUtils.info("删除" + internalUri + ": row = " + row);
                                                }
                                                break;
                                            }
                                        } catch (Exception e) {
                                        }
                                    } while (c.moveToNext());
                                }
                                c.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Creates the destination row; a null URI means the provider refused, so
                        // the user gets a failure toast and nothing is copied.
                        Uri destUri = getContentResolver().insert(imageExternalUri, contentValues);
                        if (destUri == null) {
                            runOnUiThread(() -> Toast.makeText(ImageViewerActivity.this, "destUri 为空，保存失败", Toast.LENGTH_SHORT).show());
                            return;
                        }
                        LogUtils.debug("destUri= " + FileUtils2.resolvePath(ImageViewerActivity.this, destUri));
                        // Opens the new row's file for writing; transferFrom copies the whole
                        // source from position 0.
                        ParcelFileDescriptor fileDescriptor = getContentResolver().openFileDescriptor(destUri, "rw");
                        outputChannel = new FileOutputStream(fileDescriptor.getFileDescriptor()).getChannel();
                        outputChannel.transferFrom(inputChannel, 0, inputChannel.size());

                        // Clearing first makes the update send only IS_PENDING=0, which publishes
                        // the finished file.
                        contentValues.clear();
                        contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
                        getContentResolver().update(destUri, contentValues, null, null);

                        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        scannerIntent.setData(destUri);
                        ImageViewerActivity.this.sendBroadcast(scannerIntent);
                        runOnUiThread(() -> Toast.makeText(ImageViewerActivity.this, "保存成功：" + FileUtils2.resolvePath(ImageViewerActivity.this, destUri), Toast.LENGTH_SHORT).show());
                    } else {
                        // Before Android 10 the file is written directly into the getSavePath
                        // directory, which is created when missing.
                        String savePath = getSavePath();
                        LogUtils.debug("savePath= " + savePath);
                        if (!TextUtils.isEmpty(savePath)) {
                            File saveDir = new File(savePath);
                            if (!saveDir.exists()) {
                                saveDir.mkdirs();
                            }
                            // FileOutputStream truncates any existing file of the same name, so a
                            // repeat save overwrites it.
                            File outFile = new File(saveDir, fileName);
                            outputChannel = new FileOutputStream(outFile).getChannel();
                            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
                            // Both a scanner connection and the legacy scan broadcast are used so
                            // the gallery picks up the new file.
                            MediaScannerConnection.scanFile(ImageViewerActivity.this, new String[]{outFile.getAbsolutePath()}, null, null);
                            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            scannerIntent.setData(Uri.fromFile(outFile));
                            ImageViewerActivity.this.sendBroadcast(scannerIntent);
                            runOnUiThread(() -> Toast.makeText(ImageViewerActivity.this, "保存成功：" + outFile.getAbsolutePath(), Toast.LENGTH_SHORT).show());

                        } else {
                            runOnUiThread(() -> Toast.makeText(ImageViewerActivity.this, "savePath 为空，保存失败", Toast.LENGTH_SHORT).show());
                        }
                    }
                } catch (Exception e) {
                    // Any failure on the way, such as decoding, a Glide fetch, a missing source
                    // file or an I/O error, ends in the same generic failure toast.
                    e.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(ImageViewerActivity.this, "保存失败", Toast.LENGTH_SHORT).show());
                } finally {
                    try {
                        inputChannel.close();
                        outputChannel.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }).start();
    }

    /**
     * Also reached from the toolbar's home button, so both exits set the same result: RESULT_OK
     * with the removed URIs if anything was deleted, otherwise RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (!deletedIds.isEmpty()) {
            Intent data = new Intent();
            data.putStringArrayListExtra(EXTRA_ID_TO_REMOVE, (ArrayList<String>) deletedIds);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imagePickHelper = new ImagePickHelper(this);
        canDelete = getIntent().getBooleanExtra(EXTRA_CAN_DELETE, false);
        // With no download extra, download is shown exactly when delete is not, so launch() shows
        // it and a delete-enabled caller that sets no download flag hides it.
        canDownload = getIntent().getBooleanExtra(EXTRA_CAN_DOWNLOAD, !canDelete);
        canSplicer = getIntent().getBooleanExtra(EXTRA_CAN_SPLICER, false); /*是否显示编辑按钮*/
        List<Uri> uris = getIntent().getParcelableArrayListExtra(EXTRA_URIS);
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        if (TextUtils.isEmpty(title)) title = "";
        viewPager = findViewById(R.id.view_pager);
        indicator = findViewById(R.id.indicator);
        viewPager.setAdapter(new PhotoPagerAdapter(uris));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Jumps without animation. The listener only fires when the item changes, so the explicit
        // updateTitle call below covers a start at index 0.
        viewPager.setCurrentItem(index, false);
        indicator.setViewPager(viewPager);
        // A single image, or no list at all, hides the indicator.
        if (uris == null || uris.size() == 1) indicator.setVisibility(View.GONE);
        else indicator.setVisibility(View.VISIBLE);
        updateTitle(viewPager.getCurrentItem());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image_viewer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home goes through onBackPressed so the same result is set as for the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (id == R.id.id_delete) {
            deleteImage(viewPager.getCurrentItem());
        } else if (id == R.id.id_edit) {
            // The returned URI is the pager's current one, deletions included. The caller started
            // with launchSplicer receives it as RESULT_OK data.
            List<Uri> uris = ((PhotoPagerAdapter) viewPager.getAdapter()).getUris();
            // With an empty list, the edit item does nothing and no result is set.
            if (uris == null || uris.size() <= 0) return super.onOptionsItemSelected(item);
            Intent data = new Intent();
            data.setData(uris.get(viewPager.getCurrentItem()));
            setResult(RESULT_OK, data);
            finish();
        } else if (id == R.id.id_download) {
            // With both permissions held the save starts at once; otherwise it starts from
            // onRequestPermissionsResult once the write permission is granted.
            if (PermissionUtils.hasPermissions(this, STORAGE_PERMISSIONS)) {
                saveImage();
            } else {
                PermissionUtils.requestPermissions(this, "下载图片需要读写存储权限", PERMISSION_REQUEST_CODE, STORAGE_PERMISSIONS);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Visibility is recomputed from the flags each time the menu is prepared; the three ids
        // must exist in menu_image_viewer.
        MenuItem deleteMenu = menu.findItem(R.id.id_delete);
        deleteMenu.setVisible(canDelete);
        MenuItem downloadMenu = menu.findItem(R.id.id_download);
        downloadMenu.setVisible(canDownload);
        MenuItem editMenu = menu.findItem(R.id.id_edit);
        editMenu.setVisible(canSplicer);
        return super.onPrepareOptionsMenu(menu);
    }

    private ImagePickHelper imagePickHelper;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // A plain denial does nothing further; only a permanent denial offers the settings
                // dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImage();
                } else {
                    if (PermissionUtils.isPermanentlyDenied(this, STORAGE_PERMISSIONS)) {
                        PermissionUtils.showSettingsDialog(this, "下载图片需要读写存储权限, 但是该权限被禁止, 您可以到设置中更改", "去设置", SETTINGS_REQUEST_CODE);
                    }
                }
            }
            break;

        }
    }

    /**
     * Creates one PhotoView per page and keeps the list it was given as its backing store, so
     * getUris returns that same list object.
     */
    private class PhotoPagerAdapter extends PagerAdapter {
        List<Uri> uris;

        public PhotoPagerAdapter(List<Uri> uris) {
            this.uris = uris;
        }

        /**
         * Empties and refills the backing list in place, so the list object passed to the
         * constructor changes too; null leaves it empty.
         */
        public void replaceUris(List<Uri> uris) {
            this.uris.clear();
            if (uris != null) this.uris.addAll(uris);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnPhotoTapListener((v, x, y) -> onPhotoTap(v, x, y));
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Each page loads its URI through ImageLoader as the view is created; pages the pager
            // releases are removed in destroyItem.
            ImageLoader.loadUri(uris.get(position), photoView);
            return photoView;
        }

        /**
         * Tapping an image sets RESULT_CANCELED when delete is off, but does not finish the
         * activity.
         */
        private void onPhotoTap(ImageView v, float x, float y) {
            if (!canDelete) setResult(RESULT_CANCELED);
        }

        public List<Uri> getUris() {
            return uris;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
