/*
 * Mutable bean that carries the data of a top-N infection widget, with a no-arg constructor plus
 * setters and an all-fields constructor. Every field is held as given. total and max are not
 * derived from the list, and nothing checks that max is at most total or that the list is
 * non-null.
 */
package com.avast.bc.common.model.web.dashboard;

import com.avast.bc.common.model.db.dashboard.InfectionStatCounter;

import java.util.List;

/**
 * Shared base for the top-N infection widgets: the infection list, a total and a max.
 */
public abstract class DashboardWidgetTopCountInfections extends DashboardWidgetAbstract {
    /**
     * The list reference is stored without a copy, so later changes made through the caller's list
     * show up in the widget.
     */
    private List<InfectionStatCounter> infections;
    private long total;
    private long max;

    public DashboardWidgetTopCountInfections() {
    }

    public DashboardWidgetTopCountInfections(List<InfectionStatCounter> infections, long total, long max) {
        this.infections = infections;
        this.total = total;
        this.max = max;
    }

    public List<InfectionStatCounter> getInfections() {
        return infections;
    }

    public void setInfections(List<InfectionStatCounter> infections) {
        this.infections = infections;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getMax() {
        return max;
    }

    public void setMax(long max) {
        this.max = max;
    }
}
