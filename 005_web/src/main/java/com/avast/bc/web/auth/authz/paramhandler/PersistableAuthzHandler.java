/*
 * Builds object identifications from a Persistable parameter: one for the object itself or for its
 * owning company or company group, plus one for each filled foreign-key field. The main ID is
 * resolved first. Then fields annotated with ForeignObjectProperty are found by reflection; each
 * is read and, if it holds a ByteString or an Option of ByteString, turned into an identification.
 * The current session supplies the user named when authorization fails.
 */
package com.avast.bc.web.auth.authz.paramhandler;

import com.avast.bc.common.exception.auth.AuthorizationException;
import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.BelongsToCompanyGroup;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.companygroup.CompanyGroup;
import com.avast.bc.common.model.internal.ObjectIdentification;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.reflections.Reflections;

import scala.Option;

/**
 * Handles objects implementing {@link Persistable}.
 * Behaviour: takes the ID (or company / company group ID) of the object and IDs from all
 * non-empty fields annotated as foreign keys with {@link ForeignObjectProperty}.
 */
public class PersistableAuthzHandler extends AbstractServiceParameterAuthzHandler<Persistable> {

  private static final String ASSERT_MSG_NONE_BELONGS_TO_IMPLEMENTED = "Cannot determine object identification, " +
      "it was not possible to get companyId or companyGroupId from Persistable. " +
      "Neither BelongsToCompany nor BelongToCompanyGroup was implemented.";

  private static final String ASSERT_MSG_ANNOTATION_FOREIGN_OBJ_PROP = "Annotation ["
      + ForeignObjectProperty.class.getName() + "] with foreignKey=true is allowed to be present " +
      "on ByteString or Option<ByteString> field only.";

  private static final String EXC_MSG_OBJ_ID_NOT_DETERMINED_PERSISTABLE_ID_NOT_SET =
      "Cannot determine object identification, ID of Persistable was not set.";

  private static final String EXC_MSG_OBJ_ID_NOT_DETERMINED_COMP_ID_COMP_GROUP_ID_NULL =
      "Cannot determine object identification, it was not possible " +
          "to get companyId or companyGroupId from Persistable (both were null).";

  /**
   * Used only to name the user when an AuthorizationException is thrown.
   */
  private final CurrentSession currentSession;

  public PersistableAuthzHandler(CurrentSession currentSession) {
    super(Persistable.class);
    this.currentSession = currentSession;
  }

  @Override
  public List<ObjectIdentification> getObjectIdentificationsFromParameter(Class<? extends Persistable> idInfo, Persistable parameterValue) {
    // The runtime class, not the declared parameter type, decides which branch runs below.
    @SuppressWarnings("unchecked")
    Class<? extends Persistable> persistableType = (Class<? extends Persistable>) parameterValue.getClass();
    ByteString id;
    // Exact class equality: the object's own ID is used only when idInfo is its own class. A
    // subclass or any other idInfo falls to the owner branch. For example, idInfo Order on an
    // Order uses its ID, while idInfo Company on an Order uses its company ID.
    if (idInfo.equals(persistableType)) {
      id = parameterValue.getId();

      // A null ID is rejected unless idInfo is CompanyGroup; in that case the null goes into the
      // identification unchanged.
      if (id == null && !idInfo.equals(CompanyGroup.class)) {
        throw new AuthorizationException(currentSession.user(),
            EXC_MSG_OBJ_ID_NOT_DETERMINED_PERSISTABLE_ID_NOT_SET);
      }
    } else {
      // BelongsToCompany is tested first, so a type implementing both interfaces is identified by
      // its company ID.
      if (BelongsToCompany.class.isAssignableFrom(persistableType)) {
        id = ((BelongsToCompany) parameterValue).getCompanyId();
      } else if (BelongsToCompanyGroup.class.isAssignableFrom(persistableType)) {
        id = ((BelongsToCompanyGroup) parameterValue).getCompanyGroupId();
      } else {
        // A Persistable implementing neither interface fails with AssertionError, even when
        // assertions are disabled.
        throw new AssertionError(ASSERT_MSG_NONE_BELONGS_TO_IMPLEMENTED);
      }

      // Unlike the own-ID branch, a missing owner ID is never allowed here.
      if (id == null) {
        throw new AuthorizationException(currentSession.user(),
            EXC_MSG_OBJ_ID_NOT_DETERMINED_COMP_ID_COMP_GROUP_ID_NULL);
      }
    }

    List<ObjectIdentification> objectIdentifications = new ArrayList<>();

    // Foreign-key identifications come first in the returned list, and the main identification is
    // added last.
    List<ObjectIdentification> objectIdsForFKs = getObjectIdentificationsForFKs(parameterValue);
    objectIdentifications.addAll(objectIdsForFKs);

    // The identification is typed with idInfo even when the ID came from the company or company
    // group.
    ObjectIdentification objectIdForPersistable = new ObjectIdentification(idInfo, id);
    objectIdentifications.add(objectIdForPersistable);

    return objectIdentifications;
  }

  /**
   * Gathers the fields annotated with ForeignObjectProperty from the object's class. The Set gives
   * no fixed order, so foreign-key identifications may arrive in any order, and fields that yield
   * null are left out.
   */
  @SuppressWarnings("unchecked")
  private List<ObjectIdentification> getObjectIdentificationsForFKs(Persistable persistable) {
    // obtain all (fields themselves) with ForeignObjectProperty
    @SuppressWarnings("unchecked")
    Set<Field> fkFields = Reflections.getAllFields(persistable.getClass(), Reflections.withAnnotation(ForeignObjectProperty.class));

    List<ObjectIdentification> objectIdentifications = new ArrayList<ObjectIdentification>();

    for(Field fkField : fkFields) {
      ObjectIdentification objectIdentification = processOneFkField(persistable, fkField);
      if(objectIdentification != null) {
        objectIdentifications.add(objectIdentification);
      }
    }

    return objectIdentifications;
  }

  private ObjectIdentification processOneFkField(Persistable persistable, Field fkField) {
    ForeignObjectProperty foreignObjectProperty = fkField.getAnnotation(ForeignObjectProperty.class);
    // Fields marked foreignKey=false produce no identification.
    if (!foreignObjectProperty.foreignKey()) {
      return null;
    }

    // One of these flags is expected to be true; if assertions are off and neither holds, a
    // non-null value is later cast to Option and throws ClassCastException.
    boolean byteStringType = ByteString.class.isAssignableFrom(fkField.getType());
    @SuppressWarnings("unchecked")
    boolean optionType = Option.class.isAssignableFrom(fkField.getType());

    // Checked only when the JVM runs with assertions enabled.
    assert byteStringType || optionType : ASSERT_MSG_ANNOTATION_FOREIGN_OBJ_PROP;

    Object fkFieldValue = null;
    try {
      // setAccessible allows private fields to be read; access failures are rethrown unchecked,
      // naming the field and class.
      fkField.setAccessible(true);
      fkFieldValue = fkField.get(persistable);
    } catch (SecurityException | IllegalAccessException e) {
      throw new RuntimeException("Cannot access FK field [" + fkField.getName() + "] of [" +
          persistable.getClass().getName() + "] and therefore cannot create needed permissions.", e);
    }

    // A null field references no foreign object, so no permission is needed for it.
    if (fkFieldValue == null) {
      return null;
    }

    ObjectIdentification objectIdentification = createObjectIdentificationForOneField(foreignObjectProperty, byteStringType, fkFieldValue);

    if(objectIdentification == null) {
      // field is not filled, permission not needed
      return null;
    }

    return objectIdentification;
  }

  private ObjectIdentification createObjectIdentificationForOneField(
          ForeignObjectProperty foreignObjectProperty, boolean byteStringType, Object fkFieldValue) {
    ObjectIdentification objectIdentification;

    // A plain ByteString field counts as filled only when it is non-empty.
    if(byteStringType) {
      ByteString byteStringFkFieldValue = (ByteString) fkFieldValue;
      if (byteStringFkFieldValue.isEmpty()) {
        return null;
      }

      // Typed by the annotation's foreignClass and built with the three-argument constructor
      // passing true, which the main identification does not use.
      objectIdentification = new ObjectIdentification(foreignObjectProperty.foreignClass(), byteStringFkFieldValue, true);
    } else {
      Option optionFkFieldValue = (Option) fkFieldValue;
      // None, or Some holding null, both mean the reference is unset; Some of an empty ByteString
      // is skipped at the check below.
      if (!optionFkFieldValue.isDefined() || (optionFkFieldValue.get() == null)) {
        return null;
      }

      Object optionValue = optionFkFieldValue.get();
      // With assertions disabled, a value that is not a ByteString reaches the cast below and
      // throws ClassCastException.
      assert ByteString.class.isAssignableFrom(optionValue.getClass()) : ASSERT_MSG_ANNOTATION_FOREIGN_OBJ_PROP;
      ByteString byteStringOptionValue = (ByteString) optionValue;

      // As with plain fields, an empty ByteString inside the Option means the field is unfilled,
      // so no identification is produced.
      if (byteStringOptionValue.isEmpty()){
        return null;
      } else {
        objectIdentification = new ObjectIdentification(foreignObjectProperty.foreignClass(), byteStringOptionValue, true);
      }
    }
    return objectIdentification;
  }

}
