/*
 * Persistent history row, identified by a UUID, that ties a company and an agent to a unique id
 * string. Unlike the ByteString-keyed models, it keeps its own id field and passes only version
 * and valid to AbstractPersistable. MyBatis builds it through the no-argument constructor and
 * setters.
 */
package com.avast.bc.agent.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.business.persistence.mybatis.dao.AbstractPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.google.protobuf.ByteString;

import java.util.UUID;

@SuppressWarnings("squid:S2160")
public class AgentHistory extends AbstractPersistable<UUID> implements BelongsToCompany {

	protected UUID id;

	@ForeignObjectProperty(foreignClass = Company.class)
	private ByteString companyId;

	/**
	 * Holds a ByteString, the type of Agent's persistent id, not Agent's Integer agentId field.
	 */
	@ForeignObjectProperty(foreignClass = Agent.class)
	private ByteString agentId;

	private String uniqueId;

	public AgentHistory() { // NOSONAR
		// for MyBatis
	}

	public AgentHistory(UUID id, long version, boolean valid) {
		super(version, valid);
		this.id = id;
	}

	@Override
	public UUID getId() {
		return this.id;
	}

	/**
	 * Throws NullPointerException while id is unset, as it is after the no-argument constructor.
	 */
	public String getIdAsString() {
		return this.id.toString();
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	@Override
	public ByteString getCompanyId() {
		return companyId;
	}

	@Override
	public Persistable copy() {
		return null;
	}

	public void setCompanyId(ByteString companyId) {
		this.companyId = companyId;
	}

	public ByteString getAgentId() {
		return agentId;
	}

	public void setAgentId(ByteString agentId) {
		this.agentId = agentId;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
}
