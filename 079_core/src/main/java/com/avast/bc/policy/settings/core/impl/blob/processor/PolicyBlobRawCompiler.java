/*
 * Bridges blob models and the policy item store. A read queries one item by the value type's
 * feature, the platform and the value type's oid. It then checks that the item holds a raw blob of
 * the expected blob type and decodes it with the codec. A write encodes the model and stores it as
 * a new item. All storage goes through the handler held in the context, using the context's user
 * and policy ids.
 */
package com.avast.bc.policy.settings.core.impl.blob.processor;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.impl.model.blob.SerializablePolicyBlob;
import com.avast.bc.policy.settings.core.model.web.PolicyBlobRaw;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyItemState;
import com.avast.bc.policy.settings.core.model.web.PolicyQuery;
import com.avast.bc.policy.settings.core.model.web.PolicyValue;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobValueType;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import javax.inject.Named;

@Named
public class PolicyBlobRawCompiler {
	public SerializablePolicyBlob getBlobRaw(PolicyBlobRepositoryContext context, PolicyBlobValueType blobValueType, StationPlatform platform, PolicyBlobRawCodec codec) {
		ArgumentAssertion.mustNotBeNull(context, "Context");
		ArgumentAssertion.mustNotBeNull(codec, "Codec");
		ArgumentAssertion.mustNotBeNull(blobValueType, "Blob value type");

		// The platform is passed on without a null check, so a null platform reaches the query
		// unchanged.
		final PolicyItem policyItem = getPolicyItemBlob(context, blobValueType.feature(), platform, blobValueType.oid());
		// Each of these returns null instead of throwing: no item found, a value that is not a raw
		// blob, or a raw blob of another blob type.
		if (policyItem == null)
			return null;
		final PolicyValue policyValue = policyItem.getValue();
		if(!(policyValue instanceof PolicyBlobRaw)) {
			return null;
		}
		final PolicyBlobRaw blobRaw = (PolicyBlobRaw) policyValue;


		if(blobRaw.getBlobType() != blobValueType.blobType()) {
			return null;
		}

		return codec.deserialize(blobRaw.getRaw());
	}

	public void setBlobRaw(PolicyBlobRepositoryContext context, PolicyBlobValueType blobValueType, StationPlatform platform, PolicyBlobRawCodec codec, SerializablePolicyBlob model) {
		ArgumentAssertion.mustNotBeNull(context, "Context");
		ArgumentAssertion.mustNotBeNull(codec, "Codec");
		ArgumentAssertion.mustNotBeNull(blobValueType, "Blob value type");
		ArgumentAssertion.mustNotBeNull(model, "Blob value model");

		// Serialization happens before the item is built, so a codec failure throws before the
		// handler is called.
		final ByteString raw = codec.serialize(model);

		final PolicyBlobRaw blobRaw = new PolicyBlobRaw();
		blobRaw.setOid(blobValueType.oid());
		blobRaw.setBlobType(blobValueType.blobType());
		blobRaw.setRaw(raw);
		blobRaw.setState(PolicyItemState.UNSAVED);

		setPolicyItemBlob(context, blobValueType.feature(), platform, blobRaw);
	}

	private PolicyItem getPolicyItemBlob(final PolicyBlobRepositoryContext context, final BCLicenseFeature feature, StationPlatform platform, String oid) {
		// The query asks for a single oid within the feature and platform.
		final PolicyQuery query = PolicyQuery.newInstance().withFeature(feature).withPlatform(platform).addOid(oid).build();

		return context.getHandler().get(context.getLoggedInUserId(), context.getPolicyId(), query);
	}

	private void setPolicyItemBlob(final PolicyBlobRepositoryContext context, final BCLicenseFeature feature, StationPlatform platform, PolicyValue value) {
		final PolicyItem policyItem = new PolicyItem();
		policyItem.setPlatform(platform);
		policyItem.setFeature(feature);
		policyItem.setValue(value);
		context.getHandler().set(context.getLoggedInUserId(), context.getPolicyId(), policyItem);
	}
}
