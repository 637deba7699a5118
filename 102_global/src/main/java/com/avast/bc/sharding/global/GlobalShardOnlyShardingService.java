/*
 * Serves every sharding interface with one fixed shard and one fixed data center. Each lookup
 * builds a new node or data center from the injected settings and credentials, tagged with the
 * global shard id. addShardMapping, shardMappingExists and the context lookups only reject a null
 * context. removeShardMapping, forEachShardContext, start and shutdown do nothing. The only state
 * is the two injected objects, read again on every call, so later changes to settings or
 * credentials show up in the next lookup.
 */
package com.avast.bc.sharding.global;

import com.avast.bc.sharding.DataCenterShardingService;
import com.avast.bc.sharding.DataMappingShardingService;
import com.avast.bc.sharding.DatabaseShardingService;
import com.avast.bc.sharding.Sharding;
import com.avast.bc.sharding.ShardingMaintenanceService;
import com.avast.bc.sharding.model.DataCenter;
import com.avast.bc.sharding.model.DatabaseNode;
import com.avast.bc.sharding.model.Location;
import com.avast.bc.sharding.model.NetworkAddress;
import com.avast.bc.sharding.model.SchedulerNode;
import com.avast.bc.sharding.model.ShardContext;
import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

public class GlobalShardOnlyShardingService implements DataMappingShardingService, DatabaseShardingService, DataCenterShardingService, ShardingMaintenanceService, Sharding {

    /**
     * Id given to every node built here; lookupDatabases accepts no other id.
     */
    private static final String GLOBAL_SHARD_ID = "global-shard";
    /**
     * Id of the single data center that both lookupDataCenter and getLocalDataCenter return.
     */
    private static final String GLOBAL_DATA_CENTER_ID = "data-center";

    /**
     * Format arguments are the rejected id first, then GLOBAL_SHARD_ID.
     */
    private static final String ERROR_MSG_SHARD_ID_NOT_AVAILABLE = "Provided Shard ID [%s], which is not available. Only one Global Shard with ID [%s] is available";

    private final GlobalShardingSettings globalShardingSettings;

    /**
     * Read at each database lookup rather than cached, so a username changed through setDbUsername
     * appears in the next DatabaseNode.
     */
    private final DbCredentials dbCredentials;

    public GlobalShardOnlyShardingService(GlobalShardingSettings globalShardingSettings, DbCredentials dbCredentials) {
        this.globalShardingSettings = globalShardingSettings;
        this.dbCredentials = dbCredentials;
    }

    @Override
    public void addShardMapping(ShardContext shardContext, Location preferredLocation) {
        // The context is only validated and nothing is stored, so a later lookup for it works the
        // same whether or not this was called.
        checkShardContext(shardContext);
        // DO NOTHING
    }

    @Override
    public void removeShardMapping(ShardContext shardContext) {
        // DO NOTHING
    }

    /**
     * Every shard context lives in the global shard, so a mapping always exists.
     */
    @Override
    public boolean shardMappingExists(ShardContext shardContext) {
        checkShardContext(shardContext);
        return true;
    }

    @Override
    public SchedulerNode lookupScheduler(ShardContext shardContext) {
        checkShardContext(shardContext);
        // The context's content plays no part in the choice; any non-null context gets the same
        // scheduler.
        return getGlobalSchedulerNode();
    }

    @Override
    public DatabaseNode lookupDatabase(ShardContext shardContext) {
        checkShardContext(shardContext);
        return getGlobalDatabaseNode();
    }

    @Override
    public List<DatabaseNode> lookupDatabasesByDataCenter(String dataStorageId) {
        // The id is only null-checked; any value, such as "eu", yields the same one-element list.
        Preconditions.checkArgument(dataStorageId != null, "dataStorageId parameter must not be null.");

        // Passes the only id lookupDatabases accepts, so its checks always pass on this path.
        return lookupDatabases(Collections.singletonList(GLOBAL_SHARD_ID));
    }

    @Override
    public DataCenter lookupDataCenter(ShardContext shardContext) {
        checkShardContext(shardContext);
        return getGlobalDataCenter();
    }

    @Override
    public DataCenter getLocalDataCenter() {
        return getGlobalDataCenter();
    }

    private List<DatabaseNode> lookupDatabases(List<String> shardIds) {
        // Exactly one id is required; an empty list or a list of two ids throws
        // IllegalArgumentException.
        Preconditions.checkArgument(shardIds != null && shardIds.size() == 1,
                "shardIds parameter must not be null and it must have size of 1.");

        String shardId = shardIds.get(0);

        // For example ["shard-7"] throws with a message naming "shard-7" and "global-shard".
        if (!GLOBAL_SHARD_ID.equals(shardId)) {
            throw new IllegalArgumentException(String.format(ERROR_MSG_SHARD_ID_NOT_AVAILABLE, shardId, GLOBAL_SHARD_ID));
        }

        return Collections.singletonList(getGlobalDatabaseNode());
    }

    private SchedulerNode getGlobalSchedulerNode() {
        // Builds a new object on each call from the current settings values.
        return new SchedulerNode(GLOBAL_SHARD_ID,
                new NetworkAddress(globalShardingSettings.getSchedulerHost(), globalShardingSettings.getSchedulerPort()));
    }

    private DatabaseNode getGlobalDatabaseNode() {
        return new DatabaseNode(GLOBAL_SHARD_ID, globalShardingSettings.getDbUrl(), dbCredentials.getDbUsername(),
                dbCredentials.getDbPassword());
    }

    private DataCenter getGlobalDataCenter() {
        // Addresses are passed as client, service and scheduler, in that order; the scheduler
        // address matches getGlobalSchedulerNode.
        return new DataCenter(GLOBAL_DATA_CENTER_ID,
                new NetworkAddress(globalShardingSettings.getClientHost(), globalShardingSettings.getClientPort()),
                new NetworkAddress(globalShardingSettings.getServiceHost(), globalShardingSettings.getServicePort()),
                new NetworkAddress(globalShardingSettings.getSchedulerHost(), globalShardingSettings.getSchedulerPort()));
    }

    private void checkShardContext(ShardContext shardContext) {
        // A null context raises IllegalArgumentException rather than NullPointerException.
        Preconditions.checkArgument(shardContext != null, "shardContext parameter must not be null.");
    }

    @Override
    public void forEachShardContext(Consumer<UUID> callback) {
        // DO NOTHING
    }

    /**
     * All four service accessors return this instance.
     */
    @Override
    public DatabaseShardingService databaseShardingService() {
        return this;
    }

    @Override
    public DataCenterShardingService dataCenterShardingService() {
        return this;
    }

    @Override
    public DataMappingShardingService dataMappingShardingService() {
        return this;
    }

    @Override
    public ShardingMaintenanceService shardingMaintenanceService() {
        return this;
    }

    /**
     * The global shard is given by the settings, so there is nothing to connect to.
     */
    @Override
    public void start() {
        // DO NOTHING
    }

    @Override
    public void shutdown() {
        // DO NOTHING
    }
}
