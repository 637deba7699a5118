/*
 * Creates installation tokens, stores the post-installation settings tied to them, and reads those
 * settings back. createInstallationSetting first issues a new token through
 * createInstallationToken. It then saves a settings record that holds both the token row's id and
 * the token's hex string. The read methods fetch that record by token, map a token to the company
 * that owns it, or ask the AV management service for its own copy of the settings under the
 * company's sharded account.
 */
package com.avast.bc.installation.impl;

import com.avast.bc.avm.AvManagement;
import com.avast.bc.avm.model.AvPostInstallationSetting;
import com.avast.bc.company.CompanyService;
import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.installation.impl.dao.InstallationSettingRecord;
import com.avast.bc.installation.impl.dao.InstallationSettingsDao;
import com.avast.bc.installation.impl.dao.InstallationTokenDao;
import com.avast.bc.installation.model.InstallationToken;
import com.avast.bc.installation.model.PostInstallationSetting;
import com.avast.bc.product.installation.AvInstallationRequest;
import com.avast.bc.product.installation.InstallationId;
import com.avast.bc.product.installation.InstallationRequest;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.idgenerator.IdGenerator;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
public class PostInstallationSettingsService {
    private static final Logger LOGGER = LoggerFactory.getLogger(PostInstallationSetting.class);
    /**
     * Format template for the not-found log line; the %s is filled with the installation id's
     * bytes in hex.
     */
    private static final String ERR_MSG_INVALID_INSTALLATION_TOKEN = "InstallationToken does not exist. [%s]";

    private final InstallationSettingsDao installationSettingsDao;
    private final InstallationTokenDao installationTokenDao;
    /**
     * Produces the raw bytes of each new installation token.
     */
    private final IdGenerator<ByteString> installationTokenGenerator;
    private final AvManagement avManagement;
    private final Clock clock;
    private final CompanyService companyService;

    @Inject
    public PostInstallationSettingsService(InstallationSettingsDao installationSettingsDao, InstallationTokenDao installationTokenDao,
                                           IdGenerator<ByteString> installationTokenGenerator, AvManagement avManagement, Clock clock,
                                           CompanyService companyService) {
        this.installationSettingsDao = installationSettingsDao;
        this.installationTokenDao = installationTokenDao;
        this.installationTokenGenerator = installationTokenGenerator;
        this.avManagement = avManagement;
        this.clock = clock;
        this.companyService = companyService;
    }

    /**
     * Stamps the token with system wall-clock time and freshly generated bytes, then returns the
     * object the DAO's create call gives back; createInstallationSetting reads the row id from
     * that returned object.
     */
    protected InstallationToken createInstallationToken(ByteString companyId) {
        InstallationToken installationToken = new InstallationToken();
        installationToken.setCompanyId(companyId);
        installationToken.setGenerationTime(System.currentTimeMillis());
        ByteString token = installationTokenGenerator.generate();
        installationToken.setToken(token);
        return installationTokenDao.create(installationToken);
    }

    /**
     * Returns empty when no settings record matches the token; otherwise copies the record's
     * fields, together with the given token, into a new PostInstallationSetting.
     */
    public Optional<PostInstallationSetting> getPostInstallationSettingsByToken(ByteString companyId, ByteString installationToken) {
        InstallationSettingRecord record = installationSettingsDao.getByToken(installationToken);
        if (record == null) {
            return Optional.empty();
        } else {
            return Optional.of(new PostInstallationSetting(installationToken, record.getSettingId(), record.getGroupId(),
                    record.getProductEditions(), record.isCompetitiveUninstall(), record.getCreatedBy(), record.getCreatedOn(), record.getInstallerType()));
        }
    }

    public Optional<AvPostInstallationSetting> getAvmPostInstallationSetting(ByteString companyId, InstallationId installationId) {
        // The AV management service is queried with the hex string form of the installation id,
        // not its raw bytes.
        String installationToken = installationId.toHexString();

        // The company is first resolved to its sharded AV management account, and the lookup is
        // scoped to that account.
        ShardAwareId account = companyService.getAvmAccountShardAwareId(companyId);
        return avManagement.getPostInstallationSettingByToken(account, installationToken);
    }

    public Optional<PostInstallationSetting> getPostInstallationSettingsByToken(ByteString companyId, InstallationId installationId) {
        // Convenience overload that unwraps the raw token bytes from the installation id and
        // delegates to the ByteString variant.
        return getPostInstallationSettingsByToken(companyId, installationId.getInstallationToken());
    }

    /**
     * The token must be created first, because the record stores both the token row's id and its
     * hex string. The method returns the token, not the record.
     */
    protected InstallationToken createInstallationSetting(ByteString companyId, InstallationRequest installationRequest) {
        InstallationToken installationToken = createInstallationToken(companyId);
        String tokenString = installationToken.asInstallationId().toHexString();
        InstallationSettingRecord record = new InstallationSettingRecord();
        record.setCompanyId(companyId);
        record.setInstallationTokenId(installationToken.getId());
        record.setInstallationToken(tokenString);
        record.setCompetitiveUninstall(installationRequest.isCompetitiveUninstall());
        record.setProductEditions(installationRequest.getProducts());

        // Only the AV service entry can mark the record as legacy, and the cast assumes that entry
        // is an AvInstallationRequest. A non-legacy request leaves the flag at the record's
        // default.
        if (installationRequest.getService(EndpointService.AV).isPresent()) {
            AvInstallationRequest avInstallationRequest = (AvInstallationRequest) installationRequest.getService(EndpointService.AV).get();

            if (avInstallationRequest.isLegacy()) {
                record.setLegacy(true);
            }
        }

        // Setting id and group id are optional; when either is absent, the corresponding record
        // field is never set.
        if (installationRequest.settingId().isPresent()) {
            record.setSettingId(installationRequest.settingId().get());
        }

        if (installationRequest.groupId().isPresent()) {
            record.setGroupId(installationRequest.groupId().get());
        }

        // The requested features are packed into one long value by BCLicenseFeature.asLong and
        // stored as the installed components.
        if (installationRequest.hasFeatures()) {
            record.setInstalledComponents(BCLicenseFeature.asLong(installationRequest.features()));
        }

        // The creation time comes from the injected Clock, in epoch milliseconds.
        record.setCreatedOn(clock.millis());
        // The requesting user's id is converted to ByteString form to match the record's createdBy
        // type.
        record.setCreatedBy(IdUtil.idAsByteString(installationRequest.getUserId()));
        record.setInstallerType(installationRequest.installationType());

        installationSettingsDao.create(record);
        return installationToken;
    }

    /**
     * Throws instead of returning null: an unknown token is logged at info level with its bytes in
     * hex, then raised as INSTALLATION_TOKEN_NOT_FOUND.
     */
    public ByteString getCompanyIdByInstallationId(InstallationId installationId) {
        InstallationToken installationToken = installationTokenDao.getByToken(installationId.getInstallationToken());
        if (installationToken == null) {
            LOGGER.info(String.format(ERR_MSG_INVALID_INSTALLATION_TOKEN, Hex.encodeHexString(installationId.asBytes())));
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INSTALLATION_TOKEN_NOT_FOUND);
        }
        return installationToken.getCompanyId();
    }

    protected InstallationToken defaultInstallationToken(ByteString companyId) {
        // Passes the company lookup straight to the DAO; nothing is created here when the company
        // has no token.
        return  installationTokenDao.getByCompany(companyId);
    }
}
