/*
 * Derives a local cache location from a URL: parseUrl picks a directory by media type from
 * MediaFileUtils, names the file by the MD5 of the decoded URL plus its extension, and keeps a
 * display name taken from the URL. isValid accepts only image and MP3 URLs that have an MD5, and
 * isCached further requires the file to exist on disk.
 */
package com.kw.tbs.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.app.utils.Base64Utils;
import com.welbefen.app.utils.io.FileNameUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CacheEntry {

    private String url;
    private String md5;
    private String extension;
    private String displayName;
    // 文件完整路径
    private String cacheDir;
    // 文件所在目录
    private String filePath;
    private String fileName;// 包括后缀
    // 文件信息
    private File file;
    private Uri uri;

    /**
     * A null or empty URL leaves every field null, so isValid and isCached both return false.
     */
    public CacheEntry(String url) {
        parseUrl(url);
    }

    /**
     * MP3 is tested before documents; every other URL, images included, falls to the Download/TBS
     * directory.
     */
    private String resolveCacheDir(String url) {
        if (MediaUrlUtils.isMp3Url(url)) {
            return MediaFileUtils.getAudioDir();
        } else if (MediaUrlUtils.isDocumentUrl(url)) {
            return MediaFileUtils.getFilesDir();
        } else {
            return MediaFileUtils.getDownloadDir();
        }
    }

    /**
     * Returns null until parseUrl has run with a non-empty URL.
     */
    public String getQueryParam(String key) {
        if (uri != null) {
            return uri.getQueryParameter(key);
        } else {
            return null;
        }
    }

    public boolean isCached() {
        return isValid() && file != null && file.exists();
    }

    public void parseUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        this.url = url;
        this.uri = Uri.parse(url);
        // 文件名
        try {
            // A malformed percent escape makes decode throw IllegalArgumentException; displayName
            // then stays null and is later replaced by fileName.
            displayName = FileNameUtils.getFileName(URLDecoder.decode(url, "UTF-8"));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        // 后缀名
        extension = MediaUrlUtils.getFileExtension(url);
        // 文件目录
        this.filePath = resolveCacheDir(url);
        // md5名
        try {
            // Hashing the decoded URL makes encoded and unencoded spellings of one URL share a
            // file. UTF-8 is always supported; a malformed escape leaves md5 null.
            md5 = Base64Utils.md5(URLDecoder.decode(url, "UTF-8"));
            // fileName is the MD5 followed directly by the extension, with no separator added
            // here.
            fileName = md5 + extension;
            if (TextUtils.isEmpty(displayName)) {
                displayName = fileName;
            }
            cacheDir = filePath + File.separator + fileName;
            file = new File(cacheDir);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            md5 = null;
        }
    }

    public String getExtension() {
        return extension;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMd5() {
        return md5;
    }

    public File getFile() {
        return file;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Returns cacheDir, which holds the full file path, while getCacheDir returns filePath, the
     * directory; setFilePath and setCacheDir are crossed the same way.
     */
    public String getFilePath() {
        return cacheDir;
    }

    public String getCacheDir() {
        return filePath;
    }

    public String getUrl() {
        return url;
    }

    public boolean isValid() {
        // Document URLs still get a path from parseUrl but never count as valid, so isCached is
        // false for them.
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)
                && (MediaUrlUtils.isImageUrl(url) || MediaUrlUtils.isMp3Url(url));
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.cacheDir = filePath;
    }

    public void setCacheDir(String cacheDir) {
        this.filePath = cacheDir;
    }

    @Override
    public String toString() {
        return "CacheUtils{" +
                "url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }

}
