/*
 * Static helpers for MD5 hex hashing of strings, formatting decimals as text, measuring a
 * flat-earth distance in meters between two longitude/latitude points, a logged hash through
 * CryptoUtils.encode, and a digit-only check. The methods keep no mutable state and share only the
 * constants declared below.
 */
package com.bramelio.parkbees.publics.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import urils.ecaray.com.ecarutils.Utils.LogUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class GeoUtils {
	// PI
	static final double PI         = 3.14159265359;
	// 2 * PI
	static final double TWO_PI     = 6.28318530712;
	// PI / 180.0
	static final double DEG_TO_RAD = 0.01745329252;
	// Mean radius of the Earth in meters
	static final double EARTH_RADIUS = 6370693.5;
	private static final String[] HEX_DIGITS = {"0", "1", "2",
			"3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
	public GeoUtils() {
	}
	/**
	 * Hashes the bytes of str in the platform default charset and returns 32 lowercase hex
	 * characters. If MD5 is unavailable, the input itself comes back unchanged.
	 */
	public static  String md5(String str) {
		String result = str;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bt = md.digest(str.getBytes());
			result = GeoUtils.bytesToHex(bt);

		} catch (NoSuchAlgorithmException e) {
			ThrowableExtension.printStackTrace(e);

		}
		return result;
	}
	private static  String bytesToHex(byte[] byteArray) {
		StringBuilder resultSb = new StringBuilder();
		for (byte aByteArray : byteArray) {
			resultSb.append(GeoUtils.byteToHex(aByteArray));
		}
		return resultSb.toString();
	}
	/**
	 * Negative bytes are first shifted into 0..255. So -1 becomes 255 and maps to "ff", while 10
	 * maps to "0a".
	 */
	private static  String byteToHex(byte byteValue) {
		int value = byteValue;
		if (value < 0) {
			value += 256;
		}
		int i1 = value / 16;
		int i2 = value % 16;
		return HEX_DIGITS[i1] + HEX_DIGITS[i2];
	}
	/**
	 * Null or empty input gives "0". Otherwise "12.34" becomes "12.3" and "5" becomes "5.0", while
	 * non-numeric text throws NumberFormatException.
	 */
	public  static  String formatOneDecimal(String str){
		if (str == null || str.equals("")) {
			return "0";
		}
		double pilegeValue = Double.parseDouble(str);
		DecimalFormat df= new DecimalFormat("########0.0");
		return df.format(pilegeValue);
	}
	/**
	 * Always gives two decimals and at least one integer digit: 3 gives "3.00" and 0.5 gives
	 * "0.50".
	 */
	public static String formatTwoDecimals(double str){
		DecimalFormat df= new DecimalFormat("########0.00");
		return df.format(str);
	}
 	
	// Calculate distance between two points
	static public double calcDistance (double longitude1,
			double latitude1,
			double longitude2,
			double latitude2)
	{
		longitude1 *= DEG_TO_RAD;
		latitude1 *= DEG_TO_RAD;
		longitude2 *= DEG_TO_RAD;
		latitude2 *= DEG_TO_RAD;
		double longDelta = longitude1 - longitude2;

		if (longDelta > PI)
			longDelta = TWO_PI - longDelta;
		else if (longDelta < -PI)
			longDelta += TWO_PI;

		// Treats the surface as a plane: the longitude difference is scaled by the cosine of the
		// first latitude and the latitude difference by the radius. One degree of latitude at
		// equal longitude gives about 111190 meters.
		double xFactor = EARTH_RADIUS * Math.cos (latitude1);
		double yFactor = EARTH_RADIUS;
		double x = longDelta * xFactor;
		double y = (latitude1 - latitude2) * yFactor;
		return Math.sqrt (x * x + y * y);
	}
	/**
	 * Returns and logs whatever CryptoUtils.encode produces. If it throws, the exception is logged
	 * and the key is returned unchanged.
	 */
	public static String md5Logged(String mkey) {
		String result;
		try {
			result = CryptoUtils.encode(mkey);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			result = mkey;
			LogUtils.log(e.toString());
		}
		LogUtils.log("code=" + result);
		return result;
	}
	/**
	 * True only for one or more ASCII digits, so "", "-1" and "1.5" all give false.
	 */
	public static boolean isNumeric(String str){
		if (str == null) return false;
		Pattern pattern = Pattern.compile("[0-9]+");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}
}
