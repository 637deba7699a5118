/*
 * Authorizes through the current Apache Shiro subject. checkAuthorization requires an
 * authenticated subject holding every listed permission, and otherwise throws. The
 * isOperationAuthorized overloads build a single groupHex:companyHex:Class:operation string and
 * ask the subject whether it holds it. The identification overload first resolves an
 * ObjectAssociation and returns false when none exists.
 */
package com.avast.bc.web.auth.authz;

import com.avast.bc.web.association.ObjectAssociation;
import com.avast.bc.web.association.ObjectAssociationService;
import com.avast.bc.web.association.ObjectIdentification;
import com.avast.bc.web.auth.authz.exception.AuthenticationException;
import com.avast.bc.web.auth.authz.exception.AuthorizationException;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Hex;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;

@Named
public class ShiroAuthorizationService implements AuthorizationService {

    /**
     * Same four-segment layout as PermissionGenerator, but here the third segment is the entity
     * class's simple name.
     */
    private static final String PERMISSION_PATTERN = "%s:%s:%s:%s";

    private final CurrentSession currentSession;
    private final ObjectAssociationService objectAssociationService;

    @Inject
    public ShiroAuthorizationService(CurrentSession currentSession,
                                     ObjectAssociationService objectAssociationService) {
        this.currentSession = currentSession;
        this.objectAssociationService = objectAssociationService;
    }

    @Override
    public void checkAuthorization(List<String> neededPermissions) throws AuthorizationException {
        Subject subject = SecurityUtils.getSubject();

        String[] neededPermissionsArray = neededPermissions.toArray(new String[neededPermissions.size()]);

        // Authentication is checked before any permission, so an unauthenticated caller gets
        // AuthenticationException rather than AuthorizationException.
        if (!subject.isAuthenticated()) {
            throw new AuthenticationException("User is not authenticated. Cannot authorize user operation.");
        }

        // isPermittedAll succeeds only if the subject holds every permission; the exception
        // carries the whole requested array, not just the ones missing.
        boolean actionPermitted = subject.isPermittedAll(neededPermissionsArray);
        if (!actionPermitted) {
            throw new AuthorizationException(currentSession.user(), neededPermissionsArray);
        }
    }

    @Override
    public boolean isOperationAuthorized(ObjectAssociation objectAssociation, Class<?> objectClass,
                                         AuthorizedOperation operation) {
        ByteString companyGroupId = objectAssociation.getCompanyGroupId();
        String companyGroupIdString;
        // A null id becomes an empty segment, matching PermissionGenerator. For example, no group
        // and company bytes 0x01 with Company and READ give ":01:Company:read".
        if (companyGroupId == null) {
            companyGroupIdString = "";
        } else {
            companyGroupIdString = new String(Hex.encodeHex(companyGroupId.toByteArray()));
        }

        ByteString companyId = objectAssociation.getCompanyId();
        String companyIdString;
        if (companyId == null) {
            companyIdString = "";
        } else {
            companyIdString = new String(Hex.encodeHex(companyId.toByteArray()));
        }

        String permission = String.format(PERMISSION_PATTERN, companyGroupIdString, companyIdString,
                objectClass.getSimpleName(), operation.getName());

        Subject subject = SecurityUtils.getSubject();
        return subject.isPermitted(permission);
    }

    @Override
    public boolean isOperationAuthorized(ObjectIdentification objectIdentification, Class<?> objectClass,
                                         AuthorizedOperation operation) {
        ObjectAssociation objectAssociation = objectAssociationService.getObjectAssociation(objectIdentification);
        // Missing association means deny, returning false instead of throwing as
        // PermissionGenerator does.
        if (objectAssociation == null) {
            return false;
        }
        return isOperationAuthorized(objectAssociation, objectClass, operation);
    }
}
