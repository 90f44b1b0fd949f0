/*
 * Lets registered download callbacks react when the system broadcasts that an app package was
 * installed or removed. The callbacks come from the map held by the TrackingManager singleton, and
 * this receiver only reads that map. An install is offered to each callback until one of them
 * claims it. A removal is passed to every callback whose status is 2 or 3 and whose package name
 * matches.
 */
package zalverio.library.receiver;

import zalverio.library.download.callback.DownloadCallback;
import zalverio.library.download.TrackingManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Map;
import java.util.Set;

public class PackageChangeReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// 对于应用安装或删除操作的广播，
			// Intent的属性和值分别为:Action: android.intent.action.PACKAGE_ADDED,
			// 在intent.getData()会包含package:packageinfo.packageName
			if (intent.getAction() != null && intent.getData() != null)
			{
				// Only the added and removed actions are handled; other actions with data do
				// nothing.
				if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()))
				{
					Map<String, DownloadCallback> callbacks = TrackingManager
							.getInstance().getCallbacks();
					if (callbacks != null && !callbacks.isEmpty())
					{
						// The data URI has the form "package:<name>", so the scheme-specific part
						// is just the package name.
						String packageName = intent.getData()
								.getSchemeSpecificPart();
						Set<Map.Entry<String, DownloadCallback>> entries = callbacks
								.entrySet();
						for (Map.Entry<String, DownloadCallback> entry : entries)
						{
							DownloadCallback callback = entry.getValue();
							if (callback != null)
							{
								// Callbacks are asked in the map's iteration order, and the first
								// one that returns true ends the loop, so later callbacks never
								// see this install.
								if (callback.handlePackageAdded(packageName))
								{
									break;
								}
							}
						}
					}
				}
				else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()))
				{
					String packageName = intent.getData()
							.getSchemeSpecificPart();
					// Unlike the install branch, this loop has no break: every callback that
					// matches gets handlePackageRemoved.
					if (packageName != null)
					{
						Map<String, DownloadCallback> callbacks = TrackingManager
								.getInstance().getCallbacks();
						if (callbacks != null && callbacks.size() > 0)
						{
							Set<Map.Entry<String, DownloadCallback>> entries = callbacks
									.entrySet();
							for (Map.Entry<String, DownloadCallback> entry : entries)
							{
								DownloadCallback callback = entry.getValue();
								if (callback != null
										&& (callback.getStatus() == 2 || callback
												.getStatus() == 3)
										&& packageName.equals(callback.getPackageName()))
								{
									callback.handlePackageRemoved();
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any exception, including one thrown inside a callback, is logged here and never
			// leaves onReceive.
			ThrowableExtension.printStackTrace(e);
		}
	}
}
