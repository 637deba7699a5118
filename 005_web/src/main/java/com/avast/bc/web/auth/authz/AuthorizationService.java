package com.avast.bc.web.auth.authz;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.exception.auth.AuthorizationException;
import com.avast.bc.common.model.internal.ObjectAssociation;
import com.avast.bc.common.model.internal.ObjectIdentification;

import java.util.List;

/**
 * Service that allows you to check if operation is authorized or throws exception.
 *
 */
@Intercept
public interface AuthorizationService {

    /**
     * Check tokens that are the value of Shiro permissions. Pattern is exactly 4 tokens delimited by ":".
     * Throws exception, if any of them is not permitted.
     *
     * @param neededPermissions
     * @throws AuthorizationException
     */
    void checkAuthorization(List<String> neededPermissions) throws AuthorizationException;

    /**
     * Check if this object association and class {@link Class} name is permitted for provided {@link AuthorizedOperation}.
     *
     * @param objectAssociation
     * @param objectClass
     * @param authorizedOperation
     * @return
     */
    boolean isOperationAuthorized(ObjectAssociation objectAssociation, Class<?> objectClass, AuthorizedOperation authorizedOperation);

    /**
     * Check if this {@link com.avast.bc.common.model.internal.ObjectIdentification} and class {@link Class}
     * is permitted for provided {@link AuthorizedOperation}.
     *
     * @param objectIdentification
     * @param objectClass
     * @param authorizedOperation
     * @return
     */
    boolean isOperationAuthorized(ObjectIdentification objectIdentification, Class<?> objectClass, AuthorizedOperation authorizedOperation);
}
