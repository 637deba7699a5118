/*
 * An empty module trait that adds nothing to its SyringeModule parent.
 */
package com.avast.bc.onprem.syringe

import com.avast.syringe.config.perspective.SyringeModule

trait BusinessConsoleOnPremiseAppPalette extends SyringeModule {}
