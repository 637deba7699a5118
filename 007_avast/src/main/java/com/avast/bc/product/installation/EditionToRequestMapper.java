/*
 * Maps a product edition to its default service installation request. The EDITION_ and AVG_
 * editions each get a new non-legacy RELEASE antivirus request carrying that edition, while the
 * PATCH and SECURELINE editions get shared preset instances.
 */
package com.avast.bc.product.installation;

import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.model.ProductEdition;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.exception.InternalErrorCode;

public class EditionToRequestMapper {

    public static ServiceInstallationRequest fromEdition(ProductEdition edition) {
        switch (edition) {
            case EDITION_1:
                return new AvInstallationRequest(ProductEdition.EDITION_1, false, BuildType.RELEASE);

            case EDITION_2:
                return new AvInstallationRequest(ProductEdition.EDITION_2, false, BuildType.RELEASE);

            case EDITION_3:
                return new AvInstallationRequest(ProductEdition.EDITION_3, false, BuildType.RELEASE);

            case AVG_1:
                return new AvInstallationRequest(ProductEdition.AVG_1, false, BuildType.RELEASE);

            case AVG_2:
                return new AvInstallationRequest(ProductEdition.AVG_2, false, BuildType.RELEASE);

            case AVG_3:
                return new AvInstallationRequest(ProductEdition.AVG_3, false, BuildType.RELEASE);

            case AVG_4:
                return new AvInstallationRequest(ProductEdition.AVG_4, false, BuildType.RELEASE);

            // Returns the shared DEFAULT instance rather than a new one, so every caller gets the
            // same object.
            case PATCH:
                return PatchInstallationRequest.DEFAULT;

            case SECURELINE:
                return VpnInstallationRequest.DEFAULT;

            // Any other edition fails with an internal server error. A null edition never reaches
            // here, because switching on a null enum throws NullPointerException.
            default:
                throw new BusinessConsoleException(InternalErrorCode.INTERNAL_SERVER_ERROR, "The edition has no default service installation request specified yet.");
        }
    }
}
