/*
 * Three-state mirror exclusion setting; INHERIT reports excluded just like ON, and only OFF
 * reports not excluded.
 */
package com.avast.bc.group.model;

public enum MirrorExclusion
{
    OFF(false),
    ON(true),
    INHERIT(true);

    private boolean excluded;

    MirrorExclusion(boolean excluded)
    {
        this.excluded = excluded;
    }

    public boolean isExcluded()
    {
        return excluded;
    }
}
