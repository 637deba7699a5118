/*
 * Read-only contract exposing a user's identifiers, company group, status, type, role, version and
 * last login, together with profile fields such as name, locale and email, plus the ExternalUser
 * it joins with.
 */
package com.avast.bc.common.api.user;

import com.avast.bc.common.model.db.UserStatus;
import com.avast.bc.common.model.db.UserType;
import com.google.protobuf.ByteString;

import java.util.Locale;

/**
 * Contains joined user data and {@link ExternalUser} data.
 */
public interface User {

    ByteString getId();

    ByteString getCompanyGroupId();

    UserStatus getStatus();

    long getVersion();

    String getExternalId();

    String getUsername();

    String getFirstName();

    String getSurname();

    Locale getLocale();

    String getPrimaryEmail();

    boolean isRegistered();

    String getProfilePictureUrl();

    Role getRole();

    ExternalUser getExternalUser();

    long getLastLogin();

    UserType getType();

}
