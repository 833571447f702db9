/*
 * Scans raw printer replies for known frames. notifyPageSize passes a found status value to the
 * callback. findPageSize looks for an 8-byte frame with command 0xDB, the layout
 * buildLabelTypeCommand sends, and maps its type byte to a fixed number. Types in ignoredBytes are
 * skipped; the set is static, so setIgnoredBytes changes it for every caller.
 */
package com.melbebex.www.jcprintersdk.data;

import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.util.HashSet;

public class ResponseParser {
    private static HashSet<Byte> ignoredBytes = new HashSet<>();

    public static void notifyPageSize(byte[] bluetoothResBytes, app.print.callback.CommandCallback callback) {
        // findStatusCode returns -1 when nothing matches, and then the callback is not called.
        int pageSize = PrinterDataParser.findStatusCode(9, bluetoothResBytes);
        if (pageSize != -1) {
            callback.onVariableChanged(pageSize);
        }
    }

    /**
     * 解析打印机状态码
     * @param byteCode 字节码数据，用于解析打印机状态码
     * @return 返回打印机状态码，如果无法解析则返回0，如果输入为null则返回1541
     */
    public static int findPageSize(byte[] byteCode) {
        // 检查输入是否为空，如果为空，则返回特定值1541
        if (byteCode == null) {
            return 1541;
        }
        // 遍历字节码数组，尝试解析打印机状态码
        for (int i = 0, byteCodeLength = byteCode.length; i < byteCodeLength; i++) {
            // 确保剩余数据足够解析一个完整的帧
            if (i + 7 >= byteCodeLength) {
                // i + 7 only grows, so the first start too close to the end ends the scan. The
                // check below wants 55 55 at i, -37 (0xDB) at i + 2, the type at i + 4,
                // computeChecksum's value at i + 5 and AA AA at i + 6 and i + 7.
                break;
            }
            // 检查帧的起始字节是否符合预期，以确保找到正确的数据格式
            if (
                    (85 == byteCode[i]) && (byteCode[i + 1] == 85) && (byteCode[i + 7 - 1] == ((byte) 0xAA)) && (byteCode[i + 7] == ((byte) 0xAA)) &&
                            (byteCode[i + 2] == -37) && (byteCode[i + 5] == PrinterDataParser.computeChecksum(byteCode, i)) && (byteCode[i + 2] == -37) &&
                            (byteCode[i + 5] == PrinterDataParser.computeChecksum(byteCode, i))
            ) {
                // 如果解析到的状态码不是被忽略的字节
                if (!ignoredBytes.contains(byteCode[i + 4])) {
                    // 根据字节值，返回对应的打印机状态码
                    switch (ByteUtil.toUnsigned(byteCode[i + 4])) {
                        // Types 1 to 8 give type × 256, e.g. 0x03 gives 768; the others map to the
                        // fixed values below. An unlisted or ignored type lets the scan move to
                        // the next start.
                        case 0x01:
                            return 256;
                        case 0x02:
                            return 512;
                        case 0x03:
                            return 768;
                        case 0x04:
                            return 1024;
                        case 0x05:
                            return 1280;
                        case 0x06:
                            return 1536;
                        case 0x07:
                            return 1792;
                        case 0x08:
                            return 2048;
                        case 0xA:// fall through
                        case 0xC:
                            return 5120;
                        case 0xB:
                            return 6912;
                        case 0xD:
                            return 7424;
                        case 0xE:
                            return 3328;
                        case 0xF:
                            return 3072;
                        case 0x11:
                            return 3840;
                    }
                }
            }
            // 如果解析失败，不立即返回，继续遍历字节码数组
        }
        // 如果遍历结束后仍未找到合适的状态码，返回0
        return 0;
    }

    /**
     * Null leaves the set as it was; otherwise the contents are replaced, so an empty array clears
     * it.
     */
    public static void setIgnoredBytes(byte[] excludedBytes) {
        if (excludedBytes == null) {
            return;
        }
        ignoredBytes.clear();
        for (byte b : excludedBytes) {
            ignoredBytes.add(b);
        }
    }
}
