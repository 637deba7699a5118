/*
 * Resolves a feature's company-level state by finding the company of the current shard execution
 * context and asking CompanyFeatureService for that company's stored status of the named feature.
 * BusinessConsoleFeature.isActive calls overrideFeatureByCompany for company features and passes
 * in the global state, which is returned whenever no company or no stored status is found.
 */
package com.avast.bc.featuretoggles;

import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.featuretoggles.companyfeature.CompanyFeatureService;
import com.avast.bc.featuretoggles.companyfeature.CompanyFeatureStatus;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Starting point for toggle status issues, like if some feature toggle is enabled
 * for current context.
 */
@Named
public class ToggleStatus {

    private final CompanyService companyService;
    private final CompanyFeatureService companyFeatureService;

    @Inject
    public ToggleStatus(
            final CompanyService companyService,
            final CompanyFeatureService companyFeatureService
    ) {
        this.companyService = companyService;
        this.companyFeatureService = companyFeatureService;
    }

    /**
     * Example: for a request whose company has a disabled status for BETA_AGENT, a call with a
     * default of true returns false; outside a shard context, or with no stored status, the call
     * returns the default.
     */
    public boolean overrideFeatureByCompany(final String featureName, final boolean defaultFeatureState) {
        return getCompanyIdFromContext()
                .flatMap(companyId -> companyFeatureService.featureStatusForCompany(companyId, featureName))
                .map(CompanyFeatureStatus::isEnabled)
                .orElse(defaultFeatureState);
    }

    private Optional<ByteString> getCompanyIdFromContext() {
        // Without a ShardExecutionContext there is no company to look up, so the override is
        // skipped.
        if (!ExecutionEnvironment.isExecutionContext(ShardExecutionContext.class)) {
            return Optional.empty();
        }

        final ShardExecutionContext context = ExecutionEnvironment.getExecutionContext(
                ShardExecutionContext.class);
        final ShardContext<?> shardContext = context.getShardContext();
        // The group id is cast to ByteString so it can be passed to the company group query.
        final ByteString companyGroupId = (ByteString) companyService.companyGroupIdFromShardContext(shardContext);
        final ConstrainedQueryResult<Company> companyResult = companyService.getByCompanyGroupAndConstraint(companyGroupId, new ConstrainedQuery());
        final List<Company> companies = companyResult.getData();
        // A group with no companies yields no override; when a group has several companies, the id
        // of the first one returned decides.
        if (companies.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(companies.get(0).getId());
    }

}
