/*
 * Builds the common request parameter maps and signs them. Each builder returns a new TreeMap, so
 * keys come out in sorted order. Every map carries client type, version code 50, ve and the
 * default comid. The variants differ in which stored credential values u, t and v they add.
 * signAll and signPublic hand a map to ParamSigner with different flag sets.
 */
package com.bramelio.parkbees.publics.network;

import com.synedex.http.client.NetworkClientManager;
import com.synedex.core.storage.StorageConfig;
import com.synedex.network.util.sign.ParamSigner;

import java.util.TreeMap;

public class RequestParams {

    public static final String KEY_SERVICE = "service";
    public static final String KEY_METHOD = "method";
    public static final String KEY_MODULE = "module";

    public static final String KEY_CLIENT_TYPE = "clientType";
    public static final String KEY_VERSION_CODE = "versioncode";
    public static final String KEY_VE = "ve";
    public static final String CLIENT_ANDROID = "android";
    public static final String VE_VALUE = "2";

    public static final String KEY_COMID = "comid";
    protected static final String COMID_DEFAULT = "000000001";

    public static final String KEY_USER_PHONE = "userPhoneNum";
    public static final String KEY_PAGE_INDEX = "pageIndex";
    public static final String KEY_PAGE_SIZE = "pageSize";

    /**
     * The stored u, t and v are added only when u is non-null; t and v are copied as stored
     * without their own check.
     */
    public static TreeMap<String, String> baseParamsWithUser() {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put(KEY_CLIENT_TYPE, CLIENT_ANDROID);
        map.put(KEY_VERSION_CODE, String.valueOf(50));
        map.put(KEY_VE, VE_VALUE);

        map.put(KEY_COMID, COMID_DEFAULT);

        if(StorageConfig.getInstance(NetworkClientManager.getInstance().application).getUValue() != null) {
            map.put("u", StorageConfig.getInstance(NetworkClientManager.getInstance().application).getUValue());
            map.put("t", StorageConfig.getInstance(NetworkClientManager.getInstance().application).getTValue());
            map.put("v", StorageConfig.getInstance(NetworkClientManager.getInstance().application).getVValue());
        }
        return map;
    }

    /**
     * Adds u and v without any check and never adds t. TreeMap accepts null values, so a missing u
     * is stored as null rather than skipped.
     */
    public static TreeMap<String, String> userParams() {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put(KEY_CLIENT_TYPE, CLIENT_ANDROID);
        map.put(KEY_VERSION_CODE, String.valueOf(50));
        map.put(KEY_VE, VE_VALUE);
        map.put(KEY_COMID, COMID_DEFAULT);

        map.put("u", StorageConfig.getInstance(NetworkClientManager.getInstance().application).getUValue());
        map.put("v", StorageConfig.getInstance(NetworkClientManager.getInstance().application).getVValue());

        return map;
    }

    /**
     * Only the four fixed entries, with no stored user values.
     */
    public static TreeMap<String, String> defaultParams() {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put(KEY_CLIENT_TYPE, CLIENT_ANDROID);
        map.put(KEY_VERSION_CODE, String.valueOf(50));
        map.put(KEY_VE, VE_VALUE);
        map.put(KEY_COMID, COMID_DEFAULT);
        return map;
    }

    /**
     * All three flags are true here; signPublic differs by passing false for the first and third.
     */
    public static TreeMap<String, String> signAll(TreeMap<String, String> params) {
        return ParamSigner.sign(params, true, true, true);
    }

    public static TreeMap<String, String> signPublic(TreeMap<String, String> params) {
        return ParamSigner.sign(params, false, true, false);
    }


}
