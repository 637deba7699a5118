/*
 * Checks that SettingMetadataBuilder handles a child path's mapping listed before its parent's.
 * The parent path, itself mapped to an oid, must become a value node under avast.firewall that
 * still holds the child.
 */
package com.avast.bc.policy.settings.metadata.poc;

import static org.assertj.core.api.Assertions.assertThat;

import com.avast.bc.policy.settings.metadata.mapping.SettingPathToOidMapping;
import com.avast.bc.policy.value.PolicyValuePath;

import java.util.List;

import org.junit.jupiter.api.Test;

class SettingMetadataBuilderTest {

    @Test
    void parentMappingListedAfterItsSubValueGetsAValueNodeKeepingTheSubValue() {
        PolicyValuePath parent = PolicyValuePath.fromCompactForm("avast.firewall.mode");
        PolicyValuePath subValue = PolicyValuePath.fromCompactForm("avast.firewall.mode.strict");

        // The sub-value, oid 2, is listed before the parent, oid 1; that order is the case under
        // test.
        SettingMetadataNode root = new SettingMetadataBuilder().build(List.of(mapping(subValue, "2"), mapping(parent, "1")));

        // child takes the full path of each level, not one segment: first avast.firewall, then
        // avast.firewall.mode.
        SettingMetadataNode parentNode = root.child(PolicyValuePath.fromCompactForm("avast.firewall")).child(parent);
        assertThat(parentNode).isInstanceOf(SettingMetadataValueNode.class);
        assertThat(((SettingMetadataValueNode) parentNode).oid()).isEqualTo("1");
        // The sub-value node, oid 2, must still hang under the parent after the parent became a
        // value node.
        assertThat(((SettingMetadataValueNode) parentNode.child(subValue)).oid()).isEqualTo("2");
    }

    private static SettingPathToOidMapping mapping(PolicyValuePath path, String oid) {
        return SettingPathToOidMapping.newBuilder().withHierarchy(path).withOid(oid).build();
    }
}
