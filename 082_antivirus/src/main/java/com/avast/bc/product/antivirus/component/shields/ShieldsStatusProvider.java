/*
 * Builds the shield status report for one station by joining three sources: the shield settings
 * that the station's effective policy yields, the license features installed on the station, and
 * the last reported shield states held in the station's AvastBusiness record. provide looks up the
 * station first and stops with an empty report if it is unknown. Otherwise it loads the
 * AvastBusiness record and the feature set once and reuses them for every shield setting. Each
 * setting becomes one ShieldStatus through toShieldStatus, which takes its state from the static
 * SHIELD_MAPPING table of license feature to AvastBusiness getter.
 */
package com.avast.bc.product.antivirus.component.shields;

import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_CMP_FW;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_CMP_SECDNS;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_CMP_WEBCAM;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_SHL_EXCH;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_SHL_FIL;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_SHL_IDP;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_SHL_MAI;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_SHL_SHP;
import static com.avast.bc.common.model.db.BCLicenseFeature.ALC_SHL_WEB;

import com.avast.bc.policy.settings.ManagedSettings;
import com.avast.bc.policy.settings.model.ShieldSettings;
import com.avast.bc.product.InstalledProductsRepository;
import com.avast.bc.product.antivirus.AvastBusinessManager;
import com.avast.bc.product.antivirus.StationServiceObsolete;
import com.avast.bc.product.antivirus.component.shields.model.ShieldStatus;
import com.avast.bc.product.antivirus.component.shields.model.ShieldStatuses;
import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class ShieldsStatusProvider {

    private final InstalledProductsRepository installedProductsRepository;
    private final AvastBusinessManager avastBusinessManager;
    private final ManagedSettings managedSettings;
    /**
     * Station lookup used first in provide; a null result from it is the only early exit.
     */
    private final StationServiceObsolete stationServiceObsolete;
    /**
     * Pairs each license feature with the AvastBusiness getter that reports its live state. It has
     * nine entries, scanned in order by getShieldState, so a feature listed twice would only ever
     * use its first getter. A feature with no entry here never triggers a getter call.
     */
    private static final List<MappingConfiguration<AvastBusiness, Boolean>> SHIELD_MAPPING = Arrays.asList(
            MappingConfiguration.configureMapping(ALC_SHL_FIL, AvastBusiness::isFileShieldState),
            MappingConfiguration.configureMapping(ALC_SHL_MAI, AvastBusiness::isMailShieldState),
            MappingConfiguration.configureMapping(ALC_SHL_WEB, AvastBusiness::isWebShieldState),
            MappingConfiguration.configureMapping(ALC_SHL_IDP, AvastBusiness::isBehaviourShieldState),
            MappingConfiguration.configureMapping(ALC_CMP_SECDNS, AvastBusiness::isSecdnsShieldState),
            MappingConfiguration.configureMapping(ALC_CMP_WEBCAM, AvastBusiness::isWebcamShieldState),
            MappingConfiguration.configureMapping(ALC_CMP_FW, AvastBusiness::isFirewallShieldState),
            MappingConfiguration.configureMapping(ALC_SHL_SHP, AvastBusiness::isSharepointShieldState),
            MappingConfiguration.configureMapping(ALC_SHL_EXCH, AvastBusiness::isExchangeShieldState));

    @Inject
    public ShieldsStatusProvider(final InstalledProductsRepository installedProductsRepository,
            final AvastBusinessManager avastBusinessManager, final ManagedSettings managedSettings,
            final StationServiceObsolete stationServiceObsolete) {
        this.installedProductsRepository = installedProductsRepository;
        this.avastBusinessManager = avastBusinessManager;
        this.managedSettings = managedSettings;
        this.stationServiceObsolete = stationServiceObsolete;
    }

    /**
     * Returns one ShieldStatus per shield setting of the station, in the order the settings query
     * returns them.
     */
    public ShieldStatuses provide(final ByteString stationId) {
        final Station station = stationServiceObsolete.get(stationId);
        // An unknown station yields a report whose status list is the builder's default empty
        // ArrayList, not null, and none of the later lookups run.
        if (station == null) {
            return ShieldStatuses.builder().build();
        }

        // Fetched once per call and shared by every shield's state lookup; the lookup needs the
        // station's company id alongside the station id.
        final AvastBusiness avastBusiness = avastBusinessManager.getByStation(stationId, station.getCompanyId());

        // Licensed features of the station; a shield counts as activated only if its own feature
        // is contained in this collection.
        final Collection<BCLicenseFeature> activatedFeatures = installedProductsRepository.getStationFeatures(stationId);
        final Collection<ShieldStatus> shieldStatuses = collectShieldSettings(station)
                .stream()
                .map(shieldSettings -> toShieldStatus(shieldSettings, activatedFeatures, avastBusiness))
                .collect(Collectors.toList());

        return ShieldStatuses.builder().withStatuses(shieldStatuses).build();
    }

    private Collection<ShieldSettings> collectShieldSettings(Station station) {
        // Passes the station itself along with its effective policy id; the settings this returns
        // decide which shields appear in the report at all.
        return managedSettings.query().queryShieldsSettings(station.getEffectivePolicyId(), station);
    }

    /**
     * Copies the three policy flags straight from the settings and derives the other two values:
     * activated from license membership and state from SHIELD_MAPPING.
     */
    private ShieldStatus toShieldStatus(final ShieldSettings shieldSettings,
            final Collection<BCLicenseFeature> activatedFeatures, final AvastBusiness avastBusiness) {
        final BCLicenseFeature shield = shieldSettings.getShield();
        // The feature field receives the license feature's name string, not the enum constant.
        return ShieldStatus.builder()
                .of(shield.getName())
                .activated(activatedFeatures.contains(shield))
                .installable(shieldSettings.isInstallable())
                .install(shieldSettings.isInstall())
                .enabled(shieldSettings.isEnabled())
                .state(getShieldState(shield, avastBusiness))
                .build();
    }

    // Shields without a known state mapping are reported as on
    private boolean getShieldState(final BCLicenseFeature shield, final AvastBusiness avastBusiness) {
        // Linear scan of the mapping table. For ALC_SHL_FIL the single match calls
        // isFileShieldState on the record. For a feature with no entry the stream is empty and
        // orElse supplies true. Because the stream is lazy, only the matching entry's getter is
        // invoked.
        return SHIELD_MAPPING.stream()
                .filter(s -> s.getShield().equals(shield))
                .map(m -> m.getGetter().apply(avastBusiness))
                .findFirst()
                .orElse(true);
    }

    /**
     * Immutable pair of a license feature and a getter from C to T. It is used here only with C =
     * AvastBusiness and T = Boolean, which lets getShieldState unbox the result.
     */
    private static class MappingConfiguration<C, T> {

        private final BCLicenseFeature shield;
        private final Function<C, T> getter;

        /**
         * Static factory so the type arguments are inferred from the getter's method reference at
         * each table entry.
         */
        public static <C, T> MappingConfiguration<C, T> configureMapping(final BCLicenseFeature shield, final Function<C, T> getter) {
            return new MappingConfiguration<>(shield, getter);
        }

        private MappingConfiguration(final BCLicenseFeature shield, final Function<C, T> getter) {
            this.shield = shield;
            this.getter = getter;
        }

        public BCLicenseFeature getShield() {
            return shield;
        }

        public Function<C, T> getGetter() {
            return getter;
        }
    }
}
