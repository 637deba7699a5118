/*
 * Names the two brands an installation file can be branded as.
 */
package com.avast.bc.product.installation.model;

public enum Brand
{
    AVAST,
    AVG
}
