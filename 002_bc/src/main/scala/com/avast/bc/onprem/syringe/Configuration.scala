/*
 * Supplies cookie settings and user providers from Spring beans. Both settings objects are built
 * lazily and feed the overridden cookie configurations.
 */
package com.avast.bc.onprem.syringe

import com.avast.bc.common.web.authentication.{AvastAccountCookiesSettings, BusinessConsoleCookieSettings}
import com.avast.bc.user.UserProvider
import com.avast.syringe.config.perspective.SyringeModule

trait Configuration extends SyringeModule with Design {

  lazy val avastAccountCookieSettings: AvastAccountCookiesSettings = springBean(classOf[AvastAccountCookiesSettings]).build()

  /**
   * Lazy, so the settings bean is first fetched when this configuration is read.
   */
  override lazy val idParamsCookieConfiguration = avastAccountCookieSettings.paramCookieConfiguration

  lazy val businessConsoleCookieSettings: BusinessConsoleCookieSettings = springBean(classOf[BusinessConsoleCookieSettings]).build()

  override lazy val bcParamsCookieConfiguration = businessConsoleCookieSettings.paramCookieConfiguration

  // Injects the UserProvider spring bean wherever an array of user providers is requested
  addResolver { _ =>
    {
      // The resolver matches only requests for a UserProvider array and answers them with the
      // UserProvider bean.
      case _: Array[UserProvider] =>
        springBean(classOf[UserProvider])
    }
  }
}
