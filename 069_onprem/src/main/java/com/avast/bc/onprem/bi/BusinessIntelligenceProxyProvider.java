/*
 * Forwards business-intelligence events from the local event bus to the licensed on-premise cloud,
 * posting each payload to a fixed path through LicensedOnPremiseCloudClient. The handlers run only
 * if the constructor subscribed this bean, which depends on the connector settings. Most handlers
 * post the event object as it is. Sign-up is the exception: it is first mapped to
 * CreatedOnPremiseCompany. The nested OnPremiseCompanySignUpEvent and Company types carry the
 * sign-up data that this mapping reads.
 */
package com.avast.bc.onprem.bi;

import com.avast.bc.billing.activation.ActivationCodeActivatedEvent;
import com.avast.bc.billing.entitlement.event.LicenseKeyAssociatedEvent;
import com.avast.bc.migration.event.LegacyStationsAskedForMigration;
import com.avast.bc.migration.event.MigratingStationRegisteredEvent;
import com.avast.bc.migration.event.MigrationFileImportFinishedEvent;
import com.avast.bc.onprem.bi.config.settings.BusinessIntelligenceProxyConnectorSettings;
import com.avast.bc.onprem.cloud.LicensedOnPremiseCloudClient;
import com.avast.bc.onpremise.api.model.CreatedOnPremiseCompany;
import com.avast.bc.product.antivirus.event.MigrationRegisteredClientCreatedEvent;
import com.avast.bc.profile.OnPremiseOnlineApplicationProfileCondition;
import com.avast.bc.service.signup.event.CompanySignUpEvent;
import com.avast.bc.common.event.eventbus.AsyncSubscriber;
import com.avast.business.eventbus.EventBus;
import com.avast.bc.common.event.eventbus.EventId;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Conditional;

@Named
@Conditional(OnPremiseOnlineApplicationProfileCondition.class)
public class BusinessIntelligenceProxyProvider {

    /**
     * Sign-up goes under the licensing API, while the other events share the bi prefix below.
     */
    private static final String SIGN_UP_PATH = "/onpremise/api/licensing/signup";

    private static final String MIGRATION_FILE_UPLOADED_PATH = "/onpremise/api/bi/migrationFileUploaded";
    private static final String MIGRATING_STATION_REGISTERED_PATH = "/onpremise/api/bi/migratingStationRegistered";
    private static final String MIGRATION_INSTALL_PACK_DOWNLOADED_PATH = "/onpremise/api/bi/migrationInstallationPackageDownloaded";
    private static final String ACTIVATION_CODE_ACTIVATED_PATH = "/onpremise/api/bi/activationCodeActivated";
    private static final String LICENSE_KEY_ASSOCIATED_PATH = "/onpremise/api/bi/licenseKeyAssociated";

    private final LicensedOnPremiseCloudClient licensedOnPremiseCloudClient;

    @Inject
    public BusinessIntelligenceProxyProvider(
            LicensedOnPremiseCloudClient licensedOnPremiseCloudClient,
            EventBus eventBus,
            BusinessIntelligenceProxyConnectorSettings settings
    ) {
        this.licensedOnPremiseCloudClient = licensedOnPremiseCloudClient;
        // When disabled, the bean still exists but is never subscribed, so none of the handlers
        // below ever fire and nothing is posted.
        if (settings.isEnabled()) {
            eventBus.subscribe(this);
        }
    }

    /**
     * Converts the sign-up payload to the cloud's company model before posting, because the event
     * holds ByteString ids and a region tag rather than UUIDs and a country code.
     */
    @AsyncSubscriber(id = "Licensing.signUp", handle = CompanySignUpEvent.class)
    public void createdOnPremiseCompany(OnPremiseCompanySignUpEvent onPremiseCompanySignUpEvent) {
        CreatedOnPremiseCompany createdOnPremiseCompany = mapCreatedOnPremiseCompany(onPremiseCompanySignUpEvent);
        licensedOnPremiseCloudClient.postObject(createdOnPremiseCompany, SIGN_UP_PATH);
    }

    /**
     * Posts the event object itself as the request body, with no mapping.
     */
    @AsyncSubscriber(id = "Bi.migrationFileUploaded")
    public void migrationFileUploaded(MigrationFileImportFinishedEvent event) {
        licensedOnPremiseCloudClient.postObject(event, MIGRATION_FILE_UPLOADED_PATH);
    }

    @AsyncSubscriber(id = "Bi.migratingStationRegistered", handle = MigrationRegisteredClientCreatedEvent.class)
    public void migratingStationRegistered(MigratingStationRegisteredEvent event) {
        licensedOnPremiseCloudClient.postObject(event, MIGRATING_STATION_REGISTERED_PATH);
    }

    @AsyncSubscriber(id = "Bi.migrationInstallationPackageDownloaded")
    public void migrationInstallationPackageDownloaded(LegacyStationsAskedForMigration event) {
        licensedOnPremiseCloudClient.postObject(event, MIGRATION_INSTALL_PACK_DOWNLOADED_PATH);
    }

    @AsyncSubscriber(id = "Bi.activationCodeActivated")
    public void activationCodeActivated(ActivationCodeActivatedEvent event) {
        licensedOnPremiseCloudClient.postObject(event, ACTIVATION_CODE_ACTIVATED_PATH);
    }

    @AsyncSubscriber(id = "Bi.licenseKeyAssociated")
    public void licenseKeyAssociated(LicenseKeyAssociatedEvent event) {
        licensedOnPremiseCloudClient.postObject(event, LICENSE_KEY_ASSOCIATED_PATH);
    }

    /**
     * Reads getNewCompany() four times, so a payload without a company fails here with a
     * NullPointerException before anything is posted.
     */
    private CreatedOnPremiseCompany mapCreatedOnPremiseCompany(OnPremiseCompanySignUpEvent onPremiseCompanySignUpEvent) {
        CreatedOnPremiseCompany createdOnPremiseCompany = new CreatedOnPremiseCompany();
        // Both ids are converted from ByteString to UUID through UUIDByteStringMapper.
        createdOnPremiseCompany.setId(UUIDByteStringMapper
                .byteStringToUUID(onPremiseCompanySignUpEvent.getNewCompany().getId()));
        createdOnPremiseCompany.setGroupId(UUIDByteStringMapper
                .byteStringToUUID(onPremiseCompanySignUpEvent.getNewCompany().getCompanyGroupId()));
        createdOnPremiseCompany.setName(onPremiseCompanySignUpEvent.getNewCompany().getName());
        // The region is parsed as a language tag and only its country part is kept, for example
        // "en-US" gives "US". A tag with no region, such as "en", gives "", and a null region
        // makes Locale.forLanguageTag throw.
        createdOnPremiseCompany.setCountryCode(Locale.forLanguageTag(onPremiseCompanySignUpEvent.getNewCompany()
                .getRegion()).getCountry());
        return createdOnPremiseCompany;
    }

    /**
     * Sign-up payload consumed by the sign-up handler, which uses only its newCompany.
     */
    @EventId("OnPremiseCompanySignUpEvent")
    public static class OnPremiseCompanySignUpEvent {

        private Company newCompany;

        public Company getNewCompany() {
            return newCompany;
        }

        public void setNewCompany(Company newCompany) {
            this.newCompany = newCompany;
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                    .add("company", newCompany)
                    .toString();
        }
    }

    /**
     * Company data needed for the cloud sign-up record. Ids stay as ByteString until the mapping
     * converts them.
     */
    public static class Company {
        private ByteString id;
        private ByteString companyGroupId;
        private String region;
        private String name;

        public ByteString getId() {
            return id;
        }

        public void setId(ByteString id) {
            this.id = id;
        }

        public ByteString getCompanyGroupId() {
            return companyGroupId;
        }

        public void setCompanyGroupId(ByteString companyGroupId) {
            this.companyGroupId = companyGroupId;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            // Ids are rendered through IdUtil.idAsString rather than ByteString's default
            // toString.
            return MoreObjects.toStringHelper(this)
                    .add("id", IdUtil.idAsString(id))
                    .add("companyGroupId", IdUtil.idAsString(companyGroupId))
                    .add("region", region)
                    .add("name", name)
                    .toString();
        }
    }
}
