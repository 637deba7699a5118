package com.avast.bc.sharding.cassandra.dao.model;

import com.avast.bc.sharding.model.DatabaseNode;

/**
 * Ordering uses only the id, while equals and hashCode use all five fields.
 */
public class Shard implements Comparable<Shard> {
    private final String id;
    private final Integer occupancy;
    private final Boolean acceptsData;
    private final String dbUrl;
    private final String dataCenterId;

    public Shard(String id, Integer occupancy, Boolean acceptsData, String dbUrl, String dataCenterId) {
        this.id = id;
        this.occupancy = occupancy;
        this.acceptsData = acceptsData;
        this.dbUrl = dbUrl;
        this.dataCenterId = dataCenterId;
    }

    public String getId() {
        return id;
    }

    public Integer getOccupancy() {
        return occupancy;
    }

    public Boolean acceptsData() {
        return acceptsData;
    }

    public String getDbUrl() {
        return dbUrl;
    }

    public String getDataCenterId() {
        return dataCenterId;
    }

    @Override
    public int compareTo(Shard other) {
        if (other == null) {
            return -1;
        }
        if (this.id == null) {
            if (other.getId() == null) {
                return 0;
            }
            // a shard with a null id sorts after one with an id
            return 1;
        }
        if (other.getId() == null) {
            // a shard with an id sorts before one with a null id
            return -1;
        }
        // Ids compare as Strings, character by character, so "10" sorts before "9".
        return this.id.compareTo(other.getId());
    }

    @Override
    public String toString() {
        return "Shard{" +
                "id='" + id + '\'' +
                ", occupancy=" + occupancy +
                ", acceptsData=" + acceptsData +
                ", dbUrl='" + dbUrl + '\'' +
                ", dataCenterId='" + dataCenterId + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass, so a subclass instance never equals a Shard.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Shard that = (Shard) o;

        // id may be null. The other four fields may be null too; two nulls compare
        // as equal.
        if (this.id != null ? !this.id.equals(that.id) : that.id != null) {
            return false;
        }
        if (this.occupancy != null ? !this.occupancy.equals(that.occupancy) : that.occupancy != null) {
            return false;
        }
        if (this.acceptsData != null ? !this.acceptsData.equals(that.acceptsData) : that.acceptsData != null) {
            return false;
        }
        if (this.dbUrl != null ? !this.dbUrl.equals(that.dbUrl) : that.dbUrl != null) {
            return false;
        }
        if (this.dataCenterId != null ? !this.dataCenterId.equals(that.dataCenterId) : that.dataCenterId != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Starts at 17 and multiplies by 37 before adding each field. A null id adds 0, giving
        // 37*17 + 0 = 629 before occupancy. Any of the other four fields that is null also adds 0.
        int result = 17;
        result = 37 * result + (this.id != null ? this.id.hashCode() : 0);
        result = 37 * result + (this.occupancy != null ? this.occupancy.hashCode() : 0);
        result = 37 * result + (this.acceptsData != null ? this.acceptsData.hashCode() : 0);
        result = 37 * result + (this.dbUrl != null ? this.dbUrl.hashCode() : 0);
        result = 37 * result + (this.dataCenterId != null ? this.dataCenterId.hashCode() : 0);
        return result;
    }

    /**
     * Credentials are not stored on the shard. The caller passes them in for each DatabaseNode.
     */
    public DatabaseNode asDatabaseNode(String userName, String password) {
        return new DatabaseNode(this.getId(), this.getDbUrl(), userName, password);
    }

}
