/*
 * Holds one printer's reported state as plain fields filled through setters, with string defaults
 * of "-1" marking values not yet read. The version getters parse the stored text into a number on
 * each call. clear resets an existing instance by copying in the defaults of a fresh one through
 * copyFrom, so any code holding the object sees the reset.
 */
package com.melbebex.www.jcprintersdk.bean;

/**
 * What a printer reported about itself. Text fields hold "-1" until read; status is 0 after a
 * good read.
 */
public class PrinterInfo {
    /**
     * -1 until setStatus stores a code.
     */
    private int status = -1;
    private String model = "-1";
    private String name = "-1";
    private boolean flag;
    private String firmwareVersion = "-1";
    private String hardwareVersion = "-1";
    private int maxWidth;
    private int speed;
    private int density;
    private boolean rfidSupported;
    private boolean cutterSupported;

    public int getStatusCode() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The firmware version as a number, -1 while unread. */
    public double getVersion() {
        try {
            return Double.parseDouble(firmwareVersion);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public double getProtocolVersion() {
        // Read from the firmware version text as well, so it always equals getVersion.
        return getVersion();
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /** The hardware version as a number, 0 while unread. */
    public double getHardwareVersion() {
        // The unread text "-1" parses to -1; 0 comes back only for text that is not a number, such
        // as "V1.2".
        try {
            return Double.parseDouble(hardwareVersion);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isFlagSet() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public boolean isRfidSupported() {
        return rfidSupported;
    }

    public void setRfidSupported(boolean rfidSupported) {
        this.rfidSupported = rfidSupported;
    }

    public void setCutterSupported(boolean cutterSupported) {
        this.cutterSupported = cutterSupported;
    }

    /** Back to the unread state. */
    public void clear() {
        // A new instance carries every default, so copying it back undoes all setters at once.
        copyFrom(new PrinterInfo());
    }

    /**
     * Copies every field; a field added to the class must be added here too, or clear and copyFrom
     * leave it untouched.
     */
    public void copyFrom(PrinterInfo other) {
        status = other.status;
        model = other.model;
        name = other.name;
        flag = other.flag;
        firmwareVersion = other.firmwareVersion;
        hardwareVersion = other.hardwareVersion;
        maxWidth = other.maxWidth;
        speed = other.speed;
        density = other.density;
        rfidSupported = other.rfidSupported;
        cutterSupported = other.cutterSupported;
    }
}
