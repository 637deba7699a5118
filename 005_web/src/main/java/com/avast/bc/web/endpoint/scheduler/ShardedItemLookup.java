/*
 * Walks every shard context that the sharding maintenance service reports. For each one it sets up
 * a fresh execution context bound to that shard and looks up the single company whose company
 * group id equals the shard UUID. It then passes that company's id to the given executor. Failures
 * are caught per shard and collected, so one bad shard does not stop the rest. The list of
 * failures is returned when the walk ends.
 */
package com.avast.bc.web.endpoint.scheduler;

import com.avast.bc.common.executionctx.BcExecutionContextImpl;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.company.CompanyService;
import com.avast.bc.sharding.ShardingMaintenanceService;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Iterates over all shard contexts and runs the given executor for the company of each one.
 */
@Named
public class ShardedItemLookup {

    private static final Logger LOGGER = LoggerFactory.getLogger(ShardedItemLookup.class);
    private final ShardingMaintenanceService maintenanceService;
    private final CompanyService companyService;

    @Inject
    public ShardedItemLookup(
            ShardingMaintenanceService maintenanceService,
            CompanyService companyService)
    {
        this.maintenanceService = maintenanceService;
        this.companyService = companyService;
    }

    /**
     * A new processor is made per call, so error lists from separate calls never mix.
     */
    public List<ErrorResult> forAllCompanies(JobImportExecutor jobImportExecutor) {
        final ShardContextProcessor processor = new ShardContextProcessor(jobImportExecutor);
        maintenanceService.forEachShardContext(processor);
        return processor.errors();
    }

    private final class ShardContextProcessor implements Consumer<UUID> {


        private final JobImportExecutor jobImportExecutor;
        /**
         * Holds one entry per shard context whose processing threw an exception, in the order the
         * failures occurred.
         */
        private final List<ErrorResult> errorShardContexts = Lists.newArrayList();

        ShardContextProcessor(JobImportExecutor jobImportExecutor) {
            this.jobImportExecutor = jobImportExecutor;
        }

        @Override
        public void accept(UUID context) {
            // Runs once for each shard context UUID handed over by the maintenance service.
            LOGGER.info("Processing shardContext [{}]", context);
            try {
                ByteString byteStringContext = UUIDByteStringMapper.uuidToByteString(context);
                // A fresh execution context is installed, and its shard context is set before the
                // company query. This makes the query and the executor run against this shard.
                ExecutionContextHolder.setExecutionContext(new BcExecutionContextImpl());
                ExecutionContextHolder.getExecutionContext()
                                      .setShardContext(new ByteStringShardContext(byteStringContext));

                Company company = getCompany(context);
                LOGGER.info("ShardContext [{}] corresponds to Company [{}].", context, company.getName());

                jobImportExecutor.execute(company.getId());
            } catch (Exception e) {
                LOGGER.error("Error occurred for shardContext " + context, e);
                errorShardContexts.add(new ErrorResult(context, e.getMessage()));
            } finally {
                // The flush runs on success and on failure, so this shard's execution context is
                // not left in place for the next one.
                ExecutionContextHolder.flush();
            }
        }

        private Company getCompany(UUID context) {
            // The shard context UUID doubles as the company group id here.
            ByteString companyGroupId = UUIDByteStringMapper.uuidToByteString(context);
            ConstrainedQueryResult<Company> companyResult = companyService.getByCompanyGroupAndConstraint(companyGroupId, new ConstrainedQuery());
            // Exactly one company must exist in the group. For example, a size of 0 or 2 throws
            // here, and accept records the failure.
            if (companyResult.getData().size() != 1) {
                throw new RuntimeException("Zero or more than one company under CompanyGroup: " + companyResult.getData().size());
            }

            return companyResult.getData().get(0);
        }

        /**
         * Returns the live list, not a copy.
         */
        List<ErrorResult> errors() {
            return errorShardContexts;
        }

    }

}
