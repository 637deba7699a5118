/*
 * Two-way conversion contract between a model type M and a view type V.
 */
package com.avast.bc.policy.settings.core.impl.mapper.view;

public interface PolicyModelViewMapper<V, M>
{
	V mapToView(M modelObject);
	M mapToModel(V viewObject);
}
