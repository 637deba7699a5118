package com.avast.bc.product;

/**
 * Represents a type of installation package.
 */
public enum PackageType {

    /**
     * An EXE installation package.
     */
    EXE,

    /**
     * An MSI installation package.
     */
    MSI;
}
