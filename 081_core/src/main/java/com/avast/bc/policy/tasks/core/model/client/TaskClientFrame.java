/*
 * Groups three collections of ByteString task entries, for running, killing and deleting, and
 * hasTasks reports whether any of them has an entry. Instances come from the constructors and
 * setters, which accept nulls, or from the Builder, whose add methods create lists lazily. Its
 * build() replaces each still-null collection with an empty list. The built frame keeps the
 * builder's collection objects rather than copies, so the two share state after build(). Equality
 * and hashing use all three collections.
 */
package com.avast.bc.policy.tasks.core.model.client;

import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;

public class TaskClientFrame {
    private Collection<ByteString> runTasks;
    private Collection<ByteString> killTasks;
    private Collection<ByteString> deleteTasks;

    public TaskClientFrame() {
    }

    public TaskClientFrame(Collection<ByteString> runTasks, Collection<ByteString> killTasks, Collection<ByteString> deleteTasks) {
        this.runTasks = runTasks;
        this.killTasks = killTasks;
        this.deleteTasks = deleteTasks;
    }

    public Collection<ByteString> getRunTasks() {
        return this.runTasks;
    }

    public void setRunTasks(Collection<ByteString> runTasks) {
        this.runTasks = runTasks;
    }

    public Collection<ByteString> getKillTasks() {
        return this.killTasks;
    }

    public void setKillTasks(Collection<ByteString> killTasks) {
        this.killTasks = killTasks;
    }

    public Collection<ByteString> getDeleteTasks() {
        return this.deleteTasks;
    }

    public void setDeleteTasks(Collection<ByteString> deleteTasks) {
        this.deleteTasks = deleteTasks;
    }

    /**
     * Treats a null collection as size zero. For example, runTasks null, killTasks with two
     * entries and deleteTasks empty give 0 + 2 + 0 = 2, so the result is true.
     */
    public boolean hasTasks() {
        int sizeRun = this.runTasks == null?0:this.runTasks.size();
        int sizeKill = this.killTasks == null?0:this.killTasks.size();
        int sizeDel = this.deleteTasks == null?0:this.deleteTasks.size();
        return sizeRun + sizeKill + sizeDel != 0;
    }

    public int hashCode() {
        return Objects.hashCode(new Object[]{this.runTasks, this.killTasks, this.deleteTasks});
    }

    /**
     * A frame from the no-argument constructor has null collections, while one from an empty
     * Builder has empty lists. The two are therefore not equal, even though neither holds any
     * tasks.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            TaskClientFrame other = (TaskClientFrame)obj;
            return Objects.equal(this.runTasks, other.runTasks) && Objects.equal(this.killTasks, other.killTasks) && Objects.equal(this.deleteTasks, other.deleteTasks);
        } else {
            return false;
        }
    }

    private TaskClientFrame(TaskClientFrame.Builder builder) {
        this.runTasks = builder.runTasks;
        this.killTasks = builder.killTasks;
        this.deleteTasks = builder.deleteTasks;
    }

    public static TaskClientFrame.Builder newBuilder() {
        return new TaskClientFrame.Builder();
    }

    public static class Builder {
        private Collection<ByteString> runTasks;
        private Collection<ByteString> killTasks;
        private Collection<ByteString> deleteTasks;

        public Builder() {
        }

        public TaskClientFrame.Builder withRunTasks(Collection<ByteString> runTasks) {
            this.runTasks = runTasks;
            return this;
        }

        /**
         * Creates an ArrayList on the first call. Otherwise it appends to whatever collection
         * withRunTasks set, so the add follows that collection's own rules; the kill and delete
         * variants below work the same way.
         */
        public TaskClientFrame.Builder addRunTask(ByteString runTask) {
            if (this.runTasks == null) {
                this.runTasks = new ArrayList();
            }

            this.runTasks.add(runTask);
            return this;
        }

        /**
         * The count is null-safe, so it can be used before anything has been added or before
         * build().
         */
        public int getRunTasksCount() {
            return this.runTasks == null?0:this.runTasks.size();
        }

        /**
         * Returns the live collection, so changes made through it reach the frame that build()
         * creates later; the kill and delete getters behave the same way.
         */
        public Collection<ByteString> getRunTasks() {
            return this.runTasks;
        }

        public TaskClientFrame.Builder withKillTasks(Collection<ByteString> killTasks) {
            this.killTasks = killTasks;
            return this;
        }

        public TaskClientFrame.Builder addKillTask(ByteString killTask) {
            if (this.killTasks == null) {
                this.killTasks = new ArrayList();
            }

            this.killTasks.add(killTask);
            return this;
        }

        public int getKillTasksCount() {
            return this.killTasks == null?0:this.killTasks.size();
        }

        public Collection<ByteString> getKillTasks() {
            return this.killTasks;
        }

        public TaskClientFrame.Builder withDeleteTasks(Collection<ByteString> deleteTasks) {
            this.deleteTasks = deleteTasks;
            return this;
        }

        public TaskClientFrame.Builder addDeleteTask(ByteString deleteTask) {
            if (this.deleteTasks == null) {
                this.deleteTasks = new ArrayList();
            }

            this.deleteTasks.add(deleteTask);
            return this;
        }

        public int getDeleteTasksCount() {
            return this.deleteTasks == null?0:this.deleteTasks.size();
        }

        public Collection<ByteString> getDeleteTasks() {
            return this.deleteTasks;
        }

        /**
         * Filling nulls here means a freshly built frame never returns null from its getters.
         * hasTasks still guards against nulls because the setters and the public constructor can
         * supply them.
         */
        public TaskClientFrame build() {
            if (this.runTasks == null) {
                this.runTasks = new ArrayList();
            }

            if (this.deleteTasks == null) {
                this.deleteTasks = new ArrayList();
            }

            if (this.killTasks == null) {
                this.killTasks = new ArrayList();
            }

            return new TaskClientFrame(this);
        }
    }
}
