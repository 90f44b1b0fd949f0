/*
 * A response bean that carries one hot search keyword. setHotKey returns this, so entries built by
 * hand can chain the call.
 */
package com.bramelio.parkbees.park.entity;

import com.synedex.core.model.BaseResponse;

/**
 * 热点搜索内容
 */
public class HotKeyEntity extends BaseResponse {

    public String hotKey;

    public HotKeyEntity setHotKey(String hotKey) {
        this.hotKey = hotKey;
        return this;
    }

    @Override
    public String toString() {
        return "HotKeyEntity{" +
                "hotKey='" + hotKey + '\'' +
                '}';
    }
}
