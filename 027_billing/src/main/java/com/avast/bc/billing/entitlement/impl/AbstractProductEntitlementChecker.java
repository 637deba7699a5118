/*
 * Base for the billing models' entitlement checkers, holding the station DAO and company settings
 * they share. Its one check rejects activating an unpaid product on a Windows server. It skips
 * companies with servers for free and gathers, by station id, the changes that activate unpaid
 * products. It then loads those stations and throws on the first server among them.
 */
package com.avast.bc.billing.entitlement.impl;

import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.entitlement.ProductEntitlementChecker;
import com.avast.bc.product.model.StationProductChange;
import com.avast.bc.settings.CompanySettingsProvider;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Checks shared by the entitlement checkers of the billing models.
 */
public abstract class AbstractProductEntitlementChecker implements ProductEntitlementChecker {

    private final StationDao stationDao;
    private final CompanySettingsProvider companySettingsProvider;

    protected AbstractProductEntitlementChecker(StationDao stationDao, CompanySettingsProvider companySettingsProvider) {
        this.stationDao = stationDao;
        this.companySettingsProvider = companySettingsProvider;
    }

    /**
     * A server may be activated only to paid products, unless the company has servers for free.
     *
     * @throws BusinessConsoleException SERVER_CANNOT_BE_ACTIVATED_TO_NOT_PAID_PRODUCT when a change
     *                                  activates a product that is not paid on a server
     */
    protected void checkEntitlementForServers(ByteString companyId, List<StationProductChange> changesToApply) {
        if (companySettingsProvider.hasServersForFree(companyId)) {
            return;
        }

        // When two changes name the same station, the merge function keeps the first, so only that
        // change's products are looked at for the station.
        Map<ByteString, StationProductChange> notPaidActivations = changesToApply.stream()
                .filter(change -> change.getToActivate() != null)
                .filter(change -> change.getToActivate().stream().anyMatch(product -> !product.isPaid()))
                .collect(Collectors.toMap(StationProductChange::getStationId, change -> change, (a, b) -> a));
        // Returning here skips the database read when nothing unpaid is activated.
        if (notPaidActivations.isEmpty()) {
            return;
        }

        // Only stations with unpaid activations are loaded, and a station id the DAO does not
        // return raises nothing.
        List<Station> stations = stationDao.getByStationIds(notPaidActivations.keySet().stream().collect(Collectors.toList()));
        for (Station station : stations) {
            // Only the WIN_SRV platform counts as a server. For a change activating [A paid, B
            // unpaid], the message lists [B] and the check stops at this first server.
            if (station.getPlatform() == StationPlatform.WIN_SRV) {
                List<ProductCode> notPaid = notPaidActivations.get(station.getId()).getToActivate().stream()
                        .filter(product -> !product.isPaid())
                        .collect(Collectors.toList());
                throw new BusinessConsoleException("Server [" + IdUtil.idAsString(station.getId())
                        + "] cannot be activated to not paid products " + notPaid + ".",
                        BusinessConsoleErrorCodeCommon.SERVER_CANNOT_BE_ACTIVATED_TO_NOT_PAID_PRODUCT);
            }
        }
    }
}
