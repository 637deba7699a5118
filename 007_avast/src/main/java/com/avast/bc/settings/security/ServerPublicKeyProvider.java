/*
 * Interface that yields the server public key as an Optional string.
 */
package com.avast.bc.settings.security;

import java.util.Optional;

public interface ServerPublicKeyProvider {
	Optional<String> get();
}
