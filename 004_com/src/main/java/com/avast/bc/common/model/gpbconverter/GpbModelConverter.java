/*
 * Contract for converting one value or a list of values between a G form and an M form.
 */
package com.avast.bc.common.model.gpbconverter;

import java.util.List;

public interface GpbModelConverter<G, M>
{

	M toModel(G gpb);

	List<M> toModel(List<G> gpbs);

	G toGpb(M model);

	List<G> toGpb(List<M> models);

}
