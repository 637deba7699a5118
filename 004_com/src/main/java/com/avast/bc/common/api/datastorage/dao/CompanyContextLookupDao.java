package com.avast.bc.common.api.datastorage.dao;

import com.avast.bc.company.model.Company;
import com.google.protobuf.ByteString;

/**
 * Not a CrudDao, so this fast lookup path carries none of CompanyDao's other operations.
 */
public interface CompanyContextLookupDao {
    /**
     * This function retrieves basic information required for creating company context.
     * The method is specialized for fast retrieval of this data.
     * Use it only for BcContext creation or where the performance is critical.
     *
     * @param companyId - required
     * @return Company that contains stationIdIndex (required by DAOs with Index interface), status, superCompanyId
     */
    Company getCompanyById(ByteString companyId);
}
