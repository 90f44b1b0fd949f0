/*
 * Returns one app store package's version code as a string, but only on devices of one brand,
 * matched by Build.BRAND.
 */
package zalverio.library.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppStoreUtil {
	/**
	 * 在Vivo手机上获取应用商店版本号
	 */
	public static String getAppStoreVersion(Context context) {
		String appStoreVersion = "";
		// Upper-casing first makes the brand match ignore case, and contains allows the name to
		// appear inside a longer brand string.
		if (Build.BRAND.toUpperCase().contains("VIVO")) {
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo("com.bbk.appstore", 0);
				if (info != null) {
					appStoreVersion = String.valueOf(info.versionCode);
				}
			}catch (PackageManager.NameNotFoundException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		// The result stays "" on other brands or when the package is not installed.
		return appStoreVersion;
	}
}
