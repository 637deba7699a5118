/*
 * Starts the on-premise console by running the application's main and then the inherited module
 * main. Success or the failure message goes to the startup logger.
 */
package com.avast.bc.onprem.syringe

import com.avast.bc.BusinessConsoleApplication
import com.avast.syringe.config.perspective.SyringeModule
import org.slf4j.LoggerFactory

trait BusinessConsoleOnPremiseSyringeApplication extends SyringeModule with Configuration {
  val startupLogger = LoggerFactory.getLogger(com.avast.bc.onpremise.startup.OnPremiseStartupListener.START_UP_LOGGER)

  override def main(args: Array[String]): Unit = {
    try {
      BusinessConsoleApplication.main(args)
      // Runs only if the application main returned normally, and an exception from either call
      // skips the success log.
      super.main(args)
      startupLogger.info(s"Management console started")
    } catch {
      case e: Exception =>
        startupLogger.info(s"Start failed: {}", e.getMessage)
        // Rethrown after logging, so the caller still sees the failure; only its message reaches
        // the log.
        throw e
    }
  }
}
