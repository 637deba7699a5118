/*
 * Computes a per-user hash for Intercom. It runs hmacSHA256 over the user ID string with its
 * hyphens removed, keyed by the configured secret, then hex-encodes the result. The bean does not
 * exist under the on-premise profile.
 */
package com.avast.bc.intercom;

import com.avast.bc.intercom.config.settings.IntercomEventPublisherSettings;
import com.avast.bc.common.util.EncryptionUtil;
import com.avast.business.platform.user.model.User;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Hex;
import org.springframework.context.annotation.Profile;

@Named
@Profile("!on-premise")
public class IntercomUserHashProvider {

	private final IntercomEventPublisherSettings intercomEventPublisherSettings;

	@Inject
	public IntercomUserHashProvider(IntercomEventPublisherSettings intercomEventPublisherSettings) {
		this.intercomEventPublisherSettings = intercomEventPublisherSettings;
	}

	/**
	 * Hyphens are stripped before hashing, so the input is the bare ID characters;
	 * Hex.encodeHexString writes two lowercase hex characters per byte.
	 */
	public String getHash(User user) {
		byte[] encryptedBytes = EncryptionUtil.hmacSHA256(user.getId().toString().replace("-", ""),
			intercomEventPublisherSettings.getSecretKey());
		return Hex.encodeHexString(encryptedBytes);
	}

}
