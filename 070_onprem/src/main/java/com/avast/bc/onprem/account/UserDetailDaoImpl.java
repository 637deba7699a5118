/*
 * Implements the user-detail DAO on MyBatis, using statements in the UserDetailMapper namespace
 * returned by fetchNamespace. Lookups and company-group changes call the mapper directly with
 * parameter maps. Profile and password updates first load the row and change it in memory. They
 * then hand it to DaoManager.updateInStorage with a callback that runs the actual update
 * statement.
 */
package com.avast.bc.onprem.account;

import com.avast.bc.common.model.db.UserDetail;
import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.dao.common.SimpleDaoMethod;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class UserDetailDaoImpl extends PlainAbstractCrudDao<UserDetail> implements UserDetailDao {


    @Inject
    public UserDetailDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager daoManager,
                             TransactionClientImpl transactionClient) {
        super(UserDetail.class, myBatisConfiguration, daoManager, transactionClient);
    }


    /**
     * Statement names such as getByEmail, updateUser and updatePassword are resolved inside this
     * namespace.
     */
    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.UserDetailMapper";
    }

    @Override
    public Optional<UserDetail> getByEmail(String email) {
        // Passes validOnly=true alongside the email. A missing row comes back as null and becomes
        // an empty Optional.
        final UserDetail userDetail = getMyBatisDao().selectOne("getByEmail", ImmutableMap.of("email", email, "validOnly", true));
        return Optional.ofNullable(userDetail);
    }

    @Override
    public void updateCompanyGroup(ByteString userId, ByteString companyGroupId) {
        // A null group id switches to the separate unlinkCompanyGroup statement, which receives
        // only the user id.
        if (companyGroupId == null) {
            getMyBatisDao().update("unlinkCompanyGroup", ImmutableMap.of("id", userId));
        } else {
            getMyBatisDao().update("updateCompanyGroup", ImmutableMap.of("id", userId, "companyGroupId", companyGroupId));
        }
    }

    @Override
    public void updateUser(ByteString userId, String email, String firstname, String surname, String locale) {
        // Each null argument leaves the stored value unchanged, so updateLocale can pass only a
        // locale and updateUser only the email and names.
        final UserDetail userDetail = getCheckExists(userId);

        if (email != null) {
            userDetail.setEmail(email);
        }

        if (firstname != null) {
            userDetail.setFirstName(firstname);
        }

        if (surname != null) {
            userDetail.setLastName(surname);
        }

        if (locale != null) {
            userDetail.setLocale(locale);
        }

        getDaoManager().updateInStorage(userDetail, new SimpleDaoMethod<UserDetail>() {
            @Override
            public int execute(UserDetail checkedDto) {
                // The merged object, not the original arguments, is passed to the statement under
                // the key obj.
                return getMyBatisDao().update("updateUser", ImmutableMap.of("obj", checkedDto));
            }
        });
    }

    @Override
    public void updatePassword(ByteString userId, String passwordHash) {
        // The hash is set on the loaded row, and only its id and password are sent to the
        // updatePassword statement.
        final UserDetail userDetail = get(userId);

        userDetail.setPassword(passwordHash);

        getDaoManager().updateInStorage(userDetail, new SimpleDaoMethod<UserDetail>() {
            @Override
            public int execute(UserDetail checkedDto) {
                return getMyBatisDao().update("updatePassword", ImmutableMap.of("id", checkedDto.getId(), "password", checkedDto.getPassword()));
            }
        });
    }
}
