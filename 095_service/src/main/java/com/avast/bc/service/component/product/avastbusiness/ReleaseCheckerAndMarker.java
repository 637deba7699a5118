package com.avast.bc.service.component.product.avastbusiness;

import com.avast.bc.common.model.db.AvastBusiness;
import com.avast.bc.common.model.db.Station;

/**
 * Check new version availability and mark it into avast_business database entity
 * in case its newly installable.
 */
public interface ReleaseCheckerAndMarker
{
    /**
     * Check all versions (program, vps) for new updates and mark corresponding change date
     * in case update for its family is detected in released versions.
     * @param station which is check,
     * @param avastBusiness input data from database
     * @return updated AvastBusiness object with filled new releases if triggered
     */
    AvastBusiness checkAndMarkReleaseVersion( Station station, AvastBusiness avastBusiness );
}
