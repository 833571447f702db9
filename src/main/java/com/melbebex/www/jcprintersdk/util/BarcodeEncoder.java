/*
 * Checks and repairs barcode content before printing, for the nine symbologies whose type codes
 * are declared below. encode and validate both switch on the type code and call a per-symbology
 * encoder or validator. Each validator returns a status: 0 fine, 1 wrong check digit or length, 2
 * or 3 bad characters, 4 empty. Most encoders validate first and then choose a repair. The numeric
 * EAN/UPC types go through encodeByStatus, which pads or truncates and recomputes the check digit
 * via computeCheckDigit and standardChecksum. CODE-39 and CODE-93 share encodeReplacingInvalid,
 * while CODE-128, ITF and CODABAR carry their own repair steps, and blank input gets a fixed
 * placeholder per type.
 */
package com.melbebex.www.jcprintersdk.util;

import com.google.zxing.FormatException;
import com.google.zxing.oned.UPCEANReader;
import com.google.zxing.oned.UPCEReader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 条形码内容校验与预处理
 */

public class BarcodeEncoder {
    /**
     * Type codes accepted by encode, validate and computeCheckDigit. In computeCheckDigit only
     * UPC_E changes the calculation; every other value gives the plain UPC/EAN weighted checksum.
     */
    public final static int CODE_128 = 20;//code 128
    public final static int UPC_A = 21;//UPC-A
    public final static int UPC_E = 22;//UPC-E
    public final static int EAN_13 = 24;//EAN 13
    public final static int EAN_8 = 23;//EAN 8
    public final static int CODE_93 = 26;//CODE 93
    public final static int CODE_39 = 25;//CODE 39
    public final static int CODABAR = 27;//CODABAR
    public final static int ITF = 28;//ITF

    /**
     * 对UPC-A码内容预处理
     * @param data UPC-A码 11或12位的字符串
     * @return 预处理后的字符串
     */
    private static String encodeUpcA(String data) {
        // Blank input becomes the 12-digit all-zero placeholder without being validated.
        if (data == null || "".equals(data.trim())) {
            data = "000000000000";
        } else {
            int status = validateUpcA(data);
            // EAN_13 is passed as the type, but only UPC_E is treated differently, so the UPC-A
            // check digit comes out the same. Example: "123456789019" has status 1 and becomes
            // "123456789012".
            data = encodeByStatus(data, "000000000000", status, 12, EAN_13);
        }
        return data;
    }

    /**
     * 校验UPC-A码
     * @param data UPC-A码字符串
     * @return 状态码
     */
    private static int validateUpcA(String data) {
        // Only null or whitespace-only input gives 4; each later branch first checks the length
        // and then whether the content is all digits.
        if (data == null || "".equals(data.trim())) {
            return 4;
        } else {
            int olen = data.length();//获取码长度
            Pattern p;
            Matcher m;
            String check;
            // An 11-digit body without its check digit counts as valid, so encodeUpcA passes it
            // through unchanged.
            if (olen == 11) {//当长度为11
                p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);//内容只可为0-9数字字符
                m = p.matcher(data);
                if (m.matches()) {
                    return 0;//状态码为0，此吗在打印时可以正常生成
                } else {
                    return 2;//长度为11,但是内容不是数字字符串，可以修复
                }
            } else if (olen == 12) {//当长度为12
                p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);//内容只可为0-9数字字符
                m = p.matcher(data);
                if (m.matches()) {
                    // The 12th digit must equal the checksum of the first 11. For the body
                    // 12345678901 the weighted sum is 98, so only 123456789012 returns 0.
                    check = data.substring(11, 12);//判断校验码是否正确
                    if (check.equals(String.valueOf(computeCheckDigit(UPC_A, data.substring(0, 11))))) {
                        return 0;//校验码正常，无需修复
                    } else {
                        return 1;//校验码错误，可修复
                    }
                } else {
                    return 2;
                }
            } else {
                // Any other length: all digits gives 1 so the encoder pads or truncates; any other
                // character gives 3.
                p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
                m = p.matcher(data);
                if (m.matches()) {
                    return 1;//要求长度为11或者12 ，所以小于或者超过都认为时不准确的可修复
                } else {
                    return 3;//即不是11或12，也不是数字，不可修复，且此码不可生成
                }
            }
        }
    }


    /**
     * 对UPC-E码内容预处理
     * @param data UPC-E码7或8位字符串
     * @return 预处理后的字符串
     */
    private static String encodeUpcE(String data) {
        // Blank input becomes eight zeros.
        if (data == null || "".equals(data.trim())) {
            data = "00000000";
        } else {
            int status = validateUpcE(data);
            String pre = "0";
            String post;
            int index = 0;
            int len = data.length();
            char firstlater = data.charAt(0);
            StringBuilder sb;
            // Status 0 returns the input untouched, including a 7-digit string starting with 0
            // that has no check digit appended.
            if (status == 0) {
                return data;
            } else if ((firstlater != pre.charAt(0))) {
                if (len > 6) {
                    data = pre + data.substring(0, 6);
                } else {
                    int add0nums = 6 - len;
                    sb = new StringBuilder();
                    if (add0nums != 0) {
                        while (index < add0nums) {
                            sb.append("0");
                            index++;
                        }
                    }
                    post = sb.toString();
                    data = pre + data + post;
                }
            } else {
                // When the input already starts with '0', it is cut or zero-padded to exactly
                // seven characters, so "0123" becomes "0123000".
                if (len > 7) {
                    data = data.substring(0, 7);
                } else {
                    int add0nums = 7 - len;
                    sb = new StringBuilder();
                    if (add0nums != 0) {
                        while (index < add0nums) {
                            sb.append("0");
                            index++;
                        }
                    }
                    post = sb.toString();
                    data = data + post;
                }
            }
            // Non-digits become '0' only after the 7-character body is shaped; replaceNonDigits
            // keeps the length, so appending the UPC-E check digit yields eight characters.
            data = replaceNonDigits(data);
            String ap = String.valueOf(computeCheckDigit(UPC_E, data));
            data = data + ap;
        }
        return data;
    }


    /**
     * 校验UPC-E码
     * @param data UPC-E码字符串
     * @return 状态码
     */
    private static int validateUpcE(String data) {
        if (data == null || "".equals(data.trim())) {
            return 4;
        } else {
            int len = data.length();
            Pattern p;
            Matcher m;
            String check;
            String head;

            // Seven digits form a body without a check digit; it is valid only when it starts with
            // 0, and any other leading digit gives 1.
            if (len == 7) {//长度为7
                p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);//内容为0-9数字字符串
                m = p.matcher(data);
                if (m.matches()) {
                    head = data.substring(0, 1);//首字符判断
                    if (head.equals("0")) {
                        return 0;//正常无需修复
                    } else {
                        return 1;//首位不为0，可修复
                    }
                } else {
                    return 2;//长度为7的字符串，内容不是数字字符串，可修复
                }
            } else if (len == 8) {//长度为8
                p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);//内容为0-9数字字符串
                m = p.matcher(data);
                if (m.matches()) {
                    // The check digit is computed on the first seven digits through
                    // computeCheckDigit's UPC-E path. Both a matching check digit and a leading 0
                    // are needed for status 0.
                    String ap = String.valueOf(computeCheckDigit(UPC_E, data.substring(0, 7)));//校验码，首字符判定
                    check = data.substring(7, 8);
                    head = data.substring(0, 1);
                    if (check.equals(ap) && head.equals("0")) {
                        return 0;//正常，无需修复
                    } else {
                        return 1;//校验码错误或首位不为0，可修复
                    }
                } else {
                    return 2;//长度为8的字符串，内容不为数字字符串，可修复
                }
            } else {
                // Lengths other than 7 or 8 give 1 for all digits, so the encoder pads or
                // truncates, and 3 otherwise.
                p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
                m = p.matcher(data);
                if (m.matches()) {
                    return 1;
                } else {
                    return 3;
                }
            }
        }
    }

    /**
     * 条形码内容预处理
     * @param codeType 条码编码静态变量
     * @param data     条形码内容
     * @return 处理好的条形码内容
     */
    public static String encode(int codeType, String data) {
        // Each supported type has its own encoder, and every encoder turns null or blank data into
        // a placeholder instead of failing.
        String format;
        switch (codeType) {
            case CODE_128:
                format = encodeCode128(data);
                break;
            case UPC_A:
                format = encodeUpcA(data);
                break;
            case UPC_E:
                format = encodeUpcE(data);
                break;
            case EAN_8:
                format = encodeEan8(data);
                break;
            case EAN_13:
                format = encodeEan13(data);
                break;
            case CODE_39:
                format = encodeCode39(data);
                break;
            case CODE_93:
                format = encodeCode93(data);
                break;
            case CODABAR:
                format = encodeCodabar(data);
                break;
            case ITF:
                format = encodeInterleaved2of5(data);
                break;
            // Unknown type codes only get truncateTo80: blank becomes "0", and content longer than
            // 80 characters is cut.
            default:
                format = truncateTo80(data);
                break;
        }
        return format;
    }


    /**
     * 条形码效验
     * @param codeType 条码编码静态变量
     * @param data     条形码内容
     * @return 效验码状态
     * 处理码状况：
     * 0：正常状态无需修复
     * 1：校验码错误,可以修复
     * 2：数据格式错误,可以修复
     * 3：数据格式错误,不能修复
     * 4：数据为空
     */
    public static int validate(int codeType, String data) {
        // Only null is caught here; blank strings reach the per-type validators, which also return
        // 4.
        if (data == null) {
            return 4;
        } else {
            int status;
            switch (codeType) {
                case CODE_128:
                    status = validateCode128(data);
                    break;
                case UPC_A:
                    status = validateUpcA(data);
                    break;
                case UPC_E:
                    status = validateUpcE(data);
                    break;
                case EAN_8:
                    status = validateEan8(data);
                    break;
                case EAN_13:
                    status = validateEan13(data);
                    break;
                case CODE_39:
                    status = validateCode39(data);
                    break;
                case CODE_93:
                    status = validateCode93(data);
                    break;
                case CODABAR:
                    status = validateCodabar(data);
                    break;
                case ITF:
                    status = validateInterleaved2of5(data);
                    break;
                // An unknown type code is the only way to get -1 from validate.
                default:
                    status = -1;
            }

            return status;
        }
    }

    /**
     * 对CODE-128码内容预处理
     * @param data CODE-128码字符串
     * @return 预处理后的字符串
     */
    private static String encodeCode128(String data) {
        if (data == null || "".equals(data.trim())) {
            data = "0";
        } else {
            int status = validateCode128(data);
            // Status 0 keeps the data as is. Status 1 means all ASCII but longer than 80, so only
            // truncation is needed.
            switch (status) {
                case 0:
                    break;
                case 1:
                    data = truncateTo80(data);
                    break;
                // Statuses 2 and 3 share one repair. Each character above 127 becomes '?' and the
                // result is then cut to 80. Example: 90 ASCII characters plus one 'é' gives '?' in
                // its place, keeping the first 80.
                case 2:
                case 3:
                    data = replaceNonAscii(data, '?');
                    data = truncateTo80(data);
                    break;
                default:
                    data = "0";
            }
        }
        return data;
    }

    /**
     * 验证CODE-128码
     * @param data CODE-128码字符串
     * @return 状态码
     */
    private static int validateCode128(String data) {
        if (data == null || "".equals(data.trim())) {
            return 4;
        } else {
            int length = data.length();
            int containsUnicode = 0;
            // A length of 1 to 80 gives 0 or 2, depending on whether any character lies outside
            // 7-bit ASCII (code above 127).
            if (length >= 1 && length <= 80) {//长度在1-80之间
                for (int i = 0; i < length; ++i) {
                    if (data.charAt(i) > 127) {//字符单个校验，判断是否为ASCII码
                        containsUnicode = 1;
                        break;
                    }
                }

                if (containsUnicode != 0) {//含非ASCII字符，可修复
                    return 2;
                } else {
                    return 0;//正常不需要修复
                }
            } else {//长度超过80，可修复
                for (int i = 0; i < length; ++i) {
                    if (data.charAt(i) > 127) {
                        containsUnicode = 1;
                        break;
                    }
                }

                if (containsUnicode != 0) {
                    return 3;//含非ASCII字符，不可修复
                } else {

                    return 1;
                }
            }
        }
    }


    /**
     * 对CODE-93码进行预处理
     * @param data CODE-93码字符串
     * @return 处理过后的字符串
     */
    private static String encodeCode93(String data) {
        if (data == null || "".equals(data.trim())) {
            return "0";
        } else {
            int status = validateCode93(data);
            // Each character outside the CODE-93 set is replaced by "0" one at a time, so "ab-1"
            // becomes "00-1"; the result is then capped at 80 characters.
            return encodeReplacingInvalid(data, "0", status, "[^A-Z0-9$%+\\-/.\\s]{1,1}", "0");
        }
    }

    /**
     * 验证CODE-93码是否合法
     * @param data CODE-93码字符串
     * @return 状态码
     */
    private static int validateCode93(String data) {
        if (data == null || "".equals(data.trim())) {
            return 4;
        } else {
            int len = data.length();
            Pattern p;
            Matcher m;
            if (len != 0 && len <= 80) {
                // The pattern has no case-insensitive flag, so lowercase letters make content
                // invalid, while \s admits tabs and newlines as well as spaces.
                p = Pattern.compile("[A-Z0-9$%+\\-/.\\s]*");//只包含数字，大写字母，$%+-/.符号以及空白字符
                m = p.matcher(data);
                if (m.matches()) {
                    return 0;
                } else {
                    return 2;
                }
            } else {
                // Over 80 characters, valid characters give 1 (truncate only) and anything else
                // gives 3.
                p = Pattern.compile("[A-Z0-9$%+\\-/.\\s]*");
                m = p.matcher(data);
                if (m.matches()) {
                    return 1;
                } else {
                    return 3;
                }
            }
        }
    }

    /**
     * 对CODE-39码进行预处理
     * @param data CODE-39码字符串
     * @return 预处理后的字符串
     */
    private static String encodeCode39(String data) {
        if (data != null && !"".equals(data.trim())) {
            int status = validateCode39(data);
            // Same repair as CODE-93: disallowed characters become "0" and the result is cut to
            // 80. The literal space in the class is already covered by \s.
            return encodeReplacingInvalid(data, "0", status, "[^A-Z0-9 $%+\\-/.\\s]{1,1}", "0");
        } else {
            return "0";
        }
    }

    /**
     * 校验CODE-39码
     * @param data CODE-39码字符串
     * @return 状态码
     */
    private static int validateCode39(String data) {
        if (data == null || "".equals(data.trim())) {
            return 4;
        } else {
            int len = data.length();
            Pattern p;
            Matcher m;
            if (len != 0 && len <= 80) {//0-80长度
                // Uppercase only: "abc" returns 2 because the pattern is case-sensitive.
                p = Pattern.compile("[A-Z0-9 $%+\\-/.\\s]*");//内容可以为数字，大写字母，$%+-/.符号以及空白字符
                m = p.matcher(data);
                if (m.matches()) {
                    return 0;
                } else {
                    return 2;//不属于以上，可修复
                }
            } else {
                p = Pattern.compile("[A-Z0-9 $%+\\-/.\\s]*");
                m = p.matcher(data);
                if (m.matches()) {
                    return 1;
                } else {
                    return 3;//不属于以上，不可修复
                }
            }
        }
    }

    /**
     * 对CODABAR码进行预处理
     * @param data CODABAR码字符串
     * @return 预处理后的字符串
     */
    private static String encodeCodabar(String data) {
        // Precondition: data must not be null, because its length is read before the blank check.
        int len = data.length();
        String start;
        String end;
        String mid;
        String striptStartEnd;
        // Blank input becomes "A00A", an empty body framed by A start and stop characters.
        if ("".equals(data.trim())) {
            data = "A00A";
        } else {
            String format;
            // For a single character, a start/stop character is doubled around "00", so "B"
            // becomes "B00B". Otherwise disallowed characters become "0" and a "0" is appended:
            // "5" becomes "50" and "x" becomes "00". This branch returns without validation or
            // normalization.
            if (len == 1) {//长度为1
                format = "[ABCDTN*E]";//校验首尾符号
                if (data.matches(format)) {
                    data = data + "00" + data;
                } else {
                    striptStartEnd = replacePattern(data, "[^0-9$+\\-/.:]{1,1}", "0");
                    data = striptStartEnd + "0";
                }
            } else {
                start = data.substring(0, 1);
                end = data.substring(len - 1, len);
                // mid holds the set of start/stop characters A, B, C, D, T, N, * and E used by the
                // checks below.
                mid = "[ABCDTN*E]";
                // Two characters: "AB" becomes "A00A" with the stop replaced by the start, and
                // "A5" becomes "A50A". "5A" becomes "50" because the letter is not a data
                // character. If neither end is a start/stop character the pair is kept as is.
                if (len == 2) {//长度为2
                    if (start.matches(mid) && end.matches(mid)) {//首尾两个字符正确
                        data = start + "00" + start;
                    } else if (start.matches(mid)) {//首字符正确
                        data = start + end + "0" + start;
                    } else if (end.matches(mid)) {//尾字符正确
                        data = replacePattern(data, "[^0-9$+\\-/.:]{1,1}", "0");
                    }
                    data = normalizeCodabarStartStop(data, start);
                } else if (start.matches(mid)) {//长度大于2，首字符为特殊字符
                    if (!end.matches(mid)) {//尾字符不是特殊字符
                        striptStartEnd = replacePattern(data.substring(1, len), "[^0-9$+\\-/.:]{1,1}", "0");
                        data = start + striptStartEnd + start;
                    } else {
                        striptStartEnd = data.substring(1, len - 1);
                        if (striptStartEnd.length() == 1) {
                            data = start + striptStartEnd + "0" + end;
                        }
                    }
                }

                // The reshaped data is validated again; start and len are re-read because the
                // steps above may have changed both.
                int status = validateCodabar(data);
                start = data.substring(0, 1);
                len = data.length();
                if (status == 0) {
                    data = normalizeCodabarStartStop(data, start);
                } else if (status == 2 || status == 3) {
                    String codeToCheck = data.substring(1, len - 1);
                    String newcodeToCheck = replacePattern(codeToCheck, "[^0-9$+\\-/.:]{1,1}", "0");
                    if (start.matches(mid)) {
                        data = start + newcodeToCheck + start;
                        data = normalizeCodabarStartStop(data, start);
                    } else {
                        data = replacePattern(data, "[^0-9$+\\-/.:]{1,1}", "0");
                    }
                }
            }
        }
        return data;
    }


    /**
     * 验证CODABAR码是否合法
     * @param data CODABAR码字符串
     * @return 状态码
     */
    private static int validateCodabar(String data) {
        if (data == null || "".equals(data.trim())) {
            return 4;
        } else {
            int len = data.length();
            String start = data.substring(0, 1);
            String end;
            String codeToCheck;
            // A single character must be one of the data characters 0-9 $ + - / . : because there
            // is no room for start and stop characters.
            if (len == 1) {//长度为1
                Pattern p = Pattern.compile("[0-9$+\\-/.:]*", Pattern.CASE_INSENSITIVE);//只能是0-9，$+-/.:字符
                Matcher m = p.matcher(data);
                if (m.matches()) {
                    return 0;
                } else {
                    return 2;//不属于上述字符，可修复
                }
            } else {
                end = data.substring(len - 1, len);
                // Only when both ends are the same start/stop character is just the body between
                // them checked, so "A12A" gives 0 and "AA" (empty body) gives 0. Otherwise the
                // whole string is checked, so "A12B" gives 2 because of its letters.
                if (start.equals(end) && start.matches("[ABCDTN*E]")) {//首尾都是A/B/C/D/T/N/*/E字符
                    codeToCheck = data.substring(1, len - 1);
                } else {
                    codeToCheck = data;
                }
                Pattern p = Pattern.compile("[0-9$+\\-/.:]*", Pattern.CASE_INSENSITIVE);//只能是0-9，$+-/.:字符
                Matcher m = p.matcher(codeToCheck);
                if (m.matches()) {
                    return 0;
                } else {
                    return 2;
                }
            }
        }
    }

    /**
     * 标准化CODABAR码头尾特殊字符
     * @param data  CODABAR码字符串
     * @param start CODABAR码第一个字符
     * @return 处理过后的字符串
     */
    private static String normalizeCodabarStartStop(String data, String start) {
        if (data == null || "".equals(data.trim())) {
            data = "A00A";
        } else {
            // T, N, * and E map to A, B, C and D respectively. replace acts on every occurrence of
            // the start character, not only the ends, so "T12T" becomes "A12A". Starts A to D are
            // left unchanged.
            if (start.equals("T")) {
                data = data.replace("T", "A");
            } else if (start.equals("N")) {
                data = data.replace("N", "B");
            } else if (start.equals("*")) {
                data = data.replace("*", "C");
            } else if (start.equals("E")) {
                data = data.replace("E", "D");
            }
        }
        return data;
    }

    /**
     * 将数据字符串截断至80位
     * @param data 原始字符串
     * @return 处理过后字符串
     */
    private static String truncateTo80(String data) {
        // Blank input becomes "0"; otherwise only the first 80 characters are kept, so 100
        // characters become 80.
        if (data == null || "".equals(data.trim())) {
            data = "0";
        } else {
            if (data.length() > 80) {
                data = data.substring(0, 80);
            }
        }
        return data;
    }

    /**
     * 对EAN-13码进行预处理
     * @param data EAN-13码字符串
     * @return 处理过后字符串
     */
    private static String encodeEan13(String data) {
        // Blank input becomes thirteen zeros; otherwise the status picks pad, fix or keep via
        // encodeByStatus with a 13-character target.
        if (data == null || "".equals(data.trim())) {
            data = "0000000000000";
        } else {
            int status = validateEan13(data);
            data = encodeByStatus(data, "0000000000000", status, 13, EAN_13);
        }
        return data;
    }

    /**
     * 校验EAN—13码
     * @param data EAN—13码字符串
     * @return 处理码状态
     */
    private static int validateEan13(String data) {
        if (data == null || "".equals(data.trim())) {
            return 4;
        } else {
            int len = data.length();
            Pattern p;
            Matcher m;
            String check;
            // Twelve digits are the body without a check digit and pass unchanged.
            if (len == 12) {//长度为12位
                p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);//是否全部为数字
                m = p.matcher(data);
                if (m.matches()) {//数字
                    return 0;//不需要修复
                } else {
                    return 2;//不为数字，可修复
                }
            } else if (len == 13) {//长度为13位
                p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);//是否全部为数字
                m = p.matcher(data);
                if (m.matches()) {
                    // EAN_8 is passed as the type, but every type except UPC_E uses the same
                    // weighted sum, so this is the EAN-13 check digit of the 12-digit body.
                    String ap = String.valueOf(computeCheckDigit(EAN_8, data.substring(0, 12)));//计算前12位的校验码
                    check = data.substring(12, 13);//最后一位校验码
                    if (check.equals(ap)) {//校验码正确
                        return 0;
                    } else {
                        return 1;//校验码错误，可修复
                    }
                } else {
                    return 2;//不为数字，可修复
                }
            } else {
                p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
                m = p.matcher(data);
                if (m.matches()) {
                    return 1;
                } else {//长度不为12或13且不属于数字，不可修复
                    return 3;
                }
            }
        }
    }

    /**
     * 对EAN-8码进行预处理
     * @param data EAN-8码字符串
     * @return 处理过后字符串
     */
    private static String encodeEan8(String data) {
        if (data != null && !"".equals(data.trim())) {
            int status = validateEan8(data);
            // Length 8 target: repairs produce seven body digits plus a check digit computed by
            // the non-UPC-E path.
            data = encodeByStatus(data, "00000000", status, 8, EAN_13);
        } else {
            data = "00000000";
        }
        return data;
    }

    /**
     * 验证EAN-8码的合法性
     * @param data EAN-8码字符串
     * @return 状态码：0状态正常无需修复，1校验码错误可修复，2长度为7或8但内容不全为数字，可修复，3属于非法字符不可修复，4内容为空
     */
    private static int validateEan8(String data) {
        if (data == null || "".equals(data.trim())) {
            return 4;
        } else {
            int len = data.length();
            Pattern p;
            Matcher m;
            String check;
            // Seven digits are the body without a check digit and count as valid unchanged.
            if (len == 7) {
                p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
                m = p.matcher(data);
                if (m.matches()) {
                    return 0;
                } else {
                    return 2;
                }
            } else if (len == 8) {//长度为8
                p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
                m = p.matcher(data);
                if (m.matches()) {//内容是数字字符串
                    // For body "1234567" the weighted sum is 60, giving check digit 0, so only
                    // "12345670" returns 0.
                    String ap = String.valueOf(computeCheckDigit(EAN_13, data.substring(0, 7)));
                    check = data.substring(7, 8);
                    if (check.equals(ap)) {
                        return 0;//校验码正确
                    } else {
                        return 1;//校验码错误
                    }
                } else {
                    return 2;//内容不是全部数字
                }
            } else {
                p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
                m = p.matcher(data);
                if (m.matches()) {
                    return 1;
                } else {
                    return 3;
                }
            }
        }
    }

    /**
     * 计算条形码校验码
     * @param barcodeType 条码类型:EAN-13,EAN-8,UPC-A,UPC-E
     * @param barcode     条码字符串
     * @return 校验码 校验码计算失败返回-1
     */
    public static int computeCheckDigit(int barcodeType, String barcode) {
        // Only lengths 7 (UPC-E or EAN-8 body), 11 (UPC-A body) and 12 (EAN-13 body) are accepted;
        // any other length returns -1 without computing anything.
        int length = barcode.length();
        if (length == 7 || length == 11 || length == 12) {//数据长度符合
            String content = null;

            try {
                // A UPC-E body is first expanded to its UPC-A form with zxing, and the checksum is
                // taken over that expansion.
                if (barcodeType == UPC_E) {//UPC-E先转换为UPC-A再计算校验码
                    content = UPCEReader.convertUPCEtoUPCA(barcode);
                } else {//其余通过直接计算校验
                    content = barcode;
                }

                return standardChecksum(content);
            } catch (FormatException e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * The UPC/EAN check digit of the data digits (zxing's UPCEANReader keeps its own
     * package-private): odd positions from the right weigh 3.
     */
    private static int standardChecksum(CharSequence s) throws FormatException {
        int sum = 0;
        // Starting from the rightmost character, every second digit is weighted 3.
        for (int i = s.length() - 1; i >= 0; i -= 2) {
            sum += 3 * digit(s.charAt(i));
        }
        // The remaining digits, starting one left of the rightmost, are weighted 1.
        for (int i = s.length() - 2; i >= 0; i -= 2) {
            sum += digit(s.charAt(i));
        }
        // Example: "12345678901" gives 26*3 + 20 = 98, and (1000 - 98) % 10 = 2. Subtracting from
        // 1000 keeps the result non-negative, since 12 digits sum to at most 216.
        return (1000 - sum) % 10;
    }

    /**
     * Maps '0'-'9' to 0-9; any other character throws, so the whole checksum fails.
     */
    private static int digit(char c) throws FormatException {
        if (c < '0' || c > '9') {
            throw FormatException.getFormatInstance();
        }
        return c - '0';
    }

    /**
     * 返回对应处理码的预处理后的字符串
     * @param data    码字符串
     * @param norma   错误状态返回
     * @param status  状态码0：正常状态无需修复，1：校验码错误,可以修复，2：数据格式错误,可以修复，3：数据格式错误,不能修复，4：数据为空
     * @param olen    码长度
     * @param bartype 条码类型
     * @return 预处理好的字符串
     */
    private static String encodeByStatus(String data, String norma, int status, int olen, int bartype) {
        // Status 0 keeps the data. Status 1 corrects the length or check digit. Statuses 2 and 3
        // also turn non-digits into '0'. Anything else, such as 4, gives the placeholder norma.
        switch (status) {
            case 0:
                break;
            case 1:
                data = fixCheckDigit(data, olen, bartype);
                break;
            case 2:
            case 3:
                data = padWithCheckDigit(data, olen, bartype);
                break;
            default:
                data = norma;
        }
        return data;
    }

    /**
     * 码字符串末尾补齐符合长度的修复码
     * @param data       码字符串
     * @param totalChars 码长度
     * @param barcodeType 码类型
     * @return 预处理后的字符串
     */
    private static String padWithCheckDigit(String data, int totalChars, int barcodeType) {
        // wantChars is the body length without the check digit, for example 12 for UPC-A.
        int wantChars = totalChars - 1;
        int len = data.length();
        int index = 0;
        // len was taken before this call, which is correct because replaceNonDigits keeps the
        // length.
        data = replaceNonDigits(data);
        String pad;
        StringBuilder sb;
        // Example with totalChars 12: "12a45" becomes "12045", is padded to "12045000000", and
        // gets check digit 6 (weighted sum 24), giving "120450000006".
        if (len >= totalChars) {//超过码长度,返回处理好的数据，不满足码长度的末尾添0,最后添加校验码
            data = data.substring(0, wantChars);
        } else {
            int add0nums = wantChars - len;
            sb = new StringBuilder();
            if (add0nums != 0) {
                while (index < add0nums) {
                    sb.append("0");
                    ++index;
                }
            }
            pad = sb.toString();
            data = data + pad;
        }
        String ap = String.valueOf(computeCheckDigit(barcodeType, data));
        data = data + ap;
        return data;
    }

    /**
     * 去除不满足条件的特殊字符，然后截断至80位
     * @param data          目标字符串
     * @param norma         错误状态返回
     * @param status        状态码
     * @param regex         需要匹配的样式
     * @param replaceString 需要替换的字符串
     * @return 处理过后的字符串
     */
    private static String encodeReplacingInvalid(String data, String norma, int status, String regex, String replaceString) {
        switch (status) {
            case 0:
                break;
            // Status 1 means only the length is wrong, so the content is only truncated.
            case 1:
                data = truncateTo80(data);
                break;
            // Each regex match is replaced with replaceString, and then the result is capped at
            // 80.
            case 2:
            case 3:
                data = replacePattern(data, regex, replaceString);
                data = truncateTo80(data);
                break;
            default:
                data = norma;
        }
        return data;
    }

    /**
     * 对ITF码进行预处理
     * @param data ITF码字符串
     * @return 处理过后的ITF码字符串
     */
    private static String encodeInterleaved2of5(String data) {
        String front = "0";//开头添加0
        int len;
        if (data == null || "".equals(data.trim())) {
            // Blank input becomes "00", the shortest even-length digit string.
            data = "00";//数据为空返回00
        } else {
            len = data.length();//数据长度
            int status = validateInterleaved2of5(data);//校验码状态
            switch (status) {
                case 0:
                    break;
                // Status 1 covers digit strings of odd length or over 80. Over 80 they are cut to
                // 80, which is even; odd lengths get a leading "0", so "12345" becomes "012345".
                case 1:
                    if (len > 80) {
                        data = data.substring(0, 80);//截断
                    } else if (len % 2 != 0) {//长度不是偶数添加0，使其变为偶数
                        data = front + data;
                    }
                    break;
                case 2:
                // Non-digits become '0' first, with the length kept, and then the same length
                // rules apply: "12a4" becomes "1204" and "12a" becomes "012".
                case 3:
                    data = replaceNonDigits(data);//去除特殊字符
                    if (len > 80) {
                        data = data.substring(0, 80);//截断
                    } else if (len % 2 != 0) {//长度不是偶数添加0，使其变为偶数
                        data = front + data;
                    }
                    break;
                default:
                    data = "00";
            }
        }
        return data;
    }

    /**
     * 校验ITF码
     * @param data ITF码字符串
     * @return 状态码
     */
    private static int validateInterleaved2of5(String data) {
        if (data == null || "".equals(data.trim())) {
            return 4;
        } else {
            int len = data.length();
            Pattern p;
            Matcher m;
            // Valid means an even length up to 80 and digits only: "1234" gives 0, "123" gives 1,
            // "12a4" gives 2 and "12a" gives 3.
            if (len != 0 && len % 2 == 0 && len <= 80) {
                p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
                m = p.matcher(data);
                if (m.matches()) {
                    return 0;
                } else {
                    return 2;
                }
            } else {
                p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
                m = p.matcher(data);
                if (m.matches()) {
                    return 1;
                } else {
                    return 3;
                }
            }
        }
    }

    /**
     * 修复校验码
     * @param content     字符串
     * @param totalChars  字符串长度
     * @param barcodeType 码类型
     * @return 修复校验码后的字符串
     */
    private static String fixCheckDigit(String content, int totalChars, int barcodeType) {
        int wantChars = totalChars - 1;
        String check;
        String ap;
        String newData;
        String pad;
        StringBuilder sb;
        int len = content.length();
        int index = 0;
        // At the exact length, the check digit is recomputed from the first wantChars characters
        // and replaced only if it differs.
        if (len == totalChars) {
            check = content.substring(wantChars, totalChars);
            ap = String.valueOf(computeCheckDigit(barcodeType, content.substring(0, wantChars)));
            if (check.equals(ap)) {//正常,无需修复
                newData = content;
            } else {//校验码错误
                pad = content.substring(0, wantChars);
                ap = pad + computeCheckDigit(barcodeType, pad);//重新计算校验码
                newData = ap;
            }
        } else if (len > totalChars) {//长度大于码长度
            pad = content.substring(0, wantChars);
            ap = pad + computeCheckDigit(barcodeType, pad);//截断后计算校验码
            newData = ap;
        } else {//长度小于码长度
            int add0nums = wantChars - len;//末尾补零个数
            sb = new StringBuilder();
            while (index < add0nums) {
                sb.append("0");
                ++index;
            }
            pad = sb.toString();
            content = content + pad;
            ap = content + computeCheckDigit(barcodeType, content);//补零后计算校验码
            newData = ap;
        }

        return newData;
    }

    /**
     * 去除不满足条件的特殊字符
     * @param input    需要替换的字符串
     * @param regex    匹配条件
     * @param repalce  需要替换成的字符串
     * @return String
     */
    public static String replacePattern(String input, String regex, String repalce) {
        // The regex is compiled on every call, and every match is replaced; the replacement is
        // read as a replaceAll replacement string.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        return matcher.replaceAll(repalce);
    }

    /**
     * 去除非数字字符
     * @param string 需要去除特殊字符的字符串
     * @return String
     */
    public static String replaceNonDigits(String string) {
        // Null or blank input is returned as is.
        if (string == null || "".equals(string.trim())) {
            return string;
        }
        char[] ch = string.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            char c = ch[i];
            // Each non-digit is replaced by '0', not removed, so the length stays the same; the
            // padding and truncation math in the callers depends on this.
            if (c < '0' || c > '9') {
                ch[i] = '0';
            }
        }
        return new String(ch);
    }


    /**
     * 去除非ASCII字符
     * @param input   需要去除特殊字符的字符串
     * @param replace 需要替换的字符
     * @return String
     */
    public static String replaceNonAscii(String input, char replace) {
        if (input == null || "".equals(input.trim())) {
            return input;
        }
        char[] ch = input.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            // Characters above 127 are replaced one for one. A character outside the Basic
            // Multilingual Plane is two Java chars, so it becomes two replacement characters.
            if (ch[i] > 127) {
                ch[i] = replace;
            }
        }
        return new String(ch);
    }
}
