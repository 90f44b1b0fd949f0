/*
 * Shows a short toast using the Context held by AdmAdConfig. Nothing happens if that Context is
 * null or the text is empty. On API level 25 the toast goes through ToastHook and elsewhere
 * through a plain Toast, and exceptions from either path are logged.
 */
package zalverio.library.util;

import zalverio.library.config.AdmAdConfig;

import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ToastUtil
{
	public static void showToast(String text)
	{
		if (AdmAdConfig.getInstance().getContext() != null
		        && !TextUtils.isEmpty(text))
		{
			try
			{
				// Only SDK_INT exactly 25 takes the hooked path; 24 and 26 use the plain toast.
				if (Build.VERSION.SDK_INT == 25)
				{
					ToastHook.showToast(AdmAdConfig.getInstance().getContext(), text,
					                    Toast.LENGTH_SHORT);
				}
				else
				{
					Toast.makeText(AdmAdConfig.getInstance().getContext(), text,
					               Toast.LENGTH_SHORT).show();
				}
			}
			catch (Exception e)
			{
				ThrowableExtension.printStackTrace(e);
			}
		}
	}
}
