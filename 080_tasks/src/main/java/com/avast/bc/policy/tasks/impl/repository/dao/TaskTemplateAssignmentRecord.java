/*
 * A persisted link between a task template, a station and a company, with an optional task
 * instance id and creation time; the id, validity and version come from the base persistable. The
 * company, template and station fields are marked as foreign references to their classes, and
 * taskInstanceId is not. copy builds a new record field by field.
 */
package com.avast.bc.policy.tasks.impl.repository.dao;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.station.model.Station;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.google.protobuf.ByteString;

public class TaskTemplateAssignmentRecord extends ByteStringPersistable implements BelongsToCompany {

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    @ForeignObjectProperty(foreignClass = TaskTemplateRecord.class)
    private ByteString taskTemplateId;

    @ForeignObjectProperty(foreignClass = Station.class)
    private ByteString stationId;

    private ByteString taskInstanceId;

    /**
     * This is a boxed Long, so it stays null until set, unlike the primitive created on the
     * template record.
     */
    private Long created;

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public ByteString getTaskTemplateId() {
        return taskTemplateId;
    }

    public void setTaskTemplateId(ByteString taskTemplateId) {
        this.taskTemplateId = taskTemplateId;
    }

    public ByteString getStationId() {
        return stationId;
    }

    public void setStationId(ByteString stationId) {
        this.stationId = stationId;
    }

    public Long getCreated() {
        return created;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    @Override
    public ByteString getCompanyId() {
        return companyId;
    }

    public ByteString getTaskInstanceId() {
        return taskInstanceId;
    }

    public void setTaskInstanceId(ByteString taskInstanceId) {
        this.taskInstanceId = taskInstanceId;
    }

    @Override
    public Persistable copy() {
        final TaskTemplateAssignmentRecord record = new TaskTemplateAssignmentRecord();
        record.setId(this.id);
        record.setValid(this.valid);
        record.setVersion(this.version);
        record.setCompanyId(this.companyId);
        record.setStationId(this.stationId);
        record.setTaskTemplateId(this.taskTemplateId);
        record.setTaskInstanceId(this.taskInstanceId);
        record.setCreated(this.created);
        return record;
    }
}
