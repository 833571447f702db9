package com.kw.printer.utils;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Pairing calls on a BluetoothDevice made through reflection, as the printer list uses them.
 */
public class BluetoothReflect {

    /**
     * Starts bonding with the device and returns whether the request was accepted.
     */
    public static boolean pairDevice(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method createBond = btClass.getMethod("createBond");
        return (Boolean) createBond.invoke(device);
    }

    public static boolean setPin(Class<?> btClass, BluetoothDevice device, String pin) throws Exception {
        Method setPin = btClass.getDeclaredMethod("setPin", byte[].class);
        return (Boolean) setPin.invoke(device, pin.getBytes());
    }

    public static boolean setPairingConfirmation(Class<?> btClass, BluetoothDevice device, boolean confirm) throws Exception {
        Method setPairingConfirmation = btClass.getDeclaredMethod("setPairingConfirmation", boolean.class);
        return (Boolean) setPairingConfirmation.invoke(device, confirm);
    }
}
