/*
 * Builds the metadata map sent to a gateway when a company account is created, holding exactly two
 * entries: a shard-aware form of the company id under "AccountKey" and the current shard context
 * as a string under "consoleShardContext". Both values read the shard context from the execution
 * environment, so calls must happen inside an active shard execution context.
 */
package com.avast.bc.company.companyservice;

import com.avast.bc.company.model.Company;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.google.common.collect.Maps;

import java.util.Map;

public final class GatewayCreateAccountMetadataFactory {
    private GatewayCreateAccountMetadataFactory() {
    }

    public static Map<String, String> metadata(Company company) {
        Map<String, String> metadata = Maps.newHashMap();

        metadata.put("AccountKey", accountKey(company));
        metadata.put("consoleShardContext", shardContext().getValueAsString());

        return metadata;
    }

    private static ShardContext<?> shardContext() {
        // Assumes the registered context is a ShardExecutionContext. If it is missing, this fails.
        return ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class)
            .getShardContext();
    }

    private static String accountKey(Company company) {
        // Combines the company id with the current shard context, so the same company yields
        // different keys under different contexts.
        return ShardAwareId.create(company.getId(), shardContext()).toString();
    }
}
