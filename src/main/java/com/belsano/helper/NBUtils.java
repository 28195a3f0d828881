/*
 * Static helpers that gather device and app facts for request parameters, most of them wrapping
 * the system read so that a failure or a null becomes "" instead of an exception. Alongside these
 * sit a persisted install id, debug logging gated by a flag, key sorting and HMAC-MD5 signing.
 * Apart from the id kept in SharedPreferences, nothing is held between calls: each method reads
 * afresh from the system, so a caller needing a stable id should use getSPUuid rather than
 * getUUID.
 */
package com.belsano.helper;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebSettings;

import com.belsano.main.BELSANOApplicationMethods;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Device and app facts for the request parameters, logging, and signing.
 */
public class NBUtils {
	/**
	 * Preferences file name; changing it loses the stored id, so getSPUuid would make a new one.
	 */
	private static final String SP_NAME = "BELSANO_UUID";

	/** Logs only while BELSANOApplicationMethods.IS_OPEN_NBLOG is on. */
	public static void log(String tag, String msg) {
		if (BELSANOApplicationMethods.IS_OPEN_NBLOG) Log.d(tag, msg);
	}

	public static String getProcessName() {
		// Application.getProcessName exists only from API 28; below that, or when it returns null,
		// the name is read from /proc instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Application.getProcessName() != null) {
			return Application.getProcessName();
		}
		// cmdline holds NUL-separated arguments, so the first token is the process name; any read
		// failure gives "".
		try (Scanner cmdline = new Scanner(new File("/proc/self/cmdline"), "UTF-8").useDelimiter("\0")) {
			return cmdline.next();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getVersion(Context context) {
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName can be null when the manifest sets none, hence the check.
			return version == null ? "" : version;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getBundleID(Context context) {
		return context.getPackageName();
	}

	/** The application meta-data NB_CHID, "" when absent. */
	public static String getCHID(Context context) {
		try {
			// metaData is null when the application declares no meta-data; the
			// NullPointerException that follows lands in the catch and gives "".
			String chid = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("NB_CHID");
			return chid == null ? "" : chid;
		} catch (Exception e) {
			return "";
		}
	}

	/** A UUID made on first use and kept in SharedPreferences. */
	public static String getSPUuid(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", "");
		// An empty stored value counts as missing, so a fresh id is made; commit writes
		// synchronously, so the id is on disk before this returns.
		if (uuid.equals("")) {
			uuid = getUUID();
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	public static long currentTimeStampSec() {
		// Integer division truncates: 1700000000999 ms gives 1700000000 s.
		return System.currentTimeMillis() / 1000;
	}

	public static String getImei1(Context context) {
		try {
			// Without the phone-state permission the SecurityException is caught and "" is
			// returned.
			return orEmpty(telephony(context).getImei(0));
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImei2(Context context) {
		try {
			return orEmpty(telephony(context).getImei(1));
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMeid(Context context) {
		try {
			return orEmpty(telephony(context).getMeid());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPhoneNumber(Context context) {
		try {
			return orEmpty(telephony(context).getLine1Number());
		} catch (Exception e) {
			return "";
		}
	}

	/** The wlan0 hardware address, "" where the system hides it. */
	public static String getMAC(Context context) {
		try {
			// getByName returns null when there is no wlan0 and the address may be null too; both
			// end in a NullPointerException caught below.
			byte[] mac = NetworkInterface.getByName("wlan0").getHardwareAddress();
			StringBuilder sb = new StringBuilder();
			// Each byte becomes two lower-case hex digits, joined by colons: bytes 0x0a and 0xff
			// give "0a:ff".
			for (byte b : mac) sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidId(Context context) {
		try {
			return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			return "";
		}
	}

	public static String getUa(Context context) {
		try {
			return orEmpty(WebSettings.getDefaultUserAgent(context));
		} catch (Exception e) {
			return "";
		}
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	public static Map<String, String> sortMapByKey(Map<String, String> map) {
		// The TreeMap copy iterates in natural String order, so {b, a} comes out as a then b; the
		// input map is left unchanged, and a null key would throw NullPointerException.
		return new TreeMap<String, String>(map);
	}

	/** Lower-case hex HMAC-MD5 of data under key; "" on any error, such as an empty key. */
	public static String HmacMd5(String data, String key) {
		try {
			Mac mac = Mac.getInstance("HmacMD5");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacMD5"));
			StringBuilder sb = new StringBuilder();
			// Key and data are both encoded UTF-8; MD5's 16-byte digest gives 32 hex characters.
			for (byte b : mac.doFinal(data.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}
}
