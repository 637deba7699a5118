/*
 * A persisted task template holding the owning company, name, description, type, creation time and
 * two metadata blobs, on top of the id, validity and version from the base persistable. When bean
 * validation runs, name must be 1 to 255 characters and description at most 2048. A null name or
 * description passes, since @Size treats null as valid. copy duplicates every field, and toString
 * prints the ids in readable form.
 */
package com.avast.bc.policy.tasks.impl.repository.dao;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.company.model.Company;
import com.avast.bc.policy.tasks.model.TaskTemplateType;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.google.protobuf.ByteString;

import javax.validation.constraints.Size;

public class TaskTemplateRecord extends ByteStringPersistable implements BelongsToCompany {

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;

    @Size(min = 1, max = 255)
    private String name;

    @Size(max = 2048)
    private String description;

    private TaskTemplateType type;

    /**
     * This field is primitive, so an unset value reads as 0 rather than null.
     */
    private long created;

    /**
     * These are raw bytes that this class never interprets; they are only stored and copied as
     * they are.
     */
    private ByteString schedulingMeta;
    private ByteString draftMeta;

    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public TaskTemplateType getType() {
        return type;
    }

    public void setType(TaskTemplateType type) {
        this.type = type;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }


    public ByteString getSchedulingMeta() {
        return schedulingMeta;
    }

    public void setSchedulingMeta(ByteString schedulingMeta) {
        this.schedulingMeta = schedulingMeta;
    }

    public ByteString getDraftMeta() {
        return draftMeta;
    }

    public void setDraftMeta(ByteString parametersMeta) {
        this.draftMeta = parametersMeta;
    }

    @Override
    public Persistable copy() {
        TaskTemplateRecord record = new TaskTemplateRecord();
        record.setId(id);
        record.setValid(valid);
        record.setVersion(version);
        record.setName(name);
        record.setDescription(description);
        record.setCompanyId(companyId);
        record.setType(type);
        record.setSchedulingMeta(schedulingMeta);
        record.setDraftMeta(draftMeta);
        record.setCreated(created);
        return record;
    }

    @Override
    public String toString() {
        // Ids pass through IdUtil.idAsString for readable output, and the description and the
        // metadata blobs are left out.
        return "TaskTemplateRecord[" + IdUtil.idAsString(id) + ", company=" + IdUtil.idAsString(companyId) + ", name=" + name
                + ", type=" + type + ']';
    }
}
