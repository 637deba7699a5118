/*
 * Maps user settings calls onto named MyBatis statements of one mapper namespace, passing
 * parameters as a map keyed by the names the statements expect. The common create, read, update
 * and delete operations come from the base class. This class adds a lookup by user id and a
 * single-column update of the release notes version, which signals a missing row with an
 * exception.
 */
package com.avast.bc.settings.dao;

import com.avast.bc.common.exception.model.EntityWithIdInfo;
import com.avast.bc.settings.model.UserSettings;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.exception.EntityNotFoundException;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * MyBatis storage of {@link UserSettings}. The statements are those of the user settings mapper:
 * selectOneByUserId and updateReleaseNotesVersionByUserId, besides the common CRUD statements.
 */
@Named
public class UserSettingsDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, UserSettings> implements UserSettingsDao {

    /**
     * Statement ids are resolved inside the namespace returned by fetchNamespace, so they must
     * match the mapper's statement ids exactly.
     */
    private static final String SQL_QUERY_GET_BY_USER_ID = "selectOneByUserId";
    private static final String SQL_QUERY_UPDATE_RELEASE_NOTES_VERSION_BY_USER_ID = "updateReleaseNotesVersionByUserId";
    /**
     * Parameter keys must match the names the mapper statements refer to, and renaming one here
     * without the mapper breaks the binding.
     */
    private static final String SQL_PARAM_USER_ID = "userId";
    private static final String SQL_PARAM_RELEASE_NOTES_VERSION = "releaseNotesVersion";

    @Inject
    public UserSettingsDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager,
                               TransactionClient transactionClient) {
        super(UserSettings.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.UserSettingsMapper";
    }

    @Override
    public UserSettings getByUserId(ByteString userId) {
        // The map carries the single userId parameter. A user without a row yields null, which the
        // settings provider turns into defaults.
        return getMyBatisDao().selectOne(SQL_QUERY_GET_BY_USER_ID, ImmutableMap.<String, Object>of(SQL_PARAM_USER_ID, userId));
    }

    @Override
    public void updateReleaseNotesVersion(ByteString userId, String releaseNotesVersion) {
        // The update count comes from the statement itself, so no prior read is needed to learn
        // whether the row exists.
        int affectedRows = getMyBatisDao().update(SQL_QUERY_UPDATE_RELEASE_NOTES_VERSION_BY_USER_ID,
                ImmutableMap.<String, Object>of(SQL_PARAM_USER_ID, userId, SQL_PARAM_RELEASE_NOTES_VERSION, releaseNotesVersion));
        // No affected row means the user has no stored settings; that is reported, not created.
        if (affectedRows == 0) {
            throw new EntityNotFoundException(new EntityWithIdInfo(UserSettings.class, userId));
        }
    }
}
