package com.avast.bc.product.installation.model;

/**
 * Kind of proxy the installed product connects through. Each constant carries the numeric code
 * that the installation file's proxy configuration holds (see ProxyConfiguration.getProxyTypeValue).
 */
public enum ProxyType
{
    DIRECT(0), HTTP(1), SOCKS(2);

    private final int value;

    ProxyType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
