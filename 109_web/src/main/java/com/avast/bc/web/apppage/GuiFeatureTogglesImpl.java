/*
 * Builds the feature JSON by walking every BusinessConsoleFeature constant and recording whether
 * it is active.
 */
package com.avast.bc.web.apppage;

import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.EnumSet;

public class GuiFeatureTogglesImpl implements GuiFeatureToggles
{
	@Override
	public String createFeaturesJson(boolean betaActiveByRequest)
	{
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode featuresNode = mapper.createObjectNode();
		// Each constant becomes one boolean property keyed by its enum name, so an active constant
		// named A yields {"A":true}; the result is a flat object with no nesting.
		EnumSet.allOf(BusinessConsoleFeature.class).forEach(feature -> featuresNode.put(feature.name(), feature.isActive()));
		return featuresNode.toString();
	}
}
