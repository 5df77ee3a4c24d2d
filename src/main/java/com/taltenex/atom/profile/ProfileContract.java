/*
 * Declares the roles for the account screen: the profile, pending and paid payments, a new profile
 * image and a company change. Most Presenter requests have a Model counterpart. Pending and paid
 * results arrive as separate PendingPayment lists for loadProducts and loadAlreadyPayment.
 */
package com.taltenex.atom.profile;

import android.graphics.Bitmap;

import com.taltenex.atom.model.account.Account;
import com.taltenex.atom.model.product.PendingPayment;

import org.json.JSONObject;

import java.util.List;

/**
 * Contract between AccountActivity, ProfilePresenter and ProfileModel.
 */
public interface ProfileContract {

    interface View {
        void showProgress();

        void hideProgress();

        void showInvalidSession();

        void showMessage(String message);

        void fillInfo(Account account);

        void closeSession();

        void loadProducts(List<PendingPayment> pendingPayments);

        void loadAlreadyPayment(List<PendingPayment> pendingPayments);

        void changeSchemaResult();
    }

    interface Presenter {
        void loadProfile();

        void deliveryProfile(Account account);

        void coachError();

        void fetcProducts();

        void fetchAlreadyPayment();

        void deliveryProducts(List<PendingPayment> data);

        void deliveryAlreadyPayment(List<PendingPayment> data);

        /**
         * The View passes a Bitmap, but Model.updateImage accepts only a JSONObject.
         */
        void saveImage(Bitmap bitmap);

        void changeSchema(String permalink);

        /**
         * The overload without a permalink takes no argument, like View.changeSchemaResult.
         */
        void changeSchema();

        void showMessage(String message);

        void onInvalidSession();
    }

    interface Model {
        void requestProfile();

        void requestProduct();

        void requestPayments();

        void setPresenter(Presenter presenter);

        void updateImage(JSONObject object);

        void changeSchema(JSONObject object);
    }
}
