/*
 * Builds the list of policy items for one policy. Each queried feature/platform pair and each of
 * its oids yields one item, whose value comes from an unsaved user change, the stored policy, or
 * the feature's defaults, and which is tagged with a state. The queries are first grouped by the
 * feature policy resolved for the company's origin and brand. That grouping goes to a fetcher
 * supplied by the subclass, which returns the stored updates. Unsaved changes are loaded only when
 * a user id is given, and items come out in query order, then oid order.
 */
package com.avast.bc.policy.settings.core.impl.read;

import com.avast.avm.exception.AvmErrorCodes;
import com.avast.bc.common.model.CompanyAttributes;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.PolicyCompanyAttributesResolver;
import com.avast.bc.policy.settings.core.impl.PolicyCompiler;
import com.avast.bc.policy.settings.core.impl.dao.PolicyChangeDao;
import com.avast.bc.policy.settings.core.impl.dao.PolicyDao;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicyProvider;
import com.avast.bc.policy.settings.core.impl.model.FeatureWithPlatform;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.policy.settings.core.model.db.PolicyChange;
import com.avast.bc.policy.settings.core.model.db.PolicyChangeHint;
import com.avast.bc.policy.settings.core.model.db.PolicyUpdate;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyItemState;
import com.avast.bc.policy.settings.core.model.web.PolicyQuery;
import com.avast.bc.policy.settings.core.model.web.PolicyValue;
import com.avast.bc.proto.Policy.PolicyBaseObject;
import com.avast.bc.proto.Policy.PolicyNest;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractPolicyReadService {

    private static final Logger LOGGER = LoggerFactory.getLogger( AbstractPolicyReadService.class );

    private PolicyDao policyDao;

    private PolicyChangeDao policyChangeDao;

    private FeaturePolicyProvider featurePolicyProvider;

    private PolicyCompanyAttributesResolver policyCompanyOriginResolver;

    public AbstractPolicyReadService( PolicyDao policyDao, PolicyChangeDao policyChangeDao, FeaturePolicyProvider featurePolicyProvider,
                                      PolicyCompanyAttributesResolver policyCompanyOriginResolver ) {
        this.policyDao = policyDao;
        this.policyChangeDao = policyChangeDao;
        this.featurePolicyProvider = featurePolicyProvider;
        this.policyCompanyOriginResolver = policyCompanyOriginResolver;
    }

    /**
     * Returns one item per oid across all queries. Throws IllegalArgumentException when a feature
     * policy lacks defaults or an oid is missing from them. An undecodable unsaved change raises
     * BusinessConsoleException, but an undecodable stored update is only logged and the defaults
     * are used instead.
     */
    public List<PolicyItem> readPolicyItemList( Optional<ByteString> loggedInUserId, ByteString policyId, List<PolicyQuery> query,
                                                FullUpdateFetcherMethod fetcher ) {

        List<PolicyItem> policyItems = new ArrayList<>();

        Policy policy = policyDao.getCheckExists( policyId );

        CompanyAttributes companyAttributes = policyCompanyOriginResolver.resolveCompanyAttributesByPolicy( policy );

        // Query entries that resolve to the same FeaturePolicy share one set, so the fetcher sees
        // each feature policy once with all the feature/platform pairs that map to it.
        Map<FeaturePolicy, Set<FeatureWithPlatform>> fpSetMap = new HashMap<>();

        for ( PolicyQuery policyQuery : query ) {

            BCLicenseFeature feature = policyQuery.getFeature();

            StationPlatform platform = policyQuery.getPlatform();

            FeaturePolicy featurePolicy =
                    featurePolicyProvider.getFeaturePolicy( companyAttributes.getOrigin(), companyAttributes.getBrand(), feature, platform );

            Set<FeatureWithPlatform> fpSet = fpSetMap.computeIfAbsent( featurePolicy, k -> new HashSet<FeatureWithPlatform>() );
            fpSet.add( new FeatureWithPlatform( feature, platform ) );
        }

        List<PolicyChange> allChange;
        // Unsaved changes belong to a user, so with no user id no change record applies and every
        // item comes from the stored policy or the defaults.
        if ( loggedInUserId.isPresent() ) {
            allChange = policyChangeDao.getByUserAndPolicyQuery( policyId, loggedInUserId.get(), query );
        } else {
            allChange = Collections.emptyList();
        }

        // The fetcher is the only step that differs between subclasses; it runs after the changes
        // are loaded and before any item is assembled.
        List<PolicyUpdate> allActual = fetcher.getFullUpdatesByFeatureWithPlatform( policy, fpSetMap );

        // Assembling policy items (changes, values)
        for ( PolicyQuery policyQuery : query ) {

            // Get feature policy defaults:
            FeaturePolicy featurePolicy = fpSetMap.keySet().stream().filter( fp -> fp.getFeature() == policyQuery.getFeature() )
                    .filter( fp -> fp.getPlatform() == policyQuery.getPlatform() ).findFirst().get();

            // The key picked just above must report the same feature and platform as the query, or
            // get() throws NoSuchElementException. Defaults are mandatory because every item is
            // validated against them and may fall back to them.
            if ( ! featurePolicy.hasDefaults() ) {
                throw new IllegalArgumentException(
                        String.format( "Missing policy defaults, feature [%s], platform [%s]", featurePolicy.getFeature().name(),
                                featurePolicy.getPlatform().name() ) );
            }

            PolicyNest nestDefault = featurePolicy.getDefaultsNest();

            // Get actual policy (if exists in DB)
            Optional<PolicyNest> nestActual = findPolicyUpdate( allActual, featurePolicy.getFeature(), featurePolicy.getPlatform() );

            // The stored nest is decoded once per query and reused for all of its oids.
            for ( String oid : policyQuery.getOids() ) {

                // Get item value from defaults:
                Optional<PolicyBaseObject> itemDefault = PolicyCompiler.findPolicyObject( nestDefault, oid );

                // An oid must exist in the defaults with both type and oid set; otherwise the
                // whole request fails instead of returning an item with no baseline.
                if ( ! itemDefault.isPresent() || ! itemDefault.get().hasType() || ! itemDefault.get().hasOid() ) {
                    throw new IllegalArgumentException(
                            String.format( "OID [%s] not found in default policy, feature [%s], platform [%s].", oid,
                                    featurePolicy.getFeature().name(), featurePolicy.getPlatform().name() ) );
                }

                // First we check... if there exists change record, which indicate explicitly that policy item has to be returned again...
                Optional<PolicyChange> policyChange =
                        allChange.stream().filter( o -> o.getFeature() == featurePolicy.getFeature() )
                                .filter( o -> o.getPlatform() == featurePolicy.getPlatform() ).filter( o -> o.getOid().equals( oid ) ).findFirst();

                // Every branch below assigns both the value and the state, giving UNSAVED, CHANGED
                // or DEFAULT.
                Optional<PolicyBaseObject> itemActual;

                PolicyItemState itemState;

                // A change record takes priority over the stored policy. For example, a record
                // with hint DEFAULT yields the default value marked UNSAVED, while any other hint
                // yields the value decoded from the record, also marked UNSAVED.
                if ( policyChange.isPresent() ) {
                    // When change was found - we have to check what the change means
                    if ( policyChange.get().getHint() == PolicyChangeHint.DEFAULT ) {
                        // When change is restoring to default value then we returns the default with UNSAVED chanage flag (to be able to reflect restored changes in UI)
                        itemState = PolicyItemState.UNSAVED;
                        itemActual = itemDefault;
                    } else {
                        try {
                            // When change is restoring to value (changed) then we returns actual unsaved change and UNSAVED flag
                            itemState = PolicyItemState.UNSAVED;
                            // The record stores the object as a protobuf blob; a decode failure
                            // reports the change id in hex and stops the whole read.
                            itemActual = Optional.of( PolicyCompiler.policyBaseObjectFromBlob( policyChange.get().getValue() ) );
                        } catch ( InvalidProtocolBufferException e ) {
                            throw new BusinessConsoleException( String.format( "Unsaved policy change with ID [%s] is corrupted",
                                    Hex.encodeHexString( policyChange.get().getId().toByteArray() ) ), AvmErrorCodes.INVALID_GPB_DATA, e );
                        }
                    }
                } else {
                    // When change wasn't found... we just return actual policy or default if actual is missing
                    if ( nestActual.isPresent() ) {
                        // The stored nest is empty when no update matched this feature and
                        // platform, or when the update could not be decoded.
                        itemActual = PolicyCompiler.findPolicyObject( nestActual.get(), oid );

                        // An object of type number 0 is treated as not present in the actual policy
                        if ( itemActual.isPresent() && itemActual.get().hasType()
                                && itemActual.get().getType().getNumber() == 0 ) {
                            itemActual = Optional.empty();
                        }
                    } else {
                        itemActual = Optional.empty();
                    }

                    // For example, if the oid is absent from the stored nest, has type number 0,
                    // or there is no stored nest, the state is DEFAULT and the value is the
                    // default object; otherwise the state is CHANGED with the stored object.
                    if ( itemActual.isPresent() ) {
                        itemState = PolicyItemState.CHANGED;
                    } else {
                        itemState = PolicyItemState.DEFAULT;
                        itemActual = itemDefault;
                    }
                }

                // Produce policy item...
                PolicyValue itemValue = PolicyCompiler.disassemblePolicyObject( featurePolicy, itemActual.orElse( null ), itemDefault.orElse( null ) );

                // When disassemblePolicyObject returns null the item is still added, carrying a
                // null value with no oid or state set.
                if ( itemValue != null ) {
                    itemValue.setOid( oid );
                    itemValue.setState( itemState );
                }

                // Origin and brand are the same for every item, because they come from the
                // attributes resolved once for the policy.
                PolicyItem singleItem = new PolicyItem();
                singleItem.setOrigin( companyAttributes.getOrigin() );
                singleItem.setBrand( companyAttributes.getBrand() );
                singleItem.setFeature( featurePolicy.getFeature() );
                singleItem.setPlatform( featurePolicy.getPlatform() );
                singleItem.setValue( itemValue );

                policyItems.add( singleItem );
            }
        }

        return policyItems;
    }

    /**
     * Takes the first update whose feature and platform match, so any later duplicates are
     * ignored. A decode failure is logged with the policy id in hex and treated like a missing
     * update, which makes the caller fall back to defaults.
     */
    private Optional<PolicyNest> findPolicyUpdate( List<PolicyUpdate> listUpdates, BCLicenseFeature feature, StationPlatform platform ) {
        Optional<PolicyUpdate> policyUpdate =
                listUpdates.stream().filter( o -> o.getFeature() == feature ).filter( o -> o.getPlatform() == platform ).findFirst();

        if ( policyUpdate.isPresent() ) {
            try {
                return Optional.of( PolicyCompiler.policyNestFromBlob( policyUpdate.get().getUpdateData() ) );
            } catch ( InvalidProtocolBufferException e ) {
                LOGGER.error( "Corrupted actual policy: {}, feature: {}, platform: {}", Hex.encodeHexString( policyUpdate.get().getPolicyId().toByteArray() ),
                        feature.name(), platform.name(), e );
            }
        }

        // When update isn't present OR update one is corrupted - return empty
        return Optional.empty();
    }

    /**
     * Supplies the stored updates for the grouped pairs. The caller only filters this list by
     * feature and platform, so entries for pairs outside the query have no effect.
     */
    protected interface FullUpdateFetcherMethod {

        List<PolicyUpdate> getFullUpdatesByFeatureWithPlatform( Policy policy, Map<FeaturePolicy, Set<FeatureWithPlatform>> fpSetMap );
    }
}
