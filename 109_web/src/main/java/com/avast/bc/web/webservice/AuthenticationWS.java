/*
 * Builds the authentication status for the signed-in user. It combines the session user and their
 * settings, the companies visible to that user with a status per company, and parameters for a
 * client plugin. Both lookups run inside an execution context taken from the user's application
 * account shard. Failures other than BusinessConsoleException are wrapped into an
 * internal-server-error exception. Subclasses supply the user hash through getIntercomUserHash.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.appservice.company.model.CompanyWithProducts;
import com.avast.bc.nps.NetPromoterScoreService;
import com.avast.bc.settings.UserSettingsProvider;
import com.avast.bc.settings.model.UserSettings;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.web.auth.authz.EntityByUserPermissions;
import com.avast.bc.web.auth.authz.model.AuthStatus;
import com.avast.bc.web.auth.authz.model.CompanyStatus;
import com.avast.bc.web.auth.authz.model.IntercomPluginParameters;
import com.avast.bc.web.auth.authz.model.UserStatus;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.exception.InternalErrorCode;
import com.avast.business.execution.executor.ExecutionContextExecutor;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import java.util.List;

@ApplicationService
public abstract class AuthenticationWS {
    private final ExecutionContextExecutor executionContextExecutor;
    private final EntityByUserPermissions entityByUserPermissions;
    private final CurrentSession currentSession;
    private final UserSettingsProvider userSettingsProvider;
    private final NetPromoterScoreService netPromoterScoreService;

    public AuthenticationWS(
            ExecutionContextExecutor ExecutionContextExecutor,
            EntityByUserPermissions entityByUserPermissions,
            CurrentSession currentSession,
            UserSettingsProvider userSettingsProvider,
            NetPromoterScoreService netPromoterScoreService) {
        this.executionContextExecutor = ExecutionContextExecutor;
        this.entityByUserPermissions = entityByUserPermissions;
        this.currentSession = currentSession;
        this.userSettingsProvider = userSettingsProvider;
        this.netPromoterScoreService = netPromoterScoreService;
    }

    @ServiceOperation
    public AuthStatus getAuthStatus() {
        // One shard context, taken from the session user's application account, is reused for both
        // lookups below.
        final ShardContext<?> shardContext = currentSession.user()
                .getApplicationAccountId()
                .getShardContext();

        final List<CompanyWithProducts> companies;
        final UserSettings userSettings;
        try {
            // Computed once into a local so both lambdas can capture it.
            ByteString currentUserId = IdUtil.idAsByteString(currentSession.user().getId());
            companies = executionContextExecutor.inExecutionContext(shardContext,
                    () -> entityByUserPermissions.companies(currentUserId));

            userSettings = executionContextExecutor.inExecutionContext(shardContext,
                    () -> userSettingsProvider.getUserSettingsByUserId(currentUserId));
        } catch (BusinessConsoleException e) {
            throw e;
        } catch (Exception e) {
            throw new BusinessConsoleException(InternalErrorCode.INTERNAL_SERVER_ERROR, "Error has occurred while executing service.", e);
        }

        UserStatus userStatus = new UserStatus(currentSession.user(), userSettings);
        IntercomPluginParameters intercomPluginParameters = new IntercomPluginParameters(
                getIntercomUserHash(),
                currentSession.user().getId(),
                companies);

        // Uses the same user id and company list as above, with netPromoterScoreService handed to
        // CompanyStatus.
        List<CompanyStatus> companyStatuses = CompanyStatus.newInstancesFrom(
                IdUtil.idAsByteString(currentSession.user().getId()),
                companies,
                netPromoterScoreService);

        return new AuthStatus(userStatus, companyStatuses, intercomPluginParameters);
    }

    /**
     * Used only as the hash argument of the plugin parameters built in getAuthStatus.
     */
    protected abstract String getIntercomUserHash();
}
