/*
 * Assembles the web server's Syringe design by mixing module traits, where linearization makes
 * later traits' overrides win.
 */
package com.avast.bc.web.syringe

import com.avast.bc.web.syringe.module.common._
import com.avast.syringe.config.perspective.SyringeModule

trait ServerWebDesign
    extends SyringeModule
    with BusinessConsoleServerWeb
    with NettyServerModule
    with LogoutEndpointModule
    with AuthenticatedNettyServerModule
    with PublicNettyServerModule
    with SecurityModule
    with StaticContentServiceModule
    with ErrorSimulatorModule
