/*
 * Ties together the bank card screen's view, navigator and presenter types. The view adds a bank
 * card detail display to ListPageView, and the navigator adds nothing to Marker2. The abstract
 * presenter binds both to BasePresenter and declares adding a card with or without a verify code,
 * and querying a card from an image path.
 */
package com.bramelio.parkbees.beebox.contract;

import android.app.Activity;

import com.bramelio.parkbees.beebox.entity.FTBankCardDetailEntity;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;

public interface BankCardContract {
    interface BankCardView extends ListPageView {
        void showBankCardDetail(FTBankCardDetailEntity.BankCardDetail detail);
    }

    interface BankCardNavigator extends Marker2 {
    }

    abstract class BankCardBasePresenter extends BasePresenter<BankCardView, BankCardNavigator> {

        public BankCardBasePresenter(Activity activity, BankCardView view, BankCardNavigator navigator) {
            super(activity, view, navigator);
        }

        public abstract void addBankCard(String bankCard, String bankMobile, String idNo, String custName);

        public abstract void addBankCardWithBank(String bankCard, String bankMobile, String idNo, String custName, String verifyCode);

        public abstract void queryBankCard(String imagePath);
    }
}
