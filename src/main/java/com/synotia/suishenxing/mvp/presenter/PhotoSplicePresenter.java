/*
 * Renders every item of a photo list into one tall image and saves it to the device album as a
 * JPEG. bindRecyclerView builds a single Rx chain. A fresh view holder is created for each adapter
 * position, and each item's photo is loaded by Glide on an IO thread. The holder is then bound,
 * measured, laid out and drawn to a bitmap on the main thread, and that bitmap is cached by
 * position. Once all items are collected, stitchBitmaps sorts them by position and draws them top
 * to bottom onto one canvas, and saveSplicedPhoto writes the result, whose location is then shown
 * to the user.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.app.utils.FileUtils2;
import com.app.utils.ImageUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.HolePhotoSplicerActivity;
import com.synotia.suishenxing.beans.layer.HolePhotoInfo;

import java.util.Collections;
import java.util.List;

import app.contract.RecyclerContract;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.Triple;
import me.drakeet.multitype.MultiTypeAdapter;
import app.view.DialogContract;

public class PhotoSplicePresenter<T extends RecyclerContract.RecyclerView2 & DialogContract.DialogView>
        extends BasePresenter<T> implements RecyclerContract.RecyclerPresenter
{
    /**
     * The running export; while it is not disposed, a new export request is refused with a toast.
     */
    private CallbackSubscriber<Uri> exportSubscriber;

    public PhotoSplicePresenter(Context context)
    {
        super(context);
    }

    @Override
    public void bindRecyclerView(RecyclerView recyclerView)
    {
        // The adapter must be a MultiTypeAdapter whose items are HolePhotoItem, because later
        // steps cast both the items and the created holders.
        MultiTypeAdapter adapter = (MultiTypeAdapter) recyclerView.getAdapter();

        // An eighth of the maximum heap in kilobytes; for example, a 256 MB heap gives 262144 / 8
        // = 32768.
        int nCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
        // Keys are the adapter positions as strings, and values are the bitmaps each item view was
        // drawn into; stitchBitmaps reads them back by the same keys.
        LruCache<String, Bitmap> cacheList = new LruCache<>(nCacheSize);

        if (exportSubscriber != null && !exportSubscriber.isDisposed()) {
            getView().showToast("请勿频繁点击,请稍候再试");
            return;
        }

        // Holders are built on the main thread because of subscribeOn. Image loads move to IO
        // inside loadItemBitmap, view work returns to the main thread, and stitching and saving
        // run on IO before the result is delivered on the main thread.
        exportSubscriber = Flowable.just(adapter)
                .flatMap(x -> createItemHolders(recyclerView, x))
                //  逐个加载图片，绑定到holder并绘制成Bitmap
                .flatMap(x -> buildItemPipeline(adapter, recyclerView, cacheList, x))
                .toList()
                .toFlowable()
                .observeOn(Schedulers.io())
                .flatMap(x -> stitchBitmaps(recyclerView, cacheList, x))
                // 切换线程到IO线程（或其他后台线程）进行文件写入
                .observeOn(Schedulers.io())
                .flatMap(this::saveSplicedPhoto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new CallbackSubscriber<>(new OnModelCallBack<Uri>() {
                    @Override
                    public void onStart() {
                        getView().showLoadingDialog();

                    }

                    @Override
                    public void onSuccess(Uri uri) {
                        getView().dismissLoadingDialog();
                        // The album Uri is turned into a file path so that it can be toasted and
                        // handed to the view.
                        String sPath = FileUtils2.resolvePath(getContext(), uri);
                        // 拼接成功，把文件路径交给界面
                        getView().showToast("文件路径："+sPath);
                        getView().showMessage(sPath);
                    }

                    @Override
                    public void onCancel() {
                        getView().dismissLoadingDialog();
                    }

                    @Override
                    public void onError(ApiException error) {
                        getView().dismissLoadingDialog();
                        LogUtils.error(error.getErrorMessage());
                        getView().showApiError(error);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));

        addDisposable(exportSubscriber);

    }

    //得到每一个holder和position
    private static Flowable<Pair<Integer, RecyclerView.ViewHolder>> createItemHolders(RecyclerView recyclerView, MultiTypeAdapter adapter) throws Exception
    {
        // Holders are created from the adapter directly rather than taken from the RecyclerView,
        // so items that are off screen are drawn too; each pair keeps a holder together with its
        // position.
        int itemCount = adapter.getItemCount();
        Pair<Integer, RecyclerView.ViewHolder>[] array = new Pair[itemCount];
        for (int i = 0; i < itemCount; i++) {
            int viewType = adapter.getItemViewType(i);
            RecyclerView.ViewHolder viewHolder = adapter.createViewHolder(recyclerView, viewType);
            Pair<Integer, RecyclerView.ViewHolder> pair = new Pair<>(i, viewHolder);
            array[i] = pair;
        }
        return Flowable.fromArray(array);
    }

    private Bitmap loadBitmap(String url, HolePhotoSplicerActivity.HolePhotoItem item, String verifyMark) throws Exception
    {
        // submit().get() blocks until Glide finishes, so this has to run off the main thread, as
        // loadItemBitmap arranges; a failed load is thrown as an exception and ends the chain with
        // an error.
        return Glide.with(getContext())
                .asBitmap()
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_default_image)
                        .error(R.drawable.ic_default_image)
                        .transform(new HolePhotoSplicerActivity.HolePhotoLoadListener(getContext(), item)))
                .submit()
                .get();

    }


    private Flowable<Bitmap> loadItemBitmap(HolePhotoSplicerActivity.HolePhotoItem entry) throws Exception
    {
        HolePhotoInfo holePhotoInfo = entry.getPhoto();

        String sHolePhotoUrl;
        //  先算路径是本地路径还是网络路径
        if (TextUtils.isEmpty(holePhotoInfo.getPath())) {
            sHolePhotoUrl = holePhotoInfo.getUrl();
        } else {
            sHolePhotoUrl = holePhotoInfo.getPath();
        }

        String finalSHolePhotoUrl = sHolePhotoUrl;
        // The chain moves to an IO thread before map runs, because loadBitmap blocks.
        return Flowable.just(sHolePhotoUrl)
                .observeOn(Schedulers.io())
                .map(x -> loadBitmap(finalSHolePhotoUrl, entry, x));

    }

    private Flowable<Triple<Integer, HolePhotoSplicerActivity.HolePhotoAdapter.HolePhotoViewHolder, Integer>> buildItemPipeline(MultiTypeAdapter adapter, RecyclerView recyclerView, LruCache<String, Bitmap> cacheList, Pair<Integer, RecyclerView.ViewHolder> entry) throws Exception
    {
        // The item is looked up by the position carried with the holder, so holder, item and
        // bitmap stay matched even though flatMap can finish items out of order.
        HolePhotoSplicerActivity.HolePhotoItem item = (HolePhotoSplicerActivity.HolePhotoItem) adapter.getItems().get(entry.first);
        //  zip方法对接两个上游，并且接收一个处理方法变换成新的值
        return Flowable.zip(Flowable.just(entry), Flowable.just(item).flatMap(this::loadItemBitmap), (x, y) -> PhotoSplicePresenter.toTriple(x, y))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(x -> measureAndCache(adapter, recyclerView, cacheList, x));
    }

    private static Triple<Integer, HolePhotoSplicerActivity.HolePhotoAdapter.HolePhotoViewHolder, Bitmap> toTriple(Pair<Integer, RecyclerView.ViewHolder> x, Bitmap y) throws Exception
    {
        //  这里返回一个新的数据类,Triple是一个data class，本质上还是个类
        return new Triple<>(x.first, (HolePhotoSplicerActivity.HolePhotoAdapter.HolePhotoViewHolder) x.second, y);
    }

    /**
     * Must run on the main thread, as buildItemPipeline arranges, because it changes views and
     * then measures and draws them.
     */
    private static Flowable<Triple<Integer, HolePhotoSplicerActivity.HolePhotoAdapter.HolePhotoViewHolder, Integer>> measureAndCache(MultiTypeAdapter adapter, RecyclerView recyclerView, LruCache<String, Bitmap> cacheList, Triple<Integer, HolePhotoSplicerActivity.HolePhotoAdapter.HolePhotoViewHolder, Bitmap> triple) throws Exception
    {
        //  这里完成这个holder的图片绑定、测绘、缓存Bitmap，然后返回位置、holder和测量高度
        int index = triple.getFirst();
        HolePhotoSplicerActivity.HolePhotoAdapter.HolePhotoViewHolder holder = triple.getSecond();
        Bitmap bitmap = triple.getThird();

        holder.imageView.setImageBitmap(bitmap);

        holder.loadingView.setVisibility(View.GONE);

        HolePhotoSplicerActivity.HolePhotoItem item = (HolePhotoSplicerActivity.HolePhotoItem) adapter.getItems().get(triple.getFirst());
        // A sizeLevel of 0 means the aspect ratio is taken from the image, with 2.0 when there
        // is no usable bitmap. Otherwise the ratio is 10 / sizeLevel, so a sizeLevel of 5
        // gives 2.0.
        if (item.getSizeLevel() == 0) {
            if (bitmap != null && bitmap.getHeight() != 0 && bitmap.getWidth() != 0)
                holder.frameLayout.setRatio(bitmap.getWidth() * 1.0f / bitmap.getHeight());
            else
                holder.frameLayout.setRatio(2.0f);
        } else
            holder.frameLayout.setRatio(10.0f / item.getSizeLevel());

        // The width is fixed to the RecyclerView's width and the height is left unspecified, so
        // the item takes whatever height its content asks for at that width.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        //  测绘后layout一把
        holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());

        // 创建Bitmap并把itemView绘制上去
        bitmap = Bitmap.createBitmap(holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        holder.itemView.draw(canvas);

        //  添加缓存
        if (bitmap != null)
            cacheList.put(String.valueOf(index), bitmap);

        // stitchBitmaps sums the measured height returned here to size the final image.
        return Flowable.just(new Triple<>(index, holder, holder.itemView.getMeasuredHeight()));
    }

    private Flowable<Bitmap> stitchBitmaps(RecyclerView recyclerView, LruCache<String, Bitmap> cacheList, List<Triple<Integer, HolePhotoSplicerActivity.HolePhotoAdapter.HolePhotoViewHolder, Integer>> x) throws Exception
    {
        int nCount = x.size();
        // Sorting by position restores list order, because the per-item streams reach toList in
        // the order they complete.
        Collections.sort(x, (o1, o2) -> Integer.compare(o1.getFirst(), o2.getFirst()));

        // The total height is the sum of the measured item heights; for example, items of 600, 400
        // and 800 px give an image 1800 px tall.
        int nHeight = 0;
        for (int i = 0; i < nCount; i++) {
            Triple<Integer, HolePhotoSplicerActivity.HolePhotoAdapter.HolePhotoViewHolder, Integer> second = x.get(i);

            nHeight += second.getThird();
        }

        // RGB_565 has no alpha and uses two bytes per pixel, half of what ARGB_8888 needs.
        Bitmap stitched = Bitmap.createBitmap(recyclerView.getMeasuredWidth(), nHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(stitched);
        Bitmap mTmpBG = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bg_pager);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 设置图片为背景
        mPaint.setShader(new BitmapShader(mTmpBG, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        // 填充一个矩形的背景色
        canvas.drawRect(0, 0, stitched.getWidth(), stitched.getHeight(), mPaint);
        Paint mBitmapPaint = new Paint();
        int nY = 0;
        // Each cached bitmap is drawn directly below the previous one, with nY advancing by that
        // bitmap's height.
        for (int i = 0; i < nCount; i++) {

            Bitmap bitmap = cacheList.get(String.valueOf(i));
            canvas.drawBitmap(bitmap, 0, nY, mBitmapPaint);
            nY += bitmap.getHeight();

           }
           return Flowable.just(stitched);

    }

    private Flowable<Uri> saveSplicedPhoto(Bitmap bitmap) throws Exception
    {

        Uri uri;
        // Below Android Q the album folder is given as a nested path with an Images subfolder;
        // from Q on, only the top folder name is passed.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q)
            uri = ImageUtils.saveBitmapToAlbum(getContext(), bitmap, Bitmap.CompressFormat.JPEG, 100, true, "整芯照片", "地质随身行/Images");
        else
            uri = ImageUtils.saveBitmapToAlbum(getContext(), bitmap, Bitmap.CompressFormat.JPEG, 100, true, "整芯照片", "地质随身行");
        // A null Uri from the save helper is turned into an error, so the subscriber reports it
        // through onError.
        if (uri != null) {
            return Flowable.just(uri);
        } else {
            return Flowable.error(new ApiException("1000", "保存失败"));
        }


    }


}
