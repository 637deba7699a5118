package com.avast.bc.common.api.datastorage.dao;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.model.db.CompanyProduct;
import com.google.protobuf.ByteString;

import java.util.List;

@Intercept
public interface CompanyProductDao extends CrudDao<CompanyProduct> {
    /**
     * Returns list of product a company can have. These products can be attached to station or to group.
     * This is not a list of products that are currently used/attached to stations.
     */
    List<CompanyProduct> getByCompanyId(ByteString companyId);
}
