/*
 * Persistent record of one network interface of an agent: its company, owning agent, interface
 * number, MAC address and IPv4 and IPv6 strings. Constructors cover MyBatis loading, a
 * company-and-agent shell, a full field set, and a convenience form that leaves the agent and
 * interface number null. copy() goes through the copy constructor. Equality and hashing are not
 * overridden here, so they come from ByteStringPersistable.
 */
package com.avast.bc.agent.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

@Validable
public class AgentNic extends ByteStringPersistable implements BelongsToCompany {

	@ForeignObjectProperty(foreignClass = Company.class)
	private ByteString companyId;

	/**
	 * Same ByteString type as Agent's persistent id, not Agent's Integer agentId.
	 */
	@ForeignObjectProperty(foreignClass = Agent.class)
	private ByteString agentId;
	private Integer nicId;
	private String mac;
	private String ipv4;
	private String ipv6;

	public AgentNic() {
		// for MyBatis
	}

	/**
	 * Calls the base no-argument constructor implicitly, so id, version and valid are whatever it
	 * sets, and nicId, mac and both addresses stay null.
	 */
	public AgentNic(ByteString companyId, ByteString agentId) {
		this.companyId = companyId;
		this.agentId = agentId;
	}

	public AgentNic(ByteString id, long version, boolean valid, ByteString companyId, ByteString agentId, Integer nicId, String mac, String ipv4,
			String ipv6) {
		super(id, version, valid);
		this.companyId = companyId;
		this.agentId = agentId;
		this.nicId = nicId;
		this.mac = mac;
		this.ipv4 = ipv4;
		this.ipv6 = ipv6;
	}

	// Convenience constructor
	public AgentNic(ByteString companyId, String mac, String ipv4, String ipv6) {
		// Explicit base state for a record with no id yet: version 0, valid true.
		super(null, 0, true);
		this.companyId = companyId;
		this.agentId = null;
		this.nicId = null;
		this.mac = mac;
		this.ipv4 = ipv4;
		this.ipv6 = ipv6;
	}

	public AgentNic(AgentNic other) {
		super(other.getId(), other.getVersion(), other.isValid());
		this.companyId = other.companyId;
		this.agentId = other.agentId;
		this.nicId = other.nicId;
		this.mac = other.mac;
		this.ipv4 = other.ipv4;
		this.ipv6 = other.ipv6;
	}

	@Override
	public AgentNic copy() {
		return new AgentNic(this);
	}

	@Override
	public ByteString getCompanyId() {
		return companyId;
	}

	@Override
	public void setCompanyId(ByteString companyId) {
		this.companyId = companyId;
	}

	public ByteString getAgentId() {
		return agentId;
	}

	public void setAgentId(ByteString agentId) {
		this.agentId = agentId;
	}

	public Integer getNicId() {
		return nicId;
	}

	public void setNicId(Integer nicId) {
		this.nicId = nicId;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getIpv4() {
		return ipv4;
	}

	public void setIpv4(String ipv4) {
		this.ipv4 = ipv4;
	}

	public String getIpv6() {
		return ipv6;
	}

	public void setIpv6(String ipv6) {
		this.ipv6 = ipv6;
	}
}
