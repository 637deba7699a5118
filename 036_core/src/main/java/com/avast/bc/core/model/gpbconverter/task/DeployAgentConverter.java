/*
 * Maps a deploy-agent task between its protobuf form and the internal model, copying the wait,
 * user and extras fields one to one.
 */
package com.avast.bc.core.model.gpbconverter.task;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.DeployAgent;
import com.avast.bc.proto.Tasks;

public class DeployAgentConverter implements GpbModelConverter<Tasks.DeployAgent, DeployAgent> {

	@Override
	public DeployAgent toModel(Tasks.DeployAgent gpb) {
		// No has-checks here: unset protobuf fields reach the model as their protobuf defaults,
		// not as null, so a model field that was null does not come back null after a round trip.
		DeployAgent.Builder modelBuilder = DeployAgent.newBuilder().withWaitFor(gpb.getWaitFor()).withAsUser(gpb.getAsUser()).withExtras(gpb.getExtras());
		return modelBuilder.build();
	}

	@Override
	public Tasks.DeployAgent toGpb(DeployAgent model) {
		Tasks.DeployAgent.Builder gpbBuilder = Tasks.DeployAgent.newBuilder();

		// Each null check keeps that field unset, since protobuf builder setters do not accept
		// null.
		if ( model.getWaitFor() != null ) {
			gpbBuilder.setWaitFor(model.getWaitFor());
		}

		if ( model.getAsUser() != null ) {
			gpbBuilder.setAsUser(model.getAsUser());
		}

		if ( model.getExtras() != null ) {
			gpbBuilder.setExtras(model.getExtras());
		}

		return gpbBuilder.build();
	}
}
