/*
 * Gives entity services a base that forwards get, create, update and delete straight to the DAO a
 * subclass returns from getDao. It adds no checks of its own, so existence and validation errors
 * come from that DAO, and batch updates are refused.
 */
package com.avast.bc.common.service;

import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.model.common.Persistable;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Named;

import org.apache.commons.lang.NotImplementedException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public abstract class AbstractCrudService<T extends Persistable> implements CrudService<T> {

	private static Logger LOGGER = LoggerFactory.getLogger(AbstractCrudService.class);

	// Abstract methods

	protected abstract CrudDao<T> getDao();

	// Contract methods

	@Override
	public T get(ByteString id) {
		return getDao().get(id);
	}

	@Override
	public T create(T item) {
		return getDao().create(item);
	}

	@Override
	public T update(T item) {
		return getDao().update(item);
	}

	@Override
	public List<T> batchUpdate(List<T> items) {
		// Always throws, so a caller of the CrudService contract gets batchUpdate only where a
		// subclass overrides it.
		throw new NotImplementedException("batchUpdate currently not supported.");
	}

	@Override
	public void delete(ByteString id, long version) {
		getDao().delete(id, version);
	}

}
