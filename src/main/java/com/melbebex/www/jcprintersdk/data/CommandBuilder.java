/*
 * Builds the byte frames sent to the printer as static methods that share no state. The fixed-size
 * commands use one layout: 0x55 0x55, a command byte, a length byte, the payload, one byte that
 * XORs the command, length and payload bytes, then 0xAA 0xAA. The serial-number frame,
 * appendChecksum and the CRC chunk frames put four CRC32 bytes where that XOR byte would be. They
 * get those bytes from checksum, which runs crc32Hex, padHexTo8 and hexToBytes in turn. The two
 * chunk builders cut the image into 200-byte blocks and pick the block from a big-endian index in
 * bytes 3 and 4 of the page header.
 */
package com.melbebex.www.jcprintersdk.data;

import com.melbebex.www.jcprintersdk.util.ByteUtil;

import app.printer.PrintLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

public class CommandBuilder {

    // 将8位十六进制字符串转换为4个字节
    private static byte[] hexToBytes(String checkDataStr) {
        // Splits an 8-character hex string into four big-endian bytes, e.g. "0a1b2cff" gives 0x0A
        // 0x1B 0x2C 0xFF, with the cast turning values above 0x7F into negative bytes. A shorter
        // string throws StringIndexOutOfBoundsException and a non-hex character throws
        // NumberFormatException; every caller here passes exactly 8 characters.
        PrintLog.logDebug(CommandBuilder.class.getSimpleName(), "cyclicRedundancyCheckStringToInstruction", "checkDataStr:" + checkDataStr);
        byte[] bytes = new byte[checkDataStr.length() / 2];
        String first = checkDataStr.substring(0, 2);
        String second = checkDataStr.substring(2, 4);
        String third = checkDataStr.substring(4, 6);
        String rest = checkDataStr.substring(6);
        bytes[0] = (byte) Integer.parseInt(first, 16);
        bytes[1] = (byte) Integer.parseInt(second, 16);
        bytes[2] = (byte) Integer.parseInt(third, 16);
        bytes[3] = (byte) Integer.parseInt(rest, 16);
        return bytes;
    }

    /**
     * Uses command 0x86 when paperMode is 2 and 0xD3 otherwise, with length 3. The payload is size
     * - 1 as a high and a low byte, plus a flag that is 0 only for paperMode 1. For size 400 the
     * value is 399, sent as 0x01 0x8F; above 65536 the upper bits are lost in the byte cast.
     */
    public static byte[] buildPageSizeCommand(int size, int paperMode) {
        byte[] data = new byte[10];
        data[0] = (byte) 0x55;
        data[1] = (byte) 0x55;
        if (paperMode == 2) {
            data[2] = (byte) 0x86;
            data[3] = 0x03;
        } else {
            data[2] = (byte) 0xD3;
            data[3] = 0x03;
        }
        // Size 0 gives -1, which Java's truncating division and remainder turn into 0x00 and 0xFF.
        int pageSize = size - 1;
        byte pageHight = (byte) (pageSize / 256);
        byte pageLow = (byte) (pageSize % 256);
        data[4] = pageHight;
        data[5] = pageLow;
        if (paperMode == 1) {
            data[6] = (byte) 0x0;
        } else {
            data[6] = (byte) 0x1;
        }
        // The header and tail stay out of the XOR; every byte from the command byte through the
        // flag is folded in.
        data[7] = (byte) (data[6] ^ data[2] ^ data[3] ^ data[4] ^ data[5]);
        data[8] = (byte) 0xAA;
        data[9] = (byte) 0xAA;
        return data;
    }


    /**
     * Makes the same frame as buildPageSizeCommand with the size taken as sizeMm * 200, so sizeMm
     * 2 sends 399 as 0x01 0x8F. From sizeMm 328 on the value passes 65535 and the high byte wraps.
     */
    public static byte[] buildPageSizeMmCommand(int sizeMm, int paperMode) {
        byte[] data = new byte[10];
        data[0] = (byte) 0x55;
        data[1] = (byte) 0x55;
        if (paperMode == 2) {
            data[2] = (byte) 0x86;
            data[3] = 0x03;
        } else {
            data[2] = (byte) 0xD3;
            data[3] = 0x03;
        }
        int pageSize = sizeMm * 200 - 1;
        byte pageHight = (byte) (pageSize / 256);
        byte pageLow = (byte) (pageSize % 256);
        data[4] = pageHight;
        data[5] = pageLow;
        if (paperMode == 1) {
            data[6] = (byte) 0x0;
        } else {
            data[6] = (byte) 0x1;
        }
        data[7] = (byte) (data[6] ^ data[2] ^ data[3] ^ data[4] ^ data[5]);
        data[8] = (byte) 0xAA;
        data[9] = (byte) 0xAA;
        return data;
    }


    /**
     * Always uses command 0xD3 with flag 2, like buildPageEndCommand, but sends paperMode * 200 -
     * 1 whichever branch runs.
     */
    public static byte[] buildFeedCommand(int paperMode) {
        byte[] data = new byte[10];
        data[0] = (byte) 0x55;
        data[1] = (byte) 0x55;
        data[2] = (byte) 0xD3;
        data[3] = 0x03;
        byte pageHight;
        byte pageLow;
        // paperMode 1 gives 199, sent as 0x00 0xC7; paperMode 0 gives -1, sent as 0x00 0xFF.
        if (paperMode == 0) {
            int pageSize = paperMode * 200 - 1;
            pageHight = (byte) (pageSize / 256);
            pageLow = (byte) (pageSize % 256);
        } else {
            int pageSize = paperMode * 200 - 1;
            pageHight = (byte) (pageSize / 256);
            pageLow = (byte) (pageSize % 256);
        }
        data[4] = pageHight;
        data[5] = pageLow;
        data[6] = (byte) 0x2;
        data[7] = (byte) (data[6] ^ data[2] ^ data[3] ^ data[4] ^ data[5]);
        data[8] = (byte) 0xAA;
        data[9] = (byte) 0xAA;
        return data;
    }

    /**
     * Builds the 0xD3 frame with flag 2 and endSize - 1 as the value, so endSize 200 sends 0x00
     * 0xC7, the same bytes buildFeedCommand makes for paperMode 1.
     */
    public static byte[] buildPageEndCommand(int endSize) {
        byte[] data = new byte[10];
        data[0] = (byte) 0x55;
        data[1] = (byte) 0x55;
        data[2] = (byte) 0xD3;
        data[3] = 0x03;
        int pageSize = endSize - 1;
        byte pageHight = (byte) (pageSize / 256);
        byte pageLow = (byte) (pageSize % 256);
        data[4] = pageHight;
        data[5] = pageLow;
        data[6] = (byte) 0x2;
        data[7] = (byte) (data[6] ^ data[2] ^ data[3] ^ data[4] ^ data[5]);
        data[8] = (byte) 0xAA;
        data[9] = (byte) 0xAA;
        return data;
    }

    /**
     * Expects a frame that already has its 0x55 0x55 header but no checksum or tail, and returns a
     * new array six bytes longer. The CRC32 covers everything after the header and is appended as
     * four big-endian bytes, followed by 0xAA 0xAA. Null input gives null, and an input shorter
     * than two bytes makes copyOfRange throw.
     */
    public static byte[] appendChecksum(byte[] command) {
        if (null == command) {
            return null;
        }

        int originCommandLength = command.length;
        byte[] fullCommand = new byte[originCommandLength + 6];

        byte[] commandForChecksumLength = Arrays.copyOfRange(command, 2, command.length);
        byte[] checksum = checksum(commandForChecksumLength);
        System.arraycopy(command, 0, fullCommand, 0, originCommandLength);
        fullCommand[originCommandLength] = checksum[0];
        fullCommand[originCommandLength + 1] = checksum[1];
        fullCommand[originCommandLength + 2] = checksum[2];
        fullCommand[originCommandLength + 3] = checksum[3];
        fullCommand[originCommandLength + 4] = (byte) 0xAA;
        fullCommand[originCommandLength + 5] = (byte) 0xAA;

        return fullCommand;
    }

    /**
     * Builds command 0x91 followed by 0x00 0x00 0x04, the serial as four bytes, a CRC32 of bytes 2
     * to 9 at bytes 10 to 13, and the tail at bytes 14 and 15. The serial must be hex text: "1a2b"
     * is padded to "00001a2b" and sent as 0x00 0x00 0x1A 0x2B.
     */
    public static byte[] buildSerialNumberCommand(String serialNo) {
        byte[] data = new byte[16];
        data[0] = (byte) 0x55;
        data[1] = (byte) 0x55;
        data[2] = (byte) 0x91;
        data[3] = 0;
        data[4] = 0;
        data[5] = 0x04;

        String checkDataStr = padHexTo8(serialNo);

        // padHexTo8 leaves strings longer than 8 characters unchanged, so such a serial skips this
        // block and the frame comes back with only bytes 0 to 5 set and the rest zero.
        if (checkDataStr.length() == 8) {
            byte[] checkDataBytes = hexToBytes(checkDataStr);

            System.arraycopy(checkDataBytes, 0, data, 6, checkDataBytes.length);

            byte[] bodyBytes = new byte[checkDataBytes.length + 4];
            // bodyBytes is 8 long, so this copies the command byte, the three fixed bytes and the
            // four serial bytes; the CRC then lands at offset 10.
            System.arraycopy(data, 2, bodyBytes, 0, bodyBytes.length);
            byte[] checksumBytes = checksum(bodyBytes);
            System.arraycopy(checksumBytes, 0, data, bodyBytes.length + 2, 4);

            data[14] = (byte) 0xAA;
            data[15] = (byte) 0xAA;
        }
        return data;
    }

    /**
     * 计算字节数组的CRC32值并零填充到8位长度
     * 该方法主要用于生成数据的循环冗余校验码，并确保结果的格式一致性
     *
     * @param bytes 待计算CRC32的字节数组
     * @return 返回CRC32值的十六进制字符串表示，零填充至8位长度
     */
    public static String crc32Hex(byte[] bytes) {
        CRC32 crc32 = new CRC32();
        crc32.update(bytes);
        // Long.toHexString drops leading zeros and writes lowercase, so a CRC of 0x00AB12CD comes
        // back as "ab12cd" and padding restores "00ab12cd". The value never exceeds 32 bits, so
        // the result is always exactly 8 characters.
        return padHexTo8(Long.toHexString(crc32.getValue()));
    }

    /**
     * 构建数据块列表
     * 该方法根据给定的页面索引和数据，构建一个字节列表，其中包含数据包的格式化表示
     * 它处理了特殊情况，如页面结束、页面索引超过数据长度等
     *
     * @param pageHeaderData 包含页面头数据的字节数组，通常包含简化的页面格式信息和当前页面索引
     * @param pageIndex 当前页面索引，用于确定数据包的位置
     * @param data 待打印的数据字节数组
     * @param pageLength 数据的总长度，用于确定数据包的大小
     * @return 返回构建的数据块列表，包括数据包头、数据包尾和校验和
     */
    public static List<Byte> buildDataChunkList(byte[] pageHeaderData, int pageIndex, byte[] data, int pageLength) {
        // idx is the big-endian unsigned number in header bytes 3 and 4 (0x00 0x02 gives 2) and
        // selects data from index 200 * idx.
        int idx = ByteUtil.toUnsigned(pageHeaderData[3]) * 256 + ByteUtil.toUnsigned(pageHeaderData[4]);
        List<Byte> newPageList = new ArrayList<>();
        newPageList.add((byte) 0x55);
        newPageList.add((byte) 0x55);

        // Only pageIndex 0 sends data, in frame 0x9B; any other value yields the fixed 0x9C frame
        // below and ignores data.
        if (pageIndex == 0) {
            newPageList.add((byte) 0x9B);
            newPageList.add(pageHeaderData[3]);
            newPageList.add(pageHeaderData[4]);

            int imgArrayEnd = 200 * (idx + 1);

            // A full block sends 0xC8 (200) and the last block sends what is left. For example,
            // pageLength 450 with idx 2 sends 450 - 400 = 50 bytes, indexes 400 to 449.
            if (imgArrayEnd < pageLength) {
                newPageList.add((byte) 0xc8);
            } else {
                newPageList.add((byte) (pageLength - (200 * idx)));
                imgArrayEnd = pageLength;
            }

            // Bytes are sign-extended to int here, which only touches upper bits that the later
            // cast drops. The XOR covers 0x9B, both index bytes, the count byte at list index 5
            // and then each data byte.
            int checksum = pageHeaderData[3] ^ 0x9B ^ pageHeaderData[4] ^ newPageList.get(5);

            for (int j = 200 * idx; j < imgArrayEnd; j++) {
                newPageList.add(data[j]);
                checksum ^= data[j];
            }
            newPageList.add((byte) checksum);

        } else {
            // Adds the fixed frame 55 55 9C 00 00 01 01 9C AA AA; its last 0x9C is the XOR 0x9C ^
            // 0x00 ^ 0x00 ^ 0x01 ^ 0x01.
            newPageList.add((byte) 0x9C);
            newPageList.add((byte) 0x0);
            newPageList.add((byte) 0x0);
            newPageList.add((byte) 0x1);
            newPageList.add((byte) 0x1);
            newPageList.add((byte) 0x9C);
        }

        newPageList.add((byte) 0xAA);
        newPageList.add((byte) 0xAA);

        return newPageList;
    }

    /**
     * 构建数据块列表并包含CRC32校验码
     *
     * @param pageHeaderData 包含页面头数据的字节数组，通常包含简化的页面格式信息和当前页面索引
     * @param idx 当前处理的页面数据索引，用于确定数据块的具体位置和内容
     * @param data 包含完整页面数据的字节数组
     * @param imageLength 图像数据的总长度，用于确定数据块的大小
     * @return 返回包含完整帧信息的字节列表
     *
     * 此方法根据当前处理的页面索引，构建一个包含魔数、数据和CRC校验码的帧列表
     * 对于第一个数据块，它包括页面头信息和特定的数据内容；
     * 对于后续数据块，它则包含一个特定的结束标记
     */
    public static List<Byte> buildDataChunkListWithCrc(byte[] pageHeaderData, int idx, byte[] data, int imageLength) {
        // 计算页面索引
        int pageIndex = ByteUtil.toUnsigned(pageHeaderData[3]) * 256 + ByteUtil.toUnsigned(pageHeaderData[4]);
        // Builds the same frames as buildDataChunkList, but here idx chooses the branch and
        // pageIndex the block, and each frame ends with four CRC32 bytes instead of one XOR byte.
        List<Byte> newPageList = new ArrayList<>();
        newPageList.add((byte) 0x55);
        newPageList.add((byte) 0x55);

        if (idx == 0) {
            // 处理第一个数据块的特殊情况
            newPageList.add((byte) 0x9B);
            newPageList.add(pageHeaderData[3]);
            newPageList.add(pageHeaderData[4]);

            // For example, pageIndex 0 with imageLength 150 has imgArrayEnd 200, which is not
            // below 150, so the count byte is 150 and bytes 0 to 149 are sent.
            int imgArrayEnd = 200 * (pageIndex + 1);
            int j;
            if (imgArrayEnd < imageLength) {
                newPageList.add((byte) 0xc8);
            } else {
                newPageList.add((byte) (imageLength - (200 * pageIndex)));
                imgArrayEnd = imageLength;
            }
            int startOffset = 200 * pageIndex;
            // Holds the four leading bytes plus the block, 204 for a full block, which are the
            // same bytes the XOR version folds.
            byte[] crcBytes = new byte[imgArrayEnd - startOffset + 4];

            // 填充CRC校验数据的头部
            crcBytes[0] = (byte) 0x9B;
            crcBytes[1] = pageHeaderData[3];
            crcBytes[2] = pageHeaderData[4];
            crcBytes[3] = newPageList.get(5);

            // 填充数据块并计算CRC
            for (j = startOffset; j < imgArrayEnd; j++) {
                newPageList.add(data[j]);
                crcBytes[(j - startOffset) + 4] = data[j];
            }
            byte[] newCrcCodeBytes = CommandBuilder.checksum(crcBytes);
            for (byte b : newCrcCodeBytes) {
                newPageList.add(b);
            }

        } else {
            // 处理后续数据块的特殊结束标记情况
            newPageList.add((byte) 0x9C);
            newPageList.add((byte) 0x0);
            newPageList.add((byte) 0x0);
            newPageList.add((byte) 0x1);
            newPageList.add((byte) 0x1);
            // The CRC covers the five bytes after the header, so this frame is also constant.
            byte[] subBytes = {(byte) 0x9C, (byte) 0x0, (byte) 0x0, (byte) 0x1, (byte) 0x1};
            byte[] crcCodeBytes = CommandBuilder.checksum(subBytes);

            for (byte b : crcCodeBytes) {
                newPageList.add(b);
            }
        }
        newPageList.add((byte) 0xAA);
        newPageList.add((byte) 0xAA);
        return newPageList;
    }

    /**
     * 构建设置标签总数的命令
     *
     * 此方法通过组合不同字节来构建一个命令数组，该命令用于设置标签的总数
     * 它主要用于打印机控制，特别是在需要指定打印标签数量的场景中
     *
     * @param totalLabel 总标签数，要打印的标签数量
     * @return 返回构建的设置标签总数的命令数组
     */
    public static byte[] buildLabelCountCommand(int totalLabel) {
        // Sends the count as two bytes, e.g. 300 gives 0x01 0x2C and checksum 0x15 ^ 0x02 ^ 0x01 ^
        // 0x2C = 0x3A. Counts above 65535 wrap in the high byte.
        byte[] data = new byte[9];
        data[0] = (byte) 0x55;
        data[1] = (byte) 0x55;
        data[2] = (byte) 0x15;
        data[3] = (byte) 0x2;
        byte proportionH = (byte) (totalLabel / 256);
        byte proportionL = (byte) (totalLabel % 256);
        data[4] = proportionH;
        data[5] = proportionL;
        data[6] = (byte) (data[2] ^ data[3] ^ data[4] ^ data[5]);
        data[7] = (byte) 0xAA;
        data[8] = (byte) 0xAA;
        return data;
    }

    /**
     * ver must look like "major.minor": "3.5" sends 0x03 0x05, and parts after the second are
     * ignored. A missing dot throws ArrayIndexOutOfBoundsException, and null becomes "null" and
     * throws NumberFormatException.
     */
    public static byte[] buildProtocolVersionCommand(boolean newProtoFlag, String ver) {
        byte[] data = new byte[9];
        data[0] = (byte) 0x55;
        data[1] = (byte) 0x55;
        if (newProtoFlag) {//新协议
            data[2] = (byte) 0xF7;
        } else {
            data[2] = (byte) 0xF5;
        }
        data[3] = (byte) 0x2;

        String[] parts = String.valueOf(ver).split("\\.");
        int major = Integer.parseInt(parts[0]);
        int minor = Integer.parseInt(parts[1]);
        data[4] = (byte) major;
        data[5] = (byte) minor;
        data[6] = (byte) (data[2] ^ data[3] ^ data[4] ^ data[5]);
        data[7] = (byte) 0xAA;
        data[8] = (byte) 0xAA;
        return data;
    }

    /**
     * 将字符串格式的哈希值转换为长度至少为8的十六进制字符串
     * 如果原始哈希值不足8位，则在左侧填充0
     *
     * @param hash 待转换的哈希值字符串
     * @return 格式化后的十六进制字符串
     */
    @androidx.annotation.NonNull
    public static String padHexTo8(String hash) {
        // Adds leading zeros up to 8 characters, e.g. "1a2b" becomes "00001a2b". A longer string
        // gives a negative count, so the loop does not run and the input comes back unchanged;
        // null throws NullPointerException.
        int maxLength = 8;
        int lenToPad = maxLength - hash.length();
        StringBuilder paddedBytes = new StringBuilder();
        for (int i = 0; i < lenToPad; i++) {
            paddedBytes.append('0');
        }
        return paddedBytes.append(hash).toString();
    }

    public static byte[] buildLabelTypeCommand(int labelType) {
        byte[] data = new byte[8];
        data[0] = (byte) 0x55;
        data[1] = (byte) 0x55;
        data[2] = (byte) 0xDB;
        data[3] = (byte) 0x1;
        // Listed types are sent as their own value; any other, such as 0, 9 or 16, leaves byte 4
        // at 0. Type 3 gives checksum 0xDB ^ 0x01 ^ 0x03 = 0xD9.
        switch (labelType) {
            case 1:
                data[4] = (byte) 0x1;
                break;
            case 2:
                data[4] = (byte) 0x2;
                break;
            case 3:
                data[4] = (byte) 0x3;
                break;
            case 4:
                data[4] = (byte) 0x4;
                break;
            case 5:
                data[4] = (byte) 0x5;
                break;
            case 6:
                data[4] = (byte) 0x6;
                break;
            case 7:
                data[4] = (byte) 0x7;
                break;
            case 8:
                data[4] = (byte) 0x8;
                break;
            case 10:
                data[4] = (byte) 0xA;
                break;
            case 14:
                data[4] = (byte) 0xE;
                break;
            case 15:
                data[4] = (byte) 0xF;
                break;
            case 17:
                data[4] = (byte) 0x11;
                break;
        }
        data[5] = (byte) (data[2] ^ data[3] ^ data[4]);
        data[6] = (byte) 0xAA;
        data[7] = (byte) 0xAA;
        return data;
    }

    /**
     * Turns the CRC32 of checkData into four big-endian bytes, e.g. 0x0012ABCD becomes 0x00 0x12
     * 0xAB 0xCD.
     */
    public static byte[] checksum(byte[] checkData) {
        String crc32Str = crc32Hex(checkData);
        return hexToBytes(crc32Str);
    }

    /**
     * Info query 0x40: types 1 to 14 are sent as given, any other type sends 0. The printer answers
     * with frame 0x40 + type.
     */
    public static byte[] buildInfoQuery(int level) {
        byte[] data = new byte[8];
        data[0] = (byte) 0x55;
        data[1] = (byte) 0x55;
        data[2] = (byte) 0x40;
        data[3] = (byte) 0x1;
        switch (level) {
            case 1:
                data[4] = (byte) 0x1;
                break;
            case 2:
                data[4] = (byte) 0x2;
                break;
            case 3:
                data[4] = (byte) 0x3;
                break;
            case 4:
                data[4] = (byte) 0x4;
                break;
            case 5:
                data[4] = (byte) 0x5;
                break;
            case 6:
                data[4] = (byte) 0x6;
                break;
            case 7:
                data[4] = (byte) 0x7;
                break;
            case 8:
                data[4] = (byte) 0x8;
                break;
            case 9:
                data[4] = (byte) 0x9;
                break;
            case 10:
                data[4] = (byte) 0xA;
                break;
            case 11:
                data[4] = (byte) 0xB;
                break;
            case 12:
                data[4] = (byte) 0xC;
                break;
            case 13:
                data[4] = (byte) 0xD;
                break;
            case 14:
                data[4] = (byte) 0xE;
                break;
        }

        // Level 8 gives 0x40 ^ 0x01 ^ 0x08 = 0x49, and an unlisted level gives 0x41.
        data[5] = (byte) (data[2] ^ data[3] ^ data[4]);
        data[6] = (byte) 0xAA;
        data[7] = (byte) 0xAA;
        return data;
    }

    public static byte[] buildMotorCommand(int speed, boolean newProtoFlag) {
        byte[] data = new byte[8];
        data[0] = (byte) 0x55;
        data[1] = (byte) 0x55;
        if (newProtoFlag) {//新协议
            data[2] = (byte) 0xF8;
        } else {
            data[2] = (byte) 0xF6;
        }
        data[3] = (byte) 0x1;
        // Only speed 0 sends payload 1; any other speed, negative included, sends 0. With the new
        // protocol and speed 0 the checksum is 0xF8 ^ 0x01 ^ 0x01 = 0xF8.
        if (speed == 0) {
            data[4] = (byte) 0x1;
        } else {
            data[4] = (byte) 0x0;
        }

        data[5] = (byte) (data[2] ^ data[3] ^ data[4]);
        data[6] = (byte) 0xAA;
        data[7] = (byte) 0xAA;
        return data;
    }
}
