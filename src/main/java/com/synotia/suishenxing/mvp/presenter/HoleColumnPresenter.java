/*
 * Builds paged SVG column logs of a borehole, plus an HTML page that embeds them, and then shares
 * them or opens them. It also captures the view as an image and loads hole data for the view. Both
 * report builders turn layer depths into pixels with a chosen scale factor. They fill a fresh copy
 * of the SVG asset template for each 1500-pixel page through the append helpers, then write every
 * page and an HTML bundle to the cache directory. Building runs on an RxJava io thread and results
 * return on the main thread, where the view shows loading, toasts file paths and starts a share
 * intent or browser. Both image path resolvers share the soil-to-image lookup loaded in the
 * constructor.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.core.content.FileProvider;

import com.app.utils.AssetUtils;
import com.app.utils.DateUtils;
import com.app.utils.DeviceUtils;
import com.app.utils.FileUtils2;
import com.app.utils.ImageUtils;
import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.CallbackSubscriber;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.beans.DrillingData;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleInfo;
import com.synotia.suishenxing.beans.HoleLayerInfo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.beans.layer.experiment.SampleSpt;
import com.synotia.suishenxing.mvp.model.HoleDataModel2;
import com.kw.tbs.BrowserActivity;
import app.contract.HoleInfoContract;
import app.view.DialogContract;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Bound to a view that is both the hole-info view and the dialog view, so one getView() can drive
 * loading dialogs, toasts, API errors and hole display.
 */
public class HoleColumnPresenter<T extends HoleInfoContract.HoleInfoView & DialogContract.DialogView> extends BasePresenter<T> implements HoleInfoContract.HoleInfoPresenterContract {

    /**
     * Source of the photo and hole-loading calls; each result comes back through an
     * OnModelCallBack that updates the view.
     */
    private final HoleDataModel2 reportModel;
    /**
     * Maps a soil name, or the leading name of a drilling description, to an image base name; the
     * resolvers turn a hit into lz/<name>.bmp. Filled once in the constructor.
     */
    Map<String, String> soilImageMap;
    /**
     * Characters per description line. Row height estimates and appendWrappedText both cut text at
     * this count, e.g. 40 characters become slices 0–19, 19–38 and 38–40 when three lines are
     * drawn.
     */
    int charsPerLine = 19;
    /**
     * Fallback for the minimum-thickness argument, not the line height, in saveHole and
     * saveHoleDetail when the caller passes zero or less.
     */
    int defaultLineHeight = 25;
    /**
     * Fallback for the report builders' description line-height argument in saveHole and
     * saveHoleDetail when the caller passes zero or less.
     */
    int defaultMinThickness = 24;

    public HoleColumnPresenter(Context context) {
        super(context);
        reportModel = new HoleDataModel2(context);
        // The asset is read on the constructing thread; its text must be a JSON object of string
        // to string for the Gson type below.
        String s = AssetUtils.readAssetText(getContext(), "lz/图片说明.txt");
        soilImageMap = new Gson().fromJson(s, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    private void shareTextFile(String title, String subject, String text, String filePath) {
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getContext(),
                    DeviceUtils.getPackageName(getContext()) + ".fileprovider",
                    file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);// 设置分享行为
        intent.setType("text/plain");// 设置分享内容的类型
        intent.putExtra(Intent.EXTRA_STREAM, uri); // 添加uri
        // Subject and text extras are added only when non-empty, and a chooser is shown only when
        // a title is given; otherwise the intent starts directly.
        if (subject != null && !"".equals(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (text != null && !"".equals(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (title != null && !"".equals(title)) {
            getContext().startActivity(Intent.createChooser(intent, title));
        } else {
            getContext().startActivity(intent);
        }
    }

    /**
     * Draws a 160-wide rect at y filled with a vertically repeating tile of an asset bitmap, and
     * registers the tile as a pattern inside the element with id defs. A missing or undecodable
     * asset adds nothing. For an 80x40 bitmap and a 200-pixel rect, the pattern height is
     * 160*40/80/200 = 0.4 of the box. The image, scaled by 160/80 = 2, is 160x80, so one tile
     * covers 80 of the 200 pixels.
     */
    private void appendPatternRect(Document document, Element parentNode, String imageSrc, String pid, double height, double y) throws IOException {
        // 读取图片
        Bitmap bmp;
        // try-with-resources closes the asset stream whether or not decoding succeeds; an
        // IOException from opening propagates to the report builder and fails the whole report.
        try (InputStream in = AssetUtils.openAsset(getContext(), imageSrc)) {
            bmp = BitmapFactory.decodeStream(in);
        }
        if (bmp == null) {
            return;
        }
        int bw = bmp.getWidth();
        int bh = bmp.getHeight();
        // 画板
        Element patternElement = document.createElement("pattern");
        patternElement.setAttribute("id", pid);
        patternElement.setAttribute("width", "1");
        patternElement.setAttribute("height", String.valueOf(160f * bh / bw / height));
        patternElement.setAttribute("patternUnits", "objextBoundingBox");
        // 位图
        Element imageElement = document.createElement("image");
        imageElement.setAttribute("width", String.valueOf(bw));
        imageElement.setAttribute("height", String.valueOf(bh));
        imageElement.setAttribute("transform", String.format("scale(%f)", 160f / bw));
        // The bitmap is embedded inline as base64, so the written SVG needs no separate image
        // files.
        imageElement.setAttribute("href", "data:image/bmp;base64," + ImageUtils.bitmapToBase64(bmp));
        // 添加图片到画板中
        patternElement.appendChild(imageElement);
        // 将画板添加到def节点中
        Element defsElement = document.getElementById("defs");
        defsElement.appendChild(patternElement);
        // rect
        Element rectElement = document.createElement("rect");
        rectElement.setAttribute("width", String.valueOf(160));
        rectElement.setAttribute("height", String.valueOf(height));
        rectElement.setAttribute("y", String.valueOf(y));
        // The fill refers back to the pattern by pid, so each pid must be unique within the page
        // document.
        rectElement.setAttribute("fill", String.format("url(#%s)", pid));
        // 将rect添加到节点中
        parentNode.appendChild(rectElement);
    }

    private void appendWrappedText(Document document, Element parentNode, double y, String text, int lines) {
        Element textElement = document.createElement("text");
        textElement.setAttribute("font-family", "Noto");
        textElement.setAttribute("font-size", "24");
        textElement.setAttribute("fill", "#FF0000");
        textElement.setAttribute("transform", "translate(504," + (y + 5) + ")");
        for (int i = 0; i < lines; i++) {
            // The end index is clamped to the text length, so the last slice may be short: 40
            // characters give 19, 19 and 2.
            String t_tmp = text.substring(i * charsPerLine, (i + 1) * charsPerLine > text.length() ? text.length() : (i + 1) * charsPerLine);
            Element tspanElement = document.createElement("tspan");
            tspanElement.setAttribute("x", "0");
            tspanElement.setAttribute("y", "" + (i + 1) * 24);
            tspanElement.setTextContent(t_tmp);
            textElement.appendChild(tspanElement);
        }
        parentNode.appendChild(textElement);
    }

    /**
     * Fills the soil-image column of one page. Each layer gets an image path or an empty string,
     * and runs of adjacent layers sharing a path become one patterned rect. Depths are scaled to
     * pixels, shifted up by startDepth, then clamped to the page range 0–1500. Expects at least
     * one layer.
     */
    private void appendLayerImages(Document document, double scale, double startDepth, List<HoleLayerInfo> holeLayers) throws IOException {
        Element imagesElement = document.getElementById("images");
        List<String> images = new ArrayList<>();
        for (int i = 0; i < holeLayers.size(); i++) {
            String imageSrc = resolveLayerImagePath(soilImageMap, holeLayers.get(i));
            // Unresolved paths and missing assets become empty strings, so they still end runs but
            // draw nothing.
            if (!TextUtils.isEmpty(imageSrc) && AssetUtils.assetExists(getContext(), imageSrc)) {
                images.add(imageSrc);
            } else {
                images.add("");
            }
        }

        int start = 0;
        int end = 1;
        double layerStart = 0;
        double layerEnd = 0;
        // 相邻且图片相同的层合并为一个填充区域
        while (start < images.size() && end < images.size()) {
            if (!images.get(start).equals(images.get(end))) {
                layerStart = holeLayers.get(start).getLayerDepthTop() * scale - startDepth;
                layerEnd = holeLayers.get(end).getLayerDepthTop() * scale - startDepth;
                // Blank runs and runs wholly above or wholly below the page are skipped; partly
                // visible runs are clamped to the page edges.
                if (!TextUtils.isEmpty(images.get(start)) && !(layerStart < 0 && layerEnd < 0) && !(layerStart > 1500 && layerEnd > 1500)) {
                    if (layerStart < 0) {
                        layerStart = 0;
                    }
                    if (layerEnd > 1500) {
                        layerEnd = 1500;
                    }
                    // Each rect gets its own pattern id from a fresh encoded UUID.
                    appendPatternRect(document, imagesElement, images.get(start), UuidUtils.randomEncodedUuid(), layerEnd - layerStart, layerStart);
                }
                // The next run starts at the layer that differed, and end moves one past it.
                start = end++;
                continue;
            }
            end++;
        }
        // The final run ends at the bottom of its last layer rather than at a following top. In
        // the trace above, B spans 375 to 600 when the last bottom is at 8 m.
        if (start != end) {
            layerStart = holeLayers.get(start).getLayerDepthTop() * scale - startDepth;
            layerEnd = holeLayers.get(end - 1).getLayerDepth() * scale - startDepth;
            if (layerStart < 0) {
                layerStart = 0;
            }
            if (layerEnd > 1500) {
                layerEnd = 1500;
            }
            if (!TextUtils.isEmpty(images.get(start))) {
                appendPatternRect(document, imagesElement, images.get(start), UuidUtils.randomEncodedUuid(), layerEnd - layerStart, layerStart);
            }
        }
    }

    /**
     * The same run-merging image fill as appendLayerImages, for drilling layers whose paths come
     * from resolveDrillingImagePath; it also expects at least one layer.
     */
    private void appendDrillingImages(Document document, double scale, double startDepth, List<DrillingData> holeLayers) throws IOException {
        Element imagesElement = document.getElementById("images");
        List<String> images = new ArrayList<>();
        for (int i = 0; i < holeLayers.size(); i++) {
            String imageSrc = resolveDrillingImagePath(soilImageMap, holeLayers.get(i));
            if (!TextUtils.isEmpty(imageSrc) && AssetUtils.assetExists(getContext(), imageSrc)) {
                images.add(imageSrc);
            } else {
                images.add("");
            }
        }

        int start = 0;
        int end = 1;
        double layerStart = 0;
        double layerEnd = 0;
        // 相邻且图片相同的层合并为一个填充区域
        while (start < images.size() && end < images.size()) {
            if (!images.get(start).equals(images.get(end))) {
                layerStart = holeLayers.get(start).getLayerDepthTop() * scale - startDepth;
                layerEnd = holeLayers.get(end).getLayerDepthTop() * scale - startDepth;
                if (!TextUtils.isEmpty(images.get(start)) && !(layerStart < 0 && layerEnd < 0) && !(layerStart > 1500 && layerEnd > 1500)) {
                    if (layerStart < 0) {
                        layerStart = 0;
                    }
                    if (layerEnd > 1500) {
                        layerEnd = 1500;
                    }
                    appendPatternRect(document, imagesElement, images.get(start), UuidUtils.randomEncodedUuid(), layerEnd - layerStart, layerStart);
                }
                start = end++;
                continue;
            }
            end++;
        }
        if (start != end) {
            layerStart = holeLayers.get(start).getLayerDepthTop() * scale - startDepth;
            layerEnd = holeLayers.get(end - 1).getLayerDepth() * scale - startDepth;
            if (layerStart < 0) {
                layerStart = 0;
            }
            if (layerEnd > 1500) {
                layerEnd = 1500;
            }
            if (!TextUtils.isEmpty(images.get(start))) {
                appendPatternRect(document, imagesElement, images.get(start), UuidUtils.randomEncodedUuid(), layerEnd - layerStart, layerStart);
            }
        }
    }

    /**
     * Draws one drilling layer's row on the page: bottom boundary, geology code, age and cause,
     * bottom depth, thickness, rock indicators and a weathering symbol. l is the layer bottom in
     * drawn pixels, so each y subtracts startDepth. ly is the page y where the layer's description
     * row ends.
     */
    private void appendDrillingLayerRow(Document document, double scale, double startDepth, DrillingData holeLayer, double l/*当前位置的y坐标*/, double ly, boolean byPath) {
        // 画图层边框
        Element layerInfos = document.getElementById("layerInfos");
        Element path_n = document.createElement("path");
        // With byPath the boundary kinks from the depth line at x 479 to ly across the description
        // column (499–955) and back at 975, tying the layer to its text. Without it only the outer
        // segments are drawn and the description column stays open.
        if (byPath) {
            path_n.setAttribute("d", String.format("M %d %f H %d L %d %f H %d L %d %f H %d", 0, l - startDepth, 479, 499, ly, 955, 975, l - startDepth, 1165));
        } else {
            path_n.setAttribute("d", String.format("M %d %f H %d M %d %f H %d", 0, l - startDepth, 479, 975, l - startDepth, 1165));
        }
        path_n.setAttribute("stroke", "#FF0000");
        path_n.setAttribute("fill", "none");
        layerInfos.appendChild(path_n);
        // 地质符号
        double y = 0;
        double yGeo = holeLayer.getLayerDepthTop() * scale;
        // The code is centered between layer top and bottom when the top lies on this page,
        // otherwise between page top and bottom. Example: top 2 m, bottom 4 m, scale 75, page 0
        // gives yGeo 150 and l 300, so y = 225 + 12 = 237.
        if (yGeo > startDepth) {
            y = (l + yGeo) * 0.5 + 12 - startDepth;
        } else {
            y = (l + startDepth) * 0.5 + 10 - startDepth;
        }
        y = Math.floor(y);
        String ys = String.valueOf(y);
        Element geoCode = document.createElement("text");
        geoCode.setAttribute("font-family", "Noto");
        geoCode.setAttribute("font-size", "24");
        geoCode.setAttribute("fill", "#FF0000");
        geoCode.setAttribute("x", "14");
        geoCode.setAttribute("y", ys);
        geoCode.setTextContent(holeLayer.getCode());
        layerInfos.appendChild(geoCode);
        // 年代成因
        if (!TextUtils.isEmpty(holeLayer.getAge())) {
            Element geoAge = document.createElement("text");
            geoAge.setAttribute("font-family", "Noto");
            geoAge.setAttribute("font-size", "24");
            geoAge.setAttribute("fill", "#FF0000");
            geoAge.setAttribute("transform", "translate(100," + ys + ")");
            Element tspanAge1 = document.createElement("tspan");
            tspanAge1.setAttribute("x", "0");
            tspanAge1.setAttribute("y", "0");
            tspanAge1.setTextContent(holeLayer.getAge().substring(0, 1));
            geoAge.appendChild(tspanAge1);
            Element tspanAge2 = document.createElement("tspan");
            tspanAge2.setAttribute("x", "22");
            tspanAge2.setAttribute("y", "2");
            tspanAge2.setAttribute("font-size", "12");
            tspanAge2.setTextContent(holeLayer.getAge().substring(1));
            geoAge.appendChild(tspanAge2);
            Element tspanCause = document.createElement("tspan");
            tspanCause.setAttribute("x", "22");
            tspanCause.setAttribute("y", "-12");
            tspanCause.setAttribute("font-size", "12");
            tspanCause.setTextContent(holeLayer.getCause());
            geoAge.appendChild(tspanCause);
            layerInfos.appendChild(geoAge);
        }
        // Depth, thickness and rock values sit 5 pixels above the bottom boundary.
        y = l - startDepth - 5;
        ys = String.valueOf(y);
        // 层底深度
        Element depth = document.createElement("text");
        depth.setAttribute("font-family", "Noto");
        depth.setAttribute("font-size", "24");
        depth.setAttribute("fill", "#FF0000");
        depth.setAttribute("x", "170");
        depth.setAttribute("y", ys);
        depth.setTextContent(holeLayer.getLayerDepth() + "");
        layerInfos.appendChild(depth);
        // 层厚度
        Element thick = document.createElement("text");
        thick.setAttribute("font-family", "Noto");
        thick.setAttribute("font-size", "24");
        thick.setAttribute("fill", "#FF0000");
        thick.setAttribute("x", "250");
        thick.setAttribute("y", ys);
        thick.setTextContent(holeLayer.getLayerThick() + "");
        layerInfos.appendChild(thick);
        // 岩石质量指标
        if (!TextUtils.isEmpty(holeLayer.getRockRate())) {
            Element rockRate = document.createElement("text");
            rockRate.setAttribute("font-family", "Noto");
            rockRate.setAttribute("font-size", "24");
            rockRate.setAttribute("fill", "#FF0000");
            rockRate.setAttribute("x", "989");
            rockRate.setAttribute("y", ys);
            rockRate.setTextContent(holeLayer.getRockRate());
            layerInfos.appendChild(rockRate);
        }
        if (!TextUtils.isEmpty(holeLayer.getRockQuality())) {
            Element rockQuality = document.createElement("text");
            rockQuality.setAttribute("font-family", "Noto");
            rockQuality.setAttribute("font-size", "24");
            rockQuality.setAttribute("fill", "#FF0000");
            rockQuality.setAttribute("x", "1085");
            rockQuality.setAttribute("y", ys);
            rockQuality.setTextContent(holeLayer.getRockQuality());
            layerInfos.appendChild(rockQuality);
        }
        // 风化
        if (!TextUtils.isEmpty(holeLayer.getWeathering())) {
            Element weatheringElement;
            switch (holeLayer.getWeathering()) {
                case "微风化":
                    weatheringElement = (Element) document.getElementById("weathering1").cloneNode(true);
                    weatheringElement.removeAttribute("id");
                    weatheringElement.setAttribute("transform", String.format("translate(342,%f) scale(0.025)", l - startDepth - 25));
                    layerInfos.appendChild(weatheringElement);
                    break;
                case "中风化":
                case "中等风化":
                    weatheringElement = (Element) document.getElementById("weathering2").cloneNode(true);
                    weatheringElement.removeAttribute("id");
                    weatheringElement.setAttribute("transform", String.format("translate(342,%f) scale(0.025)", l - startDepth - 25));
                    layerInfos.appendChild(weatheringElement);
                    break;
                case "强风化":
                    weatheringElement = (Element) document.getElementById("weathering3").cloneNode(true);
                    weatheringElement.removeAttribute("id");
                    weatheringElement.setAttribute("transform", String.format("translate(342,%f) scale(0.025)", l - startDepth - 25));
                    layerInfos.appendChild(weatheringElement);
                    break;
                case "全风化":
                    weatheringElement = (Element) document.getElementById("weathering4").cloneNode(true);
                    weatheringElement.removeAttribute("id");
                    weatheringElement.setAttribute("transform", String.format("translate(342,%f) scale(0.025)", l - startDepth - 25));
                    layerInfos.appendChild(weatheringElement);
                    break;
            }
        }
    }

    /**
     * The same row drawing as appendDrillingLayerRow, for a detailed hole layer; l is the bottom
     * in drawn pixels and ly the description row bottom on the page.
     */
    private void appendHoleLayerRow(Document document, double scale, double startDepth, HoleLayerInfo holeLayer, double l/*当前位置的y坐标*/, double ly, boolean byPath) {
        // 画图层边框
        Element layerInfos = document.getElementById("layerInfos");
        Element path_n = document.createElement("path");
        if (byPath) {
            path_n.setAttribute("d", String.format("M %d %f H %d L %d %f H %d L %d %f H %d", 0, l - startDepth, 479, 499, ly, 955, 975, l - startDepth, 1165));
        } else {
            path_n.setAttribute("d", String.format("M %d %f H %d M %d %f H %d", 0, l - startDepth, 479, 975, l - startDepth, 1165));
        }
        path_n.setAttribute("stroke", "#FF0000");
        path_n.setAttribute("fill", "none");
        layerInfos.appendChild(path_n);
        // 地质符号
        double y = 0;
        double yGeo = holeLayer.getLayerDepthTop() * scale;
        if (yGeo > startDepth) {
            y = (l + yGeo) * 0.5 + 12 - startDepth;
        } else {
            y = (l + startDepth) * 0.5 + 10 - startDepth;
        }
        y = Math.floor(y);
        String ys = String.valueOf(y);
        Element geoCode = document.createElement("text");
        geoCode.setAttribute("font-family", "Noto");
        geoCode.setAttribute("font-size", "24");
        geoCode.setAttribute("fill", "#FF0000");
        geoCode.setAttribute("x", "14");
        geoCode.setAttribute("y", ys);
        geoCode.setTextContent(holeLayer.getCode());
        layerInfos.appendChild(geoCode);
        // 年代成因
        if (!TextUtils.isEmpty(holeLayer.getAge())) {
            Element geoAge = document.createElement("text");
            geoAge.setAttribute("font-family", "Noto");
            geoAge.setAttribute("font-size", "24");
            geoAge.setAttribute("fill", "#FF0000");
            geoAge.setAttribute("transform", "translate(100," + ys + ")");
            Element tspanAge1 = document.createElement("tspan");
            tspanAge1.setAttribute("x", "0");
            tspanAge1.setAttribute("y", "0");
            tspanAge1.setTextContent(holeLayer.getAge().substring(0, 1));
            geoAge.appendChild(tspanAge1);
            Element tspanAge2 = document.createElement("tspan");
            tspanAge2.setAttribute("x", "22");
            tspanAge2.setAttribute("y", "2");
            tspanAge2.setAttribute("font-size", "12");
            tspanAge2.setTextContent(holeLayer.getAge().substring(1));
            geoAge.appendChild(tspanAge2);
            Element tspanCause = document.createElement("tspan");
            tspanCause.setAttribute("x", "22");
            tspanCause.setAttribute("y", "-12");
            tspanCause.setAttribute("font-size", "12");
            tspanCause.setTextContent(holeLayer.getCause());
            geoAge.appendChild(tspanCause);
            layerInfos.appendChild(geoAge);
        }
        y = l - startDepth - 5;
        ys = String.valueOf(y);
        // 层底深度
        Element depth = document.createElement("text");
        depth.setAttribute("font-family", "Noto");
        depth.setAttribute("font-size", "24");
        depth.setAttribute("fill", "#FF0000");
        depth.setAttribute("x", "170");
        depth.setAttribute("y", ys);
        depth.setTextContent(holeLayer.getLayerDepth() + "");
        layerInfos.appendChild(depth);
        // 层厚度
        Element thick = document.createElement("text");
        thick.setAttribute("font-family", "Noto");
        thick.setAttribute("font-size", "24");
        thick.setAttribute("fill", "#FF0000");
        thick.setAttribute("x", "250");
        thick.setAttribute("y", ys);
        thick.setTextContent(holeLayer.getLayerThick() + "");
        layerInfos.appendChild(thick);
        // 岩石质量指标
        if (!TextUtils.isEmpty(holeLayer.getRockRate())) {
            Element rockRate = document.createElement("text");
            rockRate.setAttribute("font-family", "Noto");
            rockRate.setAttribute("font-size", "24");
            rockRate.setAttribute("fill", "#FF0000");
            rockRate.setAttribute("x", "989");
            rockRate.setAttribute("y", ys);
            rockRate.setTextContent(holeLayer.getRockRate());
            layerInfos.appendChild(rockRate);
        }
        if (!TextUtils.isEmpty(holeLayer.getRockQuality())) {
            Element rockQuality = document.createElement("text");
            rockQuality.setAttribute("font-family", "Noto");
            rockQuality.setAttribute("font-size", "24");
            rockQuality.setAttribute("fill", "#FF0000");
            rockQuality.setAttribute("x", "1085");
            rockQuality.setAttribute("y", ys);
            rockQuality.setTextContent(holeLayer.getRockQuality());
            layerInfos.appendChild(rockQuality);
        }
        // 风化
        if (!TextUtils.isEmpty(holeLayer.getWeathering())) {
            Element weatheringElement;
            switch (holeLayer.getWeathering()) {
                case "微风化":
                    weatheringElement = (Element) document.getElementById("weathering1").cloneNode(true);
                    weatheringElement.removeAttribute("id");
                    weatheringElement.setAttribute("transform", String.format("translate(342,%f) scale(0.025)", l - startDepth - 25));
                    layerInfos.appendChild(weatheringElement);
                    break;
                case "中风化":
                case "中等风化":
                    weatheringElement = (Element) document.getElementById("weathering2").cloneNode(true);
                    weatheringElement.removeAttribute("id");
                    weatheringElement.setAttribute("transform", String.format("translate(342,%f) scale(0.025)", l - startDepth - 25));
                    layerInfos.appendChild(weatheringElement);
                    break;
                case "强风化":
                    weatheringElement = (Element) document.getElementById("weathering3").cloneNode(true);
                    weatheringElement.removeAttribute("id");
                    weatheringElement.setAttribute("transform", String.format("translate(342,%f) scale(0.025)", l - startDepth - 25));
                    layerInfos.appendChild(weatheringElement);
                    break;
                case "全风化":
                    weatheringElement = (Element) document.getElementById("weathering4").cloneNode(true);
                    weatheringElement.removeAttribute("id");
                    weatheringElement.setAttribute("transform", String.format("translate(342,%f) scale(0.025)", l - startDepth - 25));
                    layerInfos.appendChild(weatheringElement);
                    break;
            }
        }
    }

    /**
     * Places a cloned sample marker for each sample of type Y, T, S or SY whose top lies on this
     * page. The marker's first text gets the sample number and its second the top-bottom depth
     * range. Other types and a null list add nothing.
     */
    private void appendSampleLayers(Document document, double scale, double startDepth, List<SampleLayer> samples) {
        if (samples != null) {
            Element sampleLayersElement = document.getElementById("sampleLayers");
            for (int i = 0; i < samples.size(); i++) {
                SampleLayer item = samples.get(i);
                if (!("Y".equals(item.getLabType()) || "T".equals(item.getLabType()) || "S".equals(item.getLabType()) || "SY".equals(item.getLabType())))
                    continue;
                double y = item.getLayerDepthTop() * scale - startDepth;
                // Tops above the page or more than 1500 pixels down are skipped, so each marker
                // appears only on the page holding its top.
                if (y < 0 || y > 1500) {
                    continue;
                }
                // Each type has its own template element: Y sampleRock, T sampleSoil, S
                // sampleSand, SY sampleWater. Each needs at least two text descendants.
                if ("Y".equals(item.getLabType())) {
                    Element firstElement = (Element) document.getElementById("sampleRock").cloneNode(true);
                    firstElement.removeAttribute("id");
                    firstElement.setAttribute("transform", String.format("translate(0,%f)", y));
                    firstElement.getElementsByTagName("text").item(0).setTextContent(item.getSampleNo());
                    firstElement.getElementsByTagName("text").item(1).setTextContent(item.getLayerDepthTop() + "-" + item.getLayerDepth());
                    sampleLayersElement.appendChild(firstElement);
                } else if ("T".equals(item.getLabType())) {
                    Element secondElement = (Element) document.getElementById("sampleSoil").cloneNode(true);
                    secondElement.removeAttribute("id");
                    secondElement.setAttribute("transform", String.format("translate(0,%f)", y));
                    secondElement.getElementsByTagName("text").item(0).setTextContent(item.getSampleNo());
                    secondElement.getElementsByTagName("text").item(1).setTextContent(item.getLayerDepthTop() + "-" + item.getLayerDepth());
                    sampleLayersElement.appendChild(secondElement);
                } else if ("S".equals(item.getLabType())) {
                    Element thirdElement = (Element) document.getElementById("sampleSand").cloneNode(true);
                    thirdElement.removeAttribute("id");
                    thirdElement.setAttribute("transform", String.format("translate(0,%f)", y));
                    thirdElement.getElementsByTagName("text").item(0).setTextContent(item.getSampleNo());
                    thirdElement.getElementsByTagName("text").item(1).setTextContent(item.getLayerDepthTop() + "-" + item.getLayerDepth());
                    sampleLayersElement.appendChild(thirdElement);
                } else if ("SY".equals(item.getLabType())) {
                    Element fourthElement = (Element) document.getElementById("sampleWater").cloneNode(true);
                    fourthElement.removeAttribute("id");
                    fourthElement.setAttribute("transform", String.format("translate(0,%f)", y));
                    fourthElement.getElementsByTagName("text").item(0).setTextContent(item.getSampleNo());
                    fourthElement.getElementsByTagName("text").item(1).setTextContent(item.getLayerDepthTop() + "-" + item.getLayerDepth());
                    sampleLayersElement.appendChild(fourthElement);
                }
            }
        }
    }

    /**
     * Places a cloned sampleSpt marker at each point's start depth on this page, labelled with =
     * and the actual hit count and with its depth range. Points off the page are skipped and a
     * null list adds nothing.
     */
    private void appendSamplePoints(Document document, double scale, double startDepth, List<SampleSpt> samples) {
        if (samples != null) {
            Element sampleSptsElement = document.getElementById("sampleSpts");
            for (int i = 0; i < samples.size(); i++) {
                SampleSpt item = samples.get(i);
                double y = item.getStartDepth() * scale - startDepth;
                if (y < 0 || y > 1500) {
                    continue;
                }
                Element firstElement = (Element) document.getElementById("sampleSpt").cloneNode(true);
                firstElement.removeAttribute("id");
                firstElement.setAttribute("transform", String.format("translate(0,%f)", y));
                firstElement.getElementsByTagName("text").item(0).setTextContent("=" + item.getActHitNum());
                firstElement.getElementsByTagName("text").item(1).setTextContent(item.getStartDepth() + "-" + item.getEndDepth());
                sampleSptsElement.appendChild(firstElement);
            }
        }
    }

    /**
     * Adds symbols for the first-seen and stable water depths when each is present and lies below
     * the page top; only y > 0 is tested, so a depth exactly at the page top is not drawn.
     */
    private void appendWaterLevels(Document document, double scale, double startDepth, HoleDetailInfo holeDetail) {
        if (holeDetail.getWaterDepthFirstly() != null) {
            Element watersElement = document.getElementById("waters");
            double y = holeDetail.getWaterDepthFirstly() * scale - startDepth;
            if (y > 0) {
                Element firstElement = (Element) document.getElementById("waterFirstly").cloneNode(true);
                firstElement.removeAttribute("id");
                // The first-seen symbol sits 30 pixels left of the stable one; both are scaled by
                // 0.03.
                firstElement.setAttribute("transform", String.format("translate(-30,%f) scale(0.03 0.03)", y));
                watersElement.appendChild(firstElement);
            }
        }
        if (holeDetail.getWaterDepthStable() != null) {
            Element watersElement = document.getElementById("waters");
            double y = holeDetail.getWaterDepthStable() * scale - startDepth;
            if (y > 0) {
                Element stableElement = (Element) document.getElementById("waterStable").cloneNode(true);
                stableElement.removeAttribute("id");
                stableElement.setAttribute("transform", String.format("translate(0,%f) scale(0.03 0.03)", y));
                watersElement.appendChild(stableElement);
            }
        }
    }

    /**
     * Labels a layer that runs past this page's bottom: code, age and cause are centered between
     * the layer top and startDepth + 1500, but only if that gap is at least minThickness pixels.
     * Example: startDepth 1500 and top at 2900 px give a gap of 100 and y = (3000 + 2900)/2 + 10 −
     * 1500 = 1460.
     */
    private void appendDrillingLabel(Document document, double scale, double startDepth, int minThickness, DrillingData holeLayer) {
        Element layerInfos = document.getElementById("layerInfos");
        // 如果层厚太小，不绘制文字
        if (((startDepth + 1500) - (holeLayer.getLayerDepthTop() * scale)) >= minThickness) {
            double y = ((startDepth + 1500) + (holeLayer.getLayerDepthTop() * scale)) * 0.5 + 10 - startDepth;
            String ys = String.valueOf(y);
            // 地质符号
            Element geoCode = document.createElement("text");
            geoCode.setAttribute("font-family", "Noto");
            geoCode.setAttribute("font-size", "24");
            geoCode.setAttribute("fill", "#FF0000");
            geoCode.setAttribute("x", "14");
            geoCode.setAttribute("y", ys);
            geoCode.setTextContent(holeLayer.getCode());
            layerInfos.appendChild(geoCode);
            // 年代成因
            if (!TextUtils.isEmpty(holeLayer.getAge())) {
                Element geoAge = document.createElement("text");
                geoAge.setAttribute("font-family", "Noto");
                geoAge.setAttribute("font-size", "24");
                geoAge.setAttribute("fill", "#FF0000");
                geoAge.setAttribute("transform", "translate(100," + ys + ")");
                Element tspanAge1 = document.createElement("tspan");
                tspanAge1.setAttribute("x", "0");
                tspanAge1.setAttribute("y", "0");
                tspanAge1.setTextContent(holeLayer.getAge().substring(0, 1));
                geoAge.appendChild(tspanAge1);
                Element tspanAge2 = document.createElement("tspan");
                tspanAge2.setAttribute("x", "22");
                tspanAge2.setAttribute("y", "2");
                tspanAge2.setAttribute("font-size", "12");
                tspanAge2.setTextContent(holeLayer.getAge().substring(1));
                geoAge.appendChild(tspanAge2);
                Element tspanCause = document.createElement("tspan");
                tspanCause.setAttribute("x", "22");
                tspanCause.setAttribute("y", "-12");
                tspanCause.setAttribute("font-size", "12");
                tspanCause.setTextContent(holeLayer.getCause());
                geoAge.appendChild(tspanCause);
                layerInfos.appendChild(geoAge);
            }
        }
    }

    /**
     * The same page-bottom label as appendDrillingLabel, for a detailed hole layer.
     */
    private void appendHoleLabel(Document document, double scale, double startDepth, int minThickness, HoleLayerInfo holeLayer) {
        Element layerInfos = document.getElementById("layerInfos");
        // 如果层厚太小，不绘制文字
        if (((startDepth + 1500) - (holeLayer.getLayerDepthTop() * scale)) >= minThickness) {
            double y = ((startDepth + 1500) + (holeLayer.getLayerDepthTop() * scale)) * 0.5 + 10 - startDepth;
            String ys = String.valueOf(y);
            // 地质符号
            Element geoCode = document.createElement("text");
            geoCode.setAttribute("font-family", "Noto");
            geoCode.setAttribute("font-size", "24");
            geoCode.setAttribute("fill", "#FF0000");
            geoCode.setAttribute("x", "14");
            geoCode.setAttribute("y", ys);
            geoCode.setTextContent(holeLayer.getCode());
            layerInfos.appendChild(geoCode);
            // 年代成因
            if (!TextUtils.isEmpty(holeLayer.getAge())) {
                Element geoAge = document.createElement("text");
                geoAge.setAttribute("font-family", "Noto");
                geoAge.setAttribute("font-size", "24");
                geoAge.setAttribute("fill", "#FF0000");
                geoAge.setAttribute("transform", "translate(100," + ys + ")");
                Element tspanAge1 = document.createElement("tspan");
                tspanAge1.setAttribute("x", "0");
                tspanAge1.setAttribute("y", "0");
                tspanAge1.setTextContent(holeLayer.getAge().substring(0, 1));
                geoAge.appendChild(tspanAge1);
                Element tspanAge2 = document.createElement("tspan");
                tspanAge2.setAttribute("x", "22");
                tspanAge2.setAttribute("y", "2");
                tspanAge2.setAttribute("font-size", "12");
                tspanAge2.setTextContent(holeLayer.getAge().substring(1));
                geoAge.appendChild(tspanAge2);
                Element tspanCause = document.createElement("tspan");
                tspanCause.setAttribute("x", "22");
                tspanCause.setAttribute("y", "-12");
                tspanCause.setAttribute("font-size", "12");
                tspanCause.setTextContent(holeLayer.getCause());
                geoAge.appendChild(tspanCause);
                layerInfos.appendChild(geoAge);
            }
        }
    }

    /**
     * Draws a whole layer row in one call with integer coordinates: boundary, code, age, depth,
     * thickness, rock indicators, description and weathering. ly is the boundary in drawn pixels
     * and m is subtracted from the description positions. The description is written only when
     * holeLayerBreak2 is false, as currDescLines slices of charsPerLine characters.
     */
    private void appendLayerRow(int charsPerLine, double n, int defaultLineHeight, boolean holeLayerBreak2, int startDepth, Document document, Element layerInfos, int l, int ld, HoleLayerInfo holeLayer, String desc, int currDescLines, int ly, int m) {
        Element path_n = document.createElement("path");
        // The middle of the boundary drops to the bottom of the description block, l + 20 +
        // currDescLines*defaultLineHeight − m; l 100, three lines of 25 and m 0 give 195.
        path_n.setAttribute("d", String.format("M %d %d H %d L %d %d H %d L %d %d H %d", 0, ly - startDepth, 479, 499, l + 10 + currDescLines * defaultLineHeight + 10 - m, 955, 975, ly - startDepth, 1165));
        path_n.setAttribute("stroke", "#FF0000");
        path_n.setAttribute("fill", "none");
        layerInfos.appendChild(path_n);
        // 地质符号
        double y;
        // yGeo is the layer top times n, and the code is centered as in appendHoleLayerRow.
        double yGeo = holeLayer.getLayerDepthTop() * n;
        if (yGeo > startDepth) {
            y = (ly + yGeo) * 0.5 + 12 - startDepth;
        } else {
            y = (ly + startDepth) * 0.5f + 10f - startDepth;
        }
        String ys = String.valueOf(Math.floor(y));
        Element geoCode = document.createElement("text");
        geoCode.setAttribute("font-family", "Noto");
        geoCode.setAttribute("font-size", "24");
        geoCode.setAttribute("fill", "#FF0000");
        geoCode.setAttribute("x", "14");
        geoCode.setAttribute("y", ys);
        geoCode.setTextContent(holeLayer.getCode());
        layerInfos.appendChild(geoCode);
        // 年代成因
        if (!TextUtils.isEmpty(holeLayer.getAge())) {
            Element geoAge = document.createElement("text");
            geoAge.setAttribute("font-family", "Noto");
            geoAge.setAttribute("font-size", "24");
            geoAge.setAttribute("fill", "#FF0000");
            geoAge.setAttribute("transform", "translate(100," + ys + ")");
            Element tspanAge1 = document.createElement("tspan");
            tspanAge1.setAttribute("x", "0");
            tspanAge1.setAttribute("y", "0");
            tspanAge1.setTextContent(holeLayer.getAge().substring(0, 1));
            geoAge.appendChild(tspanAge1);
            Element tspanAge2 = document.createElement("tspan");
            tspanAge2.setAttribute("x", "22");
            tspanAge2.setAttribute("y", "2");
            tspanAge2.setAttribute("font-size", "12");
            tspanAge2.setTextContent(holeLayer.getAge().substring(1));
            geoAge.appendChild(tspanAge2);
            Element tspanCause = document.createElement("tspan");
            tspanCause.setAttribute("x", "22");
            tspanCause.setAttribute("y", "-12");
            tspanCause.setAttribute("font-size", "12");
            tspanCause.setTextContent(holeLayer.getCause());
            geoAge.appendChild(tspanCause);
            layerInfos.appendChild(geoAge);
        }
        ys = String.valueOf(ly - startDepth - 5);
        // 层底深度
        Element depth = document.createElement("text");
        depth.setAttribute("font-family", "Noto");
        depth.setAttribute("font-size", "24");
        depth.setAttribute("fill", "#FF0000");
        depth.setAttribute("x", "170");
        depth.setAttribute("y", ys);
        depth.setTextContent(holeLayer.getLayerDepth() + "");
        layerInfos.appendChild(depth);
        // 层厚度
        Element thick = document.createElement("text");
        thick.setAttribute("font-family", "Noto");
        thick.setAttribute("font-size", "24");
        thick.setAttribute("fill", "#FF0000");
        thick.setAttribute("x", "250");
        thick.setAttribute("y", ys);
        thick.setTextContent(holeLayer.getLayerThick() + "");
        layerInfos.appendChild(thick);
        // 岩石质量指标
        if (!TextUtils.isEmpty(holeLayer.getRockRate())) {
            Element rockRate = document.createElement("text");
            rockRate.setAttribute("font-family", "Noto");
            rockRate.setAttribute("font-size", "24");
            rockRate.setAttribute("fill", "#FF0000");
            rockRate.setAttribute("x", "989");
            rockRate.setAttribute("y", ys);
            rockRate.setTextContent(holeLayer.getRockRate());
            layerInfos.appendChild(rockRate);
        }
        if (!TextUtils.isEmpty(holeLayer.getRockQuality())) {
            Element rockQuality = document.createElement("text");
            rockQuality.setAttribute("font-family", "Noto");
            rockQuality.setAttribute("font-size", "24");
            rockQuality.setAttribute("fill", "#FF0000");
            rockQuality.setAttribute("x", "1085");
            rockQuality.setAttribute("y", ys);
            rockQuality.setTextContent(holeLayer.getRockQuality());
            layerInfos.appendChild(rockQuality);
        }
        // 土质描述
        if (!holeLayerBreak2) {
            Element descElement = document.createElement("text");
            descElement.setAttribute("font-family", "Noto");
            descElement.setAttribute("font-size", "24");
            descElement.setAttribute("fill", "#FF0000");
            descElement.setAttribute("transform", "translate(504," + (ld + 5 - m) + ")");
            for (int i = 0; i < currDescLines; i++) {
                String t_tmp = desc.substring(i * charsPerLine, (i + 1) * charsPerLine > desc.length() ? desc.length() : (i + 1) * charsPerLine);
                Element tspanElement = document.createElement("tspan");
                tspanElement.setAttribute("x", "0");
                tspanElement.setAttribute("y", "" + (i + 1) * 24);
                tspanElement.setTextContent(t_tmp);
                descElement.appendChild(tspanElement);
            }
            layerInfos.appendChild(descElement);
        }
        // 风化
        if (!TextUtils.isEmpty(holeLayer.getWeathering())) {
            Element weatheringElement;
            switch (holeLayer.getWeathering()) {
                case "微风化":
                    weatheringElement = (Element) document.getElementById("weathering1").cloneNode(true);
                    weatheringElement.removeAttribute("id");
                    weatheringElement.setAttribute("transform", String.format("translate(342,%f) scale(0.025)", ly - startDepth - 25));
                    layerInfos.appendChild(weatheringElement);
                    break;
                case "中风化":
                case "中等风化":
                    weatheringElement = (Element) document.getElementById("weathering2").cloneNode(true);
                    weatheringElement.removeAttribute("id");
                    weatheringElement.setAttribute("transform", String.format("translate(342,%f) scale(0.025)", ly - startDepth - 25));
                    layerInfos.appendChild(weatheringElement);
                    break;
                case "强风化":
                    weatheringElement = (Element) document.getElementById("weathering3").cloneNode(true);
                    weatheringElement.removeAttribute("id");
                    weatheringElement.setAttribute("transform", String.format("translate(342,%f) scale(0.025)", ly - startDepth - 25));
                    layerInfos.appendChild(weatheringElement);
                    break;
                case "全风化":
                    weatheringElement = (Element) document.getElementById("weathering4").cloneNode(true);
                    weatheringElement.removeAttribute("id");
                    weatheringElement.setAttribute("transform", String.format("translate(342,%f) scale(0.025)", ly - startDepth - 25));
                    layerInfos.appendChild(weatheringElement);
                    break;
            }
        }
    }

    /**
     * Returns the bmp asset path for a drilling layer, or null. An explicit image name wins;
     * otherwise the leading name of the description is looked up in soilImageMap. Both the name
     * and the whole path are lowercased, so Clay gives lz/clay.bmp.
     */
    private String resolveDrillingImagePath(Map<String, String> soilImageMap, DrillingData holeLayer) {
        if (TextUtils.isEmpty(holeLayer.getImageName())) {
            try {
                // Matches everything on the first line up to its last ASCII or full-width colon,
                // so "Clay (stiff): grey" yields "Clay (stiff)", and that whole text is the map
                // key.
                Pattern pattern = Pattern.compile("^[\\w\\W].*(?=([(（].*[)）])?[:：])");
                Matcher matcher = pattern.matcher(holeLayer.getDesc());
                if (matcher.find()) {
                    String group = matcher.group();
                    String imageName = soilImageMap.get(group);
                    return !TextUtils.isEmpty(imageName) ? String.format("lz/%s.bmp", imageName.toLowerCase()).toLowerCase() : null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return String.format("lz/%s.bmp", holeLayer.getImageName().toLowerCase()).toLowerCase();
        }
        return null;
    }

    /**
     * Returns the bmp asset path for a hole layer: the explicit image name if set, else the soil
     * name's mapped image, else null. An empty map hit also yields null.
     */
    private String resolveLayerImagePath(Map<String, String> soilImageMap, HoleLayerInfo holeLayer) {
        if (TextUtils.isEmpty(holeLayer.getImageName())) {
            try {
                if (!TextUtils.isEmpty(holeLayer.getSoilName())) {
                    String imageName = soilImageMap.get(holeLayer.getSoilName());
                    return !TextUtils.isEmpty(imageName) ? String.format("lz/%s.bmp", imageName.toLowerCase()).toLowerCase() : null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return String.format("lz/%s.bmp", holeLayer.getImageName().toLowerCase()).toLowerCase();
        }
        return null;
    }

    /**
     * Finds the index of the last character that fits in maxLength width units, counting ASCII as
     * 0.5 and anything else as 1. Returns −1 for empty text, 0 when maxLength is 0, and the last
     * index when everything fits. With maxLength 1, AB中 returns 1 because 0.5 + 0.5 hits 1
     * exactly, while A中 returns 0 because 1.5 exceeds 1.
     */
    private int textBreakIndex(String text, int maxLength) {
        if (!TextUtils.isEmpty(text)) {
            if (maxLength == 0) {
                return 0;
            }
            double length = 0;
            for (int i = 0; i < text.length(); i++) {
                String subStr = text.substring(i, i + 1);
                length += subStr.matches("[\\x00-\\x7F]") ? 0.5 : 1;
                if (length == maxLength) {
                    return i;
                }
                if (length > maxLength) {
                    return i - 1;
                }
            }
            return text.length() - 1;
        }
        return -1;
    }

    /**
     * Width in the same units, rounded up: AB中 is 0.5 + 0.5 + 1 = 2, and ABC is 1.5, which becomes
     * 2. Null or empty text is 0.
     */
    private int textWidth(String text) {
        if (!TextUtils.isEmpty(text)) {
            double length = 0;
            for (int i = 0; i < text.length(); i++) {
                String subStr = text.substring(i, i + 1);
                length += subStr.matches("[\\x00-\\x7F]") ? 0.5 : 1;
            }
            return (int) Math.ceil(length);
        }
        return 0;
    }

    /**
     * Writes a number into the element with the given id, or an empty string for null.
     * String.valueOf on a Double prints twelve as 12.0. A null document, empty id or missing
     * element is ignored.
     */
    private void setNumberText(Document svg, String id, Double number) {
        if (svg != null && !TextUtils.isEmpty(id)) {
            Element element = svg.getElementById(id);
            if (element != null) {
                element.setTextContent(number == null ? "" : String.valueOf(number));
            }
        }
    }

    /**
     * Writes text into the element with the given id, with null or empty text becoming an empty
     * string. A missing element is ignored, so templates without a field still render.
     */
    private void setText(Document svg, String id, String text) {
        if (svg != null && !TextUtils.isEmpty(id)) {
            Element element = svg.getElementById(id);
            if (element != null) {
                element.setTextContent(TextUtils.isEmpty(text) ? "" : text);
            }
        }
    }

    /**
     * Saves the bitmap to the album as a full-quality JPEG and emits its Uri. A null result
     * becomes an error Flowable carrying ApiException code 1000. Below Android Q the album folder
     * gains an extra Images level.
     */
    private io.reactivex.Flowable<Uri> saveBitmap(Bitmap bmp) throws Exception {
        Uri uri = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            uri = ImageUtils.saveBitmapToAlbum(getContext(), bmp, Bitmap.CompressFormat.JPEG, 100, true, "钻孔", "地质随身行/Images");
        } else {
            uri = ImageUtils.saveBitmapToAlbum(getContext(), bmp, Bitmap.CompressFormat.JPEG, 100, true, "钻孔", "地质随身行");
        }
        if (uri != null) {
            return io.reactivex.Flowable.just(uri);
        } else {
            return io.reactivex.Flowable.error(new ApiException("1000", "保存失败"));
        }
    }

    /**
     * Builds the paged column log for a detailed hole and returns the SVG pages in order with the
     * HTML bundle last. It first sizes description rows, then picks a scale unless _n_index
     * already names one, then fills one template copy per 1500-pixel page and writes the files.
     * holeLayers must hold at least one layer, and _n_index must be −1 or 0–7.
     */
    private List<File> buildHoleReport(List<HoleLayerInfo> holeLayers,
                                       int defaultLineHeight,
                                       int _n_index/*刻度*/,
                                       int defaultMinThickness,
                                       ProjectInfo proj,
                                       HoleDetailInfo detail,
                                       List<SampleLayer> samples,
                                       List<SampleSpt> spts,
                                       String template) throws Exception {
        // Splits the layers into groups whose stacked description rows fit 1500 pixels. Later code
        // only asks whether everything fits one group, and lineLength ends as the stacked height
        // of the last group.
        List<Integer> segmentEnds = new ArrayList<>();
        List<Integer> lengths = new ArrayList<>();
        int layerIndex = 0;
        int lineLength = 0;
        int segmentEnd;
        // Each group restarts at the last layer that fitted the previous one. With a single layer
        // the loop does not run and segmentEnds stays empty.
        for (; layerIndex < holeLayers.size() - 1; layerIndex = segmentEnd) {
            segmentEnd = layerIndex;
            lineLength = 0;            // 行长度
            for (; layerIndex < holeLayers.size(); layerIndex++) {
                // Row height is description lines times line height plus 10 above and 10 below.
                // The division is integer, so 40 characters at 19 per line and 25 pixels give 2*25
                // + 20 = 70.
                int l = (int) Math.ceil(holeLayers.get(layerIndex).getDesc().length() / charsPerLine) * defaultLineHeight + 10 + 10 + lineLength;
                if (l > 1500) {
                    break;
                }
                lineLength = l;
                segmentEnd = layerIndex;
            }
            segmentEnds.add(segmentEnd);   // 行结束点
            lengths.add(lineLength);
        }
        // Parallel tables: s holds pixels per metre for each label, and each pair multiplies to
        // about 7500. So 1:100 is 75 pixels per metre and 1:400 is 18.75.
        String[] scales = new String[]{"1:50", "1:100", "1:150", "1:200", "1:250", "1:300", "1:350", "1:400"};
        double[] s = new double[]{150.0, 75.0, 50.0, 37.5, 30.0, 25.0, 21.428, 18.75};
        double n = 1;
        double p = 0;
        // With −1 the scale is automatic: it walks from the coarsest index 7 toward 1:50 and stops
        // at the first scale where every non-zero layer is at least defaultMinThickness pixels.
        // With a minimum of 25, a 0.5 m layer fails at 1:200 (18.75) and passes at 1:150 (25). A
        // 0.3 m layer passes only at 1:50 (45).
        if (_n_index == -1) {
            _n_index = s.length - 1;
            while (_n_index >= 0) {
                double v = Double.MAX_VALUE;
                boolean thicker = false;
                for (int i = 0; i < holeLayers.size(); i++) {
                    HoleLayerInfo info = holeLayers.get(i);
                    double y1 = info.getLayerThick() * s[_n_index];
                    if (y1 == 0) {
                        continue;
                    }
                    // v keeps the smallest thickness at or above the minimum. The scan stops at
                    // the first thin layer, so v mainly detects the case where no layer was
                    // counted.
                    if (y1 < v && y1 >= defaultMinThickness) {
                        v = y1;
                    }
                    // 判断是否存在间距较薄的层
                    if (!thicker && y1 < defaultMinThickness) {
                        thicker = true;
                    }
                    if (thicker) {
                        break;
                    }
                }
                // Moves to a larger drawing when no layer counted, for example when all
                // thicknesses are zero, or when any layer was thin.
                if (v == Double.MAX_VALUE || v < defaultMinThickness || thicker) {
                    _n_index = _n_index - 1;
                } else {
                    break;
                }
            }
            // If even 1:50 leaves a thin layer, the search falls back to 1:400.
            if (_n_index == -1) {
                _n_index = s.length - 1;
            }
            n = s[_n_index];

            // 所有层的描述可排在一段内时，重新选择比例尺
            if (segmentEnds.size() == 1) {
                HoleLayerInfo lastLayer = holeLayers.get(holeLayers.size() - 1);
                double y_max = lastLayer.getLayerDepth();
                double length = lineLength;
                // index is the scale whose total drawn depth comes closest to the stacked
                // description height, kept only if closer than the automatic scale. For 10 m and a
                // stacked height of 700, 1:100 gives 750 (off by 50) and beats 1:150's 500 (off by
                // 200).
                double distance = Math.abs(y_max * n - length);
                int index = -1;
                for (int i = 0; i < s.length; i++) {
                    double v = y_max * s[i];
                    if (Math.abs(v - length) < distance) {
                        distance = Math.abs(v - length);
                        index = i;
                    }
                }

                // _n_index_new is the scale that minimises the summed gap between each layer's
                // description row height and its drawn thickness.
                distance = Double.MAX_VALUE;
                int _n_index_new = -1;
                for (int i = 0; i < s.length; i++) {
                    double v = 0;
                    for (int j = 0; j < holeLayers.size(); j++) {
                        HoleLayerInfo layer = holeLayers.get(j);
                        double descLength = (int) Math.ceil(layer.getDesc().length() / charsPerLine) * defaultLineHeight + 10 + 10;
                        v += Math.abs(descLength - layer.getLayerThick() * s[i]);
                    }
                    if (v < distance) {
                        _n_index_new = i;
                        distance = v;
                    }
                }

                // 文字不重叠
                int noOverlapIndex = -1;
                double temp = Double.MAX_VALUE;
                for (int i = 0; i < s.length; i++) {
                    boolean filtered = true;
                    for (int j = 0; j < holeLayers.size(); j++) {
                        HoleLayerInfo layer = holeLayers.get(j);
                        int descLines = (int) Math.ceil(layer.getDesc().length() / charsPerLine) * defaultLineHeight + 10 + 10;
                        filtered = filtered && layer.getLayerThick() * s[i] > descLines;
                    }
                    if (filtered) {
                        double layerScale = y_max * s[i];
                        if (temp > layerScale && layerScale < 1500) {
                            noOverlapIndex = i;
                            temp = layerScale;
                        }
                    }
                }

                // compare is the minimum of the automatic index and each candidate that was found.
                int compare = index != -1 ? Math.min(_n_index, index) : _n_index;
                if (_n_index_new != -1) {
                    compare = Math.min(compare, _n_index_new);
                }
                if (noOverlapIndex != -1) {
                    compare = Math.min(compare, noOverlapIndex);
                }

                // 按孔深选择比例尺
                if (compare == _n_index) {
                    double layerScale = lastLayer.getLayerDepth();
                    if (layerScale <= 10) {
                        compare = Math.min(compare, 0);
                    } else if (layerScale <= 20) {
                        compare = Math.min(compare, 1);
                    } else if (layerScale <= 30) {
                        compare = Math.min(compare, 2);
                    } else if (layerScale <= 40) {
                        compare = Math.min(compare, 3);
                    } else if (layerScale <= 50) {
                        compare = Math.min(compare, 4);
                    } else if (layerScale <= 60) {
                        compare = Math.min(compare, 5);
                    } else if (layerScale <= 70) {
                        compare = Math.min(compare, 6);
                    } else if (layerScale <= 80) {
                        compare = Math.min(compare, 7);
                    }
                }

                // The new scale is accepted only if no non-zero layer is drawn thinner than
                // defaultMinThickness there; otherwise the automatic scale stays.
                boolean thicker = false;
                for (int i = 0; i < holeLayers.size(); i++) {
                    HoleLayerInfo info = holeLayers.get(i);
                    double y1 = info.getLayerThick() * s[compare];
                    if (y1 == 0) {
                        continue;
                    }
                    // 判断是否存在间距较薄的层
                    if (!thicker && y1 < defaultMinThickness) {
                        thicker = true;
                    }
                    if (thicker) {
                        break;
                    }
                }
                if (!thicker) {
                    n = s[compare];
                    _n_index = compare;
                }

                // Page count is the drawn depth divided by 1500, rounded up, so 30 m at 1:100 is
                // 2250 pixels and two pages. It can still grow while pages are filled.
                p = Math.ceil(lastLayer.getLayerDepth() * n * 1.0 / 1500);
            } else {
                p = Math.ceil(holeLayers.get(holeLayers.size() - 1).getLayerDepth() * n * 1.0 / 1500);
            }
        } else {
            n = s[_n_index];
            p = Math.ceil(holeLayers.get(holeLayers.size() - 1).getLayerDepth() * n * 1.0 / 1500);
        }
        // t is the running page count; the page loop raises it when the last layer's description
        // no longer fits.
        int t = (int) p;
        List<File> paths = new ArrayList<>();
        // One timestamp names every file of this run, so the SVG pages and the HTML share it.
        String dt = DateUtils.formatMillis("yyyyMMddHHmmss", System.currentTimeMillis());
        DocumentBuilderFactory domBuilderFactory = DocumentBuilderFactory.newInstance();
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        // Output folder under the cache path, created on first use.
        String dir = FileUtils2.getCacheDirPath(getContext()) + "地质随身行";
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }
        // Page documents are kept until the page total is final, because t can still increase
        // while later pages are filled.
        List<Document> docs = new ArrayList<>();
        // 已绘制描述的最后一层
        int holeLayerBreak2 = 0;
        // 已绘制边框的最后一层
        int holeLayerBreak = 0;
        // holeLayerBreak is the last layer whose boundary is drawn and holeLayerBreak2 the last
        // whose description is written. They differ when a boundary fits a page but its
        // description did not, and that description then moves to the next page. startDepth =
        // index*1500 is the page top in drawn pixels.
        for (int index = 0; ; ) {
            DocumentBuilder domBuilder = domBuilderFactory.newDocumentBuilder();
            // 读取模板文件
            Document document = domBuilder.parse(new InputSource(new ByteArrayInputStream(AssetUtils.readAssetText(getContext(), template).getBytes("utf-8"))));
            docs.add(document);
            // Info
            Element layerInfos = document.getElementById("layerInfos");
            // Template placeholder children are removed from each container so only generated
            // content remains.
            while (layerInfos.getChildNodes().getLength() > 0) {
                layerInfos.removeChild(layerInfos.getLastChild());
            }
            // samples
            Element sampleLayersElement = document.getElementById("sampleLayers");
            while (sampleLayersElement.getChildNodes().getLength() > 0) {
                sampleLayersElement.removeChild(sampleLayersElement.getLastChild());
            }
            // spts
            Element sampleSptsElement = document.getElementById("sampleSpts");
            while (sampleSptsElement.getChildNodes().getLength() > 0) {
                sampleSptsElement.removeChild(sampleSptsElement.getLastChild());
            }
            // waters
            Element watersElement = document.getElementById("waters");
            while (watersElement.getChildNodes().getLength() > 0) {
                watersElement.removeChild(watersElement.getLastChild());
            }
            // images
            Element imagesElement = document.getElementById("images");
            while (imagesElement.getChildNodes().getLength() > 0) {
                imagesElement.removeChild(imagesElement.getLastChild());
            }

            // 工程名称
            setText(document, "projectName", proj.getProjectName());
            // A naming up to 40 width units goes in the single field. A longer one is split across
            // two fields after the last character that fits 40 units.
            if (TextUtils.isEmpty(proj.getProjectNaming())) {
                setText(document, "projectNaming", "");
                setText(document, "projectNaming1", "");
                setText(document, "projectNaming2", "");
            } else if (textWidth(proj.getProjectNaming()) <= 40) {
                setText(document, "projectNaming", proj.getProjectNaming());
                setText(document, "projectNaming1", "");
                setText(document, "projectNaming2", "");
            } else {
                setText(document, "projectNaming", "");
                // textBreakIndex returns the last index that fits, so adding 1 gives the split
                // point; 80 CJK characters split into 40 and 40.
                int iw1 = textBreakIndex(proj.getProjectNaming(), 40) + 1;
                setText(document, "projectNaming1", proj.getProjectNaming().substring(0, iw1));
                setText(document, "projectNaming2", proj.getProjectNaming().substring(iw1));
            }
            // 孔号
            setText(document, "holeNo", detail.getHoleNo());
            // 孔位标高
            setNumberText(document, "holeLevel", detail.getHoleLevel());
            // 钻孔孔深
            setNumberText(document, "holeDepth", detail.getHoleDepth());
            // 孔位坐标
            setNumberText(document, "holeX", detail.getHoleX());
            setNumberText(document, "holeY", detail.getHoleY());

            // 编写
            setText(document, "drafter", "");
            // 校核
            setText(document, "proofreader", "");
            // 审核
            setText(document, "reviewer", "");
            // 审批
            setText(document, "reviewDate", "");

            if (TextUtils.isEmpty(detail.getOpenDate())) {
                setText(document, "openDate", "");
            } else {
                // Dates are parsed and reformatted as year.month.day, and empty dates stay blank.
                setText(document, "openDate", DateUtils.formatDate("yyyy.MM.dd", DateUtils.parseDate(detail.getOpenDate())));
            }
            if (TextUtils.isEmpty(detail.getEndDate())) {
                setText(document, "endDate", "");
            } else {
                setText(document, "endDate", DateUtils.formatDate("yyyy.MM.dd", DateUtils.parseDate(detail.getEndDate())));
            }

            setNumberText(document, "waterDepthFirstly", detail.getWaterDepthFirstly());
            setNumberText(document, "waterDepthStable", detail.getWaterDepthStable());

            // Page top in drawn pixels: the second page starts at 1500.
            double startDepth = index * 1500;
            // 刻度
            setText(document, "scale", scales[_n_index]);
            setText(document, "page", String.format("第 %d 页 共 %d 页", index + 1, t));

            double y = 0;
            double ly = 0;
            // 上一页已画边框但未写描述的层，在本页顶部补写描述
            for (int i = holeLayerBreak2 + 1; i <= holeLayerBreak; i++) {
                HoleLayerInfo holeLayer = holeLayers.get(i);
                String desc = holeLayer.getDesc();
                // Here lines are rounded up, so 40 characters make 3 lines and a row of 20 + 75 =
                // 95 pixels.
                int currDescLines = TextUtils.isEmpty(desc) ? 0 : (int) Math.ceil(desc.length() * 1.0f / charsPerLine);
                double yGeo = holeLayer.getLayerDepth();
                // 层位置
                ly = ly + 10 + currDescLines * defaultLineHeight + 10;
                // 画图层边框
                Element path_n = document.createElement("path");
                path_n.setAttribute("d", String.format("M %d %d  L %d %f H %d L %d %d ", 479, 0, 499, ly, 955, 975, 0));
                path_n.setAttribute("stroke", "#FF0000");
                path_n.setAttribute("fill", "none");
                layerInfos.appendChild(path_n);
                // 土质描述
                appendWrappedText(document, layerInfos, y, desc, currDescLines);
                y = ly;
                // Marks this description as written, so the main loop treats the layer as
                // finished.
                holeLayerBreak2 = i;
            }

            // Resumes at the last layer with a drawn boundary; layers ending above this page are
            // skipped by the first check below.
            int i = holeLayerBreak;
            boolean keepPosition = false;
            for (; i < holeLayers.size(); i++) {
                HoleLayerInfo holeLayer = holeLayers.get(i);
                String desc = holeLayer.getDesc();
                int currDescLines = TextUtils.isEmpty(desc) ? 0 : (int) Math.ceil(desc.length() * 1.0f / charsPerLine);
                // l is the layer bottom in drawn pixels; 12 m at 1:100 is 900.
                double l = holeLayer.getLayerDepth() * n;
                if (l <= startDepth) {
                    continue;
                }
                // rowBottom is where this layer's description would end below the previous row,
                // and l is its boundary. The four cases below compare each of them with the page
                // bottom.
                double rowBottom = ly + 10 + currDescLines * defaultLineHeight + 10;
                // Neither fits: only a label for the part on this page is drawn, and the rest
                // waits for the next page.
                if (rowBottom > 1500 && l > startDepth + 1500) {
                    appendHoleLabel(document, n, startDepth, defaultMinThickness, holeLayer);
                    break;
                }
                // The boundary is on this page but the description would overflow, so the boundary
                // is drawn without the kink and the text waits for the next page. If this is the
                // last layer, a page is added so its description still gets one.
                if (rowBottom > 1500 && l <= startDepth + 1500) {
                    appendHoleLayerRow(document, n, startDepth, holeLayer, l, ly, false);
                    if (i == holeLayers.size() - 1) {
                        t++;
                    }
                    holeLayerBreak = i;
                    continue;
                }
                // The description fits but the layer continues below the page. When descriptions
                // are caught up, the text is written now and keepPosition makes the next page
                // treat it as done; otherwise only the label is drawn.
                if (rowBottom <= 1500 && l > startDepth + 1500) {
                    if (holeLayerBreak == holeLayerBreak2) {
                        appendWrappedText(document, layerInfos, y, desc, currDescLines);
                        appendHoleLabel(document, n, startDepth, defaultMinThickness, holeLayer);
                        keepPosition = true;
                        break;
                    }
                    appendHoleLabel(document, n, startDepth, defaultMinThickness, holeLayer);
                    break;
                }
                // Both fit. The row is stretched down to the boundary when the layer is thicker
                // than its text, so the kinked path meets the depth line.
                double pageY = l - startDepth;
                if (rowBottom < pageY) {
                    rowBottom = pageY;
                }
                appendHoleLayerRow(document, n, startDepth, holeLayer, l, rowBottom, holeLayerBreak == holeLayerBreak2);
                // When caught up, the description is written and the next row starts below it.
                // When the description was already written on an earlier page, a straight line
                // across the description column at the boundary closes the row instead.
                if (holeLayerBreak == holeLayerBreak2) {
                    appendWrappedText(document, layerInfos, y, desc, currDescLines);
                    y = rowBottom;
                } else if (holeLayerBreak2 > holeLayerBreak) {
                    Element path_n = document.createElement("path");
                    path_n.setAttribute("d", String.format("M %d %f  L %d %f ", 479, pageY, 975, pageY));
                    path_n.setAttribute("stroke", "#FF0000");
                    path_n.setAttribute("fill", "none");
                    layerInfos.appendChild(path_n);
                    y = pageY;
                } else {
                    y = rowBottom;
                }
                // Both markers advance together because this layer is now fully drawn.
                holeLayerBreak = i;
                holeLayerBreak2 = holeLayerBreak;
                ly = y;
            }
            // Without keepPosition the written-description marker stays where it was. With it, the
            // marker moves to the layer whose text is already on this page.
            if (!keepPosition) {
                i = holeLayerBreak2;
            }

            // Images, water levels and sample markers are placed from depths alone, independent of
            // the row logic.
            appendLayerImages(document, n, startDepth, holeLayers);
            appendWaterLevels(document, n, startDepth, detail);
            appendSampleLayers(document, n, startDepth, samples);
            appendSamplePoints(document, n, startDepth, spts);

            // t is read after the page is filled, so a page added for an overflowing last
            // description is still produced.
            index++;
            if (index >= t) {
                break;
            }
            holeLayerBreak2 = i;
        }

        // Pages are written only now, so every page label shows the final total, which may exceed
        // the count known while earlier pages were filled.
        for (int index = 0; index < docs.size(); index++) {
            // 输出
            File file = new File(f, String.format("钻孔柱状图_%s_%s_第%d页_%s.svg", proj.getProjectName(), detail.getHoleNo(), index + 1, dt));
            // A same-named file from the same second is removed before writing.
            if (file.exists()) {
                file.delete();
            }
            Document temp = docs.get(index);
            setText(temp, "page", String.format("第 %d 页 共 %d 页", index + 1, t));
            try (FileOutputStream out = new FileOutputStream(file)) {
                transformerFactory.newTransformer().transform(new DOMSource(temp), new StreamResult(out));
            }
            paths.add(file);
        }
        DocumentBuilder domBuilder2 = domBuilderFactory.newDocumentBuilder();
        // The HTML shell comes from the templete.html asset, which must parse as XML and contain
        // an element with id content.
        Document document1 = domBuilder2.parse(new InputSource(new ByteArrayInputStream(AssetUtils.readAssetText(getContext(), "templete.html").getBytes("utf-8"))));
        NodeList titleNodeList = document1.getElementsByTagName("title");
        if (titleNodeList.getLength() > 0) {
            titleNodeList.item(0).setTextContent(String.format("钻孔柱状图_%s", detail.getHoleNo()));
        }
        Element divElement = document1.getElementById("content");
        while (divElement.getChildNodes().getLength() > 0) {
            divElement.removeChild(divElement.getLastChild());
        }
        for (int i = 0; i < docs.size(); i++) {
            // Each SVG root is deep-imported into the HTML document. Width 100% with no height
            // lets each page scale with the window.
            Element elementDoc = (Element) document1.importNode(docs.get(i).getDocumentElement(), true);
            elementDoc.setAttribute("width", "100%");
            elementDoc.removeAttribute("height");
            divElement.appendChild(elementDoc);
        }
        File file1 = new File(f, String.format("钻孔柱状图_%s_%s_%s.html", proj.getProjectName(), detail.getHoleNo(), dt));
        if (file1.exists()) {
            file1.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file1)) {
            transformerFactory.newTransformer().transform(new DOMSource(document1), new StreamResult(out));
        }
        // The HTML file is always last, and the callers rely on that when sharing or opening the
        // result.
        paths.add(file1);
        return paths;
    }

    /**
     * The same scale choice, paging and file output as buildHoleReport, for drilling layers. The
     * header comes from HoleInfo text fields, dates and water depths stay blank, and only soil
     * images are added per page. Returns the SVG pages in order with the HTML file last.
     */
    private List<File> buildDrillingReport(List<DrillingData> holeLayers,
                                           int defaultLineHeight,
                                           int _n_index,
                                           int defaultMinThickness,
                                           HoleInfo info,
                                           String template) throws Exception {
        List<Integer> segmentEnds = new ArrayList<>();
        List<Integer> lengths = new ArrayList<>();
        int layerIndex = 0;
        int lineLength = 0;
        int segmentEnd;
        // The same page-height grouping as buildHoleReport; a single layer leaves segmentEnds
        // empty.
        for (; layerIndex < holeLayers.size() - 1; layerIndex = segmentEnd) {
            segmentEnd = layerIndex;
            lineLength = 0;            // 行长度
            for (; layerIndex < holeLayers.size(); layerIndex++) {
                int l = (int) Math.ceil(holeLayers.get(layerIndex).getDesc().length() / charsPerLine) * defaultLineHeight + 10 + 10 + lineLength;
                if (l > 1500) {
                    break;
                }
                lineLength = l;
                segmentEnd = layerIndex;
            }
            segmentEnds.add(segmentEnd);   // 行结束点
            lengths.add(lineLength);
        }
        String[] scales = new String[]{"1:50", "1:100", "1:150", "1:200", "1:250", "1:300", "1:350", "1:400"};
        double[] s = new double[]{150.0, 75.0, 50.0, 37.5, 30.0, 25.0, 21.428, 18.75};
        double n = 1;
        double p = 0;
        // Automatic scale search as in buildHoleReport, walking from 1:400 toward 1:50 until no
        // non-zero layer is thinner than the minimum.
        if (_n_index == -1) {
            _n_index = s.length - 1;
            while (_n_index >= 0) {
                double v = Double.MAX_VALUE;
                boolean thicker = false;
                for (int i = 0; i < holeLayers.size(); i++) {
                    DrillingData layer = holeLayers.get(i);
                    double y1 = layer.getLayerThick() * s[_n_index];
                    if (y1 == 0) {
                        continue;
                    }
                    if (y1 < v && y1 >= defaultMinThickness) {
                        v = y1;
                    }
                    // 判断是否存在间距较薄的层
                    if (!thicker && y1 < defaultMinThickness) {
                        thicker = true;
                    }
                    if (thicker) {
                        break;
                    }
                }
                if (v == Double.MAX_VALUE || v < defaultMinThickness || thicker) {
                    _n_index = _n_index - 1;
                } else {
                    break;
                }
            }
            if (_n_index == -1) {
                _n_index = s.length - 1;
            }
            n = s[_n_index];

            // 所有层的描述可排在一段内时，重新选择比例尺
            if (segmentEnds.size() == 1) {
                DrillingData lastLayer = holeLayers.get(holeLayers.size() - 1);
                double y_max = lastLayer.getLayerDepth();
                double length = lineLength;
                double distance = Math.abs(y_max * n - length);
                int index = -1;
                for (int i = 0; i < s.length; i++) {
                    double v = y_max * s[i];
                    if (Math.abs(v - length) < distance) {
                        distance = Math.abs(v - length);
                        index = i;
                    }
                }

                distance = Double.MAX_VALUE;
                int _n_index_new = -1;
                for (int i = 0; i < s.length; i++) {
                    double v = 0;
                    for (int j = 0; j < holeLayers.size(); j++) {
                        DrillingData layer = holeLayers.get(j);
                        double descLength = (int) Math.ceil(layer.getDesc().length() / charsPerLine) * defaultLineHeight + 10 + 10;
                        v += Math.abs(descLength - layer.getLayerThick() * s[i]);
                    }
                    if (v < distance) {
                        _n_index_new = i;
                        distance = v;
                    }
                }

                // 文字不重叠
                int noOverlapIndex = -1;
                double temp = Double.MAX_VALUE;
                for (int i = 0; i < s.length; i++) {
                    boolean filtered = true;
                    for (int j = 0; j < holeLayers.size(); j++) {
                        DrillingData layer = holeLayers.get(j);
                        int descLines = (int) Math.ceil(layer.getDesc().length() / charsPerLine) * defaultLineHeight + 10 + 10;
                        filtered = filtered && layer.getLayerThick() * s[i] > descLines;
                    }
                    if (filtered) {
                        double layerScale = y_max * s[i];
                        if (temp > layerScale && layerScale < 1500) {
                            noOverlapIndex = i;
                            temp = layerScale;
                        }
                    }
                }

                int compare = index != -1 ? Math.min(_n_index, index) : _n_index;
                if (_n_index_new != -1) {
                    compare = Math.min(compare, _n_index_new);
                }
                if (noOverlapIndex != -1) {
                    compare = Math.min(compare, noOverlapIndex);
                }

                // 按孔深选择比例尺
                if (compare == _n_index) {
                    double layerScale = lastLayer.getLayerDepth();
                    if (layerScale <= 10) {
                        compare = Math.min(compare, 0);
                    } else if (layerScale <= 20) {
                        compare = Math.min(compare, 1);
                    } else if (layerScale <= 30) {
                        compare = Math.min(compare, 2);
                    } else if (layerScale <= 40) {
                        compare = Math.min(compare, 3);
                    } else if (layerScale <= 50) {
                        compare = Math.min(compare, 4);
                    } else if (layerScale <= 60) {
                        compare = Math.min(compare, 5);
                    } else if (layerScale <= 70) {
                        compare = Math.min(compare, 6);
                    } else if (layerScale <= 80) {
                        compare = Math.min(compare, 7);
                    }
                }

                boolean thicker = false;
                for (int i = 0; i < holeLayers.size(); i++) {
                    DrillingData layer = holeLayers.get(i);
                    double y1 = layer.getLayerThick() * s[compare];
                    if (y1 == 0) {
                        continue;
                    }
                    // 判断是否存在间距较薄的层
                    if (!thicker && y1 < defaultMinThickness) {
                        thicker = true;
                    }
                    if (thicker) {
                        break;
                    }
                }
                if (!thicker) {
                    n = s[compare];
                    _n_index = compare;
                }

                p = Math.ceil(lastLayer.getLayerDepth() * n * 1.0 / 1500);
            } else {
                p = Math.ceil(holeLayers.get(holeLayers.size() - 1).getLayerDepth() * n * 1.0 / 1500);
            }
        } else {
            n = s[_n_index];
            p = Math.ceil(holeLayers.get(holeLayers.size() - 1).getLayerDepth() * n * 1.0 / 1500);
        }
        int t = (int) p;
        List<File> paths = new ArrayList<>();
        String dt = DateUtils.formatMillis("yyyyMMddHHmmss", System.currentTimeMillis());
        DocumentBuilderFactory domBuilderFactory = DocumentBuilderFactory.newInstance();
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        // Files go under the cache path plus /柱状图, created on first use.
        String dir = FileUtils2.getCacheDirPath(getContext()) + "/柱状图";
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }
        List<Document> docs = new ArrayList<>();
        // 已绘制描述的最后一层
        int holeLayerBreak2 = 0;
        // 已绘制边框的最后一层
        int holeLayerBreak = 0;
        for (int index = 0; ; ) {
            DocumentBuilder domBuilder = domBuilderFactory.newDocumentBuilder();
            // 读取模板文件
            Document document = domBuilder.parse(new InputSource(new ByteArrayInputStream(AssetUtils.readAssetText(getContext(), template).getBytes("utf-8"))));
            docs.add(document);
            // Info
            Element layerInfos = document.getElementById("layerInfos");
            while (layerInfos.getChildNodes().getLength() > 0) {
                layerInfos.removeChild(layerInfos.getLastChild());
            }
            // samples
            Element sampleLayersElement = document.getElementById("sampleLayers");
            while (sampleLayersElement.getChildNodes().getLength() > 0) {
                sampleLayersElement.removeChild(sampleLayersElement.getLastChild());
            }
            // spts
            Element sampleSptsElement = document.getElementById("sampleSpts");
            while (sampleSptsElement.getChildNodes().getLength() > 0) {
                sampleSptsElement.removeChild(sampleSptsElement.getLastChild());
            }
            // waters
            Element watersElement = document.getElementById("waters");
            while (watersElement.getChildNodes().getLength() > 0) {
                watersElement.removeChild(watersElement.getLastChild());
            }
            // images
            Element imagesElement = document.getElementById("images");
            while (imagesElement.getChildNodes().getLength() > 0) {
                imagesElement.removeChild(imagesElement.getLastChild());
            }

            // 工程名称
            setText(document, "projectName", info.getProjectId());
            if (TextUtils.isEmpty(info.getProjectName())) {
                setText(document, "projectNaming", "");
                setText(document, "projectNaming1", "");
                setText(document, "projectNaming2", "");
            } else if (textWidth(info.getProjectName()) <= 40) {
                setText(document, "projectNaming", info.getProjectName());
                setText(document, "projectNaming1", "");
                setText(document, "projectNaming2", "");
            } else {
                setText(document, "projectNaming", "");
                int iw1 = textBreakIndex(info.getProjectName(), 40) + 1;
                setText(document, "projectNaming1", info.getProjectName().substring(0, iw1));
                setText(document, "projectNaming2", info.getProjectName().substring(iw1));
            }
            // 孔号
            setText(document, "holeNo", info.getHoleId());
            // 孔位标高
            setText(document, "holeLevel", info.getHeight());
            // 钻孔孔深
            setText(document, "holeDepth", info.getDepth());
            // 孔位坐标
            setText(document, "holeX", info.getCityX());
            // Height, depth and coordinates are strings here, so setText is used rather than
            // setNumberText.
            setText(document, "holeY", info.getCityY());

            // 编写
            setText(document, "drafter", "");
            // 校核
            setText(document, "proofreader", "");
            // 审核
            setText(document, "reviewer", "");
            // 审批
            setText(document, "reviewDate", "");

            // This data carries no dates or water depths, so those fields are blanked.
            setText(document, "openDate", "");
            setText(document, "endDate", "");

            setText(document, "waterDepthFirstly", "");
            setText(document, "waterDepthStable", "");

            // Page top in drawn pixels, as in buildHoleReport.
            double startDepth = index * 1500;
            // 刻度
            setText(document, "scale", scales[_n_index]);
            setText(document, "page", String.format("第 %d 页 共 %d 页", index + 1, t));

            double y = 0;
            double ly = 0;
            // 上一页已画边框但未写描述的层，在本页顶部补写描述
            for (int i = holeLayerBreak2 + 1; i <= holeLayerBreak; i++) {
                DrillingData holeLayer = holeLayers.get(i);
                String desc = holeLayer.getDesc();
                int currDescLines = TextUtils.isEmpty(desc) ? 0 : (int) Math.ceil(desc.length() * 1.0f / charsPerLine);
                double yGeo = holeLayer.getLayerDepth();
                // 层位置
                ly = ly + 10 + currDescLines * defaultLineHeight + 10;
                // 画图层边框
                Element path_n = document.createElement("path");
                path_n.setAttribute("d", String.format("M %d %d  L %d %f H %d L %d %d ", 479, 0, 499, ly, 955, 975, 0));
                path_n.setAttribute("stroke", "#FF0000");
                path_n.setAttribute("fill", "none");
                layerInfos.appendChild(path_n);
                // 土质描述
                appendWrappedText(document, layerInfos, y, desc, currDescLines);
                y = ly;
                holeLayerBreak2 = i;
            }

            int i = holeLayerBreak;
            boolean keepPosition = false;
            // The same four-case placement as buildHoleReport; only the row and label helpers take
            // drilling layers.
            for (; i < holeLayers.size(); i++) {
                DrillingData holeLayer = holeLayers.get(i);
                String desc = holeLayer.getDesc();
                int currDescLines = TextUtils.isEmpty(desc) ? 0 : (int) Math.ceil(desc.length() * 1.0f / charsPerLine);
                double l = holeLayer.getLayerDepth() * n;
                if (l <= startDepth) {
                    continue;
                }
                double rowBottom = ly + 10 + currDescLines * defaultLineHeight + 10;
                if (rowBottom > 1500 && l > startDepth + 1500) {
                    appendDrillingLabel(document, n, startDepth, defaultMinThickness, holeLayer);
                    break;
                }
                if (rowBottom > 1500 && l <= startDepth + 1500) {
                    // The boundary goes on this page and the description waits; the last layer
                    // adds a page here too.
                    appendDrillingLayerRow(document, n, startDepth, holeLayer, l, ly, false);
                    if (i == holeLayers.size() - 1) {
                        t++;
                    }
                    holeLayerBreak = i;
                    continue;
                }
                if (rowBottom <= 1500 && l > startDepth + 1500) {
                    if (holeLayerBreak == holeLayerBreak2) {
                        appendWrappedText(document, layerInfos, y, desc, currDescLines);
                        appendDrillingLabel(document, n, startDepth, defaultMinThickness, holeLayer);
                        keepPosition = true;
                        break;
                    }
                    appendDrillingLabel(document, n, startDepth, defaultMinThickness, holeLayer);
                    break;
                }
                double pageY = l - startDepth;
                if (rowBottom < pageY) {
                    rowBottom = pageY;
                }
                appendDrillingLayerRow(document, n, startDepth, holeLayer, l, rowBottom, holeLayerBreak == holeLayerBreak2);
                if (holeLayerBreak == holeLayerBreak2) {
                    appendWrappedText(document, layerInfos, y, desc, currDescLines);
                    y = rowBottom;
                } else if (holeLayerBreak2 > holeLayerBreak) {
                    Element path_n = document.createElement("path");
                    path_n.setAttribute("d", String.format("M %d %f  L %d %f ", 479, pageY, 975, pageY));
                    path_n.setAttribute("stroke", "#FF0000");
                    path_n.setAttribute("fill", "none");
                    layerInfos.appendChild(path_n);
                    y = pageY;
                } else {
                    y = rowBottom;
                }
                holeLayerBreak = i;
                holeLayerBreak2 = holeLayerBreak;
                ly = y;
            }
            if (!keepPosition) {
                i = holeLayerBreak2;
            }

            // Image
            appendDrillingImages(document, n, startDepth, holeLayers);

            // The page total may have grown during this page, and the check reads the current
            // value.
            index++;
            if (index >= t) {
                break;
            }
            holeLayerBreak2 = i;
        }

        for (int index = 0; index < docs.size(); index++) {
            // 输出
            File file = new File(f, String.format("钻孔柱状图_%s_%s_第%d页_%s.svg", info.getProjectId(), info.getHoleId(), index + 1, dt));
            if (file.exists()) {
                file.delete();
            }
            Document temp = docs.get(index);
            // Page labels are rewritten with the final total before each page is written.
            setText(temp, "page", String.format("第 %d 页 共 %d 页", index + 1, t));
            try (FileOutputStream out = new FileOutputStream(file)) {
                transformerFactory.newTransformer().transform(new DOMSource(temp), new StreamResult(out));
            }
            paths.add(file);
        }
        DocumentBuilder domBuilder2 = domBuilderFactory.newDocumentBuilder();
        Document document1 = domBuilder2.parse(new InputSource(new ByteArrayInputStream(AssetUtils.readAssetText(getContext(), "templete.html").getBytes("utf-8"))));
        NodeList titleNodeList = document1.getElementsByTagName("title");
        if (titleNodeList.getLength() > 0) {
            titleNodeList.item(0).setTextContent(String.format("钻孔柱状图_%s", info.getHoleId()));
        }
        Element divElement = document1.getElementById("content");
        while (divElement.getChildNodes().getLength() > 0) {
            divElement.removeChild(divElement.getLastChild());
        }
        for (int i = 0; i < docs.size(); i++) {
            Element elementDoc = (Element) document1.importNode(docs.get(i).getDocumentElement(), true);
            elementDoc.setAttribute("width", "100%");
            elementDoc.removeAttribute("height");
            divElement.appendChild(elementDoc);
        }
        File file1 = new File(f, String.format("钻孔柱状图_%s_%s_%s.html", info.getProjectId(), info.getHoleId(), dt));
        if (file1.exists()) {
            file1.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file1)) {
            transformerFactory.newTransformer().transform(new DOMSource(document1), new StreamResult(out));
        }
        // The HTML file is always appended last, after every page.
        paths.add(file1);
        return paths;
    }

    /**
     * Forwards to shareImageUri on the given presenter; used by the callbacks in hideProgress and
     * saveDocument.
     */
    static void shareImageHelper(HoleColumnPresenter p, String title, String subject, String text, Uri uri) {
        p.shareImageUri(title, subject, text, uri);
    }

    /**
     * Forwards to shareTextFile on the given presenter; the report callbacks pass the HTML path.
     */
    static void shareTextHelper(HoleColumnPresenter p, String title, String subject, String text, String path) {
        p.shareTextFile(title, subject, text, path);
    }

    private void shareImageUri(String title, String subject, String text, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);// 设置分享行为
        intent.setType("image/*");// 设置分享内容的类型
        intent.putExtra(Intent.EXTRA_STREAM, uri); // 添加uri
        if (subject != null && !"".equals(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (text != null && !"".equals(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (title != null && !"".equals(title)) {
            getContext().startActivity(Intent.createChooser(intent, title));
        } else {
            getContext().startActivity(intent);
        }
    }

    private void shareImageFile(String title, String subject, String text, String filePath) {
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getContext(),
                    DeviceUtils.getPackageName(getContext()) + ".fileprovider",
                    file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);// 设置分享行为
        intent.setType("image/*");// 设置分享内容的类型
        intent.putExtra(Intent.EXTRA_STREAM, uri); // 添加uri
        if (subject != null && !"".equals(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (text != null && !"".equals(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (title != null && !"".equals(title)) {
            getContext().startActivity(Intent.createChooser(intent, title));
        } else {
            getContext().startActivity(intent);
        }
    }

    /**
     * @param share 是否分享
     */
    @Override
    public void saveHole(HoleInfo holeInfo, int lineHeight, int lineTolerate, int lineMaxDepth, boolean share) {
        // Builds the drilling report on the io scheduler and handles the result on the main
        // thread. A positive lineHeight becomes the minimum layer thickness (else 25), and a
        // positive lineMaxDepth the description line height (else 24). lineTolerate is the scale
        // index, −1 for automatic.
        List<DrillingData> layers = holeInfo.getDrillingDatas();
        int minThickness = lineHeight <= 0 ? defaultLineHeight : lineHeight;
        int rowHeight = lineMaxDepth <= 0 ? defaultMinThickness : lineMaxDepth;
        // 输出
        addDisposable(io.reactivex.Flowable.just("templete.svg").map(item -> {
            return buildDrillingReport(layers, rowHeight, lineTolerate, minThickness, holeInfo, item);
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribeWith(new CallbackSubscriber<>(new OnModelCallBack<List<File>>() {
            @Override
            public void onSuccess(List<File> data) {
                getView().dismissLoadingDialog();
                // The toast lists every file with its absolute path and formatted size.
                StringBuilder temp = new StringBuilder();
                for (int i = 0; i < data.size(); i++) {
                    temp.append("第" + (i + 1) + "个文件路径：" + data.get(i).getAbsolutePath() + ";\n文件大小：" + Formatter.formatFileSize(getContext(), data.get(i).length()) + "\n");
                }
                getView().showToast(temp.toString());
                // The last file is the HTML bundle; it is shared as text/plain or opened in the
                // in-app browser through its file Uri.
                if (share) {
                    shareTextHelper(HoleColumnPresenter.this, "发送", "钻孔柱状图", "请接收", data.get(data.size() - 1).getAbsolutePath());
                } else {
                    BrowserActivity.startBrowserWithFileSupport(HoleColumnPresenter.this.getContext(), "柱状图", Uri.fromFile(data.get(data.size() - 1)).toString());
                }
            }

            @Override
            public void onError(ApiException error) {
                getView().dismissLoadingDialog();
                getView().showApiError(error);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onStart() {
                // Shows the dialog that onSuccess, onError and onCancel dismiss.
                getView().showLoadingDialog();
            }
        })));
    }

    @Override
    public void saveHoleDetail(ProjectInfo proj, HoleDetailInfo detail, List<HoleLayerInfo> layers, List<SampleLayer> samples, List<SampleSpt> spts, List<SampleDpt> dpt, int holeLayerBreak, int lineMaxDepth, int lineHeight, boolean share) {
        // A positive holeLayerBreak becomes the minimum layer thickness (else 25), and a positive
        // lineHeight the description line height (else 24). lineMaxDepth is the scale index, −1
        // for automatic.
        int minThickness = holeLayerBreak <= 0 ? defaultLineHeight : holeLayerBreak;
        int rowHeight = lineHeight <= 0 ? defaultMinThickness : lineHeight;
        // 输出
        addDisposable(io.reactivex.Flowable.just("templete.svg").map(item -> {
            // Samples and SPT points go to the builder so each page gets its markers.
            return buildHoleReport(layers, rowHeight, lineMaxDepth, minThickness, proj, detail, samples, spts, item);
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribeWith(new CallbackSubscriber<>(new OnModelCallBack<List<File>>() {
            @Override
            public void onSuccess(List<File> data) {
                getView().dismissLoadingDialog();
                StringBuilder temp = new StringBuilder();
                for (int i = 0; i < data.size(); i++) {
                    temp.append("第" + (i + 1) + "个文件路径：" + data.get(i).getAbsolutePath() + ";\n文件大小：" + Formatter.formatFileSize(getContext(), data.get(i).length()) + "\n");
                }
                getView().showToast(temp.toString());
                // As in saveHole, the last file, the HTML bundle, is shared or opened.
                if (share) {
                    shareTextHelper(HoleColumnPresenter.this, "发送", "钻孔柱状图", "请接收", data.get(data.size() - 1).getAbsolutePath());
                } else {
                    BrowserActivity.startBrowserWithFileSupport(HoleColumnPresenter.this.getContext(), "柱状图", Uri.fromFile(data.get(data.size() - 1)).toString());
                }
            }

            @Override
            public void onError(ApiException error) {
                getView().dismissLoadingDialog();
                getView().showApiError(error);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }
        })));
    }

    @Override
    public void hideProgress() {
        // After a 300 ms delay, captures the view's bitmap on the io scheduler and saves it to the
        // album through saveBitmap. On the main thread it then shows the saved path and shares the
        // image. A null save arrives as an error.
        addDisposable(io.reactivex.Flowable.just(true).delay(300L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.schedulers.Schedulers.io()).map((t) -> {
            return captureView(t);
        }).flatMap((bitmap) -> {
            // flatMap lets saveBitmap's error Flowable replace the value, so a failed save reaches
            // onError.
            return saveBitmap(bitmap);
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new CallbackSubscriber<>(new OnModelCallBack<Uri>() {
                    @Override
                    public void onSuccess(Uri data) {
                        getView().dismissLoadingDialog();
                        // The content Uri is resolved back to a file path only for the toast text.
                        String fn = FileUtils2.resolvePath(getContext(), data);
                        getView().showToast("文件路径：" + fn);
                        shareImageHelper(HoleColumnPresenter.this, "发送", "钻孔信息", "请接收", data);
                    }

                    @Override
                    public void onError(ApiException error) {
                        getView().dismissLoadingDialog();
                        getView().showApiError(error);
                    }

                    @Override
                    public void onCancel() {
                        getView().dismissLoadingDialog();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onStart() {
                        getView().showLoadingDialog();
                    }
                })));
    }

    /**
     * The flag from the delay stream is ignored; the bitmap comes from the view.
     */
    private Bitmap captureView(Boolean aBoolean) throws Exception {
        return getView().getBitmap();
    }

    @Override
    public void saveDocument(String projectId, String holeNo, String scale, boolean addTo) {
        // Delegates the photo work to the model. With addTo the resulting Uri is shown in the
        // view; otherwise its path is toasted and the image is shared.
        addDisposable(reportModel.uploadHolePhoto(projectId, holeNo, scale, addTo, new OnModelCallBack<BaseResult<Uri>>() {
            @Override
            public void onSuccess(BaseResult<Uri> data) {
                getView().dismissLoadingDialog();
                if (addTo) {
                    getView().showPhoto(data.data);
                } else {
                    getView().showToast("文件路径：" + FileUtils2.resolvePath(getContext(), data.data));
                    shareImageHelper(HoleColumnPresenter.this, "发送", "钻孔信息", "请接收", data.data);
                }
            }

            @Override
            public void onError(ApiException error) {
                getView().dismissLoadingDialog();
                getView().showApiError(error);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }
        }));
    }

    @Override
    public void renameHole(String projectId, String holeId) {
        // Loads the project, hole detail, layers, samples, SPT and DPT lists as one map and hands
        // them to showHoleInfo. Each key must hold a value of the cast type.
        addDisposable(reportModel.loadHoleMap(projectId, holeId, new OnModelCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> data) {
                // setLoading(false) is called on every outcome except onComplete, balancing the
                // setLoading(true) in onStart.
                getView().setLoading(false);
                getView().showHoleInfo((ProjectInfo) data.get("PROJECT"), (HoleDetailInfo) data.get("HOLE_DETAIL"), (List<HoleLayerInfo>) data.get("LAYER_LIST"), (List<SampleLayer>) data.get("SAMPLE_LIST"), (List<SampleSpt>) data.get("SPT_LIST"), (List<SampleDpt>) data.get("DPT_LIST"));
            }

            @Override
            public void onError(ApiException error) {
                getView().setLoading(false);
                getView().showApiError(error);
            }

            @Override
            public void onCancel() {
                getView().setLoading(false);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onStart() {
                getView().setLoading(true);
            }
        }));
    }

    @Override
    public void showMessage(String projectId, String holeId) {
        // Loads the drilling HoleInfo and passes it to showHole, toggling the loading state as
        // renameHole does.
        addDisposable(reportModel.loadHole(projectId, holeId, new OnModelCallBack<HoleInfo>() {
            @Override
            public void onSuccess(HoleInfo data) {
                getView().setLoading(false);
                getView().showHole(data);
            }

            @Override
            public void onError(ApiException error) {
                getView().setLoading(false);
                getView().showApiError(error);
            }

            @Override
            public void onCancel() {
                getView().setLoading(false);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onStart() {
                getView().setLoading(true);
            }
        }));
    }
}
