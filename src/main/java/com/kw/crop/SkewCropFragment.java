/*
 * Lets the user mark four corners on a picture, straighten that region by perspective correction
 * and save it. The input image is decoded from inputUri and scaled to fit sourceFrame. A corner
 * detector then places the polygonView handles on the scaled copy, falling back to the copy's
 * outer corners when polygonView rejects the detected shape. Rotation and cropping run as
 * AsyncTasks on the thread pool and share the bitmap field. Rotation replaces that field and
 * redisplays it. Cropping maps the handles back onto the full-size bitmap, writes the result to
 * outputUri and calls the host through SkewCropHelper.
 */
package com.kw.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import androidx.annotation.NonNull;

import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.kw.crop.utils.SkewCorrectionCropUtil;
import app.view.RxContract;
import helper.SkewCropHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkewCropFragment extends BaseMvpFragment2 {

    /**
     * Used by processOptions when the arguments carry no quality value.
     */
    public static final int DEFAULT_COMPRESS_QUALITY = 90;
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    /**
     * Host activity, set in onAttach; used to read icon resources and the tint colour, report
     * input errors and show the result screen.
     */
    private SkewCropHelper helper;
    /**
     * Full-size working image that every crop is cut from. It is set once the input is decoded and
     * replaced by each rotation; it is never the scaled copy shown on screen.
     */
    private Bitmap bitmap;
    private Uri inputUri;
    private Uri outputUri;
    private Bitmap.CompressFormat compressFormat;
    private int compressQuality;
    /**
     * Read from the arguments with a default of 0.
     */
    private int maxSizeX;
    private int maxSizeY;

    private ImageView sourceImageView;
    private PolygonView polygonView;
    private FrameLayout sourceFrame;

    /**
     * Rotates the working image a quarter turn and redisplays it. Redisplaying runs corner
     * detection again, so the handles reset to corners found on the rotated picture.
     */
    private class RotateTask extends AsyncTask<Void, Void, Bitmap> {


        private Map<Integer, PointF> points;

        public RotateTask(Map<Integer, PointF> points) {
            this.points = points;
        }

        @Override
        protected void onPostExecute(Bitmap rotatedBitmap) {
            super.onPostExecute(rotatedBitmap);
            // onPostExecute runs on the main thread, so the field swap takes effect before any
            // later crop task reads it.
            bitmap=rotatedBitmap;
            sourceFrame.post(new Runnable() {
                @Override
                public void run() {
                    if (bitmap != null) {
                        displayBitmap(bitmap);
                    }
                }
            });
            dismissLoadingDialog();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            if (bitmap == null) {
                return null;
            }
            // Rotating by -90 degrees turns the image counterclockwise and swaps its width and
            // height, so a 4000x3000 image becomes 3000x4000.
            return rotateBitmap(bitmap, -90);
        }

    }


    /**
     * Cuts the marked quadrilateral out of the full-size image and saves it to outputUri with the
     * configured format and quality.
     */
    private class CropTask extends AsyncTask<Void, Void, Bitmap> {


        private Map<Integer, PointF> points;

        public CropTask(Map<Integer, PointF> points) {
            this.points = points;
        }

        @Override
        protected void onPostExecute(Bitmap croppedBitmap) {
            super.onPostExecute(croppedBitmap);
            // The saved copy is the result, so the in-memory bitmap is recycled to free its
            // pixels.
            croppedBitmap.recycle();
            dismissLoadingDialog();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {

            //先获取原始图
            Bitmap sourceBitmap = applyPerspectiveCrop(bitmap, points);

            ByteArrayOutputStream temp = new ByteArrayOutputStream();

            OutputStream outputStream = null;
            sourceBitmap.compress(compressFormat, compressQuality, temp);

            try {
                // The ContentResolver writes to outputUri, so the URI can point at any writable
                // provider, not only a file path.
                outputStream = getContext().getContentResolver().openOutputStream(outputUri);
                // A failure to open or write skips the scan broadcast and onCropFinished.
                if (!sourceBitmap.compress(compressFormat, compressQuality, outputStream)) {
                    return sourceBitmap;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return sourceBitmap;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }


            // Asks the media scanner to index the new file, then the host moves on to its result
            // screen; both run only after a successful write.
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
            helper.showResultFragment();
            return sourceBitmap;
        }

    }


    //默认的四个点
    private Map<Integer, PointF> defaultCorners(Bitmap sourceBitmap) {

        Map<Integer, PointF> pointFMap = new HashMap<>();
        pointFMap.put(0, new PointF(0, 0));
        pointFMap.put(1, new PointF(sourceBitmap.getWidth(), 0));
        pointFMap.put(2, new PointF(0, sourceBitmap.getHeight()));
        pointFMap.put(3, new PointF(sourceBitmap.getWidth(), sourceBitmap.getHeight()));
        return pointFMap;
    }

    //四个点的裁剪
    private Bitmap applyPerspectiveCrop(Bitmap sourceBitmap, Map<Integer, PointF> points) {
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();

        // Handles are placed in on-screen coordinates, so each is scaled by the size ratio between
        // the full bitmap and the image view. With a 2000-wide bitmap in a 500-wide view, xRatio
        // is 4 and a handle at x=100 maps to x=400.
        float xRatio = (float) sourceBitmap.getWidth() / sourceImageView.getWidth();
        float yRatio = (float) sourceBitmap.getHeight() / sourceImageView.getHeight();

        // Assumes the map has keys 0 to 3; the crop menu handler checks for exactly four entries
        // before starting the task.
        float x1 = (points.get(0).x) * xRatio;
        float x2 = (points.get(1).x) * xRatio;
        float x3 = (points.get(2).x) * xRatio;
        float x4 = (points.get(3).x) * xRatio;
        float y1 = (points.get(0).y) * yRatio;
        float y2 = (points.get(1).y) * yRatio;
        float y3 = (points.get(2).y) * yRatio;
        float y4 = (points.get(3).y) * yRatio;
        LogUtils.debug("POints(" + x1 + "," + y1 + ")(" + x2 + "," + y2 + ")(" + x3 + "," + y3 + ")(" + x4 + "," + y4 + ")");

        return SkewCorrectionCropUtil.getScannedBitmap(sourceBitmap, x1, y1, x2, y2, x3, y3, x4, y4);
    }

    //初始化Views
    private void initViews(View rootView) {
        sourceFrame = rootView.findViewById(R.id.sourceFrame);
        sourceImageView = rootView.findViewById(R.id.sourceImageView);

        polygonView = rootView.findViewById(R.id.polygonView);

        // Deferred with post so sourceFrame has a laid-out width and height by the time
        // displayBitmap scales the image to fit it.
        sourceFrame.post(new Runnable() {
            @Override
            public void run() {
                bitmap = readInputBitmap();
                if (bitmap != null) {
                    displayBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Sorts the raw points into the keyed corner order, and uses the full-image corners when
     * polygonView judges the shape invalid.
     */
    private Map<Integer, PointF> resolveCorners(Bitmap sourceBitmap, List<PointF> pointsF) {

        Map<Integer, PointF> pointFMap = polygonView.getOrderedPoints(pointsF);

        if (!polygonView.isValidShape(pointFMap)) {
            return defaultCorners(sourceBitmap);
        }
        return pointFMap;
    }

    private Map<Integer, PointF> detectCorners(Bitmap sourceBitmap) {

        List<PointF> pointFS = detectPolygonPoints(sourceBitmap);
        return resolveCorners(sourceBitmap, pointFS);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degress) {
        // Hints the collector to reclaim memory before a second full-size bitmap is allocated.
        System.gc();
        Matrix m = new Matrix();
        m.postRotate(degress);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }


    private Bitmap scaleBitmapToFit(Bitmap bitmap, int width, int height) {
        Matrix m = new Matrix();
        // CENTER keeps the aspect ratio and fits the whole image inside the target. A 2000x1000
        // bitmap fitted to 500x500 scales by 0.25 to 500x250.
        m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    private void displayBitmap(Bitmap bitmap) {
        Bitmap scaledBitmap = scaleBitmapToFit(bitmap, sourceFrame.getWidth(), sourceFrame.getHeight());
        sourceImageView.setImageBitmap(scaledBitmap);

        // Reads back the scaled copy, so detection and handle positions use on-screen pixel
        // coordinates.
        Bitmap tempBitmap = ((BitmapDrawable) sourceImageView.getDrawable()).getBitmap();

        Map<Integer, PointF> pointFMap = detectCorners(tempBitmap);
        polygonView.setPoints(pointFMap);
        polygonView.setVisibility(View.VISIBLE);
        int padding = (int) getResources().getDimension(R.dimen.scanPadding);
        // Sizes polygonView to the scaled image plus scanPadding on every side and centres it,
        // leaving room for handles on the image edges.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(tempBitmap.getWidth() + 2 * padding, tempBitmap.getHeight() + 2 * padding);
        layoutParams.gravity = Gravity.CENTER;
        polygonView.setLayoutParams(layoutParams);
    }



    /**
     * Returns null on a read failure; callers then skip displaying anything.
     */
    private Bitmap readInputBitmap() {
        try {
            return decodeBitmap(getActivity(), inputUri);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private List<PointF> detectPolygonPoints(Bitmap sourceBitmap) {
        // The array holds the four x values at indices 0 to 3 and the matching y values at 4 to 7,
        // so it needs at least eight entries.
        float[] polygonPoints = SkewCorrectionCropUtil.getPoints(sourceBitmap);

        float x1 = polygonPoints[0];
        float x2 = polygonPoints[1];
        float x3 = polygonPoints[2];
        float x4 = polygonPoints[3];

        float y1 = polygonPoints[4];
        float y2 = polygonPoints[5];
        float y3 = polygonPoints[6];
        float y4 = polygonPoints[7];

        List<PointF> pointFList = new ArrayList<>();

        pointFList.add(new PointF(x1, y1));
        pointFList.add(new PointF(x2, y2));
        pointFList.add(new PointF(x3, y3));
        pointFList.add(new PointF(x4, y4));

        return pointFList;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement SkewCropHelper. onAttach runs before onCreate, so helper is set
        // when setImageData may report an error.
        if (context instanceof SkewCropHelper) {
            this.helper = (SkewCropHelper) (context);
        } else {
            throw new ClassCastException("Activity must implement SkewCropHelper");
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Without arguments, neither URI nor the compression options are loaded.
            setImageData(getArguments());
        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.skewcrop_menu_activity, menu);

        MenuItem cropItem = menu.findItem(R.id.menu_crop);
        Drawable cropDrawable = ContextCompat.getDrawable(getActivity(), helper.getCropDrawable());
        if (cropDrawable != null) {
            // Mutating gives each icon its own drawable state, so the tint does not spread to
            // other users of the same resource.
            cropDrawable.mutate();
            cropDrawable.setColorFilter(helper.getToolbarWidgetColor(), PorterDuff.Mode.SRC_ATOP);
            cropItem.setIcon(cropDrawable);
            cropItem.setVisible(true);
        }

        MenuItem roateItem = menu.findItem(R.id.menu_ratoate);
        Drawable roateDrawable = ContextCompat.getDrawable(getActivity(), helper.getRotateDrawable());
        if (roateDrawable != null) {
            roateDrawable.mutate();
            roateDrawable.setColorFilter(helper.getToolbarWidgetColor(), PorterDuff.Mode.SRC_ATOP);
            roateItem.setIcon(roateDrawable);
            roateItem.setVisible(true);
        }


        MenuItem doneItem = menu.findItem(R.id.menu_done);
        Drawable doneDrawable = ContextCompat.getDrawable(getActivity(), helper.getDoneDrawable());
        if (doneDrawable != null) {
            doneDrawable.mutate();
            doneDrawable.setColorFilter(helper.getToolbarWidgetColor(), PorterDuff.Mode.SRC_ATOP);
            doneItem.setIcon(doneDrawable);
            // Done and undo get their tinted icons but stay hidden; only crop and rotate are
            // visible.
            doneItem.setVisible(false);
        }

        MenuItem undoItem = menu.findItem(R.id.menu_undo);
        Drawable undoDrawable = ContextCompat.getDrawable(getActivity(), helper.getUndoDrawable());
        if (undoDrawable != null) {
            undoDrawable.mutate();
            undoDrawable.setColorFilter(helper.getToolbarWidgetColor(), PorterDuff.Mode.SRC_ATOP);
            undoItem.setIcon(undoDrawable);
            undoItem.setVisible(false);
        }





    }



    @Override
    protected void bindPresenters(List<RxContract.RxView> views) {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_skew_crop, container, false);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);

        initViews(rootView);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            getActivity().finish();
            return true;
        }else if (itemId == R.id.menu_ratoate) {
            Map<Integer, PointF> pointFMap = polygonView.getPoints();
            // Runs on the shared thread pool rather than the default serial executor.
            new RotateTask(pointFMap).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return true;
        }else if (itemId == R.id.menu_crop) {
            Map<Integer, PointF> pointFMap = polygonView.getPoints();
            // Fewer or more than four points shows an error dialog instead of cropping.
            if (hasFourPoints(pointFMap)) {
                new CropTask(pointFMap).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                showSimpleDialog(false, "错误提示", "无法截取图片，请改变标点位置","关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dismissDialog();
                    }
                });
            }

            return true;
        }else if (itemId == R.id.menu_done) {
            // Consumed without any action.
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }


    }

    private boolean hasFourPoints(Map<Integer, PointF> pointFMap) {
        return pointFMap.size() == 4;
    }


    /**
     * Returns a fragment without arguments, so URIs and options load only if arguments are
     * attached before onCreate.
     */
    public static SkewCropFragment newInstance() {
        return new SkewCropFragment();
    }


    private void setImageData(@NonNull Bundle args) {
        inputUri = args.getParcelable("com.kw.crop.InputUri");
        outputUri = args.getParcelable("com.kw.crop.OutputUri");
        processOptions(args);

        // processOptions has already run. A missing URI reports an error to the host and closes
        // the activity.
        if (inputUri == null || outputUri == null) {
            helper.setResultError(new NullPointerException(getString(R.string.skewcrop_error_input_data_is_absent)));
            getActivity().finish();
        }


    }

    private void processOptions(@NonNull Bundle args) {
        String compressFormatName = args.getString("com.kw.crop.CompressionFormatName");
        Bitmap.CompressFormat compressFormat = null;
        if (!TextUtils.isEmpty(compressFormatName)) {
            // An unrecognised name makes Enum.valueOf throw IllegalArgumentException; a null or
            // empty name falls back to JPEG.
            compressFormat = Bitmap.CompressFormat.valueOf(compressFormatName);
        }
        this.compressFormat = (compressFormat == null) ? DEFAULT_COMPRESS_FORMAT : compressFormat;

        this.compressQuality = args.getInt("com.kw.crop.CompressionQuality", DEFAULT_COMPRESS_QUALITY);

        this.maxSizeX = args.getInt("com.kw.crop.MaxSizeX", 0);
        this.maxSizeY = args.getInt("com.kw.crop.MaxSizeY", 0);
    }

    public static Bitmap decodeBitmap(Context context, Uri uri) throws IOException {
        // Decodes the whole stream at full resolution and throws IOException when the URI cannot
        // be read.
        return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
    }
}
