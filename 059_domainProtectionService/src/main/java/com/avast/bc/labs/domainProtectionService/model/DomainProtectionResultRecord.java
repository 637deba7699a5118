/*
 * Mutable persistence record. A new record is built with the no-argument constructor and setters.
 * The full constructor also fills the inherited id, version and valid fields.
 */
package com.avast.bc.labs.domainProtectionService.model;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.google.protobuf.ByteString;

import java.time.Instant;

/**
 * A stored domain lookup of a company: the domain searched, when, and the result as the JSON the
 * domain protection service answered. The id, version and valid fields are inherited from
 * ByteStringPersistable.
 */
public class DomainProtectionResultRecord extends ByteStringPersistable implements BelongsToCompany {

    private ByteString companyId;
    private String domain;
    /**
     * Creation time of the lookup. The DAO compares it with now minus the result validity to
     * decide whether the record is still fresh.
     */
    private Instant timestamp;
    /**
     * A JSON array whose rows hold the keys domain_name, registered and dist_levensthein. It is
     * written by DpsServiceImpl.toJson and read back by fromJson.
     */
    private String result;

    public DomainProtectionResultRecord() {
    }

    public DomainProtectionResultRecord(ByteString id, long version, boolean valid, ByteString companyId,
            String domain, Instant timestamp, String result) {
        this.id = id;
        this.version = version;
        this.valid = valid;
        this.companyId = companyId;
        this.domain = domain;
        this.timestamp = timestamp;
        this.result = result;
    }

    /**
     * Builds a new record from all seven fields. ByteString and Instant are immutable, so sharing
     * them keeps the copy independent of the original.
     */
    @Override
    public Persistable copy() {
        return new DomainProtectionResultRecord(id, version, valid, companyId, domain, timestamp, result);
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public Instant getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Instant timestamp) {
        this.timestamp = timestamp;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
