/*
 * Maps between license feature enum constants and their string names in both directions.
 */
package com.avast.bc.common.model.gpbconverter;

import com.avast.bc.common.model.db.BCLicenseFeature;

public class BCLicenseFeatureConverter extends AbstractGpbModelConverter<String, BCLicenseFeature>
{

	@Override
	public BCLicenseFeature toModel(String gpb)
	{
		// Upper-cases the input first, so "abc" and "ABC" give the same constant. An unknown name
		// throws IllegalArgumentException, and a null string throws NullPointerException.
		return BCLicenseFeature.valueOf(gpb.toUpperCase());
	}

	@Override
	public String toGpb(BCLicenseFeature model)
	{
		return model.name();
	}
}
