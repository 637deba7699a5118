/*
 * Declares data-access for CreditCardExpiration records, adding a lookup by company id to CrudDao.
 */
package com.avast.bc.common.api.datastorage.dao;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.model.db.CreditCardExpiration;
import com.google.protobuf.ByteString;

@Intercept
public interface CreditCardExpirationDao extends CrudDao<CreditCardExpiration> {
    /**
     * Returns a single record, not a list, per company.
     */
    CreditCardExpiration getByCompany(ByteString companyId);
}
