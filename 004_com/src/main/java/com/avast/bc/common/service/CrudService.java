package com.avast.bc.common.service;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.common.model.common.Persistable;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Provides basic operations (CRUD) used for persistent entities.
 *
 */
@Intercept
@Transactional
public interface CrudService<T extends Persistable> {

	/**
	 * Returns persistent representation of entity based on its ID.
	 * This method is guaranteed to return an entity, therefore log message is written and an exception is thrown.
	 * @throws BusinessConsoleException
	 *         when object does not exist or when service error occurs
	 */
	T get(ByteString id);

	/**
	 * Persists given item to storage and returns its persistent representation.
	 * @throws BusinessConsoleException
	 *         when the entity already exists, when it is not valid or when service error occurs
	 */
	T create(T item);

	/**
	 * Updates persistent representation of the given item and returns the new one.
	 * @throws BusinessConsoleException
	 *         when the entity does not exist in the storage, when it is not valid or when service error occurs
	 */
	T update(T item);

	/**
	 * Updates more persistent objects in one request.
	 * Can be used to improve performance if multiple distinct updates need to occur.
	 * Returns persisted representation of updated objects.
	 * @throws BusinessConsoleException
	 *         when the at least one entity does not exist in the storage, when it is not valid or when service error occurs
	 */
	List<T> batchUpdate(List<T> items);
		
	/**
	 * Deletes given updatable of set of updatables.
	 *
	 * @param id
	 *            the updatable id
	 * @param version
	 *            the updatable version
	 *
	 * @throws BusinessConsoleException
	 *            when at least one updatable is not valid, updatable does not
	 *            exist (contract!), or recoverable service error occurs
	 */
	void delete(ByteString id, long version);

}
