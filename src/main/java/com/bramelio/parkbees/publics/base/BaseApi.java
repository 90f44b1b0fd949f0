/*
 * Builds one PublicApiService for the system URL through the network client manager the first time
 * any subclass is constructed, and stores it in a static field that every later subclass instance
 * reuses.
 */
package com.bramelio.parkbees.publics.base;

import com.bramelio.parkbees.publics.network.ApiConfig;
import com.bramelio.parkbees.publics.network.api.PublicApiService;
import com.synedex.http.client.NetworkClientManager;

public abstract class BaseApi {
    protected static PublicApiService apiService;  //apiService在所有基于BaseApi类中共用，做为静态

    public BaseApi() {
        // Only the first construction builds the service; every later one skips creation and
        // reuses the static field.
        if (apiService == null) {
            apiService = NetworkClientManager.getInstance().createService(PublicApiService.class, ApiConfig.systemUrl);
        }
    }

}
