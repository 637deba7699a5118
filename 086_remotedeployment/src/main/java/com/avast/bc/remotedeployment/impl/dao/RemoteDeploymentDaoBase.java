/*
 * Provides versioned update helpers shared by the remote deployment DAOs. Each update goes through
 * the DAO manager's updateInStorage with a callback that runs a named MyBatis update. The callback
 * passes either the entity itself or a map holding it under the key obj. The list helpers apply
 * the single helpers in input order and drop null results. The obj variants first skip ids outside
 * a given set and treat optimistic lock and not-found failures as ignorable.
 */
package com.avast.bc.remotedeployment.impl.dao;

import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.exception.EntityNotFoundException;
import com.avast.business.persistence.mybatis.dao.exception.OptimisticLockException;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.dao.manager.VersionedDaoMethod;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteDeploymentDaoBase<T extends Persistable<ByteString>> extends BusinessConsoleAbstractCrudDao<ByteString, T> {

	private static final Logger LOGGER = LoggerFactory.getLogger(RemoteDeploymentDaoBase.class);

	public RemoteDeploymentDaoBase(Class<T> clazz) {
		super(clazz);
	}

	public RemoteDeploymentDaoBase(final Class<T> persistableClass, final MyBatisConfiguration myBatisConfiguration,
			final DaoManager<ByteString> daoManager, final TransactionClient transactionClient) {
		super(persistableClass, myBatisConfiguration, daoManager, transactionClient);
	}

	/**
	 * The callback ignores its version argument and binds the checked entity directly; the cast
	 * assumes updateInStorage returns the entity type.
	 */
	protected T updateRdObject(String sqlUpdateId, T rdObject) {
		final T updated = (T) getDaoManager().updateInStorage(
				rdObject,
				(VersionedDaoMethod) (checkedDto, version) -> getMyBatisDao().update(sqlUpdateId, checkedDto)
		);
		return updated;
	}

	protected List<T> updateRdObjects(String sqlUpdateId, List<T> rdObjects) {
		// Input order is kept, and null results are left out, so the result can be shorter than
		// the input list.
		final List<T> updated = rdObjects
				.stream()
				.map(rdObject -> updateRdObject(sqlUpdateId, rdObject))
				.filter(Objects::nonNull)
				.collect(Collectors.toList());
		return updated;
	}

	protected T updateRdObjectUsingObjParam(String sqlUpdateId, T rdObject) {
		try {
			final T updated = (T) getDaoManager().updateInStorage(
					rdObject,
					(VersionedDaoMethod) (checkedDto, version) -> getMyBatisDao()
							.update(sqlUpdateId, ImmutableMap.of("obj", checkedDto))
			);
			return updated;
		} catch (OptimisticLockException |EntityNotFoundException e) {
			LOGGER.debug("Updating non-existing Remote Deployment object (we ignore it) [id={}; sqlUpdateId={};]",
					IdUtil.idAsString(rdObject.getId()),
					sqlUpdateId
			);
			return rdObject;
		}
	}

	protected List<T> updateRdObjectsUsingObjParam(String sqlUpdateId, List<T> rdObjects, Set<ByteString> existingRdObjectIds) {
		// Objects whose id is not in existingRdObjectIds are dropped before any update; with three
		// inputs and two known ids, at most two objects come back.
		final List<T> updated = rdObjects
				.stream()
				.filter(rdObject -> existingRdObjectIds.contains(rdObject.getId()))
				.map(rdObject -> updateRdObjectUsingObjParam(sqlUpdateId, rdObject))
				.filter(Objects::nonNull)
				.collect(Collectors.toList());
		return updated;
	}
}
