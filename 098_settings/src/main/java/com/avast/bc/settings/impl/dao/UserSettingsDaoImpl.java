/*
 * Stores user settings through MyBatis, adding a lookup by user id and two narrow updates to the
 * CRUD operations inherited from PlainAbstractCrudDao. The statement ids and parameter keys are
 * constants that must match the mapper namespace returned by fetchNamespace.
 */
package com.avast.bc.settings.impl.dao;

import com.avast.bc.common.exception.datastorage.EntityNotFoundException;
import com.avast.bc.common.exception.model.EntityWithIdInfo;
import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.dao.common.SimpleDaoMethod;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.avast.bc.settings.impl.model.UserSettings;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Implementation of {@link UserSettingsDao}
 * 
 */
@Named
public class UserSettingsDaoImpl extends PlainAbstractCrudDao<UserSettings> implements UserSettingsDao {

  private static final String SQL_QUERY_GET_BY_USER_ID = "selectOneByUserId";
  private static final String SQL_QUERY_UPDATE_GROUP_PANEL_VISIBLE_BY_USER_ID = "updateOneGroupPanelVisibleByUserId";
  private static final String SQL_QUERY_UPDATE_RELEASE_NOTES_VERSION_BY_USER_ID = "updateReleaseNotesVersionByUserId";
  private static final String SQL_PARAM_USER_ID = "userId";
  private static final String SQL_PARAM_RELEASE_NOTES_VERSION = "releaseNotesVersion";

  @Inject
  public UserSettingsDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager daoManager, TransactionClientImpl transactionClient) {
    super(UserSettings.class, myBatisConfiguration, daoManager, transactionClient);
  }

  protected String fetchNamespace() {
    return "com.avast.bc.datastorage.mybatis.mapper.UserSettingsMapper";
  }

  @Override
  public UserSettings getByUserId(ByteString userId) {
    ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object> of(SQL_PARAM_USER_ID, userId);
    return getMyBatisDao().selectOne(SQL_QUERY_GET_BY_USER_ID, parameters);
  }

  @Override
  public UserSettings updateOneGroupPanelVisibleByUserId(final UserSettings userSettings) {
    // Hands the dto to DaoManager.updateInStorage, which calls execute back with the dto it has
    // checked. execute runs the mapper update with that dto under the key obj and returns the
    // affected row count. The method returns whatever updateInStorage returns.
    UserSettings updated = getDaoManager().updateInStorage(userSettings, new SimpleDaoMethod<UserSettings>() {

      @Override
      public int execute(UserSettings checkedDto) {
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object> of("obj", checkedDto);
        return getMyBatisDao().update(SQL_QUERY_UPDATE_GROUP_PANEL_VISIBLE_BY_USER_ID, parameters);
      }
    });
    return updated;
  }

  @Override
  public void updateReleaseNotesVersion(ByteString userId, String releaseVersion) {

    // Both values go into one map, under the user id and release notes version keys that the
    // mapper statement expects.
    ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object> of(SQL_PARAM_USER_ID, userId, SQL_PARAM_RELEASE_NOTES_VERSION, releaseVersion);
    int affectedRows = getMyBatisDao().update(SQL_QUERY_UPDATE_RELEASE_NOTES_VERSION_BY_USER_ID, parameters);
    // A zero row count means no settings row exists for the user. Example: for a user whose row
    // was never created, the call throws EntityNotFoundException carrying UserSettings and the
    // user id.
    if (affectedRows == 0) {
      throw new EntityNotFoundException(new EntityWithIdInfo(UserSettings.class, userId));
    }
  }

}
