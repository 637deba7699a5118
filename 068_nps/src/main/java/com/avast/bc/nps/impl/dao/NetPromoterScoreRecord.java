package com.avast.bc.nps.impl.dao;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.google.protobuf.ByteString;

import java.time.Instant;

/**
 * Instance of Net Promoter Score record.
 */
public class NetPromoterScoreRecord extends ByteStringPersistable implements BelongsToCompany {

    /**
     * Marks companyId as a reference to a Company entity.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;
    private ByteString userId;
    private Instant filledAt;
    private NpsStatus status;

    /**
     * Leaves every field null until the setters fill it.
     */
    public NetPromoterScoreRecord() {
    }

    /**
     * Create NPS record.
     * 
     * @param id persistable identifier
     * @param version version of the entity
     * @param valid validation marker of the entity
     * @param companyId the company identifier this entity belongs to
     * @param userId user who voted
     * @param filledAt time when the voting was done
     * @param status to identify if the NPS survey dialog has been cancelled/aborted or submitted with a score
     */
    public NetPromoterScoreRecord(ByteString id, long version, boolean valid, ByteString companyId, ByteString userId, Instant filledAt, NpsStatus status) {
        // id, version and valid belong to the persistable base. Only the fields below are specific
        // to this record.
        super(id, version, valid);
        this.companyId = companyId;
        this.userId = userId;
        this.filledAt = filledAt;
        this.status = status;
    }

    /**
     * Copies field references only. ByteString, Instant and the enum are immutable, so calling a
     * setter on the copy never changes the source record.
     */
    private NetPromoterScoreRecord(NetPromoterScoreRecord npsRecord) {
        super(npsRecord.getId(), npsRecord.getVersion(), npsRecord.isValid());
        companyId = npsRecord.companyId;
        userId = npsRecord.userId;
        filledAt = npsRecord.filledAt;
        status = npsRecord.status;
    }

    /**
     * The copy keeps the same id, version and valid flag as this record, so both represent the
     * same persisted entity.
     */
    @Override
    public NetPromoterScoreRecord copy() {
        return new NetPromoterScoreRecord(this);
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public Instant getFilledAt() {
        return filledAt;
    }

    public void setFilledAt(Instant filledAt) {
        this.filledAt = filledAt;
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public ByteString getUserId() {
        return userId;
    }

    public void setUserId(ByteString userId) {
        this.userId = userId;
    }

    /**
     * @return the status
     */
    public NpsStatus getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(NpsStatus status) {
        this.status = status;
    }
}
