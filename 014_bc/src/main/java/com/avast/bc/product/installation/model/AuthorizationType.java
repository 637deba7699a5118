/*
 * Lists proxy authorization schemes, each paired with a fixed integer code that getValue returns
 * unchanged.
 */
package com.avast.bc.product.installation.model;

@SuppressWarnings("JavaDoc")
public enum AuthorizationType
{
    NONE(0), BASIC(1), DIGEST(2), NTLM(8);

    private final int value;

    AuthorizationType(int value)
    {
        this.value = value;
    }


    public int getValue()
    {
        return value;
    }
}
