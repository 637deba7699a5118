/*
 * Looks up the latest released version known for a given brand.
 */
package com.avast.bc.version;

import com.avast.business.branding.Brand;

public interface LatestVersionProvider {

    LatestVersion get(Brand brand);

}
