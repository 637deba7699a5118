/*
 * Exposes JSON-RPC operations for net promoter score prompts: whether to show the prompt to the
 * current user in a company, and recording either a submitted score or a cancellation. The user id
 * comes from the current session and is converted to a ByteString before it reaches
 * NetPromoterScoreService.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.company.model.Company;
import com.avast.bc.nps.NetPromoterScoreService;
import com.avast.bc.nps.model.NetPromoterScore;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Company.class)
public class NetPromoterScoreWS {

    private final CurrentSession currentSession;
    private final NetPromoterScoreService netPromoterScoreService;

    @Inject
    public NetPromoterScoreWS(CurrentSession currentSession, NetPromoterScoreService netPromoterScoreService) {
        this.currentSession = currentSession;
        this.netPromoterScoreService = netPromoterScoreService;
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public boolean showPrompt(@RequiredPermission(operation = AuthorizedOperation.READ) ByteString companyId) {
        // The prompt decision depends on the company and the session user together.
        UUID userId = currentSession.user().getId();
        return netPromoterScoreService.showPrompt(companyId, IdUtil.idAsByteString(userId));
    }

    /**
     * Both the method and the company id ask only for READ permission, even though this call
     * records a response.
     */
    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public void setResponse(@RequiredPermission(operation = AuthorizedOperation.READ) ByteString companyId,
                            Integer score, String message, boolean isSubmitted) {
        UUID userId = currentSession.user().getId();
        // A missing message becomes an empty string, so a submitted score is never stored with a
        // null message. The score is passed on unchanged, even when it is null.
        if (message == null) {
            message = "";
        }
        // isSubmitted picks the path. True stores the score and message; false records a
        // cancellation and ignores both.
        if (isSubmitted) {
            netPromoterScoreService.setResponse(companyId, IdUtil.idAsByteString(userId),
                                            new NetPromoterScore(score, message));
        } else {
            netPromoterScoreService.setCanceledResponse(companyId, IdUtil.idAsByteString(userId));
        }
    }

}
