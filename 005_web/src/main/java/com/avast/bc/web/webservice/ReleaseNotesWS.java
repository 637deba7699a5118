/*
 * Looks up release notes for a company and the current session's user, keyed by the version string
 * of the web resources currently provided. The version provider, the application service and the
 * current session are injected once through the constructor and only read afterwards.
 * getReleaseNotes returns null rather than an empty Optional whenever either lookup comes back
 * empty.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.appservice.appuser.ReleaseNotes;
import com.avast.bc.appservice.appuser.ReleaseNotesAppService;
import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.web.apppage.webresource.WebResourceVersionProvider;
import com.avast.bc.web.freemarker.functions.WebResourceVersion;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
@ApplicationService
public class ReleaseNotesWS {

    private final CurrentSession currentSession;
    private final ReleaseNotesAppService releaseNotesAppService;
    private final WebResourceVersionProvider webResourceVersionProvider;

    @Inject
    public ReleaseNotesWS(
            CurrentSession currentSession,
            ReleaseNotesAppService releaseNotesAppService,
            WebResourceVersionProvider webResourceVersionProvider
    ) {
        this.currentSession = currentSession;
        this.releaseNotesAppService = releaseNotesAppService;
        this.webResourceVersionProvider = webResourceVersionProvider;
    }

    @ServiceOperation
    public ReleaseNotes getReleaseNotes(ByteString companyId) {
        // Without a web resource version there is no version string to match notes against, so the
        // application service is not called and null is returned.
        Optional<WebResourceVersion> optVersion = webResourceVersionProvider.get();
        if (optVersion.isPresent()) {
            WebResourceVersion version = optVersion.get();
            Optional<ReleaseNotes> result = releaseNotesAppService.getReleaseNotes(companyId, currentSession.user(), version.getVersionAsString());
            if (result.isPresent()) {
                return result.get();
            }
        }
        return null;
    }
}
