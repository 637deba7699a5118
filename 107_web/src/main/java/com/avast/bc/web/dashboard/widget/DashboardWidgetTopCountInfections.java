package com.avast.bc.web.dashboard.widget;

import com.avast.bc.product.antivirus.model.InfectionStatCounter;

import java.util.List;

/**
 * Shared base of the top-N infection widgets: the infections found, how many rows were returned,
 * and the highest count among them.
 */
public abstract class DashboardWidgetTopCountInfections extends DashboardWidgetAbstract {
    private List<InfectionStatCounter> infections;
    private long                       count;
    private long                       max;

    public DashboardWidgetTopCountInfections() {
    }

    /**
     * Keeps the given list itself, not a copy; count and max are stored as given, with no check
     * against the list.
     */
    public DashboardWidgetTopCountInfections(List<InfectionStatCounter> infections, long count, long max) {
        this.infections = infections;
        this.count = count;
        this.max = max;
    }

    public List<InfectionStatCounter> getInfections() {
        return infections;
    }

    public void setInfections(List<InfectionStatCounter> infections) {
        this.infections = infections;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getMax() {
        return max;
    }

    public void setMax(long max) {
        this.max = max;
    }

}
