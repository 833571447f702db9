/*
 * Extends IDzPrinter with discovery, connection, bonding, parameter and print operations, many
 * declared twice: once taking a PrinterCallback and once with a Default suffix and no callback. It
 * also holds the nested types those operations exchange. PrinterParam carries the device
 * parameters, set through its constructor and by parseInfo82, parseInfo87 and parseInfo89 from
 * reply bytes. PrinterAddress adds a secondary address type and an RSSI to PrinterDevice and maps
 * the RSSI to a signal level. AddressTypes converts between numeric address type codes and
 * AddressType values, which PrinterParam.getAddressType relies on.
 */
package com.syrovia.printer;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.syrovia.bluetooth.BluetoothHelper;
import com.syrovia.common.ByteCursor;
import com.syrovia.common.Hex.HexStyle;
import com.syrovia.common.StringUtils;
import com.syrovia.data.CommandWriter.CommandBuffer;

import java.util.Arrays;

@SuppressLint("DefaultLocale")
public interface ExtendedPrinter extends IDzPrinter {

	boolean startDiscovery(AddressType type, PrinterCallback callback);

	BluetoothHelper.PrinterConfig getPrinterConfig();

	boolean printData(CommandBuffer data, PrinterCallback callback);

	boolean ensureConnected();

	void cancelRequests(int mask);

	boolean handleIntent(Intent intent);

	boolean startDiscoveryDefault(AddressType type);

	boolean setParamsDefault(Bundle params);

	PrinterParam getPrinterParam();

	boolean bondDevice(String address, String pin);

	boolean printDataDefault(CommandBuffer data);

	boolean printStringDefault(String command);

	boolean setParams(Bundle params, PrinterCallback callback);

	boolean refreshParams();

	boolean connectDevice(BluetoothDevice device, PrinterCallback callback);

	boolean printString(String content, PrinterCallback callback);

	boolean printPages(BitmapPagesSource pages, Bundle bundle, PrinterCallback callback);

	boolean waitForState(PrinterState targetState, long timeout);

	boolean printBytes(byte[] bytes, PrinterCallback callback);

	boolean connectAndWait(PrinterDevice target);

	boolean printContent(CommandSource content, Bundle bundle, PrinterCallback callback);

	boolean printPagesDefault(BitmapPagesSource pages, Bundle bundle);

	boolean connectAndWaitByAddress(String address);

	boolean printContentDefault(CommandSource content, Bundle bundle);

	boolean connectAddress(String address, PrinterCallback callback);

	boolean connectAddressDefault(String address);

	boolean connectDeviceDefault(BluetoothDevice device);

	boolean printBitmapDefault(Bitmap bitmap, Bundle bundle);

	boolean reconnectWithCallback(PrinterCallback callback);

	boolean connectDefault(PrinterDevice target);

	boolean printBytesDefault(byte[] bytes);

	boolean reconnect();

	boolean bondDeviceDefault(String address);

	/**
	 * Adds to PrinterListener progress callbacks for sending data, bonding, setting parameters and
	 * discovery, plus a change callback that receives both the old and the new PrinterParam.
	 */
	public interface PrinterEventListener extends PrinterListener {
		public void onSendDataProgress(CommandBuffer data, GeneralProgress printDataProgress);

		public void onBondProgress(PrinterDevice address, GeneralProgress connectProgress);

		public void onSetParamProgress(PrinterDevice address, GeneralProgress connectProgress);

		public void onPrinterParamChanged(PrinterDevice address, PrinterParam oldParam, PrinterParam newParam);

		public void onDeviceDiscovery(GeneralProgress printProgress, Object pageIndex);
	}

	/**
	 * Device param
	 */
	public static class PrinterParam implements Cloneable {
		/**
		 * 设备类型/device type
		 */
		public int deviceType;

		/**
		 * 设备名称/device name
		 */
		public String deviceName;

		/**
		 * 设备硬件版本/device hard version
		 */
		public String deviceVersion;

		/**
		 * 设备软件版本/device software version
		 */
		public String softwareVersion;

		/**
		 * 设备地址/device address
		 */
		public String deviceAddress;

		/**
		 * 设备地址类型，{@link AddressTypes} addressTypeFromCode() 得到 AddressType
		 * <ul>
		 * <li>0xF0~0xF7: WiFi</li>
		 * <li>低4位为0x4: BLE</li>
		 * <li>低4位为0xF: Both SPP and BLE</li>
		 * <li>其他: SPP</li>
		 * </ul>
		 */
		public int deviceAddrType;

		/**
		 * 打印机DPI/printer dpi
		 */
		public int printerDpi;

		/**
		 * 打印机宽度/pringter width(dot)
		 */
		public int printerWidth;

		/**
		 * 当前打印机设置的浓度/current printer setting
		 */
		public int printDarkness;

		/**
		 * 打印机的浓度数量
		 */
		public int darknessCount;

		/**
		 * 打印机的最小浓度/the mininum darknss suggested
		 */
		public int darknessMinSuggested;

		/**
		 * 当前打印机设置的打印速度/current printer setting
		 */
		public int printSpeed;

		/**
		 * 打印机的速度数量
		 */
		public int speedCount;

		/**
		 * Checked Printer GAP TYPE
		 */
		public int gapType;

		/**
		 * Checked Printer GAP LENGTH
		 */
		public int gapLength;

		/**
		 * Checked Printer MOTOR MODE
		 */
		public int motorMode;

		/**
		 * Auto power off time
		 */
		public int autoPowerOffMins;

		/**
		 * language
		 */
		public int language;

		/**
		 * Supported GAP TYPES
		 */
		public int[] supportedGapTypes;

		/**
		 * Supported MOTOR MODES
		 */
		public int[] supportedMotorModes;

		/**
		 * Supported Language
		 */
		public int[] supportedLanguages;
		/**
		 * Manufacturer/制造商
		 */
		public String manufacturer;

		/**
		 * Series name/系列名称
		 */
		public String seriesName;

		/**
		 * 打印机名称//device inside name
		 */
		public String devIntName;

		/**
		 * Peripheral Flags
		 */
		public int peripheralFlags;

		/**
		 * Hardware Flags
		 */
		public int hardwareFlags;

		/**
		 * Software Flags
		 */
		public int softwareFlags;

		/**
		 * Attribute Flags
		 */
		public int attributeFlags;

		/**
		 * Device flags of the 120 reply: bit 0 extended wait, bit 1 GBK strings, bits 4 to 7 features
		 */
		public int deviceFlags;

		/**
		 * This field and the ones below it up to deviceInfo, like deviceFlags, are not set by the
		 * constructor, not compared by equals and not printed by toString; they keep their Java
		 * default of 0 or null until assigned directly.
		 */
		public int supportedFeatures;

		public int printerFeatures;

		public int paperType;

		public int deviceStatus;

		public int extendedType;

		public int extendedMode;

		public String serialNumber;

		public String deviceInfo;

		/**
		 * Stores each argument as given except the three supported-value arrays, which go through
		 * their setters so the object holds its own copies and a null or empty argument becomes a
		 * zero-length array.
		 */
		public PrinterParam(int deviceType, String deviceName, String deviceVersion, String softwareVersion, String deviceAddress, int deviceAddrType,
				int printerDpi, int printerWidth, int printDarkness, int darknessCount, int darknessMinSuggested, int printSpeed, int speedCount,
				int gapType, int gapLength, int motorMode, int autoPowerOffMins, int language, int[] supportedGapTypes, int[] supportedMotorModes,
				int[] supportedLanguages, String manufacturer, String seriesName, String devIntName, int peripheralFlags, int hardwareFlags,
				int softwareFlags, int attributeFlags) {
			this.deviceType = deviceType;
			this.deviceName = deviceName;
			this.deviceVersion = deviceVersion;
			this.softwareVersion = softwareVersion;
			this.deviceAddress = deviceAddress;
			this.deviceAddrType = deviceAddrType;
			this.printerDpi = printerDpi;
			this.printerWidth = printerWidth;
			this.printDarkness = printDarkness;
			this.darknessCount = darknessCount;
			this.darknessMinSuggested = darknessMinSuggested;
			this.printSpeed = printSpeed;
			this.speedCount = speedCount;
			this.gapType = gapType;
			this.gapLength = gapLength;
			this.motorMode = motorMode;
			this.autoPowerOffMins = autoPowerOffMins;
			this.language = language;
			setSupportedGapTypes(supportedGapTypes);
			setSupportedMotorModes(supportedMotorModes);
			setSupportedLanguages(supportedLanguages);
			this.manufacturer = manufacturer;
			this.seriesName = seriesName;
			this.devIntName = devIntName;
			this.peripheralFlags = peripheralFlags;
			this.hardwareFlags = hardwareFlags;
			this.softwareFlags = softwareFlags;
			this.attributeFlags = attributeFlags;
		}

		/**
		 * super.clone makes a shallow copy: the int and String fields are copied, but
		 * supportedGapTypes, supportedMotorModes and supportedLanguages refer to the same array
		 * objects in both, so writing into an element changes both, while replacing an array
		 * through a setter does not.
		 */
		@Override
		public PrinterParam clone() {
			try {
				return (PrinterParam) super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			// Reached only if CloneNotSupportedException is thrown, which the class implementing
			// Cloneable rules out; the stack trace is printed and null returned.
			return null;
		}

		/**
		 * Set Supported GapType
		 * 
		 * @param supportedGapTypes
		 *            GapTypes
		 */
		public void setSupportedGapTypes(int[] supportedGapTypes) {
			// Copies into a new array, so later changes to the caller's array do not reach this
			// object; null and empty input both give a zero-length array, never null.
			if (supportedGapTypes != null && supportedGapTypes.length > 0) {
				this.supportedGapTypes = new int[supportedGapTypes.length];
				System.arraycopy(supportedGapTypes, 0, this.supportedGapTypes, 0, supportedGapTypes.length);
			} else {
				this.supportedGapTypes = new int[0];
			}
		}

		/**
		 * Set Supported Languages
		 * 
		 * @param supportedLanguages
		 *            Languages
		 */
		public void setSupportedLanguages(int[] supportedLanguages) {
			// Same copy and empty-input rule as setSupportedGapTypes.
			if (supportedLanguages != null && supportedLanguages.length > 0) {
				this.supportedLanguages = new int[supportedLanguages.length];
				System.arraycopy(supportedLanguages, 0, this.supportedLanguages, 0, supportedLanguages.length);
			} else {
				this.supportedLanguages = new int[0];
			}
		}

		/**
		 * Set Supported MotorMode
		 * 
		 * @param supportedMotorModes
		 *            MotorModes
		 */
		public void setSupportedMotorModes(int[] supportedMotorModes) {
			// Same copy and empty-input rule as setSupportedGapTypes.
			if (supportedMotorModes != null && supportedMotorModes.length > 0) {
				this.supportedMotorModes = new int[supportedMotorModes.length];
				System.arraycopy(supportedMotorModes, 0, this.supportedMotorModes, 0, supportedMotorModes.length);
			} else {
				this.supportedMotorModes = new int[0];
			}
		}

		/**
		 * Reply to 82, the query beside gap type 66: one supported gap type per byte.
		 */
		public void parseInfo82(byte[] data) {
			// Example: reply bytes {0x01, 0x02} give supported gap types {1, 2}; a null reply ends
			// as an empty array through the setter.
			setSupportedGapTypes(toValues(data));
		}

		/**
		 * Reply to 87, the query beside motor mode 71: one supported motor mode per byte.
		 */
		public void parseInfo87(byte[] data) {
			setSupportedMotorModes(toValues(data));
		}

		/**
		 * Reply to 89, the query beside language 73: one supported language per byte.
		 */
		public void parseInfo89(byte[] data) {
			setSupportedLanguages(toValues(data));
		}

		/**
		 * Widens each byte as unsigned, so (byte)0xFF becomes 255 rather than -1; length and order
		 * are kept, and null input returns null, which the setters turn into an empty array.
		 */
		private static int[] toValues(byte[] data) {
			if (data == null) {
				return null;
			}
			int[] values = new int[data.length];
			for (int i = 0; i < data.length; i++) {
				values[i] = data[i] & 0xFF;
			}
			return values;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			try {
				// Any argument that is not a PrinterParam makes this cast throw
				// ClassCastException, which the catch below turns into false.
				PrinterParam other = (PrinterParam) obj;
				// Only the fields set by the constructor are compared, so two params that differ
				// only in deviceFlags or the fields from supportedFeatures to deviceInfo are
				// equal.
				if (this.deviceType != other.deviceType)
					return false;
				if (!StringUtils.equalsSafe(this.deviceName, other.deviceName))
					return false;
				if (!StringUtils.equalsSafe(this.deviceVersion, other.deviceVersion))
					return false;
				if (!StringUtils.equalsSafe(this.deviceAddress, other.deviceAddress))
					return false;
				if (this.deviceAddrType != other.deviceAddrType)
					return false;
				if (this.printerDpi != other.printerDpi)
					return false;
				if (this.printerWidth != other.printerWidth)
					return false;
				if (gapLength != other.gapLength)
					return false;
				if (gapType != other.gapType)
					return false;
				if (language != other.language)
					return false;
				if (motorMode != other.motorMode)
					return false;
				if (printDarkness != other.printDarkness)
					return false;
				if (darknessCount != other.darknessCount)
					return false;
				if (darknessMinSuggested != other.darknessMinSuggested)
					return false;
				if (printSpeed != other.printSpeed)
					return false;
				if (speedCount != other.speedCount)
					return false;
				if (autoPowerOffMins != other.autoPowerOffMins)
					return false;
				if (!StringUtils.equalsSafe(this.softwareVersion, other.softwareVersion))
					return false;
				// Arrays.equals compares length and elements in order, so {1, 2} and {2, 1} differ
				// while two zero-length arrays are equal.
				if (!Arrays.equals(supportedGapTypes, other.supportedGapTypes))
					return false;
				if (!Arrays.equals(supportedLanguages, other.supportedLanguages))
					return false;
				if (!Arrays.equals(supportedMotorModes, other.supportedMotorModes))
					return false;
				if (!StringUtils.equalsSafe(this.manufacturer, other.manufacturer))
					return false;
				if (!StringUtils.equalsSafe(this.seriesName, other.seriesName))
					return false;
				if (!StringUtils.equalsSafe(this.devIntName, other.devIntName))
					return false;
				if (peripheralFlags != other.peripheralFlags)
					return false;
				if (hardwareFlags != other.hardwareFlags)
					return false;
				if (softwareFlags != other.softwareFlags)
					return false;
				if (attributeFlags != other.attributeFlags)
					return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		/**
		 * 得到地址类型/get address type
		 * 
		 * @return addressType address type
		 */
		public AddressType getAddressType() {
			// Example: a deviceAddrType of 0x14 gives BLE, 0x1F gives DUAL and 0xF2 gives WiFi.
			return AddressTypes.addressTypeFromCode(deviceAddrType);
		}

		@Override
		public String toString() {
			// deviceAddrType is shown through ByteCursor.formatValue with HexStyle.WithOx and the
			// four flag fields through ByteCursor.formatFlags; fields the constructor does not set
			// are left out.
			return "PrinterParam [deviceType=" + deviceType + ", deviceName=" + deviceName + ", deviceVersion=" + deviceVersion + ", softwareVersion="
					+ softwareVersion + ", deviceAddress=" + deviceAddress + ", deviceAddrType=" + ByteCursor.formatValue(deviceAddrType, true, HexStyle.WithOx)
					+ ", printerDPI=" + printerDpi + ", printerWidth=" + printerWidth + ", printDarkness=" + printDarkness + ", darknessCount=" + darknessCount
					+ ", darknessMinSuggested=" + darknessMinSuggested + ", printSpeed=" + printSpeed + ", speedCount=" + speedCount + ", gapType=" + gapType
					+ ", gapLength=" + gapLength + ", motorMode=" + motorMode + ", autoPowerOffMins=" + autoPowerOffMins + ", language=" + language
					+ ", supportedGapTypes=" + Arrays.toString(supportedGapTypes) + ", supportedMotorModes=" + Arrays.toString(supportedMotorModes)
					+ ", supportedLanguages=" + Arrays.toString(supportedLanguages) + ", manufacturer=" + manufacturer + ", seriesName = " + seriesName
					+ ", devIntName = " + devIntName + ", peripheralFlags = " + ByteCursor.formatFlags(peripheralFlags) + ", hardwareFlags = "
					+ ByteCursor.formatFlags(hardwareFlags) + ", softwareFlags = " + ByteCursor.formatFlags(softwareFlags) + ", attributeFlags = "
					+ ByteCursor.formatFlags(attributeFlags) + "]";
		}

	}

	/**
	 * Adds three setting key strings to those of PrinterSettings; each key's value is the same
	 * text as its constant name.
	 */
	interface PrinterSettingKeys extends PrinterSettings {
		/**
		 * key of language
		 */
		public static final String LANGUAGE = "LANGUAGE";
		/**
		 * key of motormode
		 */
		public static final String MOTOR_MODE = "MOTOR_MODE";
		/**
		 * key of autopoweroff time
		 */
		public static final String AUTO_POWEROFF = "AUTO_POWEROFF";
	}

	/**
	 * 带二级地址类型和信号强度的打印机地址
	 */
	public class PrinterAddress extends PrinterDevice {
		/**
		 * 二级地址类型
		 */
		public final AddressType secondaryType;
		/**
		 * 信号强度（RSSI），可能为null
		 */
		public final Integer rssi;

		/**
		 * rssi may be null, in which case getSignalLevel returns -1.
		 */
		public PrinterAddress(String shownName, String macAddress, AddressType addressType, AddressType secondaryType, Integer rssi) {
			super(shownName, macAddress, addressType);
			this.secondaryType = secondaryType;
			this.rssi = rssi;
		}

		/**
		 * With checkLevel true the RSSIs only need to fall in the same level, so -60 and -55 (both
		 * level 4) match, and this method does not compare secondaryType; with false the full
		 * equals applies, which needs the same secondaryType and exact RSSI.
		 */
		public boolean matches(PrinterAddress other, boolean checkLevel) {
			if (checkLevel) {
				if (!super.equals(other)) {
					return false;
				}
				return getSignalLevel() == other.getSignalLevel();
			} else {
				return this.equals(other);
			}
		}

		/**
		 * A PrinterAddress must also match on secondaryType and RSSI, where null equals only null.
		 * Another object that passes super.equals counts as equal if it is a PrinterDevice or
		 * a String, and secondaryType and RSSI are then not compared.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			// Whatever PrinterDevice.equals rejects is rejected before any of the type checks
			// below.
			if (!super.equals(obj)) {
				return false;
			}
			try {
				if (obj instanceof PrinterAddress) {
					PrinterAddress other = (PrinterAddress) obj;
					// AddressType is an enum, so identity comparison is value comparison, and two
					// null secondary types count as equal.
					if (this.secondaryType != other.secondaryType) {
						return false;
					}
					if (this.rssi == null) {
						return (other.rssi == null);
					}
					if (other.rssi == null) {
						return false;
					}
					// Compared by value with equals, since == on two Integer objects compares
					// references.
					return rssi.equals(other.rssi);
				} else if (obj instanceof PrinterDevice) {
					return true;
				} else if (obj instanceof String) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		/**
		 * The device's own address type is reused as the secondary type and the RSSI is left null.
		 */
		public PrinterAddress(PrinterDevice address) {
			this(address, address.addressType, null);
		}

		public PrinterAddress(PrinterAddress other) {
			super(other.name, other.address, other.addressType);
			this.secondaryType = other.secondaryType;
			this.rssi = other.rssi;
		}

		public PrinterAddress(PrinterDevice address, AddressType secondaryType, Integer rssi) {
			super(address.name, address.address, address.addressType);
			this.secondaryType = secondaryType;
			this.rssi = rssi;
		}

		/**
		 * Like the copy constructor, but with addressType replaced while secondaryType and rssi
		 * are kept.
		 */
		public PrinterAddress(PrinterAddress other, AddressType addressType) {
			super(other.name, other.address, addressType);
			this.secondaryType = other.secondaryType;
			this.rssi = other.rssi;
		}

		public int getSignalLevel() {
			return rssiToLevel(rssi);
		}

		/**
		 * Maps RSSI in dBm to a level from 0 to 5 in 15 dB bands, returning -1 for null, zero or
		 * positive values and anything below -125. Example: -72 is not below -80 but is below -65,
		 * so it gives 3; -50 gives 5 and -125 gives 0.
		 */
		public static int rssiToLevel(Integer rssi) {
			if (rssi == null)
				return -1;
			if (rssi >= 0)
				return -1;
			if (rssi < -125)
				return -1;
			if (rssi < -110)
				return 0;
			if (rssi < -95)
				return 1;
			if (rssi < -80)
				return 2;
			if (rssi < -65)
				return 3;
			if (rssi < -50)
				return 4;
			return 5;
		}

		/**
		 * Omits secondaryType, so two entries that differ only there print the same.
		 */
		public String toString() {
			return "PrinterAddress [name=" + name + ", address=" + address + ", addressType=" + addressType + ", rssi=" + rssi + "]";
		}
	}

	/**
	 * Static conversions between numeric address type codes, such as PrinterParam.deviceAddrType,
	 * and AddressType values.
	 */
	public abstract class AddressTypes {
		/**
		 * 根据地址类型值取得连接方式枚举
		 * 
		 * @param code
		 *            地址类型值
		 * @return 0xF0~0xF7为WiFi，低4位为0x4为BLE，为0xF为DUAL，其他为SPP
		 */
		public static AddressType addressTypeFromCode(int code) {
			// The WiFi range is tested before the low nibble, so 0xF4 is WiFi rather than BLE,
			// while 0xFF lies outside the range and its low nibble 0xF gives DUAL.
			if (code >= 0xF0 && code < 0xF8) {
				return AddressType.WiFi;
			}
			// Only the low 4 bits count from here: 0x04, 0x14 and 0x24 all give BLE, and any
			// nibble other than 4 or 15, such as that of 0x10, gives SPP.
			switch (code & 0xF) {
			case 4:
				return AddressType.BLE;
			case 15:
				return AddressType.DUAL;
			default:
				return AddressType.SPP;
			}
		}

		public static AddressType addressTypeFromByte(byte code) {
			// Masking with 0xFF reads the byte as unsigned: (byte)0xF0 is -16, and -16 & 0xFF is
			// 240, which lies in the WiFi range; without the mask the range test would fail.
			return AddressTypes.addressTypeFromCode(code & 0xFF);
		}

		/**
		 * Each returned code maps back to the same type through addressTypeFromCode: 20 is 0x14
		 * with low nibble 4 (BLE), 31 is 0x1F (DUAL), 240 is 0xF0 (WiFi) and 16 is 0x10 with low
		 * nibble 0 (SPP).
		 */
		public static int codeFromAddressType(AddressType addressType) {
			if (addressType == null) {
				// A null type gives 0, which addressTypeFromCode reads back as SPP.
				return 0;
			}
			switch (addressType) {
			case BLE:
				return 20;
			case DUAL:
				return 31;
			case WiFi:
				return 240;
			// SPP and any value not listed above map to 16.
			default:
				return 16;
			}
		}
	}
}
