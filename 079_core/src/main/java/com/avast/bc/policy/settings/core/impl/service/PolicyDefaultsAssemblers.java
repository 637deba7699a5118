/*
 * Builds default policy objects as protobuf PolicyBaseObject messages. Each assembler first
 * rejects a null value through ArgumentAssertion, with a message naming the OID. It then wraps the
 * value in the matching typed message and stores it as an extension of a PolicyBaseObject, tagged
 * with the object type and the OID converted to binary by PolicyOid. The short overloads delegate
 * to the full ones, passing no bounds or the COMBO list type.
 */
package com.avast.bc.policy.settings.core.impl.service;

import com.avast.bc.policy.settings.core.impl.model.PolicyOid;
import com.avast.bc.proto.Policy;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final public class PolicyDefaultsAssemblers {

    public static Policy.PolicyBaseObject assembleBoolean(String oid, Boolean value) {
        ArgumentAssertion.mustNotBeNull(value, String.format("Boolean with OID [%s]", oid));
        Policy.PolicyBoolObject.Builder boolObject = Policy.PolicyBoolObject.newBuilder().setValue(value);
        return Policy.PolicyBaseObject.newBuilder()
                .setType(Policy.PolicyBaseObject.PolicyObjectType.BOOL).setOid(PolicyOid.binary(oid))
                .setExtension(Policy.PolicyBoolObject.object, boolObject.build()).build();
    }

    public static Policy.PolicyBaseObject assembleString(String oid, String value) {
        ArgumentAssertion.mustNotBeNull(value, String.format("String with OID [%s]", oid));
        Policy.PolicyStringObject.Builder stringObject = Policy.PolicyStringObject.newBuilder()
                .setValue(value);
        return Policy.PolicyBaseObject.newBuilder()
                .setType(Policy.PolicyBaseObject.PolicyObjectType.STRING).setOid(PolicyOid.binary(oid))
                .setExtension(Policy.PolicyStringObject.object, stringObject.build()).build();
    }

    public static Policy.PolicyBaseObject assembleInt(String oid, Integer value) {
        return assembleInt(oid, value, null, null);
    }

    /**
     * Min and max are optional: a null bound is simply not set on the message, and the value is
     * not checked against the bounds here. The long variant below follows the same rule.
     */
    public static Policy.PolicyBaseObject assembleInt(String oid, Integer value, Integer min, Integer max) {
        ArgumentAssertion.mustNotBeNull(value, String.format("Integer with OID [%s]", oid));
        Policy.PolicyInt32Object.Builder intObject = Policy.PolicyInt32Object.newBuilder()
                .setValue(value);
        if (min != null) {
            intObject.setMinvalue(min);
        }
        if (max != null) {
            intObject.setMaxvalue(max);
        }
        return Policy.PolicyBaseObject.newBuilder()
                .setType(Policy.PolicyBaseObject.PolicyObjectType.INT32).setOid(PolicyOid.binary(oid))
                .setExtension(Policy.PolicyInt32Object.object, intObject.build()).build();
    }

    public static Policy.PolicyBaseObject assembleLong(String oid, Long value) {
        return assembleLong(oid, value, null, null);
    }

    public static Policy.PolicyBaseObject assembleLong(String oid, Long value, Long min, Long max) {
        ArgumentAssertion.mustNotBeNull(value, String.format("Long with OID [%s]", oid));
        Policy.PolicyInt64Object.Builder longObject = Policy.PolicyInt64Object.newBuilder()
                .setValue(value);
        if (min != null) {
            longObject.setMinvalue(min);
        }
        if (max != null) {
            longObject.setMaxvalue(max);
        }
        return Policy.PolicyBaseObject.newBuilder()
                .setType(Policy.PolicyBaseObject.PolicyObjectType.INT64).setOid(PolicyOid.binary(oid))
                .setExtension(Policy.PolicyInt64Object.object, longObject.build()).build();
    }

    public static <E extends Enum<E>> Policy.PolicyBaseObject assembleList(String listOid, E value, Map<E, ByteString> typeToOidMap) {
        return assembleList(listOid, value, Policy.PolicyListObject.ListType.COMBO, typeToOidMap);
    }

    /**
     * Only enum constants that have an entry in typeToOidMap become list items, in the enum's
     * declaration order, and selected is the index of value among those items. For enum A, B, C
     * with only A and C mapped, value C gives items [A, C] and selected 1, while value B gives
     * selected -1 because B has no item.
     */
    public static <E extends Enum<E>> Policy.PolicyBaseObject assembleList(String listOid, E value, Policy.PolicyListObject.ListType type, Map<E, ByteString> typeToOidMap) {
        ArgumentAssertion.mustNotBeNull(value, String.format("List with OID [%s]", listOid));
        boolean found = false;
        int idx = 0;
        List<Policy.PolicyListObject.PolicyListItem> items = new ArrayList<>();
        Class<E> clazz = value.getDeclaringClass();
        for (E m : clazz.getEnumConstants()) {
            ByteString oid = typeToOidMap.get(m);
            if (oid != null) {
                items.add(Policy.PolicyListObject.PolicyListItem.newBuilder().setOid(oid).build());
                if (m == value) {
                    found = true;
                }
                // The index stops growing once value has been seen, so it counts only the mapped
                // constants declared before it.
                if (!found) {
                    idx++;
                }
            }
        }
        // -1 marks that value itself has no OID in the map; the list is still built with every
        // mapped item.
        int selected = found ? idx : -1;
        Policy.PolicyListObject.Builder listObject = Policy.PolicyListObject.newBuilder()
                .addAllValue(items).setSelected(selected);
        // A null type leaves the list type unset on the message.
        if (type != null) {
            listObject.setType(type);
        }
        return Policy.PolicyBaseObject.newBuilder()
                .setType(Policy.PolicyBaseObject.PolicyObjectType.LIST).setOid(PolicyOid.binary(listOid))
                .setExtension(Policy.PolicyListObject.object, listObject.build()).build();
    }

    public static <E> Policy.PolicyBaseObject assembleTable(String tableOid, E value, Map<E, ByteString> typeToOidMap) {
        return null;
    }

    /**
     * The JSON is serialized with JsonNode.toString and stored as UTF-8 bytes, with the blob type
     * set to a fixed constant.
     */
    public static Policy.PolicyBaseObject assembleBlobJson(String oid, JsonNode jsonNode) {
        ArgumentAssertion.mustNotBeNull(jsonNode, String.format("JSON blob with OID [%s]", oid));
        ByteString data = ByteString.copyFromUtf8(jsonNode.toString());
        Policy.PolicyBlobObject.Builder longObject = Policy.PolicyBlobObject.newBuilder()
                .setType(16383).setData(data);
        return Policy.PolicyBaseObject.newBuilder()
                .setType(Policy.PolicyBaseObject.PolicyObjectType.BLOB).setOid(PolicyOid.binary(oid))
                .setExtension(Policy.PolicyBlobObject.object, longObject.build()).build();
    }

}
