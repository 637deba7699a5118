/*
 * Returns release notes for a given company and the current user, matched to the running web
 * resource version. The class carries SpringTransactional alongside the usual service annotations.
 * When either the version or the notes are missing, the operation returns null instead of
 * throwing.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.appservice.appuser.ReleaseNotes;
import com.avast.bc.appservice.appuser.ReleaseNotesAppService;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.avast.bc.web.freemarker.functions.WebResourceVersion;
import com.avast.bc.web.apppage.webresource.WebResourceVersionProvider;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Release Notes Web Service
 */
@Named
@SpringTransactional
@ApplicationService
public class ReleaseNotesWS {

    private final CurrentSession currentSession;
    private final ReleaseNotesAppService releaseNotesAppService;
    private final WebResourceVersionProvider webResourceVersionProvider;

    @Inject
    public ReleaseNotesWS(
            final CurrentSession currentSession,
            final ReleaseNotesAppService releaseNotesAppService,
            final WebResourceVersionProvider webResourceVersionProvider) {
        this.currentSession = currentSession;
        this.releaseNotesAppService = releaseNotesAppService;
        this.webResourceVersionProvider = webResourceVersionProvider;
    }

    /**
     * The company id comes from the caller, while the user comes from the session, and both are
     * passed on together.
     */
    @ServiceOperation
    public ReleaseNotes getReleaseNotes(ByteString companyId) {
        // Without a known web resource version no lookup is made at all.
        Optional<WebResourceVersion> optVersion = webResourceVersionProvider.get();
        if (optVersion.isPresent()) {
            WebResourceVersion version = optVersion.get();
            Optional<ReleaseNotes> result =
                    releaseNotesAppService.getReleaseNotes(companyId, currentSession.user(), version.getVersionAsString());
            if (result.isPresent()) {
                return result.get();
            }
        }
        // Null covers both cases, no version and no notes for it, so callers must handle null.
        return null;
    }

}
