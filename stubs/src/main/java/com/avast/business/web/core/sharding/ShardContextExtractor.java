// Small replacement written for this project: finds the shard context of a request.
package com.avast.business.web.core.sharding;

public interface ShardContextExtractor {
}
