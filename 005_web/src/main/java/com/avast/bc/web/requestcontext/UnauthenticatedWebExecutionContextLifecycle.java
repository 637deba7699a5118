/*
 * Lifecycle variant whose setUser leaves the execution context without a user or user id;
 * everything else is inherited.
 */
package com.avast.bc.web.requestcontext;

import com.avast.bc.common.executionctx.BcExecutionContext;

import javax.inject.Named;

import org.springframework.beans.factory.annotation.Qualifier;

@Named
@Qualifier("unauthenticated")
public class UnauthenticatedWebExecutionContextLifecycle extends WebExecutionContextLifecycle{

	@Override
	protected void setUser(BcExecutionContext executionContext) {
		//do nothing
	}
}
