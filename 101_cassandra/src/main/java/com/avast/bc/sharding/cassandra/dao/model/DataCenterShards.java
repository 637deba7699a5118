package com.avast.bc.sharding.cassandra.dao.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapper class holding a DataCenter id and its Shards.
 * <p/>
 * The shards are LiteShards, so they do not have all attributes loaded from db.
 */
public class DataCenterShards {
    private final String dataCenterId;
    private final List<LiteShard> shards;

    public DataCenterShards(String dataCenterId, List<LiteShard> shards) {
        this.dataCenterId = dataCenterId;
        this.shards = shards;
    }

    /**
     * Starts with an empty ArrayList, so shards can be added through getShards.
     */
    public DataCenterShards(String dataCenterId) {
        this.dataCenterId = dataCenterId;
        this.shards = new ArrayList<>();
    }

    public String getDataCenterId() {
        return dataCenterId;
    }

    /**
     * Returns the held list, not a copy. With the first constructor, that is the caller's own
     * list.
     */
    public List<LiteShard> getShards() {
        return shards;
    }
}
