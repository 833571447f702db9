/*
 * Turns an Android Bitmap into a stream of printer commands collected in a CommandBuffer. print()
 * reads layout and device settings from a Bundle and writes the setup commands. processImage()
 * then rotates the image, thresholds it and packs each row into one bit per dot. It groups
 * consecutive blank rows into feeds and consecutive identical rows into one pending row with a
 * count. flushLines() sends each pending row either as plain bytes or, where the printer allows,
 * in the shortest of three compressed forms followed by repeat commands, while feedLines() sends
 * the blank runs. Per-row dot statistics gathered along the way are backfilled into a placeholder
 * command written before the image, and printer model 16 takes its own command path throughout.
 */
package com.syrovia.printer;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.syrovia.barcode.BarcodeWriter;
import com.syrovia.bluetooth.BluetoothHelper;
import com.syrovia.common.BitUtils;
import com.syrovia.common.ByteCursor;
import com.syrovia.common.ByteUtils;
import com.syrovia.common.Direction;
import com.syrovia.common.Logger2;
import com.syrovia.data.CommandWriter.CommandBuffer;
import com.syrovia.data.PrintCommand;

/**
 * 打印图片数据对象<br>
 * 对一幅 Bitmap 进行转换并加入到缓冲区<br>
 */
public final class BitmapPackage {
    private static Logger2 LOG = Logger2.getLogger("Bluetooth.BitmapPackage");

    // 是否允许图像数据压缩
    private static boolean compressOk = BarcodeWriter.getBooleanOrDefault(PrinterResourceIds.resIdSlot3, true);

    /**
     * State of the row scanner: in None, processImage converts rows but queues nothing; in Line,
     * blank rows are being counted in pendingCount; in Print, pendingLine holds a printed row
     * repeated pendingCount times.
     */
    public enum PrintMode {
        None,
        Line,
        Print,
    }

    private BluetoothHelper.PrinterConfig config;
    private ExtendedPrinter.PrinterParam printerInfo;

    // 机型为 16 时使用 ESC 指令输出
    private short printerModel;
    /**
     * Feature bits from the printer info: 0x80, 0x10 and 0x40 enable compression methods C, X and
     * D, and the 0x600 bits supply the default alignment.
     */
    private int printerFlags;
    private int printerDpi;
    /**
     * Printable width in dots; wider images are cropped to it in processImage.
     */
    private int printerWidth;

    /**
     * Recreated by each print() call; getBuffer and toString read it.
     */
    private CommandBuffer buffer;
    // 占位的 37 指令在缓冲区中的位置
    private int bufferStart;

    private PrintMode mode;

    /**
     * Bytes per packed row, ceil(dotWidth / 8), and also the capacity limit for every compressed
     * encoding; the default 0x30 is 48 bytes, i.e. 384 dots.
     */
    private int lineBytes;

    private int leftMargin;
    private int rightMargin;
    private int topMargin;
    private int bottomMargin;

    /**
     * Bit 0x200 centres an over-wide image and bit 0x400 keeps its left edge; otherwise its left
     * side is cropped.
     */
    private int alignment;
    private Direction direction;
    private int horizontalOffset;
    private int verticalOffset;
    /**
     * Luminance cutoff: pixels at or below it print as dots, and antiColor inverts this.
     */
    private int threshold;
    private boolean antiColor;

    /**
     * Previous emitted row, the reference for method D; feedLines clears it, so a row after blank
     * rows is diffed against nothing.
     */
    private int lastLength;
    private byte[] lastLine;
    /**
     * The run being collected: in Print mode pendingLine, trimmed to pendingLength bytes, repeated
     * pendingCount times; in Line mode pendingCount blank rows.
     */
    private int pendingCount;
    private int pendingLength;
    private byte[] pendingLine;

    /**
     * Ring of the dot counts of the most recent rows, about 3 mm long; windowSum is its total and
     * windowIndex the next slot to overwrite.
     */
    private int[] window;
    private int windowSum;
    private int windowIndex;
    private int maxSfDots = 0;
    /**
     * maxSfDots is the largest dot count of one row, maxLEDots the largest window average and
     * minSfDots the smallest non-zero row count; the two maxima are backfilled into the 37
     * command.
     */
    private int maxLEDots = 0;
    private int minSfDots = 0;
    private int totalDots = 0;

    // 统计打印的有效图像行数、输出的块数和重复使用次数
    private int sumLines = 0;
    /**
     * sumLines counts fed blank rows, sumPrints rows sent uncompressed and the RLE counters rows
     * sent with each method, repeats included; sumRepeats counts rows covered by repeat commands.
     */
    private int sumPrints = 0;
    private int sumRLECs = 0;
    private int sumRLEXs = 0;
    private int sumRLEDs = 0;
    private int sumRepeats = 0;

    // 统计压缩时节省的字节数
    private int rlecSaved = 0;
    private int rlexSaved = 0;
    private int rledSaved = 0;

    // 打印模块是否支持压缩
    private boolean rleSupported = PrintCommand.supportsCompression();
    // 是否启用压缩
    private boolean compressEnabled = compressOk & rleSupported;
    // 游程长度表，下标即为编码值
    private static short[] runLengths = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 24, 36, 48, 120 };

    /**
     * Defaults are 48 bytes per row, threshold 0xC0 and no offsets; compression is also turned off
     * when bit 0x0010 of printerFeatures is clear.
     */
    public BitmapPackage(BluetoothHelper.PrinterConfig config, ExtendedPrinter.PrinterParam printerInfo) {
        this.lineBytes = 0x30;
        this.alignment = 0;
        this.direction = Direction.Normal;
        this.horizontalOffset = 0;
        this.verticalOffset = 0;
        this.threshold = 0xc0;

        this.config = config;
        this.printerInfo = printerInfo;

        printerModel = config.protocolType;
        printerFlags = printerInfo.supportedFeatures;
        printerDpi = printerInfo.printerDpi;
        printerWidth = printerInfo.printerWidth;

        if ((printerInfo.printerFeatures & 0x0010) == 0) {
            compressEnabled = false;
        }
        mode = PrintMode.None;
    }

    /**
     * 以块的方式写入打印数据
     *
     * @param cmd 打印命令
     * @param buff 缓存
     * @param dots 编码个数（每个编码 5 位）
     */
    private void writeBlock(byte cmd, byte[] buff, int dots) {
        if (dots <= 0) {
            return;
        }
        // Each code takes 5 bits, so 10 codes need (50 + 7) / 8 = 7 bytes.
        int bytes = (dots * 5 + 8 - 1) / 8;
        // Leaves room for the head, the command byte and the length field ahead of the packed
        // bytes.
        byte[] data = new byte[4 + 4 + bytes];
        data[0] = PrintCommand.HEAD;
        data[1] = cmd;
        int k = 2;
        // The length field carries the code count, not the byte count.
        k = PrintCommand.putLength(data, k, dots);
        ByteUtils.copy(data, k, buff, 0, bytes);
        k += bytes;
        appendCommand(PrintCommand.fromBuffer(data, k));
    }

    /**
     * 输出空行.
     *
     * @param lines 空行数量
     */
    private void feedLines(int lines) {
        if (lines <= 0) {
            return;
        }

        // Blank rows enter the statistics with zero dots, which pulls the moving average down.
        accumulateStats(0, lines);
        sumLines += lines;

        if (printerModel != 16) {
            // The field holds count minus one, so each 16383 chunk covers 16384 rows; e.g. 20000
            // rows become one full chunk and then 3616 more.
            while (lines > 16383) {
                writeShortCommand((byte) 34, (short) 16383, true);
                lines -= 16383 + 1;
            }

            if (lines > 0) {
                // Short feeds use the raw ESC J form when compression support is reported, and
                // that form takes the exact row count, not count minus one.
                if (rleSupported && lines <= 255) {
                    appendCommand(PrintCommand.rawCommand((byte) 0x1B, (byte) 'J', (byte) lines));
                } else {
                    writeShortCommand((byte) 34, (short) (lines - 1), true);
                }
            }
        } else {
            // Model 16 only uses ESC J with at most 255 rows each; e.g. 600 rows become 255, 255
            // and 90.
            while (lines >= 255) {
                appendCommand(PrintCommand.rawCommand((byte) 0x1B, (byte) 'J', (byte) 255));
                lines -= 255;
            }

            if (lines > 0) {
                appendCommand(PrintCommand.rawCommand((byte) 0x1B, (byte) 'J', (byte) lines));
            }
        }

        // The gap breaks row continuity, so method D must not diff the next row against the row
        // before the gap.
        lastLine = null;
        lastLength = 0;
    }

    /**
     * 累加打印数据的统计信息。
     *
     * @param dots  打印的点数
     * @param lines 打印的行数（重复次数）
     */
    private void accumulateStats(int dots, int lines) {
        if (maxSfDots < dots) {
            maxSfDots = dots;
        }
        if (dots > 0) {
            if (minSfDots == 0 || minSfDots > dots) {
                minSfDots = dots;
            }
        }
        totalDots += dots * lines;

        // Needs the window allocated by print(). A run at least as long as the window fills every
        // slot, so the average equals dots; shorter runs slide in one slot per row. E.g. 24 zero
        // slots plus 12 rows of 48 dots give 576 / 24 = 24.
        if (lines >= window.length) {
            for (int i = 0; i < window.length; i++) {
                window[i] = dots;
            }
            windowSum = dots * window.length;
            if (maxLEDots < dots) {
                maxLEDots = dots;
            }
        } else {
            windowSum += dots * lines;
            for (int i = 0; i < lines; i++) {
                windowSum -= window[windowIndex];
                window[windowIndex] = dots;
                if (++windowIndex >= window.length) {
                    windowIndex = 0;
                }
            }
            dots = windowSum / window.length;
            if (maxLEDots < dots) {
                maxLEDots = dots;
            }
        }
    }

    /**
     * 对图像数据进行转换处理.
     *
     * @param bitmap 要转换的图像
     * @return 转换是否成功
     */
    private boolean processImage(Bitmap bitmap) {
        // Returns false for a null bitmap or a failed conversion before any image command is
        // written.
        if (bitmap == null) {
            return false;
        }

        int width;
        int height;
        int[] pixels;
        {
            // Rotation comes first, so width and height below are those of the rotated image; an
            // intermediate is recycled only when it is neither the caller's bitmap nor the
            // converted result.
            Bitmap rotated = BarcodeWriter.rotateBitmap(bitmap, direction);
            Bitmap converted = BarcodeWriter.convertBitmap(rotated, Bitmap.Config.ARGB_8888);
            if (rotated != null && rotated != bitmap && rotated != converted) {
                rotated.recycle();
            }
            if (converted == null) {
                return false;
            }

            width = converted.getWidth();
            height = converted.getHeight();
            // Pixels are copied out so that the converted bitmap can be recycled at once.
            pixels = new int[width * height];
            converted.getPixels(pixels, 0, width, 0, 0, width, height);
            if (converted != bitmap) {
                converted.recycle();
            }
        }

        // col1: 图像中的起始列；col2: 输出行中的起始点；cols: 输出的列数
        int col1 = 0;
        int col2 = leftMargin;
        int cols;
        int dotWidth = width + leftMargin + rightMargin;

        // E.g. width 400 with no margins on a 384-dot printer gives overflow 16: centring starts
        // at image column 8, 0x400 starts at 0, and the default starts at 16, each sending 384
        // columns.
        int overflow = dotWidth - this.printerWidth;
        if (overflow > 0) {
            if ((this.alignment & 0x200) != 0) {
                overflow /= 2;
            } else if ((this.alignment & 0x400) != 0) {
                overflow = 0;
            }
            // horizontalOffset applies after the crop shift; a negative start column becomes
            // skipped image columns instead.
            col2 -= overflow;
            col2 += horizontalOffset;

            if (col2 < 0) {
                col1 -= col2;
                col2 = 0;
            }
            // cols is bounded by both the remaining printer width and the remaining image columns.
            cols = Math.min(printerWidth - col2, width - col1);
            dotWidth = printerWidth;
        } else {
            // Without overflow the row width stays width plus margins, so a right shift drops the
            // image's rightmost columns and a left shift drops its leftmost ones.
            if (horizontalOffset >= 0) {
                col2 += horizontalOffset;
                cols = width - horizontalOffset;
            } else {
                col1 = -horizontalOffset;
                cols = width + horizontalOffset;
            }
        }

        // E.g. 384 dots give 48 bytes and 385 give 49.
        lineBytes = (dotWidth + (Byte.SIZE - 1)) / Byte.SIZE;
        writeShortCommand((byte) 39, (short) lineBytes, true);

        // verticalOffset is 0 or negative here because print() folds a positive one into
        // topMargin; a negative one drops that many top rows, e.g. -5 with height 100 and no
        // margins gives 95 rows.
        int lines = Math.min(verticalOffset, 0) + height + topMargin + bottomMargin;
        if (printerModel != 16) {
            writeShortCommand((byte) 38, (short) lines, true);
        } else {
            appendCommand(new PrintCommand((byte) 38, (byte) 0xC0, (byte) (lines >>> 8), (byte) lines));
        }

        byte[] buffer;
        int offset;
        int dots;
        for (int line = Math.max(-verticalOffset, 0); line < height; line++) {
            // A fresh array per row is needed because pendingLine keeps a reference to it across
            // iterations.
            buffer = new byte[lineBytes];

            offset = line * width + col1;
            if (antiColor) {
                // Dots are packed MSB first: dot pos lands in byte pos / 8 under mask 0x80 >>>
                // (pos % 8), so pos 10 sets 0x20 in byte 1.
                for (int i = 0; i < cols; i++) {
                    if (BarcodeWriter.luminance(pixels[offset + i]) > threshold) {
                        int pos = i + col2;
                        buffer[pos / Byte.SIZE] |= 0x80 >>> (pos % Byte.SIZE);
                    }
                }
            } else {
                for (int i = 0; i < cols; i++) {
                    if (BarcodeWriter.luminance(pixels[offset + i]) <= threshold) {
                        int pos = i + col2;
                        buffer[pos / Byte.SIZE] |= 0x80 >>> (pos % Byte.SIZE);
                    }
                }
            }

            if (mode == PrintMode.None) {
                continue;
            }

            // Leaves dots at the index of the last non-zero byte, or -1 for a blank row; the +1
            // below turns it into the trimmed length.
            dots = Math.min(buffer.length, lineBytes);
            while (--dots >= 0 && buffer[dots] == 0) {
            }
            if (dots >= 0) {
                dots += 1;
                switch (mode) {
                    // First printed row after blank ones: the pending feed goes out before a new
                    // run starts.
                    case Line:
                        feedLines(pendingCount);
                        break;
                    case Print:
                        // Identical trimmed rows only raise the count, so a run is sent once plus
                        // repeats.
                        if (pendingLength == dots
                                && samePrefix(pendingLine, buffer, dots)) {
                            pendingCount++;
                            continue;
                        }
                        flushLines();
                        break;
                    default:
                        continue;
                }
                pendingLine = buffer;
                pendingLength = dots;
                pendingCount = 1;
                mode = PrintMode.Print;
            } else {
                switch (mode) {
                    case Line:
                        pendingCount++;
                        break;
                    // A blank row ends the printed run and starts counting blank rows at one.
                    case Print:
                        flushLines();
                        pendingLine = null;
                        pendingLength = 0;
                        pendingCount = 1;
                        mode = PrintMode.Line;
                        break;
                    default:
                        continue;
                }
            }
        }

        return true;
    }

    /**
     * 比较两个数组的前 length 个字节是否相同
     */
    private static boolean samePrefix(byte[] first, byte[] second, int length) {
        // A zero or out-of-range length counts as different, so an empty run never merges.
        if (length <= 0 || length > first.length || length > second.length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (first[i] != second[i]) {
                return false;
            }
        }
        return true;
    }

    // 字节游程编码：大于 0xC0 的字节表示其低 6 位为后一个字节的重复次数
    private boolean encodeRun(byte[] buffer, ByteCursor cur, byte data, int repeat) {
        // Runs of 63 or more go out as 0xFF, the prefix for 63, plus the byte; e.g. 70 zero bytes
        // become 0xFF 0x00 then 0xC7 0x00. Every write checks the lineBytes capacity and returns
        // false when it would overflow.
        for (; repeat >= 63; repeat -= 63) {
            if (cur.position + 2 > lineBytes) {
                return false;
            }
            buffer[cur.position++] = -1;
            buffer[cur.position++] = data;
        }
        switch (repeat) {
            case 1:
                // A single byte above 0xC0 would be read as a prefix, so it is escaped as 0xC1
                // plus the byte.
                if ((data & 0xFF) > 0xC0) {
                    if (cur.position + 2 > lineBytes) {
                        return false;
                    }
                    buffer[cur.position++] = (byte) (-0x40 + repeat);
                    buffer[cur.position++] = data;
                } else {
                    if (cur.position + 1 > lineBytes) {
                        return false;
                    }
                    buffer[cur.position++] = data;
                }
                break;
            // Two equal bytes cost two bytes either way, so only bytes above 0xC0 need the prefix.
            case 2:
                if (cur.position + 2 > lineBytes) {
                    return false;
                }
                if ((data & 0xFF) > 0xC0) {
                    buffer[cur.position++] = (byte) (-0x40 + repeat);
                    buffer[cur.position++] = data;
                } else {
                    buffer[cur.position++] = data;
                    buffer[cur.position++] = data;
                }
                break;
            default:
                // Counts from 3 to 62 always use the prefix 0xC0 + count before the byte.
                if (repeat > 0) {
                    if (cur.position + 2 > lineBytes) {
                        return false;
                    }
                    buffer[cur.position++] = (byte) (-0x40 + repeat);
                    buffer[cur.position++] = data;
                }
                break;
        }
        return true;
    }

    // 将长度按 runLengths 拆分为若干 5 位编码写入缓存
    private boolean encodeLength(byte[] buffer, ByteCursor cur, boolean repeat, int length) {
        if (length <= 0) {
            return true;
        }

        // cur.position counts the 5-bit codes written so far, so sd is the byte holding the next
        // free bit.
        int sd = cur.position * 5 / Byte.SIZE;
        int code, pos1;
        // Greedy split from the largest table entry down; e.g. 50 becomes 48 (index 14) then 2
        // (index 1), and bit 4 of a code marks a run of set or differing dots.
        for (pos1 = runLengths.length - 1; length > 0; ) {
            if (length >= runLengths[pos1]) {
                length -= runLengths[pos1];
                code = pos1 | (repeat ? (1 << 4) : 0);
                // Fails once the codes would not fit in lineBytes bytes; the caller then drops
                // that method.
                if (++cur.position * 5 > lineBytes * Byte.SIZE) {
                    return false;
                }

                // Code k occupies bits 5(k-1) to 5k-1 MSB first, so position modulo 8 tells
                // whether it fits one byte or straddles two; the pattern repeats every 8 codes,
                // i.e. 5 bytes. Bits are ORed in, so the buffer must start zeroed.
                switch (cur.position % Byte.SIZE) {
                    case 1:
                        buffer[sd] |= code << 3;
                        break;
                    case 2:
                        buffer[sd++] |= code >>> 2;
                        buffer[sd] |= (code & 3) << 6;
                        break;
                    case 3:
                        buffer[sd] |= code << 1;
                        break;
                    case 4:
                        buffer[sd++] |= code >>> 4;
                        buffer[sd] |= (code & 15) << 4;
                        break;
                    case 5:
                        buffer[sd++] |= code >>> 1;
                        buffer[sd] |= (code & 1) << 7;
                        break;
                    case 6:
                        buffer[sd] |= code << 2;
                        break;
                    case 7:
                        buffer[sd++] |= code >>> 3;
                        buffer[sd] |= (code & 7) << 5;
                        break;
                    case 0:
                        buffer[sd] |= code;
                        ++sd;
                        break;
                    default:
                        break;
                }
            } else {
                pos1--;
            }
        }
        return true;
    }

    /**
     * 处理pendingLines中的图像，累加到打印队列中
     */
    private void flushLines() {
        // Nothing is pending, e.g. when the image ends in Line mode.
        if (pendingCount <= 0) {
            return;
        }

        // p counts the leading zero bytes, and n the bytes from the first non-zero one to the
        // trimmed end.
        int p = 0;
        while (p < pendingLength && pendingLine[p] == 0) {
            p++;
        }
        int n = pendingLength - p;
        int count = 0;
        for (int i = p; i < pendingLength; i++) {
            count += BitUtils.bitCount(pendingLine[i]);
        }
        accumulateStats(count, pendingCount);

        // The first printed row of a job always goes out uncompressed; compression is tried only
        // once sumPrints is positive.
        if (!compressEnabled || sumPrints <= 0) {
            sumPrints += pendingCount;

            if (printerModel != 16) {
                byte[] data = new byte[4];

                // Each full chunk sends count 16383, meaning 16384 rows, with start offset p, then
                // subtracts 16384.
                int len = PrintCommand.putShort(data, 0, (short) 16383);

                len = PrintCommand.putShort(data, len, (short) p);

                while (pendingCount > 16383) {
                    appendCommand(new PrintCommand((byte) 33, data, 0, len, pendingLine, p, pendingLength));
                    pendingCount -= 16383 + 1;
                }
                if (pendingCount > 0) {
                    // The rest sends count minus one; command 33 carries the repeats itself, so no
                    // writeRepeat follows on this path.
                    int pos = PrintCommand.putShort(data, PrintCommand.putShort(data, 0, (short) (pendingCount - 1)), (short) p);
                    appendCommand(new PrintCommand((byte) 33, data, 0, pos, pendingLine, p, pendingLength));
                }
            } else {
                // Sends the start offset and byte count, then the n data bytes, and leaves the
                // repeats to writeRepeat.
                byte[] data = new byte[6 + n];
                data[0] = PrintCommand.HEAD;
                data[1] = 43;
                int k = 2;

                k = PrintCommand.putLength(data, k, p);
                k = PrintCommand.putLength(data, k, n);
                ByteUtils.copy(data, k, pendingLine, p, pendingLength);
                k += n;
                appendCommand(PrintCommand.fromBuffer(data, k));

                writeRepeat(pendingCount - 1);
            }
            // The emitted row becomes the reference for method D on the next flush.
            lastLine = pendingLine;
            lastLength = pendingLength;
            return;
        }

        byte[] bufferC = null, bufferX = null, bufferD = null;
        ByteCursor cursorC = null;
        int lengthC = 0, lengthX = 0, lengthD = 0;

        // Compress Method C
        if ((printerFlags & 0x80) != 0) {
            // Method C encodes byte runs over the whole trimmed line, leading zero bytes included.
            // A run that does not fit leaves lengthC at 0.
            bufferC = new byte[lineBytes + 4];
            if (pendingLength > 0) {
                cursorC = new ByteCursor();
                byte last = pendingLine[0];
                int repeat = 1;
                for (int i = 1; i < pendingLength; i++) {
                    if (pendingLine[i] == last) {
                        repeat++;
                    } else {
                        if (!encodeRun(bufferC, cursorC, last, repeat)) {
                            cursorC = null;
                            break;
                        }
                        last = pendingLine[i];
                        repeat = 1;
                    }
                }
                if (cursorC != null) {
                    if (encodeRun(bufferC, cursorC, last, repeat)) {
                        lengthC = cursorC.position;
                    }
                }
            }
        }

        // Compress Method X
        if ((printerFlags & 0x10) != 0) {
            // Walks the row bit by bit, alternating runs of clear dots (flag off) and set dots
            // (flag on); a first run of length 0 is written as nothing.
            bufferX = new byte[lineBytes + 4];
            if (pendingLength > 0) {
                ByteCursor cur = new ByteCursor();
                boolean repeat = false;
                int length = 0;
                int bit = Byte.SIZE;
                for (int i = 0; i < pendingLength; ) {
                    // bit counts down from 8, so the mask walks 0x80, 0x40 and on to 0x01 within
                    // byte i.
                    if ((pendingLine[i] & (0x80 >>> (Byte.SIZE - bit))) != 0) {
                        if (!repeat) {
                            if (!encodeLength(bufferX, cur, false, length)) {
                                break;
                            }
                            repeat = true;
                            length = 1;
                        } else {
                            length++;
                        }
                    } else {
                        if (repeat) {
                            if (!encodeLength(bufferX, cur, true, length)) {
                                break;
                            }
                            repeat = false;
                            length = 1;
                        } else {
                            length++;
                        }
                    }
                    bit--;
                    if (bit == 0) {
                        bit = Byte.SIZE;
                        // At the row end only a trailing set-dot run is written, and clear dots
                        // after the last set dot are left out; lengthX stays 0 if any code did not
                        // fit.
                        if (++i >= pendingLength) {
                            if (repeat && !encodeLength(bufferX, cur, true, length)) {
                                break;
                            }
                            lengthX = cur.position;
                            break;
                        }
                    }
                }
            }
        }

        // Compress Method D
        if ((printerFlags & 0x40) != 0) {
            // Method D codes differences from lastLine: runs of dots that differ (flag on)
            // alternate with runs that match (flag off).
            bufferD = new byte[lineBytes + 4];
            byte[] prev = lastLine;
            int prevLength = lastLength;
            byte[] data = pendingLine;
            int length = pendingLength;

            ByteCursor cur = new ByteCursor();
            // With no previous row, scan is 0 and prev is never read, so the whole row is coded
            // against blank, as in method X.
            int scan = Math.min(prevLength, length);
            boolean repeat = false;
            boolean ok = true;
            int len = 0;
            int i = 0;
            int bit = Byte.SIZE;
            // 与上一行的差异部分
            while (i < scan) {
                int mask = 0x80 >>> (Byte.SIZE - bit);
                if ((data[i] & mask) != (prev[i] & mask)) {
                    if (!repeat) {
                        if (!encodeLength(bufferD, cur, false, len)) {
                            ok = false;
                            break;
                        }
                        repeat = true;
                        len = 1;
                    } else {
                        len++;
                    }
                } else {
                    if (repeat) {
                        if (!encodeLength(bufferD, cur, true, len)) {
                            ok = false;
                            break;
                        }
                        repeat = false;
                        len = 1;
                    } else {
                        len++;
                    }
                }
                if (--bit == 0) {
                    bit = Byte.SIZE;
                    i++;
                }
            }
            // 较长一行超出的部分
            if (ok && prevLength != length) {
                byte[] rest = prevLength < length ? data : prev;
                int end = Math.max(prevLength, length);
                while (i < end) {
                    if ((rest[i] & (0x80 >>> (Byte.SIZE - bit))) != 0) {
                        if (!repeat) {
                            if (!encodeLength(bufferD, cur, false, len)) {
                                ok = false;
                                break;
                            }
                            repeat = true;
                            len = 1;
                        } else {
                            len++;
                        }
                    } else {
                        if (repeat) {
                            if (!encodeLength(bufferD, cur, true, len)) {
                                ok = false;
                                break;
                            }
                            repeat = false;
                            len = 1;
                        } else {
                            len++;
                        }
                    }
                    if (--bit == 0) {
                        bit = Byte.SIZE;
                        i++;
                    }
                }
            }
            // A failed code, including the closing run, leaves lengthD at 0, and so does a row
            // identical to lastLine.
            if (ok && (!repeat || encodeLength(bufferD, cur, true, len))) {
                lengthD = cur.position;
            }
        }

        // 估算各种方式的指令长度，未能压缩时给出一个不会被选中的值
        int clen = (p >= 192 ? 4 : 3) + (n >= 192 ? 2 : 1) + n;
        int costC;
        if (lengthC <= 0) {
            // lineBytes + 100 exceeds any clen, which is at most lineBytes + 6, so a failed method
            // can never win.
            costC = lineBytes + 100;
        } else {
            costC = lengthC + (lengthC >= 192 ? 4 : 3);
        }
        int costX;
        if (lengthX <= 0) {
            costX = lineBytes + 100;
        } else {
            // Five bits per code rounded up to bytes, plus 3 or 4 header bytes; e.g. 10 codes give
            // 7 + 3 = 10.
            costX = (lengthX * 5 + (Byte.SIZE - 1)) / Byte.SIZE + (lengthX >= 192 ? 4 : 3);
        }
        int costD;
        if (lengthD <= 0) {
            costD = lineBytes + 100;
        } else {
            costD = (lengthD * 5 + (Byte.SIZE - 1)) / Byte.SIZE + (lengthD >= 192 ? 4 : 3);
        }
        // A method wins only if it is strictly shorter than the plain command; ties between
        // methods go to C, then X, then D.
        if (costC < clen && costC <= costX && costC <= costD) {
            sumRLECs += pendingCount;
            // Savings are counted once per run, not per repeated row.
            rlecSaved += clen - costC;

            if (lengthC > 0) {
                byte[] data = new byte[4 + 4 + lengthC];
                data[0] = PrintCommand.HEAD;
                data[1] = 41;
                int k = 2;

                k = PrintCommand.putLength(data, k, lengthC);
                ByteUtils.copy(data, k, bufferC, 0, lengthC);
                k += lengthC;
                appendCommand(PrintCommand.fromBuffer(data, k));
            }
        } else if (costX < clen && costX <= costD) {
            sumRLEXs += pendingCount;
            rlexSaved += clen - costX;

            writeBlock((byte) 44, bufferX, lengthX);
        } else if (costD < clen) {
            sumRLEDs += pendingCount;
            rledSaved += clen - costD;

            writeBlock((byte) 45, bufferD, lengthD);
        } else {
            sumPrints += pendingCount;

            byte[] data = new byte[6 + n];
            data[0] = PrintCommand.HEAD;
            data[1] = 43;
            int k = 2;

            k = PrintCommand.putLength(data, k, p);
            k = PrintCommand.putLength(data, k, n);
            ByteUtils.copy(data, k, pendingLine, p, pendingLength);
            k += n;
            appendCommand(PrintCommand.fromBuffer(data, k));
        }

        // The command above covers one row, and the rest of the run uses repeat commands.
        writeRepeat(pendingCount - 1);

        lastLine = pendingLine;
        lastLength = pendingLength;
    }

    /**
     * 要求重复打印之前的行.
     *
     * @param repeat 重复打印的次数
     */
    private void writeRepeat(int repeat) {
        if (repeat <= 0) {
            return;
        }

        sumRepeats += repeat;

        byte[] data = {PrintCommand.HEAD, 46, (byte) 0x00, (byte) 0x00};
        // The field holds count minus one, up to 191 on model 16 and 16383 otherwise; e.g. 500
        // repeats on model 16 become 192, 192 and 116 rows.
        int maxRepeat = (printerModel == 16 ? 191 : 16383);
        int k;
        for (; repeat > maxRepeat; repeat -= maxRepeat + 1) {
            PrintCommand.putShort(data, 2, (short) maxRepeat);
            appendCommand(PrintCommand.fromBytes(data));
        }
        if (repeat > 0) {
            k = 2;
            k = PrintCommand.putShort(data, k, (short) (repeat - 1));
            appendCommand(PrintCommand.fromBuffer(data, k));
        }
    }

    /**
     * 转换图像并输出所有相关打印指令
     *
     * @param bitmap    要转换的图像
     * @param attrSet 调整参数
     * @return 转换是否成功
     */
    public final boolean print(Bitmap bitmap, Bundle attrSet) {
        // A null Bundle is treated as empty, so every setting takes its default.
        if (attrSet == null) {
            attrSet = new Bundle();
        }
        LOG.info("Start BitmapPackage");

        if (LOG.isDebugEnabled()) {
            LOG.debug(attrSet.toString());
            LOG.debug("PrinterDPI   : " + printerDpi);
            LOG.debug("PrinterWidth : " + printerWidth);
        }

        // A fresh buffer per call drops the commands of any earlier call.
        buffer = new CommandBuffer();

        antiColor = attrSet.getBoolean("ANTI_COLOR", false);

        // Each margin prefers its 0.01 mm key and falls back to the pixel key, and a negative or
        // missing value ends as 0; e.g. 500 (5 mm) at 203 dpi gives round(5 * 7.992) = 40 dots.
        int fv = attrSet.getInt("LEFT_MARGIN_01MM", -1);
        if (fv < 0) {
            fv = attrSet.getInt("LEFT_MARGIN_PX", -1);
        } else {
            fv = Math.round(fv / 100.0f * (printerDpi / 25.4f));
        }
        leftMargin = Math.max(0, fv);

        fv = attrSet.getInt("RIGHT_MARGIN_01MM", -1);
        if (fv < 0) {
            fv = attrSet.getInt("RIGHT_MARGIN_PX", -1);
        } else {
            fv = Math.round(fv / 100.0f * (printerDpi / 25.4f));
        }
        rightMargin = Math.max(0, fv);

        fv = attrSet.getInt("TOP_MARGIN_01MM", -1);
        if (fv < 0) {
            fv = attrSet.getInt("TOP_MARGIN_PX", -1);
        } else {
            fv = Math.round(fv / 100.0f * (printerDpi / 25.4f));
        }
        topMargin = Math.max(0, fv);

        fv = attrSet.getInt("BOTTOM_MARGIN_01MM", -1);
        if (fv < 0) {
            fv = attrSet.getInt("BOTTOM_MARGIN_PX", -1);
        } else {
            fv = Math.round(fv / 100.0f * (printerDpi / 25.4f));
        }
        bottomMargin = Math.max(0, fv);

        fv = attrSet.getInt("PRINT_DENSITY", -1);
        // Density and speed are sent only when the index is below the count the printer reports.
        if (fv >= 0 && fv < 255 && printerInfo.darknessCount > fv) {
            writeCommand((byte) 67, (byte) fv);
        }
        fv = attrSet.getInt("PRINT_SPEED", -1);
        if (fv >= 0 && fv < 255 && printerInfo.speedCount > fv) {
            writeCommand((byte) 68, (byte) fv);
        }

        fv = attrSet.getInt("GAP_TYPE", -1);
        if (fv >= 0 && fv < 255) {
            writeCommand((byte) 66, (byte) fv);
            if (fv != 0 && config.protocolType != 16) {
                fv = attrSet.getInt("GAP_LENGTH_01MM", -1);
                if (fv < 0) {
                    fv = attrSet.getInt("GAP_LENGTH_PX", -1);
                    if (fv >= 0) {
                        // Pixels become 0.01 mm; e.g. 16 px at 203 dpi gives 40640 / 203 = 200.
                        fv = 2540 * fv / printerDpi;
                    }
                }
                if (fv >= 0) {
                    if (fv > 16383) {
                        // 超出 14 位时使用 3 字节表示
                        fv = Math.min(fv, 4194303);
                        // The top two bits of the first byte are set, which leaves 22 bits for the
                        // value and explains the clamp to 4194303.
                        byte[] data = {(byte) (fv >>> 16 | 0xC0), (byte) (fv >>> 8), (byte) fv};
                        appendCommand(new PrintCommand((byte) 69, data));
                    } else {
                        writeShortCommand((byte) 69, (short) fv, true);
                    }
                }
            }
        }

        if (config.protocolType != 16) {
            fv = attrSet.getInt("MOTOR_MODE", -1);
            if (fv >= 0 && fv < 255) {
                writeCommand((byte) 71, (byte) fv);
            }
        }

        // Without a setting, the alignment bits come from printerFlags.
        alignment = attrSet.getInt("PRINT_ALIGNMENT", printerFlags & 0x600);
        fv = attrSet.getInt("PRINT_DIRECTION", -1);
        direction = fv >= 0 ? Direction.fromValue(fv) : Direction.Normal;
        LOG.debug("Direction    : " + direction.toString());
        // Offsets may be negative, so Integer.MIN_VALUE, not -1, marks a missing 0.01 mm value.
        fv = attrSet.getInt("HORIZONTAL_OFFSET_01MM", Integer.MIN_VALUE);
        if (fv == Integer.MIN_VALUE) {
            fv = attrSet.getInt("HORIZONTAL_OFFSET_PX", 0);
        } else {
            fv = Math.round(fv / 100.0f * (printerDpi / 25.4f));
        }
        horizontalOffset = fv;
        LOG.debug("HorOffset    : " + horizontalOffset);
        fv = attrSet.getInt("VERTICAL_OFFSET_01MM", Integer.MIN_VALUE);
        if (fv == Integer.MIN_VALUE) {
            fv = attrSet.getInt("VERTICAL_OFFSET_PX", 0);
        } else {
            fv = Math.round(fv / 100.0f * (printerDpi / 25.4f));
        }
        verticalOffset = fv;
        LOG.debug("VerOffset    : " + verticalOffset);
        fv = attrSet.getInt("IMAGE_THRESHOLD", -1);
        // Only 1 to 254 are accepted; anything else restores 0xC0.
        if (fv > 0 && fv < 255) {
            threshold = fv;
        } else {
            threshold = 0xc0;
        }
        LOG.debug("Threshold    : " + threshold);

        // A positive vertical offset just adds blank rows at the top, which leaves verticalOffset
        // at 0 or below for processImage.
        if (verticalOffset > 0) {
            topMargin += verticalOffset;
            verticalOffset = 0;
        }

        // Starting in Line mode with the top margin as pending blank rows merges it with blank top
        // image rows into one feed.
        mode = PrintMode.Line;
        pendingCount = topMargin;
        pendingCount += 0;
        lastLine = null;
        pendingLine = null;
        lastLength = 0;
        pendingLength = 0;

        // About 3 mm of rows; e.g. 0.5 + 3 * 203 / 25.4 gives 24 slots.
        window = new int[(int) (0.5 + 3 * printerDpi / 25.4)];
        windowSum = 0;
        windowIndex = 0;
        maxSfDots = 0;
        maxLEDots = 0;
        minSfDots = 0;
        totalDots = 0;
        sumLines = 0;
        sumPrints = 0;
        sumRLECs = 0;
        sumRLEXs = 0;
        sumRLEDs = 0;
        sumRepeats = 0;
        rlecSaved = 0;
        rlexSaved = 0;
        rledSaved = 0;

        if (printerModel != 16) {
            writeShortCommand((byte) 32, (short) 0x0000, false);
            // Records where the placeholder starts in the current block, for the overwrite after
            // processing.
            bufferStart = buffer.currentBlock().length();

            // 先写入占位的 37 指令，图像处理完成后回填实际的最大点数
            byte[] data = new byte[4];
            PrintCommand.putShort(data, 0, (short) 16384);
            PrintCommand.putShort(data, 2, (short) 16384);

            appendCommand(new PrintCommand((byte) 37, data));
        }

        // On failure the buffer keeps the setup commands already written.
        if (!processImage(bitmap)) {
            return false;
        }

        int lines;
        // Trailing blank rows and the bottom margin go out as one feed; a pending printed run is
        // flushed before the bottom margin.
        switch (mode) {
            case Line:
                lines = pendingCount + bottomMargin;
                break;
            case Print:
                flushLines();
                lines = bottomMargin;
                break;
            default:
                return false;
        }

        feedLines(lines);

        mode = PrintMode.None;

        PrintCommand cmd1 = null;
        if (printerModel != 16) {
            byte[] data = new byte[4];
            // Replaces the placeholder with the real maxima, each offset by 16384 like the
            // placeholder values.
            PrintCommand.putShort(data, 0, (short) (maxSfDots + 16384));
            PrintCommand.putShort(data, 2, (short) (maxLEDots + 16384));

            byte[] bytes = new PrintCommand((byte) 37, data).toBytes();
            ByteUtils.overwrite(buffer.currentBlock().buffer, bufferStart, bytes);
            cmd1 = new PrintCommand((byte) 40);
        } else {
            cmd1 = PrintCommand.rawByte((byte) 0x0C);
        }
        appendCommand(cmd1);

        // Counts every image row, repeats included, so the percentage compares buffer bytes with
        // lineBytes per row sent uncompressed.
        int total = sumLines + sumPrints + sumRLECs + sumRLEXs + sumRLEDs;

        if (LOG.isDebugEnabled()) {
            if (antiColor) {
                LOG.debug("Anti  Color  : YES");
            }
            LOG.debug("Line  Bytes  : " + lineBytes);
            LOG.debug("Image Lines  : " + total);
            LOG.debug("Buffer Count : " + buffer.count());
            LOG.debug(" MaxSfDots   : " + maxSfDots);
            LOG.debug(" MaxLEDots   : " + maxLEDots);
            LOG.debug(" MinSfDots   : " + minSfDots);
            LOG.debug(" TotalDots   : " + totalDots);
            LOG.debug(" =============");
            LOG.debug(" SumLines    : " + sumLines);
            LOG.debug(" SumPrints   : " + sumPrints);
            if (rleSupported) {
                LOG.debug(" SumRLECs    : " + sumRLECs);
                LOG.debug(" SumRLEXs    : " + sumRLEXs);
                LOG.debug(" SumRLEDs    : " + sumRLEDs);
                LOG.debug(" SumRepeats  : " + sumRepeats);
                LOG.debug(" =============");
                LOG.debug(" RLECSaved   : " + rlecSaved);
                LOG.debug(" RLEXSaved   : " + rlexSaved);
                LOG.debug(" RLEDSaved   : " + rledSaved);
            }
        }

        LOG.info(" Total Bytes : " + buffer.getLength());
        total *= lineBytes;
        LOG.info(" Image Bytes : " + total);
        LOG.info(String.format("    Percent  : %.2f%%", 100.0 * buffer.getLength() / total));
        LOG.info("End   BitmapPackage");

        return true;
    }

    /**
     * 获取已生成的打印指令的字符串表示
     */
    @Override
    public final String toString() {
        return buffer == null || buffer.isEmpty() ? "Empty Bitmap Package" : ("Bitmap Buffer Count : " + buffer.count() + ", Total Bytes : " + buffer.getLength());
    }

    private void writeCommand(byte command, byte data) {
        appendCommand(new PrintCommand(command, data));
    }

    private void writeShortCommand(byte command, short data, boolean mode) {
        appendCommand(new PrintCommand(command, data, mode));
    }

    private void appendCommand(PrintCommand command) {
        buffer.add(command);
    }

    public final CommandBuffer getBuffer() {
        // Returns null rather than an empty buffer when print() has not run or produced nothing.
        return buffer == null || buffer.isEmpty() ? null : buffer;
    }
}
