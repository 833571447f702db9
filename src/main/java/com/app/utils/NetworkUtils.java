package com.app.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 网络相关工具类
 */
public class NetworkUtils {

	/**
	 * Sentinel returned by getNetworkSubtype and getNetworkType when there is no active network.
	 * It matches no ConnectivityManager or TelephonyManager constant, so every type and subtype
	 * check below answers false in that case.
	 */
	public static final int INVALID_TYPE = -1231545315;

	/**
	 * Names returned by getNetworkTypeName. Any 3G subtype comes back as NETWORK_3G plus
	 * "(HSPAP)", so an equals test against NETWORK_3G alone never matches.
	 */
	public static final String NETWORK_WIFI = "WIFI";
	public static final String NETWORK_4G = "4G";
	public static final String NETWORK_3G = "3G";
	public static final String NETWORK_2G = "2G";
	public static final String NETWORK_UNKNOWN = "UNKNOWN";
	public static final String NETWORK_DISCONNECT = "DISCONNECT";

	/**
	 * 检查是否移动网络连接
	 *
	 * @param context 上下文
	 * @return true，如果移动网络已连接, 否则为 false.
	 */
	public static boolean isMobileConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Looks up TYPE_MOBILE directly rather than the active network. It can report a connected
		// mobile network even while wifi is the active one.
		NetworkInfo mMobileNetwork = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return mMobileNetwork != null && mMobileNetwork.isConnected();
	}

	/**
	 * 检查是否有网络连接
	 *
	 * @param context 上下文
	 * @return true，如果有网络连接；如果没有网络连接则为false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// isAvailable, not isConnected. True means connectivity is possible, which includes a
		// network that is still connecting.
		return ni != null ? ni.isAvailable() : false;
	}

	/**
	 * 用于设置Wifi网络的打开或关闭
	 *
	 * @param context 上下文
	 * @return 始终为true.
	 */
	public static boolean setWifiEnabled(Context context, boolean enabled)
			throws Exception {
		// Only calls WifiManager when the wanted state differs. ENABLING counts as enabled, so
		// wifi that is already switching on is left alone. The result is always true, and failures
		// surface only as the Exception from getWifiState.
		if (isWifiEnabled(context) != enabled) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			wifiManager.setWifiEnabled(enabled);
		}
		return true;
	}

	/**
	 * 获取网络状态
	 *
	 * @see NetworkInfo.State
	 * @param context 上下文
	 */
	public static NetworkInfo.State getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Null, not a State, when there is no active network. Every == comparison below,
		// isDisconnected included, is then false.
		return ni != null ? ni.getState() : null;
	}

	/**
	 * 获取网络子类型
	 */
	public static int getNetworkSubtype(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null ? ni.getSubtype() : INVALID_TYPE;
	}

	/**
	 * 获取网络类型
	 *
	 * @param context 上下文
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null ? ni.getType() : INVALID_TYPE;
	}

	/**
	 * 获取本机IP地址
	 *
	 * @return 如果存在，则为第一个非回环的本地IP地址；否则为null.
	 */
	public static String getLocalIpAddress() {
		// Returns the first non-loopback address in interface enumeration order. Nothing filters
		// by address family or scope, so the result may be IPv6 or link-local. A SocketException
		// gives null, the same as finding no address.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
			return null;
		}
		return null;
	}

	/**
	 * 获取网络类型2
	 *
	 * @param context 上下文
	 * @return 网络类型名称
	 */
	private static String getMobileNetworkGeneration(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Reads the radio type from TelephonyManager, not the subtype of the active NetworkInfo.
		// It can therefore differ from what getNetworkSubtype reports.
		int type = telephonyManager.getNetworkType();
		switch (type) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return NETWORK_2G;
			// All of these subtypes return the same "3G(HSPAP)" string, whichever one matched.
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				return NETWORK_3G + "(HSPAP)";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return NETWORK_4G;
		}
		// Any type not listed, including NETWORK_TYPE_UNKNOWN, maps to NETWORK_UNKNOWN.
		return NETWORK_UNKNOWN;
	}

	/**
	 * 获取网络类型
	 *
	 * @param context 上下文
	 * @return int ConnectivityManager.TYPE_MOBILE、TYPE_WIFI、TYPE_WIMAX、TYPE_ETHERNET、TYPE_BLUETOOTH或其它类型
	 * @see android.net.ConnectivityManager#getActiveNetworkInfo()
	 */
	public static int getActiveNetworkType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = (connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo());
		// Returns -1 when there is no manager or no active network, unlike getNetworkType, which
		// returns INVALID_TYPE. Do not mix the two sentinels.
		return info == null ? -1 : info.getType();
	}

	/**
	 * 获取网络名称
	 *
	 * @param context 上下文
	 * @return 网络名称
	 */
	public static String getNetworkTypeName(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Stays DISCONNECT when there is no manager, no active network, or the active one is not
		// connected. A connected type other than mobile or wifi gives UNKNOWN.
		String strNetworkType = NETWORK_DISCONNECT;
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				switch (networkInfo.getType()) {
					case ConnectivityManager.TYPE_MOBILE:
						strNetworkType = getMobileNetworkGeneration(context);
						break;
					case ConnectivityManager.TYPE_WIFI:
						strNetworkType = NETWORK_WIFI;
						break;
					default:
						strNetworkType = NETWORK_UNKNOWN;
						break;
				}
			}
		}
		return strNetworkType;
	}

	/**
	 * 获取wifi当前状态
	 *
	 * @throws Exception 未找到wifi设备时
	 */
	public static int getWifiState(Context context) throws Exception {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// A missing WifiManager is reported by exception, not by a state value, so isWifiEnabled
		// and setWifiEnabled throw as well.
		if (wifiManager == null) {
			throw new Exception("wifi device not found!");
		}
		return wifiManager.getWifiState();
	}

	/**
	 * 检测当前网络连接是否为evdo网络.
	 *
	 * @param context the context
	 * @return 在EVDO网络上，则为True。
	 */
	public static boolean isEvdo(Context context) {
		// Each check queries the active network again, so the network can change between the three
		// reads.
		return isEvdo0(context) ||
				isEvdoA(context) ||
				isEvdoB(context);
	}

	/**
	 * 检测当前网络连接是否为以太网.
	 *
	 * @param context the context
	 * @return 在以太网上，则为True。
	 */
	@TargetApi(13)
	public static boolean isEthernet(Context context) {
		// @TargetApi only silences lint here and on the other annotated methods. It adds no
		// runtime API-level check.
		return getNetworkType(context) == ConnectivityManager.TYPE_ETHERNET;
	}

	/**
	 * 检测当前网络连接是否为GPRS网络.
	 *
	 * @param context the context
	 * @return 在GPRS网络上，则为True。
	 */
	public static boolean isGprs(Context context) {
		return getNetworkSubtype(context) == TelephonyManager.NETWORK_TYPE_GPRS;
	}

	/**
	 * 检测当前网络连接是否为HSDPA网络.
	 *
	 * @param context the context
	 * @return 在HSDPA网络上，则为True。
	 */
	public static boolean isHsdpa(Context context) {
		return getNetworkSubtype(context) == TelephonyManager.NETWORK_TYPE_HSDPA;
	}

	/**
	 * 检测当前网络连接是否为HSPA网络.
	 *
	 * @param context the context
	 * @return 在HSPA网络上，则为True。
	 */
	public static boolean isHspa(Context context) {
		return getNetworkSubtype(context) == TelephonyManager.NETWORK_TYPE_HSPA;
	}

	/**
	 * 检测当前网络连接是否为HSPA+网络.
	 *
	 * @param context the context
	 * @return 在HSPA+网络上，则为True。
	 */
	@TargetApi(13)
	public static boolean isHspaPlus(Context context) {
		return getNetworkSubtype(context) == TelephonyManager.NETWORK_TYPE_HSPAP;
	}

	/**
	 * 检测当前网络连接是否为HSUPA网络.
	 *
	 * @param context the context
	 * @return 在HSUPA网络上，则为True。
	 */
	public static boolean isHsupa(Context context) {
		return getNetworkSubtype(context) == TelephonyManager.NETWORK_TYPE_HSUPA;
	}

	/**
	 * 检测当前网络连接是否为iDen网络.
	 *
	 * @param context the context
	 * @return 在iDen网络上，则为True。
	 */
	public static boolean isIden(Context context) {
		return getNetworkSubtype(context) == TelephonyManager.NETWORK_TYPE_IDEN;
	}

	/**
	 * 检测当前网络连接是否为LTE网络.
	 *
	 * @param context the context
	 * @return 在LTE网络上，则为True。
	 */
	@TargetApi(11)
	public static boolean isLte(Context context) {
		return getNetworkSubtype(context) == TelephonyManager.NETWORK_TYPE_LTE;
	}

	/**
	 * 检测当前网络连接是否为移动网络.
	 *
	 * @param context the context
	 * @return 在移动网络上，则为True。
	 * @see android.net.ConnectivityManager#TYPE_MOBILE
	 */
	public static boolean isMobile(Context context) {
		return getNetworkType(context) == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * 检测当前网络连接是否为mobile dun网络.
	 *
	 * @param context the context
	 * @return 在mobile dun网络上，则为True。
	 * @see android.net.ConnectivityManager#TYPE_MOBILE_DUN
	 */
	public static boolean isMobileDun(Context context) {
		return getNetworkType(context) == ConnectivityManager.TYPE_MOBILE_DUN;
	}

	/**
	 * 检测当前网络连接是否为mobile hipri网络.
	 *
	 * @param context the context
	 * @return 在移动hipri网络上，则为True。
	 * @see android.net.ConnectivityManager#TYPE_MOBILE_HIPRI
	 */
	public static boolean isMobileHipri(Context context) {
		return getNetworkType(context) == ConnectivityManager.TYPE_MOBILE_HIPRI;
	}

	/**
	 * 检测当前网络连接是否为mobile mms网络.
	 *
	 * @param context the context
	 * @return 在移动mms网络上，则为True。
	 * @see android.net.ConnectivityManager#TYPE_MOBILE_MMS
	 */
	public static boolean isMobileMms(Context context) {
		return getNetworkType(context) == ConnectivityManager.TYPE_MOBILE_MMS;
	}

	/**
	 * 检测当前网络连接是否为mobile supl网络.
	 *
	 * @param context the context
	 * @return 在移动supl网络上，则为True。
	 * @see android.net.ConnectivityManager#TYPE_MOBILE_SUPL
	 */
	public static boolean isMobileSupl(Context context) {
		return getNetworkType(context) == ConnectivityManager.TYPE_MOBILE_SUPL;
	}

	/**
	 * 检测当前网络连接的状态是否挂起.
	 *
	 * @param context the context
	 * @return 状态是否挂起，则为True。
	 * @see NetworkInfo.State#SUSPENDED
	 */
	public static boolean isSuspended(Context context) {
		return getNetworkState(context) == NetworkInfo.State.SUSPENDED;
	}

	/**
	 * 检测当前网络连接是否为UMTS.
	 *
	 * @param context the context
	 * @return 在umts上，则为True。
	 */
	public static boolean isUmts(Context context) {
		return getNetworkSubtype(context) == TelephonyManager.NETWORK_TYPE_UMTS;
	}

	/**
	 * 检测当前网络连接是否处于未知状态.
	 *
	 * @param context the context
	 * @return 处于未知状态下则为 True, 否则为 false.
	 */
	public static boolean isUnknownSubtype(Context context) {
		// False when there is no active network, since INVALID_TYPE is not NETWORK_TYPE_UNKNOWN.
		return getNetworkSubtype(context) == TelephonyManager.NETWORK_TYPE_UNKNOWN;
	}

	/**
	 * 检测当前网络连接的状态是否未知.
	 *
	 * @param context the context
	 * @return 状态是否未知状态，则为True。
	 * @see NetworkInfo.State#UNKNOWN
	 */
	public static boolean isStateUnknown(Context context) {
		// False, not true, when there is no active network, because getNetworkState returns null.
		return getNetworkState(context) == NetworkInfo.State.UNKNOWN;
	}

	/**
	 * 检测当前网络连接是否为WiFi网络.
	 *
	 * @param context the context
	 * @return 在WiFi网络上，则为True。
	 */
	public static boolean isWifi(Context context) {
		return getNetworkType(context) == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 检测Wifi网是否可用.
	 *
	 * @param context the context
	 * @return wifi网络是否打开，则为True。
	 * @throws Exception 未找到wifi设备时
	 */
	public static boolean isWifiEnabled(Context context) throws Exception {
		int wifiState = getWifiState(context);
		// DISABLING, DISABLED and UNKNOWN all count as not enabled.
		return wifiState == WifiManager.WIFI_STATE_ENABLED
				|| wifiState == WifiManager.WIFI_STATE_ENABLING;
	}

	/**
	 * 检测当前网络连接是否为wimax网络.
	 *
	 * @param context the context
	 * @return 在wimax网络上，则为True。
	 */
	public static boolean isWimax(Context context) {
		return getNetworkType(context) == ConnectivityManager.TYPE_WIMAX;
	}

	/**
	 * 检测当前网络连接是否为1xrtt网络.
	 *
	 * @param context the context
	 * @return 则为true为1xrtt网络，否则为false。
	 */

	public static boolean is1xRtt(Context context) {
		return getNetworkSubtype(context) == TelephonyManager.NETWORK_TYPE_1xRTT;
	}

	/**
	 * 检测当前网络连接是否为蓝牙.
	 *
	 * @param context the context
	 * @return 在蓝牙则为true，否则为false。
	 */
	@TargetApi(13)
	public static boolean isBluetooth(Context context) {
		return getNetworkType(context) == ConnectivityManager.TYPE_BLUETOOTH;
	}

	/**
	 * 检测当前网络连接是该CDMA网络.
	 *
	 * @param context the context
	 * @return 在CDMA网络上，则为True。
	 */
	public static boolean isCdma(Context context) {
		return getNetworkSubtype(context) == TelephonyManager.NETWORK_TYPE_CDMA;
	}

	// ===========================================
	/**
	 * 检测当前网络连接是该EDGE网络.
	 *
	 * @param context the context
	 * @see #isEdge(Context)
	 * @return 则为true，在EDGE网络上，否则为false。
	 */
	public static boolean isEdgeNetwork(Context context) {
		// Plain alias of isEdge. isCdmaNetwork and isGprsNetwork likewise only delegate.
		return isEdge(context);
	}

	/**
	 * 检测当前网络连接是该CDMA网络.
	 *
	 * @param context the context
	 * @see #isCdma(Context)
	 * @return 在CDMA网络上，则为True。
	 */
	public static boolean isCdmaNetwork(Context context) {
		return isCdma(context);
	}

	/**
	 * 检测当前网络连接是该GPRS网络.
	 *
	 * @param context the context
	 * @see #isGprs(Context)
	 * @return 在GPRS网络上，则为True。
	 */
	public static boolean isGprsNetwork(Context context) {
		return isGprs(context);
	}

	/**
	 * 检测当前网络连接是否为HSDPA或UMTS网络.
	 *
	 * @param context the context
	 * @return 在HSDPA或UMTS网络上，则为True。
	 */
	public static boolean isUmtsOrHsdpa(Context context) {
		// Two separate reads of the active network, which may change between them.
		return isHsdpa(context) || isUmts(context);
	}

	/**
	 * 检查连接状态是否为已连接.
	 *
	 * @param context the context
	 * @return True 如果连接状态是 {@link android.net.NetworkInfo.State#CONNECTED},
	 *         否则为 false.
	 * @see NetworkInfo.State#CONNECTED
	 */
	public static boolean isConnected(Context context) {
		return getNetworkState(context) == NetworkInfo.State.CONNECTED;
	}

	/**
	 * 检查连接状态是否为正在连接.
	 *
	 * @param context the context
	 * @return True 如果连接状态是 {@link android.net.NetworkInfo.State#CONNECTING}, 否则为 false.
	 * @see NetworkInfo.State#CONNECTING
	 */
	public static boolean isConnecting(Context context) {
		return getNetworkState(context) == NetworkInfo.State.CONNECTING;
	}

	/**
	 * 检查连接状态是否为未连接.
	 *
	 * @param context the context
	 * @return True 如果连接状态是 {@link android.net.NetworkInfo.State#DISCONNECTED}, 否则为 false.
	 * @see NetworkInfo.State#DISCONNECTED
	 */
	public static boolean isDisconnected(Context context) {
		// False when there is no active network at all, because getNetworkState returns null. Test
		// for that case with isNetworkAvailable.
		return getNetworkState(context) == NetworkInfo.State.DISCONNECTED;
	}

	/**
	 * 检查连接状态是否为正在断开连接.
	 *
	 * @param context the context
	 * @return True 如果连接状态是 {@link android.net.NetworkInfo.State#DISCONNECTING}, 否则为 false.
	 * @see NetworkInfo.State#DISCONNECTING
	 */
	public static boolean isDisconnecting(Context context) {
		return getNetworkState(context) == NetworkInfo.State.DISCONNECTING;
	}

	/**
	 * 检查连接是否为虚拟网络类型.
	 *
	 * @param context the context
	 * @return True 如果连接为虚拟网络类型，则为true，否则为false。
	 * @see ConnectivityManager#TYPE_DUMMY
	 */
	@TargetApi(14)
	public static boolean isDummyType(Context context) {
		return getNetworkType(context) == ConnectivityManager.TYPE_DUMMY;
	}

	/**
	 * 检测当前网络连接是该EDGE网络.
	 *
	 * @param context the context
	 * @return 则为true，在EDGE网络上，否则为false。
	 */
	public static boolean isEdge(Context context) {
		return getNetworkSubtype(context) == TelephonyManager.NETWORK_TYPE_EDGE;
	}

	/**
	 * 检测当前网络连接是否为eHRPD网络.
	 *
	 * @param context the context
	 * @return 则为true为eHRPD网络，否则为false。
	 */
	@TargetApi(11)
	public static boolean isEhrpd(Context context) {
		return getNetworkSubtype(context) == TelephonyManager.NETWORK_TYPE_EHRPD;
	}

	/**
	 * 检测当前网络连接是否为evdo_0网络.
	 *
	 * @param context the context
	 * @return 在evdo_0网络上，则为True。
	 */
	public static boolean isEvdo0(Context context) {
		return getNetworkSubtype(context) == TelephonyManager.NETWORK_TYPE_EVDO_0;
	}

	/**
	 * 检测当前网络连接是否为evdo_A网络.
	 *
	 * @param context the context
	 * @return 在evdo_A网络上，则为True。
	 */
	public static boolean isEvdoA(Context context) {
		return getNetworkSubtype(context) == TelephonyManager.NETWORK_TYPE_EVDO_A;
	}

	/**
	 * 检测当前网络连接是否为evdo_B网络.
	 *
	 * @param context the context
	 * @return 在evdo_B网络上，则为True。
	 */

	@TargetApi(9)
	public static boolean isEvdoB(Context context) {
		return getNetworkSubtype(context) == TelephonyManager.NETWORK_TYPE_EVDO_B;
	}
}
