/*
 * Converts one recipient between its protobuf message and its model form, field by field. The
 * has-checks turn unset protobuf fields into null, and null model fields are left unset on the
 * builder. A round trip therefore keeps absent values absent instead of turning them into empty
 * byte strings.
 */
package com.avast.bc.masteragent.impl.encryptor;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.proto.MasterAgentExchange;

public class RemoteDeployCredentialsRecipientConverter implements GpbModelConverter<
		MasterAgentExchange.MasterAgent.RemoteDeployCredentialsContainer.Recipient,
		RemoteDeployCredentialsRecipient> {

	@Override
	public RemoteDeployCredentialsRecipient toModel(MasterAgentExchange.MasterAgent.RemoteDeployCredentialsContainer.Recipient gpb) {
		final RemoteDeployCredentialsRecipient.Builder modelBuilder = RemoteDeployCredentialsRecipient.builder()
				.withMasterAgentId(gpb.hasMasterAgentId() ? gpb.getMasterAgentId() : null)
				.withCredentials(gpb.hasCredentials() ? gpb.getCredentials() : null);

		return modelBuilder.build();
	}

	@Override
	public MasterAgentExchange.MasterAgent.RemoteDeployCredentialsContainer.Recipient toGpb(RemoteDeployCredentialsRecipient model) {
		final MasterAgentExchange.MasterAgent.RemoteDeployCredentialsContainer.Recipient.Builder gpbBuilder
				= MasterAgentExchange.MasterAgent.RemoteDeployCredentialsContainer.Recipient.newBuilder();

		if (model.getMasterAgentId() != null) { gpbBuilder.setMasterAgentId(model.getMasterAgentId()); };
		if (model.getCredentials() != null) { gpbBuilder.setCredentials(model.getCredentials()); };

		return gpbBuilder.build();
	}

}
