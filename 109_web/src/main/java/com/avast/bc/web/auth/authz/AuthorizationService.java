package com.avast.bc.web.auth.authz;

import com.avast.bc.web.association.ObjectAssociation;
import com.avast.bc.web.association.ObjectIdentification;
import com.avast.bc.web.auth.authz.exception.AuthorizationException;

import java.util.List;

/**
 * checkAuthorization reports a failure by throwing, while the isOperationAuthorized overloads
 * return false instead. The object class names the area segment of the checked permission.
 */
public interface AuthorizationService {

    /**
     * Checks if the user in context of current session is authorized to perform needed operations by
     * having the needed permissions.
     *
     * @param neededPermissions needed permissions for operation
     * @throws AuthorizationException is thrown when the user is not authorized to do the operation
     */
    void checkAuthorization(List<String> neededPermissions) throws AuthorizationException;

    /**
     * Determine whether the specified operation on the specified object by the authenticated user
     * in session is authorized.
     *
     * @param objectAssociation object associated with needed permissions.
     * @param objectClass       entity class associated with needed permissions obtained from
     *                          permission 3rd part.
     * @param operation         permission operation part.
     * @return true if operation is authorized; otherwise false.
     */
    boolean isOperationAuthorized(ObjectAssociation objectAssociation, Class<?> objectClass,
                                  AuthorizedOperation operation);

    /**
     * Determine whether the specified operation on the specified object by the authenticated user
     * in the session is authorized.
     *
     * @param objectIdentification object identification.
     * @param objectClass          entity class associated with needed permissions obtained from
     *                             permission 3rd part.
     * @param operation            permission operation part.
     * @return true if operation is authorized; otherwise false.
     */
    boolean isOperationAuthorized(ObjectIdentification objectIdentification, Class<?> objectClass,
                                  AuthorizedOperation operation);
}
