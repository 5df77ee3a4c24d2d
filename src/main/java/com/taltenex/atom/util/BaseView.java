package com.taltenex.atom.util;

/**
 * What every screen of an MVP triplet shows.
 */
public interface BaseView {
    void showProgress();

    void hideProgress();

    void showMessage(String message);

    void showInvalidSession();
}
