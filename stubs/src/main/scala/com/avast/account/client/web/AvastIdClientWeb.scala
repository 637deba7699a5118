// Small replacement written for this project: the syringe module of the account (ID) client's web side; sign-in is not rebuilt, so it adds nothing to the modules that mix it in.
package com.avast.account.client.web

import com.avast.syringe.config.perspective.SyringeModule

trait AvastIdClientWeb extends SyringeModule
