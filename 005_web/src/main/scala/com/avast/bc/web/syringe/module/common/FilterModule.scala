/*
 * Derives page and service variants of the inherited exception-handler and user-validation filter
 * factories, each configured with a different Spring bean, and overrides the session life-cycle
 * factory the same way.
 */
package com.avast.bc.web.syringe.module.common

import com.avast.bc.common.syringe.spring.SpringSupport
import com.avast.bc.web.syringe.BusinessConsoleServerWeb
import com.avast.syringe.config.perspective.SyringeModule

trait FilterModule extends SyringeModule with BusinessConsoleServerWeb with SpringSupport {

  /**
   * Both exception variants start from the same super builder, and only the handler bean, page or
   * service, differs.
   */
  def newPageExceptionHandlerFilterFactory = super.newExceptionHandlerFilterFactory
    .exceptionHandler(springBean(classOf[com.avast.bc.web.PageExceptionHandler]))

  def newServiceExceptionHandlerFilterFactory = super.newExceptionHandlerFilterFactory
    .exceptionHandler(springBean(classOf[com.avast.bc.web.ServiceExceptionHandler]))

  /**
   * Service and page authentication differ solely in the identity behaviour bean.
   */
  def newServiceUserAuthenticationFilterFactory = super.newUserValidationFilterFactory
    .identityBehaviour(springBean(classOf[com.avast.bc.web.auth.authc.management.AuthenticatedServiceIdentityBehaviour]))

  def newPageUserAuthenticationFilterFactory = super.newUserValidationFilterFactory
    .identityBehaviour(springBean(classOf[com.avast.bc.web.auth.authc.management.AuthenticatedPageIdentityBehaviour]))

  override def newSessionLifeCycleFilterFactory: SessionLifeCycleFilterFactoryBuilder = super.newSessionLifeCycleFilterFactory
    .currentSessionLifeCycle(springBean(classOf[com.avast.bc.common.web.authentication.CurrentSessionLifeCycle]))
}
