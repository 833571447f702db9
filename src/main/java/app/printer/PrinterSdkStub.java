/*
 * Declares PrinterSdkStub as a LegacyPrintTask with no added or overridden behaviour.
 */
package app.printer;

public class PrinterSdkStub extends LegacyPrintTask {
}
