/*
 * Builds one encrypted credentials blob for a set of master agents. The same payload is encrypted
 * separately with each agent's DER public key, and recipients whose encryption fails or whose id
 * is missing are dropped. The remaining entries go into a version-1 container, which is serialised
 * to protobuf bytes and returned as Base64 text, or null when no recipient remains.
 */
package com.avast.bc.masteragent.impl.encryptor;

import com.avast.bc.masteragent.model.db.MasterAgent;
import com.avast.bc.security.crypto.AsymKeyUtility;
import com.avast.bc.security.crypto.Base64;
import com.avast.bc.security.crypto.KeyUtilityException;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Named;

/**
 *
 * Encrypt remote deploy credentials payload for the list of recipients.
 *
 */
@Named
public class RemoteDeployCredentialsEncryptor {

	private final RemoteDeployCredentialsContainerConverter containerConverter;

	public RemoteDeployCredentialsEncryptor() {
		this.containerConverter = new RemoteDeployCredentialsContainerConverter();
	}

	public String encrypt(ByteString credentialsPayload, List<MasterAgent> recipients) {
		final RemoteDeployCredentialsContainer container = RemoteDeployCredentialsContainer.builder()
				.withVersion1()
		 				.withRecipients(recipients.stream()
									.map(recipient->RemoteDeployCredentialsRecipient.builder()
																.withMasterAgentId(recipient.getId())
																.withCredentials(encryptCredentialsForRecipient(recipient.getPublicKey(), credentialsPayload))
																.build())
									.filter(RemoteDeployCredentialsRecipient::isValid)
				 					.collect(Collectors.toList()))
								.build();

		// Take three agents where two have keys that cannot be used: one recipient remains and the
		// container is valid. If all three fail, the list is empty and the method returns null.
		if ( ! container.isValid()) { return null; } // Unable to produce a valid container

		final ByteString binaryContainer = containerConverter.toGpb(container).toByteString();

		return Base64.encodeToString(binaryContainer.toByteArray(), false);
	}

	private ByteString encryptCredentialsForRecipient(String pubKey, ByteString plain) {
		// The stored key is decoded from Base64 into DER bytes before it is loaded into the key
		// utility.
		final byte[] binaryKey = Base64.decode(pubKey);

		try {
			final AsymKeyUtility aku = new AsymKeyUtility();
			aku.setDERPublicKey(binaryKey);
			final byte[] encrypted = aku.cipherKEY(plain.toByteArray(), AsymKeyUtility.OpMode.ENCRYPT_MODE);

			return ByteString.copyFrom(encrypted);
		} catch ( KeyUtilityException e ) {
			// XXX that's OK, just discard that invalid key
		}

		// A null result makes the recipient fail isValid, so the filter in encrypt removes it.
		return null;
	}
}
