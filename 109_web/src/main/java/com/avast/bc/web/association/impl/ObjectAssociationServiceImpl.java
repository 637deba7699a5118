/*
 * Puts a cache in front of ObjectAssociationDsService: each identification's association is loaded
 * once and then served from memory until it goes an hour without being read. On a miss, Guava's
 * Cache.get runs an ObjectAssociationLoader that calls the data-storage service. Failed loads are
 * not cached, so the next call tries again.
 */
package com.avast.bc.web.association.impl;

import com.avast.bc.web.association.ObjectAssociation;
import com.avast.bc.web.association.ObjectAssociationService;
import com.avast.bc.web.association.ObjectIdentification;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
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
    private static final Logger LOGGER = LoggerFactory.getLogger(ObjectAssociationServiceImpl.class);
    /**
     * 3,600,000 ms = 60 × 60 × 1000, counted from the entry's last read or write.
     */
    private static final long OBJECT_ASSOCIATION_CACHE_EXPIRATION_MILLIS = 3600000; // 1 hour

    private final ObjectAssociationDsService objectAssociationDsService;
    private Cache<ObjectIdentification, ObjectAssociation> cache;

    @Inject
    public ObjectAssociationServiceImpl(ObjectAssociationDsService objectAssociationDsService) {
        this.objectAssociationDsService = objectAssociationDsService;
        buildCache();
    }

    private void buildCache() {
        // No size limit is set, so entries leave only after going unread for the expiry time; an
        // association read at least hourly keeps being served from the cache.
        this.cache = CacheBuilder.newBuilder()
            .expireAfterAccess(OBJECT_ASSOCIATION_CACHE_EXPIRATION_MILLIS, TimeUnit.MILLISECONDS)
            .build();
    }

    @Override
    public ObjectAssociation getObjectAssociation(ObjectIdentification objectIdentification) throws BusinessConsoleException {
        try {
            return cache.get(objectIdentification, new ObjectAssociationLoader(objectIdentification));
        } catch (ExecutionException e) {
            // Guava wraps a checked failure of the loader. A BusinessConsoleException cause is
            // rethrown as is so callers see the original error, and any other cause is wrapped in
            // a new one.
            Throwable cause = e.getCause();

            if (cause != null && cause instanceof BusinessConsoleException) {
                LOGGER.debug("Resolution of an object association failed.", e);
                throw (BusinessConsoleException) cause;
            }

            throw new BusinessConsoleException("Resolution of an object association failed.", e);
        }
    }

    /**
     * Non-static so call() can reach the outer service; a new instance is built on every lookup
     * but runs only on a cache miss.
     */
    private class ObjectAssociationLoader implements Callable<ObjectAssociation> {
        private final ObjectIdentification objectIdentification;

        private ObjectAssociationLoader(ObjectIdentification objectIdentification) {
            this.objectIdentification = objectIdentification;
        }

        @Override
        public ObjectAssociation call() throws Exception {
            return objectAssociationDsService.getObjectAssociation(objectIdentification);
        }
    }
}
