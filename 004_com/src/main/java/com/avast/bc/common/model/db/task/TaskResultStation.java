/*
 * Per-station summary of one company's task results, with @CustomDto naming Station as its primary
 * object. It holds the station's name, description and label, counters for iterations, fails and
 * warnings, and a timeLast timestamp. It is a mutable bean whose copy() goes through a copy
 * constructor that carries all eight data fields and the inherited id, version and valid values.
 */
package com.avast.bc.common.model.db.task;

import com.avast.bc.common.model.annotation.CustomDto;
import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.validation.annotation.Validable;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;

@Validable
@CustomDto(primaryObject = Station.class)
public class TaskResultStation extends Persistable implements BelongsToCompany {

    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;
    private String name;
    private String description;
    private String label;
    /**
     * The counters and timeLast are primitive longs that start at 0; the setters store any value,
     * negatives included, and this class does no arithmetic or checks on them.
     */
    private long iterations;
    private long timeLast;
    private long fails;
    private long warnings;

    public TaskResultStation() {
        super();
    }

    public TaskResultStation(final TaskResultStation other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.name = other.name;
        this.description = other.description;
        this.label = other.label;
        this.iterations = other.iterations;
        this.timeLast = other.timeLast;
        this.fails = other.fails;
        this.warnings = other.warnings;
    }

    @Override
    public TaskResultStation copy() {
        return new TaskResultStation(this);
    }

    @Override
    @NotNull
    public ByteString getCompanyId() {
        return this.companyId;
    }

    public void setCompanyId(final ByteString companyId) {
        this.companyId = companyId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public long getIterations() {
        return this.iterations;
    }

    public void setIterations(final long iterations) {
        this.iterations = iterations;
    }

    public long getTimeLast() {
        return this.timeLast;
    }

    public void setTimeLast(final long timeLast) {
        this.timeLast = timeLast;
    }

    public long getFails() {
        return this.fails;
    }

    public void setFails(final long fails) {
        this.fails = fails;
    }

    public long getWarnings() {
        return this.warnings;
    }

    public void setWarnings(final long warnings) {
        this.warnings = warnings;
    }

}
