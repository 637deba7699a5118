/*
 * Singleton Syringe module mixing in the application and configuration traits; its stop method
 * ends the JVM.
 */
package com.avast.bc.onprem.syringe

import com.avast.syringe.config.perspective.SyringeModule

object BusinessConsoleOnPremiseApplication extends SyringeModule with BusinessConsoleOnPremiseSyringeApplication with Configuration {
  def stop(args: Array[String]): Unit = {
    // Ignores args and halts the JVM with status 0.
    System.exit(0);
  }
}
