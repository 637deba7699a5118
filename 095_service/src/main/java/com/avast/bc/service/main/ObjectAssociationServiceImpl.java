/*
 * Resolves object associations through the datastorage service, with a Guava in-memory cache in
 * front of it. A lookup returns the cached association for the identification, or runs a loader
 * that queries the datastorage service and caches what it returns. Entries expire one hour after
 * they were last accessed. Loader failures arrive wrapped in ExecutionException: application
 * exceptions are rethrown as they are, and anything else is wrapped in a BusinessConsoleException.
 */
package com.avast.bc.service.main;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.api.datastorage.service.ObjectAssociationDsService;
import com.avast.bc.common.exception.ApplicationException;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.internal.ObjectAssociation;
import com.avast.bc.common.model.internal.ObjectIdentification;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
public class ObjectAssociationServiceImpl implements ObjectAssociationService {

    private static final Logger LOGGER =
            LoggerFactory.getLogger(ObjectAssociationServiceImpl.class);
    /**
     * 1 h times 60 min times 60 s times 1000 gives 3,600,000 ms.
     */
    private static final long OBJECT_ASSOCIATION_CACHE_EXPIRATION_MILLIS = 1 * 60 * 60 * 1000; // hour

    private final ObjectAssociationDsService objectAssociationDsService;

    /**
     * Built once from the constructor with no size bound, so entries are removed only by the
     * access-based expiry.
     */
    private Cache<ObjectIdentification, ObjectAssociation> cache;

    @Inject
    public ObjectAssociationServiceImpl(
            ObjectAssociationDsService objectAssociationDsService) {
        this.objectAssociationDsService = objectAssociationDsService;
        this.buildCache();
    }

    private void buildCache() {
        this.cache = CacheBuilder.newBuilder()
                .expireAfterAccess(OBJECT_ASSOCIATION_CACHE_EXPIRATION_MILLIS,
                        TimeUnit.MILLISECONDS).build();
    }

    @Override
    public ObjectAssociation getObjectAssociation(ObjectIdentification objectIdentification)
            throws BusinessConsoleException {

        try {
            // Guava's Cache.get runs the loader only when the key is absent, and concurrent
            // callers for the same key wait for that single load.
            ObjectAssociation objectAssociation = this.cache.get(objectIdentification,
                    new ObjectAssociationLoader(objectIdentification));
            return objectAssociation;
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // Application exceptions keep their own type and error details for the caller; any
            // other failure, checked ones included, is wrapped together with the
            // ExecutionException.
            if (cause != null && cause instanceof ApplicationException) {
                LOGGER.debug("Resolution of an object association failed.", e);
                throw (ApplicationException) cause;
            } else {
                throw new BusinessConsoleException(
                        "Resolution of an object association failed.", e);
            }
        }
    }

    /**
     * Loader tied to one identification, created per call so the cache can run it on a miss.
     */
    private class ObjectAssociationLoader implements Callable<ObjectAssociation> {

        private final ObjectIdentification objectIdentification;

        private ObjectAssociationLoader(ObjectIdentification objectIdentification) {
            this.objectIdentification = objectIdentification;
        }

        @Override
        public ObjectAssociation call() throws Exception {
            ObjectAssociation objectAssociation =
                    objectAssociationDsService.getObjectAssociation(objectIdentification);
            return objectAssociation;
        }
    }
}
