/*
 * Works out which company group and company an object belongs to by loading the object through a
 * DAO registered for its class. DAOs of two generations sit in two concurrent maps keyed by
 * persisted class. The maps are filled from the injected lists and can be changed later through
 * putHandler. getObjectAssociation picks a DAO, wraps it in an ObjectLoader, then takes the
 * company, company-group or empty path based on the requested type's interfaces. The first two
 * paths read the loaded object and may query CompanyDao, and a missing object ends in
 * DataStorageException.
 */
package com.avast.bc.web.association.impl;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.BelongsToCompanyGroup;
import com.avast.bc.company.impl.dao.CompanyDao;
import com.avast.bc.company.model.Company;
import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.web.association.ObjectAssociation;
import com.avast.bc.web.association.ObjectIdentification;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.exception.DataStorageException;
import com.google.common.collect.Maps;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Hex;

@Named
public class ObjectAssociationDsServiceImpl implements ObjectAssociationDsService {

    private static final String ASSERT_MSG_MISSING_OBJ_ASSOCIATION = "Missing ObjectAssociation handler for type [%s].";
    private static final String ERR_MSG_OBJECT_NOT_FOUND = "Entity [%s] with ID [%s] was requested to resolve a permission for authorization, but wasn't found.";

    private final CompanyDao companyDao;
    /**
     * Keyed by the class each DAO reports; when two DAOs report the same class, the last one put
     * wins.
     */
    private final Map<Class<? extends Persistable>, CrudDao<?, ? extends Persistable>> handlers = Maps.newConcurrentMap();
    private final Map<Class<? extends Persistable>, com.avast.bc.common.api.datastorage.dao.common.CrudDao<?>> datastorageHandlers = Maps.newConcurrentMap();

    @Inject
    public ObjectAssociationDsServiceImpl(CompanyDao companyDao, List<CrudDao<?, ? extends Persistable>> crudDaos,
            List<com.avast.bc.common.api.datastorage.dao.common.CrudDao<? extends com.avast.bc.common.model.common.Persistable>> datastorageCrudDaos) {
        this.companyDao = companyDao;
        // Within each list, a later DAO for a class already registered replaces the earlier one.
        datastorageCrudDaos.forEach(crudDao -> datastorageHandlers.put(crudDao.getPersistableClass(), crudDao));
        crudDaos.forEach(crudDao -> {
            handlers.put(crudDao.getPersistableClass(), crudDao);
        });
    }

    @Override
    public void putHandler(Class<? extends Persistable> type, CrudDao<?, ? extends Persistable> dao) {
        // Replaces any business DAO already registered for the type, in the same map the
        // constructor fills.
        handlers.put(type, dao);
    }

    @Override
    public void putHandler(Class<? extends Persistable> type, com.avast.bc.common.api.datastorage.dao.common.CrudDao<?> dao) {
        datastorageHandlers.put(type, dao);
    }

    @Override
    public ObjectAssociation getObjectAssociation(ObjectIdentification identification) {
        CrudDao<?, ? extends Persistable> businessDao = handlers.get(identification.getType());
        com.avast.bc.common.api.datastorage.dao.common.CrudDao<?> datastorageDao = datastorageHandlers.get(identification.getType());
        // When both maps hold a DAO for the type, the business one is used below.
        assert businessDao != null || datastorageDao != null : String.format(ASSERT_MSG_MISSING_OBJ_ASSOCIATION, identification.getType());
        // Reads the object, including invalid ones, through the DAO of either generation.
        ObjectLoader dao = businessDao != null
                ? new ObjectLoader(id -> ((CrudDao) businessDao).get(id, true), businessDao.getPersistableClass())
                : datastorageDao != null
                ? new ObjectLoader(id -> datastorageDao.get(id, true), datastorageDao.getPersistableClass())
                : null;

        ObjectAssociation objectAssociation;
        // The path is chosen by the requested type, not the loaded object's class; a type
        // implementing both interfaces takes the company path because it is tested first.
        Class<? extends Persistable> objectType = identification.getType();
        if (BelongsToCompany.class.isAssignableFrom(objectType)) {
            objectAssociation = getObjectAssociationForCompany(dao, identification.getId());
        } else if (BelongsToCompanyGroup.class.isAssignableFrom(objectType)) {
            objectAssociation = getObjectAssociationForCompanyGroup(dao, identification.getId());
        } else {
            // Types tied to neither interface yield an association with both ids null, and nothing
            // is loaded.
            objectAssociation = new ObjectAssociation();
        }

        return objectAssociation;
    }

    /**
     * Needs two reads: the object, to get its company id, then that company, to get its group id.
     */
    private ObjectAssociation getObjectAssociationForCompany(ObjectLoader dao, ByteString id) {
        Object objectFromDatabase = getObjectCheckExists(dao, id);
        ByteString companyId = ((BelongsToCompany) objectFromDatabase).getCompanyId();
        Company company = companyDao.getCheckExists(companyId);
        return new ObjectAssociation(company.getCompanyGroupId(), companyId);
    }

    private ObjectAssociation getObjectAssociationForCompanyGroup(ObjectLoader dao, ByteString id) {
        Object persistable = getObjectCheckExists(dao, id);

        BelongsToCompanyGroup belongsToCompanyGroup = (BelongsToCompanyGroup) persistable;
        ObjectAssociation objectAssociation;
        // Here the loaded object's class decides: a Company is its own company, so both ids are
        // filled, while other group-owned objects carry only the group id.
        if (Company.class.isAssignableFrom(belongsToCompanyGroup.getClass())) {
            Company company = (Company) belongsToCompanyGroup;
            objectAssociation = new ObjectAssociation(company.getCompanyGroupId(), company.getId());
        } else {
            objectAssociation = new ObjectAssociation(belongsToCompanyGroup.getCompanyGroupId());
        }
        return objectAssociation;
    }

    private Object getObjectCheckExists(ObjectLoader dao, ByteString id) {
        Object objectFromDatabase = dao.load.apply(id);

        // A missing object is reported with the DAO's class and the id in lower-case hex, e.g. id
        // bytes 0x0A 0xFF appear as "0aff". The exception is unchecked, since no throws clause is
        // declared.
        if (objectFromDatabase == null) {
            throw new DataStorageException(
                String.format(ERR_MSG_OBJECT_NOT_FOUND, dao.persistableClass, Hex.encodeHexString(id.toByteArray())),
                BusinessConsoleErrorCodeCommon.CANNOT_DETERMINE_NEEDED_PERMISSION_OBJECT_NOT_FOUND);
        }
        return objectFromDatabase;
    }

    /**
     * How the object of one type is read by its id, and the class that DAO stores.
     */
    private static final class ObjectLoader {
        private final java.util.function.Function<ByteString, Object> load;
        /**
         * Used only in the not-found message.
         */
        private final Class<?> persistableClass;

        private ObjectLoader(java.util.function.Function<ByteString, Object> load, Class<?> persistableClass) {
            this.load = load;
            this.persistableClass = persistableClass;
        }
    }
}
