/*
 * Represents one directory group as a tree node: its name, its child groups as nested nodes, and
 * the stations held directly in it. Nodes are assembled through the Builder, and the depth of the
 * tree is bounded only by how the caller nests them.
 */
package com.avast.bc.remotedeployment.model.client;

import java.util.List;

public class ActiveDirectoryNode {

    private final String groupName;
    /**
     * Each child is itself a node. Neither the builder nor the constructor forbids a null or empty
     * list.
     */
    private final List<ActiveDirectoryNode> childs;
    private final List<StationIdent> stations;

    private ActiveDirectoryNode(Builder builder) {
        this.groupName = builder.groupName;
        // The lists are stored by reference, not copied. Later changes to a list passed to the
        // builder show up in the built node.
        this.childs = builder.childs;
        this.stations = builder.stations;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<ActiveDirectoryNode> getChilds() {
        return childs;
    }

    public List<StationIdent> getStations() {
        return stations;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder newBuilder(ActiveDirectoryNode obj) {
        // A null source gives an empty builder; otherwise the three fields are copied.
        return obj == null ? new Builder() : new Builder(obj);
    }

    public static class Builder {

        private String groupName;
        private List<ActiveDirectoryNode> childs;
        private List<StationIdent> stations;

        private Builder() {
        }

        /**
         * Copies references only, so the new builder shares the source's child and station lists.
         */
        public Builder(ActiveDirectoryNode obj) {
            this.groupName = obj.groupName;
            this.childs = obj.childs;
            this.stations = obj.stations;
        }

        public Builder withGroupName(String groupName) {
            this.groupName = groupName;
            return Builder.this;
        }

        public Builder withChilds(List<ActiveDirectoryNode> childs) {
            this.childs = childs;
            return Builder.this;
        }

        public Builder withStations(List<StationIdent> stations) {
            this.stations = stations;
            return Builder.this;
        }

        public ActiveDirectoryNode build() {
            return new ActiveDirectoryNode(Builder.this);
        }
    }
}
