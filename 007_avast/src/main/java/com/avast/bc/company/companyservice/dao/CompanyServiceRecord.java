/*
 * Holds one company service row: the owning company id, an account key and the service type. These
 * sit on top of the id, version and validity flag inherited from ByteStringPersistable, and the
 * company id is exposed through BelongsToCompany.
 */
package com.avast.bc.company.companyservice.dao;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.dm.model.EndpointService;
import com.google.protobuf.ByteString;

public class CompanyServiceRecord extends ByteStringPersistable implements BelongsToCompany {

    private ByteString companyId;
    private String accountKey;
    private EndpointService type;

    /**
     * Leaves every field unset so the record can be filled through setters.
     */
    public CompanyServiceRecord() {
    }

    public CompanyServiceRecord(ByteString id, long version, boolean valid, ByteString companyId,
            String accountKey, EndpointService type) {
        this.id = id;
        this.version = version;
        this.valid = valid;
        this.companyId = companyId;
        this.accountKey = accountKey;
        this.type = type;
    }

    /**
     * Builds a new record from the same field values. The referenced objects are shared rather
     * than duplicated, so calling setters on the copy leaves the original untouched.
     */
    @Override
    public Persistable copy() {
        return new CompanyServiceRecord(id, version, valid, companyId, accountKey, type);
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }

    public EndpointService getType() {
        return type;
    }

    public void setType(EndpointService type) {
        this.type = type;
    }
}
