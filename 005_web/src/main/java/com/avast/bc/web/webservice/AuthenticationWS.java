/*
 * Builds the authentication status of the session user. It resolves the user's shard context and
 * runs the company lookup and the user settings lookup inside that context. It then combines the
 * results with the session user and a hash supplied by the subclass into an AuthStatus.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.service.model.CompanyWithProducts;
import com.avast.bc.settings.UserSettingsProvider;
import com.avast.bc.settings.impl.model.UserSettings;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.user.UserService;
import com.avast.bc.web.auth.authz.EntityByUserPermissions;
import com.avast.bc.web.auth.authz.model.AuthStatus;
import com.avast.bc.web.auth.authz.model.CompanyStatus;
import com.avast.bc.web.auth.authz.model.UserStatus;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Authentication web service operations.
 *
 */
public abstract class AuthenticationWS {
    private final ExecutionContextExecutor executionContextExecutor;
    private final EntityByUserPermissions entityByUserPermissions;
    private final UserService userService;
    private final CurrentSession currentSession;
    private final UserSettingsProvider userSettingsProvider;

    public AuthenticationWS(ExecutionContextExecutor executionContextExecutor, EntityByUserPermissions entityByUserPermissions,
            UserService userService, CurrentSession currentSession, UserSettingsProvider userSettingsProvider) {
        this.executionContextExecutor = executionContextExecutor;
        this.entityByUserPermissions = entityByUserPermissions;
        this.userService = userService;
        this.currentSession = currentSession;
        this.userSettingsProvider = userSettingsProvider;
    }

    /**
     * Returns the authentication status.
     */
    @ServiceOperation
    public AuthStatus getAuthStatus() {
        // Resolved once from the session user; both lookups below run in this same shard context.
        final ShardContext<?> shardContext = userService.shardContextForUser(currentSession.user());

        final List<CompanyWithProducts> companies;
        final UserSettings currentUserSettings;
        try {
            // Captured in a local variable so the lambdas can use it.
            final ByteString currentUserId = currentSession.user().getId();
            companies = executionContextExecutor.inExecutionContext(shardContext, () -> entityByUserPermissions.companies(currentUserId));

            currentUserSettings = executionContextExecutor.inExecutionContext(shardContext,
                    () -> userSettingsProvider.getUserSettingsByUserId(currentUserId));
        } catch (BusinessConsoleException e) {
            // Business exceptions pass through unchanged; any other exception from the execution
            // context is wrapped, with the original kept as its cause.
            throw e;
        } catch (Exception e) {
            throw new BusinessConsoleException("Error has occurred while executing service.", e);
        }

        // The user is used as held in the session, not reloaded.
        final UserStatus userStatus = new UserStatus(currentSession.user(), currentUserSettings, getIntercomUserHash());

        // Each company with its products becomes a CompanyStatus for the response.
        final List<CompanyStatus> companyStatuses = CompanyStatus.newInstancesFrom(companies);

        AuthStatus authStatus = new AuthStatus(userStatus, companyStatuses);
        return authStatus;
    }

    /**
     * Subclasses supply the hash that is placed into the user status.
     */
    protected abstract String getIntercomUserHash();
}
