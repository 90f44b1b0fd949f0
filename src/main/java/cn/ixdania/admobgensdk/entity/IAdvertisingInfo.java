/*
 * Data for one ad slot: name, mix type, position id and reward value.
 */
package cn.ixdania.admobgensdk.entity;

/**
 *  广告对象数据
 */
public interface IAdvertisingInfo {
    String getName();

    String getMixtype();

    String getPosId();

    int getReward();
}
