package com.avast.bc.web.auth.authz.aop;

import com.avast.bc.common.exception.auth.AuthorizationException;
import com.avast.bc.web.auth.authz.AuthorizationService;
import com.avast.bc.web.auth.authz.PermissionGenerator;

import java.lang.reflect.Method;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared logic for verification if currently logged in user has all permissions to do operation stated in concrete service impl method
 * invocation.
 */
@Named
public class PermissionVerifier {
  private final static Logger LOGGER = LoggerFactory.getLogger(PermissionVerifier.class);

  private final PermissionGenerator permissionGenerator;
  private final AuthorizationService authorizationService;

  @Inject
  public PermissionVerifier(PermissionGenerator permissionGenerator, AuthorizationService authorizationService) {
    this.permissionGenerator = permissionGenerator;
    this.authorizationService = authorizationService;
  }


  /**
   * Verifies if logged in user has all needed permissions to do invocation of service.
   *
   * @param proxy service impl proxy
   * @param method impl method
   * @param methodParams params passed to impl method
   * @throws AuthorizationException if authorization fails
   */
  public void verify(Object proxy, Method method, Object[] methodParams) throws AuthorizationException {
    // An empty list means the method carries no permission requirements. The authorization service
    // is then never called, so the call passes.
    List<String> neededPermissions = permissionGenerator.createNeededPermissions(proxy, method, methodParams);
    if (neededPermissions.isEmpty()) {
      return; // no permissions needed to check
    }

    // Guarded so the class name lookup and log arguments are built only when debug logging is on.
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Authorizing call of method [{}.{}]. Required permissions are: [{}].",
          method.getDeclaringClass().getCanonicalName(), method.getName(), neededPermissions);
    }

    // Throws AuthorizationException if the user lacks any of the listed permissions; returning
    // normally lets the call proceed.
    authorizationService.checkAuthorization(neededPermissions);
  }

}
