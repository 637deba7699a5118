/*
 * Builds the identifications an authorization check needs for a domain-object parameter. It takes
 * the object's own id when its exact class is the requested id type, and otherwise the company or
 * company-group id it belongs to. That id is then converted to a ByteString. It also reads, by
 * reflection, each field annotated as a foreign key and adds one identification per non-empty
 * ByteString value. The session is used only to pass the current user into authorization failures.
 */
package com.avast.bc.web.auth.authz.paramhandler;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.BelongsToCompanyGroup;
import com.avast.bc.companygroup.CompanyGroup;
import com.avast.bc.web.association.ObjectIdentification;
import com.avast.bc.web.auth.authz.exception.AuthorizationException;
import com.avast.business.exception.BusinessConsoleErrorCode;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectPropertyUtil;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import org.reflections.ReflectionUtils;

/**
 * General handler for authorization information having dom model object (implements {@link Persistable}) as parameter.
 */
public class PersistableAuthzHandler extends AbstractServiceParameterAuthzHandler<Persistable> {

    private static final String ASSERT_MSG_NONE_BELONGS_TO_IMPLEMENTED =
            "Cannot determine object identification, it was not possible to get companyId or companyGroupId from Persistable. Neither BelongsToCompany nor"
                + " BelongToCompanyGroup was implemented.";

    private static final String ASSERT_MSG_ANNOTATION_FOREIGN_OBJ_PROP =
            "Annotation [" + ForeignObjectProperty.class.getName() + "] with foreignKey=true is allowed to be present on ByteString or Option<ByteString>"
                + " field only.";

    private static final String EXC_MSG_OBJ_ID_NOT_DETERMINED_PERSISTABLE_ID_NOT_SET =
            "Cannot determine object identification, ID of Persistable was not set.";

    private static final String EXC_MSG_OBJ_ID_NOT_DETERMINED_COMP_ID_COMP_GROUP_ID_NULL =
            "Cannot determine object identification, it was not possible to get companyId or companyGroupId from Persistable (both were null).";

    private final CurrentSession currentSession;

    public PersistableAuthzHandler(CurrentSession currentSession){
        super(Persistable.class);
        this.currentSession = currentSession;
    }

    @Override
    public List<ObjectIdentification> getObjectIdentificationsFromParameter(
        Class<? extends Persistable> idInfo,
        Persistable parameterValue) {

        // This is the runtime class, so a subclass of idInfo is not equal below and takes the
        // belongs-to branch.
        Class<? extends Persistable> persistableType = parameterValue.getClass();

        Object id;
        if (idInfo.equals(persistableType)) {
            id = parameterValue.getId();
            // A null id fails except for CompanyGroup, where it passes on as a null id in the
            // object's own identification.
            if (id == null && !idInfo.equals(CompanyGroup.class)) {   // CompanyGroup is allowed without id
                throw new AuthorizationException(currentSession.user(), EXC_MSG_OBJ_ID_NOT_DETERMINED_PERSISTABLE_ID_NOT_SET);
            }
        } else {
            // Company membership is checked first, so a class implementing both interfaces is
            // identified by its companyId. For example, idInfo CompanyGroup with another class
            // implementing only BelongsToCompanyGroup uses its companyGroupId.
            if (BelongsToCompany.class.isAssignableFrom(persistableType)) {
                id = ((BelongsToCompany) parameterValue).getCompanyId();
            } else if (BelongsToCompanyGroup.class.isAssignableFrom(persistableType)) {
                id = ((BelongsToCompanyGroup) parameterValue).getCompanyGroupId();
            } else {
                // AssertionError is an Error, so code catching AuthorizationException or Exception
                // does not see it.
                throw new AssertionError(ASSERT_MSG_NONE_BELONGS_TO_IMPLEMENTED);
            }
            if (id == null) {
                throw new AuthorizationException(currentSession.user(), EXC_MSG_OBJ_ID_NOT_DETERMINED_COMP_ID_COMP_GROUP_ID_NULL);
            }
        }

        List<ObjectIdentification> objectIdentifications = new ArrayList<>();

        // Foreign-key identifications go in first, and the object's own one is appended after
        // them, so it is always the last element.
        List<ObjectIdentification> objectIdsForFKs = getObjectIdentificationsForFKs(parameterValue);
        objectIdentifications.addAll(objectIdsForFKs);

        ByteString idByteString = getIdAsByteString(id);
        ObjectIdentification objectIdForPersistable = new ObjectIdentification(idInfo, idByteString);
        objectIdentifications.add(objectIdForPersistable);

        return objectIdentifications;
    }

    @Nullable
    private ByteString getIdAsByteString(Object id) {
        // Null arrives only for a CompanyGroup without an id, because every other path rejects a
        // null id earlier.
        if (id == null) {
            return null;
        } else if (id instanceof ByteString) {
            return (ByteString) id;
        } else if (id instanceof UUID) {
            return IdUtil.idAsByteString((UUID) id);
        }

        throw new IllegalArgumentException("Unsupported type of ID [" + id.getClass().getName() + "]");
    }

    private List<ObjectIdentification> getObjectIdentificationsForFKs(Persistable persistable) {

        // getAllFields also scans superclasses, so inherited annotated fields count. The result is
        // a Set, so this code does not fix the order of foreign-key entries.
        @SuppressWarnings("unchecked")
        Set<Field> fkFields = ReflectionUtils.getAllFields(persistable.getClass(), ReflectionUtils.withAnnotation(ForeignObjectProperty.class));

        List<ObjectIdentification> objectIdentifications = new ArrayList<>();
        for (Field fkField : fkFields) {
            ObjectIdentification objectIdentification = processOneFkField(persistable, fkField);
            // Null marks a field that is not a foreign key, is unset, or holds an empty
            // ByteString.
            if (objectIdentification != null) {
                objectIdentifications.add(objectIdentification);
            }
        }

        return objectIdentifications;
    }

    private ObjectIdentification processOneFkField(Persistable persistable, Field fkField) {

        ForeignObjectProperty foreignObjectProperty = fkField.getAnnotation(ForeignObjectProperty.class);

        // For FK fields, not being foreign keys, we don't have to assert permissions
        if (!foreignObjectProperty.foreignKey()) {
            return null;
        }

        // The assert runs only when the JVM enables assertions. Otherwise a non-ByteString field
        // with a value reaches the exception in createObjectIdentificationForOneField.
        boolean byteStringType = ByteString.class.isAssignableFrom(fkField.getType());
        assert byteStringType : ASSERT_MSG_ANNOTATION_FOREIGN_OBJ_PROP;

        Object fkFieldValue = null;
        try {
            // setAccessible allows reading private fields. Access failures are rethrown unchecked,
            // naming the field and class.
            fkField.setAccessible(true);
            fkFieldValue = fkField.get(persistable);
        } catch (SecurityException | IllegalAccessException e) {
            throw new RuntimeException("Cannot access FK field [" + fkField.getName() + "] of [" + persistable.getClass().getName()
                + "] and therefore cannot create needed permissions.", e);
        }

        // An unset foreign key needs no permission check.
        if (fkFieldValue == null) {
            return null;
        }

        ObjectIdentification objectIdentification = createObjectIdentificationForOneField(foreignObjectProperty, byteStringType, fkFieldValue);
        if (objectIdentification == null) {
            return null;
        }

        return objectIdentification;
    }

    private ObjectIdentification createObjectIdentificationForOneField(
            ForeignObjectProperty foreignObjectProperty, boolean byteStringType, Object fkFieldValue) {

        if (byteStringType) {
            ByteString byteStringFkFieldValue = (ByteString) fkFieldValue;

            // An empty ByteString counts as unset, just like null.
            if (byteStringFkFieldValue.isEmpty()) {
                return null;
            }

            // The target class is loaded from the annotation, so this identification names the
            // referenced type, not idInfo. It is built with true as its third argument, unlike the
            // object's own identification.
            return new ObjectIdentification(ForeignObjectPropertyUtil.loadForeignClass(foreignObjectProperty), byteStringFkFieldValue, true);
        } else {
            // Reached only for non-ByteString fields with a value when assertions are disabled.
            throw new BusinessConsoleException(BusinessConsoleErrorCode.INTERNAL_SERVER_ERROR, "Scala option object identification no longer supported");
        }
    }

}
