/*
 * Collects, for one engine group read from import metadata, the engines and policy values found
 * under it, an optional firewall, and later the Group created for it. Scopes link into a tree
 * through a parent reference and a child list, and apply walks that tree so each scope is visited
 * before its children. The Group must be set with setGroup before groupId is read, or groupId
 * throws. Equality and hash code depend only on the engine group.
 */
package com.avast.bc.legacy.importing.importer;

import com.avast.bc.group.model.Group;
import com.avast.bc.legacy.importing.metadata.model.EngineGroup;
import com.avast.bc.legacy.importing.metadata.model.engine.Engine;
import com.avast.bc.policy.settings.model.firewall.Firewall;
import com.avast.bc.policy.value.PolicyValue;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

final class GroupScope {

    private final EngineGroup engineGroup;
    private final Collection<Engine> engines;
    private final Collection<PolicyValue> settings;

    private Firewall firewall;
    /**
     * Stays null until the importer assigns it, so groupId and group differ: groupId throws while
     * it is unset, group returns null.
     */
    private Group group;
    private GroupScope parentScope;
    private List<GroupScope> childScopes;

    static GroupScope forGroup(EngineGroup group) {
        return new GroupScope(group);
    }

    private GroupScope(EngineGroup engineGroup) {
        this.engineGroup = engineGroup;
        this.engines = new ArrayList<>();
        this.settings = new ArrayList<>();
        this.childScopes = new ArrayList<>();
    }

    EngineGroup engineGroup() {
        return engineGroup;
    }

    Group group() {
        return group;
    }

    /**
     * Fails fast with IllegalStateException when called before setGroup, naming the scope via
     * toString.
     */
    ByteString groupId() {
        if (group == null) {
            throw new IllegalStateException("Group not set yet.....[" + this + "]");
        }
        return group.getId();
    }

    void setGroup(Group group) {
        this.group = group;
    }

    void setFirewall(Firewall firewall) {
        this.firewall = firewall;
    }

    void putSetting(PolicyValue setting) {
        this.settings.add(setting);
    }

    void putEngine(Engine engine) {
        this.engines.add(engine);
    }

    /**
     * Read-only view over the live list, so engines added later through putEngine still show
     * through it.
     */
    Collection<Engine> engines() {
        return Collections.unmodifiableCollection(engines);
    }

    Collection<PolicyValue> settings() {
        return Collections.unmodifiableCollection(settings);
    }

    Firewall firewall() {
        return firewall;
    }

    boolean hasFirewall() {
        return firewall != null;
    }

    boolean hasAnySetting() {
        return !settings.isEmpty();
    }

    void setParentScope(GroupScope parent) {
        this.parentScope = parent;
    }

    GroupScope parent() {
        return this.parentScope;
    }

    void addChildScope(GroupScope child) {
        this.childScopes.add(child);
    }

    /**
     * Pre-order depth-first walk, so a parent is always visited before its children; for A with
     * children B and C, where B has child D, the order is A, B, D, C.
     */
    void apply(GroupScopeVisitor visitor) {
        visitor.visit(this);
        this.childScopes.forEach(scope -> scope.apply(visitor));
    }

    /**
     * Only the engine group counts, so two scopes for equal engine groups are equal even with
     * different engines, settings, firewall, group or links.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GroupScope)) {
            return false;
        }
        GroupScope that = (GroupScope) obj;
        if (!engineGroup.equals(that.engineGroup)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = (result * 37) + this.engineGroup.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "GroupScope[" + engineGroup + ",engines=" + engines.size() + ",settings=" + settings.size() + "]";
    }
}
