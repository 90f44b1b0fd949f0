/*
 * Declares the presenter, view and model for the authorization flow. The abstract presenter ties
 * an AuthorizedSinkView and an AuthorizedSinkModel together through BasePresenter and exposes one
 * submit call and two authorize calls. The view receives the resulting AuthorizedSinkTooEntity
 * through onAuthorized, and the model interface adds no methods of its own.
 */
package com.bramelio.parkbees.beeservice.contract;

import android.app.Activity;

import com.bramelio.parkbees.beeservice.entity.AuthorizedSinkTooEntity;
import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

public interface AuthorizedSinkContract {
    abstract class AuthorizedSinkPresenter extends BasePresenter<AuthorizedSinkView, AuthorizedSinkModel> {
        public AuthorizedSinkPresenter(Activity activity, AuthorizedSinkView view, AuthorizedSinkModel model) {
            super(activity, view, model);
        }

        public abstract void submitAuthorization(AuthorizedSinkTooEntity request);

        public abstract void authorizeFromPage(int fromPage);

        public abstract void authorizeWithCredentials(int fromPage, String userName, String password);
    }

    interface AuthorizedSinkView extends ListPageView {
        void onAuthorized(AuthorizedSinkTooEntity result);
    }

    interface AuthorizedSinkModel extends Marker2 {
    }
}
