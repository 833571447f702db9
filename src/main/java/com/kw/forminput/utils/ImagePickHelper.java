/*
 * Picks or captures images and videos for one Activity or Fragment host. Each public entry point
 * stores its callback, crop settings, selection limit and a video flag in fields, then starts a
 * picker or camera, or asks for permissions first. The host must forward its onActivityResult and
 * onRequestPermissionsResult calls here. Permission results resume the pending launch according to
 * pickingVideo. Activity results are matched by request code and deliver a File, path list or Uri
 * list to whichever callback is set, or call onCancel. A new request overwrites the callback and
 * crop fields of one still pending.
 */
package com.kw.forminput.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.welbefen.app.utils.uuid.UuidUtils;
import com.kw.forminput.R;
import com.yalantis.ucrop.UCrop;

import option.FileNames;
import permission.PermissionUtils;
import skewcrop.SkewCrop;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Picks or captures images and videos for an Activity or Fragment host,
 * optionally cropping the picked image.
 */

public class ImagePickHelper implements FileNames {
    /* Request code for request camera permissions. */
    private static final int REQUEST_CAMERA_PERMISSION = 0x1001;

    /* Request code for request read external storage permissions. */
    private static final int REQUEST_GALLERY_PERMISSION = 0x1000;

    /* Request code for pick image from gallery. */
    private static final int REQUEST_GALLERY_PICK = 0x1002;

    /* Request code for take image from camera. */
    private static final int REQUEST_CAMERA_CAPTURE = 0x1003;

    /* Request code for start permission settings. */
    private static final int REQUEST_SETTINGS = 0x1004;

    private static final int REQUEST_CODE_RESERVED = 0x1005;

    /**
     * Request codes for the video picker and video camera; onActivityResult sends both results
     * only to uriListCallback.
     */
    private static final int REQUEST_VIDEO_PICK = 0x1006;

    private static final int REQUEST_VIDEO_CAPTURE = 0x1007;
    /* Callback to be invoked when an image is picked. */
    private FileCallback fileCallback;

    /**
     * Set only by pickImages. When non-null, the gallery opens in multi-select mode, and a single
     * result is still wrapped in a one-element list.
     */
    private StringListCallback stringListCallback;
    /**
     * Set by pickVideos; it receives video Uris from both the video picker and the video camera.
     */
    private UriListCallback uriListCallback;
    /**
     * Passed as the multi-select count. pickImage and cropImageFile set it to 1.
     */
    private int selectionLimit;

    /**
     * pickImage and pickImages act only on CAMERA and GALLERY, and pickVideos only on the two
     * _VIDEO values; any other value hits the switch default, so nothing starts and no callback
     * fires.
     */
    public enum PickLocation {CAMERA,GALLERY,CAMERA_VIDEO,GALLERY_VIDEO}

    /* Crop configuration. */
    private CropConfig cropConfig;

    /* The absolute path of camera captured image. */
    private String cameraImagePath;

    /**
     * Set by createVideoFile before video capture starts, and read and cleared when
     * REQUEST_VIDEO_CAPTURE returns OK.
     */
    private String cameraVideoPath;

    /* True while a pickVideos request is pending, so permission results resume the video path. */
    private boolean pickingVideo;

    /* Activity/Fragment involved. */
    private Object host;
    private Context appContext;

    /* Permissions for camera operation. */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };


    /**
     * The host's type decides which startActivityForResult overload each launch uses.
     * getHostContext resolves a Fragment host through getActivity, which is null while the
     * Fragment is detached.
     */
    public ImagePickHelper(Activity host) {
        this.host = host;
    }

    public ImagePickHelper(Fragment host) {
        this.host = host;
    }

    /** Creates a temp image file in the public pictures directory for the camera output. */
    private File createImageFile () throws IOException {
        // The prefix is "JPEG" followed by 14 yyyyMMddHHmmss digits. createTempFile adds random
        // characters before ".jpg", so two captures in the same second still get distinct files.
        String timeStamp = "JPEG" + new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.CHINA).format(new Date());
        // Output goes to the Pictures folder of external storage, which is created if missing. If
        // mkdirs fails, createTempFile throws IOException, and launchCamera's catch block cancels
        // the callbacks.
        File publicDirectory = new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_PICTURES);
        if(!publicDirectory.exists()){
            publicDirectory.mkdirs();
        }
        File imageFile = File.createTempFile(timeStamp, ".jpg",
                publicDirectory);
        // Stored because the REQUEST_CAMERA_CAPTURE branch reads the photo from this path and
        // never from the result Intent.
        cameraImagePath = imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * Same scheme as createImageFile, but with a "VIDEO" prefix and ".mp4" suffix in the DCIM
     * folder; the path is stored in cameraVideoPath.
     */
    private File createVideoFile () throws IOException {
        String timeStamp = "VIDEO" + new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.CHINA).format(new Date());
        File publicDirectory = new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_DCIM);
        if(!publicDirectory.exists()){
            publicDirectory.mkdirs();
        }
        File imageFile = File.createTempFile(timeStamp, ".mp4",
                publicDirectory);
        cameraVideoPath = imageFile.getAbsolutePath();
        return imageFile;
    }



    /**
     * Invoked after {@link #pickImage(PickLocation, FileCallback, CropConfig)}
     * to open the gallery, requesting permissions first if needed.
     */
    private void pickFromGallery() {
        // The gallery also requires all three permissions, camera included. If any is missing, the
        // request uses REQUEST_GALLERY_PERMISSION, and onRequestPermissionsResult reopens the
        // picker once read access is granted.
        if (PermissionUtils.hasPermissions(getHostContext(), REQUIRED_PERMISSIONS)) {
            // Open gallery for pick only if the required permissions
            // are granted.
            launchMultiImageSelector();
        } else {
            // Must apply permissions first.
            PermissionUtils.requestPermissions(host, "上传图片需要读取您的相册信息",
                    REQUEST_GALLERY_PERMISSION, REQUIRED_PERMISSIONS);
        }
    }

    /**
     * Open the image picker: multi-select when a list callback is set, single otherwise.
     */
    private void launchMultiImageSelector() {
        // Multi mode allows up to selectionLimit paths; single mode is used by pickImage. Both
        // return paths under the "select_result" extra with REQUEST_GALLERY_PICK.
        if(stringListCallback != null){
            me.nereo.multi_image_selector.MultiImageSelector.create().showCamera(false)
                    .multi()
                    .count(selectionLimit)
                    .start(host, REQUEST_GALLERY_PICK);
        }else {
            me.nereo.multi_image_selector.MultiImageSelector.create().showCamera(false)
                    .single()
                    .start(host, REQUEST_GALLERY_PICK);
        }
    }

    /**视频选择**/
    private void pickVideoFromGallery(){
        if (PermissionUtils.hasPermissions(getHostContext(), REQUIRED_PERMISSIONS)) {
            // Open gallery for pick only if the required permissions
            // are granted.
            launchVideoPicker();
        } else {
            // Must apply permissions first.
            PermissionUtils.requestPermissions(host, "上传视频需要读取您的相册信息",
                    REQUEST_GALLERY_PERMISSION, REQUIRED_PERMISSIONS);
        }

    }

    /**
     * Open multi video picker.
     */
    private void launchVideoPicker() {
        // The result returns under REQUEST_VIDEO_PICK, and onActivityResult reads the picked Uris
        // from the result data or the "select-item-list" extra. EXTRA_ALLOW_MULTIPLE is only a request that the picker may
        // ignore.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("video/*");
        photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        if (host instanceof Activity) {
            ((Activity) host).startActivityForResult(photoPickerIntent, REQUEST_VIDEO_PICK);
        } else if (host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(photoPickerIntent, REQUEST_VIDEO_PICK);
        }
    }



    /**
     * Every launch and Toast gets its Context here, so a Fragment host must be attached when these
     * run.
     */
    private Context getHostContext(){
        if (host instanceof Activity) {
            return (Activity) host;
        } else if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        } else {
            throw new IllegalArgumentException(
                    "Host must be activity or fragment");
        }
    }


    /**
     * If crop is enabled, crop the specified file immediately.
     */
    private void startCrop(File source) {
        // With no crop config this returns silently and fires no callback. So cropImageFile with a
        // null config never reports back.
        if (cropConfig == null) return;

        Context context = getHostContext();
        // Looks up a "colorPrimary" color in the host app's package by name. getIdentifier returns
        // 0 when no such resource exists, which selects the library's own R.color.actionbar.
        int colorPrimaryId = getHostContext().getResources().getIdentifier("colorPrimary", "color", getHostContext().getApplicationContext().getPackageName());
        if (colorPrimaryId == 0) {
            colorPrimaryId = R.color.actionbar;
        }
        int colorBackgroundId = getHostContext().getResources().getIdentifier("background", "color", getHostContext().getApplicationContext().getPackageName());
        if (colorBackgroundId == 0) {
            colorBackgroundId = R.color.background;
        }
        Uri destUri = Uri.fromFile(new File(context.getCacheDir(), "SkewCrop-image-" +
                UuidUtils.randomEncodedUuid() + ".jpg"));
        // The SKEW type goes to SkewCrop with only the size bound and colors; no aspect ratio is
        // applied.
        if(cropConfig.cropType == CropConfig.CropType.SKEW){
            SkewCrop.Options options = new SkewCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            options.setToolbarColor(ContextCompat.getColor(context,colorPrimaryId));
            options.setStatusBarColor(ContextCompat.getColor(context,colorPrimaryId));
            options.setToolbarWidgetColor(ContextCompat.getColor(context,android.R.color.white));
            if (host instanceof Activity) {
                SkewCrop.of(Uri.fromFile(source), destUri).withOptions(options).withMaxResultSize(cropConfig.maxWidth,cropConfig.maxHeight).start((Activity) host);
            } else if (host instanceof Fragment) {
                SkewCrop.of(Uri.fromFile(source), destUri).withOptions(options).withMaxResultSize(cropConfig.maxWidth,cropConfig.maxHeight).start((Fragment)host);

            }
        }else{
            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            options.setToolbarColor(ContextCompat.getColor(context,colorPrimaryId));
            options.setStatusBarColor(ContextCompat.getColor(context,colorPrimaryId));
            options.setToolbarWidgetColor(ContextCompat.getColor(context,android.R.color.white));

            // The bitmap limit is the larger bound. For example, 600x600 gives 600, and 1080x1920
            // gives 1920.
            options.withMaxResultSize(cropConfig.maxWidth, cropConfig.maxHeight);
            options.setMaxBitmapSize(Math.max(cropConfig.maxWidth, cropConfig.maxHeight));
            // fixedAspectRatio defaults to true, so both CropConfig constructors lock the crop to
            // aspectRatioX:aspectRatioY unless the caller clears the flag.
            if (cropConfig.fixedAspectRatio) {
                options.withAspectRatio(cropConfig.aspectRatioX, cropConfig.aspectRatioY);
            } else {
                options.useSourceImageAspectRatio();
            }
            if (host instanceof Activity) {
                UCrop.of(Uri.fromFile(source), destUri).withOptions(options)
                        .start((Activity) host);
            } else if (host instanceof Fragment) {
                // The Fragment overload takes a Context plus the Fragment, so the crop result
                // returns to the Fragment's onActivityResult.
                UCrop.of(Uri.fromFile(source), destUri).withOptions(options)
                        .start(context,(Fragment)host);
            }
        }
    }

    /**
     * Invoked after {@link #pickImage(PickLocation, FileCallback, CropConfig)}
     * to actually initialize the camera operation.
     */
    private void launchCamera() {
        System.out.println( "takePhotoInternal1");
        @SuppressLint("QueryPermissionsNeeded")
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Context context = getHostContext();
        System.out.println( "takePhotoInternal2");
        // resolveActivity is null when no app handles image capture. The user then sees a toast,
        // and neither callback is called.
        if (takePictureIntent.resolveActivity(
                context.getPackageManager()) != null) {
            System.out.println( "takePhotoInterna3");
            try {
                System.out.println( "takePhotoInterna4");
                File photoFile = createImageFile();
                System.out.print("photoFile="+photoFile);
                if (photoFile != null) {
                    Uri photoUri;
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
                        photoUri = getFileUri(context,photoFile);
                    }else{
                        photoUri = Uri.fromFile(photoFile);
                    }
                    System.out.print("photoUri="+photoUri);
                    // EXTRA_OUTPUT makes the camera write into the file created above, whose path
                    // is kept in cameraImagePath.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
                    if (host instanceof Activity) {
                        ((Activity) host).startActivityForResult(takePictureIntent,
                                REQUEST_CAMERA_CAPTURE);
                    } else if (host instanceof Fragment) {
                        ((Fragment) host).startActivityForResult(takePictureIntent,
                                REQUEST_CAMERA_CAPTURE);
                    }
                }
            } catch (Exception e) {
                // Any failure here, such as IOException or a FileProvider path mismatch, is
                // printed: nothing starts and the image callbacks are cancelled.
                e.printStackTrace();
                if (fileCallback != null) {
                    fileCallback.onCancel();
                }
                if (stringListCallback != null) {
                    stringListCallback.onCancel();
                }
            }
        }else{
            System.out.print("无可用的拍照程序");
            Toast.makeText(context,"无可用的拍照程序",Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * When permissions are missing, the request uses REQUEST_CAMERA_PERMISSION.
     * onRequestPermissionsResult then calls launchCamera directly, because pickingVideo is false.
     */
    private void launchCameraWithPermission() {
        if (PermissionUtils.hasPermissions(getHostContext(), REQUIRED_PERMISSIONS)) {
            launchCamera();
        } else {
            PermissionUtils.requestPermissions(host, "拍摄照片需要使用您的摄像头、读写存储权限",
                    REQUEST_CAMERA_PERMISSION, REQUIRED_PERMISSIONS);
        }
    }

    /**
     * Invoked after {@link #pickVideos(PickLocation, UriListCallback, int, Context)}
     * to actually initialize the video camera operation.
     */
    private void launchVideoCamera() {
        System.out.println( "takeVideoInternal1");
        @SuppressLint("QueryPermissionsNeeded")
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        Context context = getHostContext();
        System.out.println( "takeVideoInternal2");
        if (takeVideoIntent.resolveActivity(
                context.getPackageManager()) != null) {
            System.out.println( "takeVideoInternal3");
            try {
                System.out.println( "takeVideoInternal4");
                // Mirrors launchCamera with a video file. On failure only uriListCallback is
                // cancelled, and cameraVideoPath may already hold the new file's path.
                File videoFile = createVideoFile();
                System.out.print("videoFile="+videoFile);
                if (videoFile != null) {
                    Uri videoUri;
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
                        videoUri = getFileUri(context,videoFile);
                    }else{
                        videoUri = Uri.fromFile(videoFile);
                    }
                    System.out.print("photoUri="+videoUri);
                    takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT,videoUri);
                    if (host instanceof Activity) {
                        ((Activity) host).startActivityForResult(takeVideoIntent,
                                REQUEST_VIDEO_CAPTURE);
                    } else if (host instanceof Fragment) {
                        ((Fragment) host).startActivityForResult(takeVideoIntent,
                                REQUEST_VIDEO_CAPTURE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (uriListCallback != null) {
                    uriListCallback.onCancel();
                }
            }
        }else{
            System.out.print("无可用的拍照程序");
            Toast.makeText(context,"无可用的拍照程序",Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Invoked after {@link #pickVideos(PickLocation, UriListCallback, int, Context)}
     * to actually initialize the camera operation.
     */
    private void launchVideoCameraWithPermission() {
        // Shares REQUEST_CAMERA_PERMISSION with photo capture. The pickingVideo flag set by
        // pickVideos makes the permission result resume launchVideoCamera instead of launchCamera.
        if (PermissionUtils.hasPermissions(getHostContext(), REQUIRED_PERMISSIONS)) {
            launchVideoCamera();
        } else {
            PermissionUtils.requestPermissions(host, "拍摄视频需要使用您的摄像头、读写存储权限",
                    REQUEST_CAMERA_PERMISSION, REQUIRED_PERMISSIONS);
        }

    }

    /**
     * Pick up single image from gallery or camera.
     */
    public void pickImage(PickLocation pickLocation, FileCallback callback, CropConfig config) {
        // Clearing stringListCallback sends results only to fileCallback and keeps the gallery in
        // single mode. With a non-null config, the picked or captured image is cropped before
        // delivery.
        fileCallback = callback;
        stringListCallback = null;
        cropConfig = config;
        selectionLimit = 1;
        pickingVideo = false;

        if (!(host instanceof Activity) && !(host instanceof Fragment)) {
            throw new IllegalArgumentException(
                    "The host must be an Activity or Fragment");
        }
        switch (pickLocation) {
            case GALLERY:
                pickFromGallery();
                break;
            case CAMERA:
                launchCameraWithPermission();
                break;
            default:
                break;
        }

    }

    /**
     * Crop an existing image file.
     */
    public void cropImageFile(File file, FileCallback callback, CropConfig config) {
        // No picker runs: the file goes straight to startCrop. The result arrives through
        // onActivityResult under the crop library's request code. A null or missing file throws
        // IllegalArgumentException before anything starts.
        fileCallback = callback;
        stringListCallback = null;
        cropConfig = config;
        selectionLimit = 1;
        if (file == null || !file.exists()){
            throw new IllegalArgumentException(
                    "The flie must exists");
        }
        startCrop(file);
    }

    /**
     * Pick up multiple image(s) from gallery or camera.
     */
    public void pickImages(PickLocation pickLocation, StringListCallback callback, int max) {
        // A null cropConfig means images from this path are never cropped. A camera capture
        // arrives as a one-element path list.
        fileCallback = null;
        stringListCallback = callback;
        cropConfig = null;
        // For example, max 5 lets the multi-selector return up to five paths.
        selectionLimit = max;
        pickingVideo = false;

        if (!(host instanceof Activity) && !(host instanceof Fragment)) {
            throw new IllegalArgumentException(
                    "The host must be an Activity or Fragment");
        }
        switch (pickLocation) {
            case GALLERY:
                pickFromGallery();
                break;
            case CAMERA:
                launchCameraWithPermission();
                break;
            default:
                break;
        }
    }

    public void pickVideos(PickLocation pickLocation, UriListCallback callback, int max,
                           Context appContext) {
        // Setting pickingVideo makes later permission results reopen the video picker or video
        // camera, not the image ones.
        fileCallback = null;
        uriListCallback = callback;
        cropConfig = null;
        selectionLimit = max;
        this.appContext = appContext;
        pickingVideo = true;

        if (!(host instanceof Activity) && !(host instanceof Fragment)) {
            throw new IllegalArgumentException(
                    "The host must be an Activity or Fragment");
        }
        // Only the two _VIDEO locations start anything here; CAMERA or GALLERY hit the default and
        // do nothing.
        switch (pickLocation) {
            case GALLERY_VIDEO:
                pickVideoFromGallery();
                break;
            case CAMERA_VIDEO:
                launchVideoCameraWithPermission();
                break;
            default:
                break;
        }
    }

    /**
     * Should invoked in {@link Activity#onActivityResult(int, int, Intent)}
     * and {@link Fragment#onActivityResult(int, int, Intent)}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The UCrop result goes to both callbacks when set, as a File for fileCallback and a
        // one-element path list for stringListCallback. getPath() works because destUri in
        // startCrop is a file Uri.
        if (requestCode == UCrop.REQUEST_CROP) {
            // Crop finished: deliver the cropped file.
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null){
                    Uri uri = UCrop.getOutput(data);
                    if(uri!=null){
                        if (fileCallback != null) {
                            fileCallback.onFilePicked(new File(uri.getPath()));
                        }
                        if (stringListCallback != null) {
                            stringListCallback.onPathsPicked(new ArrayList<String>() {{
                                add(uri.getPath());
                            }});
                        }
                    }
                }
            }else if(resultCode == UCrop.RESULT_ERROR){
                // Only fileCallback is cancelled. Crops start only from pickImage or
                // cropImageFile, and both clear stringListCallback.
                if(data!=null) {
                    UCrop.getError(data);
                    Toast.makeText(getHostContext(),"裁剪失败，请重试",Toast.LENGTH_SHORT).show();
                    if (fileCallback != null) {
                        fileCallback.onCancel();
                    }
                }
            } else {
                // Any other result code, such as the user backing out of the crop screen, counts
                // as a cancel.
                if (fileCallback != null) {
                    fileCallback.onCancel();
                }
                if (stringListCallback != null) {
                    stringListCallback.onCancel();
                }
            }
        }else if(requestCode == SkewCrop.REQUEST_CROP){
            // Skew crop finished
            if (resultCode == Activity.RESULT_OK) {
                if(data!=null){
                    Uri uri = SkewCrop.getOutput(data);
                    if(uri!=null){
                        if (fileCallback != null) {
                            fileCallback.onFilePicked(new File(uri.getPath()));
                        }
                        if (stringListCallback != null) {
                            stringListCallback.onPathsPicked(new ArrayList<String>() {{
                                add(uri.getPath());
                            }});
                        }
                    }
                }
            }else if(resultCode == UCrop.RESULT_ERROR){
                if(data!=null) {
                    UCrop.getError(data);
                    Toast.makeText(getHostContext(),"裁剪失败，请重试",Toast.LENGTH_SHORT).show();
                    if (fileCallback != null) {
                        fileCallback.onCancel();
                    }
                }
            } else {
                if (fileCallback != null) {
                    fileCallback.onCancel();
                }
                if (stringListCallback != null) {
                    stringListCallback.onCancel();
                }
            }
        } else if (requestCode == REQUEST_CAMERA_CAPTURE) {
            // 拍摄图片完成，结果保存在预先创建的文件中
            if (resultCode == Activity.RESULT_OK) {
                // Without a crop config the captured file is delivered at once. With one, it goes
                // to startCrop, and delivery waits for the crop result.
                if (cameraImagePath != null) {
                    File cameraImageFile = new File(cameraImagePath);
                    if (cropConfig == null) {
                        if (fileCallback != null) {
                            fileCallback.onFilePicked(cameraImageFile);
                        }
                        if (stringListCallback != null) {
                            stringListCallback.onPathsPicked(new ArrayList<String>() {{
                                add(cameraImagePath);
                            }});
                        }
                    } else {
                        startCrop(cameraImageFile);
                    }
                }

                // Cleared after an OK result so a later capture result cannot reuse this path.
                cameraImagePath = null;
            } else {
                if (fileCallback != null) {
                    fileCallback.onCancel();
                }
                if (stringListCallback != null) {
                    stringListCallback.onCancel();
                }
            }
        } else if (requestCode == REQUEST_GALLERY_PICK) {
            // The selector returns local file paths.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // A result with exactly one path is treated as a single pick, cropped first if
                    // cropConfig is set. Any other count goes unchanged to stringListCallback
                    // only. For example, with pickImages max 5, one pick gives a fresh one-element
                    // list and three picks give the selector's list of three.
                    final List<String> selected = data.getStringArrayListExtra("select_result");
                    if (selected != null && selected.size() == 1) {
                        File cameraImageFile = new File(selected.get(0));
                        if (cropConfig == null) {
                            if (fileCallback != null) {
                                fileCallback.onFilePicked(cameraImageFile);
                            }
                            if (stringListCallback != null) {
                                stringListCallback.onPathsPicked(new ArrayList<String>() {{
                                    add(selected.get(0));
                                }});
                            }
                        } else {
                            startCrop(cameraImageFile);
                        }
                    }else {
                        if (stringListCallback != null) {
                            stringListCallback.onPathsPicked(selected);
                        }
                    }
                }
            } else {
                if (fileCallback != null) {
                    fileCallback.onCancel();
                }
                if (stringListCallback != null) {
                    stringListCallback.onCancel();
                }
            }
        } else if (requestCode == REQUEST_VIDEO_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // Uri.parse on an absolute path gives a Uri with no scheme whose getPath() is that
                // file path. This differs from the content Uris the video picker returns.
                if (cameraVideoPath != null) {
                    if (uriListCallback != null) {
                        uriListCallback.onUrisPicked(new ArrayList<Uri>() {{
                            add(Uri.parse(cameraVideoPath));
                        }});
                    }
                }
                cameraVideoPath = null;
            } else {
                if (uriListCallback != null) {
                    uriListCallback.onCancel();
                }
            }
        } else if (requestCode == REQUEST_VIDEO_PICK) {
            if (resultCode == Activity.RESULT_OK) {
                // ClipData carries multiple selections and is read first. Otherwise getData holds
                // a single pick. Either way the Uris are collected in picker order.
                if (null != data) {
                    ArrayList<Uri> picked = new ArrayList<>();
                    if (data.getClipData() != null) {
                        for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                            picked.add(data.getClipData().getItemAt(i).getUri());
                        }
                    } else if (data.getData() != null) {
                        picked.add(data.getData());
                    }
                    // Standard Uris win and end handling here. The "select-item-list" extra is
                    // consulted only when neither ClipData nor getData yielded one.
                    if (!picked.isEmpty()) {
                        if (uriListCallback != null) {
                            uriListCallback.onUrisPicked(picked);
                        }
                        return;
                    }
                    if (data.getExtras() != null) {
                        // Without picked Uris, a result without the "select-item-list" extra, or
                        // with no extras at all, shows a toast and cancels.
                        if (!data.getExtras().containsKey("select-item-list")) {
                            Toast.makeText(getHostContext(), "选取失败，请重试", Toast.LENGTH_SHORT).show();
                            if (uriListCallback != null) {
                                uriListCallback.onCancel();
                            }
                            return;
                        }
                    } else {
                        Toast.makeText(getHostContext(), "选取失败，请重试", Toast.LENGTH_SHORT).show();
                        if (uriListCallback != null) {
                            uriListCallback.onCancel();
                        }
                        return;
                    }
                    // 选择的视频数组
                    ArrayList<Uri> uris = (ArrayList<Uri>) data.getExtras().get("select-item-list");
                    if (uriListCallback != null) {
                        uriListCallback.onUrisPicked(uris);
                    }
                }
            } else {
                if (uriListCallback != null) {
                    uriListCallback.onCancel();
                }
            }
        }
    }

    /**
     * Should invoked in {@link Activity#onRequestPermissionsResult(int, String[], int[])}
     * and {@link Fragment#onRequestPermissionsResult(int, String[], int[])}
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)  {
        // The gallery opens once storage can be read, whatever the camera's answer; the camera
        // checks only grantResults[0], and an empty array (an interrupted request) counts as denied.
        if (requestCode == REQUEST_GALLERY_PERMISSION) {
            // Only READ_EXTERNAL_STORAGE is rechecked here, even though the request asked for all
            // three permissions. pickingVideo picks which gallery opens.
            if (PermissionUtils.hasPermissions(getHostContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Open gallery for pick
                if (pickingVideo) {
                    launchVideoPicker();
                } else {
                    launchMultiImageSelector();
                }
            } else {
                // A denial without "don't ask again" shows nothing and calls no callback. Only a
                // permanent denial leads to the settings dialog.
                if (PermissionUtils.somePermissionPermanentlyDenied(host, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PermissionUtils.showSettingsDialog(host,
                            "需要读取存储权限来查询您的图片资料, 但是该权限被禁止, 您可以到设置中更改",
                            "去设置", REQUEST_SETTINGS);
                }
            }
        }else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Open camera for capture picture
                if (pickingVideo) {
                    launchVideoCamera();
                } else {
                    launchCamera();
                }
            } else {
                // Permanent denial of any of the three permissions opens the settings dialog under
                // REQUEST_SETTINGS. onActivityResult has no branch for that code, so the user must
                // start the pick again afterwards.
                if (PermissionUtils.somePermissionPermanentlyDenied(host, REQUIRED_PERMISSIONS)) {
                    PermissionUtils.showSettingsDialog(host,
                            " 拍摄照片需要使用您的摄像头、读写存储权限, " +
                                    "但是该权限被禁止, 您可以到设置中更改",
                            "去设置", REQUEST_SETTINGS);
                }
            }
        }
    }

    /** Callback to be invoked when an image is picked or an error occurs. */
    public interface FileCallback {
        /** Handle the chosen image. */
        void onFilePicked(File image);
        /** Handle errors and cancellation occur. */
        void onCancel();
    }

    /** Callback to be invoked when images are picked or an error occurs. */
    public interface StringListCallback {
        /** Handle the chosen images. */
        void onPathsPicked(List<String> stringList);
        /** Handle errors and cancellation occur. */
        void onCancel();
    }

    /** Callback to be invoked when videos are picked or an error occurs. */
    public interface UriListCallback {
        /** Handle the chosen videos. */
        void onUrisPicked(List<Uri> uriList);
        /** Handle errors and cancellation occur. */
        void onCancel();
    }

    /**
     * The cropping configuration of pick origin image.
     * Depending on the source of the image, the range of the clipping size can vary.
     * Such as image from a camera, the {@link CropConfig#maxWidth} and {@link CropConfig#maxHeight}
     * could be set up as 1080x1920 px.
     */
    public static class CropConfig {
        /* The configuration of maximum allowable sizes */
        public int maxWidth;
        public int maxHeight;
        /* Whether to crop with a fixed aspect ratio, and that ratio. */
        public boolean fixedAspectRatio = true;
        /**
         * The default ratio is 1:1, used whenever fixedAspectRatio stays true and no constructor
         * overrides it.
         */
        public float aspectRatioX = 1;
        public float aspectRatioY = 1;
        /**
         * DEFAULT sends startCrop to UCrop and SKEW to SkewCrop.
         */
        public CropType cropType = CropType.DEFAULT;
        public enum CropType {DEFAULT,SKEW}

        /**
         * Always sets the DEFAULT crop type with the given bounds and ratio; fixedAspectRatio
         * stays true. For example, (1080, 1920, 9, 16) gives a 9:16 UCrop bounded to 1080x1920.
         */
        public CropConfig(int maxWidth, int maxHeight, float aspectX, float aspectY) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            this.aspectRatioX = aspectX;
            this.aspectRatioY = aspectY;
            cropType = CropType.DEFAULT;
        }

        /**
         * DEFAULT gets a 600x600, 1:1 crop. SKEW leaves maxWidth and maxHeight at 0, and startCrop
         * passes those to withMaxResultSize as they are.
         */
        public CropConfig(CropType cropType) {
            this.cropType = cropType;
            if(CropType.DEFAULT == cropType){
                this.maxWidth = 600;
                this.maxHeight = 600;
                this.aspectRatioX = 1;
                this.aspectRatioY = 1;
            }
        }
    }

    /**
     * The authority is the package name plus ".fileprovider". The host manifest must declare a
     * FileProvider with that authority whose paths cover the Pictures and DCIM files. Otherwise
     * getUriForFile throws IllegalArgumentException, which the capture methods catch and report as
     * a cancel.
     */
    public static Uri getFileUri(Context context,File file){
        return FileProvider.getUriForFile(context,context.getPackageName()+".fileprovider",file);
    }
}
