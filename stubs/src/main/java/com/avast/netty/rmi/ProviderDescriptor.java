// Small replacement written for this project: names the provider object that a remote call goes to.
package com.avast.netty.rmi;

import java.io.Serializable;

public class ProviderDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String providerClassName;

    public ProviderDescriptor(String providerClassName) {
        this.providerClassName = providerClassName;
    }

    public String getProviderClassName() {
        return providerClassName;
    }

    @Override
    public String toString() {
        return providerClassName;
    }
}
