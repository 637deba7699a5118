/*
 * Holds a replaceable, static strategy that turns a message-key suffix into a full message key. By
 * default it prepends "server.error.".
 */
package com.avast.bc.common.exception;

public class ErrorCodePrefix {
    public static interface Provider {
        String provide(String suffix);
    }

    private static String ERROR_CODE_PREFIX = "server.error.";

    private static Provider provider = new Provider() {
        @Override
        public String provide(String suffix) {
            return ERROR_CODE_PREFIX + suffix;
        }
    };

    public static Provider getProvider() {
        return provider;
    }

    /**
     * Only InternalErrorCode instances created after this call get the new prefix. Those already
     * built, including the static constants, keep their keys.
     */
    public static void setProvider(Provider provider) {
        ErrorCodePrefix.provider = provider;
    }
}
