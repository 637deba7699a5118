/*
 * Plugs the Spring-managed WebServiceErrorSimulator into the inherited error simulator filter
 * factory.
 */
package com.avast.bc.web.syringe.module.common

import com.avast.bc.common.syringe.spring.SpringSupport
import com.avast.bc.web.filter.error.WebServiceErrorSimulator
import com.avast.bc.web.syringe.BusinessConsoleServerWeb
import com.avast.syringe.config.perspective.SyringeModule

trait ErrorSimulatorModule extends SyringeModule with SpringSupport with BusinessConsoleServerWeb {

  /**
   * Extends the super builder, keeping its settings and adding only the simulator.
   */
  override def newWebServiceErrorSimulatorFilterFactory = super.newWebServiceErrorSimulatorFilterFactory
    .errorSimulator(springBean(classOf[WebServiceErrorSimulator]))
}
