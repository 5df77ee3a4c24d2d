package com.taltenex.atom.util;

import com.taltenex.atom.model.account.Account;

/**
 * Conekta public key of the signed-in member's gym; "" when it has none.
 */
public class ConektaConfig {

    public String getKey() {
        Account account = Settings.getUserSession();
        if (account == null || account.getCompany() == null || account.getCompany().getConektaPublicKey() == null) return "";
        return account.getCompany().getConektaPublicKey();
    }
}
