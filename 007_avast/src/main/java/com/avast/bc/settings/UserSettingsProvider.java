package com.avast.bc.settings;

import com.avast.bc.settings.model.UserSettings;
import com.google.protobuf.ByteString;

/**
 * User settings provider
 *
 */
public interface UserSettingsProvider {
	
	/**
	 * Returns user settings of the user.
	 *
	 * @return user settings
	 */
	UserSettings getUserSettingsByUserId(ByteString userId);

	/**
	 * Returns information about group panel visibility
	 */
	boolean isGroupPanelVisible(ByteString userId);

	/**
	 * Changes group panel visibility
	 */
	void updateGroupPanelVisible(ByteString userId, boolean visible);

	/**
	 * Changes Patch management widgets visibility on Dashboard
	 */
	void setPatchManagementWidgetsVisible(ByteString userId, boolean visible);

	/**
	 * Changes AV protection widgets visibility on Dashboard
	 */
	void setAvWidgetsVisible(ByteString userId, boolean visible);
	
	/**
	 * Updates release notes version for user
	 */
	void updateReleaseNotesVersion(ByteString userId, String releaseNotesVersion);

}
