/*
 * Persistable view of a task result together with details of the task and station: it keeps the
 * result's times, status, warning flag, type and meta, has no cargo acknowledgement or completion
 * flag, and adds the license feature, task command and station platform. It is marked as a custom
 * DTO whose primary object is TaskResult. It has no builder, only setters and a copy constructor,
 * and defines no equals or hashCode of its own.
 */
package com.avast.bc.policy.tasks.core.model;

import com.avast.bc.common.model.annotation.CustomDto;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.company.model.Company;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;

@Validable
@CustomDto(primaryObject = TaskResult.class)
public class TaskResultDetail extends ByteStringPersistable implements BelongsToCompany {

    /**
     * companyId, taskId and stationId are marked as foreign keys to Company, TaskInstance and
     * Station; stationId is declared after the other fields but is copied like the rest.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;
    @ForeignObjectProperty(foreignClass = TaskInstance.class)
    private ByteString taskId;
    private BCLicenseFeature feature;
    private TaskCommand taskCommand;
    private long timeExecuted;
    private long timeFinished;
    private TaskFinalStatus status;
    private TaskFinalStatusWarningFlag warningFlag;
    private int type;
    private ByteString meta;
    @ForeignObjectProperty(foreignClass = Station.class)
    private ByteString stationId;
    private StationPlatform stationPlatform;

    public TaskResultDetail() {
        super();
    }

    /**
     * Copies all twelve fields and passes id, version and valid to the superclass; the copy is
     * shallow, so taskCommand, meta and the other object fields are the same references as in the
     * source.
     */
    public TaskResultDetail(final TaskResultDetail other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.taskId = other.taskId;
        this.taskCommand = other.taskCommand;
        this.feature = other.feature;
        this.timeExecuted = other.timeExecuted;
        this.timeFinished = other.timeFinished;
        this.status = other.status;
        this.warningFlag = other.warningFlag;
        this.type = other.type;
        this.meta = other.meta;
        this.stationId = other.stationId;
        this.stationPlatform = other.stationPlatform;
    }

    /**
     * Overrides the superclass copy() with a covariant TaskResultDetail return, delegating to the
     * copy constructor.
     */
    @Override
    public TaskResultDetail copy() {
        return new TaskResultDetail(this);
    }

    @Override
    @NotNull
    public ByteString getCompanyId() {
        return this.companyId;
    }

    public void setCompanyId(final ByteString companyId) {
        this.companyId = companyId;
    }

    public BCLicenseFeature getFeature() {
        return this.feature;
    }

    public void setFeature(final BCLicenseFeature feature) {
        this.feature = feature;
    }

    public int getType() {
        return this.type;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public ByteString getMeta() {
        return this.meta;
    }

    public void setMeta(final ByteString meta) {
        this.meta = meta;
    }

    public TaskCommand getTaskCommand() {
        return this.taskCommand;
    }

    public void setTaskCommand(final TaskCommand taskCommand) {
        this.taskCommand = taskCommand;
    }

    public StationPlatform getStationPlatform() {
        return this.stationPlatform;
    }

    public void setStationPlatform(final StationPlatform stationPlatform) {
        this.stationPlatform = stationPlatform;
    }

    public ByteString getTaskId() {
        return this.taskId;
    }

    public void setTaskId(final ByteString taskId) {
        this.taskId = taskId;
    }

    public TaskFinalStatus getStatus() {
        return this.status;
    }

    public void setStatus(final TaskFinalStatus status) {
        this.status = status;
    }

    public long getTimeExecuted() {
        return this.timeExecuted;
    }

    public void setTimeExecuted(final long timeExecuted) {
        this.timeExecuted = timeExecuted;
    }

    public long getTimeFinished() {
        return this.timeFinished;
    }

    public void setTimeFinished(final long timeFinished) {
        this.timeFinished = timeFinished;
    }

    public TaskFinalStatusWarningFlag getWarningFlag() {
        return this.warningFlag;
    }

    public void setWarningFlag(final TaskFinalStatusWarningFlag warningFlag) {
        this.warningFlag = warningFlag;
    }

    public ByteString getStationId() {
        return stationId;
    }

    public void setStationId(ByteString stationId) {
        this.stationId = stationId;
    }

}
