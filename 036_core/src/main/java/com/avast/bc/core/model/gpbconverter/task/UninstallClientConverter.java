/*
 * Converts an uninstall-client task, which carries a list of products, between its protobuf form
 * and the internal model.
 */
package com.avast.bc.core.model.gpbconverter.task;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.UninstallClient;
import com.avast.bc.proto.Tasks;

public class UninstallClientConverter implements GpbModelConverter<Tasks.UninstallClient, UninstallClient> {

	@Override
	public UninstallClient toModel(Tasks.UninstallClient gpb) {
		// The repeated product field comes back as an empty list, not null, when no product is
		// set.
		UninstallClient.Builder modelBuilder = UninstallClient.newBuilder().withProductList(gpb.getProductList());
		return modelBuilder.build();
	}

	@Override
	public Tasks.UninstallClient toGpb(UninstallClient model) {
		Tasks.UninstallClient.Builder gpbBuilder = Tasks.UninstallClient.newBuilder();

		// Skipping a null list leaves the repeated field empty, since addAll does not take null.
		if ( model.getProductList() != null ) {
			gpbBuilder.addAllProduct(model.getProductList());
		}

		return gpbBuilder.build();
	}
}
