/*
 * Produces the permission strings one service call needs. AuthorizationHelper gives
 * PermissionStaticInfo entries, ObjectAssociationService maps each entry's identification to its
 * company group and company, and createPermission joins those ids with each static part's area and
 * operation name. An object without an association fails the whole call.
 */
package com.avast.bc.web.auth.authz;

import com.avast.bc.common.exception.auth.AuthorizationException;
import com.avast.bc.common.model.internal.ObjectAssociation;
import com.avast.bc.common.model.internal.ObjectIdentification;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.service.main.ObjectAssociationService;
import com.avast.bc.web.auth.authz.model.PermissionStaticInfo;
import com.avast.bc.web.auth.authz.model.PermissionStaticPart;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Hex;

/**
 * Generate permission tokens for methods parameters using {@link ObjectIdentification} and location data.
 *
 */
@Named
public class PermissionGenerator {

    /**
     * Separates the four segments group, company, area and operation.
     */
    private static final String PERMISSION_DELIMITER = ":";

    private static final String EXC_MSG_OBJ_ASSOC_NOT_DETERMINED = "Cannot determine ObjectAssociation for object identification [%s].";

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
     * Resolves to tokens of permission for shiro check.
     *
     * @param service
     * @param serviceMethod
     * @param arguments
     */
    public List<String> createNeededPermissions(Object service, Method serviceMethod, Object... arguments) {

        // A new helper is built per call because the result depends on the argument values, not
        // just on the method.
        AuthorizationHelper authorizationHelper = new AuthorizationHelper(this.objectIdentificationGenerator, service, serviceMethod, arguments);

        List<PermissionStaticInfo> permissionStaticInfos = authorizationHelper.resolveMethodPermissions();

        List<String> neededPermissions = new ArrayList<>();
        for (PermissionStaticInfo permissionStaticInfo : permissionStaticInfos) {
            ObjectIdentification objectIdentification = permissionStaticInfo.getObjectIdentification();

            // One lookup per entry; entries for the same object are looked up again each time.
            ObjectAssociation objectAssociation = objectAssociationService.getObjectAssociation(objectIdentification);
            // Without an association no group or company segment can be built, so the call is
            // refused with the current user and the identification in the message.
            if (objectAssociation == null) {
                throw new AuthorizationException(currentSession.user(),
                        String.format(EXC_MSG_OBJ_ASSOC_NOT_DETERMINED, objectIdentification));
            }

            // Every part of the entry becomes its own permission, so two parts for one object give
            // two strings.
            for (PermissionStaticPart permissionStaticPart : permissionStaticInfo.getPermissionStaticParts()) {
                String permission = createPermission(permissionStaticPart, objectAssociation);
                neededPermissions.add(permission);
            }
        }
        return neededPermissions;
    }

    /**
     * group_id:company_id:ClassName:OperationName
     */
    private String createPermission(PermissionStaticPart permissionStaticPart, ObjectAssociation objectAssociation) {
        // Ids become lowercase hex via commons-codec; for example, group bytes 0a 0b, a null
        // company, area Order and operation READ give "0a0b::Order:READ".
        StringBuilder wholePermission = new StringBuilder();
        // A null id leaves its segment empty, but the delimiter is still appended, so the result
        // always has four segments.
        if (objectAssociation.getCompanyGroupId() != null) {
            wholePermission.append(Hex.encodeHexString(objectAssociation.getCompanyGroupId().toByteArray()));
        }
        wholePermission.append(PERMISSION_DELIMITER);
        if (objectAssociation.getCompanyId() != null) {
            wholePermission.append(Hex.encodeHexString(objectAssociation.getCompanyId().toByteArray()));
        }
        wholePermission.append(PERMISSION_DELIMITER);
        wholePermission.append(permissionStaticPart.getAreaName());
        wholePermission.append(PERMISSION_DELIMITER);
        wholePermission.append(permissionStaticPart.getOperationName());
        return wholePermission.toString();
    }
}
