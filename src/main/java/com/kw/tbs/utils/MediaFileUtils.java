/*
 * Manages media folders and files: directory getters build Download/TBS and its Files, Audios and
 * InterviewAudios subfolders on writable external storage, creating them on demand, while the app
 * cache and DCIM screenshot folders come from FileUtils2. Recorded answers are named
 * serialNumber_upvoidId_uniqueAnswer_millis.pcm, so createPcmPath, findAudioFile and
 * deleteStaleAudio all work from the same prefix, and pickNewer reads the trailing millisecond
 * stamp to choose the latest file. The copy helpers move files, deleting the source after a full
 * copy. Missing storage, a failed folder creation or a failed copy is reported by returning null.
 */
package com.kw.tbs.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.app.utils.ColorUtils;
import com.app.utils.FileUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;

/**
 * 媒体文件目录与文件操作工具类
 */
public class MediaFileUtils {

    /**
     * Folder created under the public Downloads directory; the other three names are subfolders of
     * it.
     */
    private static final String ROOT_DIR_NAME = "TBS";
    private static final String FILES_DIR_NAME = "Files";
    private static final String AUDIOS_DIR_NAME = "Audios";
    private static final String INTERVIEW_AUDIOS_DIR_NAME = "InterviewAudios";

    /**
     * Values returned by detectImageType; they carry no leading dot.
     */
    public static final String EXT_BMP = "bmp";
    public static final String EXT_JPG = "jpg";
    public static final String EXT_PNG = "png";
    public static final String EXT_GIF = "gif";
    public static final String EXT_UNKNOWN = "unknown";

    /**
     * Creates the folder and any missing parents; the mkdirs result is not checked, so callers get
     * the path back even when creation failed.
     */
    private static void ensureDir(String path) {
        if (TextUtils.isEmpty(path)) return;
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    /**
     * 删除以指定前缀命名、且不在保留列表中的音频文件
     *
     * @param context          应用上下文
     * @param retainAudioFiles 需要保留的文件路径列表
     */
    public static void deleteStaleAudio(Context context, String serialNumber, int upvoidId, Long uniqueAnswer,
                                        String... retainAudioFiles) {
        // Invalid keys make this a no-op, so nothing is deleted when any part of the prefix is
        // missing or upvoidId is not positive.
        if (TextUtils.isEmpty(serialNumber) || upvoidId <= 0 || uniqueAnswer == null) {
            return;
        }
        // Retained entries are compared with each file's absolute path, so callers must pass
        // absolute paths for those files to be kept.
        HashSet<String> retainAudioFileSet = new HashSet<>();
        if (retainAudioFiles != null && retainAudioFiles.length > 0) {
            for (int i = 0; i < retainAudioFiles.length; i++) {
                retainAudioFileSet.add(retainAudioFiles[i]);
            }
        }
        // The trailing underscore keeps prefixes from overlapping: keys A, 1, 2 give A_1_2_, which
        // matches A_1_2_1234567890123.pcm but not A_1_23_1234567890123.pcm.
        final String prefix = serialNumber + '_' + upvoidId + '_' + uniqueAnswer + '_';
        // 删除以prefix为前缀的文件，不包括后缀名
        String dir = MediaFileUtils.getAppCacheDir(context);
        if (!TextUtils.isEmpty(dir)) {
            File filesDir = new File(dir);
            if (filesDir.exists() && filesDir.isDirectory()) {
                // Any file with the prefix matches, whether .pcm or .mp3, so every recording for
                // this answer is removed except the retained ones.
                File[] files = filesDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String name) {
                        return !TextUtils.isEmpty(name) && name.startsWith(prefix);
                    }
                });
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        if (!retainAudioFileSet.contains(files[i].getAbsolutePath())) {
                            files[i].delete();
                        }
                    }
                }
            }
        }
        // 删除以prefix为前缀的文件，不包括后缀名
        String interviewDir = MediaFileUtils.getInterviewAudioDir();
        // The same sweep repeats on Download/TBS/InterviewAudios, the folder findAudioFile
        // searches first.
        if (!TextUtils.isEmpty(interviewDir)) {
            File filesDir = new File(interviewDir);
            if (filesDir.exists() && filesDir.isDirectory()) {
                File[] files = filesDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String name) {
                        return !TextUtils.isEmpty(name) && name.startsWith(prefix);
                    }
                });
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        if (!retainAudioFileSet.contains(files[i].getAbsolutePath())) {
                            files[i].delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * 删除音频对，包括音频文件和该音频文件同名不同后缀的音频文件。
     * 如：x.mp3 与 x.pcm为一对
     *
     * @param path：音频文件路径
     */
    public static void deleteAudioPair(String path) {
        // Deletes the given file, then its partner with the other extension; delete results are
        // ignored, so missing files are not an error.
        if (TextUtils.isEmpty(path))
            return;
        File originAudio = new File(path);
        originAudio.delete();

        if (path.endsWith(".mp3")) {
            // Example: /cache/A_1_2_1234567890123.mp3 also removes /cache/A_1_2_1234567890123.pcm.
            File pcmFile = new File(path.replace(".mp3", ".pcm"));
            pcmFile.delete();
        } else if (path.endsWith(".pcm")) {
            File mp3File = new File(path.replace(".pcm", ".mp3"));
            mp3File.delete();
        }
    }

    /**
     * 查找已经保存的音频文件
     *
     * @param context 应用上下文
     * @return 找到的音频文件路径，优先mp3
     */
    public static String findAudioFile(Context context, String serialNumber, int upvoidId, Long uniqueAnswer) {
        // Unlike createPcmPath and deleteStaleAudio, upvoidId is not checked here, so a zero or
        // negative id still forms a prefix.
        if (TextUtils.isEmpty(serialNumber) || uniqueAnswer == null) {
            return null;
        }
        String path;
        String dir = getInterviewAudioDir();
        final String prefix = serialNumber + '_' + upvoidId + '_' + uniqueAnswer + '_';
        // 首先查找面试音频存储目录下的
        path = findBestAudio(dir, prefix);
        // The app cache directory is searched only when the interview folder yields nothing, so a
        // file there wins even if a cache file is newer.
        if (TextUtils.isEmpty(path)) {
            // 再查找应用缓存目录下的
            dir = MediaFileUtils.getAppCacheDir(context);
            path = findBestAudio(dir, prefix);
        }
        return path;
    }

    /**
     * Returns the newest .mp3 with the prefix, or the newest .pcm when no .mp3 exists; other
     * endings are ignored, and a missing dir or one that is a plain file gives null.
     */
    private static String findBestAudio(String dir, final String prefix) {
        if (TextUtils.isEmpty(dir)) return null;
        File filesDir = new File(dir);
        if (!filesDir.exists() || filesDir.isFile())
            return null;
        File[] files = filesDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                return !TextUtils.isEmpty(name) && name.startsWith(prefix);
            }
        });
        if (files == null || files.length == 0) {
            return null;
        }
        String bmp3Path = null;
        String pcmPath = null;
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().endsWith(".mp3")) {
                // pickNewer keeps whichever path has the larger stamp; on a tie the file listed
                // later wins.
                bmp3Path = pickNewer(bmp3Path, files[i].getAbsolutePath());
            } else if (files[i].getName().endsWith(".pcm")) {
                pcmPath = pickNewer(pcmPath, files[i].getAbsolutePath());
            }
        }
        if (TextUtils.isEmpty(bmp3Path)) {
            bmp3Path = pcmPath;
        }
        return bmp3Path;
    }

    /**
     * 生成一个新的pcm录音文件路径，文件名以当前时间戳结尾
     *
     * @param context 应用上下文
     * @return 音频录制保存路径
     */
    public static String createPcmPath(Context context, String serialNumber, int upvoidId, Long uniqueAnswer) {
        if (TextUtils.isEmpty(serialNumber) || upvoidId <= 0 || uniqueAnswer == null) {
            return null;
        }
        String filesDir = getAppCacheDir(context);
        if (TextUtils.isEmpty(filesDir)) return null;
        File fileDir = new File(filesDir);
        if (!fileDir.exists()) {
            boolean result = fileDir.mkdirs();
            if (!result) {
                return null;
            }
        }
        // Example: serial A, id 1, answer 2 at millis 1234567890123 gives
        // <cacheDir>/A_1_2_1234567890123.pcm; only the path is built, no file is created.
        StringBuilder sb = new StringBuilder();
        sb.append(serialNumber)
                .append('_')
                .append(upvoidId)
                .append('_')
                .append(uniqueAnswer)
                .append('_')
                .append(System.currentTimeMillis())
                .append(".pcm");
        String fileName = sb.toString();
        // The builder is cleared and reused to put the directory in front of the file name.
        sb.delete(0, sb.length());
        sb.append(filesDir);
        sb.append(File.separator);
        sb.append(fileName);

        return sb.toString();
    }

    /**
     * Returns null when the screenshot folder is missing and cannot be created; the file name is
     * appended as given.
     */
    public static String getScreenshotPath(String screenshotFileName) {
        String screenshotsDir = getScreenshotDir();
        if (TextUtils.isEmpty(screenshotsDir)) return null;
        File screenshotsFile = new File(screenshotsDir);
        if (!screenshotsFile.exists()) {
            boolean result = screenshotsFile.mkdirs();
            if (!result) {
                return null;
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append(screenshotsDir);
        sb.append(File.separator);
        sb.append(screenshotFileName);
        return sb.toString();
    }

    /**
     * The suffix follows the millisecond stamp directly, so it needs its own dot: ".jpg" gives
     * 1234567890123.jpg. Two calls in the same millisecond with the same suffix return the same
     * path.
     */
    public static String createTempPath(Context context, String suffix) {
        String filesDir = getAppCacheDir(context);
        if (TextUtils.isEmpty(filesDir)) return null;
        File fileDir = new File(filesDir);
        if (!fileDir.exists()) {
            boolean result = fileDir.mkdirs();
            if (!result) {
                return null;
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append(System.currentTimeMillis());
        sb.append(suffix);
        String fileName = sb.toString();
        sb.delete(0, sb.length());
        sb.append(filesDir);
        sb.append(File.separator);
        sb.append(fileName);
        return sb.toString();
    }

    /**
     * 获取外部存储Download/TBS目录
     * 外部存储已挂载并且可写时才返回路径
     */
    public static String getDownloadDir() {
        // Both storage checks must hold; when the public Downloads folder itself is absent, null
        // is returned rather than creating it.
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
        if (mounted) {
            File downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (!downloadPath.exists()) {
                return null;
            }
            String path = downloadPath.getAbsolutePath() + File.separator + ROOT_DIR_NAME;
            ensureDir(path);
            return path;
        } else {
            return null;
        }
    }

    /**
     * 获取外部存储Download/TBS/Files目录
     * 外部存储已挂载并且可写时才返回路径
     */
    public static String getFilesDir() {
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
        if (mounted) {
            // Each subfolder getter repeats the mount check and builds on getDownloadDir, so a
            // null there becomes null here too.
            String downloadPath = getDownloadDir();
            if (TextUtils.isEmpty(downloadPath)) {
                return null;
            }
            String filePath = downloadPath + File.separator + FILES_DIR_NAME;
            ensureDir(filePath);
            return filePath;
        }
        return null;
    }

    /**
     * 获取外部存储Download/TBS/Audios目录
     * 外部存储已挂载并且可写时才返回路径
     */
    public static String getAudioDir() {
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
        if (mounted) {
            String downloadPath = getDownloadDir();
            if (TextUtils.isEmpty(downloadPath)) {
                return null;
            }
            String filePath = downloadPath + File.separator + AUDIOS_DIR_NAME;
            ensureDir(filePath);
            return filePath;
        }
        return null;
    }

    /**
     * 获取外部存储Download/TBS/InterviewAudios目录
     * 外部存储已挂载并且可写时才返回路径
     */
    public static String getInterviewAudioDir() {
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
        if (mounted) {
            String downloadPath = getDownloadDir();
            if (TextUtils.isEmpty(downloadPath)) {
                return null;
            }
            String filePath = downloadPath + File.separator + INTERVIEW_AUDIOS_DIR_NAME;
            ensureDir(filePath);
            return filePath;
        }
        return null;
    }

    /**
     * 获取应用缓存目录
     */
    public static String getAppCacheDir(Context context) {
        return FileUtils2.getCacheDirPath(context);
    }

    public static String getScreenshotDir() {
        return FileUtils2.getDcimPath() + "Screenshots";
    }

    /**
     * Keeps current unless candidate's stamp is equal or larger; an empty current always yields
     * the candidate.
     */
    private static String pickNewer(String current, String candidate) {
        if (TextUtils.isEmpty(current)) {
            return candidate;
        }
        long currentStamp = parseTimestamp(current);
        long candidateStamp = parseTimestamp(candidate);
        if (currentStamp <= candidateStamp) {
            return candidate;
        }
        return current;
    }

    // 取最后一个下划线后的13位毫秒时间戳
    private static long parseTimestamp(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return -1;
        }
        // Example: for .../A_1_2_1234567890123.pcm the last underscore precedes the stamp, and the
        // 13 characters after it parse to 1234567890123; with no underscore past index 0 the
        // result is -1.
        int lastIndex = fileName.lastIndexOf("_");
        if (lastIndex > 0) {
            return Long.parseLong(fileName.substring(lastIndex + 1, lastIndex + 1 + 13));
        } else {
            return -1;
        }
    }

    /**
     * 检测图片文件的类型
     */
    public static String detectImageType(FileInputStream fis) {
        // Reads only the first four bytes and always closes the stream, so the caller cannot use
        // it afterwards.
        String type = null;
        byte[] typeBuf = new byte[4];
        try {
            fis.read(typeBuf, 0, 4);
            // The hex of those bytes is tested against each signature in turn and the first match
            // wins; a read failure leaves type null, while unmatched bytes give EXT_UNKNOWN.
            String imgFileType = ColorUtils.bytesToHex(typeBuf).toUpperCase();
            if (imgFileType.contains("FFD8FF")) {// JPEG (jpg)
                type = EXT_JPG;
            } else if (imgFileType.contains("89504E47")) {// PNG (png)
                type = EXT_PNG;
            } else if (imgFileType.contains("47494638")) {// GIF (gif)
                type = EXT_GIF;
            } else if (imgFileType.contains("424D")) {// Windows Bitmap (bmp)
                type = EXT_BMP;
            } else {
                type = EXT_UNKNOWN;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return type;
    }

    /**
     * 复制文件，成功后删除源文件
     *
     * @return 如果成功则返回destFile.getAbsolutePath()，否则返回null
     */
    public static String copyFile(File source, File destFile) {
        // A null, missing or directory source gives null; copying a file onto its own path returns
        // that path without deleting anything.
        if (source == null || !source.exists() || source.isDirectory()) return null;
        if (source.getAbsolutePath().equals(destFile.getAbsolutePath())) return destFile.getAbsolutePath();
        InputStream fis = null;
        OutputStream fos = null;
        try {
            fis = new FileInputStream(source);
            // FileOutputStream creates or truncates destFile; its parent folder must already
            // exist, which copyFileToDir ensures.
            fos = new FileOutputStream(destFile);
            byte[] buf = new byte[1024];
            int i = 0;
            while ((i = fis.read(buf)) != -1) {
                fos.write(buf, 0, i);
            }
            fos.flush();
            // The source is removed only after every byte is written and flushed; any exception
            // skips the delete, returns null and leaves the source in place.
            source.delete();
            return destFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 复制文件到指定路径并重命名
     *
     * @param oldFile  原文件
     * @param newName  新文件名
     * @param destDir  目标目录
     * @return 返回进行了复制后的新文件的absolutePath
     */
    public static String copyFileToDir(File oldFile, String newName, String destDir) {
        // A missing destination folder is created first; if that fails, null is returned before
        // any copy.
        if (TextUtils.isEmpty(destDir)) return null;
        File dir = new File(destDir);
        if (!dir.exists()) {
            boolean success = dir.mkdirs();
            if (!success) {
                return null;
            }
        }
        File destFile = new File(dir, newName);
        return copyFile(oldFile, destFile);
    }

    /**
     * Keeps the original file name; like every copy helper here it deletes the source after a full
     * copy.
     */
    public static String copyPathToDir(String originPath, String destDir) {
        File oldFile = new File(originPath);
        return copyPathToNamedDir(originPath, oldFile.getName(), destDir);
    }

    public static String copyPathToNamedDir(String originPath, String newName, String destDir) {
        // An empty path returns null before any File is made.
        if (TextUtils.isEmpty(originPath)) {
            return null;
        }
        File oldFile = new File(originPath);
        return copyFileToDir(oldFile, newName, destDir);
    }

}
