/*
 * Shows an image on which a long press sends the square around the pressed spot for recognition,
 * and lists the guesses that come back. A touch listener records the last finger position in the
 * image view's coordinates. The long-press listener then moves the highlight view over that point,
 * copies the matching square out of the view's drawing cache and hands it to the presenter.
 * Results arrive through onResultMap, which adds numbered lines to the top of the result text, and
 * hideProgress hides the highlight one second after it is called.
 */
package com.synotia.suishenxing.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.kw.forminput.utils.DensityUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.mvp.presenter.ImageRecognitionPresenter;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import app.view.RxContract;

import app.contract.BitmapContract;

public class HoleDetectFragment extends ImageViewFragment implements BitmapContract.ResultView {
    private ImageRecognitionPresenter presenter;
    private View detectRect;
    private TextView resultView;
    /**
     * Last touch position in the image view's own pixel coordinates, rounded up; the long-press
     * handler reads it, so a touch must always come before the long press.
     */
    private int touchX;
    private int touchY;
    private int rectSize;
    /**
     * Number put in front of the next result block; it starts at 1 and goes up by one on each
     * onResultMap call.
     */
    private int resultIndex =1;

    public static HoleDetectFragment newInstance4(Uri mContent) {
        Bundle args = new Bundle();
        // The content Uri is stored in the arguments under KEY_CONTENT, so it is kept when the
        // fragment is recreated.
        args.putParcelable("KEY_CONTENT", mContent);
        HoleDetectFragment fragment = new HoleDetectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the dialog by marking it as shown via reflection and adding it to a new transaction.
     */
    public void show2(FragmentManager manager, String tag) {
        try {
            // The private DialogFragment flags mDismissed and mShownByMe get the values
            // DialogFragment.show() itself sets; if a field is missing or cannot be accessed, the
            // error is only printed and the transaction below still runs.
            Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        try {
            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss lets the add go through even after the host has saved its state;
        // the add is then lost if that saved state is restored.
        ft.commitAllowingStateLoss();
    }
    @Override
    protected void createPresenters(List<RxContract.RxView> presenters) {
        presenter = new ImageRecognitionPresenter(getActivity());
        presenters.add(presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hole_image_view_detect;
    }

    @Override
    protected void initViews(View parent) {
        super.initViews(parent);
        detectRect = parent.findViewById(R.id.detectRect);
        resultView = parent.findViewById(R.id.tvDetectResult);
        // 50 dp in pixels, with a floor of 100 px: at density 1.5 that is 75 px, raised to 100,
        // and at density 3.0 it is 150, which is kept.
        rectSize = DensityUtils.dp2px(getActivity(), 50);
        if (rectSize<100){
            rectSize =100;
        }
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Rect rect = new Rect();
                imageView.getGlobalVisibleRect(rect);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rectSize, rectSize);
                // The left and top margins centre the square on the last touch: a touch at (300,
                // 400) with size 100 gives margins of 250 and 350.
                layoutParams.setMargins(touchX - rectSize / 2, touchY - rectSize / 2, 0, 0);

                detectRect.setLayoutParams(layoutParams);
                detectRect.setVisibility(View.VISIBLE);
                imageView.setDrawingCacheEnabled(true);
                imageView.buildDrawingCache();
                Bitmap bitmap = imageView.getDrawingCache();
                if (bitmap != null) {
                    // crop a square of rectSize around the last touch point
                    Bitmap createBitmap = Bitmap.createBitmap(rectSize, rectSize, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas();
                    canvas.setBitmap(createBitmap);
                    // The source is the same square in cache pixels, (250, 350)-(350, 450) in the
                    // example above, drawn onto a new rectSize by rectSize bitmap.
                    canvas.drawBitmap(bitmap,
                            new Rect(touchX - rectSize / 2, touchY - rectSize / 2, touchX + rectSize / 2, touchY + rectSize / 2),
                            new Rect(0, 0, rectSize, rectSize),
                            null);
                    // The cache is destroyed only after the square has been drawn from it into the
                    // separate bitmap.
                    imageView.destroyDrawingCache();
                    presenter.showBitmap(createBitmap);
                } else {
                    showToast("获取图片失败");
                }
                return true;
            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.debug("X= "+event.getX()+" ,RawX= "+event.getRawX());
                touchX = (int) Math.ceil(event.getX());
                touchY = (int) Math.ceil(event.getY());

                // Returning false leaves the event unconsumed, so the view's own handling still
                // runs, including long-click detection.
                return false;
            }
        });
    }

    @Override
    public void onResultMap(Map<String, Object> data) {
        StringBuilder sb = new StringBuilder();
        sb.append(resultIndex+". ");
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            // Each map entry becomes one line that shows the value as a percentage and the key as
            // the label; %% prints a literal percent sign.
            sb.append(String.format("有 %s%% 概率可能是 %s;\n", String.valueOf(entry.getValue()),entry.getKey() ));
        }
        // New text goes in front of the old, so the latest numbered result is shown on top.
        resultView.setText(sb.toString()+ resultView.getText());
        resultIndex++;
    }

    private void hideRect() {
        detectRect.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        // Hiding is posted through the highlight view with a 1000 ms delay, so the square stays
        // visible for a second after the work ends.
        detectRect.postDelayed(this::hideRect,1000);
    }
}
