// Stand-in for Tencent tauth (QQ Connect) IUiListener.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
