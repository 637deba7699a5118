package com.avast.bc.product.installation.model;

public enum InstallerType
{
    LIGHT, FULL
}
