package com.taltenex.atom.util;

import com.taltenex.atom.model.account.Account;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Energy spent in a session from the average heart rate (Keytel formula), using the member's
 * weight, age and gender when the account has them (70 kg, 30 years and male otherwise).
 */
public class Calories {

    public static double getCalorie(long avgHeartRate, int minutes) {
        double weight = 70;
        int age = 30;
        boolean male = true;
        Account account = Settings.getUserSession();
        if (account != null) {
            try {
                weight = Double.parseDouble(account.getWeight());
            } catch (Exception ignored) {
            }
            try {
                Date birth = new SimpleDateFormat("yyyy-MM-dd").parse(account.getBirthDate());
                Calendar born = Calendar.getInstance();
                born.setTime(birth);
                age = Calendar.getInstance().get(Calendar.YEAR) - born.get(Calendar.YEAR);
            } catch (Exception ignored) {
            }
            male = !"female".equalsIgnoreCase(account.getGender());
        }
        double perMinute = male
                ? (-55.0969 + 0.6309 * avgHeartRate + 0.1988 * weight + 0.2017 * age) / 4.184
                : (-20.4022 + 0.4472 * avgHeartRate - 0.1263 * weight + 0.074 * age) / 4.184;
        return Math.max(0, perMinute * minutes);
    }
}
