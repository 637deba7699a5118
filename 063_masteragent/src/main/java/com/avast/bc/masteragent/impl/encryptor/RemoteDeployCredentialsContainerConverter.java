/*
 * Maps the credentials container between its protobuf message and the model class, and hands each
 * recipient to a fresh RemoteDeployCredentialsRecipientConverter. An absent optional field becomes
 * null in the model, and a null model field is simply not set on the protobuf builder.
 */
package com.avast.bc.masteragent.impl.encryptor;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.MasterAgentExchange;

public class RemoteDeployCredentialsContainerConverter implements GpbModelConverter<
		MasterAgentExchange.MasterAgent.RemoteDeployCredentialsContainer,
		RemoteDeployCredentialsContainer> {

	@Override
	public RemoteDeployCredentialsContainer toModel(MasterAgentExchange.MasterAgent.RemoteDeployCredentialsContainer gpb) {
		// The hasVersion check keeps an unset version as null instead of the protobuf default, so
		// isValid on the model then reports false.
		final RemoteDeployCredentialsContainer.Builder modelBuilder = RemoteDeployCredentialsContainer.builder()
				.withVersion(gpb.hasVersion() ? gpb.getVersion() : null)
				.withRecipients(new RemoteDeployCredentialsRecipientConverter().toModel(gpb.getRecipientsList()));

		return modelBuilder.build();
	}

	@Override
	public MasterAgentExchange.MasterAgent.RemoteDeployCredentialsContainer toGpb(RemoteDeployCredentialsContainer model) {
		final MasterAgentExchange.MasterAgent.RemoteDeployCredentialsContainer.Builder gpbBuilder
				= MasterAgentExchange.MasterAgent.RemoteDeployCredentialsContainer.newBuilder();

		if (model.getVersion() != null) { gpbBuilder.setVersion(model.getVersion()); };
		if (model.getRecipients() != null) {
			gpbBuilder.addAllRecipients(new RemoteDeployCredentialsRecipientConverter().toGpb(model.getRecipients()));
		};

		return gpbBuilder.build();
	}

}
