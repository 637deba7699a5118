/*
 * Base for blob value processors. It reads and writes the whole serialized blob for the
 * processor's own value type through the shared compiler and codec. It also offers helpers that
 * subclasses use when editing firewall rules. load and save key the blob by responsibleFor() and
 * by the platform taken from the identification, so a subclass can load, change the model and save
 * it back. The two mergeModels overloads combine a stored rule with a partial edit, where a null
 * field in the edit means keep the stored value.
 */
package com.avast.bc.policy.settings.core.impl.blob.processor;

import com.avast.bc.policy.settings.core.impl.blob.identification.PolicyBlobIdentificationParams;
import com.avast.bc.policy.settings.core.impl.model.blob.SerializablePolicyBlob;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplication;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplicationCatchAll;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplicationSimpleRule;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRule;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobIdentification;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobValueType;

import java.util.List;

public abstract class AbstractPolicyBlobValueProcessor implements PolicyBlobValueProcessor {
	/**
	 * Shared compiler that moves between the policy item store and deserialized blobs; every load
	 * and save here goes through it.
	 */
	private PolicyBlobRawCompiler blobRawCompiler;
	/**
	 * Codec used by the two-argument load and by save; the four-argument load takes its own codec
	 * instead.
	 */
	private PolicyBlobRawCodec codec;

	public AbstractPolicyBlobValueProcessor(PolicyBlobRawCompiler blobRawCompiler, PolicyBlobRawCodec codec) {
		this.blobRawCompiler = blobRawCompiler;
		this.codec = codec;
	}

	/**
	 * Loads the blob for this processor's own type, responsibleFor(), on the platform named in the
	 * identification. Returns null when the compiler finds no matching blob, so callers must
	 * handle a missing value.
	 */
	protected SerializablePolicyBlob load(PolicyBlobRepositoryContext context, PolicyBlobIdentification identification) {
		return blobRawCompiler.getBlobRaw(
				context,
				responsibleFor(),
				PolicyBlobIdentificationParams.paramPlatform(identification),
				codec);
	}

	/**
	 * Lets a processor read a blob of any value type with a caller-supplied codec; the codec
	 * parameter shadows the field, so the field is not used here. It returns null in the same
	 * cases as the other overload.
	 */
	protected SerializablePolicyBlob load(PolicyBlobRepositoryContext context, PolicyBlobValueType valueType, PolicyBlobIdentification identification, PolicyBlobRawCodec codec) {
		return blobRawCompiler.getBlobRaw(
				context,
				valueType,
				PolicyBlobIdentificationParams.paramPlatform(identification),
				codec);
	}

	/**
	 * Writes the model back under this processor's own type and platform. The compiler rejects a
	 * null model and stores the item in the UNSAVED state.
	 */
	protected void save(PolicyBlobRepositoryContext context, PolicyBlobIdentification identification, SerializablePolicyBlob model) {
		blobRawCompiler.setBlobRaw(
				context,
				responsibleFor(),
				PolicyBlobIdentificationParams.paramPlatform(identification),
				codec,
				model);
	}

	/**
	 * True when rowIndex cannot address the list. For a list of size 3, indices -1 and 3 are out
	 * of bound while 0 to 2 are valid. An empty list makes every index out of bound.
	 */
	protected boolean indexOutOfBound(int rowIndex, List<?> list) {
        return rowIndex < 0 || rowIndex >= list.size();
    }

    /**
     * Combines a stored application rule with an edit in which null fields mean unchanged. The
     * index always comes from the edit. The description and both port specs always come from the
     * stored rule.
     */
    protected ApplicationRulesApplication mergeModels(ApplicationRulesApplication unmodified, ApplicationRulesApplication modified) {
        ApplicationRulesApplicationSimpleRule newSimpleRule = modified.getSimpleRule() != null ? modified.getSimpleRule() : unmodified.getSimpleRule();
        // The catch-all is kept only when the chosen simple rule is the very same object as the
        // stored one, since this is a reference comparison. If the edit supplies any simple rule,
        // even one equal in content, the catch-all is reset to CATCHALL_BLOCK. If both simple
        // rules are null, the stored catch-all stays.
        ApplicationRulesApplicationCatchAll newCatchAll = newSimpleRule == unmodified.getSimpleRule() ? unmodified.getCatchAll() : ApplicationRulesApplicationCatchAll.CATCHALL_BLOCK;

        return ApplicationRulesApplication.newBuilder()
                .withIndex(modified.getIndex())
                .withName(modified.getName() != null ? modified.getName() : unmodified.getName())
                .withPath(modified.getPath() != null ? modified.getPath() : unmodified.getPath())
                .withDesc(unmodified.getDesc())
                .withSimpleRule(newSimpleRule)
                .withCatchAll(newCatchAll)
                .withRemotePortSpec(unmodified.getRemotePortSpec())
                .withLocalPortSpec(unmodified.getLocalPortSpec())
                .withPacketRules(modified.getPacketRules() != null ? modified.getPacketRules() : unmodified.getPacketRules())
                .build();
    }

    /**
     * Combines a stored packet rule with an edit. The stored rule's flags decide how much of the
     * edit applies, and null fields in the edit fall back to the stored value.
     */
    protected PacketRule mergeModels(PacketRule unmodified, PacketRule modified) {
        // A fixed rule ignores the edit entirely and is returned as is, including its own index.
        // The null check guards the unboxing of the Boolean flag.
        if (unmodified.isFixed() != null && unmodified.isFixed()) {
            return unmodified;
        } else if (unmodified.isReadOnly() != null && unmodified.isReadOnly()) {
            // A read-only rule accepts only the enabled flag and the index from the edit; every
            // other field is copied from the stored rule.
            return PacketRule.newBuilder()
                    .withIndex(modified.getIndex())
                    .withEnabled(modified.getEnabled() != null ? modified.getEnabled() : unmodified.getEnabled())
                    .withReadOnly(unmodified.getReadOnly())
                    .withLogRule(unmodified.getLogRule())
                    .withIsSystemRule(unmodified.getSystemRule())
                    .withAssociatedProperty(unmodified.getAssociatedProperty())
                    .withName(unmodified.getName())
                    .withRemoteAddrList(unmodified.getRemoteAddrList())
                    .withLocalAddrList(unmodified.getLocalAddrList())
                    .withRemotePortList(unmodified.getRemotePortList())
                    .withLocalPortList(unmodified.getLocalPortList())
                    .withDirection(unmodified.getDirection())
                    .withProtocol(unmodified.getProtocol())
                    .withIcmpType(unmodified.getIcmpType())
                    .withIcmpCode(unmodified.getIcmpCode())
                    .withReply(unmodified.getReply())
                    .withProfile(unmodified.getProfile())
                    .withFixed(unmodified.getFixed())
                    .withGuid(unmodified.getGuid())
                    .build();
        } else {
            // An editable rule takes most fields from the edit when they are non-null. The log
            // rule, system-rule flag, associated property, local address list, ICMP code and GUID
            // are always kept from the stored rule. For example, an edit with protocol set and
            // direction null yields the new protocol and the stored direction.
            return PacketRule.newBuilder()
                    .withIndex(modified.getIndex())
                    .withEnabled(modified.getEnabled() != null ? modified.getEnabled() : unmodified.getEnabled())
                    .withReadOnly(modified.getReadOnly() != null ? modified.getReadOnly() : unmodified.getReadOnly())
                    .withLogRule(unmodified.getLogRule())
                    .withIsSystemRule(unmodified.getSystemRule())
                    .withAssociatedProperty(unmodified.getAssociatedProperty())
                    .withName(modified.getName() != null ? modified.getName() : unmodified.getName())
                    .withRemoteAddrList(modified.getRemoteAddrList() != null ? modified.getRemoteAddrList() : unmodified.getRemoteAddrList())
                    .withLocalAddrList(unmodified.getLocalAddrList())
                    .withRemotePortList(modified.getRemotePortList() != null ? modified.getRemotePortList() : unmodified.getRemotePortList())
                    .withLocalPortList(modified.getLocalPortList() != null ? modified.getLocalPortList() : unmodified.getLocalPortList())
                    .withDirection(modified.getDirection() != null ? modified.getDirection() : unmodified.getDirection())
                    .withProtocol(modified.getProtocol() != null ? modified.getProtocol() : unmodified.getProtocol())
                    .withIcmpType(modified.getIcmpType() != null ? modified.getIcmpType() : unmodified.getIcmpType())
                    .withIcmpCode(unmodified.getIcmpCode())
                    .withReply(modified.getReply() != null ? modified.getReply() : unmodified.getReply())
                    .withProfile(modified.getProfile() != null ? modified.getProfile() : unmodified.getProfile())
                    .withFixed(modified.getFixed() != null ? modified.getFixed() : unmodified.getFixed())
                    .withGuid(unmodified.getGuid())
                    .build();
        }
    }
}
