/*
 * Turns a signup URL query string into SignupParameters. Numeric codes for product, origin,
 * billing model, billing administration and import type are mapped to their types, and the trial
 * flag accepts "1" or "true". When the external ID or import type key appears, all migration
 * fields must be present and their MAC must verify before the result is built. A company import is
 * created whenever an origin is given, and the freemium flag comes from FreemiumBackdoor using the
 * same parameter map.
 */
package com.avast.bc.service.signup.impl;

import com.avast.bc.billing.setup.model.BillingAdministrationType;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.common.util.HttpParamUtil;
import com.avast.bc.company.signup.model.SignupOrigin;
import com.avast.bc.service.signup.model.CompanyImport;
import com.avast.bc.service.signup.model.CompanyImportType;
import com.avast.bc.service.signup.model.SignupParameters;
import org.springframework.util.StringUtils;

import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class SignupParameterParser {

    /**
     * Short query-string keys of the signup URL.
     */
    public static final String EXTERNAL_ID = "eid";
    public static final String ORIGIN = "o";
    public static final String INITIAL_PRODUCT = "p";
    public static final String COMPANY_NAME = "cn";
    public static final String USER_FIRSTNAME = "fn";
    public static final String USER_LASTNAME = "ln";
    public static final String USER_EMAIL = "e";
    public static final String BILLING_MODEL = "bm";
    public static final String BILLING_ADMINISTRATION_TYPE = "ba";
    public static final String TRIAL = "t";
    public static final String LICENSE_IDENTIFIER = "li";
    public static final String MAC = "mac";
    public static final String IMPORT_TYPE = "it";

    private final FreemiumBackdoor freemiumBackdoor;

    private final ParametersSignature parametersSignature;

    @Inject
    public SignupParameterParser(FreemiumBackdoor freemiumBackdoor, ParametersSignature parametersSignature) {
        this.freemiumBackdoor = freemiumBackdoor;
        this.parametersSignature = parametersSignature;
    }

    public SignupParameters parseFromQueryString(String queryString) {
        // A null, empty or whitespace-only query string gives no import, null values, a null trial
        // and freemium off, without consulting the backdoor.
        if (!StringUtils.hasText(queryString)) {
            return new SignupParameters(Optional.empty(), null, null, null, null, null, false);
        }

        // A key that is absent yields null from get, and each field below keeps that null.
        final Map<String, String> parameters = HttpParamUtil.parseQueryString(queryString);

        String externalId = parameters.get(EXTERNAL_ID);
        String strOrigin = parameters.get(ORIGIN);
        String strInitialProduct = parameters.get(INITIAL_PRODUCT);
        String strBillingModel = parameters.get(BILLING_MODEL);
        String strBillingAdministration = parameters.get(BILLING_ADMINISTRATION_TYPE);
        String strTrial = parameters.get(TRIAL);
        String strImportType = parameters.get(IMPORT_TYPE);
        String hmac = parameters.get(MAC);

        // Numeric fields go through Integer.parseInt, so a non-numeric value such as p=abc throws
        // NumberFormatException instead of being ignored.
        final ProductCode initialProduct = strInitialProduct != null ? ProductCode.fromProductGroupId(Integer.parseInt(strInitialProduct)) : null;
        final SignupOrigin signupOrigin = strOrigin != null ? SignupOrigin.valueOf(Integer.parseInt(strOrigin)) : null;
        final BillingModel billingModel = strBillingModel != null ? BillingModel.valueOf(Integer.parseInt(strBillingModel)) : null;
        final BillingAdministrationType billingAdministrationType = strBillingAdministration != null ?
                BillingAdministrationType.valueOf(Integer.parseInt(strBillingAdministration)) : null;
        // Trial is three-valued: absent gives null, "1" or any case of "true" gives true, and
        // anything else, such as "0" or "yes", gives false.
        final Boolean trial = strTrial != null ? strTrial.equals("1") || strTrial.equalsIgnoreCase("true") : null;
        String licenseIdentifier = parameters.get(LICENSE_IDENTIFIER);
        final CompanyImportType companyImportType = strImportType != null ? CompanyImportType.valueOf(Integer.parseInt(strImportType)) : null;

        // Verification is triggered by which keys are present, not by their values; a URL with
        // origin but neither eid nor it skips verification and still gets a company import below.
        if (atLeastOneParameterPresent(parameters, EXTERNAL_ID, IMPORT_TYPE)) {
            verifyMigrationParametersIntegrity(signupOrigin, externalId, licenseIdentifier, companyImportType, hmac);
        }

        Optional<CompanyImport> companyImport = Optional.empty();

        // The import depends on origin alone, so externalId and companyImportType can be null here
        // when no migration keys were sent.
        if (signupOrigin != null) {
            companyImport = Optional.of(new CompanyImport(externalId, signupOrigin, companyImportType));
        }

        return new SignupParameters(companyImport, billingModel, billingAdministrationType, initialProduct, trial,
                licenseIdentifier, freemiumBackdoor.isOpen(parameters));
    }

    /**
     * The checks run in order: first all four fields must be non-null and non-empty, then mac must
     * be non-empty, then the HMAC over externalId followed by licenseIdentifier must match. Origin
     * and import type are only checked for presence and are not signed.
     */
    private void verifyMigrationParametersIntegrity(SignupOrigin signupOrigin, String externalId, String licenseIdentifier,
                                                    CompanyImportType companyImportType, String hmac) {

        if (!allPresent(signupOrigin, externalId, licenseIdentifier, companyImportType)) {
            throw new BusinessConsoleException(
                    String.format("Invalid migration parameters. Required parameters are: %s, %s, %s, %s",
                            ORIGIN, EXTERNAL_ID, LICENSE_IDENTIFIER, IMPORT_TYPE));
        }

        if (hmac == null || hmac.isEmpty()) {
            throw new BusinessConsoleException("Missing mac parameter in URL. It has to be provided for migration URL.");
        }

        parametersSignature.verify(hmac, externalId, licenseIdentifier);
    }

    /**
     * True if any listed key exists in the map, whatever its value; a null key array gives false.
     */
    private static boolean atLeastOneParameterPresent(Map<String, String> parameters, String... keys) {
        if (keys != null) {
            for (String key : keys) {
                if (parameters.containsKey(key)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * False for any null argument or empty string, while non-string values such as enums only need
     * to be non-null; for example (origin, "42", "", type) gives false because of the empty
     * licence identifier.
     */
    private static boolean allPresent(Object... keys) {
        if (keys != null) {
            for (Object key : keys) {
                if (key == null || key instanceof String && ((String) key).isEmpty()) {
                    return false;
                }
            }
        }

        return true;
    }
}
