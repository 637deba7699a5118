package com.avast.bc.user.web;

import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

/**
 * Everything needed to create a user: the profile, the password, the language of the user's
 * locale (a BCP 47 tag such as "en-US") and the role to grant. The password is never printed.
 */
public class FullUserProfile extends UserProfile {

    private String password;

    private String languageTag;

    private ByteString roleId;

    public FullUserProfile() {
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLanguageTag() {
        return languageTag;
    }

    public void setLanguageTag(String languageTag) {
        this.languageTag = languageTag;
    }

    public ByteString getRoleId() {
        return roleId;
    }

    public void setRoleId(ByteString roleId) {
        this.roleId = roleId;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("email", getEmail())
                .add("firstName", getFirstName())
                .add("lastName", getLastName())
                .add("languageTag", languageTag)
                .add("roleId", IdUtil.idAsString(roleId))
                .toString();
    }
}
