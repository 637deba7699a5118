/*
 * Data access for stored user rows: generic CRUD plus lookup by email and targeted updates of
 * company group, profile fields and password hash.
 */
package com.avast.bc.onprem.account;

import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.model.db.UserDetail;
import com.google.protobuf.ByteString;

import java.util.Optional;

public interface UserDetailDao extends CrudDao<UserDetail> {
    Optional<UserDetail> getByEmail(String email);

    void updateCompanyGroup(ByteString userId, ByteString companyGroupId);

    void updateUser(ByteString userId, String email, String firstname, String surname, String locale);

    void updatePassword(ByteString userId, String passwordHash);
}
