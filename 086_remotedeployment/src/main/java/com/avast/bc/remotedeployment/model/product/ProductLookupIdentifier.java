/*
 * Fixed set of four product identifiers used by product lookups.
 */
package com.avast.bc.remotedeployment.model.product;

public enum ProductLookupIdentifier {

    AVAST_ANTIVIRUS,

    AVG_ANTIVIRUS,

    PATCH_MANAGEMENT,

    SECURE_VPN;
}
