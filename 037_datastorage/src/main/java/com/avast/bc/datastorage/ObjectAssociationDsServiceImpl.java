/*
 * Resolves which company group and company an object belongs to, given its type and id. The
 * constructor indexes every injected CRUD DAO by the persistable class it serves, and putHandler
 * can add or replace entries later. getObjectAssociation picks the DAO for the object's type,
 * loads the object through getObjectCheckExists, and reads its owner ids from whichever ownership
 * interface the type implements. For company-owned objects, a second lookup fetches the Company to
 * learn its group.
 */
package com.avast.bc.datastorage;

import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.api.datastorage.service.ObjectAssociationDsService;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.datastorage.DataStorageException;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.BelongsToCompanyGroup;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.internal.ObjectAssociation;
import com.avast.bc.common.model.internal.ObjectIdentification;
import com.google.common.collect.Maps;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Hex;

@Named
public class ObjectAssociationDsServiceImpl
        implements ObjectAssociationDsService
{
    // -- CONSTANTS
    // ------------------------------------------------------------------------------

    private static final String ASSERT_MSG_MISSING_OBJ_ASSOCIATION = "Missing ObjectAssociation handler for type [%s].";
    /**
     * Filled with the DAO's persistable class and the id in hex, so an id of bytes 0x0A 0xFF
     * appears as 0aff.
     */
    private static final String ERR_MSG_OBJECT_NOT_FOUND = "Entity [%s] with ID [%s] was requested to resolve a permission for authorization, but wasn't found.";

    // -- PRIVATE CLASS MEMBERS
    // --------------------------------------------------------------------------

    private final CompanyDao companyDao;

    /**
     * Keyed by exact class, so a lookup in getObjectAssociation matches only a type registered as
     * is, not its subclasses. A concurrent map lets putHandler write while other threads read.
     */
    private final Map<Class<? extends Persistable>, CrudDao<? extends Persistable>> handlers = Maps.newConcurrentMap();

    // -- CONSTRUCTORS
    // -----------------------------------------------------------------------------

    @Inject
    public ObjectAssociationDsServiceImpl(CompanyDao companyDao,
                                          List<CrudDao<? extends Persistable>> crudDaos)
    {
        this.companyDao = companyDao;
        // When two DAOs report the same persistable class, the later one in the list replaces the
        // earlier.
        crudDaos.forEach(crudDao -> handlers.put(crudDao.getPersistableClass(), crudDao));
    }

    // -- PUBLIC METHODS
    // --------------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public void putHandler(Class<? extends Persistable> clazz, CrudDao<? extends Persistable> crudDao)
    {
        // Replaces any DAO already registered for the class, including one set by the constructor.
        handlers.put(clazz, crudDao);
    }

    public ObjectAssociation getObjectAssociation(ObjectIdentification objectIdentification)
    {
        CrudDao dao = handlers.get(objectIdentification.getType());
        assert dao != null : String.format(ASSERT_MSG_MISSING_OBJ_ASSOCIATION, objectIdentification.getType());

        ObjectAssociation objectAssociation;

        Class<? extends Persistable> objectType = objectIdentification.getType();

        // The company check comes first, so a type implementing both interfaces takes the company
        // path and gets both ids.
        if (BelongsToCompany.class.isAssignableFrom(objectType))
        {
            objectAssociation = getObjectAssociationForCompany(dao, objectIdentification.getId());
        }
        else if (BelongsToCompanyGroup.class.isAssignableFrom(objectType))
        {
            objectAssociation = getObjectAssociationForCompanyGroup(dao, objectIdentification.getId());
        }
        else
        {
            // Neither interface applies, so no owner ids are set and the object is not loaded.
            objectAssociation = new ObjectAssociation();
        }

        return objectAssociation;
    }

    // -- PRIVATE METHODS
    // ------------------------------------------------------------------------------

    private ObjectAssociation getObjectAssociationForCompany(CrudDao dao, ByteString id)
    {
        // The object stores only its company id; the group id comes from the Company record loaded
        // next.
        Persistable objectFromDatabase = getObjectCheckExists(dao, id);

        ByteString companyId = ((BelongsToCompany)objectFromDatabase).getCompanyId();

        Company company = companyDao.getCheckExists(companyId);

        return new ObjectAssociation(company.getCompanyGroupId(), companyId);
    }

    private ObjectAssociation getObjectAssociationForCompanyGroup(CrudDao dao, ByteString id)
    {
        Persistable persistable = getObjectCheckExists(dao, id);

        BelongsToCompanyGroup belongsToCompanyGroup = (BelongsToCompanyGroup)persistable;

        ObjectAssociation objectAssociation;

        // A Company is itself group-owned, so its association carries both its group and its own
        // id, while other group-owned objects carry only the group id.
        if (Company.class.isAssignableFrom(belongsToCompanyGroup.getClass()))
        {
            Company company = (Company)belongsToCompanyGroup;
            objectAssociation = new ObjectAssociation(company.getCompanyGroupId(), company.getId());
        }
        else
        {
            objectAssociation = new ObjectAssociation(belongsToCompanyGroup.getCompanyGroupId());
        }

        return objectAssociation;
    }

    private Persistable getObjectCheckExists(CrudDao dao, ByteString id)
    {

        Persistable objectFromDatabase = dao.get(id, true);

        // A null from the DAO becomes a DataStorageException with a permission-specific error
        // code, so callers never receive a null object.
        if (objectFromDatabase == null)
        {
            throw new DataStorageException(String.format(ERR_MSG_OBJECT_NOT_FOUND,
                                                         dao.getPersistableClass(), Hex.encodeHexString(id.toByteArray())),
                                           BusinessConsoleErrorCodeCommon.CANNOT_DETERMINE_NEEDED_PERMISSION_OBJECT_NOT_FOUND);
        }
        return objectFromDatabase;
    }

}
