/*
 * Classifies a URL or file name by its file extension using regular expressions, and turns the
 * result into a MIME type, a dotted extension or an image-resize query. Every check compiles its
 * pattern strings with CASE_INSENSITIVE and reports true when any one of them fully matches the
 * input, so the Upper and Lower pattern families differ in structure, not in letter case.
 * getMimeType and getFileExtension ask the single-type checks in a fixed order and return on the
 * first hit, and appendResizeParam relies on isImageUrl. The public static pattern strings and the
 * arrays built from them at class load are all the state.
 */
package com.kw.tbs.utils;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.welbefen.app.utils.io.FileNameUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaUrlUtils {

    public static String httpsUpperJpgPattern = "(?=https:\\/\\/).*\\.JPG/[\\w]*(\\?[^\\\"]+)?";
    public static String httpsUpperPngPattern = "(?=https:\\/\\/).*\\.PNG/[\\w]*(\\?[^\\\"]+)?";
    public static String httpsUpperGifPattern = "(?=https:\\/\\/).*\\.GIF/[\\w]*(\\?[^\\\"]+)?";
    public static String httpsUpperJpegPattern = "(?=https:\\/\\/).*\\.JPEG/[\\w]*(\\?[^\\\"]+)?";
    public static String httpsUpperBmpPattern = "(?=https:\\/\\/).*\\.BMP/[\\w]*(\\?[^\\\"]+)?";

    public static String httpsUpperMp3Pattern = "(?=https:\\/\\/).*\\.MP3/[\\w]*(\\?[^\\\"]+)?";
    public static String httpsUpperDocPattern = "(?=https:\\/\\/).*\\.DOC/[\\w]*(\\?[^\\\"]+)?";
    public static String httpsUpperDocxPattern = "(?=https:\\/\\/).*\\.DOCX/[\\w]*(\\?[^\\\"]+)?";
    public static String httpsUpperXlsPattern = "(?=https:\\/\\/).*\\.XLS/[\\w]*(\\?[^\\\"]+)?";
    public static String httpsUpperXlsxPattern = "(?=https:\\/\\/).*\\.XLSX/[\\w]*(\\?[^\\\"]+)?";
    public static String httpsUpperPptPattern = "(?=https:\\/\\/).*\\.PPT/[\\w]*(\\?[^\\\"]+)?";
    public static String httpsUpperPptxPattern = "(?=https:\\/\\/).*\\.PPTX/[\\w]*(\\?[^\\\"]+)?";
    public static String httpsUpperPdfPattern = "(?=https:\\/\\/).*\\.PDF/[\\w]*(\\?[^\\\"]+)?";

    public static String httpLowerJpgPattern = "(?=http[s]*:\\/\\/).*\\.jpg(\\?[^\\\"]+)?";
    public static String httpLowerPngPattern = "(?=http[s]*:\\/\\/).*\\.png(\\?[^\\\"]+)?";
    public static String httpLowerGifPattern = "(?=http[s]*:\\/\\/).*\\.gif(\\?[^\\\"]+)?";
    public static String httpLowerJpegPattern = "(?=http[s]*:\\/\\/).*\\.jpeg(\\?[^\\\"]+)?";
    public static String httpLowerBmpPattern = "(?=http[s]*:\\/\\/).*\\.bmp(\\?[^\\\"]+)?";

    public static String httpLowerMp3Pattern = "(?=http[s]*:\\/\\/).*\\.mp3(\\?[^\\\"]+)?";
    public static String httpLowerDocPattern = "(?=http[s]*:\\/\\/).*\\.doc(\\?[^\\\"]+)?";
    public static String httpLowerDocxPattern = "(?=http[s]*:\\/\\/).*\\.docx(\\?[^\\\"]+)?";
    public static String httpLowerXlsPattern = "(?=http[s]*:\\/\\/).*\\.xls(\\?[^\\\"]+)?";
    public static String httpLowerXlsxPattern = "(?=http[s]*:\\/\\/).*\\.xlsx(\\?[^\\\"]+)?";
    public static String httpLowerPptPattern = "(?=http[s]*:\\/\\/).*\\.ppt(\\?[^\\\"]+)?";
    public static String httpLowerPptxPattern = "(?=http[s]*:\\/\\/).*\\.pptx(\\?[^\\\"]+)?";
    public static String httpLowerPdfPattern = "(?=http[s]*:\\/\\/).*\\.pdf(\\?[^\\\"]+)?";

    /**
     * Same ending rule as the http forms but with no scheme check, so a bare name such as
     * photo.png or a relative path matches as well.
     */
    public static String anyLowerPngPattern = ".*\\.png(\\?[^\\\"]+)?";
    public static String anyLowerJpgPattern = ".*\\.jpg(\\?[^\\\"]+)?";
    public static String anyLowerGifPattern = ".*\\.gif(\\?[^\\\"]+)?";
    public static String anyLowerJpegPattern = ".*\\.jpeg(\\?[^\\\"]+)?";
    public static String anyLowerBmpPattern = ".*\\.bmp(\\?[^\\\"]+)?";

    public static String anyLowerMp3Pattern = ".*\\.mp3(\\?[^\\\"]+)?";
    public static String anyLowerDocPattern = ".*\\.doc(\\?[^\\\"]+)?";
    public static String anyLowerDocxPattern = ".*\\.docx(\\?[^\\\"]+)?";
    public static String anyLowerXlsPattern = ".*\\.xls(\\?[^\\\"]+)?";
    public static String anyLowerXlsxPattern = ".*\\.xlsx(\\?[^\\\"]+)?";
    public static String anyLowerPptPattern = ".*\\.ppt(\\?[^\\\"]+)?";
    public static String anyLowerPptxPattern = ".*\\.pptx(\\?[^\\\"]+)?";
    public static String anyLowerPdfPattern = ".*\\.pdf(\\?[^\\\"]+)?";

    public static String ossUpperJpgPattern = "(?=https:\\/\\/files\\.example).*\\.JPG/[\\w]*(\\?[^\\\"]+)?";
    public static String ossUpperPngPattern = "(?=https:\\/\\/files\\.example).*\\.PNG/[\\w]*(\\?[^\\\"]+)?";
    public static String ossUpperGifPattern = "(?=https:\\/\\/files\\.example).*\\.GIF/[\\w]*(\\?[^\\\"]+)?";
    public static String ossUpperJpegPattern = "(?=https:\\/\\/files\\.example).*\\.JPEG/[\\w]*(\\?[^\\\"]+)?";
    public static String ossUpperBmpPattern = "(?=https:\\/\\/files\\.example).*\\.BMP/[\\w]*(\\?[^\\\"]+)?";

    public static String ossUpperMp3Pattern = "(?=https:\\/\\/files\\.example).*\\.MP3/[\\w]*(\\?[^\\\"]+)?";
    public static String ossUpperDocPattern = "(?=https:\\/\\/files\\.example).*\\.DOC/[\\w]*(\\?[^\\\"]+)?";
    public static String ossUpperDocxPattern = "(?=https:\\/\\/files\\.example).*\\.DOCX/[\\w]*(\\?[^\\\"]+)?";
    public static String ossUpperXlsPattern = "(?=https:\\/\\/files\\.example).*\\.XLS/[\\w]*(\\?[^\\\"]+)?";
    public static String ossUpperXlsxPattern = "(?=https:\\/\\/files\\.example).*\\.XLSX/[\\w]*(\\?[^\\\"]+)?";
    public static String ossUpperPptPattern = "(?=https:\\/\\/files\\.example).*\\.PPT/[\\w]*(\\?[^\\\"]+)?";
    public static String ossUpperPptxPattern = "(?=https:\\/\\/files\\.example).*\\.PPTX/[\\w]*(\\?[^\\\"]+)?";
    public static String ossUpperPdfPattern = "(?=https:\\/\\/files\\.example).*\\.PDF/[\\w]*(\\?[^\\\"]+)?";

    /**
     * Array initializers copy the pattern fields' values when the class initializes, which is why
     * the arrays are declared after those fields. Reassigning a pattern field later leaves the
     * arrays unchanged, while replacing an array element changes the checks that read it.
     */
    public static String[] allImagePatterns = {
            ossUpperPngPattern,
            ossUpperJpgPattern,
            ossUpperJpegPattern,
            ossUpperGifPattern,
            ossUpperBmpPattern,
            httpsUpperPngPattern,
            httpsUpperJpgPattern,
            httpsUpperJpegPattern,
            httpsUpperGifPattern,
            httpsUpperBmpPattern,

            anyLowerJpgPattern,
            anyLowerPngPattern,
            anyLowerGifPattern,
            anyLowerJpegPattern,
            anyLowerBmpPattern,

            httpLowerJpgPattern,
            httpLowerPngPattern,
            httpLowerGifPattern,
            httpLowerJpegPattern,
            httpLowerBmpPattern,
    };

    /**
     * Each per-type array holds the four variants of one extension and feeds exactly one
     * single-type check through matchesAnyPattern.
     */
    public static String[] bmpPatterns = {
            ossUpperBmpPattern,
            httpsUpperBmpPattern,
            anyLowerBmpPattern,
            httpLowerBmpPattern
    };

    public static String[] pngPatterns = {
            ossUpperPngPattern,
            httpsUpperPngPattern,
            anyLowerPngPattern,
            httpLowerPngPattern
    };

    public static String[] jpegPatterns = {
            ossUpperJpegPattern,
            httpsUpperJpegPattern,
            anyLowerJpegPattern,
            httpLowerJpegPattern
    };

    public static String[] jpgPatterns = {
            ossUpperJpgPattern,
            httpsUpperJpgPattern,
            anyLowerJpgPattern,
            httpLowerJpgPattern
    };

    public static String[] gifPatterns = {
            ossUpperGifPattern,
            httpsUpperGifPattern,
            anyLowerGifPattern,
            httpLowerGifPattern
    };

    public static String[] mp3Patterns = {
            ossUpperMp3Pattern,
            httpsUpperMp3Pattern,
            anyLowerMp3Pattern,
            httpLowerMp3Pattern
    };

    /**
     * Read only by isDocumentUrl; it covers doc, docx, xls, xlsx, ppt, pptx and pdf in every
     * family, so any one of those extensions is enough for a match.
     */
    public static String[] officeDocumentPatterns = {
            ossUpperDocPattern,
            ossUpperDocxPattern,
            ossUpperXlsPattern,
            ossUpperXlsxPattern,
            ossUpperPptPattern,
            ossUpperPptxPattern,
            ossUpperPdfPattern,

            httpsUpperDocPattern,
            httpsUpperDocxPattern,
            httpsUpperXlsPattern,
            httpsUpperXlsxPattern,
            httpsUpperPptPattern,
            httpsUpperPptxPattern,
            httpsUpperPdfPattern,


            anyLowerDocPattern,
            anyLowerDocxPattern,
            anyLowerXlsPattern,
            anyLowerXlsxPattern,
            anyLowerPptPattern,
            anyLowerPptxPattern,
            anyLowerPdfPattern,

            httpLowerDocPattern,
            httpLowerDocxPattern,
            httpLowerXlsPattern,
            httpLowerXlsxPattern,
            httpLowerPptPattern,
            httpLowerPptxPattern,
            httpLowerPdfPattern,

    };


    /**
     * The extension must be followed by end of string, ? or, in the upper forms, a slash, so
     * file.docx does not match these doc patterns.
     */
    public static String[] docPatterns = {
            ossUpperDocPattern,
            httpsUpperDocPattern,
            anyLowerDocPattern,
            httpLowerDocPattern
    };


    public static String[] docxPatterns = {
            ossUpperDocxPattern,
            httpsUpperDocxPattern,
            anyLowerDocxPattern,
            httpLowerDocxPattern
    };


    public static String[] xlsPatterns = {
            ossUpperXlsPattern,
            httpsUpperXlsPattern,
            anyLowerXlsPattern,
            httpLowerXlsPattern
    };

    public static String[] xlsxPatterns = {
            ossUpperXlsxPattern,
            httpsUpperXlsxPattern,
            anyLowerXlsxPattern,
            httpLowerXlsxPattern
    };

    public static String[] pptPatterns = {
            ossUpperPptPattern,
            httpsUpperPptPattern,
            anyLowerPptPattern,
            httpLowerPptPattern
    };

    public static String[] pptxPatterns = {
            ossUpperPptxPattern,
            httpsUpperPptxPattern,
            anyLowerPptxPattern,
            httpLowerPptxPattern
    };

    public static String[] pdfPatterns = {
            ossUpperPdfPattern,
            httpsUpperPdfPattern,
            anyLowerPdfPattern,
            httpLowerPdfPattern
    };

    public static String getMimeType(String mediaUrl) {
        if (MediaUrlUtils.isJpgUrl(mediaUrl)) {
            // The subtype here is jpg, not jpeg. A .jpeg URL falls through to the later branch
            // because ".jpg" never appears in it.
            return "image/" + "jpg";
        }
        if (MediaUrlUtils.isPngUrl(mediaUrl)) {
            return "image/" + "png";
        }
        if (MediaUrlUtils.isGifUrl(mediaUrl)) {
            return "image/" + "gif";
        }
        if (MediaUrlUtils.isJpegUrl(mediaUrl)) {
            return "image/" + "jpeg";
        }
        if (MediaUrlUtils.isBmpUrl(mediaUrl)) {
            return "image/" + "bmp";
        }
        if (MediaUrlUtils.isMp3Link(mediaUrl)) {
            return "audio/" + "mp3";
        }
        if (MediaUrlUtils.isDocUrl(mediaUrl)) {
            return "application/msword";
        }
        if (MediaUrlUtils.isDocxUrl(mediaUrl)) {
            return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        }
        if (MediaUrlUtils.isXlsUrl(mediaUrl)) {
            return "application/vnd.ms-excel";
        }
        if (MediaUrlUtils.isXlsxUrl(mediaUrl)) {
            return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        }
        if (MediaUrlUtils.isPptUrl(mediaUrl)) {
            return "application/vnd.ms-powerpoint";
        }
        if (MediaUrlUtils.isPptxUrl(mediaUrl)) {
            return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        }
        if (MediaUrlUtils.isPdfUrl(mediaUrl)) {
            return "application/pdf";
        }
        // Returned for any input that none of the thirteen checks recognise, for example a name
        // ending in .mp4 or .txt.
        return null;
    }

    /**
     * Runs the same ordered first-match checks as getMimeType but returns the extension with a
     * leading dot, so the two methods agree on every recognised input.
     */
    public static String getFileExtension(String mediaUrl) {
        if (MediaUrlUtils.isJpgUrl(mediaUrl)) {
            return "." + "jpg";
        }
        if (MediaUrlUtils.isPngUrl(mediaUrl)) {
            return "." + "png";
        }
        if (MediaUrlUtils.isGifUrl(mediaUrl)) {
            return "." + "gif";
        }
        if (MediaUrlUtils.isJpegUrl(mediaUrl)) {
            return "." + "jpeg";
        }
        if (MediaUrlUtils.isBmpUrl(mediaUrl)) {
            return "." + "bmp";
        }
        if (MediaUrlUtils.isMp3Link(mediaUrl)) {
            return "." + "mp3";
        }
        if (MediaUrlUtils.isDocUrl(mediaUrl)) {
            return "." + "doc";
        }
        if (MediaUrlUtils.isDocxUrl(mediaUrl)) {
            return "." + "docx";
        }
        if (MediaUrlUtils.isXlsUrl(mediaUrl)) {
            return "." + "xls";
        }
        if (MediaUrlUtils.isXlsxUrl(mediaUrl)) {
            return "." + "xlsx";
        }
        if (MediaUrlUtils.isPptUrl(mediaUrl)) {
            return "." + "ppt";
        }
        if (MediaUrlUtils.isPptxUrl(mediaUrl)) {
            return "." + "pptx";
        }
        if (MediaUrlUtils.isPdfUrl(mediaUrl)) {
            return "." + "pdf";
        }
        // Fall back to the extension taken from the file name
        String extension = FileNameUtils.getExtension(mediaUrl);
        // A null or empty extension yields null rather than a lone dot.
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        return "." + extension;
    }

    public static String appendResizeParam(String url, int w) {
        // URLUtil.isNetworkUrl returns false for null, so this check also keeps a null url away
        // from isImageUrl, which would throw on it.
        if (!URLUtil.isNetworkUrl(url)) {
            return url;
        }
        if (MediaUrlUtils.isImageUrl(url)) {
            // The separator is chosen by looking at the untrimmed url, while the result is built
            // from the trimmed one: & when a ? is already present, otherwise ?.
            return url.trim() + (url.contains("?") ? "&" : "?") + "x-oss-process=image/resize,w_" + w;
        }
        return url;
    }

    /**
     * Loops over mp3Patterns with the same case-insensitive full match that matchesAnyPattern
     * uses, so it gives the same answer as isMp3Link.
     */
    public static boolean isMp3Url(String url) {

        for (int i = 0; i < mp3Patterns.length; i++) {
            Pattern p = Pattern.compile(mp3Patterns[i], Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(url);
            if (m.matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the input ends in any office or PDF extension listed in officeDocumentPatterns;
     * unlike getMimeType, it does not say which type matched.
     */
    public static boolean isDocumentUrl(String url) {
        for (int i = 0; i < officeDocumentPatterns.length; i++) {
            Pattern p = Pattern.compile(officeDocumentPatterns[i], Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(url);
            if (m.matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shared test behind the single-type checks. It compiles each pattern anew on every call and
     * returns on the first full match. A null or empty array gives false, but a null value throws
     * NullPointerException on the first pattern.
     */
    private static boolean matchesAnyPattern(String[] patterns, String value) {
        if (patterns == null) {
            return false;
        }
        for (String pattern : patterns) {
            // matches() must cover the whole string, so the leading .* in each pattern is what
            // lets a full URL or path reach the extension at its end.
            if (Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(value).matches()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImageUrl(String url) {
        for (int i = 0; i < allImagePatterns.length; i++) {
            Pattern p = Pattern.compile(allImagePatterns[i], Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(url);
            if (m.matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like every single-type check, this one only delegates to matchesAnyPattern with its own
     * array; the private ones differ only in visibility.
     */
    public static boolean isBmpUrl(String mediaUrl) {
        return matchesAnyPattern(bmpPatterns, mediaUrl);
    }

    private static boolean isDocUrl(String mediaUrl) {
        return matchesAnyPattern(docPatterns, mediaUrl);
    }

    private static boolean isDocxUrl(String mediaUrl) {
        return matchesAnyPattern(docxPatterns, mediaUrl);
    }

    public static boolean isGifUrl(String mediaUrl) {
        return matchesAnyPattern(gifPatterns, mediaUrl);
    }

    public static boolean isJpegUrl(String mediaUrl) {
        return matchesAnyPattern(jpegPatterns, mediaUrl);
    }

    public static boolean isJpgUrl(String mediaUrl) {
        return matchesAnyPattern(jpgPatterns, mediaUrl);
    }

    /**
     * This is the mp3 check that getMimeType and getFileExtension call.
     */
    public static boolean isMp3Link(String mediaUrl) {
        return matchesAnyPattern(mp3Patterns, mediaUrl);
    }

    /**
     * Checked last in getMimeType and getFileExtension, so a PDF result needs every earlier check
     * to have failed.
     */
    private static boolean isPdfUrl(String mediaUrl) {
        return matchesAnyPattern(pdfPatterns, mediaUrl);
    }

    public static boolean isPngUrl(String mediaUrl) {
        return matchesAnyPattern(pngPatterns, mediaUrl);
    }

    private static boolean isPptUrl(String mediaUrl) {
        return matchesAnyPattern(pptPatterns, mediaUrl);
    }

    private static boolean isPptxUrl(String mediaUrl) {
        return matchesAnyPattern(pptxPatterns, mediaUrl);
    }

    private static boolean isXlsUrl(String mediaUrl) {
        return matchesAnyPattern(xlsPatterns, mediaUrl);
    }

    /**
     * The xls patterns never match .xlsx, since after .xls they need end of string, ? or a slash,
     * so xls and xlsx are told apart regardless of check order.
     */
    private static boolean isXlsxUrl(String mediaUrl) {
        return matchesAnyPattern(xlsxPatterns, mediaUrl);
    }
}
