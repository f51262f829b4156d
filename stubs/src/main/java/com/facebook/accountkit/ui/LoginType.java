/*
 * Stand-in for the Facebook AccountKit SDK, which no registry serves (the service was shut down):
 * the kind of login the configuration asks for. The app only uses phone login.
 */
package com.facebook.accountkit.ui;

/**
 * No EMAIL here, unlike the SDK.
 */
public enum LoginType {
    PHONE
}
