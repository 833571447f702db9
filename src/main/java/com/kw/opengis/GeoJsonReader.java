/*
 * Loads GIS files from disk into a Mapbox FeatureCollection and checks whether JSON content is
 * GeoJSON. loadFeatureCollection picks a branch by file extension and turns zip/jz archives and
 * KML/KMZ files into a single GeoJSON file. It then runs isValidGeoJson on one FileReader and
 * parseFeatureCollection on a fresh reader, because validation consumes its reader. Validation
 * uses the geogson Gson adapters while parsing uses the Mapbox ones, so a file must get through
 * both. Feedback reaches the user through Toasts on the given Context, and failures come back as
 * null rather than as exceptions.
 */
package com.kw.opengis;

import android.content.Context;
import android.widget.Toast;

import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.ZipUtil;

import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.log.LogUtils;
import com.github.filosganga.geogson.model.Feature;
import com.github.filosganga.geogson.model.LineString;
import com.github.filosganga.geogson.model.MultiLineString;
import com.github.filosganga.geogson.model.MultiPolygon;
import com.github.filosganga.geogson.model.Point;
import com.github.filosganga.geogson.model.Polygon;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.kw.opengis.kml.KmlDocument;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.GeometryAdapterFactory;
import com.mapbox.geojson.gson.GeoJsonAdapterFactory;
import com.mapbox.geojson.gson.GeometryGeoJson;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;

/**
 * All members are static and there are no fields, so calls share no state apart from the fixed
 * cache file written by the KML branch.
 */
public class GeoJsonReader {

    /**
     * 判断是否是JSON对象字符串
     */
    private static boolean isJsonObjectString(String jsonString) {
        // Any parse failure, such as malformed text, counts as not an object instead of
        // propagating.
        JsonElement jsonElement;
        try {
            jsonElement = new JsonParser().parse(jsonString);
        } catch (Exception e) {
            return false;
        }
        if (jsonElement == null) {
            return false;
        }
        // Arrays and primitives such as "[1,2]" or "42" parse fine but are rejected here, since a
        // GeoJSON document is an object.
        if (!jsonElement.isJsonObject()) {
            return false;
        }
        return true;
    }

    /**
     * 读取文件类型支持:geojson、json、kml、kmz，以及包含单个geojson/json文件的zip、jz
     */
    public static FeatureCollection loadFeatureCollection(Context mContext, String geoJsonFilePath) {
        // Stays null unless a branch both validates and parses successfully, so every failure
        // path, including unsupported suffixes, returns null.
        FeatureCollection featureCollection = null;
        String fileSuffix = FileUtils.getFileExtension(geoJsonFilePath);
        File geoJsonFile = new File(geoJsonFilePath);
        FileReader fileReader = null;
        try {
            // The suffix checks are case-insensitive, so "MAP.ZIP" is handled like "map.zip"; zip
            // and jz are both treated as archives that must hold one GeoJSON file.
            if ("zip".equalsIgnoreCase(fileSuffix) || "jz".equalsIgnoreCase(fileSuffix)) {
                File unZipFile = ZipUtil.unzip(geoJsonFile);
                if (unZipFile == null) {
                    return null;
                }
                // Only the top-level entries of the extracted directory are considered, and the
                // name match is case-sensitive, so "a.GEOJSON" is not picked up.
                File[] fileArr = unZipFile.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.getName().endsWith(".geojson") || pathname.getName().endsWith(".json");
                    }
                });
                // Exactly one candidate is required; with zero or several, the extracted directory
                // is deleted and nothing is opened.
                if (fileArr == null || fileArr.length == 0) {
                    Toast.makeText(mContext, "不存在geojson文件，打开失败", Toast.LENGTH_SHORT).show();
                    FileUtils.deleteFile(unZipFile);
                    return null;
                }
                if (fileArr.length > 1) {
                    Toast.makeText(mContext, "存在多个geojson文件，打开失败", Toast.LENGTH_SHORT).show();
                    FileUtils.deleteFile(unZipFile);
                    return null;
                }
                Toast.makeText(mContext, "正在读取文件:" + fileArr[0].getAbsolutePath(), Toast.LENGTH_SHORT).show();
                fileReader = new FileReader(fileArr[0]);
                // ready() is false for an empty file, which here leads to the not-valid message.
                if (fileReader.ready() && isValidGeoJson(fileReader)) {
                    IoUtil.close(fileReader);
                    // isValidGeoJson consumed the first reader, so a new one is opened on the same
                    // file before parsing.
                    fileReader = new FileReader(fileArr[0]);
                    featureCollection = parseFeatureCollection(fileReader);
                } else {
                    Toast.makeText(mContext, "不是合法的geojson文件", Toast.LENGTH_SHORT).show();
                }
                IoUtil.close(fileReader);
                // The extracted directory is deleted whether or not parsing succeeded; an
                // exception thrown earlier skips this step.
                FileUtils.deleteFile(unZipFile);
            } else if ("json".equalsIgnoreCase(fileSuffix) || "geojson".equalsIgnoreCase(fileSuffix)) {
                Toast.makeText(mContext, "正在读取文件:" + geoJsonFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                fileReader = new FileReader(geoJsonFile);
                // Unlike the archive branch, an empty or invalid file here returns null without a
                // message.
                if (fileReader.ready()) {
                    if (isValidGeoJson(fileReader)) {
                        IoUtil.close(fileReader);
                        fileReader = new FileReader(geoJsonFile);
                        featureCollection = parseFeatureCollection(fileReader);
                    }
                }
                IoUtil.close(fileReader);
            } else if ("kml".equalsIgnoreCase(fileSuffix) || "kmz".equalsIgnoreCase(fileSuffix)) {
                Toast.makeText(mContext, "正在读取文件:" + geoJsonFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                KmlDocument kmlDocument = new KmlDocument();
                boolean openFlag;
                if ("kml".equalsIgnoreCase(fileSuffix)) {
                    openFlag = kmlDocument.parseKmlFile(geoJsonFile);
                } else if ("kmz".equalsIgnoreCase(fileSuffix)) {
                    openFlag = kmlDocument.parseKmzFile(geoJsonFile);
                } else {
                    openFlag = false;
                }
                if (openFlag) {
                    // The converted output always goes to the same cache file name, so each call
                    // overwrites the previous conversion.
                    File kmlToGeoJsonFile = new File(FileUtils2.getCacheDirPath(mContext), "KML.geojson");
                    kmlDocument.saveAsGeoJson(kmlToGeoJsonFile);
                    fileReader = new FileReader(kmlToGeoJsonFile);
                    if (fileReader.ready()) {
                        if (isValidGeoJson(fileReader)) {
                            IoUtil.close(fileReader);
                            fileReader = new FileReader(kmlToGeoJsonFile);
                            featureCollection = parseFeatureCollection(fileReader);
                        }
                    }
                    IoUtil.close(fileReader);
                    // The temporary GeoJSON is removed once validation and parsing are done.
                    FileUtils.deleteFile(kmlToGeoJsonFile);
                } else {
                    Toast.makeText(mContext, "打开文件失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "不支持的文件格式:" + fileSuffix, Toast.LENGTH_SHORT).show();
                LogUtils.debug("不支持的文件格式:" + fileSuffix);
            }
        } catch (Exception e) {
            e.printStackTrace();
            IoUtil.close(fileReader);
            Toast.makeText(mContext, "打开文件失败", Toast.LENGTH_SHORT).show();
        }
        return featureCollection;
    }

    /**
     * Expects a reader positioned at the start of the document; the whole content is read into a
     * tree before it decides how to deserialize it.
     */
    public static FeatureCollection parseFeatureCollection(FileReader fileReader) throws FileNotFoundException {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapterFactory(GeoJsonAdapterFactory.create());
        builder.registerTypeAdapterFactory(GeometryAdapterFactory.create());
        // A single Feature or geometry, which validation accepts too, becomes a collection of one
        // feature.
        JsonElement json = new JsonParser().parse(fileReader);
        // A missing "type" member or a non-object root leaves type null, which falls through to
        // the Gson FeatureCollection path. For example, {"type":"Point","coordinates":[1,2]} takes
        // the geometry branch and yields a collection with one feature whose geometry is that
        // point.
        JsonElement type = json.isJsonObject() ? json.getAsJsonObject().get("type") : null;
        if (type != null && "Feature".equals(type.getAsString())) {
            return FeatureCollection.fromFeature(com.mapbox.geojson.Feature.fromJson(json.toString()));
        } else if (type != null && !"FeatureCollection".equals(type.getAsString())) {
            return FeatureCollection.fromFeature(com.mapbox.geojson.Feature.fromGeometry(GeometryGeoJson.fromJson(json.toString())));
        }
        // The adapter factories registered on the builder are used only on this path.
        return builder.create().fromJson(json, FeatureCollection.class);
    }

    /**
     * 判断是否是合法的Geojson
     * <p>
     * 各类型依次尝试，共用同一份解析结果
     */
    public static boolean isValidGeoJson(FileReader fileReader) throws FileNotFoundException {
        // One Gson instance with the geogson geometry adapter serves every attempt below.
        Gson builder = new GsonBuilder()
                .registerTypeAdapterFactory(new com.github.filosganga.geogson.gson.GeometryAdapterFactory()).create();
        // The caller's FileReader is read once into a tree that all attempts share, and is
        // left consumed afterwards.
        JsonElement reader;
        try {
            reader = new JsonParser().parse(new JsonReader(fileReader));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Attempts run in a fixed order, and the first type that deserializes without throwing
        // wins. The decoded object is discarded because only success matters. Each failed attempt
        // prints its stack trace, so a rejected document logs up to seven traces.
        try {
            builder.fromJson(reader, com.github.filosganga.geogson.model.FeatureCollection.class);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            builder.fromJson(reader, Feature.class);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            builder.fromJson(reader, Point.class);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            builder.fromJson(reader, MultiPolygon.class);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            builder.fromJson(reader, LineString.class);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            builder.fromJson(reader, MultiLineString.class);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            builder.fromJson(reader, Polygon.class);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Reached only when all seven types were rejected.
        return false;
    }

    /**
     * 判断是否是合法的Geojson
     */
    public static boolean isValidGeoJsonString(String jsonString) {
        // This pre-check rejects strings that are not JSON or are not objects before any typed
        // attempt runs.
        if (!isJsonObjectString(jsonString)) {
            return false;
        }
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new com.github.filosganga.geogson.gson.GeometryAdapterFactory()).create();
        // Uses the same type order as isValidGeoJson, but each attempt parses the string again
        // instead of sharing one tree.
        try {
            gson.fromJson(jsonString, com.github.filosganga.geogson.model.FeatureCollection.class);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            gson.fromJson(jsonString, Feature.class);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            gson.fromJson(jsonString, Point.class);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            gson.fromJson(jsonString, MultiPolygon.class);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            gson.fromJson(jsonString, LineString.class);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            gson.fromJson(jsonString, MultiLineString.class);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            gson.fromJson(jsonString, Polygon.class);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 判断是否不是合法的Geojson
     */
    public static boolean isInvalidGeoJson(FileReader fileReader) throws FileNotFoundException {
        // Consumes the given reader just as isValidGeoJson does, so the caller must open a new one
        // to read the file again.
        return !isValidGeoJson(fileReader);
    }

    /**
     * 判断是否不是合法的Geojson
     */
    public static boolean isInvalidGeoJsonString(String jsonString) {
        // Plain negation, so a malformed or non-object string counts as invalid.
        return !isValidGeoJsonString(jsonString);
    }

}
