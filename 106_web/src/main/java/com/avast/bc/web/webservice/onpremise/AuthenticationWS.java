/*
 * On-premise variant of the shared authentication web service: it passes all five injected
 * dependencies unchanged to the base class and only overrides the Intercom user hash hook, so
 * every other behaviour comes from the parent.
 */
package com.avast.bc.web.webservice.onpremise;

import com.avast.bc.nps.NetPromoterScoreService;
import com.avast.bc.settings.UserSettingsProvider;
import com.avast.bc.web.auth.authz.EntityByUserPermissions;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.business.execution.executor.ExecutionContextExecutor;
import com.avast.business.web.ui.authentication.CurrentSession;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@ApplicationService
public class AuthenticationWS extends com.avast.bc.web.webservice.AuthenticationWS {

    @Inject
    public AuthenticationWS(ExecutionContextExecutor executionContextExecutor,
                            EntityByUserPermissions entityByUserPermissions,
                            CurrentSession currentSession,
                            UserSettingsProvider userSettingsProvider,
                            NetPromoterScoreService netPromoterScoreService) {
        super(executionContextExecutor, entityByUserPermissions, currentSession, userSettingsProvider,
                netPromoterScoreService);
    }

    @Override
    protected String getIntercomUserHash() {
        // No hash is computed in this variant; the hook hands back an empty value on every call.
        return "";
    }
}
