/*
 * Implements the config DAO with named MyBatis statements from the config mapper namespace. Each
 * method builds an immutable parameter map and returns the select result unchanged.
 */
package com.avast.bc.remotedeployment.impl.dao;

import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class RemoteDeploymentConfigDaoImpl extends RemoteDeploymentDaoBase<RemoteDeploymentConfig> implements RemoteDeploymentConfigDao {

	private static final String SQL_QUERY_SELECT_BY_ID = "selectById";
	/**
	 * Statement used by getByIdLocked; whatever locking it does is defined in the mapped SQL, not
	 * in this class.
	 */
	private static final String SQL_QUERY_SELECT_BY_ID_LOCKED = "selectByIdLocked";
	private static final String SQL_QUERY_SELECT_BY_COMPANY_ID = "selectByCompanyId";
	private static final String SQL_QUERY_SELECT_LIST_BY_COMPANY_ID = "selectListByCompanyId";

	/**
	 * Sets only the entity class; the injected constructor below supplies the storage
	 * collaborators.
	 */
	public RemoteDeploymentConfigDaoImpl() {
		super(RemoteDeploymentConfig.class);
	}

	@Inject
	public RemoteDeploymentConfigDaoImpl(final MyBatisConfiguration myBatisConfiguration, final DaoManager<ByteString> daoManager,
			final TransactionClient transactionClient) {
		super(RemoteDeploymentConfig.class, myBatisConfiguration, daoManager, transactionClient);
	}

	protected String fetchNamespace() {
		return "com.avast.bc.datastorage.mybatis.mapper.RemoteDeploymentConfigMapper";
	}

	@Override
	public RemoteDeploymentConfig getById(final ByteString id) {
		final ImmutableMap<String, Object> parameters = ImmutableMap.of("id", id);

		return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_ID, parameters);
	}

	@Override
	public RemoteDeploymentConfig getByIdLocked(final ByteString id) {
		// Binds the same id key as getById, so the two lookups differ only in the statement they
		// run.
		final ImmutableMap<String, Object> parameters = ImmutableMap.of("id", id);

		return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_ID_LOCKED, parameters);
	}

	@Override
	public RemoteDeploymentConfig getByCompanyId(ByteString companyId) {
		// Both company lookups bind companyId; this one goes through selectOne and yields one
		// config, while getListByCompanyId returns every matching config.
		final ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);

		return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_ID, parameters);
	}

	@Override
	public List<RemoteDeploymentConfig> getListByCompanyId(ByteString companyId) {
		final ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId);

		return getMyBatisDao().selectList(SQL_QUERY_SELECT_LIST_BY_COMPANY_ID, parameters);
	}
}
