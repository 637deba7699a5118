/*
 * Supplies no server public key: outside the on-premise profile, get always returns an empty
 * Optional.
 */
package com.avast.bc.agent.impl.setup;

import com.avast.bc.settings.security.ServerPublicKeyProvider;

import java.util.Optional;

import javax.inject.Named;

import org.springframework.context.annotation.Profile;

@Named
@Profile("!on-premise")
public class CloudServerPublicKeyProvider implements ServerPublicKeyProvider
{
	@Override
	public Optional<String> get()
	{
		return Optional.empty();
	}
}
