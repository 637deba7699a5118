/*
 * Builds the permission strings a service method call requires and exposes the string format used
 * by other callers. createNeededPermissions hands the call to a fresh AuthorizationHelper to get
 * static infos. It then looks up each info's ObjectAssociation and emits one string per static
 * part. Strings have the form groupHex:companyHex:area:operation, with hex in lowercase.
 */
package com.avast.bc.web.auth.authz;

import com.avast.bc.web.association.ObjectAssociation;
import com.avast.bc.web.association.ObjectAssociationService;
import com.avast.bc.web.association.ObjectIdentification;
import com.avast.bc.web.auth.authz.exception.AuthorizationException;
import com.avast.bc.web.auth.authz.model.PermissionStaticInfo;
import com.avast.bc.web.auth.authz.model.PermissionStaticPart;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Hex;

/**
 * Creates needed permissions for service methods.
 */
@Named
public class PermissionGenerator {

    /**
     * Separates the four permission segments. Both createPermission overloads always emit exactly
     * three delimiters, even when segments are empty.
     */
    public static final String PERMISSION_DELIMITER = ":";

    private static final String EXC_MSG_OBJ_ASSOC_NOT_DETERMINED
            = "Cannot determine ObjectAssociation for object identification [%s].";

    private final ObjectIdentificationGenerator objectIdentificationGenerator;
    private final ObjectAssociationService objectAssociationService;
    private final CurrentSession currentSession;

    @Inject
    public PermissionGenerator(ObjectIdentificationGenerator objectIdentificationGenerator,
            ObjectAssociationService objectAssociationService,
            CurrentSession currentSession) {
        this.objectIdentificationGenerator = objectIdentificationGenerator;
        this.objectAssociationService = objectAssociationService;
        this.currentSession = currentSession;
    }

    /**
     * Resolves needed permissions for invoked service method (operation).
     *
     * @param service       service instance.
     * @param serviceMethod invoked service method.
     * @param arguments     service method arguments.
     *
     * @return list of needed permissions.
     */
    public List<String> createNeededPermissions(Object service, Method serviceMethod, Object... arguments) {
        // A new helper per call holds that call's arguments, so no per-call state is shared
        // between invocations.
        AuthorizationHelper authorizationHelper = new AuthorizationHelper(
                objectIdentificationGenerator,
                service,
                serviceMethod,
                arguments
        );

        List<PermissionStaticInfo> permissionStaticInfos = authorizationHelper.resolveMethodPermissions();

        List<String> neededPermissions = new ArrayList<>();
        for (PermissionStaticInfo permissionStaticInfo : permissionStaticInfos) {
            ObjectIdentification objectIdentification = permissionStaticInfo.getObjectIdentification();
            ObjectAssociation objectAssociation = objectAssociationService.getObjectAssociation(objectIdentification);
            // An identification with no association cannot be mapped to a company scope, so the
            // whole call is refused instead of skipping the object.
            if (objectAssociation == null) {
                throw new AuthorizationException(currentSession.user(),
                        String.format(EXC_MSG_OBJ_ASSOC_NOT_DETERMINED, objectIdentification));
            }

            // Output order follows the infos and their parts, and duplicates are kept. Two
            // parameters mapping to the same object each add their own strings.
            for (PermissionStaticPart permissionStaticPart : permissionStaticInfo.getPermissionStaticParts()) {
                String permission = createPermission(permissionStaticPart, objectAssociation);
                neededPermissions.add(permission);
            }
        }

        return neededPermissions;
    }

    /**
     * Creates permission. Permission is constructed from object association and perm static part.
     *
     * @param permissionStaticPart permission static part.
     * @param objectAssociation    object association.
     *
     * @return String representation of the permission.
     */
    private String createPermission(PermissionStaticPart permissionStaticPart,
            ObjectAssociation objectAssociation) {
        StringBuilder wholePermission = new StringBuilder();

        // A missing company group leaves its segment empty but keeps the delimiter. For example,
        // group bytes 0x0a 0xff with no company gives "0aff::" followed by area, delimiter and
        // operation name.
        if (objectAssociation.getCompanyGroupId() != null) {
            wholePermission.append(byteStringIdToString(objectAssociation.getCompanyGroupId()));
        }
        wholePermission.append(PERMISSION_DELIMITER);

        if (objectAssociation.getCompanyId() != null) {
            wholePermission.append(byteStringIdToString(objectAssociation.getCompanyId()));
        }
        wholePermission.append(PERMISSION_DELIMITER);

        wholePermission.append(permissionStaticPart.getAreaName());
        wholePermission.append(PERMISSION_DELIMITER);

        wholePermission.append(permissionStaticPart.getOperationName());

        return wholePermission.toString();
    }

    /**
     * Creates permission on company group in the name of desired operation.
     *
     * @param companyGroupId company group id.
     * @param operation      desired operation.
     *
     * @return String representation of the permission.
     */
    public String createPermission(ByteString companyGroupId, AuthorizedOperation operation) {
        // Produces a group-wide permission with empty company and area segments. For example,
        // group bytes 0x0a 0xff with READ give "0aff:::read".
        StringBuilder wholePermission = new StringBuilder();

        wholePermission.append(byteStringIdToString(companyGroupId));
        wholePermission.append(PERMISSION_DELIMITER);

        wholePermission.append(PERMISSION_DELIMITER);
        wholePermission.append(PERMISSION_DELIMITER);

        wholePermission.append(operation.getName());

        return wholePermission.toString();
    }

    private String byteStringIdToString(ByteString byteString) {
        // Commons Codec yields two lowercase hex characters per byte, so an empty ByteString gives
        // an empty segment.
        return Hex.encodeHexString(byteString.toByteArray());
    }
}
