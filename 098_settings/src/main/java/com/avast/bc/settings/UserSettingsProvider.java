package com.avast.bc.settings;

import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.settings.impl.model.UserSettings;
import com.google.protobuf.ByteString;

/**
 * Provider for user settings
 * 
 */
@Transactional
public interface UserSettingsProvider {

  /**
   * Returns user settings for specified userid
   * 
   * @param userId
   * @return
   */
  UserSettings getUserSettingsByUserId(ByteString userId);

  /**
   * Returns group panel visibility for specified userid
   * 
   * @param userId
   * @return
   */
  boolean isGroupPanelVisible(ByteString userId);

  /**
   * Updates visibility of group panel for specified userId
   * 
   * @param userId
   * @param groupPanelVisible
   */
  void updateGroupPanelVisible(ByteString userId, boolean groupPanelVisible);
  
  /**
   * Updates release notes version for specified user
   * @param userId
   * @param releaseNotesVersion
   */
  void updateReleaseNotesVersion(ByteString userId, String releaseNotesVersion);
   
}
