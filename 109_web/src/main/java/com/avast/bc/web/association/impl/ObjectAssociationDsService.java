package com.avast.bc.web.association.impl;

import com.avast.bc.web.association.ObjectAssociation;
import com.avast.bc.web.association.ObjectIdentification;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.exception.DataStorageException;

/**
 * Uncached ownership lookup, using one DAO registered per persistable type.
 */
public interface ObjectAssociationDsService {

    /**
     * Replaces any DAO already registered for that type.
     */
    void putHandler(Class<? extends Persistable> type, CrudDao<?, ? extends Persistable> dao);

    /**
     * As above, for a DAO of the datastorage generation (the user DAO); replaces any DAO already
     * registered for that type.
     */
    void putHandler(Class<? extends Persistable> type, com.avast.bc.common.api.datastorage.dao.common.CrudDao<?> dao);

    ObjectAssociation getObjectAssociation(ObjectIdentification identification) throws DataStorageException;
}
