package com.avast.bc.common.api.datastorage.service;

import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.exception.datastorage.DataStorageException;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.internal.ObjectAssociation;
import com.avast.bc.common.model.internal.ObjectIdentification;

/**
 * Gathers Dao services per persistable class.
 */
public interface ObjectAssociationDsService {
    /**
     * Registers the Dao handling the given persistable class
     */
    void putHandler(final Class<? extends Persistable> clazz,
            final CrudDao<? extends Persistable> crudDao);

    /**
     * Gets object association for the given object id. The object can
     * be of any data object implementing the {@link Persistable} intreface.
     */
    ObjectAssociation getObjectAssociation(final ObjectIdentification id)
            throws DataStorageException;
}
