/*
 * Declares the persistence contract for signup settings: the generic CRUD operations plus lookups
 * by company group id and by company id, each returning an Optional.
 */
package com.avast.bc.service.signup.impl.dao;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.service.signup.model.SignupSettings;
import com.google.protobuf.ByteString;

import java.util.Optional;

@Intercept
public interface SignupSettingsDao extends CrudDao<SignupSettings> {

    Optional<SignupSettings> getByCompanyGroupId(final ByteString companyGroupId);

    Optional<SignupSettings> getByCompanyId(final ByteString companyId);
}
