/*
 * Runs license activation for a company. analyzeAndActivate checks the deployment profiles,
 * classifies the code through the analyzer and maps that analysis to a model code type. It then
 * calls activate and turns a failed result into an exception. activate applies the brand rule for
 * legacy codes, builds company and user payloads, looks up the company's external license id and
 * hands everything to the activator, using the overload with or without a wallet key. Checked
 * exceptions from the analyzer and activator are rewrapped as BusinessConsoleException with
 * distinct error codes.
 */
package com.avast.bc.billing.activation.impl;

import com.avast.bc.billing.activation.ActivationCodeActivatedEvent;
import com.avast.bc.billing.activation.LicenseActivationService;
import com.avast.bc.billing.activation.exception.AvgLegacyCodeException;
import com.avast.bc.billing.activation.exception.LicenseActivationException;
import com.avast.bc.billing.activation.model.ActivationCodeAnalysis;
import com.avast.bc.billing.activation.model.ActivationCodeType;
import com.avast.bc.billing.activation.model.ActivationCompanyData;
import com.avast.bc.billing.activation.model.ActivationUserData;
import com.avast.bc.billing.activation.model.LicenseActivationResult;
import com.avast.bc.billing.activation.processor.ActivationCodeActivator;
import com.avast.bc.billing.activation.processor.ActivationCodeAnalyzer;
import com.avast.bc.billing.entitlement.ProductLicenseService;
import com.avast.bc.billing.entitlement.exception.ProductLicenseUsedByAnotherAccount;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.business.branding.Brand;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.platform.user.model.User;
import com.google.protobuf.ByteString;

import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import javax.inject.Named;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.core.env.Environment;

import static com.avast.bc.billing.activation.model.ActivationCodeType.AVAST_CODE;
import static com.avast.bc.billing.activation.model.ActivationCodeType.AVG_LEGACY_CODE;
import static com.avast.bc.exception.BusinessConsoleErrorCodeCommon.ACTIVATION_SERVICE_ERROR;
import static com.avast.bc.exception.BusinessConsoleErrorCodeCommon.INVALID_ACTIVATION_CODE;
import static com.google.common.collect.Sets.newHashSet;

@Named
@Slf4j
@AllArgsConstructor
public class LicenseActivationServiceImpl implements LicenseActivationService {
    /**
     * Collaborators come in through the Lombok-generated constructor, which takes them in this
     * field order.
     */
    private final ActivationCodeAnalyzer analyzer;
    private final ActivationCodeActivator activator;
    private final EventBus eventBus;
    private final CompanyService companyService;
    private final ProductLicenseService productLicenseService;
    private final Environment environment;

    @Override
    public LicenseActivationResult analyzeAndActivate(ByteString companyId, User user, String activationCode) {
        final Set<String> profiles = newHashSet(environment.getActiveProfiles());
        try {
            // Both profiles must be active to skip the remote call; on-premise alone still
            // analyzes and activates. In offline mode the result is a success with no code or
            // type, and the input code sits in the wallet key slot.
            if(profiles.contains("on-premise") && profiles.contains("on-premise-offline")) {
                // do not call activation code service in on-premise offline mode
                return LicenseActivationResult.activated(null, null, activationCode);
            }
            ActivationCodeAnalysis activationCodeAnalysis = analyzeActivationCode(activationCode);
            if (!activationCodeAnalysis.isCodeSupported()) {
                throw new BusinessConsoleException(INVALID_ACTIVATION_CODE, "Unsupported activation code " + activationCode);
            }

            // Starts at the default type. A wallet key returns success at once, with the code in
            // the wallet key slot, no activator call and no event. A legacy analysis switches to
            // the legacy type. ACTIVATION_CODE, or a null type, keeps the default.
            ActivationCodeType activationCodeType = ActivationCodeType.AVAST_CODE;
            if (activationCodeAnalysis.getActivationCodeType() == ActivationCodeAnalysis.ActivationCodeType.WALLET_KEY) {
                return LicenseActivationResult.activated(null, AVAST_CODE, activationCode);
            } else if(activationCodeAnalysis.getActivationCodeType() == ActivationCodeAnalysis.ActivationCodeType.AVG_LEGACY_CODE) {
                activationCodeType = ActivationCodeType.AVG_LEGACY_CODE;
            }

            var activationResult = activate(companyId, user, activationCode, activationCodeType);

            if(activationResult.isSuccess()) {
                return activationResult;
            } else {
                // This may be null. For example, activate's brand rejection returns invalid(),
                // which carries no error code, so it lands in the generic invalid-code branch
                // below.
                LicenseActivationResult.ActivationError errorCode = activationResult.getErrorCode();
                if (LicenseActivationResult.ActivationError.CODE_OVERUSE.equals(errorCode)) {
                    throw new ProductLicenseUsedByAnotherAccount(String.format("Code %s already used by another account", activationCode));
                } else {
                    throw new BusinessConsoleException(INVALID_ACTIVATION_CODE, String.format("Activation for code %s failed", activationCode));
                }
            }

        } catch (LicenseActivationException exc) {
            // A failure reported by the analyzer or the activator becomes
            // ACTIVATION_SERVICE_ERROR, with the original kept as the cause.
            throw new BusinessConsoleException(ACTIVATION_SERVICE_ERROR, exc);
        } catch (AvgLegacyCodeException avgLegacyCodeException) {
            throw new BusinessConsoleException(INVALID_ACTIVATION_CODE, avgLegacyCodeException);
        }
    }

    @Override
    public ActivationCodeAnalysis analyzeActivationCode(String activationCode) throws LicenseActivationException {
        return analyzer.analyzeActivationCode(activationCode);
    }

    @Override
    public LicenseActivationResult activate(ByteString companyId, User user, String activationCode, ActivationCodeType activationCodeType)
            throws LicenseActivationException, AvgLegacyCodeException {
        // The company is loaded first because the brand check needs it. A legacy code on a company
        // of another brand gets an unsuccessful result, without an activator call or an event.
        Company company = companyService.get(companyId);
        if(activationCodeType == AVG_LEGACY_CODE && company.getBrand() != Brand.AVG) {
            log.debug("Trying to activate AVG_LEGACY CODE on non AVG brand: " + activationCode);
            return LicenseActivationResult.invalid(activationCode);
        }

        ActivationCompanyData companyData = toCompanyActivationData(company);
        ActivationUserData userData = toUserActivationData(user);

        // An existing external license id is sent as the wallet key, and the event then carries
        // that same key.
        Optional<String> walletKey = productLicenseService.getExternalLicenseId(companyId);
        if(walletKey.isPresent()) {
            LicenseActivationResult licenseActivationResult =
                    activator.activate(activationCode, activationCodeType, walletKey.get(), companyData, userData);
            // Published after the activator returns, whether or not the result succeeded; an
            // exception from the activator means no event.
            eventBus.publish(new ActivationCodeActivatedEvent(companyId, activationCode, walletKey.get()));

            return licenseActivationResult;
        }

        LicenseActivationResult licenseActivationResult =
                activator.activate(activationCode, activationCodeType, companyData, userData);

        // No external license id exists here, so the event's wallet key is null.
        eventBus.publish(new ActivationCodeActivatedEvent(companyId, activationCode, null));
        return licenseActivationResult;
    }

    private ActivationCompanyData toCompanyActivationData(Company company) {
        // The region is parsed as a BCP 47 language tag, so "en-US" gives country "US" and
        // language "en". A tag with no region subtag gives an empty country, and a null region
        // makes forLanguageTag throw NullPointerException.
        Locale locale = Locale.forLanguageTag(company.getRegion());

        return new ActivationCompanyData(
                company.getName(),
                locale.getCountry(),
                company.getState(),
                locale.getLanguage(),
                company.getCity(),
                company.getPhone()
        );
    }

    private ActivationUserData toUserActivationData(User user) {
        return new ActivationUserData(
                user.getFirstName(),
                user.getSurname(),
                user.getPrimaryEmail()
        );
    }
}
