// Small replacement written for this project: finds the shard context in a request header.
package com.avast.business.web.core.sharding;

public class ShardContextRequestHeaderExtractor {
}
