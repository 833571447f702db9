/*
 * Stores one photo tied to a hole in ObjectBox, carries it through a Parcel, and turns its
 * location and remarks into a Uri and caption lines for PhotoUrlHandler. A photo is located by
 * path when set, otherwise by url; remarks is a loose map, saved as a string through
 * MapStringConverter, from which getRemarksStringList builds labelled lines. The Parcel
 * constructor and writeToParcel must list the fields in the same order.
 */
package com.synotia.suishenxing.beans.layer;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.welbefen.app.utils.io.FileNameUtils;
import com.synotia.suishenxing.beans.objectbox.MapStringConverter;
import com.kw.forminput.interfaces.PhotoUrlHandler;

import app.editor.AuditFields;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Uid;
import io.objectbox.annotation.Unique;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Entity
public class HolePhotoInfo implements AuditFields, Serializable, PhotoUrlHandler {
    /**
     * Sort starts at Integer.MAX_VALUE, so a new photo orders after any with a smaller sort when
     * sorted ascending; fileName is derived from path via FileNameUtils.
     */
    public HolePhotoInfo(String holeId, String type, String path) {
        this.holeId = holeId;
        this.type = type;
        this.path = path;
        this.sort = Integer.MAX_VALUE;
        fileName = FileNameUtils.getFileName(path);
    }

    /**
     * ObjectBox needs a no-argument constructor to build entities it reads back.
     */
    public HolePhotoInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; id and sort go through
     * readValue because they are boxed and may be null.
     */
    public HolePhotoInfo(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        holeId = in.readString();
        mapid = in.readString();
        type = in.readString();
        fileName = in.readString();
        sort = (Integer) in.readValue(Integer.class.getClassLoader());
        url = in.readString();
        path = in.readString();
        fileId = in.readString();
        remarks = in.readHashMap(HashMap.class.getClassLoader());
        createUserId = in.readString();
        createUserName = in.readString();
        createTime = in.readString();
        lastUpdateUserId = in.readString();
        lastUpdateUserName = in.readString();
        lastUpdateTime = in.readString();
    }

    @Override
    public List<String> getRemarksStringList() {
        // Null or empty remarks yield null, not an empty list; a non-empty map with none of the
        // five keys yields an empty list.
        if (getRemarks() == null || getRemarks().isEmpty()) {
            return null;
        } else {
            List<String> infos = new ArrayList<>();
            // Lines come out in this fixed order, top depth, bottom depth, index in group, group
            // size, description, whatever the map's own order; e.g. remarks {layerDepth=3.5,
            // desc=clay} give two lines, bottom depth then description.
            if (getRemarks().containsKey("layerDepthTop")) {
                infos.add("层顶深度：" + getRemarks().get("layerDepthTop").toString());
            }
            if (getRemarks().containsKey("layerDepth")) {
                infos.add("层底深度：" + getRemarks().get("layerDepth").toString());
            }
            if (getRemarks().containsKey("indexInGroup")) {
                infos.add("组内序号：" + getRemarks().get("indexInGroup").toString());
            }
            if (getRemarks().containsKey("sizeOfGroup")) {
                infos.add("组内总数：" + getRemarks().get("sizeOfGroup").toString());
            }
            if (getRemarks().containsKey("desc")) {
                infos.add("描述内容：" + getRemarks().get("desc").toString());
            }
            return infos;
        }
    }

    @Override
    public Uri getUri() {
        Uri photoUri;
        if (TextUtils.isEmpty(path)) {
            // A string counts as local if it is a file: URL or names a file that exists on disk at
            // call time, so a deleted local file falls through to Uri.parse.
            if (URLUtil.isFileUrl(url) || new File(url).exists()) {
                photoUri = Uri.fromFile(new File(url));
            } else {
                photoUri = Uri.parse(url);
            }
        } else {
            if (URLUtil.isFileUrl(path) || new File(path).exists()) {
                photoUri = Uri.fromFile(new File(path));
            } else {
                photoUri = Uri.parse(path);
            }
        }
        return photoUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order here must match the Parcel constructor; writeValue keeps a null id or sort
        // distinguishable from a number.
        parcel.writeValue(id);
        parcel.writeString(holeId);
        parcel.writeString(mapid);
        parcel.writeString(type);
        parcel.writeString(fileName);
        parcel.writeValue(sort);
        parcel.writeString(url);
        parcel.writeString(path);
        parcel.writeString(fileId);
        parcel.writeMap(remarks);
        parcel.writeString(createUserId);
        parcel.writeString(createUserName);
        parcel.writeString(createTime);
        parcel.writeString(lastUpdateUserId);
        parcel.writeString(lastUpdateUserName);
        parcel.writeString(lastUpdateTime);
    }

    /**
     * Creator Android uses to rebuild instances from a Parcel via the Parcel constructor.
     */
    public static final Parcelable.Creator<HolePhotoInfo> CREATOR = new Parcelable.Creator<HolePhotoInfo>() {
        @Override
        public HolePhotoInfo createFromParcel(Parcel in) {
            return new HolePhotoInfo(in);
        }

        @Override
        public HolePhotoInfo[] newArray(int size) {
            return new HolePhotoInfo[size];
        }
    };

    /**
     * Not assignable, so ObjectBox assigns the id on first put; mapid is the separate string key.
     */
    @Id
    public Long id;
    /**
     * Unique index: the store rejects putting a second photo whose mapid is already stored.
     */
    @Unique
    @Uid(4466189244606660219L)
    private String mapid;
    private String holeId;
    private String type;
    private String fileName;
    private Integer sort;
    private String url;
    private String path;
    private String fileId;
    /**
     * Stored as a single String column; MapStringConverter converts between the map and that
     * string on each read and write.
     */
    @Convert(converter = MapStringConverter.class,dbType = String.class)
    private Map<String, Object> remarks;
    private String createUserId;
    private String createUserName;
    private String createTime;
    private String lastUpdateUserId;
    private String lastUpdateUserName;
    private String lastUpdateTime;

    @Override
    public String getCreateTime() {
        return createTime;
    }

    @Override
    public String getCreateUserId() {
        return createUserId;
    }

    @Override
    public String getCreateUserName() {
        return createUserName;
    }

    public String getFileId() {
        return fileId;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    public String getHoleId() {
        return holeId;
    }

    @Override
    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    @Override
    public String getLastUpdateUserId() {
        return lastUpdateUserId;
    }

    @Override
    public String getLastUpdateUserName() {
        return lastUpdateUserName;
    }

    public String getMapid() {
        return mapid;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public Map<String, Object> getRemarks() {
        return remarks;
    }

    public Integer getSort() {
        return sort;
    }

    public String getType() {
        return type;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    @Override
    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setHoleId(String holeId) {
        this.holeId = holeId;
    }

    @Override
    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public void setLastUpdateUserId(String lastUpdateUserId) {
        this.lastUpdateUserId = lastUpdateUserId;
    }

    @Override
    public void setLastUpdateUserName(String lastUpdateUserName) {
        this.lastUpdateUserName = lastUpdateUserName;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRemarks(Map<String, Object> remarks) {
        this.remarks = remarks;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
