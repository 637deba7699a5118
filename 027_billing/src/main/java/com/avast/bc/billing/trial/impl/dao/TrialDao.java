/*
 * Data-access contract for stored trials that adds lookups by company and by company plus product
 * to the generic CRUD operations.
 */
package com.avast.bc.billing.trial.impl.dao;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.model.db.DbTrial;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

@Intercept
public interface TrialDao extends CrudDao<DbTrial> {

    List<DbTrial> getByCompany(ByteString companyId);

    /**
     * Empty when the company has no trial record for the product.
     */
    Optional<DbTrial> getByCompanyAndProduct(ByteString companyId, ProductCode productCode);

}
