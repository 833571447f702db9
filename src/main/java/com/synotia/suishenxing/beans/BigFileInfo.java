/*
 * Describes one file on the device and uploads it in fixed-size blocks through RxJava Flowable
 * chains. uploadBigFile first calls getBigFile, which turns a plain path, a file URL or a content
 * Uri into an instance with its length, block count, whole-file MD5 and per-block MD5 list.
 * checkFileBlock then sends that metadata with no file part. If the reply has no url, every block
 * index is read by getBlockContent into a shallow clone and posted by uploadFileBlock. The first
 * non-empty url among the block replies becomes the file's url. uploadFiles applies this to a list
 * of FileUploadDto, and generateRequestMap turns an instance's fields into the form fields of both
 * kinds of request.
 */
package com.synotia.suishenxing.beans;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.core.util.Pair;

import com.app.utils.Base64Utils;
import com.app.utils.ColorUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.io.FileNameUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.ApiServiceFactory;
import com.welbefen.lib.rx.http.ErrorToObservableFunction;
import com.welbefen.lib.rx.http.ServerResultFunc;

import com.synotia.suishenxing.conf.DisasterApi;
import com.synotia.suishenxing.conf.SuishenxingApi;

import androidx.annotation.NonNull;

import io.reactivex.functions.Function;

import io.objectbox.annotation.Transient;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Triple;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Serves two roles: the same class describes the whole file (blockIndex -1, no content) and, as a
 * clone, a single block with its bytes, length and MD5.
 */
public class BigFileInfo implements Serializable, Cloneable{
     public Long id;
    /**
     * Block size in bytes (1,048,576). It sets blockSize, the read buffer in both MD5 methods and
     * the seek offset in getBlockContent. For example, a 2,500,000-byte file gives ceil(2.384) = 3
     * blocks, and the last block holds 402,848 bytes.
     */
    public static final int BLOCK_LEN = 1024 * 1024;
    private String taskId;
    /**
     * -1 marks the whole-file record; generateRequestMap always sends it, so the metadata check in
     * checkFileBlock carries blockIndex "-1".
     */
    private int blockIndex = -1;
    /**
     * Number of blocks, not a byte count; uploadBigFile loops over indexes 0 to blockSize - 1.
     */
    private int blockSize;
    /**
     * Bytes actually read for this block; it stays 0 on the whole-file record.
     */
    private int blockLength;
    /**
     * Excluded from ObjectBox persistence; it is only filled on the per-block clones made by
     * getBlockContent.
     */
    @Transient
    private byte[] blockContent;
    private String blockMD5;
    private String fileName;
    private String url;
    private String path;
    /**
     * Decimal string of the byte length; it stays null when the file or descriptor can't be read,
     * and generateRequestMap then leaves it out.
     */
    private String fileLength;
    private String fileMD5;

    /**
     * Hex MD5 of each block in ascending index order, set by getBigFile; generateRequestMap does
     * not send it.
     */
    private List<String> blockMD5List;

    public List<String> getBlockMD5List() {
        return blockMD5List;
    }

    public void setBlockMD5List(List<String> blockMD5List) {
        this.blockMD5List = blockMD5List;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getBlockIndex() {
        return blockIndex;
    }

    public void setBlockIndex(int blockIndex) {
        this.blockIndex = blockIndex;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public int getBlockLength() {
        return blockLength;
    }

    public void setBlockLength(int blockLength) {
        this.blockLength = blockLength;
    }

    public String getBlockMD5() {
        return blockMD5;
    }

    public void setBlockMD5(String blockMD5) {
        this.blockMD5 = blockMD5;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileLength() {
        return fileLength;
    }

    public void setFileLength(String fileLength) {
        this.fileLength = fileLength;
    }

    public byte[] getBlockContent() {
        return blockContent;
    }

    public void setBlockContent(byte[] blockContent) {
        this.blockContent = blockContent;
    }

    /**
     * Builds the record for a content Uri. Any failure while opening the descriptor is printed and
     * swallowed, which leaves fileLength null and blockSize 0.
     */
    public BigFileInfo(Context context, Uri uri) throws FileNotFoundException {
        // The Uri string is kept as the path, so getBlockContent later fails both the file-URL and
        // File.exists tests and reads through the ContentResolver instead.
        this.path = uri.toString();
        this.fileName = FileUtils2.getFileName(context, uri);
        ParcelFileDescriptor fd;
        try {
            fd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (fd != null) {
                this.fileLength = "" + fd.getStatSize();
                // Multiplying by 1d forces floating-point division so that ceil can round a
                // partial last block up; 1,048,577 bytes gives 2 blocks.
                this.blockSize = (int) Math.ceil(fd.getStatSize() * 1d / BLOCK_LEN);
                fd.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.debug("BigFileInfo = " + this.toString());
    }

    /**
     * Builds the record for a local path. If the file does not exist, fileLength stays null and
     * blockSize 0, so uploadBigFile would post no blocks.
     */
    public BigFileInfo(String path) {
        this.path = path;
        File file = new File(path);
        this.fileName = FileNameUtils.getFileName(path);


        if (file.exists()) {
            this.fileLength = file.length() + "";
            this.blockSize = (int) Math.ceil(file.length() * 1d / BLOCK_LEN);
        }
    }

    @Override
    public String toString() {
        return "BigFileInfo{" +
                "taskId='" + taskId + '\'' +
                ", blockIndex=" + blockIndex +
                ", blockSize=" + blockSize +
                ", blockLength=" + blockLength +
                ", blockMD5='" + blockMD5 + '\'' +
                ", fileName='" + fileName + '\'' +
                ", url='" + url + '\'' +
                ", path='" + path + '\'' +
                ", fileLength='" + fileLength + '\'' +
                ", fileMD5='" + fileMD5 + '\'' +
                '}';
    }

    /**
     * Reads block i into a clone, sends its bytes as the "file" part along with the clone's own
     * form fields (its blockIndex, blockLength and blockMD5), and copies the reply's url and
     * taskId onto that clone. The taskId in the request is the one that checkFileBlock stored on
     * the source record.
     */
    public static Flowable<BigFileInfo> uploadFileBlock(Context context, BigFileInfo info, Integer i, Class clz) {
        return getBlockContent(context, info, i.intValue(), BLOCK_LEN)
                .flatMap((BigFileInfo bigFileInfo) -> {
                    // getBlockContent has already cloned the record, so the object used here is
                    // not shared with the other blocks.
                    BigFileInfo clone = bigFileInfo;
                    RequestBody fileBody = RequestBody.create(MediaType.get("multipart/form-data"), clone.getBlockContent());
                    MultipartBody.Part file = MultipartBody.Part.createFormData("file", clone.getFileName(), fileBody);
                    Map<String, RequestBody> map = clone.generateRequestMap();
                    // Moves work to the io scheduler before the request is zipped in, so the
                    // reading and the upload run off the caller's thread.
                    return Flowable.just(clone)
                            .observeOn(Schedulers.io())
                            .zipWith(uploadBigFileFlowable(context, clz, map, file), (block, reply) -> {
                                block.setUrl(reply.getUrl());
                                block.setTaskId(reply.getTaskId());
                                return block;
                            });
                });
    }

    /**
     * Uploads every entry that needs it and returns the whole list once, with the uploaded entries
     * filled in. A null input gives one empty list. flatMap merges the inner results as they
     * finish, so the list follows completion order and may differ from input order. An error from
     * any upload fails the whole result.
     */
    public static Flowable<List<FileUploadDto>> uploadFiles(Context context, List<FileUploadDto> fileUploadDtoList) {
        if (fileUploadDtoList == null) {
            return Flowable.just(new ArrayList<>());
        }
        return Flowable.fromIterable(fileUploadDtoList)
                .filter(file -> {
                    if (file.needToUpload()) {
                        return !TextUtils.isEmpty(file.getPath());
                    }
                    return true;
                })
                .flatMap(fileUploadDto -> {
                    if (fileUploadDto.needToUpload()) {
                        return Flowable.just(fileUploadDto).zipWith(uploadBigFile(context, fileUploadDto.getPath()), (fileDto, bigFileInfo) -> {
                            // Gives the entry a random encoded UUID as mapid only when it has
                            // none, so an existing mapid is kept.
                            if (TextUtils.isEmpty(fileDto.getMapid())){
                                fileDto.setMapid(UuidUtils.randomEncodedUuid());
                            }
                            // The server's taskId becomes the entry's file id, next to the url and
                            // file name taken from the upload result.
                            fileDto.setFileId(bigFileInfo.getTaskId());
                            fileDto.setUrl(bigFileInfo.getUrl());
                            fileDto.setFileName(bigFileInfo.getFileName());
                            return fileDto;
                        });
                    } else {
                        return Flowable.just(fileUploadDto);
                    }
                })
                .toList()
                .toFlowable();
    }

    /**
     * Converts the record into text form parts, each typed multipart/form-data. blockIndex,
     * blockSize and blockLength are always sent, even at their defaults of -1 and 0. The string
     * fields are sent only when they are neither null nor empty, so the first check carries no
     * taskId and no blockMD5.
     */
    public Map<String, RequestBody> generateRequestMap() {
        Map<String, RequestBody> keyValues = new HashMap<>();
        if (!TextUtils.isEmpty(taskId)) {
            keyValues.put("taskId", RequestBody.create(MediaType.get("multipart/form-data"), taskId));
        }
        keyValues.put("blockIndex", RequestBody.create(MediaType.get("multipart/form-data"), blockIndex + ""));
        keyValues.put("blockSize", RequestBody.create(MediaType.get("multipart/form-data"), blockSize + ""));
        keyValues.put("blockLength", RequestBody.create(MediaType.get("multipart/form-data"), blockLength + ""));
        if (!TextUtils.isEmpty(blockMD5)) {
            keyValues.put("blockMD5", RequestBody.create(MediaType.get("multipart/form-data"), blockMD5));
        }
        if (!TextUtils.isEmpty(fileName)) {
            keyValues.put("fileName", RequestBody.create(MediaType.get("multipart/form-data"), fileName));
        }
        if (!TextUtils.isEmpty(fileLength)) {
            keyValues.put("fileLength", RequestBody.create(MediaType.get("multipart/form-data"), fileLength));
        }
        if (!TextUtils.isEmpty(fileMD5)) {
            keyValues.put("fileMD5", RequestBody.create(MediaType.get("multipart/form-data"), fileMD5));
        }
        return keyValues;
    }

    /**
     * Sends only the metadata (the part is null) and writes the reply's url and taskId onto the
     * same instance, not a copy. A non-empty url tells uploadBigFile that no blocks need to be
     * sent.
     */
    public static Flowable<BigFileInfo> checkFileBlock(Context context, BigFileInfo bigFileInfo, Class clz) {
        Map<String, RequestBody> keyValuesFileInfo = bigFileInfo.generateRequestMap();
        return Flowable.just(bigFileInfo)
                .zipWith(uploadBigFileFlowable(context, clz, keyValuesFileInfo, null), (info, reply) -> {
                    info.setUrl(reply.getUrl());
                    info.setTaskId(reply.getTaskId());
                    return info;
                });
    }

    /**
     * Uses SuishenxingApi as the default service interface.
     */
    public static Flowable<BigFileInfo> uploadBigFile(Context context, String path) {
        return uploadBigFile(context, path, SuishenxingApi.class);
    }

    /**
     * Picks DisasterApi only when clz equals that class; null and any other class go to
     * SuishenxingApi. Apart from the interface, both branches run the same request, result mapping
     * and error handling.
     */
    private static Flowable<BigFileInfo> uploadBigFileFlowable(Context context, Class clz, Map<String, RequestBody> keyValuesFileInfo, MultipartBody.Part part) {
        if (clz != null && DisasterApi.class.equals(clz)) {
            return ApiServiceFactory.INSTANCE.create(context, "https://api.example/", DisasterApi.class)
                    .uploadBigFile(keyValuesFileInfo, part)
                    .map(new ServerResultFunc<>())
                    .onErrorResumeNext(new ErrorToObservableFunction<>());
        }
        return ApiServiceFactory.INSTANCE.create(context, "https://api.example/", SuishenxingApi.class)
                .uploadBigFile(keyValuesFileInfo, part)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new ErrorToObservableFunction<>());
    }

    /**
     * Chains the steps: resolve and hash the file, check it with the server, then upload the
     * blocks only when the check returned no url.
     */
    public static Flowable<BigFileInfo> uploadBigFile(Context context, String path, Class clz) {
        return getBigFile(context, path)
                .flatMap((BigFileInfo bigFileInfo) -> checkFileBlock(context, bigFileInfo, clz).flatMap((BigFileInfo checked) -> {
                    if (TextUtils.isEmpty(checked.getUrl())) {
                        // Builds the indexes 0 to blockSize - 1; a 3-block file gives [0, 1, 2].
                        List<Integer> list = new ArrayList<>();
                        for (int i = 0; i < checked.getBlockSize(); i++) {
                            list.add(i);
                        }
                        // The flatMap lets several block uploads run at once. toList waits for all
                        // of them, so the zip emits only after every block has a reply, and any
                        // block error fails the whole upload.
                        return Flowable.just(checked)
                                .zipWith(Flowable.fromIterable(list)
                                                .flatMap((Integer i) ->
                                                        Flowable.just(i)
                                                                .zipWith(uploadFileBlock(context, checked, i, clz),
                                                                        (index, blockInfo) -> new Pair<>(index, blockInfo)))
                                                .toList().toFlowable(),
                                        (fileInfo, infos) -> {
                                            String url = null;
                                            // Takes the first non-empty url in reply completion
                                            // order; the other replies are not checked.
                                            for (Pair<Integer, BigFileInfo> info : infos) {
                                                if (!TextUtils.isEmpty(info.second.getUrl())) {
                                                    url = info.second.getUrl();
                                                    break;
                                                }
                                            }
                                            if (TextUtils.isEmpty(url)) {
                                                // When no block reply carries a url, the upload
                                                // fails with ApiException code 7002 even though
                                                // every block was sent.
                                                throw new ApiException("7002", "文件块全部上传成功，但文件链接获取失败");
                                            }
                                            fileInfo.setUrl(url);
                                            return fileInfo;
                                        });
                    }
                    // The check already returned a url, so the file is treated as already on the
                    // server and no block is read or sent.
                    return Flowable.just(checked);
                }));
    }

    /**
     * Resolves a path string into a fully described record: its length, block count, file MD5 and
     * block MD5 list, computed on the io scheduler.
     */
    public static Flowable<BigFileInfo> getBigFile(Context context, String path) {
        return Flowable.just(path)
                .flatMap(s -> {
                    LogUtils.debug("path = " + path);
                    // Goes to the Uri branch only when the string is neither a file URL nor an
                    // existing local path.
                    if (!URLUtil.isFileUrl(path) && !new File(path).exists()) {
                        Uri uri = Uri.parse(path);
                        // Only the four document or photo Uri kinds checked by FileUtils2 are
                        // accepted; anything else fails with ApiException code 7001.
                        if (!FileUtils2.isExternalStorageDocument(uri) && !FileUtils2.isDownloadsDocument(uri)
                                && !FileUtils2.isMediaDocument(uri) && !FileUtils2.isGooglePhotosUri(uri)) {
                            return Flowable.error(new ApiException("7001", "非本地文件路径，请检查"));
                        }
                        return Flowable.just(new BigFileInfo(context, uri))
                                .observeOn(Schedulers.io())
                                .zipWith(getBigFileMd5(context, uri), (bigFileInfo, triple) -> {
                                    LogUtils.debug("BigFileInfo = " + bigFileInfo.toString() + ",triple =" + triple.getSecond());
                                    // The triple's first element is the input string, so the MD5
                                    // values are its second and third elements.
                                    bigFileInfo.setFileMD5(triple.getSecond());
                                    bigFileInfo.setBlockMD5List(triple.getThird());
                                    return bigFileInfo;
                                });
                    }
                    // A file URL is reduced to its path component, so the stored path is plain and
                    // getBlockContent's File branch can open it.
                    String localPath = URLUtil.isFileUrl(path) ? Uri.parse(path).getPath() : path;
                    return Flowable.just(new BigFileInfo(localPath))
                            .observeOn(Schedulers.io())
                            .zipWith(getBigFileMd5(localPath), (bigFileInfo, triple) -> {
                                bigFileInfo.setFileMD5(triple.getSecond());
                                bigFileInfo.setBlockMD5List(triple.getThird());
                                return bigFileInfo;
                            });
                });
    }

    /**
     * Streams the file once in BLOCK_LEN chunks and returns (path, file MD5 hex, per-block MD5 hex
     * list). Each chunk feeds both the whole-file digest and that block's own digest, so a single
     * read pass yields every hash.
     */
    public static Flowable<Triple<String, String, List<String>>> getBigFileMd5(String path) {
        return Flowable.just(path)
                .zipWith(Flowable.just(new File(path))
                                .observeOn(Schedulers.io())
                                .concatMap((File file) ->
                                        Flowable.create((FlowableEmitter<Triple<Integer, byte[], Integer>> emitter) -> {
                                            FileInputStream fis = new FileInputStream(file);
                                            byte[] buffer = new byte[BLOCK_LEN];
                                            int len;
                                            int k = 0;
                                            // Stops when read returns -1 at end of file; each
                                            // emitted triple carries the chunk's index, the buffer
                                            // and the count of valid bytes.
                                            while ((len = fis.read(buffer)) > 0) {
                                                Triple<Integer, byte[], Integer> triple = new Triple<Integer, byte[], Integer>(k, buffer, len);
                                                emitter.onNext(triple);
                                                k++;
                                            }
                                            fis.close();
                                            emitter.onComplete();
                                        }, BackpressureStrategy.BUFFER))
                                .collect(HashMap<Integer, MessageDigest>::new,
                                        (map, triple) -> {
                                            // The key Integer.MAX_VALUE holds the whole-file
                                            // digest. Block keys count up from 0 and would only
                                            // reach it after 2^31 blocks of 1 MiB, about 2 PiB.
                                            MessageDigest fileDigest = map.get(Integer.MAX_VALUE);
                                            if (fileDigest == null) {
                                                fileDigest = MessageDigest.getInstance("MD5");
                                                map.put(Integer.MAX_VALUE, fileDigest);
                                            }

                                            MessageDigest md = map.get(triple.getFirst());
                                            if (md == null) {
                                                md = MessageDigest.getInstance("MD5");
                                                map.put(triple.getFirst(), md);
                                            }
                                            // Only the first len bytes are hashed, so a short last
                                            // chunk does not pull in bytes left over from an
                                            // earlier read.
                                            fileDigest.update(triple.getSecond(), 0, triple.getThird());
                                            md.update(triple.getSecond(), 0, triple.getThird());
                                            LogUtils.debug("合并下标:" + triple.getFirst());
                                        })
                                .toFlowable()
                                .map((HashMap<Integer, MessageDigest> infoMap) -> {
                                    List<String> list = new ArrayList<>();
                                    MessageDigest fileDigest = infoMap.get(Integer.MAX_VALUE);
                                    // An empty file emits no chunks, so the map is empty; a fresh
                                    // digest then gives the MD5 of zero bytes, and the block list
                                    // stays empty.
                                    if (fileDigest == null) {
                                        fileDigest = MessageDigest.getInstance("MD5");
                                    }
                                    // The whole-file entry is removed before the keys are listed,
                                    // so only block digests remain in the list.
                                    infoMap.remove(Integer.MAX_VALUE);
                                    String fileMd5 = ColorUtils.toHexString(fileDigest.digest());
                                    List<Integer> blockIndexes = new ArrayList<>(infoMap.keySet());
                                    //升序
                                    Collections.sort(blockIndexes);
                                    for (int i = 0; i < blockIndexes.size(); i++) {
                                        list.add(ColorUtils.toHexString(infoMap.get(blockIndexes.get(i)).digest()));
                                    }
                                    return new Pair<String, List<String>>(fileMd5, list);
                                }),
                        (s, pair) -> new Triple<>(s, pair.first, pair.second));
    }

    /**
     * Works like the path version but reads through a ContentResolver file descriptor for the Uri.
     * The whole-file digest is created with the first chunk, and the first element of the result
     * is the Uri string.
     */
    public static Flowable<Triple<String, String, List<String>>> getBigFileMd5(Context context, Uri uri) {
        return Flowable.just(uri.toString()).zipWith(Flowable.just(uri)
                        .observeOn(Schedulers.io())
                        .map(new Function<Uri, FileInputStream>() {

                            @Override
                            public FileInputStream apply(@NonNull Uri uri) throws Exception {
                                // fd即为文件的文件描述符
                                ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(uri, "r");
                                // Wraps the descriptor in a stream so the same chunked read loop
                                // as the path version can be used.
                                return new FileInputStream(fd.getFileDescriptor());
                            }
                        })
                        .concatMap((FileInputStream fis) -> {
                                    return Flowable.create((FlowableEmitter<Triple<Integer, byte[], Integer>> emitter) -> {
                                        byte[] buffer = new byte[BLOCK_LEN];
                                        int len;
                                        int k = 0;
                                        while ((len = fis.read(buffer)) > 0) {
                                            Triple<Integer, byte[], Integer> triple = new Triple<Integer, byte[], Integer>(k, buffer, len);
                                            emitter.onNext(triple);
                                            k++;
                                        }
                                        // The emitter closes the stream after the last chunk; the
                                        // ParcelFileDescriptor itself is not closed in this chain.
                                        fis.close();
                                        emitter.onComplete();
                                    }, BackpressureStrategy.BUFFER);
                                }
                        )
                        .collect(HashMap<Integer, MessageDigest>::new,

                                (map, triple) -> {
                                    MessageDigest fileDigest = map.get(Integer.MAX_VALUE);
                                    if (fileDigest == null) {
                                        fileDigest = MessageDigest.getInstance("MD5");
                                        map.put(Integer.MAX_VALUE, fileDigest);
                                    }

                                    MessageDigest md = map.get(triple.getFirst());
                                    if (md == null) {
                                        md = MessageDigest.getInstance("MD5");
                                        map.put(triple.getFirst(), md);
                                    }
                                    fileDigest.update(triple.getSecond(), 0, triple.getThird());
                                    md.update(triple.getSecond(), 0, triple.getThird());
                                    LogUtils.debug("合并下标:" + triple.getFirst());
                                })
                        .toFlowable()
                        .map((HashMap<Integer, MessageDigest> infoMap) -> {
                            List<String> list = new ArrayList<>();
                            MessageDigest fileDigest = infoMap.get(Integer.MAX_VALUE);
                            infoMap.remove(Integer.MAX_VALUE);
                            // Converts the whole-file digest to hex and then builds the block list
                            // in ascending index order, as in the path version.
                            String fileMd5 = ColorUtils.toHexString(fileDigest.digest());
                            LogUtils.debug("fileMd5:" + fileMd5);
                            List<Integer> blockIndexes = new ArrayList<>(infoMap.keySet());
                            //升序
                            Collections.sort(blockIndexes);
                            for (int i = 0; i < blockIndexes.size(); i++) {
                                list.add(ColorUtils.toHexString(infoMap.get(blockIndexes.get(i)).digest()));
                            }
                            return new Pair<String, List<String>>(fileMd5, list);
                        }),
                (s, pair) -> new Triple<>(s, pair.first, pair.second));
    }

    /**
     * Reads one block's bytes into a shallow clone of the record, so blocks uploaded in parallel
     * each get their own blockIndex, content, length and MD5. The clones still share the same
     * blockMD5List reference.
     */
    public static Flowable<BigFileInfo> getBlockContent(Context context, BigFileInfo bigFileInfo, int blockIndex, int blockLen) {
        return Flowable.just(new Triple<>(bigFileInfo, blockIndex, blockLen))
                .map(new Function<Triple<BigFileInfo, Integer, Integer>, BigFileInfo>() {
                    @Override
                    public BigFileInfo apply(Triple<BigFileInfo, Integer, Integer> info) throws Exception {
                        BigFileInfo clone = (BigFileInfo) info.getFirst().clone();
                        clone.setBlockIndex(info.getSecond());
                        String path = clone.getPath();
                        // Plain local paths (as stored by getBigFile) go through random access;
                        // Uri strings fall to the ContentResolver branch.
                        if (URLUtil.isFileUrl(path) || new File(path).exists()) {
                            File file = new File(clone.getPath());
                            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
                            // The byte offset is index times block length; for index 2 that is 2 ×
                            // 1,048,576 = 2,097,152. The cast to long keeps large offsets from
                            // overflowing int.
                            randomAccessFile.seek((long) info.getSecond() * info.getThird().intValue());
                            byte[] buffer = new byte[info.getThird().intValue()];
                            // One read of at most blockLen bytes; the last block of a
                            // 2,500,000-byte file returns 402,848.
                            int len = randomAccessFile.read(buffer);
                            randomAccessFile.close();
                            clone.setBlockLength(len);
                            // A short read is trimmed to a copy of exactly len bytes, so the
                            // upload and blockMD5 cover only real data; a full block keeps the
                            // buffer itself.
                            if (len < info.getThird()) {
                                clone.setBlockContent(Arrays.copyOfRange(buffer, 0, len));
                            } else {
                                clone.setBlockContent(buffer);
                            }
                            clone.setBlockMD5(Base64Utils.md5(clone.getBlockContent()));
                        } else {
                            // Content Uri case: opens a new descriptor for every block and skips
                            // forward to the block's offset before reading.
                            Uri uri = Uri.parse(clone.getPath());
                            // fd即为文件的文件描述符
                            ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(uri, "r");
                            FileInputStream inputStream = new FileInputStream(fd.getFileDescriptor());
                            // The offset is computed as a long, as in the File branch, so blocks
                            // past 2 GiB are reached without int overflow.
                            inputStream.skip((long) info.getSecond() * info.getThird());
                            byte[] buffer = new byte[info.getThird()];
                            int len = inputStream.read(buffer);
                            inputStream.close();
                            fd.close();
                            clone.setBlockLength(len);
                            if (len < info.getThird()) {
                                clone.setBlockContent(Arrays.copyOfRange(buffer, 0, len));
                            } else {
                                clone.setBlockContent(buffer);
                            }
                            clone.setBlockMD5(Base64Utils.md5(clone.getBlockContent()));
                        }
                        return clone;
                    }
                });
    }

     /**
      * Leaves every field at its default, including blockIndex -1 and blockSize 0.
      */
     public BigFileInfo() {

     }

    /**
     * Shallow copy through Object.clone: the blockContent array and the blockMD5List are shared
     * with the source, not duplicated. If super.clone throws, the error is printed and null is
     * returned.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        BigFileInfo remark = null;
        try {
            remark = (BigFileInfo) super.clone();   //浅复制
        } catch (Exception e) {
            e.printStackTrace();
        }

        return remark;
    }
}
