package com.avast.bc.sharding.model;

/**
 * The ID is untyped; SchedulerNode compares it with equals.
 */
public interface HasId
{
    /**
     * Returns ID of the object.
     *
     * @return ID
     */
    Object getId();
}
