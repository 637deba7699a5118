/*
 * Returns release information for the brand of the signed-in user's company: a summary, the latest
 * antivirus for a platform, and the stable and beta agent. Every operation resolves the brand per
 * call through currentBrand. currentBrand reads the application account id from the current
 * session, converts it to a ByteString and asks the BrandResolver. Agent lookups are always for
 * Windows.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;
import com.avast.business.branding.BrandResolver;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.sharding.ShardAwareId;
import com.avast.business.platform.releaseinfo.ReleaseInfoService;
import com.avast.business.platform.releaseinfo.model.ReleaseInfo;
import com.avast.bc.releaseinfo.model.ReleaseInfoClassifier;
import com.avast.business.platform.releaseinfo.model.ReleaseInfoSummary;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import javax.inject.Named;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@ApplicationService
@RequiredArgsConstructor
public class ReleaseInfoWS {

    private static final Logger LOGGER = LoggerFactory.getLogger(ReleaseInfoWS.class);
    private final ReleaseInfoService releaseInfoService;
    private final CurrentSession currentSession;
    private final BrandResolver brandResolver;

    @ServiceOperation
    public ReleaseInfoSummary releaseInfoSummary() {
        return releaseInfoService.summary(currentBrand());
    }

    @ServiceOperation
    public ReleaseInfo latestAntivirus(final StationPlatform platform) {
        // Arguments are evaluated left to right, so the brand is resolved before the platform is
        // converted; a null platform fails with NullPointerException before the service is called.
        return releaseInfoService.antivirus(
                currentBrand(),
                platform.getDevicePlatform(),
                ReleaseInfoClassifier.ANTIVIRUS_LATEST);
    }

    @ServiceOperation
    public ReleaseInfo latestAgent() {
        // Stable and beta agent lookups differ only in the classifier; both are fixed to Windows.
        return releaseInfoService.agent(currentBrand(), DevicePlatform.WIN, ReleaseInfoClassifier.AGENT_STABLE);
    }

    @ServiceOperation
    public ReleaseInfo betaAgent() {
        return releaseInfoService.agent(currentBrand(), DevicePlatform.WIN, ReleaseInfoClassifier.AGENT_BETA);
    }

    /**
     * Resolved on every call with no caching, so a brand change for the company shows up on the
     * next request.
     */
    private Brand  currentBrand(){
        return brandResolver.resolveByCompanyId(currentUserCompanyId());
    }

    private ByteString currentUserCompanyId(){
        // Needs a signed-in user in the session; the application account id is what is passed to
        // the resolver as the company id.
        final ShardAwareId applicationAccountId = currentSession.user().getApplicationAccountId();
        return IdUtil.idAsByteString(applicationAccountId.getId());
    }
}
