/*
 * Stores and finds auth tokens in Cassandra through the DataStax object mapper. It is active only
 * under the sharding-cassandra profile, and only when AvmApplicationProfileCondition also matches.
 * The mapper is built once in the constructor from the sharding client's session, and both methods
 * share it. Inserting builds an AccountAuthToken from the two values and saves it. Lookup reads
 * the entity by its primary key using the token, and the mapper's null for a missing row becomes
 * an empty Optional.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.auth.repository;

import com.avast.avm.profile.AvmApplicationProfileCondition;
import com.avast.bc.sharding.cassandra.CassandraSharding;
import com.datastax.driver.core.Session;
import com.datastax.driver.mapping.Mapper;
import com.datastax.driver.mapping.MappingManager;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Profile;

@Named
@Profile("sharding-cassandra")
@Conditional(AvmApplicationProfileCondition.class)
public class CassandraAuthTokenRepository implements AuthTokenRepository {

    private final Mapper<AccountAuthToken> mapper;

    @Inject
    public CassandraAuthTokenRepository(CassandraSharding cassandraSharding) {
        Session session = cassandraSharding.getCassandraClient().getSession();
        this.mapper = new MappingManager(session).mapper(AccountAuthToken.class);
    }

    @Override
    public void insertAuthToken(String accountId, String token) {
        AccountAuthToken accountAuthToken = new AccountAuthToken();
        accountAuthToken.setAccountId(accountId);
        accountAuthToken.setAuthToken(token);
        mapper.save(accountAuthToken);
    }

    @Override
    public Optional<AccountAuthToken> findAuthToken(String token) {
        AccountAuthToken foundToken = mapper.get(token);
        return Optional.ofNullable(foundToken);
    }
}
