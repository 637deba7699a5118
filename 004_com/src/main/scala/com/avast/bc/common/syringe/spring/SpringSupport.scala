/*
 * Lets a Syringe module reuse objects from the Spring application context held by
 * ApplicationContextHolder, wrapping each looked-up bean in a SyringeBuilder whose build returns
 * that bean, and lets module code check active Spring profiles.
 */
package com.avast.bc.common.syringe.spring

import com.avast.bc.common.spring.ApplicationContextHolder
import com.avast.syringe.config.perspective.SyringeModule

trait SpringSupport extends SyringeModule {

  def springBean[T](springBeanClass: Class[T]): SyringeBuilder[T] = {
    val applicationContext = ApplicationContextHolder.getApplicationContext

    // The lookup runs when springBean is called, not in build, so the context must already be set.
    val springBean = applicationContext.getBean(springBeanClass)

    new SyringeBuilder[T](springBeanClass) {
      override def build: T = springBean

    }
  }

  def springBean[T](springBeanClass: Class[T], springBeanName: String): SyringeBuilder[T] = {
    val applicationContext = ApplicationContextHolder.getApplicationContext

    val springBean = applicationContext.getBean(springBeanName, springBeanClass)

    new SyringeBuilder[T](springBeanClass) {
      override def build: T = springBean
    }
  }

  /**
   * True on the first exact, case-sensitive match among active profiles; false when none are
   * active.
   */
  def isProfileActive(profileName: String): Boolean = {
    for (profile <- ApplicationContextHolder.getApplicationContext.getEnvironment.getActiveProfiles) {
      if (profile == profileName) {
        return true
      }
    }

    false
  }

}
