/*
 * Stores and reads AV device import history through MyBatis statements in the
 * AvDeviceImportedHistoryMapper namespace.
 */
package com.avast.avm.station.impl.dao;

import com.avast.avm.station.model.AvDeviceImportedHistory;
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
public class AvDeviceImportedHistoryDaoImpl extends BusinessConsoleAbstractCrudDao<UUID, AvDeviceImportedHistory> implements AvDeviceImportedHistoryDao {
	@Inject
	public AvDeviceImportedHistoryDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<UUID> daoManager, TransactionClient transactionClient) {
		super(AvDeviceImportedHistory.class, myBatisConfiguration, daoManager, transactionClient);
	}

	@Override
	protected String fetchNamespace() {
		return "com.avast.bc.datastorage.mybatis.mapper.AvDeviceImportedHistoryMapper";
	}

	@Override
	public AvDeviceImportedHistory create(AvDeviceImportedHistory history) {
		// Delegates to the inherited create, so that the interface's declaration returning the
		// history type is met.
		return super.create(history);
	}
	
	@Override
	public Optional<AvDeviceImportedHistory> getByAvId(ByteString avId) {
		// Looks up the row by av id with a single-row select and turns a missing row into an empty
		// Optional. A null av id fails in ImmutableMap.of before any query runs.
		AvDeviceImportedHistory history = getMyBatisDao().selectOne("selectByAvId", ImmutableMap.of("avId", avId));
		return Optional.ofNullable(history);
	}
}
