/*
 * Works out, for one call of an application-service method, which permission static parts are
 * needed and on which objects. The constructor resolves the service class and operation method
 * through ApplicationServiceMethodHelper, and keeps a copy of the arguments and the class's
 * default permission area. resolveMethodPermissions reads RequiredPermission or
 * RequiredPermissions annotations on the parameters. It falls back to the method's own annotation
 * only when the method has exactly one parameter and that parameter yields an empty list. Each
 * parameter value is turned into object identifications by the ObjectIdentificationGenerator, and
 * each identification is paired with the static parts it needs. All fields are final and are set
 * only in the constructor.
 */
package com.avast.bc.web.auth.authz;

import com.avast.bc.web.association.ObjectIdentification;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.auth.authz.annotation.RequiredPermissions;
import com.avast.bc.web.auth.authz.model.PermissionStaticInfo;
import com.avast.bc.web.auth.authz.model.PermissionStaticPart;
import com.avast.bc.web.util.ApplicationServiceMethodHelper;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.persistence.mybatis.dao.Persistable;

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
 * The class handles authorization of AS methods. It determines which permission/s should the caller
 * have to be authorized to execute DS method.
 */
@ThreadSafe // Class is thread safe, because all its fields are thread safe.
public class AuthorizationHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuthorizationHelper.class);

    /**
     * Class constants used both for getAnnotation lookups on the method and for equality tests
     * against each parameter annotation's annotationType().
     */
    private static final Class<RequiredPermission> ONE_REQUIRED_PERMISSION_ANNOTATION_CLASS = RequiredPermission.class;
    private static final Class<RequiredPermissions> REQUIRED_PERMISSIONS_ANNOTATION_CLASS = RequiredPermissions.class;

    private final ObjectIdentificationGenerator objectIdentificationGenerator;
    /**
     * Resolved operation method; its parameter types and parameter and method annotations drive
     * every permission lookup, not the serviceMethod as passed in.
     */
    private final Method applicationServiceMethod;
    private final Object[] arguments;
    /**
     * Area used for static parts and substituted whenever an annotation's idInfo is
     * Persistable.class itself.
     */
    private final Class<? extends Persistable> defaultPermissionArea;

    /**
     * Constructor.
     *
     * @param objectIdentificationGenerator object identification generator.
     * @param serviceClass                  instance of AS.
     * @param serviceMethod                 invoked service method.
     * @param arguments                     AS method arguments.
     */
    public AuthorizationHelper(ObjectIdentificationGenerator objectIdentificationGenerator,
                               Object serviceClass,
                               Method serviceMethod,
                               Object... arguments) {
        this.objectIdentificationGenerator = objectIdentificationGenerator;

        // An empty Optional means no application service class could be resolved, so construction
        // fails before any other field is set.
        Optional<Class<?>> maybeServiceClazz = ApplicationServiceMethodHelper.resolveServiceClazz(serviceClass);
        if (!maybeServiceClazz.isPresent()) {
            throw new BusinessConsoleException("No application service found.");
        }

        this.applicationServiceMethod = ApplicationServiceMethodHelper.resolveServiceOperationMethod(
                maybeServiceClazz.get(), serviceMethod);

        // Null varargs become an empty array. Otherwise the array is copied shallowly, so later
        // changes to the caller's array do not change what is authorized.
        if (arguments == null) {
            this.arguments = new Object[0];
        } else {
            this.arguments = Arrays.copyOf(arguments, arguments.length);
        }

        this.defaultPermissionArea = ApplicationServiceMethodHelper.resolveDefaultPermissionArea(maybeServiceClazz.get());
    }

    /**
     * Resolves method (or parameter) authorization configuration, which is achieved by annotations on
     * application service method (or parameter).
     *
     * @return list of needed permission static parts.
     */
    public List<PermissionStaticInfo> resolveMethodPermissions() {
        List<PermissionStaticInfo> permissionStaticInfos;

        Class<?>[] parameterTypes = applicationServiceMethod.getParameterTypes();
        Annotation[][] parameterAnnotations = applicationServiceMethod.getParameterAnnotations();

        if (parameterTypes.length == 1) {
            List<PermissionStaticInfo> permissionStaticInfosParam = createPermissionStaticInfosForParameter(
                    parameterTypes[0], arguments[0], parameterAnnotations[0]);

            if (!permissionStaticInfosParam.isEmpty()) {
                permissionStaticInfos = permissionStaticInfosParam;
            } else {
                permissionStaticInfos = createPermissionStaticInfosForMethod(parameterTypes[0], arguments[0]);
            }
        } else {
            // With zero or several parameters, the method-level annotation is never consulted.
            // Per-parameter results are concatenated in parameter order, and a method without
            // parameters yields an empty list.
            permissionStaticInfos = new ArrayList<>(parameterTypes.length);
            for (int i = 0; i < parameterTypes.length; i++) {
                List<PermissionStaticInfo> permissionStaticInfosParam = createPermissionStaticInfosForParameter(
                        parameterTypes[i], arguments[i], parameterAnnotations[i]);

                permissionStaticInfos.addAll(permissionStaticInfosParam);
            }
        }

        return permissionStaticInfos;
    }

    private List<PermissionStaticInfo> createPermissionStaticInfosForMethod(Class<?> parameterType,
                                                                            Object parameterValue) {
        PermissionStaticPartsWithIdInfo permissionStaticPartsWithIdInfo =
                resolvePermissionsStaticParts(parameterValue, applicationServiceMethod);

        // Returning early on empty static parts means the generator, which throws on a null
        // parameter value, is never called for parameters that need no permission.
        if (permissionStaticPartsWithIdInfo.getPermissionStaticParts().isEmpty()) {
            return Collections.emptyList();
        }

        return createPermissionStaticInfos(parameterType, parameterValue, permissionStaticPartsWithIdInfo);
    }

    private List<PermissionStaticInfo> createPermissionStaticInfosForParameter(Class<?> parameterType,
                                                                               Object parameterValue,
                                                                               Annotation[] parameterAnnotations) {
        PermissionStaticPartsWithIdInfo permissionStaticPartsWithIdInfo =
                resolvePermissionsStaticParts(parameterValue, parameterAnnotations);

        // Same early exit as the method path; it also covers nullable parameters whose value is
        // null when the fallback parts come back empty.
        if (permissionStaticPartsWithIdInfo.getPermissionStaticParts().isEmpty()) {
            return Collections.emptyList();
        }

        return createPermissionStaticInfos(parameterType, parameterValue, permissionStaticPartsWithIdInfo);
    }

    private List<PermissionStaticInfo> createPermissionStaticInfos(Class<?> parameterType,
                                                                   Object parameterValue,
                                                                   PermissionStaticPartsWithIdInfo permissionStaticPartsWithIdInfo) {
        Class<? extends Persistable> idInfo;
        // Persistable.class acts as a marker for "no specific entity". The method-level resolver
        // sets it when no RequiredPermissions annotation is present, and it is replaced here by
        // the service's default area.
        if (permissionStaticPartsWithIdInfo.getIdInfo().equals(Persistable.class)) {
            idInfo = defaultPermissionArea;
        } else {
            idInfo = permissionStaticPartsWithIdInfo.getIdInfo();
        }

        // Throws BusinessConsoleException if parameterValue is null, so a non-nullable annotated
        // parameter passed as null aborts authorization.
        List<ObjectIdentification> objectIdentificationsFromParameter =
                objectIdentificationGenerator.getObjectIdentificationsFromParameter(
                        parameterType, parameterValue, idInfo
                );

        List<PermissionStaticInfo> permissionStaticInfos = new ArrayList<>();
        for (ObjectIdentification objectIdentification : objectIdentificationsFromParameter) {
            PermissionStaticInfo permissionStaticInfo;

            // A foreign-key identification needs READ on the referenced type, whatever operation
            // the annotation names; the annotated parts apply only to the non-FK identifications.
            if (objectIdentification.isForeignKey()) {
                List<PermissionStaticPart> permissionStaticPartsForFK = PermissionStaticPart.createPermissionsStaticParts(
                        objectIdentification.getType(), AuthorizedOperation.READ);

                permissionStaticInfo = new PermissionStaticInfo(permissionStaticPartsForFK, objectIdentification);
            } else {
                permissionStaticInfo = new PermissionStaticInfo(
                        permissionStaticPartsWithIdInfo.getPermissionStaticParts(),
                        objectIdentification);
            }

            permissionStaticInfos.add(permissionStaticInfo);
        }
        return permissionStaticInfos;
    }

    /**
     * Resolve permission static parts for non-parameter annotations.
     *
     * @param parameterValue    parameter value
     * @param annotatedElement  annotated element (the service method).
     *
     * @return permission static parts.
     */
    private PermissionStaticPartsWithIdInfo resolvePermissionsStaticParts(Object parameterValue,
            AnnotatedElement annotatedElement) {
        List<PermissionStaticPart> permissionsStaticParts;
        // Stays null only if neither branch assigns it; both branches below always set it.
        Class<? extends Persistable> idInfo = null;

        RequiredPermission oneRequiredPermission = annotatedElement.getAnnotation(ONE_REQUIRED_PERMISSION_ANNOTATION_CLASS);
        if (oneRequiredPermission != null) {
            idInfo = oneRequiredPermission.idInfo();

            // A null value on a nullable annotation is treated as if no annotation were present,
            // by passing a null RequiredPermission.
            if (parameterValue == null && oneRequiredPermission.nullable()) {
                permissionsStaticParts = PermissionStaticPart.createPermissionsStaticParts((RequiredPermission) null,
                        defaultPermissionArea);
            } else {
                permissionsStaticParts = PermissionStaticPart.createPermissionsStaticParts(oneRequiredPermission,
                        defaultPermissionArea);
            }
        } else {
            RequiredPermissions requiredPermissions = annotatedElement.getAnnotation(REQUIRED_PERMISSIONS_ANNOTATION_CLASS);
            // When neither annotation is present, idInfo becomes Persistable.class and
            // createPermissionsStaticParts receives a null RequiredPermissions.
            if (requiredPermissions == null && LOGGER.isDebugEnabled()) {
                LOGGER.debug("No PermissionRequired or PermissionsRequired annotation found on method [{}].",
                        applicationServiceMethod.getName());
            }

            idInfo = requiredPermissions == null ? Persistable.class : requiredPermissions.idInfo();

            if (parameterValue == null && requiredPermissions != null && requiredPermissions.nullable()) {
                permissionsStaticParts = PermissionStaticPart.createPermissionsStaticParts(
                        (RequiredPermission) null, defaultPermissionArea);
            } else {
                permissionsStaticParts = PermissionStaticPart.createPermissionsStaticParts(requiredPermissions,
                        defaultPermissionArea);
            }
        }
        return new PermissionStaticPartsWithIdInfo(permissionsStaticParts, idInfo);
    }

    /**
     * Resolve permission static parts for parameter annotations.
     *
     * @param parameterValue parameter value
     * @param annotations    annotations of the parameter.
     *
     * @return permission static parts.
     */
    private PermissionStaticPartsWithIdInfo resolvePermissionsStaticParts(Object parameterValue,
            Annotation[] annotations) {
        List<PermissionStaticPart> permissionsStaticParts = null;
        Class<? extends Persistable> idInfo = null;
        // Only the first RequiredPermission or RequiredPermissions annotation found is used; the
        // break stops the scan, and other annotations are skipped.
        for (Annotation oneAnnotation : annotations) {
            Class<? extends Annotation> annotationType = oneAnnotation.annotationType();
            if (annotationType.equals(ONE_REQUIRED_PERMISSION_ANNOTATION_CLASS)) {
                RequiredPermission requiredPermission = (RequiredPermission) oneAnnotation;

                idInfo = requiredPermission.idInfo();
                if (parameterValue != null || !requiredPermission.nullable()) {
                    permissionsStaticParts = PermissionStaticPart.createPermissionsStaticParts(requiredPermission,
                            defaultPermissionArea);
                }
                break;
            } else if (annotationType.equals(REQUIRED_PERMISSIONS_ANNOTATION_CLASS)) {
                RequiredPermissions requiredPermissions = (RequiredPermissions) oneAnnotation;

                idInfo = requiredPermissions.idInfo();
                if (parameterValue != null || !requiredPermissions.nullable()) {
                    permissionsStaticParts = PermissionStaticPart.createPermissionsStaticParts(
                            requiredPermissions, defaultPermissionArea);
                }
                break;
            }
        }

        // Same fallback as the nullable method-level case. When no annotation matched, idInfo is
        // still null here.
        if (permissionsStaticParts == null) {
            permissionsStaticParts = PermissionStaticPart.createPermissionsStaticParts(
                    (RequiredPermission) null, defaultPermissionArea);
        }

        return new PermissionStaticPartsWithIdInfo(permissionsStaticParts, idInfo);
    }

    /**
     * Pairs the resolved static parts with the entity class used to generate object
     * identifications, so both resolvers return one value.
     */
    private class PermissionStaticPartsWithIdInfo {
        private List<PermissionStaticPart> permissionStaticParts;
        private Class<? extends Persistable> idInfo;

        private PermissionStaticPartsWithIdInfo(List<PermissionStaticPart> permissionStaticParts,
                                                Class<? extends Persistable> idInfo) {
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
