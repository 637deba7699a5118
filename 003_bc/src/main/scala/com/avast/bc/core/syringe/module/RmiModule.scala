/*
 * Extends the Netty RMI provider pool with Spring beans for the transactional services that
 * TransactionalServiceRegistry lists.
 */
package com.avast.bc.core.syringe.module

import com.avast.bc.common.aop.transaction.TransactionalServiceRegistry
import com.avast.bc.common.syringe.spring.SpringSupport
import com.avast.netty.rmi.syringe.NettyRmiServer
import com.avast.syringe.config.perspective.SyringeModule

import scala.collection.JavaConversions._

trait RmiModule extends SyringeModule with NettyRmiServer with SpringSupport {

  override def newRmiProviderPool: RmiProviderPoolBuilder = {
    val pool = super.newRmiProviderPool

    // Null entries are skipped; each provider added is the Spring bean looked up by the service's
    // runtime class, not the listed object itself.
    springBean(classOf[TransactionalServiceRegistry]).build
      .getTransactionServices
      .withFilter(_ != null)
      .foreach(service => pool.addToProviders(springBean(service.getClass)))

    pool
  }
}
