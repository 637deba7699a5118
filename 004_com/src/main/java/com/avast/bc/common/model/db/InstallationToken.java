/*
 * Stores a token issued to a company with its generation time, and copies itself field by field
 * for Persistable.copy.
 */
package com.avast.bc.common.model.db;


import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;

@Validable
public class InstallationToken extends Persistable implements BelongsToCompany {

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;
    private ByteString token;
    /**
     * Stored as a raw long with no unit enforced here.
     */
    private long generationTime;

    /**
     * Leaves companyId and token null and generationTime 0 until the setters run.
     */
    public InstallationToken() {
    }

    /**
     * Shares the token and company ByteString references with the source, which is sufficient
     * because ByteString is immutable.
     */
    public InstallationToken(InstallationToken other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.token = other.token;
        this.generationTime = other.generationTime;
    }

    @Override
    public InstallationToken copy() {
        return new InstallationToken(this);
    }

    /**
     * Validation constraint: every token must belong to a company.
     */
    @NotNull
    @Override
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public ByteString getToken() {
        return token;
    }

    public void setToken(ByteString token) {
        this.token = token;
    }

    public long getGenerationTime() {
        return generationTime;
    }

    public void setGenerationTime(long generationTime) {
        this.generationTime = generationTime;
    }
}
