/*
 * Declares the model, view and presenter for searching, listing and saving car entries.
 * searchBrand, loadBrands and saveBrand sit on the presenter, while the view offers showBrand and
 * showDetail for a single CarBrandEntity and showBrandList for a list of them.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.mine.entity.CarBrandEntity;
import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

import java.util.List;

public interface CarBrandContract {
    interface CarBrandModel extends Marker2 {
    }

    interface CarBrandView extends ListPageView {
        /** 显示绑定结果 */
        void showBrand(CarBrandEntity brand);

        /** 显示车辆信息详情 */
        void showDetail(CarBrandEntity brand);

        /** 显示车辆列表 */
        void showBrandList(List<CarBrandEntity> list);
    }

    abstract class CarBrandPresenter extends BasePresenter<CarBrandView, CarBrandModel> {
        public CarBrandPresenter(Activity context, CarBrandView view, CarBrandModel model) {
            // Only forwards the three arguments to BasePresenter.
            super(context, view, model);
        }

        /** 搜索车辆 */
        public abstract void searchBrand(String keyword);

        /** 保存车辆绑定 */
        public abstract void saveBrand(String driveId, CarBrandEntity brand, int decode);

        /** 加载车辆列表 */
        public abstract void loadBrands();
    }
}
