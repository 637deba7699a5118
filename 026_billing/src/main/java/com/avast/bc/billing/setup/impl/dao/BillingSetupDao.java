package com.avast.bc.billing.setup.impl.dao;

import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.company.model.Company;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

/**
 * Persistence for BillingSetup, keyed by its ByteString id. The extra lookups find a setup by
 * company or by wallet key and return null on no match.
 */
public interface BillingSetupDao extends CrudDao<ByteString, BillingSetup> {

    /**
     * Returns {@link BillingSetup} for company. If company does not have billing setup it returns
     * {@code null}.
     */
    BillingSetup getSetup(Company company);

    /**
     * Returns {@link BillingSetup} for company. If company does not have billing setup it returns
     * {@code null}.
     */
    BillingSetup getSetup(ByteString companyId);

    /**
     * Returns {@link BillingSetup} for a wallet. If the wallet is not registered to a
     * company, returns {@code null}.
     */
    BillingSetup getSetupByWalletKey(String walletKey);
}
