/*
 * View contract for list pages in which every callback but showCustomView has an empty default, so
 * a screen overrides only the callbacks it needs.
 */
package com.bramelio.parkbees.publics.base;

import android.view.View;

import com.synedex.lib.mvp.view.BaseView;

import java.util.List;

public interface ListPageView extends BaseView {

    //隐藏进度条
    default void hideLoading() {
    }

    //显示加载异常页面
    default void showError(int errorCode, String errorInfo) {
    }

    //显示提示信息
    default void showMessage(String text) {
    }

    /**
     * 设置加载状态
     */
    default void setLoading(boolean loading) {
    }

    /**
     * 显示界面主体
     */
    default void showList(List list) {
    }

    /**
     * 刷新框架操作的消息入口
     */
    default void sendMessage(int message) {
    }

    /**
     * 设置异常点击回调
     */
    default void setOnRetryClickListener(View.OnClickListener onClickListener) {
    }

    /**
     * The only method without a default, so every implementation must provide it.
     */
    public void showCustomView(View view);//显示业务相关的特殊界面

    default void onDataLoaded() {
    }//返回数据后业务相关的操作回调
}
