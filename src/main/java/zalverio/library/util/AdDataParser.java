/*
 * Builds an ad model from one JSON object string. parseAd reads the shared fields first, such as
 * the landing URL, images and report URL lists. It then uses adMaterialType and isVideoAd to pick
 * a BaseAd, VideoAd or ImageAd, and finally applies notice and scheme settings through
 * fillAdFields. Every list of report URLs goes through parseStringList, so missing arrays become
 * empty lists rather than null. Any parsing or construction error yields null instead of a partly
 * built ad.
 */
package zalverio.library.util;

import zalverio.library.ad.model.BaseAd;
import zalverio.library.ad.model.ImageAd;
import zalverio.library.ad.model.VideoAd;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdDataParser
{
	/**
	 * Returns null for null or empty data. autoPlay, isResponsiveAd and adIndex are used only when
	 * a VideoAd is built.
	 */
	public static BaseAd parseAd(String data, boolean isVideoAd,
	                             boolean autoPlay, boolean isResponsiveAd, int adIndex)
	{
		BaseAd ad = null;
		if (!TextUtils.isEmpty(data))
		{
			try
			{
				// Malformed JSON throws here and is caught below, so the method returns null.
				JSONObject object = new JSONObject(data);
				// optString gives "" for a missing key, so these text fields are empty rather than
				// null.
				String title = object.optString("title");
				String content = object.optString("content");
				// 原生应用包名
				String pkgName = object.optString("pkg");
				// 成功打开应用的曝光上报url
				List<String> schemeSuccessReportUrls = null;
				// scheme 成功打开应用后的延时
				int schemeSuccessDelayTime = object
				        .optInt("schemeSuccessDealyTime");
				// 广告标识样式
				int mordtype = object.optInt("noticeStyle");
				// 广告标识图片下载地址
				String imgUrl = object.optString("noticeMarkImage");
				String imgUrl_night = object.optString("noticeMarkDarkImage");

                // materialType stays 0 both when the key is absent and when it is present with a
                // JSON null.
                int materialType = 0;
                if( !object.isNull("materialType") ) {
                    materialType = object.optInt("materialType");
                }

				// "uri" wins over "url"; "url" is read only when "uri" is missing or empty.
				String linkUrl = object.optString("uri");
				// 广告落地页
				if (TextUtils.isEmpty(linkUrl))
				{
					linkUrl = object.optString("url");
				}

				// "imageUrl" is preferred and "imageid" is only a fallback; both can be empty,
				// leaving "".
				String imageUrl = object.optString("imageUrl");
				if (TextUtils.isEmpty(imageUrl))
				{
					imageUrl = object.optString("imageid");
				}
				// 图片地址列表，为空时使用imageUrl
				JSONArray imgArray = object.optJSONArray("imageList");
				List<String> imageUrls = parseStringList(imgArray);
				if (imageUrls == null)
					imageUrls = new ArrayList<>();
				// If imageList is missing or holds only empty strings, the single imageUrl becomes
				// the only entry. For example, no imageList and imageUrl "a.jpg" gives ["a.jpg"].
				// If both image keys are missing, the entry is "".
				if (imageUrls.size() <= 0)
				{
					imageUrls.add(imageUrl);
				}
				List<String> clickReportUrls = parseStringList(object
				        .optJSONArray("clickreport"));
				List<String> impReportUrls = parseStringList(object
				        .optJSONArray("displayreport"));
				List<String> installSuccessReportUrls = parseStringList(object
				        .optJSONArray("installed"));
				List<String> startDownloading = parseStringList(object
				        .optJSONArray("startDownload"));
				List<String> downloadSuccessReportUrls = parseStringList(object
				        .optJSONArray("downloaded"));
				List<String> openAppReportUrls = parseStringList(object
				        .optJSONArray("open"));
				schemeSuccessReportUrls = parseStringList(object
				        .optJSONArray("schemeSuccessReport"));
				// 是否是json广告
				boolean isJsonAd = object.optBoolean("json");
				// 广告的icon地址
				String adIcon = object.optString("adico");
				// deeplinkURL
				List<String> deeplinkURL = parseStringList(object
				        .optJSONArray("schemereport"));
				String scheme = object.optString("scheme");
				int adMaterialType = object.optInt("adMaterialType");
				// Zero, which is also the value when the key is absent, gives a plain BaseAd with
				// no video data. Any other value reads the video fields below.
				if (adMaterialType == 0)
				{
					ad = new BaseAd(linkUrl, imageUrl, clickReportUrls,
					                impReportUrls, title, content,
					                installSuccessReportUrls, startDownloading,
					                downloadSuccessReportUrls, openAppReportUrls,
					                scheme, deeplinkURL, imageUrls, isJsonAd,
					                adIcon, pkgName, materialType);
				}
				else
				{
					String videoUrl = object.optString("videoUrl");
					List<String> videoLoadedReportUrls = parseStringList(object
					        .optJSONArray("videoLoadedReport"));
					List<String> videoStartReportUrls = parseStringList(object
					        .optJSONArray("videoStartReport"));
					List<String> videoQuartilReportUrls = parseStringList(object
					        .optJSONArray("videoQuarterReport"));
					List<String> videoMidpointReportUrls = parseStringList(object
					        .optJSONArray("videoHalfReport"));
					List<String> videoThirdQuartilerReportUrls = parseStringList(object
					        .optJSONArray("videoThreeQuarterReport"));
					List<String> videoCompleteReportUrls = parseStringList(object
					        .optJSONArray("videoFinishReport"));
					List<String> videoPlayErrorReportUrls = parseStringList(object
					        .optJSONArray("videoPlayingErrorReport"));
					List<String> videoCacheErrorReportUrls = parseStringList(object
					        .optJSONArray("videoCacheErrorReport"));
					// 视频长度
					int videoDuration = object.optInt("duration");
					// 视频文件大小
					long videoSize = object.optLong("videoSize");
					// isVideoAd picks VideoAd, which adds skip time, end-page HTML and the skip,
					// close, mute and callback report lists. Otherwise an ImageAd gets the same
					// video info without those extras.
					if (isVideoAd)
					{
						// 视频跳过秒数
						int videoSkipTime = object
						        .optInt("skipTime");
						// 视频结束帖片html
						String videoEndHtml = object
						        .optString("videoEndHtml");
						// 视频跳过上报链接
						List<String> letPassReportUrls = parseStringList(object
						        .optJSONArray("videoSkipReport"));
						// 视频关闭时的上报链接
						List<String> closeReportUrls = parseStringList(object
						        .optJSONArray("videoCloseReport"));
						// 视频静音时的上报链接
						List<String> muteReportUrls = parseStringList(object
						        .optJSONArray("videoMuteReport"));
						// 视频取消静音时的上报链接
						List<String> UnMuteReportUrls = parseStringList(object
						        .optJSONArray("videoUnmuteReport"));
						// 视频回调上报链接
						List<String> callBackClickUrls = parseStringList(object
						        .optJSONArray("videoCallBackReport"));

						VideoAd videoAd = new VideoAd(linkUrl, imageUrl,
						        clickReportUrls, impReportUrls, title, content,
						        installSuccessReportUrls, startDownloading,
						        downloadSuccessReportUrls, openAppReportUrls,
						        scheme, deeplinkURL, imageUrls, isJsonAd,
						        adIcon, pkgName, materialType);
						ad = videoAd;
						videoAd.setVideoInfo(videoUrl, videoDuration, videoSize,
						        videoLoadedReportUrls, videoStartReportUrls,
						        videoQuartilReportUrls, videoMidpointReportUrls,
						        videoThirdQuartilerReportUrls,
						        videoCompleteReportUrls, videoPlayErrorReportUrls,
						        videoCacheErrorReportUrls);
						videoAd.setVideoEndInfo(videoEndHtml, letPassReportUrls,
						        closeReportUrls, muteReportUrls,
						        UnMuteReportUrls, callBackClickUrls);
						videoAd.setAutoPlay(autoPlay);
						videoAd.setSkipTime(videoSkipTime);
						// The responsive flag is stored as 1 or 0, not as a boolean.
						videoAd.setResponsive(isResponsiveAd ? 1 : 0);
						videoAd.setAdIndex(adIndex);
					}
					else
					{
						ImageAd imageAd = new ImageAd(linkUrl, imageUrl,
						        clickReportUrls, impReportUrls, title, content,
						        installSuccessReportUrls, startDownloading,
						        downloadSuccessReportUrls, openAppReportUrls,
						        scheme, deeplinkURL, imageUrls, isJsonAd,
						        adIcon, pkgName, materialType);
						ad = imageAd;
						imageAd.setVideoInfo(videoUrl, videoDuration, videoSize,
						        videoLoadedReportUrls, videoStartReportUrls,
						        videoQuartilReportUrls, videoMidpointReportUrls,
						        videoThirdQuartilerReportUrls,
						        videoCompleteReportUrls, videoPlayErrorReportUrls,
						        videoCacheErrorReportUrls);
					}
				}
				// Runs for every subtype chosen above, so the scheme and notice settings are set
				// in one place.
				fillAdFields(ad, schemeSuccessReportUrls, schemeSuccessDelayTime,
				             mordtype, imgUrl, imgUrl_night, object.optInt("linkLoadType"));
			}
			catch (Exception e)
			{
				ThrowableExtension.printStackTrace(e);
				// Drops any ad built before the exception, so a setter that fails midway never
				// returns a half-filled object.
				ad = null;
			}
		}
		return ad;
	}

	/**
	 * Does nothing for a null ad. The delay read with optInt is widened to long for the setter.
	 */
	private static void fillAdFields(BaseAd ad, List<String> schemeSuccessReportUrls,
	                                 int schemeSuccessDelayTime,
	                                 int mordtype, String imgUrl, String imgUrl_night,
	                                 int linkType)
	{
		if (ad != null)
		{
			ad.setSchemeSuccessReportUrls(schemeSuccessReportUrls);
			ad.setSchemeSuccessDelayTime((long) schemeSuccessDelayTime);
			ad.setNoticeStyle(mordtype);
			ad.setNoticeMarkImage(imgUrl);
			ad.setNoticeMarkDarkImage(imgUrl_night);
			// Only a linkLoadType of exactly 1 turns this on; a missing key reads as 0 and gives
			// false.
			ad.setOpenLinkInNewPage(1 == linkType);
		}
	}

	/**
	 * 解析jsonArray成List
	 * 
	 * @param jArray
	 *            json
	 * @return data
	 */
	private static List<String> parseStringList(JSONArray jArray)
	{
		// Always returns a new, mutable list, never null. Empty strings are skipped, so
		// ["a","","b"] becomes ["a","b"]. A null or empty array gives [].
		List<String> result = new ArrayList<>();
		if (jArray != null && jArray.length() > 0)
		{
			int length = jArray.length();
			for (int i = 0; i < length; i++)
			{
				// optString turns non-string elements into their text form, so a number in the
				// array is kept as a string.
				String url = jArray.optString(i);
				if (!TextUtils.isEmpty(url))
				{
					result.add(url);
				}
			}
		}
		return result;
	}
}
