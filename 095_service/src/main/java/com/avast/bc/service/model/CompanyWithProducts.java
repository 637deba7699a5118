/*
 * Builds a company view that combines company detail, billing setup, settings and licensing status
 * with a per-product map of trial information, shaped for JSON through its getters.
 * fromCompanyDetail is the only way to create one: it first adds each product the company owns as
 * active, then adds each supported all-stations product not yet present as inactive. Most getters
 * delegate to the company detail or billing setup, while getBilling and getSettings build small
 * nested value objects on each call.
 */
package com.avast.bc.service.model;

import com.avast.bc.billing.setup.model.BillingAdministrationType;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.billing.setup.model.PaymentRegistrationStatus;
import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.billing.trial.model.TrialAvailability;
import com.avast.bc.billing.trial.model.TrialPhase;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.model.db.CompanyProduct;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.company.model.CompanyType;
import com.avast.bc.settings.impl.model.CompanySettings;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.protobuf.ByteString;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Represent company with list of products available
 */
public class CompanyWithProducts {

    /**
     * Keyed by product code, so adding the same code again replaces the earlier entry; HashMap
     * iteration order is unspecified.
     */
    private final Map<ProductCode, ProductDetails> products;

    private CompanyDetail company;
    private BillingSetup billingSetup;
    /**
     * The default is always overwritten by the constructor argument, even when that argument is
     * null.
     */
    private CompanyType companyType = CompanyType.STANDARD;
    private CompanySettings companySettings;
    private LicensingStatus licensingStatus;

    private CompanyWithProducts(CompanyDetail company, BillingSetup billingSetup, CompanyType companyType, CompanySettings companySettings, LicensingStatus licensingStatus) {
        this.products = new HashMap<>();
        this.company = company;
        this.billingSetup = billingSetup;
        this.companyType = companyType;
        this.companySettings = companySettings;
        this.licensingStatus = licensingStatus;
    }

    public static CompanyWithProducts fromCompanyDetail(
            CompanyDetail companyDetail,
            BillingSetup billingSetup,
            List<Trial> currentTrials,
            Map<ProductCode, TrialAvailability> trialAvailability,
            CompanyType companyType,
            CompanySettings companySettings,
            LicensingStatus licensingStatus) {

        CompanyWithProducts c = new CompanyWithProducts(companyDetail, billingSetup, companyType, companySettings, licensingStatus);
        // Records the owned codes so the second pass does not overwrite an active entry with an
        // inactive one.
        Set<ProductCode> productsAdded = new HashSet<>();
        for (CompanyProduct prod : companyDetail.getProducts()) {
            Optional<Trial> productTrial = getProductTrial(prod.getProductCode(), currentTrials);
            // A product with no entry in the availability map gets an empty Optional, which marks
            // its trial as unavailable.
            c.addProductDetails(prod.getProductCode(), true, productTrial, Optional.ofNullable(trialAvailability.get(prod.getProductCode())));
            productsAdded.add(prod.getProductCode());
        }

        // Example: the company owns A, and A and B are supported all-stations products; A ends up
        // active and B is added inactive, while owned products that are not all-stations still
        // keep their active entry.
        ProductCode.supportedProducts().stream()
                .filter(p -> p.isAllStations() && !productsAdded.contains(p))
                .forEach(p -> c.addProductDetails(p, false, Optional.empty(), Optional.ofNullable(trialAvailability.get(p))));

        return c;
    }

    private static Optional<Trial> getProductTrial(ProductCode productCode, List<Trial> trials) {
        // Product codes are compared by identity; if several trials share the code, findAny may
        // return any of them.
        return trials.stream().filter(t -> t.getProductCode() == productCode)
                .findAny();
    }

    public CompanyDetail getCompany() {
        return company;
    }

    public Map<ProductCode, ProductDetails> getProducts() {
        return products;
    }

    public ByteString getId() {
        return company.getId();
    }

    public long getVersion() {
        return company.getVersion();
    }

    public ByteString getCompanyGroupId() {
        return company.getCompanyGroupId();
    }

    public String getName() {
        return company.getName();
    }

    public String getDescription() {
        return company.getDescription();
    }

    public boolean getHasPaymentDetails() {
        // True only when payment registration is exactly REGISTERED.
        return billingSetup.getPaymentRegistration() == PaymentRegistrationStatus.REGISTERED;
    }

    public Long getCreditCardExpiration() {
        return company.getCreditCardExpiration();
    }

    public void addProductDetails(ProductCode productCode, boolean active, Optional<Trial> productTrial, Optional<TrialAvailability> trialAvailability) {
        // Days remaining come from the running trial, else the available trial's length, else 0.
        // Example: no running trial and a 30-day availability gives 30 days, inactive, null phase,
        // available.
        TrialInfo trialInfo = new TrialInfo(productTrial.isPresent(),
                productTrial.map(Trial::remainingDays).orElse(trialAvailability.map(TrialAvailability::getLengthInDays).orElse(0)),
                productTrial.map(Trial::getPhase).orElse(null),
                trialAvailability.isPresent());

        // trialAvailable repeats the availability flag also stored in trialInfo.
        products.put(productCode, new ProductDetails(productCode, active, trialAvailability.isPresent(), trialInfo));
    }

    public Long getMissingPaymentsSince() {
        return company.getMissingPaymentsSince();
    }

    public BillingSettings getBilling() {
        // Builds a new value object on every call from the current billing setup.
        return new BillingSettings(billingSetup.getBillingModel(), billingSetup.getBillingAdministrationType());
    }

    public CompanyType getCompanyType() {
        return companyType;
    }

    public LicensingStatus getLicensingStatus() {
        return licensingStatus;
    }

    /**
     * When company settings are absent the method returns null and, with NON_NULL, the
     * companySettings key is left out of the JSON.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("companySettings")
    public Settings getSettings() {
        if (companySettings == null) {
            return null;
        }
        return new Settings(companySettings.isServersForFree());
    }

    /**
     * Exposes the trial both as flattened fields and as the nested TrialInfo, all read from the
     * same instance.
     */
    private class ProductDetails {

        private final ProductCode productCode;

        private final boolean active;

        private final boolean trialAvailable;
        private final TrialInfo trialInfo;

        private ProductDetails(ProductCode productCode, boolean active, boolean trialAvailable, TrialInfo trialInfo) {
            this.productCode = productCode;
            this.trialAvailable = trialAvailable;
            this.active = active;
            this.trialInfo = trialInfo;
        }

        public ProductCode getProductCode() {
            return productCode;
        }

        public boolean isActive() {
            return active;
        }

        public boolean isTrialAvailable() {
            return trialAvailable;
        }

        public boolean isTrialActive() {
            return this.trialInfo.isActive();
        }

        public int getTrialDaysRemaining() {
            return this.trialInfo.getDaysRemaining();
        }

        public TrialPhase getTrialPhase() {
            return this.trialInfo.getPhase();
        }

        public TrialInfo getTrial() {
            return trialInfo;
        }
    }

    /**
     * Immutable trial snapshot for one product; phase is null when no trial is running.
     */
    private class TrialInfo {
        private final int trialDaysRemaining;
        private final boolean active;
        private final TrialPhase phase;
        private final boolean available;

        public TrialInfo(boolean trialActive, int trialDaysRemaining, TrialPhase trialPhase, boolean available) {
            this.trialDaysRemaining = trialDaysRemaining;
            this.active = trialActive;
            this.phase = trialPhase;
            this.available = available;
        }

        public int getDaysRemaining() {
            return trialDaysRemaining;
        }

        public boolean isActive() {
            return active;
        }

        public TrialPhase getPhase() {
            return phase;
        }

        public boolean isAvailable() {
            return available;
        }
    }

    /**
     * Immutable pair of billing model and administration type copied from the billing setup.
     */
    private class BillingSettings {
        private final BillingModel model;
        private final BillingAdministrationType administrationType;

        private BillingSettings(BillingModel model, BillingAdministrationType administrationType) {
            this.model = model;
            this.administrationType = administrationType;
        }

        public BillingModel getModel() {
            return model;
        }

        public BillingAdministrationType getAdministrationType() {
            return administrationType;
        }
    }

    /**
     * Carries only the servers-for-free flag from the company settings.
     */
    private class Settings {
        private final boolean serversForFree;

        private Settings(boolean serversForFree) {
            this.serversForFree = serversForFree;
        }

        public boolean isServersForFree() {
            return serversForFree;
        }
    }
}
