/*
 * Extends AppletInfo with one service entry's image, provider, link and login rule, with the list
 * arriving under servicelist.
 */
package com.bramelio.parkbees.beeservice.entity;

import com.bramelio.parkbees.publics.entity.AppletInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceInfoEntity extends AppletInfo{

    /**
     * ID
     */
    public String id;
    /**
     * 服务徽标
     */
    public String badgeimg;
    /**
     * 服务商
     */
    public String provider;
    /**
     * 服务名称
     */
    public String servicename;
    /**
     * 服务图片
     */
    public String serviceimg;
    /**
     * 服务链接
     */
    public String serviceurl;
    /**
     * 是否需要登录，2 为需要登录
     */
    public int islimit;
    /**
     * 服务列表
     */
    @SerializedName("servicelist")
    public List<ServiceInfoEntity> data;


    /**
     * Only an islimit of 2 requires login; 0, 1 or any other value returns false.
     */
    public boolean isNeedLogin(){
        return islimit == 2;
    }
}
