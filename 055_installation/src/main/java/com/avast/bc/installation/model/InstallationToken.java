/*
 * A mutable, persistable record that ties a token value to the company that owns it and to the
 * time it was generated in epoch milliseconds. id, version and valid come from
 * ByteStringPersistable, and equality and hashing use only that id. asInstallationId combines the
 * token with the shard taken from the current execution context, so that call only makes sense
 * inside an active ShardExecutionContext.
 */
package com.avast.bc.installation.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.product.installation.InstallationId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import javax.validation.constraints.NotNull;

@Validable
public class InstallationToken extends ByteStringPersistable implements BelongsToCompany {

    /**
     * Marks companyId as a reference to a Company record for the persistence layer.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    private ByteString token;

    /**
     * Epoch milliseconds; toString reads it with Instant.ofEpochMilli.
     */
    private long generationTime;

    public InstallationToken() {
    }

    /**
     * Copies the base id, version and valid plus the three own fields by reference. The ByteString
     * values are immutable, so sharing them does not let the copy and the original affect each
     * other.
     */
    public InstallationToken(final InstallationToken installationToken) {
        super(installationToken.id, installationToken.version, installationToken.valid);

        companyId = installationToken.companyId;
        token = installationToken.token;
        generationTime = installationToken.generationTime;
    }

    @Override
    public InstallationToken copy() {
        return new InstallationToken(this);
    }

    @NotNull
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(final ByteString companyId) {
        this.companyId = companyId;
    }

    public ByteString getToken() {
        return token;
    }

    public void setToken(final ByteString token) {
        this.token = token;
    }

    public long getGenerationTime() {
        return generationTime;
    }

    public void setGenerationTime(final long generationTime) {
        this.generationTime = generationTime;
    }

    /**
     * The shard comes from whatever ShardExecutionContext is current when this is called, not from
     * a field. The same token can therefore give different InstallationIds in different shard
     * contexts.
     */
    public InstallationId asInstallationId() {
        final ShardContext<?> shardContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class)
                .getShardContext();
        return InstallationId.create(token, shardContext);
    }

    @Override
    public String toString() {
        final String tokenString = IdUtil.idAsString(token);
        final String companyIdString = IdUtil.idAsString(companyId);
        final Instant instant = Instant.ofEpochMilli(generationTime);
        // Always formatted in UTC: a generationTime of 0 prints as "1970-01-01T00:00:00Z[UTC]".
        final String generated = ZonedDateTime.ofInstant(instant, ZoneId.of("UTC")).format(DateTimeFormatter.ISO_DATE_TIME);
        return "InstallationToken[" + tokenString + ",company=" + companyIdString + ",generated=" + generated + "]";
    }

    /**
     * Only the persistence id is compared, so two tokens with the same id are equal even if their
     * token bytes, company or time differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InstallationToken)) {
            return false;
        }

        final InstallationToken that = (InstallationToken) o;

        if (!getId().equals(that.getId())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;

        // Matches equals by hashing only the id: the result is 37 * 17 + id.hashCode(), which is
        // 629 + id.hashCode().
        result = 37 * result + getId().hashCode();

        return result;
    }
}
