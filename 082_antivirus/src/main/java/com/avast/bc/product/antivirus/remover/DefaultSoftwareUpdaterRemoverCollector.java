/*
 * Decides, for each station, whether ALC_CMP_SWHEALTH belongs in the set of license features to
 * remove. collect passes through a null check, the SOFTWARE_UPDATER_SEPPUKU toggle and a
 * company-origin check. After that, softwareUpdaterHasToBeRemoved reads either the station's
 * installed products, when it overrides policy components, or its effective policy's item for the
 * instalability OID. The injected DAOs, cache and resolver are the only fields, so no per-call
 * data is kept between calls.
 */
package com.avast.bc.product.antivirus.remover;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.feature.remover.evaluators.SoftwareUpdaterRemovingCollector;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.policy.CompanyAttributesResolver;
import com.avast.bc.policy.settings.core.impl.PolicyQueryWithCache;
import com.avast.bc.policy.settings.core.impl.dao.PolicyDao;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyItemState;
import com.avast.bc.policy.settings.core.model.web.PolicyQuery;
import com.avast.bc.policy.settings.core.model.web.PolicyValue;
import com.avast.bc.product.impl.dao.StationProductDao;
import com.avast.bc.product.model.StationProduct;
import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.business.platform.license.file.CompanyOrigin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class DefaultSoftwareUpdaterRemoverCollector implements SoftwareUpdaterRemovingCollector {
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultSoftwareUpdaterRemoverCollector.class);

    /**
     * OID used both to build the policy query and to check the returned item, so both uses must
     * share this constant.
     */
    private final static String SOFTWARE_UPDATER_INSTALABILITY_OID = "1.800.9";

    private final PolicyDao policyDao;
    private final PolicyQueryWithCache policyQueryWithCache;
    private final StationProductDao stationProductDao;
    private final CompanyAttributesResolver companyAttributesResolver;

    @Inject
    public DefaultSoftwareUpdaterRemoverCollector(PolicyDao policyDao,
                                                  PolicyQueryWithCache policyQueryWithCache,
                                                  StationProductDao stationProductDao,
                                                  CompanyAttributesResolver companyAttributesResolver) {

        this.policyDao = policyDao;
        this.policyQueryWithCache = policyQueryWithCache;
        this.stationProductDao = stationProductDao;
        this.companyAttributesResolver = companyAttributesResolver;
    }

    @Override
    public Set<BCLicenseFeature> collect(Station station) {
        ArgumentAssertion.mustNotBeNull(station, "Station");

        // The set is returned empty on every early exit, so callers get a set rather than null.
        Set<BCLicenseFeature> toRemove = new HashSet<>();

        if (!BusinessConsoleFeature.SOFTWARE_UPDATER_SEPPUKU.isActive()) {
            return toRemove;
        }

        CompanyOrigin origin = companyAttributesResolver.resolveCompanyOriginByStation(station);

        // Stations whose company origin fails this check never lose the feature, whatever their
        // policy says.
        if (!CompanyOrigin.isAvastBusiness(origin)) {
            return toRemove;
        }

        if (softwareUpdaterHasToBeRemoved(station)) {
            toRemove.add(BCLicenseFeature.ALC_CMP_SWHEALTH);
        }

        return toRemove;
    }

    private boolean softwareUpdaterHasToBeRemoved(Station station) {
        // When the station overrides policy components, its installed products decide the result.
        // It is true if any product's installed-feature value decodes to a set containing
        // ALC_CMP_SWHEALTH. A null collection gives false, and so does an empty one.
        if (station.getOverridePolicyComponents()) {
            Collection<StationProduct> stationProducts = stationProductDao.selectByStation(station.getId());
            if (stationProducts == null) {
                return false;
            }
            return stationProducts.stream()
                    .anyMatch(product -> BCLicenseFeature.fromLong(product.getInstalledFeatures()).contains(BCLicenseFeature.ALC_CMP_SWHEALTH));
        }

        // Otherwise the effective policy is loaded and the cached query for the single OID must
        // yield exactly one item. Null, zero or two or more items throw a RuntimeException instead
        // of being guessed at.
        Policy policy = policyDao.getCheckExists(station.getEffectivePolicyId());
        List<PolicyItem> policyItems = policyQueryWithCache.getActualValues(policy, policyQuery());

        if ((policyItems == null) || (policyItems.size() != 1)) {
            throw new RuntimeException("Policy query returned wrong count of policy item. Expected to return 1 item.");
        }

        return softwareUpdaterWasModified(policyItems.get(0));
    }

    /**
     * Builds a fresh one-element list on each call, so query objects are never shared between
     * calls.
     */
    private List<PolicyQuery> policyQuery() {
        List<PolicyQuery> policyQueries = new ArrayList<>();
        policyQueries.add(softwareUpdaterInstalabilityQuery());

        return policyQueries;
    }

    private PolicyQuery softwareUpdaterInstalabilityQuery() {
        PolicyQuery query = new PolicyQuery();
        query.setPlatform(StationPlatform.WIN_WKS);
        query.setFeature(BCLicenseFeature.ALC_CMP_CORE);
        query.setOids(new String[] { SOFTWARE_UPDATER_INSTALABILITY_OID });
        return query;
    }

    private boolean softwareUpdaterWasModified(PolicyItem policyItem) {
        PolicyValue policyValue = policyItem.getValue();

        // Guards against an item for a different OID; a mismatch throws and names both OIDs.
        if (!policyValue.getOid().equals(SOFTWARE_UPDATER_INSTALABILITY_OID)) {
            throw new RuntimeException("Policy query returned invalid policy item. " +
                    "Wanted [" + SOFTWARE_UPDATER_INSTALABILITY_OID + "]; " +
                    "returned [" + policyValue.getOid() + "]");
        }

        // Any state other than DEFAULT means the item was changed from its default, and that alone
        // triggers removal; the value itself is not inspected.
        return policyValue.getState() != PolicyItemState.DEFAULT;
    }
}
