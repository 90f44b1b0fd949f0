/*
 * A response bean that holds one search keyword, the lot name in ploname, which toString prints.
 */
package com.bramelio.parkbees.park.entity;

import com.synedex.core.model.BaseResponse;

/**
 * 搜索关键字bean
 */
public class SearchKeysEntity extends BaseResponse {

    public String ploname;//车场名称

    @Override
    public String toString() {
        return "SearchKeysEntity{" +
                "ploname='" + ploname + '\'' +
                '}';
    }
}
