/*
 * Per-request state: shard, transaction flag, user, client, source data center, RMI and beta
 * flags, plus a context id that has no setter. As an ExecutionEnvironment, an implementation can
 * also run work with this state in place.
 */
package com.avast.bc.common.executionctx;

import com.avast.bc.common.api.user.User;
import com.avast.bc.sharding.model.ShardContext;
import com.google.protobuf.ByteString;

public interface BcExecutionContext extends ExecutionEnvironment {

	public ShardContext<?> getShardContext();

	public void setShardContext(ShardContext<?> shardContext);

	public void setTransactionRunning(boolean transactionRunning);

	public boolean isTransactionRunning();

	ByteString getUserId();

	void setUserId(ByteString userId);

	User getUser();

	void setUser(User user);

	ByteString getClientId();

	void setClientId(ByteString clientId);

	/**
	 * Read-only: the id is fixed when the context is created.
	 */
	String getContextId();

	public String getSourceDataCenterId();

	public void setSourceDataCenterId(String sourceDataCenterId);

	boolean isCalledViaRmi();

	void setCalledViaRmi(boolean calledViaRmi);

	String getUserEmail();

	void setBeta(boolean beta);

	boolean isBeta();
}
