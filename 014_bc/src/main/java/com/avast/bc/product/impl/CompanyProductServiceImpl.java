/*
 * Replaces the product recorded for a company. It reads the company's rows through
 * CompanyProductDao and deletes the all-stations ones. It then creates a new row stamped with the
 * injected clock's time, unless a row with the requested code is already present.
 */
package com.avast.bc.product.impl;

import com.avast.bc.common.api.datastorage.dao.CompanyProductDao;
import com.avast.bc.common.model.db.CompanyProduct;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.CompanyProductService;
import com.google.protobuf.ByteString;

import java.time.Clock;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The company's product is its one all-stations row in company_product: setting another product
 * removes the current all-stations rows and stores the new one.
 */
@Named
public class CompanyProductServiceImpl implements CompanyProductService {

    private final CompanyProductDao companyProductDao;
    private final Clock clock;

    @Inject
    public CompanyProductServiceImpl(CompanyProductDao companyProductDao, Clock clock) {
        this.companyProductDao = companyProductDao;
        this.clock = clock;
    }

    @Override
    public void setCompanyProduct(ByteString companyId, String userName, ProductCode productCode) {
        // Any row with the requested code ends the call without creating a row, whether or not
        // that row is all-stations.
        for (CompanyProduct current : companyProductDao.getByCompanyId(companyId)) {
            if (current.getProductCode() == productCode) {
                return;
            }
            // Rows whose product is not all-stations are kept.
            if (current.getProductCode().isAllStations()) {
                companyProductDao.delete(current.getId());
            }
        }
        CompanyProduct product = new CompanyProduct();
        product.setCompanyId(companyId);
        product.setProductCode(productCode);
        // Epoch milliseconds from the injected Clock.
        product.setActivationTime(clock.millis());
        companyProductDao.create(product);
    }
}
