/*
 * Configures the security parts of the web layer. Client parameter filters read two cookie
 * configurations that each concrete module must supply. GET parameter filtering is handed to the
 * Spring bean ParametersFilter. A resolver registered while the trait is constructed maps
 * AuthenticationService array values to the AuthenticationService Spring bean. develIdUser and
 * idServiceId supply defaults of null and 0 that modules can override.
 */
package com.avast.bc.web.syringe.module.common

import com.avast.account.client.web.AvastIdClientWeb
import com.avast.bc.common.api.user.ExternalUser
import com.avast.bc.common.web.authentication.AuthenticationService
import com.avast.bc.endpoint.syringe.BusinessConsoleEndpointApi
import com.avast.bc.web.filter.ParametersFilter
import com.avast.bc.web.syringe.BusinessConsoleServerWeb
import com.avast.netty.rmi.syringe.NettyRmiServer
import com.avast.bc.common.syringe.spring.SpringSupport
import com.avast.syringe.config.perspective.SyringeModule
import com.avast.web.WebCommonModule
import com.avast.web.configuration.CookieConfiguration

trait SecurityModule extends SyringeModule with BusinessConsoleServerWeb with BusinessConsoleEndpointApi with NettyServerModule with NettyRmiServer with WebCommonModule with SpringSupport with AvastIdClientWeb {

  // dev
  def develIdUser: ExternalUser = null

  lazy val idServiceId: Int = 0

  // cookies
  def bcParamsCookieConfiguration: CookieConfiguration

  /**
   * Abstract, like bcParamsCookieConfiguration, so a mixing module must define both before the
   * filters can be built.
   */
  def idParamsCookieConfiguration: CookieConfiguration

  // filters
  override def newClientParamsFilterFactory: ClientParamsFilterFactoryBuilder =
    // Adds the ID cookie configuration first, then the BC one, to the inherited factory's list.
    super.newClientParamsFilterFactory.addToCookieConfigurations(idParamsCookieConfiguration).addToCookieConfigurations(bcParamsCookieConfiguration)

  override def newGetParameterFilterFactory: GetParameterFilterFactoryBuilder =
    super.newGetParameterFilterFactory.parametersFilter(springBean(classOf[ParametersFilter]))

  // resolves AuthenticationService arrays to the Spring bean, whatever the property
  addResolver { _ =>
    {
      // The match tests the runtime value's type, so any other value falls outside this partial
      // function.
      case _: Array[AuthenticationService] =>
        springBean(classOf[AuthenticationService]) // TODO how about making this an autowired List instead of Array?
    }
  }

}
