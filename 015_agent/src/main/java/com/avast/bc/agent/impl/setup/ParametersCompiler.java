package com.avast.bc.agent.impl.setup;

import com.avast.bc.agent.config.settings.AgentSettings;
import com.avast.bc.agent.model.AgentSetupParameters;
import com.avast.business.branding.Brand;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public abstract class ParametersCompiler
{
	/**
	 * Creates a string of parameters
	 *
	 * @param setupParameters list of key-value pairs
	 * @return string of mapped parameters separated by space
	 */
	protected String compile(List<AgentSetupParameters.KeyValuePair> setupParameters)
	{
		return setupParameters.stream().map(this::mapParameter).collect(Collectors.joining(" "));
	}

	/**
	 * Maps a pair to a CLI option; the value is omitted when empty
	 *
	 * @param pair of key-value
	 * @return string containing -key value
	 */
	protected String mapParameter(AgentSetupParameters.KeyValuePair pair)
	{
		if (pair.getValue().isEmpty())
		{
			return String.format("-%s", pair.getKey());
		}
		return String.format("-%s \"%s\"", pair.getKey(), pair.getValue());
	}

	protected List<AgentSetupParameters.KeyValuePair> customParameters()
	{
		List<AgentSetupParameters.KeyValuePair> pairs = new ArrayList<>();
		pairs.add(new AgentSetupParameters.KeyValuePair("i", ""));

		return pairs;
	}

	protected int convertBrandToBrandId(Brand brand)
	{
		if (brand == Brand.AVG)
		{
			return AgentSettings.BrandId.AVG_ON_PREMISE.getId();
		}
		return AgentSettings.BrandId.AFB_ON_PREMISE.getId();
	}
}
