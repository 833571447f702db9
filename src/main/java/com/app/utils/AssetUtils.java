/*
 * Reads and checks files packaged in the app's assets. readAssetText joins every line of an asset
 * into one string. openAsset opens a stream only after assetExists finds the name in its parent
 * directory's listing. assetExists splits the path with FileNameUtils before searching that
 * listing.
 */
package com.app.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.welbefen.app.utils.io.FileNameUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

public class AssetUtils {
    public static String readAssetText(Context context, String filePath) {
        StringBuffer stringBuffer = new StringBuffer();
        InputStreamReader inputStreamReader = null;
        BufferedReader br = null;
        try {
            inputStreamReader = new InputStreamReader(context.getResources().getAssets().open(filePath));
            br = new BufferedReader(inputStreamReader);
            String line = "";
            // readLine strips line endings and none are added back, so "a\nb" comes back as "ab";
            // a failure partway returns whatever was read so far, possibly an empty string.
            while ((line = br.readLine()) != null) {
                stringBuffer.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (br != null) {
                    br.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return stringBuffer.toString();
    }

    public static InputStream openAsset(Context context, String path) throws IOException {
        AssetManager assets = context.getAssets();
        if (assetExists(context, path)) {
            return assets.open(path);
        }
        // An unlisted asset gives null instead of an exception, but IOException can still come
        // from open itself.
        return null;
    }

    public static boolean assetExists(Context context, String path) {
        AssetManager assets = context.getAssets();
        String filePath = FileNameUtils.getParentPath(path);
        String fileName = FileNameUtils.getFileName(path);

        List<String> list;
        try {
            String[] entries = assets.list(filePath);
            if (entries.length == 0 && filePath.endsWith("/")) {
                // 以"/"结尾时找不到文件，截断"/"重试
                entries = assets.list(filePath.substring(0, filePath.length() - 1));
            }
            list = Arrays.asList(entries);
            // The name must match a listing entry exactly; any exception during listing yields
            // false.
            return list.contains(fileName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
