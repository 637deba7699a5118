/*
 * Turns one method call into the permission strings it needs and passes them to the authorization
 * service. The generator gets the target, the method and the raw arguments. An empty list ends
 * verification at once, so the service sees only non-empty lists. verify throws nothing itself;
 * any failure comes from the generator or the service.
 */
package com.avast.bc.web.auth.authz.aop;

import com.avast.bc.web.auth.authz.AuthorizationService;
import com.avast.bc.web.auth.authz.PermissionGenerator;
import com.avast.bc.web.auth.authz.exception.AuthorizationException;

import java.lang.reflect.Method;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logic of permission verification process.
 */
@Named
public class PermissionVerifier {

    private static final Logger LOGGER = LoggerFactory.getLogger(PermissionVerifier.class);

    private final PermissionGenerator permissionGenerator;
    private final AuthorizationService authorizationService;

    @Inject
    public PermissionVerifier(PermissionGenerator permissionGenerator, AuthorizationService authorizationService) {
        this.permissionGenerator = permissionGenerator;
        this.authorizationService = authorizationService;
    }

    /**
     * Verifies permission for given method call.
     */
    public void verify(Object proxy, Method method, Object[] args) throws AuthorizationException {
        final List<String> neededPermissions = permissionGenerator.createNeededPermissions(proxy, method, args);
        if (neededPermissions.isEmpty()) {
            // no permissions are required for this call
            return;
        }

        // The guard keeps the canonical name and the message from being built when debug logging
        // is off.
        if (LOGGER.isDebugEnabled()) {
            // the declaring class is logged instead of the proxy's class
            LOGGER.debug("Authorizing call of method [{}.{}]. Required permissions are: [{}].", method.getDeclaringClass().getCanonicalName(),
                    method.getName(), neededPermissions);
        }

        // Runs only after the early return, so neededPermissions has at least one entry here.
        authorizationService.checkAuthorization(neededPermissions);
    }
}
