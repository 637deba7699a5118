/*
 * Contract for rendering feature toggle states as a JSON string.
 */
package com.avast.bc.web.apppage;

public interface GuiFeatureToggles
{
	String AUTHENTICATED = "authenticated";
	String UNAUTHENTICATED = "unauthenticated";

	String createFeaturesJson(boolean betaActiveByRequest);
}
