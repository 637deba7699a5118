/*
 * Declares the data-access contract for CompanyMigration records: generic CRUD plus lookup by
 * owning company.
 */
package com.avast.bc.legacy.status.impl.dao;

import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.legacy.status.impl.dto.CompanyMigration;
import com.google.protobuf.ByteString;

public interface CompanyMigrationDao extends CrudDao<CompanyMigration> {

    CompanyMigration getByCompany(ByteString companyId);
}
