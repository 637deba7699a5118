/*
 * Holds the user's status, the company statuses and the Intercom plugin parameters together as one
 * value.
 */
package com.avast.bc.web.auth.authz.model;

import com.google.common.collect.Lists;

import java.util.List;

public class AuthStatus {

    private final UserStatus userStatus;
    private final List<CompanyStatus> companiesStatus;
    private final IntercomPluginParameters intercomPluginParameters;

    public AuthStatus(UserStatus userStatus, List<CompanyStatus> companiesStatus, IntercomPluginParameters intercomPluginParameters) {
        this.userStatus = userStatus;
        // Copies the list, so a caller changing its own list later doesn't affect this object; a
        // null list is rejected.
        this.companiesStatus = Lists.newArrayList(companiesStatus);
        this.intercomPluginParameters = intercomPluginParameters;
    }

    public List<CompanyStatus> getCompaniesStatus() {
        // Returns a fresh copy on each call, so callers can't change the held list.
        return Lists.newArrayList(companiesStatus);
    }

    public UserStatus getUserStatus() {
        return userStatus;
    }

    public IntercomPluginParameters getIntercomPluginParameters() {
        return intercomPluginParameters;
    }
}
