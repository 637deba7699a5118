/*
 * Distinguishes release builds from beta builds; every built installation file requires one.
 */
package com.avast.bc.product.installation.model;

public enum BuildType
{
    RELEASE, BETA
}
