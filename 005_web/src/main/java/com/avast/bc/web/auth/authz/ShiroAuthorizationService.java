package com.avast.bc.web.auth.authz;

import com.avast.bc.common.exception.auth.AuthenticationException;
import com.avast.bc.common.exception.auth.AuthorizationException;
import com.avast.bc.common.model.internal.ObjectAssociation;
import com.avast.bc.common.model.internal.ObjectIdentification;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.service.main.ObjectAssociationService;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Hex;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;

@Named
public class ShiroAuthorizationService implements AuthorizationService {

    private static final String PERMISSION_PATTERN = "%s:%s:%s:%s";

    private final CurrentSession currentSession;
    private final ObjectAssociationService objectAssociationService;

    @Inject
    public ShiroAuthorizationService(CurrentSession currentSession, ObjectAssociationService objectAssociationService) {
        this.currentSession = currentSession;
        this.objectAssociationService = objectAssociationService;
    }

    /**
     * Check tokens that are the value of Shiro permissions. Pattern is exactly 4 tokens delimited by ":".
     * Throws exception, if any of them is not permitted.
     *
     * @param neededPermissions
     * @throws AuthorizationException
     */
    @Override
    public void checkAuthorization(List<String> neededPermissions) throws AuthorizationException {
        Subject subject = SecurityUtils.getSubject();
        // isPermittedAll takes an array, so the list is converted once and reused for the
        // exception.
        String[] neededPermissionsArray = neededPermissions.toArray(new String[neededPermissions.size()]);

        // Authentication is checked first, so an anonymous caller gets an AuthenticationException,
        // not an AuthorizationException.
        if (! subject.isAuthenticated()) {
            throw new AuthenticationException("User is not authenticated. Cannot authorize user operation.");
        }
        // Every permission must be granted. An empty list passes.
        boolean actionPermitted = subject.isPermittedAll(neededPermissionsArray);
        if (! actionPermitted) {
            throw new AuthorizationException(currentSession.user(), neededPermissionsArray);
        }
    }

    /**
     * Check if this object association and class {@link Class} name is permitted for provided {@link AuthorizedOperation}.
     *
     * @param objectAssociation
     * @param objectClass
     * @param operation
     * @return
     */
    @Override
    public boolean isOperationAuthorized(ObjectAssociation objectAssociation, Class<?> objectClass,
                                               AuthorizedOperation operation) {
        ByteString companyGroupId = objectAssociation.getCompanyGroupId();
        // A null id becomes an empty token, keeping the four-token layout that PermissionGenerator
        // uses. Hex is lowercase in both places, so the two checks produce matching strings.
        String companyGroupIdString = companyGroupId == null ? "" : new String(Hex.encodeHex(companyGroupId.toByteArray()));
        ByteString companyId = objectAssociation.getCompanyId();
        String companyIdString = companyId == null ? "" : new String(Hex.encodeHex(companyId.toByteArray()));


        // The simple class name is the area token. For the same object and operation, this must
        // equal the area name PermissionGenerator writes, or the two checks disagree.
        String permission = String.format(PERMISSION_PATTERN, companyGroupIdString, companyIdString,
                objectClass.getSimpleName(), operation.getName());

        Subject subject = SecurityUtils.getSubject();
        // Returns false instead of throwing when the permission is not granted, and does not check
        // authentication itself.
        return subject.isPermitted(permission);
    }

    /**
     * Check if this {@link com.avast.bc.common.model.internal.ObjectIdentification} and class {@link Class}
     * is permitted for provided {@link AuthorizedOperation}.
     *
     * @param objectIdentification
     * @param objectClass
     * @param operation
     * @return
     */
    @Override
    public boolean isOperationAuthorized(ObjectIdentification objectIdentification, Class<?> objectClass,
                                               AuthorizedOperation operation) {
        // The identification is resolved to its group and company first, and that association
        // alone decides the check.
        ObjectAssociation objectAssociation = this.objectAssociationService.getObjectAssociation(objectIdentification);
        if (objectAssociation == null) {
            return false;
        }
        return isOperationAuthorized(objectAssociation, objectClass, operation);
    }
}
