package cn.ixdania.admobgensdk.ad.listener;

/**
 * ADMobGen 广告加载监听
 */
public interface ADMobGenAdListener {
    /**
     * 广告加载失败
     */
    void onADFailed(String exception);

    /**
     * 广告加载成功
     */
    void onADReceiv();

    /**
     * 广告被点击
     */
    void onADClick();

    /**
     * 广告关闭
     */
    void onAdClose();
}
