/*
 * Supplies the list forms of both conversion directions by applying the single-element methods,
 * which subclasses implement, to each element in order.
 */
package com.avast.bc.common.model.gpbconverter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractGpbModelConverter<G, M> implements GpbModelConverter<G, M>
{

	@Override
	public List<M> toModel(List<G> gpbs)
	{
		List<M> modelList = new ArrayList<>();
		// A null input list yields a new empty list rather than null. Null elements are passed on
		// to the single-element method unchanged.
		if (gpbs != null)
		{
			for (G oneGpb : gpbs)
			{
				modelList.add(toModel(oneGpb));
			}
		}
		return modelList;
	}

	@Override
	public List<G> toGpb(List<M> models)
	{
		List<G> gpbList = new ArrayList<>();
		if (models != null)
		{
			for (M oneModel : models)
			{
				gpbList.add(toGpb(oneModel));
			}
		}
		return gpbList;
	}

}
