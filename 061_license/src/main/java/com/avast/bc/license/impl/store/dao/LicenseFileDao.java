/*
 * Declares lookups for license files on top of the generic CRUD operations: all files of a
 * company, the single in-use file of a company, and files for a list of ids.
 */
package com.avast.bc.license.impl.store.dao;

import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.license.impl.store.model.LicenseFile;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;

public interface LicenseFileDao extends CrudDao<LicenseFile> {

  Collection<LicenseFile> getByCompany(ByteString companyId);

  LicenseFile getInUseByCompany(ByteString companyId);

  Collection<LicenseFile> getById(List<ByteString> id);
}
