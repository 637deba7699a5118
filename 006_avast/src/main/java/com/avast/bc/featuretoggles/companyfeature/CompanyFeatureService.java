/*
 * Keeps per-company feature records: it upserts one flag, reads one status, lists a company's
 * known features with display labels, and syncs a whole list. Every call goes through the DAO, and
 * labels come from the togglz FeatureManager metadata. The class-level transactional annotation
 * applies to its public methods. updateFeaturesForCompany reuses getFeaturesForCompany and create,
 * so its deletes and upserts follow the same name filtering and upsert rules.
 */
package com.avast.bc.featuretoggles.companyfeature;

import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.featuretoggles.companyfeature.model.CompanyFeatureWithLabel;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.EnumUtils;
import org.togglz.core.manager.FeatureManager;

@Named
@SpringTransactional
public class CompanyFeatureService {

    private final EventBus eventBus;
    private final CompanyFeatureDao companyFeatureDao;
    private final FeatureManager featureManager;

    @Inject
    public CompanyFeatureService(EventBus eventBus, CompanyFeatureDao companyFeatureDao,
                                 FeatureManager featureManager) {
        this.eventBus = eventBus;
        this.companyFeatureDao = companyFeatureDao;
        this.featureManager = featureManager;

        // The instance registers itself on the event bus while it is being constructed, before any
        // caller can use it.
        this.eventBus.subscribe(this);
    }

    /**
     * Stores the enum constant's name() as the feature name.
     */
    public void create(ByteString companyId, BusinessConsoleFeature feature, boolean enabled) {
        create(companyId, feature.name(), enabled);
    }

    /**
     * Upsert keyed by (companyId, featureName). Calling create(c, "X", true) and then create(c,
     * "X", false) inserts one row and then only flips its enabled flag. No second row is added.
     */
    public void create(ByteString companyId, String featureName, boolean enabled) {
        ArgumentAssertion.mustNotBeNull(companyId, "companyId");
        ArgumentAssertion.mustNotBeNull(featureName, "featureName");

        Optional<CompanyFeatureRecord> companyFeatureRecord = companyFeatureDao.getByCompanyIdAndFeatureName(companyId, featureName);

        // The existing record keeps its id and is changed in place before it is passed to update.
        if (companyFeatureRecord.isPresent()) {
            companyFeatureRecord.get().setEnabled(enabled);
            companyFeatureDao.update(companyFeatureRecord.get());
        } else {
            CompanyFeatureRecord newCompanyFeatureRecord = new CompanyFeatureRecord();

            newCompanyFeatureRecord.setName(featureName);
            newCompanyFeatureRecord.setEnabled(enabled);
            newCompanyFeatureRecord.setCompanyId(companyId);

            companyFeatureDao.create(newCompanyFeatureRecord);
        }
    }

    /**
     * Feature status for a company.
     *
     * @param companyId company ID whose business feature status we are going to obtain
     * @param featureName   feature name we are interested in
     * @return  the feature name and its enabled flag for the company, or empty if the company has no record
     * for the given feature
     */
    public Optional<CompanyFeatureStatus> featureStatusForCompany(ByteString companyId, String featureName) {
        // Nulls are rejected here with a clear message instead of failing later inside the DAO.
        ArgumentAssertion.mustNotBeNull(companyId, "companyId");
        ArgumentAssertion.mustNotBeNull(featureName, "featureName");

        Optional<CompanyFeatureRecord> companyFeatureRecord = companyFeatureDao.getByCompanyIdAndFeatureName(companyId, featureName);

        if (!companyFeatureRecord.isPresent()) {
            return Optional.empty();
        }

        CompanyFeatureStatus companyFeatureStatus = new CompanyFeatureStatus(companyFeatureRecord.get().getName(),
                companyFeatureRecord.get().isEnabled());
        return Optional.of(companyFeatureStatus);
    }

    /**
     * Drops stored records whose name is not a BusinessConsoleFeature constant, including null
     * names. A stored "OLD" with no matching constant is left out of the result, so valueOf below
     * never throws.
     */
    public List<CompanyFeatureWithLabel> getFeaturesForCompany(ByteString companyId) {
        ArgumentAssertion.mustNotBeNull(companyId, "companyId");
        List<CompanyFeatureRecord> companyFeatures = companyFeatureDao.getByCompanyId(companyId);

        return companyFeatures.stream()
                .filter(feature -> EnumUtils.isValidEnum(BusinessConsoleFeature.class, feature.getName()))
                .map(feature -> {
                    BusinessConsoleFeature businessConsoleFeature = BusinessConsoleFeature.valueOf(feature.getName());
                    // The label is read from the togglz metadata of the matching enum constant.
                    String label = featureManager.getMetaData(businessConsoleFeature).getLabel();
                    return new CompanyFeatureWithLabel(feature, label);
                })
                .collect(Collectors.toList());
    }

    /**
     * Syncs the company's features to updatedFeatures, matching by name. Stored A and B with
     * updated B(false) and C(true) deletes A, updates B and inserts C. Deletes run before upserts.
     * Stored records with unknown names are never returned by getFeaturesForCompany, so they are
     * never deleted here.
     */
    public void updateFeaturesForCompany(List<CompanyFeatureWithLabel> updatedFeatures, ByteString companyId) {
        List<CompanyFeatureWithLabel> featuresForCompany = getFeaturesForCompany(companyId);
        List<CompanyFeatureWithLabel> forDeleteFeatures = featuresForCompany.stream().filter(feature ->
                updatedFeatures.stream().noneMatch(updatedFeature -> feature.getName().equals(updatedFeature.getName()))).collect(Collectors.toList());
        // Deletes by each record's id, one statement per record.
        forDeleteFeatures.forEach(feature -> companyFeatureDao.delete(feature.getId()));
        // Each upsert uses the companyId argument, not the entry's own company id.
        updatedFeatures.forEach(feature -> this.create(companyId, feature.getName(), feature.isEnabled()));
    }

    /**
     * Lists every enum constant, not only company features. Arrays.asList returns a fixed-size
     * list.
     */
    public List<BusinessConsoleFeature> getCompanyFeatureTypes() {
        return Arrays.asList(BusinessConsoleFeature.values());
    }
}
