/*
 * Holds one account's details. The constructor sets all seven fields and there are only getters,
 * so an instance never changes after it is built. The name and the coin each come as a pair, with
 * Ar and En fields.
 */
package com.velriren.helproxsdk.models;

import androidx.annotation.DrawableRes;

/**
 * A bank account to pay installments to. swift is "-------------" when the account has none.
 */
public class BankAccount {

    private String nameAr;
    private String nameEn;
    private String number;
    private String swift;
    private String coinAr;
    private String coinEn;
    /**
     * An id of a drawable resource, not an image itself; the annotation lets lint flag an id of
     * any other resource type.
     */
    @DrawableRes
    private int bankLogo;

    public BankAccount(String nameAr, String nameEn, String number, String swift, String coinAr, String coinEn, @DrawableRes int bankLogo) {
        this.nameAr = nameAr;
        this.nameEn = nameEn;
        this.number = number;
        this.swift = swift;
        this.coinAr = coinAr;
        this.coinEn = coinEn;
        this.bankLogo = bankLogo;
    }

    public String getNameAr() {
        return nameAr;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNumber() {
        return number;
    }

    public String getSwift() {
        return swift;
    }

    public String getCoinAr() {
        return coinAr;
    }

    public String getCoinEn() {
        return coinEn;
    }

    public int getBankLogo() {
        return bankLogo;
    }
}
