/*
 * Describes one file attachment: its local path, derived name, server id and URL, type, owning map
 * id, and a free-form remarks map. `getFileCopied` clones attachments and re-tags them under a new
 * type, detached from any map. `needToUpload` decides whether the file still has to be sent. The
 * class is `Parcelable`, and the constructor, `readFromParcel` and `writeToParcel` must keep the
 * exact field order.
 */
package com.synotia.suishenxing.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.welbefen.app.utils.io.FileNameUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUploadDto implements Serializable, Cloneable, Parcelable {

    /**
     * 地图码
     */
    private String mapid;
    /**
     * 文件类型
     */
    private String type;

    /**
     * httpurl
     */
    private String url;

    /**
     * 文件id
     */
    private String fileId;
    /**
     * 文件名称
     */
    private String fileName;
    /**
     * 本地路径
     */
    private String path;

    /**
     * 备注项
     */
    private Map<String, Object> remarks;

    /**
     * Returns shallow clones of `dtos`, each with `mapid` cleared and `type` replaced. Null or
     * empty input, or a run where no clone succeeded, returns null rather than an empty list.
     */
    public static List<FileUploadDto> getFileCopied(List<FileUploadDto> dtos, String type) {
        if (dtos != null && !dtos.isEmpty()) {
            List<FileUploadDto> list = new ArrayList<>();
            for (int i = 0; i < dtos.size(); i++) {
                try {
                    FileUploadDto f = dtos.get(i).clone();
                    f.setMapid(null);
                    f.setType(type);
                    list.add(f);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
            if (!list.isEmpty()) {
                return list;
            }
        }
        return null;
    }

    /**
     * The file name is derived from the path once, here; a later `setPath` does not update it.
     */
    public FileUploadDto(String type, String path) {
        this.type = type;
        this.path = path;
        this.fileName = FileNameUtils.getFileName(path);
    }

    /**
     * `Object.clone` copies fields shallowly, so a clone shares the same `remarks` map as its
     * source.
     */
    @Override
    public FileUploadDto clone() throws CloneNotSupportedException {
        FileUploadDto o = null;
        try {
            o = (FileUploadDto) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    public FileUploadDto() {
    }

    public String getFileId() {
        return fileId;
    }

    /**
     * A file counts as uploaded only when it has both a server id and a URL; missing either one
     * means it must be sent again.
     */
    public boolean needToUpload() {
        return TextUtils.isEmpty(fileId) || TextUtils.isEmpty(url);
    }

    public String getFileName() {
        return fileName;
    }

    public String getMapid() {
        return mapid;
    }

    public String getPath() {
        return path;
    }

    public Map<String, Object> getRemarks() {
        return remarks;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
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

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Repeats the reading logic of the `Parcel` constructor, for filling an existing instance.
     */
    public void readFromParcel(Parcel source) {
        //注意:读写顺序
        this.mapid = source.readString();
        this.type = source.readString();
        this.url = source.readString();
        this.fileId = source.readString();
        this.fileName = source.readString();
        this.path = source.readString();
        // The remarks map is prefixed with its size, then written as key/value pairs.
        int remarksSize = source.readInt();
        this.remarks = new HashMap<String, Object>(remarksSize);
        for (int i = 0; i < remarksSize; i++) {
            String key = source.readString();
            Object value = source.readValue(Object.class.getClassLoader());
            this.remarks.put(key, value);
        }
    }

    /**
     * Required by `Parcelable`; it rebuilds instances through the protected `Parcel` constructor.
     */
    public static final Creator<FileUploadDto> CREATOR = new Creator<FileUploadDto>() {
        @Override
        public FileUploadDto createFromParcel(Parcel source) {
            return new FileUploadDto(source);
        }

        @Override
        public FileUploadDto[] newArray(int size) {
            return new FileUploadDto[size];
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //注意:读写顺序
        dest.writeString(this.mapid);
        dest.writeString(this.type);
        dest.writeString(this.url);
        dest.writeString(this.fileId);
        dest.writeString(this.fileName);
        dest.writeString(this.path);
        // A null map is written as size 0. It therefore comes back as an empty `HashMap`, not
        // null.
        if (this.remarks == null) {
            dest.writeInt(0);
            return;
        }
        dest.writeInt(this.remarks.size());
        for (Map.Entry<String, Object> entry : this.remarks.entrySet()) {
            dest.writeString(entry.getKey());
            // Each value must be a type that `Parcel.writeValue` supports, or writing throws at
            // runtime.
            dest.writeValue(entry.getValue());
        }
    }

    /**
     * Reads fields in the same order `writeToParcel` writes them; reordering either side corrupts
     * every field after the change.
     */
    protected FileUploadDto(Parcel in) {
        //注意:读写顺序
        this.mapid = in.readString();
        this.type = in.readString();
        this.url = in.readString();
        this.fileId = in.readString();
        this.fileName = in.readString();
        this.path = in.readString();
        int remarksSize = in.readInt();
        this.remarks = new HashMap<String, Object>(remarksSize);
        for (int i = 0; i < remarksSize; i++) {
            String key = in.readString();
            Object value = in.readValue(Object.class.getClassLoader());
            this.remarks.put(key, value);
        }
    }

}
