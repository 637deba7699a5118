package com.avast.bc.featuretoggles.companyfeature;

import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

/**
 * Persistence of per-company feature records, keyed by the (companyId, featureName) pair.
 */
public interface CompanyFeatureDao {
    /**
     * <p>Get company feature by company ID and feature name (particular company + particular feature)</p>
     *
     * @param companyId company ID whose business feature status we want to get
     * @param featureName   feature name we are interested in
     * @return  {@link Optional} of {@link CompanyFeatureRecord} signalizing whether the feature {@code featureName} of
     * the company ID {@code companyId} is present at all or not
     */
    Optional<CompanyFeatureRecord> getByCompanyIdAndFeatureName(ByteString companyId, String featureName);

    /**
     * Returns every stored record of the company, including names that match no
     * BusinessConsoleFeature constant.
     */
    List<CompanyFeatureRecord> getByCompanyId(ByteString companyId);

    CompanyFeatureRecord create(CompanyFeatureRecord companyFeatureRecord);

    CompanyFeatureRecord update(CompanyFeatureRecord companyFeatureRecord);

    /**
     * Removes all feature records of one company.
     */
    void deleteByCompany(ByteString companyId);

    /**
     * Takes the record's own id, not a company id.
     */
    void delete(ByteString id);
}
