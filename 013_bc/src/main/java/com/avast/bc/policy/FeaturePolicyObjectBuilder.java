/*
 * Expands a compact declaration of platforms, per-origin overrides and an optional brand into one
 * feature policy object per brand, origin and platform combination. A concrete subclass fixes the
 * feature, service and serializer through the constructor, supplies getThis for chaining and
 * implements the three createNewFeatureObject variants. The builder only decides which variant to
 * call and with which defaults source. Callers must call antivirus or operatingSystem first to set
 * the platform groups, then call get or add. Each get runs the factories again and returns a fresh
 * list.
 */
package com.avast.bc.policy;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.branding.Brand;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.business.platform.license.file.CompanyOrigin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * BUILDER is the concrete builder type returned by the fluent setters, SERIALIZER is passed
 * unchanged to every created object, and FEATURE is the type of the produced objects.
 */
public abstract class FeaturePolicyObjectBuilder<BUILDER, SERIALIZER, FEATURE> {

    private final BCLicenseFeature feature;
    private final FeaturePolicyService endpointService;
    private final SERIALIZER serializer;

    /**
     * Null until antivirus or operatingSystem runs; get dereferences it, so calling get earlier
     * throws NullPointerException.
     */
    private List<Platforms> platforms;
    /**
     * Null means every Brand constant is generated; otherwise only this brand is.
     */
    private Brand brand;

    protected FeaturePolicyObjectBuilder(final BCLicenseFeature feature, final FeaturePolicyService endpointService, final SERIALIZER serializer) {
        this.feature = feature;
        this.endpointService = endpointService;
        this.serializer = serializer;
    }

    /**
     * Create: Origin x Platform combinations of FeaturePolicyObjects
     * With the given brand
     *
     * @param brand     Brand
     * @param platforms Platforms
     * @return This instance
     */
    public BUILDER antivirus(final Brand brand, final Platforms... platforms) {
        // Each setter replaces the platforms and brand from any earlier call instead of adding to
        // them; the antivirus and operatingSystem pairs store the same state.
        this.platforms = Stream.of(platforms).collect(Collectors.toList());
        this.brand = brand;
        return getThis();
    }

    /**
     * Create: Brand x Origin x Platform combinations of FeaturePolicyObjects
     * For every brand
     *
     * @param platforms Platforms
     * @return This instance
     */
    public BUILDER antivirus(final Platforms... platforms) {
        // Clearing the brand switches generation to every brand.
        this.platforms = Stream.of(platforms).collect(Collectors.toList());
        this.brand = null;
        return getThis();
    }

    /**
     * Create: Origin x Platform combinations of FeaturePolicyObjects
     * With the given brand
     *
     * @param brand     Brand
     * @param platforms Platforms
     * @return This instance
     */
    public BUILDER operatingSystem(final Brand brand, final Platforms... platforms) {
        this.platforms = Stream.of(platforms).collect(Collectors.toList());
        this.brand = brand;
        return getThis();
    }

    /**
     * Create: Brand x Origin x Platform combinations of FeaturePolicyObjects
     * For every brand
     *
     * @param platforms Platforms
     * @return This instance
     */
    public BUILDER operatingSystem(final Platforms... platforms) {
        // Same effect as the brandless antivirus overload.
        this.platforms = Stream.of(platforms).collect(Collectors.toList());
        this.brand = null;
        return getThis();
    }


    /**
     * The result lists origins in enum order and, within each origin, brands in enum order. For
     * example, with the brand unset, an enum of 3 origins and 2 brands gives 6 objects for this
     * platform; with a brand set, it gives 3.
     */
    private List<FEATURE> convertPlatformToListOfFeaturePolicy(final Platforms.Platform platform) {
        // If the brand isn't set, create objects for every brand
        if (this.brand == null) {
            return Stream.of(CompanyOrigin.values())
                .map((o) -> Stream.of(Brand.values())
                    .map((b) -> convertBrandOriginPlatformToFeaturePolicy(o, b, platform))
                    .collect(Collectors.toList()))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        } else {
            // Otherwise use the given brand with every origin
            return Stream.of(CompanyOrigin.values())
                .map(o -> convertBrandOriginPlatformToFeaturePolicy(o, this.brand, platform))
                .collect(Collectors.toList());
        }
    }

    private FEATURE convertBrandOriginPlatformToFeaturePolicy(final CompanyOrigin origin, final Brand brand, final Platforms.Platform platform) {

        // Overrides is null for platforms built without override arguments, which means no
        // override. Otherwise the first override with a matching origin wins, and a later one for
        // the same origin is ignored.
        final Optional<Overrides> maybeOverride = platform.overrides != null ?
            platform.overrides.stream().filter(f -> f.companyOrigin.equals(origin)).findFirst() : Optional.empty();

        // An override replaces both sources, not just one: a file override leaves the loader null
        // even when the platform had a loader, and a loader override drops the master file. For
        // example, Platforms.windows(fileA, Overrides.cloudCare(fileB)) gives CLOUD_CARE objects
        // fileB and every other origin fileA.
        final String defaults = maybeOverride.isPresent() ? maybeOverride.get().defaults : platform.masterDefaults;
        final PolicyDefaultsCustomLoader defaultsCustomLoader = maybeOverride.isPresent() ? maybeOverride.get().defaultsCustomLoader : platform.defaultsCustomLoader;

        // With neither a file nor a loader, the object is created without defaults.
        if (defaults == null && defaultsCustomLoader == null)
            return createNewFeatureObject(origin, brand, feature, platform.platform, endpointService, serializer);

        // A loader takes precedence over a file name when both are non-null.
        if (defaultsCustomLoader != null)
            return createNewFeatureObject(origin, brand, feature, platform.platform, endpointService, defaultsCustomLoader, serializer);

        return createNewFeatureObject(origin, brand, feature, platform.platform, endpointService, defaults, serializer);
    }

    /**
     * Subclasses return themselves so that the fluent setters keep the concrete builder type.
     */
    protected abstract BUILDER getThis();

    /**
     * Called when neither a defaults file nor a loader applies to the combination.
     */
    protected abstract FEATURE createNewFeatureObject(final CompanyOrigin origin, final Brand brand, final BCLicenseFeature feature,
                                                      final StationPlatform platform, final FeaturePolicyService endpointService, final SERIALIZER serializer);

    /**
     * Receives the resolved file name, taken from an origin override or else from the platform's
     * master defaults.
     */
    protected abstract FEATURE createNewFeatureObject(final CompanyOrigin origin, final Brand brand, final BCLicenseFeature feature,
                                                      final StationPlatform platform, final FeaturePolicyService endpointService, final String defaultsFile, final SERIALIZER serializer);

    /**
     * Called whenever a loader applies, since it wins over any file.
     */
    protected abstract FEATURE createNewFeatureObject(final CompanyOrigin origin, final Brand brand, final BCLicenseFeature feature,
                                                      final StationPlatform platform, final FeaturePolicyService endpointService, final PolicyDefaultsCustomLoader defaultsCustomLoader, final SERIALIZER serializer);


    /**
     * Flattens in declaration order: each platform group, each platform in it, then origins and
     * brands as expanded per platform. For example, antivirus(Platforms.windows(),
     * Platforms.macos()) yields all WIN_WKS objects, then the WIN_SRV ones, then the MAC ones.
     */
    public List<FEATURE> get() {
        return platforms.stream()
            .map(this::convertPlatformsToListOfFeaturePolicy)
            .flatMap(Collection::stream)
            .collect(Collectors.toList());
    }

    /**
     * Appends the newly built objects to the caller's list, which must be non-null and modifiable.
     * Existing entries stay, and duplicates are not checked.
     */
    public void add(final List<FEATURE> featureObjects) {
        ArgumentAssertion.mustNotBeNull(featureObjects, "FeatureObjects");
        final List<FEATURE> fp = get();
        featureObjects.addAll(fp);
    }

    private List<FEATURE> convertPlatformsToListOfFeaturePolicy(final Platforms platforms) {
        return platforms.getPlatforms().stream()
            .map(this::convertPlatformToListOfFeaturePolicy)
            .flatMap(Collection::stream)
            .collect(Collectors.toList());
    }

    /**
     * Per-origin replacement for a platform's defaults. It holds a file name or a loader, and the
     * other is always null. Factories exist only for the CLOUD_CARE and MANAGED_WORKPLACE origins.
     */
    public static final class Overrides {
        private final String defaults;
        private final PolicyDefaultsCustomLoader defaultsCustomLoader;
        private final CompanyOrigin companyOrigin;

        public static Overrides cloudCare(final String overrides) {
            return new Overrides(CompanyOrigin.CLOUD_CARE, overrides);
        }

        public static Overrides cloudCare(final PolicyDefaultsCustomLoader defaultsCustomLoader) {
            return new Overrides(CompanyOrigin.CLOUD_CARE, defaultsCustomLoader);
        }

        public static Overrides managedWorkplace(final String overrides) {
            return new Overrides(CompanyOrigin.MANAGED_WORKPLACE, overrides);
        }

        public static Overrides managedWorkplace(final PolicyDefaultsCustomLoader defaultsCustomLoader) {
            return new Overrides(CompanyOrigin.MANAGED_WORKPLACE, defaultsCustomLoader);
        }

        /**
         * The constructors are private, so the origin always comes from a named factory's
         * constant; companyOrigin is then never null, and the equals call in the lookup cannot
         * fail on it.
         */
        private Overrides(final CompanyOrigin companyOrigin, final String defaults) {
            this.defaults = defaults;
            this.defaultsCustomLoader = null;
            this.companyOrigin = companyOrigin;
        }

        private Overrides(final CompanyOrigin companyOrigin, final PolicyDefaultsCustomLoader defaultsCustomLoader) {
            this.defaults = null;
            this.defaultsCustomLoader = defaultsCustomLoader;
            this.companyOrigin = companyOrigin;
        }

        public String getDefaults() {
            return defaults;
        }

        public CompanyOrigin getCompanyOrigin() {
            return companyOrigin;
        }

        public PolicyDefaultsCustomLoader getDefaultsCustomLoader() {
            return defaultsCustomLoader;
        }
    }

    /**
     * Group of platform entries that only the static factories create; get expands every entry in
     * the group separately.
     */
    public static final class Platforms {

        /**
         * getPlatforms returns this list itself, not a copy.
         */
        private final List<Platform> platforms = new ArrayList<>();

        /**
         * For the single-platform factories, Java overload resolution picks this constructor over
         * the varargs one; both store the entries in argument order.
         */
        private Platforms(final Platform platform) {
            this.platforms.add(platform);
        }

        private Platforms(final Platform... platforms) {
            this.platforms.addAll(Stream.of(platforms).collect(Collectors.toList()));
        }

        public List<Platform> getPlatforms() {
            return platforms;
        }

        /**
         * MAC, WIN_WKS and WIN_SRV, none with defaults, so every resulting object goes through the
         * no-defaults factory.
         */
        public static Platforms all() {
            return new Platforms(
                new Platform(StationPlatform.MAC),
                new Platform(StationPlatform.WIN_WKS),
                new Platform(StationPlatform.WIN_SRV));
        }

        public static Platforms windows() {
            return new Platforms(
                new Platform(StationPlatform.WIN_WKS),
                new Platform(StationPlatform.WIN_SRV));
        }

        /**
         * Both Windows entries share the same master file name.
         */
        public static Platforms windows(final String master) {
            return new Platforms(
                new Platform(StationPlatform.WIN_WKS, master),
                new Platform(StationPlatform.WIN_SRV, master));
        }

        public static Platforms windows(final PolicyDefaultsCustomLoader defaultsCustomLoader) {
            return new Platforms(
                new Platform(StationPlatform.WIN_WKS, defaultsCustomLoader),
                new Platform(StationPlatform.WIN_SRV, defaultsCustomLoader));
        }

        /**
         * The same overrides array backs both entries, and each Platform copies it into its own
         * list.
         */
        public static Platforms windows(final String master, final Overrides... overrides) {
            return new Platforms(
                new Platform(StationPlatform.WIN_WKS, master, overrides),
                new Platform(StationPlatform.WIN_SRV, master, overrides));
        }

        public static Platforms windows(final PolicyDefaultsCustomLoader defaultsCustomLoader, final Overrides... overrides) {
            return new Platforms(
                new Platform(StationPlatform.WIN_WKS, defaultsCustomLoader, overrides),
                new Platform(StationPlatform.WIN_SRV, defaultsCustomLoader, overrides));
        }

        public static Platforms windowsWorkstation() {
            return new Platforms(
                new Platform(StationPlatform.WIN_WKS));
        }

        public static Platforms windowsWorkstation(final String master) {
            return new Platforms(
                new Platform(StationPlatform.WIN_WKS, master));
        }

        public static Platforms windowsWorkstation(final PolicyDefaultsCustomLoader defaultsCustomLoader) {
            return new Platforms(
                new Platform(StationPlatform.WIN_WKS, defaultsCustomLoader));
        }

        public static Platforms windowsWorkstation(final String master, final Overrides... overrides) {
            return new Platforms(
                new Platform(StationPlatform.WIN_WKS, master, overrides));
        }

        public static Platforms windowsWorkstation(final PolicyDefaultsCustomLoader defaultsCustomLoader, final Overrides... overrides) {
            return new Platforms(
                new Platform(StationPlatform.WIN_WKS, defaultsCustomLoader, overrides));
        }

        public static Platforms windowsServer() {
            return new Platforms(
                new Platform(StationPlatform.WIN_SRV));
        }

        public static Platforms windowsServer(final String master) {
            return new Platforms(
                new Platform(StationPlatform.WIN_SRV, master));
        }

        public static Platforms windowsServer(final PolicyDefaultsCustomLoader policyDefaultsCustomLoader) {
            return new Platforms(
                new Platform(StationPlatform.WIN_SRV, policyDefaultsCustomLoader));
        }

        public static Platforms windowsServer(final String master, final Overrides... overrides) {
            return new Platforms(
                new Platform(StationPlatform.WIN_SRV, master, overrides));
        }

        public static Platforms windowsServer(final PolicyDefaultsCustomLoader policyDefaultsCustomLoader, final Overrides... overrides) {
            return new Platforms(
                new Platform(StationPlatform.WIN_SRV, policyDefaultsCustomLoader, overrides));
        }

        /**
         * The macOS factories mirror the Windows ones for the MAC platform alone.
         */
        public static Platforms macos() {
            return new Platforms(
                new Platform(StationPlatform.MAC));
        }

        public static Platforms macos(final String master) {
            return new Platforms(
                new Platform(StationPlatform.MAC, master));
        }

        public static Platforms macos(final PolicyDefaultsCustomLoader policyDefaultsCustomLoader) {
            return new Platforms(
                new Platform(StationPlatform.MAC, policyDefaultsCustomLoader));
        }

        public static Platforms macos(final String master, final Overrides... overrides) {
            return new Platforms(
                new Platform(StationPlatform.MAC, master, overrides));
        }

        public static Platforms macos(final PolicyDefaultsCustomLoader policyDefaultsCustomLoader, final Overrides... overrides) {
            return new Platforms(
                new Platform(StationPlatform.MAC, policyDefaultsCustomLoader, overrides));
        }


        /**
         * One platform with its master defaults source and optional per-origin overrides; no
         * constructor sets both masterDefaults and defaultsCustomLoader.
         */
        private static final class Platform {

            private final StationPlatform platform;
            private final String masterDefaults;
            private final PolicyDefaultsCustomLoader defaultsCustomLoader;
            /**
             * Null when built without the varargs parameter, and an empty list when the varargs
             * form got no overrides; the lookup treats both as no override.
             */
            private final List<Overrides> overrides;


            public Platform(final StationPlatform platform, final String masterDefaults, final Overrides... overrides) {
                this.platform = platform;
                this.masterDefaults = masterDefaults;
                this.defaultsCustomLoader = null;
                this.overrides = Stream.of(overrides).collect(Collectors.toList());
            }

            /**
             * Java picks this non-varargs form for new Platform(platform, master), which leaves
             * overrides null.
             */
            public Platform(final StationPlatform platform, final String masterDefaults) {
                this.platform = platform;
                this.masterDefaults = masterDefaults;
                this.defaultsCustomLoader = null;
                this.overrides = null;
            }

            public Platform(final StationPlatform platform, final PolicyDefaultsCustomLoader defaultsCustomLoader, final Overrides... overrides) {
                this.platform = platform;
                this.masterDefaults = null;
                this.defaultsCustomLoader = defaultsCustomLoader;
                this.overrides = Stream.of(overrides).collect(Collectors.toList());
            }

            public Platform(final StationPlatform platform, final PolicyDefaultsCustomLoader defaultsCustomLoader) {
                this.platform = platform;
                this.masterDefaults = null;
                this.defaultsCustomLoader = defaultsCustomLoader;
                this.overrides = null;
            }

            public Platform(final StationPlatform platform) {
                this.platform = platform;
                this.masterDefaults = null;
                this.defaultsCustomLoader = null;
                this.overrides = null;
            }

            public StationPlatform getPlatform() {
                return platform;
            }

            public String getMasterDefaults() {
                return masterDefaults;
            }

            public PolicyDefaultsCustomLoader getDefaultsCustomLoader() {
                return defaultsCustomLoader;
            }

            public List<Overrides> getOverrides() {
                return overrides;
            }
        }

    }

    public static final class Branded {
        private final Brand brand;

        private Branded(Brand brand) {
            this.brand = brand;
        }

        public Brand getBrand() {
            return brand;
        }
    }

}
