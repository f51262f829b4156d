/*
 * Stand-in for the Facebook AccountKit SDK, which no registry serves (the service was shut down):
 * the access token of a TOKEN login. The app asks for a CODE login, so the stand-in screen never
 * hands one out; the type exists for Login's check.
 */
package com.facebook.accountkit;

public class AccessToken {

    private final String accountId;

    public AccessToken(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}
