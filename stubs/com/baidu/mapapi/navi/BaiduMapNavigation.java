// Stand-in for Baidu's navigation SDK: hands the route to the Baidu Map app or to its web page by an intent.
package com.baidu.mapapi.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {
    public static boolean openBaiduMapNavi(NaviParaOption option, Context context) {
        return open(context, "baidumap://map/direction?origin=latlng:" + latLng(option.startPoint) + "|name:" + encode(option.startName)
                + "&destination=latlng:" + latLng(option.endPoint) + "|name:" + encode(option.endName) + "&mode=driving&coord_type=bd09ll");
    }

    public static void openWebBaiduMapNavi(NaviParaOption option, Context context) {
        open(context, "http://api.map.baidu.com/direction?origin=latlng:" + latLng(option.startPoint) + "|name:" + encode(option.startName)
                + "&destination=latlng:" + latLng(option.endPoint) + "|name:" + encode(option.endName) + "&mode=driving&output=html&src=parkbees");
    }

    private static String latLng(com.baidu.mapapi.model.LatLng point) {
        return point == null ? "" : point.latitude + "," + point.longitude;
    }

    private static String encode(String text) {
        return text == null ? "" : Uri.encode(text);
    }

    private static boolean open(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
