package com.avast.bc.product.entitlement;

import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.product.model.StationProductChange;

import java.util.List;

/**
 * Decides, for the given company, whether the listed station product changes may be granted.
 */
public interface ProductEntitlementChecker {

    /**
     * Checks whether the specified company shall be granted the requested product changes.
     *
     * @param company the {@link CompanyDetail} which requested the product changes
     * @param changes the product changes list
     */
    void checkEntitled(CompanyDetail company, List<StationProductChange> changes);

}
