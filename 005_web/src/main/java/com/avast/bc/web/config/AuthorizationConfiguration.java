/*
 * Builds the ObjectIdentificationGenerator bean with one handler per service parameter type.
 * ByteString and Persistable values are handled directly, while Collection and Object[] values go
 * through container handlers that hold their own ByteString and Persistable handlers.
 */
package com.avast.bc.web.config;

import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.web.auth.authz.ObjectIdentificationGenerator;
import com.avast.bc.web.auth.authz.paramhandler.ArrayAuthzHandler;
import com.avast.bc.web.auth.authz.paramhandler.ByteStringAuthzHandler;
import com.avast.bc.web.auth.authz.paramhandler.CollectionAuthzHandler;
import com.avast.bc.web.auth.authz.paramhandler.PersistableAuthzHandler;
import com.google.protobuf.ByteString;

import java.util.Collection;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AuthorizationConfiguration {

	@Bean
	public ObjectIdentificationGenerator objectIdentificationGenerator(final CurrentSession currentSession) {

		// The collection handler gets its own element handlers, so collections of ByteString or
		// Persistable values can be handled the same way as single values.
		final CollectionAuthzHandler collectionAuthzHandler = new CollectionAuthzHandler();
		collectionAuthzHandler.putServiceParamAuthorizationHandlers(ByteString.class, new ByteStringAuthzHandler());
		// Each Persistable handler is a new instance, and every one is given the same
		// CurrentSession.
		collectionAuthzHandler.putServiceParamAuthorizationHandlers(Persistable.class, new PersistableAuthzHandler(
				currentSession));

		final ArrayAuthzHandler arrayAuthzHandler = new ArrayAuthzHandler();
		arrayAuthzHandler.putServiceParamAuthorizationHandlers(ByteString.class, new ByteStringAuthzHandler());
		arrayAuthzHandler.putServiceParamAuthorizationHandlers(Persistable.class, new PersistableAuthzHandler(
				currentSession));

		// The top-level generator maps four types. Collection and Object[] are delegated to the
		// container handlers built above.
		final ObjectIdentificationGenerator objectIdentificationGenerator = new ObjectIdentificationGenerator();
		objectIdentificationGenerator.putServiceParamAuthorizationHandlers(ByteString.class, new ByteStringAuthzHandler());
		objectIdentificationGenerator.putServiceParamAuthorizationHandlers(Persistable.class, new PersistableAuthzHandler(
				currentSession));
		objectIdentificationGenerator.putServiceParamAuthorizationHandlers(Collection.class, collectionAuthzHandler);
		objectIdentificationGenerator.putServiceParamAuthorizationHandlers(Object[].class, arrayAuthzHandler);

		return objectIdentificationGenerator;
	}

}
