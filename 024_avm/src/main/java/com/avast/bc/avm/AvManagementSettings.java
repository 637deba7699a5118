/*
 * Exposes the list of AvmSetting entries found by a shard-aware id.
 */
package com.avast.bc.avm;

import com.avast.bc.avm.model.AvmSetting;
import com.avast.bc.sharding.model.ShardAwareId;

import java.util.List;

public interface AvManagementSettings {

    List<AvmSetting> getList(ShardAwareId shardAwareId);
}
