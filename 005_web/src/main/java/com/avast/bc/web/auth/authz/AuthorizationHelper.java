/*
 * Builds, for one call of an application service method, the list of PermissionStaticInfo entries
 * that pair permission parts (area and operation) with the object identifications found in the
 * call's arguments. The constructor resolves the service class, the operation method and the
 * default permission area once, and snapshots the arguments. resolveMethodPermissions then reads
 * RequiredPermission or RequiredPermissions from each parameter, or from the method itself when a
 * single-parameter method yields nothing from its parameter. Each parameter value is then passed
 * to the shared ObjectIdentificationGenerator. Foreign-key identifications get READ parts for
 * their own type instead of the annotated parts.
 */
package com.avast.bc.web.auth.authz;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.internal.ObjectIdentification;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.auth.authz.annotation.RequiredPermissions;
import com.avast.bc.web.auth.authz.model.PermissionStaticInfo;
import com.avast.bc.web.auth.authz.model.PermissionStaticPart;
import com.avast.bc.web.util.ApplicationServiceMethodHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Create authorization permission values for specific application service method in runtime. Parameter value, method annotation and
 * parameter annotation must be present to get all parameters, that are needed for authorization. Authorization parameters cannot be cached,
 * they are dependent on parameter value and annotations.
 *
 */
@ThreadSafe
public class AuthorizationHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuthorizationHelper.class);

    /**
     * Annotation classes looked up in both overloads of resolvePermissionsStaticParts, both on the
     * method and on parameter annotation arrays.
     */
    private static final Class<RequiredPermission> ONE_REQUIRED_PERMISSION_ANNOTATION_CLASS = RequiredPermission.class;
    private static final Class<RequiredPermissions> REQUIRED_PERMISSIONS_ANNOTATION_CLASS = RequiredPermissions.class;

    /**
     * Turns a parameter value into object identifications; it throws when the value is null, so
     * callers only reach it once non-empty permission parts were found.
     */
    private final ObjectIdentificationGenerator objectIdentificationGenerator;

    /**
     * The operation method as resolved on the service class, not necessarily the Method object
     * passed in; its parameter and method annotations drive every lookup.
     */
    private final Method applicationServiceMethod;
    /**
     * Indexed in parallel with the method's parameter types, so it must hold at least as many
     * entries as the method has parameters.
     */
    private final Object[] arguments;
    /**
     * Area used for permission parts and substituted whenever an annotation's idInfo is the bare
     * Persistable class.
     */
    private final Class<? extends Persistable> defaultPermissionArea;

    public AuthorizationHelper(ObjectIdentificationGenerator objectIdentificationGenerator, Object serviceClazz, Method serviceMethod,
                               Object... arguments) {
        this.objectIdentificationGenerator = objectIdentificationGenerator;

        // Fails construction when no service class can be resolved, so an instance never exists
        // without a resolved method and area.
        Optional<Class<?>> maybeServiceClazz = ApplicationServiceMethodHelper.resolveServiceClazz(serviceClazz);
        if (!maybeServiceClazz.isPresent()) {
            throw new BusinessConsoleException("No application service found.");
        }

        this.applicationServiceMethod = ApplicationServiceMethodHelper.resolveServiceOperationMethod(maybeServiceClazz.get(), serviceMethod);
        // An explicit null varargs array is treated as no arguments rather than failing later.
        if (arguments == null) {
            this.arguments = new Object[0];
        } else {
            // Arrays.copyOf gives this instance its own array, so later changes to the caller's
            // array do not change which values are authorized.
            this.arguments = Arrays.copyOf(arguments, arguments.length);
        }

        this.defaultPermissionArea = ApplicationServiceMethodHelper.resolveDefaultPermissionArea(maybeServiceClazz.get());
    }

    /**
     * Resolves the static permission infos needed for the application service method call.
     *
     */
    public List<PermissionStaticInfo> resolveMethodPermissions() {
        // Both arrays are indexed by parameter position: entry i of each describes parameter i.
        Class<?>[] parameterTypes = this.applicationServiceMethod.getParameterTypes();
        Annotation[][] parameterAnnotations = this.applicationServiceMethod.getParameterAnnotations();

        List<PermissionStaticInfo> permissionStaticInfos;
        if (parameterTypes.length == 1) {
            // with a single parameter the permissions may come from the parameter or from the method
            List<PermissionStaticInfo> permissionStaticInfosParam = createPermissionStaticInfosForParameter(parameterTypes[0],
                    this.arguments[0], parameterAnnotations[0]);
            // An empty result means the parameter had no permission parts or the generator found
            // no identifications; only then are the method's own annotations consulted, with the
            // same parameter type and value.
            if (!permissionStaticInfosParam.isEmpty()) {
                permissionStaticInfos = permissionStaticInfosParam;
            } else {
                permissionStaticInfos = createPermissionStaticInfosForMethod(parameterTypes[0], this.arguments[0]);
            }

        } else {
            // With zero or several parameters, method-level annotations are never consulted; each
            // parameter contributes its own entries in parameter order, and a method with no
            // parameters yields an empty list.
            permissionStaticInfos = new ArrayList<>(parameterTypes.length);
            for (int i = 0; i < parameterTypes.length; i++) {
                List<PermissionStaticInfo> permissionStaticInfosParam = createPermissionStaticInfosForParameter(parameterTypes[i], this.arguments[i], parameterAnnotations[i]);
                permissionStaticInfos.addAll(permissionStaticInfosParam);
            }

        }
        return permissionStaticInfos;
    }

    /**
     * Create permission secured parts of permissions using the application service method.
     * Permission order
     * group_id:company_id:ClassName:OperationName
     */
    private List<PermissionStaticInfo> createPermissionStaticInfosForMethod(Class<?> parameterType, Object parameterValue) {
        // Method implements AnnotatedElement, so this picks the overload that reads the method's
        // annotations.
        PermissionStaticPartsWithIdInfo permissionStaticPartsWithIdInfo = resolvePermissionsStaticParts(parameterValue, this.applicationServiceMethod);

        // Returning early keeps the null-rejecting generator from being called when no permission
        // applies, for example when the value is null and the annotation is nullable.
        if (permissionStaticPartsWithIdInfo.getPermissionStaticParts().isEmpty()) {
            return Collections.emptyList();
        }

        List<PermissionStaticInfo> permissionStaticInfos = createPermissionStaticInfos(parameterType, parameterValue, permissionStaticPartsWithIdInfo);
        return permissionStaticInfos;
    }

    /**
     * Create permission secured parts of permissions using the parameter annotations. Method can have one and many of them.
     * Permission order
     * group_id:company_id:ClassName:OperationName
     */
    private List<PermissionStaticInfo> createPermissionStaticInfosForParameter(Class<?> parameterType, Object parameterValue, Annotation[] parameterAnnotations) {
        // Uses the Annotation[] overload, which scans only this parameter's annotations.
        PermissionStaticPartsWithIdInfo permissionStaticPartsWithIdInfo = resolvePermissionsStaticParts(parameterValue, parameterAnnotations);
        if (permissionStaticPartsWithIdInfo.getPermissionStaticParts().isEmpty()) {
            return Collections.emptyList();
        }

        List<PermissionStaticInfo> permissionStaticInfos = createPermissionStaticInfos(parameterType, parameterValue, permissionStaticPartsWithIdInfo);

        return permissionStaticInfos;
    }

    /**
     * Expands one set of permission parts into one PermissionStaticInfo per identified object, so
     * a parameter holding three objects yields three entries.
     */
    private List<PermissionStaticInfo> createPermissionStaticInfos(Class<?> parameterType, Object parameterValue, PermissionStaticPartsWithIdInfo permissionStaticPartsWithIdInfo) {
        Class<? extends Persistable> idInfo;
        // An idInfo equal to Persistable.class means no specific type was given, so the default
        // permission area decides which objects the generator identifies.
        if (permissionStaticPartsWithIdInfo.getIdInfo().equals(Persistable.class)) {
            idInfo = this.defaultPermissionArea;
        } else {
            idInfo = permissionStaticPartsWithIdInfo.getIdInfo();
        }

        List<ObjectIdentification> objectIdentificationsFromParameter = objectIdentificationGenerator.getObjectIdentificationsFromParameter(parameterType, parameterValue, idInfo);

        List<PermissionStaticInfo> permissionStaticInfos = new ArrayList<>();
        for (ObjectIdentification objectIdentification : objectIdentificationsFromParameter) {
            PermissionStaticInfo permissionStaticInfo;
            // A foreign-key identification is checked with READ on its own type, whatever
            // operation the annotation asked for. For example, an update call whose argument
            // refers to another object needs READ on that referenced object.
            if (objectIdentification.isForeignKey()) {
                // for FKs we need always to test READ operation
                List<PermissionStaticPart> permissionStaticPartsForFK = PermissionStaticPart.createPermissionsStaticParts(objectIdentification.getType(), AuthorizedOperation.READ);
                permissionStaticInfo = new PermissionStaticInfo(permissionStaticPartsForFK, objectIdentification);
            } else {
                // All non-foreign-key identifications share the same annotated parts list.
                permissionStaticInfo = new PermissionStaticInfo(permissionStaticPartsWithIdInfo.getPermissionStaticParts(), objectIdentification);
            }
            permissionStaticInfos.add(permissionStaticInfo);
        }

        return permissionStaticInfos;
    }

    /**
     * Method-level lookup: RequiredPermission wins when both annotations are present, and
     * RequiredPermissions is consulted only when the single one is absent.
     */
    private PermissionStaticPartsWithIdInfo resolvePermissionsStaticParts(Object parameterValue, AnnotatedElement annotatedElement) {
        List<PermissionStaticPart> permissionsStaticParts;
        Class<? extends Persistable> idInfo = null;
        RequiredPermission oneRequiredPermission = annotatedElement.getAnnotation(ONE_REQUIRED_PERMISSION_ANNOTATION_CLASS);
        if (oneRequiredPermission != null) {
            idInfo = oneRequiredPermission.idInfo();
            // A null value under a nullable annotation gets parts built from a null annotation
            // instead of the annotated permissions.
            if (parameterValue == null && oneRequiredPermission.nullable()) {
                permissionsStaticParts = PermissionStaticPart.createPermissionsStaticParts((RequiredPermission) null, this.defaultPermissionArea);
            } else {
                permissionsStaticParts = PermissionStaticPart.createPermissionsStaticParts(oneRequiredPermission, this.defaultPermissionArea);
            }

        } else {
            RequiredPermissions requiredPermissions = annotatedElement.getAnnotation(REQUIRED_PERMISSIONS_ANNOTATION_CLASS);
            // Only the debug log reacts to a missing annotation; the code continues with a null
            // RequiredPermissions.
            if (requiredPermissions == null && LOGGER.isDebugEnabled()) {
                LOGGER.debug("No PermissionRequired or PermissionsRequired annotation found on method [{}].", this.applicationServiceMethod.getName());
            }

            // Persistable.class marks an unspecified idInfo, which createPermissionStaticInfos
            // replaces with the default area.
            idInfo = requiredPermissions == null ? Persistable.class : requiredPermissions.idInfo();
            if (parameterValue == null && requiredPermissions != null && requiredPermissions.nullable()) {
                permissionsStaticParts = PermissionStaticPart.createPermissionsStaticParts((RequiredPermission) null, this.defaultPermissionArea);
            } else {
                permissionsStaticParts = PermissionStaticPart.createPermissionsStaticParts(requiredPermissions, this.defaultPermissionArea);
            }
        }

        return new PermissionStaticPartsWithIdInfo(permissionsStaticParts, idInfo);
    }

    /**
     * Parameter-level lookup: annotations are scanned in declaration order and the first
     * RequiredPermission or RequiredPermissions ends the scan, so any later one is ignored.
     */
    private PermissionStaticPartsWithIdInfo resolvePermissionsStaticParts(Object parameterValue, Annotation[] annotations) {
        List<PermissionStaticPart> permissionsStaticParts = null;
        Class<? extends Persistable> idInfo = null;
        for (Annotation oneAnnotation : annotations) {
            Class<? extends Annotation> annotationType = oneAnnotation.annotationType();
            if (annotationType.equals(ONE_REQUIRED_PERMISSION_ANNOTATION_CLASS)) {
                RequiredPermission requiredPermission = (RequiredPermission) oneAnnotation;
                idInfo = requiredPermission.idInfo();
                // Breaking here leaves the parts null, which sends a nullable null value to the
                // fallback below while still keeping the annotation's idInfo.
                if (parameterValue == null && requiredPermission.nullable()) {
                    break;
                }
                permissionsStaticParts = PermissionStaticPart.createPermissionsStaticParts(requiredPermission, this.defaultPermissionArea);
                break;

            } else if (annotationType.equals(REQUIRED_PERMISSIONS_ANNOTATION_CLASS)) {
                RequiredPermissions requiredPermissions = (RequiredPermissions) oneAnnotation;
                idInfo = requiredPermissions.idInfo();
                if (parameterValue == null && requiredPermissions.nullable()) {
                    break;
                }
                permissionsStaticParts = PermissionStaticPart.createPermissionsStaticParts(requiredPermissions, this.defaultPermissionArea);
                break;
            }
        }
        // Reached both when no permission annotation was found, where idInfo stays null, and for a
        // nullable null value.
        if (permissionsStaticParts == null) {
            permissionsStaticParts = PermissionStaticPart.createPermissionsStaticParts((RequiredPermission) null, this.defaultPermissionArea);
        }

        return new PermissionStaticPartsWithIdInfo(permissionsStaticParts, idInfo);
    }

    /**
     * Value pair returned by both resolvePermissionsStaticParts overloads so the parts and the
     * idInfo travel together to createPermissionStaticInfos.
     */
    private class PermissionStaticPartsWithIdInfo {
        private List<PermissionStaticPart> permissionStaticParts;
        private Class<? extends Persistable> idInfo;

        private PermissionStaticPartsWithIdInfo(List<PermissionStaticPart> permissionStaticParts, Class<? extends Persistable> idInfo) {
            this.permissionStaticParts = permissionStaticParts;
            this.idInfo = idInfo;
        }

        public List<PermissionStaticPart> getPermissionStaticParts() {
            return permissionStaticParts;
        }

        public Class<? extends Persistable> getIdInfo() {
            return idInfo;
        }
    }
}
