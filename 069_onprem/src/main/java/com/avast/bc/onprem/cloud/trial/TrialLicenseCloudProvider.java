/*
 * Contract for starting a trial license and returning its id.
 */
package com.avast.bc.onprem.cloud.trial;

import com.avast.bc.product.model.ProductEdition;

public interface TrialLicenseCloudProvider {
    String startTrial(ProductEdition productEdition, String externalLicenseId, boolean reseller);
}
