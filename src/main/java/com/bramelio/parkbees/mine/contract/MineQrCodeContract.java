/*
 * Declares the QR-code model, view and presenter. The view supplies the text to encode through
 * getQrContent, and the presenter's loadQrCode produces and shows the code.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

public interface MineQrCodeContract {
    interface MineQrCodeModel extends Marker2 {
    }

    interface MineQrCodeView extends ListPageView {
        /**
         * Lets the presenter pull the QR text from the view instead of receiving it as an
         * argument.
         */
        String getQrContent();
    }

    abstract class MineQrCodePresenter extends BasePresenter<MineQrCodeView, MineQrCodeModel> {
        public MineQrCodePresenter(Activity context, MineQrCodeView view, MineQrCodeModel model) {
            super(context, view, model);
        }

        /** 生成并显示二维码 */
        public abstract void loadQrCode();
    }
}
