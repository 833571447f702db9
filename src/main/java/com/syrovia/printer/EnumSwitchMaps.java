/*
 * Holds four lookup tables, for LinkType, GeneralProgress, PrinterState and AddressType. Each is
 * an int array indexed by an enum constant's ordinal and holding a case number starting at 1. The
 * static block fills them once, when the class is first used. For example, the entry at LSPP's
 * ordinal is 1 and the entry at Dual's ordinal is 4, so a switch can run on these numbers whatever
 * order the constants are declared in.
 */
package com.syrovia.printer;

import com.syrovia.bluetooth.BluetoothHelper;

final class EnumSwitchMaps {
    /**
     * Each array is sized by values().length, so any constant without an assignment below maps to
     * 0, which matches none of the numbered cases.
     */
    public static final int[] $SwitchMap$com$syrovia$bluetooth$BluetoothHelper$LinkType = new int[BluetoothHelper.LinkType.values().length];
    public static final int[] $SwitchMap$com$syrovia$printer$IDzPrinter$GeneralProgress;
    public static final int[] $SwitchMap$com$syrovia$printer$IDzPrinter$PrinterState;
    public static final int[] $SwitchMap$com$syrovia$printer$IDzPrinter$AddressType;

    static {
        // Every assignment sits in its own try. A constant missing from the enum loaded at run
        // time then raises NoSuchFieldError only for that entry, and the remaining entries are
        // still filled.
        try {
            $SwitchMap$com$syrovia$bluetooth$BluetoothHelper$LinkType[BluetoothHelper.LinkType.LSPP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$syrovia$bluetooth$BluetoothHelper$LinkType[BluetoothHelper.LinkType.SPP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$syrovia$bluetooth$BluetoothHelper$LinkType[BluetoothHelper.LinkType.BLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$syrovia$bluetooth$BluetoothHelper$LinkType[BluetoothHelper.LinkType.Dual.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        // The other three tables are created here rather than at their declarations, just before
        // their entries are set.
        $SwitchMap$com$syrovia$printer$IDzPrinter$GeneralProgress = new int[IDzPrinter.GeneralProgress.values().length];
        try {
            $SwitchMap$com$syrovia$printer$IDzPrinter$GeneralProgress[IDzPrinter.GeneralProgress.Failed.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$syrovia$printer$IDzPrinter$GeneralProgress[IDzPrinter.GeneralProgress.Timeout.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$syrovia$printer$IDzPrinter$GeneralProgress[IDzPrinter.GeneralProgress.Start.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$syrovia$printer$IDzPrinter$GeneralProgress[IDzPrinter.GeneralProgress.Info.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$syrovia$printer$IDzPrinter$PrinterState = new int[IDzPrinter.PrinterState.values().length];
        try {
            $SwitchMap$com$syrovia$printer$IDzPrinter$PrinterState[IDzPrinter.PrinterState.Disconnected.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$syrovia$printer$IDzPrinter$PrinterState[IDzPrinter.PrinterState.Connecting.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$syrovia$printer$IDzPrinter$PrinterState[IDzPrinter.PrinterState.Connected.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$syrovia$printer$IDzPrinter$AddressType = new int[IDzPrinter.AddressType.values().length];
        try {
            $SwitchMap$com$syrovia$printer$IDzPrinter$AddressType[IDzPrinter.AddressType.SPP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$syrovia$printer$IDzPrinter$AddressType[IDzPrinter.AddressType.BLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$syrovia$printer$IDzPrinter$AddressType[IDzPrinter.AddressType.DUAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
