/*
 * Builds the ObjectIdentificationGenerator bean by mapping each kind of service parameter to an
 * authorization handler. ByteString and Persistable parameters get handlers directly. Collection
 * and Object[] parameters go to container handlers that carry their own entries for those same two
 * types.
 */
package com.avast.bc.web.config;

import com.avast.bc.web.auth.authz.ObjectIdentificationGenerator;
import com.avast.bc.web.auth.authz.paramhandler.ArrayAuthzHandler;
import com.avast.bc.web.auth.authz.paramhandler.ByteStringAuthzHandler;
import com.avast.bc.web.auth.authz.paramhandler.CollectionAuthzHandler;
import com.avast.bc.web.auth.authz.paramhandler.PersistableAuthzHandler;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import java.util.Collection;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AuthorizationConfiguration {

    @Bean
    public ObjectIdentificationGenerator objectIdentificationGenerator(CurrentSession currentSession) {

        // Every handler here is a fresh instance. The Persistable handlers all share the injected
        // CurrentSession.
        CollectionAuthzHandler collectionAuthzHandler = new CollectionAuthzHandler();
        collectionAuthzHandler.putServiceParamAuthorizationHandlers(ByteString.class, new ByteStringAuthzHandler());
        collectionAuthzHandler.putServiceParamAuthorizationHandlers(Persistable.class, new PersistableAuthzHandler(currentSession));

        ArrayAuthzHandler arrayAuthzHandler = new ArrayAuthzHandler();
        arrayAuthzHandler.putServiceParamAuthorizationHandlers(ByteString.class, new ByteStringAuthzHandler());
        arrayAuthzHandler.putServiceParamAuthorizationHandlers(Persistable.class, new PersistableAuthzHandler(currentSession));


        // The generator maps ByteString and Persistable directly and routes Collection and
        // Object[] parameters to the two container handlers built above. A type that can also
        // arrive inside a collection or array needs entries in those handlers too.
        ObjectIdentificationGenerator objectIdentificationGenerator =  new ObjectIdentificationGenerator();
        objectIdentificationGenerator.putServiceParamAuthorizationHandlers(ByteString.class, new ByteStringAuthzHandler());
        objectIdentificationGenerator.putServiceParamAuthorizationHandlers(Persistable.class, new PersistableAuthzHandler(currentSession));
        objectIdentificationGenerator.putServiceParamAuthorizationHandlers(Collection.class, collectionAuthzHandler);
        objectIdentificationGenerator.putServiceParamAuthorizationHandlers(Object[].class, arrayAuthzHandler);
        return objectIdentificationGenerator;
    }
}
