/*
 * Lets Syringe inject two Spring-managed beans by adding resolvers that fetch them through
 * springBean when a match occurs.
 */
package com.avast.bc.core.syringe.module

import com.avast.CloudModule
import com.avast.bc.common.syringe.spring.SpringSupport
import com.avast.bc.common.transaction.ExecutionContextExecutor
import com.avast.bc.company.signup.PostSignupService
import com.avast.syringe.config.internal.InjectableProperty
import com.avast.syringe.config.perspective.SyringeModule

trait SpringBeansModule extends SyringeModule with CloudModule with SpringSupport {

  addResolver { property: InjectableProperty =>
    {
      case _: Array[PostSignupService] => springBean(classOf[PostSignupService])
    }
  }

  // Same pattern as the resolver above: the property argument is not inspected, only the matched
  // array type.
  addResolver { property: InjectableProperty => { case _: Array[ExecutionContextExecutor] => springBean(classOf[ExecutionContextExecutor]) } }
}
