package com.avast.bc.policy.settings.core;

import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.common.api.user.User;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.service.CrudService;
import com.avast.bc.policy.settings.core.model.db.PolicyView;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyQuery;
import com.avast.bc.policy.settings.core.model.web.PolicyTreeTopLevelNode;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;

/**
 * Policy CRUD is inherited from CrudService. The methods declared here add company-scoped lookups,
 * item-level reads and writes, and handling of unsaved changes.
 */
@Transactional
public interface PolicyService extends CrudService<Policy> {
    Policy getValidated(ByteString policyId);

    /**
     * Here the second parameter is the new name, a String. The policy id is a ByteString, as in
     * every other method in this interface.
     */
    Policy updatePolicy(ByteString policyId, String name);

    void deletePolicy(List<ByteString> idList, ByteString insteadAssignPolicy);

    void batchDelete(final List<ByteString> resourceIds);

    ConstrainedQueryResult<Policy> getByCompanyAndConstraint(final ByteString companyId,
                                                             final ConstrainedQuery constrainedQuery);

    ConstrainedQueryResult<PolicyView> getViewByCompanyAndConstraint(final ByteString loggedInUserId,
                                                                     final ByteString companyId,
                                                                     final ConstrainedQuery constrainedQuery);

    PolicyView getViewByPolicyId(final ByteString userId, final ByteString policyId);

    /**
     * This list overload takes several ids despite the singular parameter name. It returns a
     * Collection, so the type does not promise the input order.
     */
    Collection<PolicyView> getViewByPolicyId(final ByteString userId, final List<ByteString> policyId);

    Policy duplicate(Policy policy, ByteString sourceId);

    /**
     * @param loggedInUserId whose unsaved changes are included
     * @param policyId  to get structure map
     * @param policySet to load policy modules of current policySet
     * @param platform  of structure items
     * @return top-level node of the policy tree
     */
    PolicyTreeTopLevelNode getPolicyTree(ByteString loggedInUserId, ByteString policyId, BCLicenseFeature policySet,
                                         final StationPlatform platform);

    /**
     * @return PolicyItem Version (value split in psbs to be able to keep the format as in db) with wrappers containing both default and modified policy
     */
    PolicyItem getPolicyItem(ByteString loggedInUserId, ByteString policyId, BCLicenseFeature feature,
                             final StationPlatform platform, final String fieldId);

    List<PolicyItem> getPolicyItemList(ByteString loggedInUserId, ByteString policyId, PolicyQuery[] queries);

    /**
     * Item writes and the unsaved-change calls take loggedInUserId and policyId.
     * saveChanges is the exception and takes only the User and the policyId.
     */
    void setPolicyItem(ByteString loggedInUserId, ByteString policyId, PolicyItem[] items);

    List<String> listUnsavedChanges(ByteString loggedInUserId, ByteString policyId);

    void discardUnsavedChanges(ByteString loggedInUserId, ByteString policyId);

    /**
     * This takes the Policy object itself, whereas saveChanges takes only its id. Both take the
     * acting User.
     */
    Policy updateAndSaveChanges(User user, Policy policy);

    Policy saveChanges(User user, ByteString policyId);

    /**
     * All policies of the company.
     */
    Collection<Policy> getByCompany(ByteString companyId);

    /**
     * Views of all policies of the company, with the unsaved-changes flag of the given user (none
     * when userId is null).
     */
    Collection<PolicyView> getViewByCompany(ByteString companyId, ByteString userId);

    /**
     * Whether the policy is the company's default one, the policy of its root group.
     */
    boolean isPolicyDefault(ByteString policyId);

    /**
     * The default values of the queried oids for companies of the given origin and brand, read
     * from the feature policy defaults; every item has state DEFAULT.
     */
    List<PolicyItem> getPolicyDefaultList(CompanyOrigin origin, Brand brand, PolicyQuery[] queries);

    /**
     * Stores the revision the caller has set on the policy, with a new edit time.
     */
    Policy updatePolicyRevision(Policy policy);
}
