package com.avast.bc.group.model;

import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

/**
 * One group on the path from the root group down to a given group: its id, its name and its
 * level, which counts from 1 at the root.
 */
public class GroupHierarchy {

    private ByteString id;

    private String name;

    private int level;

    public ByteString getId() {
        return id;
    }

    public void setId(ByteString id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", IdUtil.idAsString(id))
                .add("name", name)
                .add("level", level)
                .toString();
    }
}
