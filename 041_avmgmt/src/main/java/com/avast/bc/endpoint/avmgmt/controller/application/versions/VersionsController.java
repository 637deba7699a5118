/*
 * Serves a GET endpoint that reports, for the company behind an account, which devices run an
 * obsolete virus definition version and which run an obsolete product version. The account id is
 * resolved to a company id and a release check is run for that company. Two lookups then return
 * records that are mapped into the two lists of the response. The same record type feeds both
 * lists, and obsoleteVps and obsoleteProduct differ only in which version and change-time fields
 * they copy.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.versions;

import com.avast.avm.account.AvmAccountCompanyProvider;
import com.avast.bc.endpoint.avmgmt.controller.ShardAwareId;
import com.avast.bc.endpoint.avmgmt.controller.application.versions.resource.ObsoleteDeviceResource;
import com.avast.bc.endpoint.avmgmt.controller.application.versions.resource.ObsoleteStatusResource;
import com.avast.bc.product.antivirus.AvastBusinessManager;
import com.avast.bc.product.antivirus.ReleaseCheckerAndMarker;
import com.avast.bc.product.antivirus.model.AvastBusinessObsoleteVersions;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.time.Instant;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@SpringTransactional
@Api(description = "An endpoint for retrieving information about versions of vps and av product.")
public class VersionsController {

    private static final Logger LOGGER = LoggerFactory.getLogger(VersionsController.class);

    private final AvastBusinessManager avastBusinessManager;
    private final AvmAccountCompanyProvider avmAccountCompanyProvider;
    private final ReleaseCheckerAndMarker releaseCheckerAndMarker;

    @Inject
    public VersionsController(
            AvastBusinessManager avastBusinessManager,
            AvmAccountCompanyProvider avmAccountCompanyProvider,
            ReleaseCheckerAndMarker releaseCheckerAndMarker) {
        this.avastBusinessManager = avastBusinessManager;
        this.avmAccountCompanyProvider = avmAccountCompanyProvider;
        this.releaseCheckerAndMarker = releaseCheckerAndMarker;
    }

    @ApiResponses(value = {
            @ApiResponse(code = 200, message = "OK.", response = ObsoleteStatusResource.class),
    })
    @RequestMapping(value = "/accounts/{accountId}/versions/obsolete-status", method = RequestMethod.GET)
    @ApiOperation(
            value = "Get vps and av product obsolete status",
            httpMethod = "GET")
    public ResponseEntity<ObsoleteStatusResource> getObsoleteStatus(
            @ShardAwareId @PathVariable("accountId") @ApiParam("Identifier of an account") ByteString accountId) {

        // Every later call works with the company id, not the account id, so this lookup must come
        // first.
        final ByteString companyId = avmAccountCompanyProvider.companyIdByAvmAccountId(accountId);

        // Called for its effect before the two lookups; nothing it returns is used here.
        releaseCheckerAndMarker.checkAndMarkReleaseVersion(companyId);

        // Each record becomes one device entry; an empty lookup result gives an empty list rather
        // than null.
        final List<ObsoleteDeviceResource> obsoleteVpsDevices = avastBusinessManager.getByObsoleteVps(companyId)
                .stream().map(this::obsoleteVps).collect(Collectors.toList());
        final List<ObsoleteDeviceResource> obsoleteProductDevices = avastBusinessManager.getByObsoleteProduct(companyId)
                .stream().map(this::obsoleteProduct).collect(Collectors.toList());

        // Both lists are built in full before the response object, which is returned with status
        // 200.
        final ObsoleteStatusResource obsoleteStatusResource = ObsoleteStatusResource.builder()
                .withObsoleteVpsDevices(obsoleteVpsDevices)
                .withObsoleteProductDevices(obsoleteProductDevices)
                .build();
        return ResponseEntity.ok(obsoleteStatusResource);

    }

    /**
     * Maps a record to a device entry with its id rendered as a string, the virus definition
     * version and the time that version changed.
     */
    private ObsoleteDeviceResource obsoleteVps(AvastBusinessObsoleteVersions avastBusiness) {
        return ObsoleteDeviceResource.builder()
                .withDeviceId(IdUtil.idAsString(avastBusiness.getDeviceId()))
                .withVersion(avastBusiness.getVirDefVer())
                .withVersionChangedSince(millisToInstant(avastBusiness.getVirDefVerChanged()))
                .build();
    }

    /**
     * Same shape as obsoleteVps, but takes the product version and its change time from the
     * record.
     */
    private ObsoleteDeviceResource obsoleteProduct(AvastBusinessObsoleteVersions avastBusiness) {
        return ObsoleteDeviceResource.builder()
                .withDeviceId(IdUtil.idAsString(avastBusiness.getDeviceId()))
                .withVersion(avastBusiness.getProductVer())
                .withVersionChangedSince(millisToInstant(avastBusiness.getProductVerChanged()))
                .build();
    }

    /**
     * Zero means no change time is recorded and gives null. Any other value is read as
     * milliseconds since the epoch, so 1500 gives an instant one and a half seconds after it.
     */
    private static Instant millisToInstant(long millis) {
        if (millis == 0) {
            return null;
        }
        return Instant.ofEpochMilli(millis);
    }

}
