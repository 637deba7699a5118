/*
 * MyBatis-backed DAO for MissingAgent records. CRUD comes from the base class, which is given the
 * entity class in the constructor and the mapper namespace through fetchNamespace. The lookup by
 * company and hardware unique id builds a named-parameter map, runs a single-row select, and
 * returns an empty Optional when the select yields null.
 */
package com.avast.bc.agent.impl.upgrade;

import com.avast.bc.agent.model.MissingAgent;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.Optional;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class MissingAgentDaoImpl extends BusinessConsoleAbstractCrudDao<UUID, MissingAgent> implements MissingAgentDao {

	/**
	 * Statement id resolved inside the namespace from fetchNamespace; the parameter key constants
	 * below must match the names that statement uses.
	 */
	private static final String SQL_QUERY_SELECT_BY_COMPANY_AND_HW_UNIQUE_ID = "selectByCompanyAndHwUniqueId";
	private static final String SQL_PARAM_COMPANY_ID = "companyId";
	private static final String SQL_PARAM_HW_UNIQUE_ID = "hwUniqueId";
	private static final String SQL_PARAM_VALID_ONLY = "validOnly";

	@Inject
	public MissingAgentDaoImpl(MyBatisConfiguration myBatisConfiguration,
			DaoManager<UUID> daoManager, TransactionClient transactionClient) {
		super(MissingAgent.class, myBatisConfiguration, daoManager, transactionClient);
	}

	@Override
	protected String fetchNamespace() {
		return "com.avast.bc.datastorage.mybatis.mapper.MissingAgentMapper";
	}

	@Override
	public Optional<MissingAgent> getByCompanyAndHwUniqueId(ByteString companyId, String hwUniqueId) {
		// The interface variant always passes validOnly as true.
		return getByCompanyAndHwUniqueId(companyId, hwUniqueId, true);
	}

	public Optional<MissingAgent> getByCompanyAndHwUniqueId(ByteString companyId, String hwUniqueId, boolean validOnly) {
		// Guava's ImmutableMap.of rejects null values, so a null companyId or hwUniqueId throws
		// NullPointerException before the query runs.
		ImmutableMap<String, Object> parameters = ImmutableMap.of( //
				SQL_PARAM_COMPANY_ID, companyId, //
				SQL_PARAM_HW_UNIQUE_ID, hwUniqueId, //
				SQL_PARAM_VALID_ONLY, validOnly //
		);
		return Optional.ofNullable(getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_AND_HW_UNIQUE_ID, parameters));
	}

}
