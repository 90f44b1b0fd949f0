/*
 * Holds the update-check response: app name, change notes, update time, download URL, version code
 * and a force flag.
 */
package com.bramelio.parkbees.publics.entity;

import com.synedex.core.model.BaseResponse;

/**
 * App更新实体
 *
 */
public class AppUpdateEntity extends BaseResponse {
    public String appname;//app名称
    public String info;//更新内容
    public String updatetime;//更新时间
    public String url;//apk下载地址
    public int appcode;//版本号
    public int isforce;//是否强制更新

    /**
     * Prints the six fields declared here, for logging; fields inherited from BaseResponse are
     * left out.
     */
    @Override
    public String toString() {
        return "AppUpdateEntity{" +
                "appname='" + appname + '\'' +
                ", info='" + info + '\'' +
                ", updatetime='" + updatetime + '\'' +
                ", url='" + url + '\'' +
                ", appcode=" + appcode +
                ", isforce=" + isforce +
                '}';
    }
}
