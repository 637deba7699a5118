/*
 * Answers product queries by streaming the inherited in-memory data and filtering it, which
 * implements the RemoteDeploymentProductDao contract without SQL. The getters skip entries that
 * fail isValid. The two remove methods reuse those getters and pass each match to the inherited
 * delete. deleteByForeignKey accepts only the config class and deletes every product of that
 * config without checking validity.
 */
package com.avast.bc.remotedeployment.impl.dao;

import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentProduct;
import com.avast.bc.remotedeployment.model.product.ProductLookupIdentifier;
import com.avast.business.persistence.mybatis.dao.AbstractPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.exception.DataStorageException;
import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.stream.Collectors;

public class InMemoryRemoteDeploymentProductDao extends InMemoryAbstractCrudDao<RemoteDeploymentProduct> implements RemoteDeploymentProductDao {

	@Override
	public RemoteDeploymentProduct getById(ByteString id) {
		// Returns the first valid entry whose id equals the argument, or null when none matches;
		// ByteString equality compares contents.
		return data()
				.filter(AbstractPersistable::isValid)
				.filter(x -> x.getId().equals(id))
				.findFirst()
				.orElse(null);
	}

	@Override
	public RemoteDeploymentProduct getByRdConfigIdAndRdDeviceIdAndProduct(ByteString rdConfigId, ByteString rdDeviceId, ProductLookupIdentifier product) {
		// All three keys must match, and the product is compared with ProductLookupIdentifier's
		// equals; null means no valid entry matched.
		return data()
				.filter(AbstractPersistable::isValid)
				.filter(x -> x.getDeploymentConfigId().equals(rdConfigId))
				.filter(x -> x.getDeviceId().equals(rdDeviceId))
				.filter(x -> x.getProduct().equals(product))
				.findFirst()
				.orElse(null);
	}

	@Override
	public List<RemoteDeploymentProduct> getByRdConfigIdAndRdDeviceId(ByteString rdConfigId, ByteString rdDeviceId) {
		// Returns an empty list, not null, when nothing matches, and the same holds for the other
		// list getters.
		return data()
				.filter(AbstractPersistable::isValid)
				.filter(x -> x.getDeploymentConfigId().equals(rdConfigId))
				.filter(x -> x.getDeviceId().equals(rdDeviceId))
				.collect(Collectors.toList());
	}

	@Override
	public List<RemoteDeploymentProduct> getByRdConfigId(ByteString rdConfigId) {
		return data()
				.filter(AbstractPersistable::isValid)
				.filter(x -> x.getDeploymentConfigId().equals(rdConfigId))
				.collect(Collectors.toList());
	}

	@Override
	public List<RemoteDeploymentProduct> getByRdDeviceId(ByteString rdDeviceId) {
		return data()
				.filter(AbstractPersistable::isValid)
				.filter(x -> x.getDeviceId().equals(rdDeviceId))
				.collect(Collectors.toList());
	}

	@Override
	public void removeProductsForRdConfigId(ByteString rdConfigId) {
		// Only valid products are removed, because the lookup filters on isValid; the list is
		// fully built before any delete runs.
		getByRdConfigId(rdConfigId).forEach(this::delete);
	}

	@Override
	public void removeProductsForRdConfigIdAndDeviceId(ByteString rdConfigId, ByteString rdDeviceId) {
		getByRdConfigIdAndRdDeviceId(rdConfigId, rdDeviceId).forEach(this::delete);
	}

	@Override
	public <F extends Persistable> void deleteByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {
		/*
		 Remove products when RD Config was removed.
		 */
		if (foreignClass != RemoteDeploymentConfig.class) {
			// Any foreign type other than the config class is rejected, so products are cascaded
			// only from config removal.
			throw new UnsupportedOperationException();
		}

		// Unlike the getters this has no isValid filter, so invalid products of the config are
		// removed too. The matches are collected first, so deletion starts only after the stream
		// has finished.
		final List<RemoteDeploymentProduct> toDelete =
				data()
				.filter(x -> x.getDeploymentConfigId().equals(foreignId))
				.collect(Collectors.toList());
		toDelete.forEach(this::delete);
	}
}
