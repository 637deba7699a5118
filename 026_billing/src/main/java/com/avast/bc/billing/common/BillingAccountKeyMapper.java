/*
 * Converts company ids to billing account key strings and back. A company id is wrapped in a
 * ShardAwareId together with the current shard context and rendered as a string; getCompanyId
 * parses such a string back.
 */
package com.avast.bc.billing.common;

import com.avast.bc.company.model.Company;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.google.protobuf.ByteString;

public class BillingAccountKeyMapper {

    public static String getAccountKey(Company company) {
        return getAccountKey(company.getId());
    }

    public static String getAccountKey(ByteString companyIdByteString) {
        // A ShardExecutionContext must be present in the current execution environment, because
        // the shard is taken from there and not from the company.
        ShardAwareId shardAwareId = ShardAwareId.create(
                companyIdByteString,
                ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext()
        );
        return shardAwareId.asString();
    }

    public static ShardAwareId getCompanyId(String accountKey) {
        return ShardAwareId.fromString(accountKey);
    }
}
