/*
 * Keeps a process-wide log buffer. Timestamped lines are appended to pendingLogs while
 * pendingBytes tracks their total length, and writePendingLogs appends the buffer to a per-day
 * file under logDir and then empties it. All state is static, so setters such as setLogDirectory
 * and setFileLogEnabled affect every caller. It also builds messages from printer error codes
 * through PrinterErrorMessages and from sent or received byte arrays, and saves bitmaps as
 * time-named PNG files.
 */
package com.melbebex.www.jcprintersdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PrinterLogger {

    private static final String TAG = "JCPrinterSDK";

    /**
     * While false, enqueueLog buffers nothing.
     */
    private static Boolean debugEnabled = false;
    private static Boolean fileLogEnabled = true;

    /**
     * 1 MiB; once the day's file is larger, the next write opens it without append and replaces
     * its contents.
     */
    private static long maxFileSize = 1024 * 1024;
    private static char defaultLevel = 'v';

    /**
     * Relative default, used until setLogDirectory replaces it with the app's external files
     * directory.
     */
    private static String logDir = "../sdcard/log";
    private static String logFileName = "PrintErrorLog.txt";

    /**
     * timeFormat stamps each line to the millisecond; dateFormat prefixes the file name, giving
     * yyyy-MM-dd_PrintErrorLog.txt.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US);
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * A copy-on-write list lets writePendingLogs iterate over a snapshot while executor tasks keep
     * adding lines.
     */
    private static CopyOnWriteArrayList<String> pendingLogs = new CopyOnWriteArrayList<String>();

    /**
     * Counts characters of buffered lines, not encoded bytes, and returns to 0 after every write
     * attempt.
     */
    private static long pendingBytes = 0;
    private static final long ONE_KB = 1024;

    /**
     * With an unbounded queue the pool never grows past its two core threads; extra tasks wait in
     * the queue.
     */
    public static ThreadPoolExecutor executor =
            new ThreadPoolExecutor(2, 3, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Formatting and disk work run on the executor, so callers do not block on file writes.
     */
    private static void enqueueLog(final String tag, final String message, char level) {
        if (debugEnabled) {
            if (level == 'e') {
                char minLevel = defaultLevel;
            }
            if (level == 'w') {
                char minLevel = defaultLevel;
            }
            if (level == 'd') {
                char minLevel = defaultLevel;
            }

            final char logLevel = level;
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        Date currentDate = new Date();

                        String level = String.valueOf(logLevel);
                        // Layout is time, four spaces, level letter, two spaces, tag, two spaces,
                        // message.
                        String line = getTimeFormat().format(currentDate) + "    " + level + "  " + tag + "  " + message;
                        addPendingBytes(line.length());
                        getPendingLogs().add(line);

                        // With 1000 characters buffered, a 60-character line raises the count to
                        // 1060, above 1024, and the whole buffer is written and the count reset.
                        if (getFileLogEnabled() && getPendingBytes() > ONE_KB) {
                            flushLogs();
                        }
                    }
                }
            });

        }
    }

    public static SimpleDateFormat getTimeFormat() {
        return timeFormat;
    }

    public static long getPendingBytes() {
        return pendingBytes;
    }

    public static long addPendingBytes(long extraBytes) {
        pendingBytes += extraBytes;
        return pendingBytes;
    }

    public static CopyOnWriteArrayList getPendingLogs() {
        return pendingLogs;
    }

    public static Boolean getFileLogEnabled() {
        return fileLogEnabled;
    }

    /**
     * Writes only when file logging is on; flushLogs writes regardless of that setting.
     */
    public static void flushIfEnabled() {
        if (fileLogEnabled) {
            writePendingLogs();
        }
    }

    public static void flushLogs() {
        writePendingLogs();
    }

    /**
     * A missing path or a directory measures 0, so the size check treats it as small and appends.
     */
    public static long fileLength(File target) {
        boolean shouldMeasure = target.exists() && target.isFile();
        return (shouldMeasure) ? target.length() : 0;
    }

    public static void logDebug(String tag, String message) {}

    public static void logInfo(String tag, String message) {}

    public static void logVerbose(String tag, String message) {}

    public static void logWarning(String tag, String message) {}

    public static void logMessage(String tag, String message) {}

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setFileLogEnabled(boolean enabled) {
        fileLogEnabled = enabled;
    }

    /**
     * The path is read once here and used by every later write.
     */
    public static void setLogDirectory(Context context) {
        logDir = context.getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * Writes the bitmap as a quality-100 PNG into a cache folder under the external storage root,
     * named by the current time to the second, so two saves in the same second share a name and
     * the second overwrites the first; returns 2 on success and -1 on open or write failure.
     */
    public static int saveBitmap(Bitmap bitmap){
        //文件路径
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        //需要创建的文件对象
        File dir = new File(filePath,"JingChenImageCache");
        //如果文件夹不存在，则创建文件夹
        if (!dir.exists()){
            dir.mkdirs();
        }
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //格式化
        String time = simpleDateFormat.format(new Date(currentTimeMillis));
        //名字就以当前时间命名了
        String picName = time + ".png";
        File file = new File(dir,picName);
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
                return -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally{
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 2;
    }

    /**
     * Creates logDir and the day's file when absent, picks append or overwrite by current size,
     * then writes each buffered line with a newline.
     */
    private static void writePendingLogs() {
        Date currentDate = new Date();
        String date = dateFormat.format(currentDate);

        File directory = new File(logDir);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        File file = new File(directory.toString(), date + "_" + logFileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        FileWriter fileWriter = null;
        try {
            long fileSize = fileLength(file);
            // A 1,100,000-byte file is past the limit, so it is emptied and receives only this
            // batch.
            if (fileSize > maxFileSize) {
                fileWriter = new FileWriter(file, false);
            } else {
                fileWriter = new FileWriter(file, true);
            }
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            for (String log : pendingLogs) {
                bufferedWriter.write(log);
                bufferedWriter.newLine();
            }

            bufferedWriter.close();
            fileWriter.close();
        } catch (IOException exception) {
            exception.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            // Runs in finally, so lines are discarded even when writing failed; they are never
            // retried.
            pendingLogs.clear();
            pendingBytes = 0;
        }
    }

    private static void writeLogLine(String tag, String level, String message) {
        Date currentDate = new Date();
        String date = dateFormat.format(currentDate);

        String line = timeFormat.format(currentDate) + "    " + tag + "  " + level + "  " + message;

        File directory = new File(logDir);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        File file = new File(directory.toString(), date + "_" + logFileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        try {
            FileWriter fileWriter = null;
            long fileSize = fileLength(file);
            if (fileSize > maxFileSize) {
                fileWriter = new FileWriter(file, false);
            } else {
                fileWriter = new FileWriter(file, true);
            }

            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(line);
            bufferedWriter.newLine();

            bufferedWriter.close();
            fileWriter.close();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * For 0x0205 the hex text is 0x205 and the type passed on is 0x02, which describeError maps
     * through 0x0200.
     */
    public static void logErrorCode(int errorCode) {
        // A fresh Throwable captures the caller's stack for the log.
        logDebug(TAG, Log.getStackTraceString(new Throwable()));
        String errorHex = "0x" + Integer.toHexString(errorCode);
        String errorMessage = PrinterErrorMessages.describeError(errorCode >> 8);
        logMessage(TAG, String.format(Locale.getDefault(), "onError code: %s, msg: %s", errorHex, errorMessage));
    }

    public static void logException(Exception exception) {
        logDebug(TAG, Log.getStackTraceString(exception));
    }

    /**
     * Null arrays produce no message; other arrays are formatted by ByteUtil.toHexString.
     */
    public static void logSentData(byte[] data) {
        if (data != null) {
            logDebug(TAG, String.format("send data %s", ByteUtil.toHexString(data)));
        }
    }

    public static void logReceivedData(byte[] data) {
        if (data != null) {
            // The current thread name is appended so the receiving thread can be told apart.
            logDebug(TAG, String.format("receive data %s", ByteUtil.toHexString(data)) + "所在线程：" + Thread.currentThread().getName());
        }
    }

}
