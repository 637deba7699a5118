/*
 * Serves license files from the inherited in-memory store: each query streams data(), drops
 * entries whose isValid is false, then narrows them by company, by id list or by the in-use flag.
 */
package com.avast.bc.license.impl.store.dao;

import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.datastorage.dao.common.InMemoryAbstractCrudDao;
import com.avast.bc.license.impl.store.model.LicenseFile;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class InMemoryLicenseFileDao
    extends InMemoryAbstractCrudDao<LicenseFile>
    implements LicenseFileDao {

  @Override
  public Collection<LicenseFile> getByCompany(ByteString companyId) {
    return data()
      .filter(Persistable::isValid)
      .filter(p -> p.getCompanyId().equals(companyId))
      .collect(Collectors.toList());
  }

  @Override
  public Collection<LicenseFile> getById(List<ByteString> id) {
    return data()
      .filter(Persistable::isValid)
      .filter(p -> id.stream().anyMatch(i -> i.equals(p.getId())))
      .collect(Collectors.toList());
  }

  @Override
  public LicenseFile getInUseByCompany(ByteString companyId) {
    // Returns null rather than throwing when no valid in-use file exists for the company; if
    // several match, the first in stream order wins.
    return data()
      .filter(Persistable::isValid)
      .filter(p -> p.getCompanyId().equals(companyId))
      .filter(LicenseFile::isInUse)
      .findFirst()
      .orElse(null);
  }
}
