/*
 * Creates the first policy for an existing company. The company is looked up by ID, and its locale
 * picks the policy name and description from the settings resource bundle. The filled policy is
 * stored through the DAO and then announced on the event bus, with the injected clock supplying
 * the edit time.
 */
package com.avast.bc.policy.settings.core;

import com.avast.bc.company.impl.dao.CompanyDao;
import com.avast.bc.company.model.Company;
import com.avast.bc.policy.settings.core.event.PolicyCreatedEvent;
import com.avast.bc.policy.settings.core.impl.dao.PolicyDao;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.util.Internationalization;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.Locale;

import javax.inject.Named;

@Named
public class DefaultPolicyService {

    /**
     * Every policy built here starts at this revision.
     */
    private static final int DEFAULT_POLICY_REVISION = 1;
    private static final String RESOURCE_BUNDLE_NAME = "i18n.settings";
    private static final String RESOURCE_BUNDLE_KEY_DEFAULT_POLICY_NAME = "defaultPolicyName";
    private static final String RESOURCE_BUNDLE_KEY_DEFAULT_POLICY_DESCRIPTION = "defaultPolicyDescription";

    private final PolicyDao policyDao;
    private final CompanyDao companyDao;
    private final Clock clock;
    private final EventBus eventBus;

    public DefaultPolicyService(final PolicyDao policyDao, final CompanyDao companyDao, final Clock clock,
                                final EventBus eventBus) {
        this.policyDao = policyDao;
        this.companyDao = companyDao;
        this.clock = clock;
        this.eventBus = eventBus;
    }

    public Policy createDefaultPolicy(final ByteString companyId) {
        // A missing or empty ID is rejected before any lookup. An unknown company ends in a
        // BusinessConsoleException that carries the ID as text.
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "companyId");
        final Company company = companyDao.get(companyId);
        if (company == null) {
            throw new BusinessConsoleException(String.format("company with ID [%s] not found. ", IdUtil.idAsString(companyId)));
        }

        final String name = getDefaultPolicyName(company);
        final String description = getDefaultPolicyDescription(company);
        return createPolicy(companyId, name, description);
    }

    /**
     * The event is published only after the DAO create call returns, and it carries the object the
     * DAO returned rather than the one built here, so listeners see what was stored.
     */
    private Policy createPolicy(final ByteString companyId, final String name, final String description) {
        final Policy policy = new Policy();
        policy.setCompanyId(companyId);
        policy.setName(name);
        policy.setDescription(description);
        // Edit time is epoch milliseconds from the injected clock, so a fixed clock in tests gives
        // a fixed time.
        policy.setEditTime(clock.millis());
        policy.setRevision(DEFAULT_POLICY_REVISION);
        final Policy created = policyDao.create(policy);
        eventBus.publish(new PolicyCreatedEvent(created));
        return created;
    }

    private String getDefaultPolicyName(final Company company) {
        return getLocalizedDefaultString(RESOURCE_BUNDLE_KEY_DEFAULT_POLICY_NAME, company.locale());
    }

    private String getDefaultPolicyDescription(final Company company) {
        return getLocalizedDefaultString(RESOURCE_BUNDLE_KEY_DEFAULT_POLICY_DESCRIPTION, company.locale());
    }

    /**
     * Name and description use the same bundle and this class's class loader; only the key
     * differs, while the company's locale chooses the translation.
     */
    private String getLocalizedDefaultString(String resourceKey, Locale locale) {
        final ClassLoader classLoader = getClass().getClassLoader();
        return Internationalization.getLocalizedString(RESOURCE_BUNDLE_NAME, resourceKey, locale, classLoader);
    }
}
