/*
 * Immutable set of search criteria for finding a station through its AvastBusiness record:
 * company, avast GUID, connector GUID, name and status. Instances are made through the Builder,
 * which checks the company id either from a raw id or when copying another query so one criterion
 * can be changed. The with-methods that take an Optional store an empty one as null, and null
 * means the criterion is not set. AvastBusinessManagerImpl only queries when at least one GUID is
 * non-null. Equality, hash code and toString cover all five fields, and toString appears in the
 * manager's multiple-match error log.
 */
package com.avast.bc.service.component.product.avastbusiness;

import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.StationStatus;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.Optional;

public class AvastBusinessQuery
{
    private final ByteString companyId;
    private final String avastGuid;
    private final String connectorGuid;
    private final String name;
    private final StationStatus status;

    /**
     * Copies the builder's current values, so later with-calls on the same builder do not change
     * this query.
     */
    public AvastBusinessQuery( Builder builder )
    {
        this.companyId = builder.companyId;
        this.avastGuid = builder.avastGuid;
        this.connectorGuid = builder.connectorGuid;
        this.name = builder.name;
        this.status = builder.status;
    }

    public ByteString getCompanyId()
    {
        return companyId;
    }

    public String getAvastGuid()
    {
        return avastGuid;
    }

    public String getConnectorGuid()
    {
        return connectorGuid;
    }

    public String getName()
    {
        return name;
    }

    public StationStatus getStatus()
    {
        return status;
    }

    @Override
    public String toString()
    {
        return Objects.toStringHelper( this ).add( "companyId", companyId ).add( "avastGuid", avastGuid )
                      .add( "connectorGuid", connectorGuid ).add( "name", name ).add( "status", status ).toString();
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode( companyId, avastGuid, connectorGuid, name, status );
    }

    @Override
    public boolean equals( Object obj )
    {
        // All five comparisons tolerate null, so two queries with the same unset criteria are
        // equal. Comparing getClass() keeps instances of another class from being equal to this
        // one.
        if (this == obj)
        {
            return true;
        }
        else if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        else
        {
            AvastBusinessQuery other = (AvastBusinessQuery) obj;
            return Objects.equal( companyId, other.companyId ) && Objects.equal( avastGuid, other.avastGuid ) &&
                    Objects.equal( connectorGuid, other.connectorGuid ) && Objects.equal( name, other.name ) &&
                    Objects.equal( status, other.status );
        }
    }

    public static Builder newBuilder( ByteString companyId )
    {
        return new Builder( companyId );
    }

    public static Builder newBuilder( AvastBusinessQuery other )
    {
        return new Builder( other );
    }

    public static class Builder
    {
        private ByteString companyId;
        private String avastGuid;
        private String connectorGuid;
        private String name;
        private StationStatus status;

        public Builder( ByteString companyId )
        {
            // Every query built from this builder has passed Company.checkCompanyId here; build()
            // does no further checks.
            Company.checkCompanyId( companyId );
            this.companyId = companyId;
        }

        public Builder( AvastBusinessQuery other )
        {
            // Checks the copied company id again, then takes all five criteria, so the new builder
            // starts from the other query and can change single fields.
            Company.checkCompanyId( other.companyId );
            this.companyId = other.companyId;
            this.avastGuid = other.avastGuid;
            this.connectorGuid = other.connectorGuid;
            this.name = other.name;
            this.status = other.status;
        }

        public Builder withAvastGuid( String avastGuid )
        {
            this.avastGuid = avastGuid;
            return this;
        }

        /**
         * An empty Optional stores null, which clears any value set earlier.
         */
        public Builder withAvastGuid( Optional<String> maybeAvastGuid )
        {
            this.avastGuid = maybeAvastGuid.isPresent() ? maybeAvastGuid.get() : null;
            return this;
        }

        public Builder withConnectorGuid( String connectorGuid )
        {
            this.connectorGuid = connectorGuid;
            return this;
        }

        public Builder withConnectorGuid( Optional<String> maybeConnectorGuid )
        {
            this.connectorGuid = maybeConnectorGuid.isPresent() ? maybeConnectorGuid.get() : null;
            return this;
        }

        public Builder withName( String name )
        {
            this.name = name;
            return this;
        }

        public Builder withName( Optional<String> maybeName )
        {
            this.name = maybeName.isPresent() ? maybeName.get() : null;
            return this;
        }

        public Builder withStatus( StationStatus status )
        {
            this.status = status;
            return this;
        }

        /**
         * Like the other Optional overloads, an empty status leaves the status criterion unset.
         */
        public Builder withStatus( Optional<StationStatus> maybeStatus )
        {
            this.status = maybeStatus.isPresent() ? maybeStatus.get() : null;
            return this;
        }

        public AvastBusinessQuery build()
        {
            return new AvastBusinessQuery( this );
        }
    }
}
