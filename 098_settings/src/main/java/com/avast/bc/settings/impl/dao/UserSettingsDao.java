package com.avast.bc.settings.impl.dao;

import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.api.datastorage.dao.common.DataModification;
import com.avast.bc.settings.impl.model.UserSettings;
import com.google.protobuf.ByteString;

/**
 * Data access object for user settings
 * 
 */
public interface UserSettingsDao extends CrudDao<UserSettings> {
  
  /**
   * Get UserSettings dto for userid parameter
   * @param userId
   * @return {@link UserSettings}
   */
  UserSettings getByUserId(ByteString userId);
  
  /**
   * Updates UserSettings dto
   *
   * @param userSettings dto
   * @return updated UserSettings dto
   */
  @DataModification
  UserSettings updateOneGroupPanelVisibleByUserId(UserSettings userSettings);
  
  /**
   * Updates release notes version
   * @param userId
   * @param releaseNotesVersion
   */
  @DataModification
  void updateReleaseNotesVersion(ByteString userId, String releaseNotesVersion);
}
