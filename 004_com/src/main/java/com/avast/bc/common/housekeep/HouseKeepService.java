package com.avast.bc.common.housekeep;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.Transactional;
import com.google.protobuf.ByteString;

/**
 * Provides house keep services which centrally and explicitly triggers other (clean-up) services.
 */
@Intercept
@Transactional
public interface HouseKeepService {

    /**
     * Performs house keeping job for given company.
     *
     * @param companyId Company id.
     */
    void houseKeep(final ByteString companyId);
}
