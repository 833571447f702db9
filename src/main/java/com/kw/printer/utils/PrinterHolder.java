/*
 * Keeps one LabelDrawer for the process, created on the first getPrinter call with a listener that
 * ignores every callback, then initialised with the application and an empty printer config.
 */
package com.kw.printer.utils;

import android.app.Application;

import app.print.callback.CommandCallback;
import app.printer.LabelDrawer;

/**
 * 打印机持有类
 */
public class PrinterHolder {

    /**
     * Every callback body is empty, so errors, results and progress reported by the drawer are
     * dropped here.
     */
    private static final CommandCallback listener = new CommandCallback() {
        @Override
        public void onError(int errorCode) {

        }

        @Override
        public void onVariableChanged(int variableName) {

        }

        @Override
        public void onResult(String result) {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(int errorCode) {

        }

        @Override
        public void onFinish() {

        }
    };

    private static LabelDrawer printer;

    public static LabelDrawer getPrinter(Application app) {
        if (printer == null) {
            printer = LabelDrawer.getInstance2(listener);
            printer.initSdk(app);
            printer.setPrinterConfig("", "");
        }
        return printer;
    }

}
