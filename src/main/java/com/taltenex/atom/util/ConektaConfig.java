package com.taltenex.atom.util;

/**
 * Conekta public key of the member's gym. The account data carries no Conekta key (only Stripe's),
 * so none is configured: "" (callers then show NoConektaConfig).
 */
public class ConektaConfig {

    public String getKey() {
        return "";
    }
}
