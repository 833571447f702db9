/*
 * Parcelable contract for one photo record: its Uri, local path and URL, its file name, create and
 * update times, and remarks as a map or as a string list.
 */
package com.kw.forminput.interfaces;

import android.net.Uri;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

public interface PhotoUrlHandler extends Parcelable{
    Uri getUri();

    String getPath();

    String getCreateTime();

    String getLastUpdateTime();

    String getUrl();

    String getFileName();

    Map<String,Object> getRemarks();

    List<String> getRemarksStringList();

}
