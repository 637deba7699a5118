/*
 * Maps shard contexts to shards and data centers in Cassandra, acting as the data-center,
 * data-mapping and maintenance service. A new mapping is placed in two steps: the location
 * resolver picks one data center from all known ones, then the shard selector picks a shard among
 * that data center's shards. A sharded item, keyed by the context UUID, is then stored with the
 * chosen shard ID. Lookups walk back the other way: from context UUID to sharded item, to shard,
 * to the data center record. The local data center ID given at construction feeds both the
 * resolver and getLocalDataCenter.
 */
package com.avast.bc.sharding.cassandra;

import com.avast.bc.sharding.DataCenterShardingService;
import com.avast.bc.sharding.DataMappingShardingService;
import com.avast.bc.sharding.ShardContextAlreadyExistsException;
import com.avast.bc.sharding.ShardingException;
import com.avast.bc.sharding.ShardingMaintenanceService;
import com.avast.bc.sharding.cassandra.dao.DataCenterDao;
import com.avast.bc.sharding.cassandra.dao.ShardByDataCenterDao;
import com.avast.bc.sharding.cassandra.dao.common.DaoManager;
import com.avast.bc.sharding.cassandra.dao.model.DataCenterDb;
import com.avast.bc.sharding.cassandra.dao.model.Shard;
import com.avast.bc.sharding.cassandra.dao.model.ShardedItem;
import com.avast.bc.sharding.cassandra.location.DataLocationResolver;
import com.avast.bc.sharding.cassandra.shardselector.ShardSelector;
import com.avast.bc.sharding.model.DataCenter;
import com.avast.bc.sharding.model.Location;
import com.avast.bc.sharding.model.SchedulerNode;
import com.avast.bc.sharding.model.ShardContext;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoreCassandraShardingService extends AbstractCassandraShardingService
		implements DataCenterShardingService, DataMappingShardingService, ShardingMaintenanceService {

	private static final Logger LOGGER = LoggerFactory.getLogger(CoreCassandraShardingService.class);

	private static final String ERROR_MSG_NO_DATA_CENTER_FOUND = "No DataCenter was found! Cannot add Shard mapping.";

	private static final String ERROR_MSG_NO_DATA_CENTER_FOUND_BY_ID = "No Data Center found for given Data Center ID [%s].";

	private static final String ERROR_MSG_NO_SHARD_ID_FOUND_BY_DC = "No Shard ID found for given Data Center [%s]. Cannot add Shard mapping.";

	private static final String ERROR_MSG_NO_SHARD_FOUND_BY_IDS = "No Shard found for given IDs [%s].";

	@SuppressWarnings("unused")
	private static final String ERROR_MSG_NO_SCHEDULER_BY_ID = "No Scheduler found for given ID [%s].";

	/**
	 * ID of the data center this instance runs in. It is passed to the resolver as the current
	 * data center and used by getLocalDataCenter.
	 */
	private String dataCenterId;

	private ShardByDataCenterDao shardByDataCenterDao;

	private DataCenterDao dataCenterDao;

	private DataLocationResolver dataLocationResolver;

	private ShardSelector shardSelector;

	public CoreCassandraShardingService(String datacenterId, DataLocationResolver locationResolver,
			ShardSelector shardSelector, DaoManager daoManager, long maxCacheSize) {
		super(daoManager, maxCacheSize);
		this.dataCenterId = datacenterId;
		this.dataLocationResolver = locationResolver;
		this.shardSelector = shardSelector;
		
		this.shardByDataCenterDao = ShardByDataCenterDao.newCachingInstance(daoManager, maxCacheSize);
		this.dataCenterDao = DataCenterDao.newCachingInstance(daoManager, maxCacheSize);
	}

	@Override
	public void addShardMapping(ShardContext shardContext, Location preferredLocation) {
		checkShardContext(shardContext);

		// A context may be mapped only once; an existing sharded item is reported as an exception
		// instead of being overwritten.
		if (shardMappingExists(shardContext)) {
			throw new ShardContextAlreadyExistsException(shardContext);
		}

		List<DataCenterDb> allDataCenters = dataCenterDao.getAll();
		if (allDataCenters == null || allDataCenters.isEmpty()) {
			throw new ShardingException(ERROR_MSG_NO_DATA_CENTER_FOUND);
		}

		// The resolver receives the preferred location, this instance's data center ID and the
		// full list of data centers. Its choice decides which shard IDs are read next.
		DataCenterDb chosenDataCenter = dataLocationResolver.resolveNewDataLocation(preferredLocation, dataCenterId,
				allDataCenters);

		List<String> shardIds = shardByDataCenterDao.getShardIdsByDataCenter(chosenDataCenter.getId());
		if (shardIds == null || shardIds.isEmpty()) {
			throw new ShardingException(String.format(ERROR_MSG_NO_SHARD_ID_FOUND_BY_DC, chosenDataCenter));
		}

		List<Shard> shardsInDC = shardDao.get(shardIds);
		if (shardsInDC == null || shardsInDC.isEmpty()) {
			throw new ShardingException(String.format(ERROR_MSG_NO_SHARD_FOUND_BY_IDS, shardIds));
		}

		// Null entries in the returned list are dropped and only logged, so selection continues
		// over the remaining shards. For example, a list of three with one null gives two
		// candidates and one error log.
		List<Shard> filteredShardsInDC = filterIncorrectShards(shardsInDC);
		
		if (shardsInDC.size() != filteredShardsInDC.size()) {
			LOGGER.error("One or more Shard is incorrectly defined in Sharding schema!");
		}

		Shard selectedShard = shardSelector.getShardForNewData(filteredShardsInDC);

		UUID context = shardContextToUUID(shardContext);

		// The stored location is only the country code of the preferred location, not the data
		// center that was chosen.
		ShardedItem shardedItem = new ShardedItem(context, getLocationDbForm(preferredLocation),
				selectedShard.getId());

		shardedItemDao.create(shardedItem);
	}

	private List<Shard> filterIncorrectShards(List<Shard> shards) {
		List<Shard> filteredShards = Lists.newArrayList();
		for (Shard shard : shards) {
			if (shard != null) {
				filteredShards.add(shard);
			}		
		}
		return filteredShards;
	}

	@Override
	public void removeShardMapping(ShardContext shardContext) {
		checkShardContext(shardContext);
		// Deletes by the context UUID without first checking that a mapping exists.
		shardedItemDao.delete(shardContextToUUID(shardContext));
	}

	@Override
	public boolean shardMappingExists(ShardContext shardContext) {
		UUID context = shardContextToUUID(shardContext);
		ShardedItem shardedItem = shardedItemDao.get(context);
		return shardedItem != null;
	}

	private String getLocationDbForm(Location location) {
		return location.getCountryCode();
	}

	@Override
	public SchedulerNode lookupScheduler(ShardContext shardContext) {
		checkShardContext(shardContext);

		DataCenterDb dataCenterDb = getDataCenterByShardContext(shardContext);
		SchedulerNode schedulerNode = dataCenterDb.asSchedulerNode();

		return schedulerNode;
	}

	@Override
	public DataCenter lookupDataCenter(ShardContext shardContext) throws ShardingException {
		checkShardContext(shardContext);

		DataCenterDb dataCenterDb = getDataCenterByShardContext(shardContext);
		DataCenter dataCenter = dataCenterDb.asDataCenter();

		return dataCenter;
	}

	/**
	 * Shared by lookupScheduler and lookupDataCenter. ShardedItemNotFound or ShardingException
	 * from the shard lookup propagate unchanged, and a missing data center record raises its own
	 * ShardingException.
	 */
	private DataCenterDb getDataCenterByShardContext(ShardContext shardContext) {
		Shard shard = getShardByShardContext(shardContext);
		String dataCenterId = shard.getDataCenterId();
		DataCenterDb dataCenterDb = dataCenterDao.get(dataCenterId);

		if (dataCenterDb == null) {
			throw new ShardingException(String.format(ERROR_MSG_NO_DATA_CENTER_FOUND_BY_ID, dataCenterId));
		}
		return dataCenterDb;
	}

	@Override
	public DataCenter getLocalDataCenter() throws ShardingException {
		// Resolves through the private Object overload, which uses toString only to build the DAO
		// key. A null local ID therefore fails the Guava check with an IllegalArgumentException.
		return lookupDataCenter(dataCenterId);
	}

	private DataCenter lookupDataCenter(Object dataCenterId) throws ShardingException {
		Preconditions.checkArgument(dataCenterId != null, "dataCenterId parameter must not be null.");

		DataCenterDb dataCenterDb = dataCenterDao.get(dataCenterId.toString());
		if (dataCenterDb == null) {
			throw new ShardingException(String.format(ERROR_MSG_NO_DATA_CENTER_FOUND_BY_ID, dataCenterId));
		}
		DataCenter dataCenter = dataCenterDb.asDataCenter();

		return dataCenter;
	}

	/**
	 * Reads every sharded item via getAll and passes each context UUID to the consumer in stream
	 * order. An exception thrown by the consumer stops the pass.
	 */
	public void forEachShardContext(Consumer<UUID> consumer) {
		shardedItemDao.getAll().stream().map(ShardedItem::getContext).forEach(consumer);
	}

}
