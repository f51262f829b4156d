/*
 * Stand-in for the Facebook AccountKit SDK, which no registry serves (the service was shut down):
 * a failed verification. The stand-in screen only verifies or cancels, so none is made; the type
 * exists for Login's error branch.
 */
package com.facebook.accountkit;

public class AccountKitError {

    private final Type errorType;

    public AccountKitError(Type errorType) {
        this.errorType = errorType;
    }

    public Type getErrorType() {
        return errorType;
    }

    /**
     * Only two of the SDK's error types exist here.
     */
    public enum Type {
        NETWORK_CONNECTION_ERROR("A request failed due to a network error"),
        INTERNAL_ERROR("An internal error occurred");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
