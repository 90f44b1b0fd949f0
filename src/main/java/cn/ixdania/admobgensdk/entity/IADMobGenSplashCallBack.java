/*
 * Empty interface with no methods; it serves only as a type.
 */
package cn.ixdania.admobgensdk.entity;

public interface IADMobGenSplashCallBack {
}
