package com.syrovia.printer;

/**
 * 打印机设置项的键（常量见 ExtendedPrinter.PrinterSettingKeys）
 */
interface PrinterSettings {
}
