package com.taltenex.atom.moduleclass.myclasss;

import com.taltenex.atom.model.mylessons.Class;

import org.json.JSONObject;

import java.util.List;

/**
 * MVP contract of the member's booked classes. Java, so that showMessage can be implemented both
 * with a String (HomeClassV2Fragment) and with a String? (MyClassFragment).
 */
public interface MyClassContract {

    interface View {
        void showProgress();

        void hideProgress();

        void loadData(List<Class> data, String spaces, String type);

        void showMessage(String message);

        void succesUpdate();

        void showInvalidSession();
    }

    interface Presenter {
        void requestClass();

        void deliveryData(List<Class> data, String spaces, String type);

        void showMessage(String message);

        void cancelMyLesson(String id);

        void succesCancel();

        void assistantMyLesson(String id);

        void succesAssistant();

        void onInvalidSession();

        void coachError();
    }

    interface Model {
        void requestData();

        void requestCancelMyLesson(JSONObject jsonObject);

        void requestUpdate(String id);
    }
}
