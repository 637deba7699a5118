/*
 * Proxy authorization schemes, each bound to a fixed integer code that getValue returns.
 */
package com.avast.bc.product.installation.model;

public enum AuthorizationType {
    NONE(0),
    BASIC(1),
    NTLM(8);

    private final int value;

    AuthorizationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
