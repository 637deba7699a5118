package com.avast.bc.product.antivirus.impl;

import static com.avast.bc.common.util.StringUtil.trimcrop;

import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;

import javax.inject.Named;

@Named
public class StationLabelGeneratorImpl implements StationLabelGenerator
{

	/**
	 * Gets station label for the changed station from its name, group and previous label.
	 *
	 * @param stationPrev - previous value of station.
	 * @param stationNew - new value.
	 * @return String station label.
	 */
	@Override
	public String generateStationLabel(final Station stationPrev, final Station stationNew)
	{
		ArgumentAssertion.mustNotBeNull(stationPrev, "stationPrev");
		ArgumentAssertion.mustNotBeNull(stationNew, "stationNew");

		// Only stationPrev supplies the previous label. stationNew supplies just the new name and
		// group.
		return generateStationLabel(stationPrev.getName(), stationNew.getName(), stationPrev.getNetGroup(), stationNew.getNetGroup(), stationPrev.getLabel());
	}

	/**
	 * Generate station label w.r.t. state of new label.
	 *
	 * <p>
	 * <b>A label is generated only if the previous label matches the one built from the previous name/group components and the newly built label differs from it
	 * (we do not want to generate label with same value as we have).</b>
	 * </p>
	 *
	 * @param nameNew - new station name.
	 */
	@Override
	public String generateStationLabel(final String namePrev, final String nameNew, final String groupPrev, final String groupNew, final String labelPrev)
	{
		// A returned null means "leave the label unchanged", not "clear it".
		if ((nameNew == null || nameNew.isEmpty()) && labelPrev != null && !labelPrev.isEmpty())
		{
			// no new name while a label is set >>> we return null
			return null;
		}

		final String labelPrevFromComponents = generateStationLabel(namePrev, groupPrev);

		// previous name/group give no label, or there was no previous label
		if (labelPrevFromComponents == null || labelPrevFromComponents.isEmpty() || labelPrev == null)
		{
			if (labelPrev != null)
			{
				String labelNew = generateStationLabel(nameNew, groupNew);
				if (labelNew != null && !labelNew.equals(labelPrev))
				{
					return labelNew;
				}
				else
				{
					return null;
				}
			}
			// no previous label >>> use the label from new components (may be null)
			return generateStationLabel(nameNew, groupNew);
		}

		// check if current station label is compatible (returned for prev group/name values) with actual (calculated) one.
		if (!labelPrevFromComponents.equals(labelPrev))
		{
			// label is incompatible with generated one, no label change
			return null;
		}

		// check if label from group/name is not same value as current one
		final String labelNew = generateStationLabel(nameNew, groupNew);
		if (labelNew == null || labelNew.equals(labelPrev))
		{
			return null;
		}

		return labelNew;
	}

	/**
	 * Generates station label based on given group and name.
	 * 
	 * @return String station label
	 */
	@Override
	public String generateStationLabel(final String name, final String group)
	{
		String label = null;
		if (name == null || name.isEmpty())
		{
			return null;
		}
		else
		{
			if (group != null && !group.isEmpty())
			{
				// For example, group "HQ" and name "pc1" give "HQ\pc1". An empty name yields null
				// even when a group is set.
				label = group + "\\" + name;
			}
			else
			{
				label = name;
			}

			// The label is capped by trimcrop at 520 characters.
			return trimcrop(label, 520);
		}
	}

}
