/*
 * Mutable record that ties a task definition to one instance id, a name, a description, and a
 * string form of the id that also carries shard information. When no such string is given, the
 * builder derives it. It reads the shard context of the current execution environment, combines it
 * with the plain id and encodes the result for web use. Equality and hashing cover all five
 * fields, including the nested TaskClient.
 */
package com.avast.bc.policy.tasks.core.model.client;

import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class TaskClientInstance {
    private ByteString instance;
    private TaskClient task;
    private String name;
    private String description;
    /**
     * Holds the web-form id. The setter and both public constructors store whatever is passed,
     * including null, without deriving anything.
     */
    private String shardAwareInstance;

    public TaskClientInstance() {
    }

    /**
     * Unlike build(), this constructor does not derive shardAwareInstance, so passing null leaves
     * it null.
     */
    public TaskClientInstance(ByteString instance, TaskClient task, String name, String description, String shardAwareInstance) {
        this.instance = instance;
        this.task = task;
        this.name = name;
        this.description = description;
        this.shardAwareInstance = shardAwareInstance;
    }

    private TaskClientInstance(Builder builder) {
        instance = builder.instance;
        task = builder.task;
        name = builder.name;
        description = builder.description;
        shardAwareInstance = builder.shardAwareInstance;
    }

    public ByteString getInstance() {
        return instance;
    }

    public void setInstance(ByteString instance) {
        this.instance = instance;
    }

    public TaskClient getTask() {
        return task;
    }

    public void setTask(TaskClient task) {
        this.task = task;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShardAwareInstance() {
        return shardAwareInstance;
    }

    public void setShardAwareInstance(String shardAwareInstance) {
        this.shardAwareInstance = shardAwareInstance;
    }

    /**
     * Includes shardAwareInstance, so two objects with the same plain id but different shard
     * strings hash and compare as different.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(this.instance, this.task, this.name, this.description, this.shardAwareInstance);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final TaskClientInstance other = (TaskClientInstance) obj;
        return Objects.equal(this.instance, other.instance)
                && Objects.equal(this.task, other.task)
                && Objects.equal(this.name, other.name)
                && Objects.equal(this.description, other.description)
                && Objects.equal(this.shardAwareInstance, other.shardAwareInstance);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private ByteString instance;
        private TaskClient task;
        private String name;
        private String description;
        private String shardAwareInstance;

        public Builder withInstance(ByteString instance) {
            this.instance = instance;
            return this;
        }

        public Builder withTask(TaskClient task) {
            this.task = task;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder withShardAwareInstance(String shardAwareInstance) {
            this.shardAwareInstance = shardAwareInstance;
            return this;
        }

        /**
         * Derivation happens only when no explicit value was given on the builder. Any non-null
         * value that was supplied is kept unchanged.
         */
        public TaskClientInstance build() {
            final TaskClientInstance result = new TaskClientInstance(this);
            if (this.shardAwareInstance == null) {
                // The derived value is stored only on the built object, so a later build() from the
                // same builder derives it again from the current id.
                result.shardAwareInstance = shardAwareId(this.instance);
            }
            return result;
        }

        /**
         * Wraps the plain id together with the current shard context in a ShardAwareId, serialises
         * that to bytes and turns the bytes into the web id string through IdUtil. The shard
         * context is read on every call, so builds run under different shard contexts give
         * different strings for the same plain id. A ShardExecutionContext must be available from
         * ExecutionEnvironment when build() runs.
         */
        private String shardAwareId(ByteString simpleId) {
            final ShardContext<?> shardContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext();
            final ShardAwareId id = ShardAwareId.create(simpleId, shardContext);
            return IdUtil.byteStringIdAsWebId(id.toByteString());
        }
    }
}
