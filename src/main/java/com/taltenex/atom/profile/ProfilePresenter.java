/*
 * Connects a profile screen to its data source: the constructor registers this presenter with the
 * model so the model can answer through the callback methods here. Request methods ask the model
 * for data, and some of them first show a progress indicator. The delivery, message and session
 * callbacks hide that indicator and pass results to the view. saveImage and changeSchema(String)
 * package their input as JSON before handing it to the model.
 */
package com.taltenex.atom.profile;

import android.graphics.Bitmap;
import android.util.Base64;

import com.taltenex.atom.model.account.Account;
import com.taltenex.atom.model.product.PendingPayment;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePresenter implements ProfileContract.Presenter {
    ProfileContract.Model model;
    ProfileContract.View view;

    public ProfilePresenter(ProfileContract.View view, ProfileContract.Model model){
        this.view = view;
        this.model = model;
        // The model keeps this reference and uses it to deliver every asynchronous result, so it
        // has nowhere to report until this line runs.
        this.model.setPresenter(this);
    }

    @Override
    public void loadProfile() {
        view.showProgress();
        model.requestProfile();
    }

    @Override
    public void deliveryProfile(Account account) {
        view.hideProgress();
        view.fillInfo(account);
    }

    @Override
    public void coachError() {
        view.hideProgress();
    }

    @Override
    public void fetcProducts() {
        model.requestProduct();
    }

    @Override
    public void fetchAlreadyPayment() {
        model.requestPayments();
    }

    @Override
    public void deliveryProducts(List<PendingPayment> data) {
        view.loadProducts(data);
    }

    @Override
    public void deliveryAlreadyPayment(List<PendingPayment> data) {
        view.hideProgress();
        view.loadAlreadyPayment(data);
    }

    @Override
    public void saveImage(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting, so the image is compressed as little as the
        // encoder allows.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOS);
        // NO_WRAP gives a single line with no newline characters inside the JSON string value.
        String base64 = Base64.encodeToString(byteArrayOS.toByteArray(), Base64.NO_WRAP);
        JSONObject obj = new JSONObject();
        try {
            // The prefix turns the bare base64 text into a JPEG data URI.
            obj.put("image", "data:image/jpeg;base64,".concat(base64));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        model.updateImage(obj);
    }

    @Override
    public void changeSchema(String permalink) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("permalink", permalink);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        model.changeSchema(obj);
    }

    @Override
    public void changeSchema() {
        view.changeSchemaResult();
    }

    @Override
    public void showMessage(String message) {
        view.hideProgress();
        view.showMessage(message);
    }

    @Override
    public void onInvalidSession() {
        view.hideProgress();
        view.closeSession();
    }
}
