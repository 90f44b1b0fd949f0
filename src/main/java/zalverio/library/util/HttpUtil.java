/*
 * Sends GET requests that can follow HTTP redirects. request fires a URL and discards the
 * response, while resolveRedirect returns the URL where the redirect chain stops. Both follow 301,
 * 302 and 303 responses through the Location header. Each step calls itself recursively with
 * redirectCount one higher and stops at 5. Every connection comes from openConnection, which uses
 * 3-second timeouts and no caching and gives https URLs the hostname verifier and socket factory
 * from the HttpClientManager singleton. Connections and streams are always released in finally,
 * and failures are swallowed.
 */
package zalverio.library.util;

import zalverio.library.http.HttpClientManager;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpUtil
{
	/**
	 * redirectCount is the number of hops already taken, so callers start at 0. The calls with
	 * counts 0 to 4 each send a request, a redirect reached at count 4 is not followed, and the
	 * chain sends at most five requests.
	 */
	public static void request(final String url, final String userAgent,
	                           final int redirectCount)
	{
		// 最多只连续跳转5次
		if (redirectCount >= 5)
		{
			return;
		}
		HttpURLConnection urlConnection = null;
		InputStream in = null;
		try
		{
			urlConnection = openConnection(url, userAgent);
			int responseCode = urlConnection.getResponseCode();
			// The body or error stream is opened but never read here; the finally block closes it.
			if (HttpURLConnection.HTTP_OK == responseCode)
			{
				in = urlConnection.getInputStream();
			}
			else if (isRedirectCode(responseCode))
			{
				String redirect = urlConnection
				        .getHeaderField("Location");
				if (!TextUtils.isEmpty(redirect))
				{
					// The outer connection stays open until this recursive call returns, so a long
					// chain holds one connection per hop.
					request(redirect, userAgent, redirectCount + 1);
				}
			}
			else
			{
				in = urlConnection.getErrorStream();
			}
		}
		catch (Throwable t)
		{
			// 请求失败时忽略
		}
		finally
		{
			disconnectQuietly(urlConnection);
			closeQuietly(in);
		}
	}

	/**
	 * Returns the URL that answered 200, a non-redirect code, or an exception, or the URL reached
	 * when the limit is hit. For example, A answers 302 to B and B answers 200, so the result is
	 * B.
	 */
	public static String resolveRedirect(final String url,
	                                     final String userAgent, final int redirectCount)
	{
		// 最多只连续跳转5次
		if (redirectCount >= 5)
		{
			return url;
		}
		HttpURLConnection urlConnection = null;
		try
		{
			urlConnection = openConnection(url, userAgent);
			int responseCode = urlConnection.getResponseCode();
			if (HttpURLConnection.HTTP_OK == responseCode)
			{
				return url;
			}
			else if (isRedirectCode(responseCode))
			{
				String redirect = urlConnection
				        .getHeaderField("Location");
				return resolveRedirect(redirect, userAgent, redirectCount + 1);
			}
			else
			{
				return url;
			}
		}
		catch (Throwable t)
		{
			return url;
		}
		finally
		{
			disconnectQuietly(urlConnection);
		}
	}

	private static HttpURLConnection openConnection(String urlStr,
	                                                String userAgent) throws IOException
	{
		URL url = new URL(urlStr);
		HttpURLConnection urlConnection = null;
		if (urlStr != null && urlStr.startsWith("https://"))
		{
			urlConnection = (HttpsURLConnection) url.openConnection();
			((HttpsURLConnection) urlConnection)
			        .setHostnameVerifier(HttpClientManager.getInstance()
			                .getHostnameVerifier());
			((HttpsURLConnection) urlConnection)
			        .setSSLSocketFactory(HttpClientManager.getInstance()
			                .getSocketFactory());
		}
		else
		{
			urlConnection = (HttpURLConnection) url.openConnection();
		}
		// 设置通用的请求属性
		urlConnection.setRequestProperty("accept", "*/*");
		urlConnection.setRequestProperty("connection", "Keep-Alive");
		// 设置UA
		if (!TextUtils.isEmpty(userAgent))
		{
			urlConnection.setRequestProperty("User-Agent",
			                                 userAgent);
		}
		urlConnection.setRequestMethod("GET");
		// Each of connect and read can take up to 3000 ms, so one hop may take about six seconds
		// before failing.
		urlConnection.setConnectTimeout(3000);
		urlConnection.setReadTimeout(3000);
		urlConnection.setUseCaches(false);
		return urlConnection;
	}

	/**
	 * 307 and 308 are not treated as redirects and fall into each caller's final else branch.
	 */
	private static boolean isRedirectCode(int responseCode)
	{
		return HttpURLConnection.HTTP_MOVED_PERM == responseCode
		        || HttpURLConnection.HTTP_MOVED_TEMP == responseCode
		        || HttpURLConnection.HTTP_SEE_OTHER == responseCode;
	}

	private static void disconnectQuietly(HttpURLConnection urlConnection)
	{
		if (urlConnection != null)
		{
			try
			{
				urlConnection.disconnect();
			}
			catch (Throwable t)
			{
				ThrowableExtension.printStackTrace(t);
			}
		}
	}

	/**
	 * Null entries are skipped and close errors are logged, so one failing stream does not stop
	 * the rest from closing.
	 */
	private static void closeQuietly(Closeable... closeables)
	{
		if (closeables != null && closeables.length > 0)
		{
			for (int i = 0; i < closeables.length; i++)
			{
				Closeable closeable = closeables[i];
				if (closeable != null)
				{
					try
					{
						closeable.close();
					}
					catch (Throwable t)
					{
						ThrowableExtension.printStackTrace(t);
					}
				}
			}
		}
	}

}
