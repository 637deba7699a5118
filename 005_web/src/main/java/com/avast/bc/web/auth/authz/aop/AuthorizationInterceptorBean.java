package com.avast.bc.web.auth.authz.aop;

import com.avast.bc.common.executionctx.BcExecutionContext;
import com.avast.bc.common.executionctx.ExecutionContextHolder;

import java.lang.reflect.Method;

import javax.inject.Inject;
import javax.inject.Named;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.Ordered;

/**
 * Performs checks of authorization on authorized web services.
 * <p>
 * <strong>NOTE:</strong> AOP is used only for services accessible from WEB, if true application-internal authorization
 * is needed, it must be added to the service impl code directly (and <code>throw</code> exception if not authorized).
 * </p>
 */
@Named
@Aspect
public class AuthorizationInterceptorBean implements Ordered {

  private final static Logger LOGGER = LoggerFactory.getLogger(AuthorizationInterceptorBean.class);

  private final PermissionVerifier permissionVerifier;

  /**
   * Autowired constructor.
   *
   * @param permissionVerifier authorization service bean
   */
  @Inject
  public AuthorizationInterceptorBean(
      PermissionVerifier permissionVerifier) {
    this.permissionVerifier = permissionVerifier;
  }

  /**
   * Runs before every method matched by the authorizedWebService pointcut. An
   * AuthorizationException from the verifier stops the call before it reaches the service.
   */
  @Before("com.avast.bc.web.config.WebAopArchitecture.authorizedWebService()")
  public void verifyPermissions(JoinPoint joinPoint) {
    BcExecutionContext executionContext = ExecutionContextHolder.getExecutionContext();
    // A missing execution context counts as a web call, so the check still runs.
    if (executionContext != null && executionContext.isCalledViaRmi()) {
      // calls via RMI are not authorized here
      return;
    }

    Object target = joinPoint.getTarget();
    // Target, method and arguments are passed unchanged; the verifier reads the annotations and
    // argument values from them.
    Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
    Object[] methodParams = joinPoint.getArgs();

    permissionVerifier.verify(target, method, methodParams);
  }

  @Override
  public int getOrder() {
    // Fixed position in the Ordered chain: advice with a lower order value runs before this check.
    return 4;
  }
}
