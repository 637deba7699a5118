/*
 * Builds a view of a company with its billing setup, settings and per-product activation and trial
 * state, exposed through getters, one of which carries Jackson annotations. fromCompanyDetail
 * creates the object and fills the product map. Each product the company owns becomes an active
 * entry matched with its current trial, and each supported all-stations product it lacks becomes
 * an inactive entry. addProductDetails merges an optional trial and optional availability into a
 * TrialInfo wrapped in a ProductDetails. Several getters delegate to the wrapped CompanyDetail or
 * BillingSetup, while getBilling and getSettings build small nested objects on each call.
 */
package com.avast.bc.appservice.station.model;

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
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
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

public class CompanyWithProducts {
	private CompanyDetail company;
	private BillingSetup billingSetup;
	private CompanyType companyType = CompanyType.STANDARD;
	/**
	 * Keyed by product code, so a later entry for the same code replaces an earlier one; it is
	 * filled through addProductDetails.
	 */
	private final Map<ProductCode, ProductDetails> products;
	private CompanySettings companySettings;
	private LicensingStatus licensingStatus;

	private CompanyWithProducts(CompanyDetail company, BillingSetup billingSetup, CompanyType companyType,
		CompanySettings companySettings,
		LicensingStatus licensingStatus) {
		this.products = new HashMap<>();
		this.company = company;
		this.billingSetup = billingSetup;
		this.companyType = companyType;
		this.companySettings = companySettings;
		this.licensingStatus = licensingStatus;
		BusinessConsoleFeature.NEW_PRODUCT_ACTIVATION_FLOW.isActive();
	}

	public static CompanyWithProducts fromCompanyDetail(CompanyDetail companyDetail, BillingSetup billingSetup,
		List<Trial> currentTrials,
		Map<ProductCode, TrialAvailability> trialAvailability, CompanyType companyType,
		CompanySettings companySettings, LicensingStatus licensingStatus) {
		CompanyWithProducts c = new CompanyWithProducts(companyDetail,
			billingSetup, companyType, companySettings, licensingStatus);
		// Records codes already added as active, so the supported-products pass below cannot
		// overwrite them with inactive entries.
		Set<ProductCode> productsAdded = new HashSet<>();
		for (CompanyProduct prod : companyDetail.getProducts()) {
			// Matches the product with a current trial, if any, and with its availability entry,
			// which is empty when the map has no key for it.
			Optional<Trial> productTrial = getProductTrial(prod.getProductCode(), currentTrials);
			c.addProductDetails(prod.getProductCode(), true, productTrial,
				Optional.ofNullable(trialAvailability.get(prod.getProductCode())));
			productsAdded.add(prod.getProductCode());
		}
		// add inactive entries for all-stations products the company does not have yet
		ProductCode.supportedProducts()
			.stream()
			.filter(p -> p.isAllStations() && !productsAdded.contains(p))
			.forEach(p -> c.addProductDetails(p, false, Optional.empty(),
				Optional.ofNullable(trialAvailability.get(p))));
		return c;

	}

	/**
	 * Returns a trial whose product code is the same object as productCode (== comparison), or
	 * empty if none matches. If several match, which one is returned is not fixed.
	 */
	private static Optional<Trial> getProductTrial(ProductCode productCode, List<Trial> trials) {
		return trials.stream().filter(t -> t.getProductCode() == productCode).findAny();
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

	/**
	 * True only when the payment registration status is REGISTERED; any other status gives false.
	 */
	public boolean getHasPaymentDetails() {
		return billingSetup.getPaymentRegistration() == PaymentRegistrationStatus.REGISTERED;
	}

	public Long getCreditCardExpiration() {
		return company.getCreditCardExpiration();
	}

	public void addProductDetails(ProductCode productCode, boolean active, Optional<Trial> productTrial,
		Optional<TrialAvailability> trialAvailability) {
		// Days remaining come from the running trial if there is one, else from the available
		// trial length, else 0. For example, no trial and a 14-day availability gives 14, and
		// having neither gives 0. The phase is null when there is no trial.
		TrialInfo trialInfo = new TrialInfo(productTrial.isPresent(),
		productTrial.map(Trial::remainingDays)
			.orElse(trialAvailability.map(TrialAvailability::getLengthInDays).orElse(0)),
		productTrial.map(Trial::getPhase).orElse(null),
			trialAvailability.isPresent()
		);
		// Both trialAvailable here and TrialInfo.available are derived from whether availability
		// data was supplied.
		products.put(productCode, new ProductDetails(productCode, active, trialAvailability.isPresent(), trialInfo));
	}

	public Long getMissingPaymentsSince() {
		return company.getMissingPaymentsSince();
	}

	/**
	 * Creates a new BillingSettings on each call from the setup's model and administration type.
	 */
	public BillingSettings getBilling() {
		return new BillingSettings(billingSetup.getBillingModel(), billingSetup.getBillingAdministrationType());
	}

	public CompanyType getCompanyType() {
		return companyType;
	}

	public LicensingStatus getLicensingStatus() {
		return licensingStatus;
	}

	@JsonProperty("companySettings")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public Settings getSettings() {
		// Returns null when settings are absent, and NON_NULL then leaves the companySettings
		// property out of the JSON.
		if (companySettings == null) {
			return null;
		}
		return new Settings(companySettings.isServersForFree());
	}

	/**
	 * Per-product entry. Its trial getters forward to the shared TrialInfo, so trial state appears
	 * both flattened and nested under getTrial.
	 */
	private class ProductDetails {
		private final ProductCode productCode;
		private final boolean active;
		private final boolean trialAvailable;
		private final TrialInfo trialInfo;

		private ProductDetails(ProductCode productCode, boolean active, boolean trialAvailable,
			TrialInfo trialInfo) {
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
			return trialInfo.isActive();
		}

		public int getTrialDaysRemaining() {
			return trialInfo.getDaysRemaining();
		}

		public TrialPhase getTrialPhase() {
			return trialInfo.getPhase();
		}

		public TrialInfo getTrial() {
			return trialInfo;
		}
	}

	/**
	 * Active means a current trial exists, and available means availability data was supplied for
	 * the product.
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

	private class BillingSettings {
		private final BillingModel model;
		private final BillingAdministrationType administrationType;

		private BillingSettings(BillingModel model,
			BillingAdministrationType administrationType) {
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
	 * Carries only the servers-for-free flag taken from CompanySettings.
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
