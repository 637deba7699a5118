/*
 * Describes who is using the web interface. The two-argument constructor marks the user as
 * authenticated and keeps its database record, while the language-only constructor yields an
 * anonymous user whose getUser returns null.
 */
package com.avast.bc.common.model.web;

import com.avast.bc.common.model.db.DbUser;

public class GuiUser {

    private final boolean authenticated;
    private final String language;
    private final DbUser user;

    public GuiUser(String language, DbUser user) {
        this(true, language, user);
    }

    public GuiUser(String language) {
        this(false, language, null);
    }

    private GuiUser(boolean authenticated, String language, DbUser user) {
        this.authenticated = authenticated;
        this.language = language;
        this.user = user;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public String getLanguage() {
        return language;
    }

    public DbUser getUser() {
        return user;
    }
}
