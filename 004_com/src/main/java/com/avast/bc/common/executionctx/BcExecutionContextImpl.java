/*
 * Mutable per-request state that can also run work inside itself. executeInEnvironment wraps the
 * call in a shard-scoped business execution context when a shard is set. It then runs the
 * inherited flow of setup, worker and cleanup. setup publishes this object to the thread-local
 * ExecutionContextHolder and puts contextId, and the shard value when present, into the SLF4J MDC.
 * cleanup removes both. The fields are plain, unsynchronized fields.
 */
package com.avast.bc.common.executionctx;

import com.avast.bc.common.api.user.User;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.execution.ShardExecutionContextImpl;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.MDC;

public class BcExecutionContextImpl extends BasicExecutionEnvironment implements BcExecutionContext {

	private ShardContext<?> shardContext;
	private boolean transactionRunning;
	private ByteString userId;
	private User user;
	private ByteString clientId;
	private final String contextId;
	private String sourceDataCenterId;
	private boolean calledViaRmi = false;
	private boolean beta = false;
	/**
	 * Shared by all instances; incrementAndGet gives each generated id a distinct suffix within
	 * this JVM, even for two ids made in the same millisecond.
	 */
	private static AtomicLong counter = new AtomicLong(0);

	public BcExecutionContextImpl() {
		this(generateRequestId());
	}

	/**
	 * Copies references only, so the copy shares the other's User, ShardContext and ByteString
	 * objects and keeps the same contextId.
	 */
	public BcExecutionContextImpl(BcExecutionContext other) {
		this.shardContext = other.getShardContext();
		this.transactionRunning = other.isTransactionRunning();
		this.userId = other.getUserId();
		this.user = other.getUser();
		this.clientId = other.getClientId();
		this.contextId = other.getContextId();
		this.sourceDataCenterId = other.getSourceDataCenterId();
		this.calledViaRmi = other.isCalledViaRmi();
		this.beta = other.isBeta();
	}

	private static String generateRequestId() {
		// Example: the third generated id, made at epoch millisecond 1000, is "1000-3".
		return "" + Instant.now().toEpochMilli() + "-" + counter.incrementAndGet();
	}

	public BcExecutionContextImpl(String contextId) {
		this.contextId = contextId;
		this.sourceDataCenterId =null;
	}

	public BcExecutionContextImpl(String contextId, String sourceDataCenterId) {
		this.contextId = contextId;
		this.sourceDataCenterId = sourceDataCenterId;
	}

	@Override
	public ShardContext<?> getShardContext() {
		return shardContext;
	}

	@Override
	public void setShardContext(ShardContext shardContext) {
		this.shardContext = shardContext;
	}

	@Override
	public void setTransactionRunning(boolean transactionRunning) {
		this.transactionRunning = transactionRunning;
	}

	@Override
	public boolean isTransactionRunning() {
		return transactionRunning;
	}

	@Override
	public ByteString getUserId() {
		return userId;
	}

	@Override
	public void setUserId(ByteString userId) {
		this.userId = userId;
	}

	@Override
	public User getUser() {
		return user;
	}

	@Override
	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public ByteString getClientId() {
		return clientId;
	}

	@Override
	public void setClientId(ByteString clientId) {
		this.clientId = clientId;
	}

	@Override
	public String getContextId() {
		return contextId;
	}

	@Override
	public String getSourceDataCenterId() {
		return sourceDataCenterId;
	}

	@Override
	public void setSourceDataCenterId(String sourceDataCenterId) {
		this.sourceDataCenterId = sourceDataCenterId;
	}

	@Override
	public boolean isCalledViaRmi() {
		return calledViaRmi;
	}

	@Override
	public void setCalledViaRmi(boolean calledViaRmi) {
		this.calledViaRmi = calledViaRmi;
	}

	@Override
	public String getUserEmail() {
		// Returns null when no user is set instead of throwing.
		return getUser() != null ? getUser().getPrimaryEmail() : null;
	}

	@Override
	public void setBeta(boolean beta) {
		this.beta = beta;
	}

	@Override
	public boolean isBeta() {
		return this.beta;
	}

	/**
	 * With a shard context, the work also runs in the business execution context of that shard, from which the
	 * business DAOs and services read it.
	 */
	@Override
	public <T> T executeInEnvironment(Callable<T> worker) throws Exception {
		// Without a shard context, only the inherited setup, worker and cleanup run.
		if (getShardContext() == null) {
			return super.executeInEnvironment(worker);
		}
		// The lambda handed to call runs setup, the worker and cleanup, so all three happen inside
		// whatever the business environment sets up around that call.
		return com.avast.business.execution.ExecutionEnvironment.inExecutionContext(new ShardExecutionContextImpl<>(getShardContext()))
				.call(() -> super.executeInEnvironment(worker));
	}

	@Override
	public void setup() {
		// Must happen before the worker so that code reading ExecutionContextHolder on this thread
		// sees this context.
		ExecutionContextHolder.setExecutionContext(this);
		MDC.put("contextId", getContextId());

		// The shard key goes into the MDC only when a shard is known; cleanup removes it either
		// way.
		if (getShardContext() != null) {
			MDC.put("shardContext", getShardContext().getValueAsString());
		}
	}

	@Override
	public void cleanup() {
		// Removes the entry rather than restoring an earlier one, so after a nested call on the
		// same thread returns, the thread has no context until setup runs again.
		ExecutionContextHolder.flush();
		MDC.remove("contextId");
		MDC.remove("shardContext");
	}
}
