package com.taltenex.atom.util;

import com.taltenex.atom.BuildConfig;

/**
 * Conekta public key of the gym, a setting: the system property "conekta.key", else the build's
 * (Maven property conekta.key). "" means none is configured (callers then show NoConektaConfig).
 */
public class ConektaConfig {

    public String getKey() {
        return System.getProperty("conekta.key", BuildConfig.CONEKTA_KEY);
    }
}
