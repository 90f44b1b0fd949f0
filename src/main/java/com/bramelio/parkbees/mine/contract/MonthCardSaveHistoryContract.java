/*
 * Declares the month-card save-history model, view and presenter. The view supplies the card
 * number through getMonthCardNo, and the presenter returns the current history as a list of
 * MonCardSaveHistoryEntity.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.mine.entity.MonCardSaveHistoryEntity;
import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

import java.util.List;

public interface MonthCardSaveHistoryContract {
    interface MonthCardSaveHistoryModel extends Marker2 {
    }

    interface MonthCardSaveHistoryView extends ListPageView {
        /** 获取月卡卡号 */
        String getMonthCardNo();
    }

    abstract class MonthCardSaveHistoryPresenter extends BasePresenter<MonthCardSaveHistoryView, MonthCardSaveHistoryModel> {
        public MonthCardSaveHistoryPresenter(Activity context, MonthCardSaveHistoryView view, MonthCardSaveHistoryModel model) {
            // Forwards the three arguments to BasePresenter; no history is loaded here.
            super(context, view, model);
        }

        /** 返回当前的历史记录数据 */
        public abstract List<MonCardSaveHistoryEntity> getSaveHistory();
    }
}
