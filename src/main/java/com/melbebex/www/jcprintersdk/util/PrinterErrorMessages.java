/*
 * Maps a printer error type number to a fixed Chinese description. The input is shifted left eight
 * bits and matched against codes whose low byte is zero. PrinterLogger.logErrorCode calls it with
 * the full error code shifted right eight bits, so the low byte of the original code never affects
 * the text chosen.
 */
package com.melbebex.www.jcprintersdk.util;

/**
 * 打印机常见错误类型
 */
public class PrinterErrorMessages {

    /**
     * 描述打印机错误信息
     * @param errorCode 错误类型（错误码右移 8 位后的值）
     * @return String
     */
    public static String describeError(int errorCode){
        // An input of 0x1d becomes 0x1d00 and selects the RFID message; an input of 0x02 becomes
        // 0x0200 and selects the out-of-paper text.
        int type = errorCode << 8;
        switch (type) {
            case 0x0100: return "盒盖打开";
            case 0x0200: return "缺纸";
            case 0x0300: return "电量不足";
            case 0x0400: return "电池异常";
            case 0x0500: return "手动停止";
            case 0x0600: return "数据错误";
            case 0x0700: return "温度过高";
            case 0x0800: return "出纸异常";
            case 0x0900: return "打印机忙碌";
            case 0x0a00: return "没有检测到打印头";
            case 0x0b00: return "环境温度过低";
            case 0x0c00: return "打印头未锁紧";
            case 0x0d00: return "未检测到碳带";
            case 0x0e00: return "不匹配的碳带";
            case 0x0f00: return "用完的碳带";
            case 0x1000: return "不支持的纸张类型";
            case 0x1100: return "设置纸张失败";
            case 0x1200: return "设置打印模式失败";
            case 0x1300: return "设置打印浓度失败";
            case 0x1400: return "写入Rfid失败";
            case 0x1500: return "边距设置失败";
            case 0x1600: return "通信异常";
            case 0x1700: return "连接断开";
            case 0x1800: return "画板参数错误";
            case 0x1900: return "角度错误";
            case 0x1a00: return "JSON参数异常";
            case 0x1b00: return "-出纸异常（关闭上盖检测）";
            case 0x1d00: return "RFID标签未进行写入操作,RFID标签进行非RFID模式打印";
            case 0x1e00: return "浓度设置失败";
            case 0x1f00: return "不支持的打印模式";
            case 0x2000: return "设置材质失败";
            case 0x2100: return "不支持的材质";
            case 0x2200: return "不支持rfid写入";
        }
        // Types with no case, such as 0, 0x1c (0x1c00) or anything from 0x23 up, fall through to
        // the unknown-error text.
        return "未知错误";
    }
}
