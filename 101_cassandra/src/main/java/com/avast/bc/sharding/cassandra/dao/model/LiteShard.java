package com.avast.bc.sharding.cassandra.dao.model;

/**
 * This is what we map to Db shard record data.
 *
 */
public class LiteShard {

    private final String id;
    private final Boolean acceptsData;

    /**
     * Holds only the id and the acceptsData flag. acceptsData is a Boolean and may be null.
     */
    public LiteShard(String id, Boolean acceptsData) {
        this.id = id;
        this.acceptsData = acceptsData;
    }

    public String getId() {
        return id;
    }

    public Boolean getAcceptsData() {
        return acceptsData;
    }

}
