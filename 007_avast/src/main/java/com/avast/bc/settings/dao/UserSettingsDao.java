package com.avast.bc.settings.dao;

import com.avast.bc.settings.model.UserSettings;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

/**
 * Storage of the users' settings, one row per user.
 */
public interface UserSettingsDao extends CrudDao<ByteString, UserSettings> {

    /**
     * The stored settings of the user, or null when none are stored.
     */
    UserSettings getByUserId(ByteString userId);

    /**
     * Stores the release notes version the user has seen.
     *
     * @throws com.avast.business.persistence.mybatis.dao.exception.EntityNotFoundException when the
     *         user has no stored settings
     */
    void updateReleaseNotesVersion(ByteString userId, String releaseNotesVersion);
}
