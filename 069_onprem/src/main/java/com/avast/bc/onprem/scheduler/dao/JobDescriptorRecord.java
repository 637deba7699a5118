/*
 * Holds one scheduled job: its name, owning company, the time unit that sets its interval and the
 * epoch-millisecond time of its next run. It also carries the id, validity and version inherited
 * from the persistence base class. The scheduler reads timing and nextRun to decide when and how
 * often the job fires, and copy duplicates all of these fields.
 */
package com.avast.bc.onprem.scheduler.dao;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.util.concurrent.TimeUnit;

/**
 * database record of JobDescriptor
 */
public class JobDescriptorRecord extends ByteStringPersistable implements BelongsToCompany {

    private String name;

    private ByteString companyId;

    /**
     * One unit of this is the job's period; for example, HOURS means the job repeats every 3600
     * seconds.
     */
    private TimeUnit timing;

    /**
     * Epoch milliseconds of the next planned run. The default is 0, which the scheduler treats on
     * start as due, so the job runs at once.
     */
    private long nextRun;

    public JobDescriptorRecord() {
        //no args constructor
    }

    public JobDescriptorRecord(String name, ByteString companyId, TimeUnit timing, long nextRun) {
        this.name = name;
        this.companyId = companyId;
        this.timing = timing;
        this.nextRun = nextRun;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public TimeUnit getTiming() {
        return this.timing;
    }

    public void setTiming(TimeUnit timing) {
        this.timing = timing;
    }

    @Override
    public ByteString getCompanyId() {
        return companyId;
    }

    @Override
    public JobDescriptorRecord copy() {
        final JobDescriptorRecord copy = new JobDescriptorRecord();
        copy.setId(id);
        copy.setValid(valid);
        copy.setVersion(version);
        copy.setCompanyId(companyId);
        copy.setName(name);
        copy.setTiming(timing);
        copy.setNextRun(nextRun);
        return copy;
    }

    @Override
    public String toString() {
        // The id and nextRun are left out of the string.
        return MoreObjects.toStringHelper(this)
                .add("name", name)
                .add("companyId", companyId)
                .add("timing", timing)
                .toString();
    }

    public long getNextRun() {
        return nextRun;
    }

    public void setNextRun(long nextRun) {
        this.nextRun = nextRun;
    }
}
