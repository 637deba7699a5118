/*
 * Wraps a company with its billing setup, settings, licensing status and a per-edition product
 * map, exposing them through getters that Jackson can serialize. Most getters delegate to the
 * wrapped Company or BillingSetup, so these must be non-null before those getters are called.
 * Derived values are built anew on each call: the account key, the billing pair, and a settings
 * object that is left out of JSON when no settings exist. Product entries come from
 * createProductDetails. Only the licensing status has a setter.
 */
package com.avast.bc.appservice.company.model;

import com.avast.bc.billing.setup.model.BillingAdministrationType;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.billing.setup.model.PaymentRegistrationStatus;
import com.avast.bc.company.model.Company;
import com.avast.bc.company.model.CompanyType;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.settings.model.CompanySettings;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.business.platform.license.model.LicensedProduct;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.protobuf.ByteString;

import java.util.Map;
import java.util.Set;

/**
 * Company data together with its billing, settings, licensing status and product details.
 */
public class CompanyWithProducts {

	private Company company;
	private BillingSetup billingSetup;
	/**
	 * The STANDARD default is always replaced by the constructor argument, even when that argument
	 * is null.
	 */
	private CompanyType companyType = CompanyType.STANDARD;

	/**
	 * Stored as passed, so later changes to the caller's map show through getProducts.
	 */
	private final Map<ProductEdition, ProductDetails> products;
	private CompanySettings companySettings;
	private LicensingStatus licensingStatus;
	private boolean showNps;

	public CompanyWithProducts(CompanyType companyType, Company company, BillingSetup billingSetup, boolean showNps,
							   CompanySettings companySettings, LicensingStatus licensingStatus,  Map<ProductEdition, ProductDetails> products)
	{
		this.company = company;
		this.billingSetup = billingSetup;
		this.companyType = companyType;
		this.companySettings = companySettings;
		this.licensingStatus = licensingStatus;
		this.showNps = showNps;
		this.products = products;
	}

	public String getAccountKey() {
		// The key depends on both the company id and the group id, which serves as the shard
		// context; asString gives its text form.
		var id = ShardAwareId.create(company.getId(), new ByteStringShardContext(company.getCompanyGroupId()));
		return id.asString();
	}

	public static ProductDetails createProductDetails(ProductEdition edition, boolean usedOnDevices, Set<LicensedProduct> licensedProducts) {
		// An edition counts as licensed when at least one licensed product's license product
		// matches it through isForLicense, so an empty set gives unlicensed. For example,
		// usedOnDevices true with no match yields an active but unlicensed entry.
		boolean licensed = licensedProducts.stream().anyMatch(l -> edition.isForLicense(l.getLicenseProduct()));
		return new ProductDetails(
				edition,
				licensed,
				usedOnDevices);
	}


	public Company getCompany() {
		return company;
	}

	public Map<ProductEdition, ProductDetails> getProducts() {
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
		// True only for REGISTERED; any other status, including null, gives false.
		return billingSetup.getPaymentRegistration() == PaymentRegistrationStatus.REGISTERED;
	}

	public boolean isShowNps() {
		return showNps;
	}

	public BillingSettings getBilling() {
		// Only the billing model and administration type are exposed from the full setup.
		return new BillingSettings(billingSetup.getBillingModel(), billingSetup.getBillingAdministrationType());
	}

	public CompanyType getCompanyType() {
		return companyType;
	}

	public LicensingStatus getLicensingStatus() {
		return licensingStatus;
	}

	/**
	 * Written under the key companySettings; because of NON_NULL, returning null drops the
	 * property from the JSON.
	 */
	@JsonProperty("companySettings")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public Settings getSettings() {
		if (companySettings == null) {
			return null;
		}
		// Only the servers-for-free flag is copied out of the full settings.
		return new Settings(companySettings.isServersForFree());
	}

	public static class ProductDetails {
		private final ProductEdition productCode;
		private final boolean active;
		private final boolean licensed;
		private final boolean usedOnDevices;

		/**
		 * Private, so within the shown code instances are created only through
		 * createProductDetails.
		 */
		private ProductDetails(
				ProductEdition productCode,
				boolean licensed,
				boolean usedOnDevices)
		{
			this.productCode = productCode;
			this.licensed = licensed;
			this.usedOnDevices = usedOnDevices;
			// Active means licensed or used on devices: licensed false with usedOnDevices true
			// gives active true, and both false gives false.
			this.active = licensed || usedOnDevices;
		}

		public ProductEdition getEndpointServiceEdition() {
			// Returns the edition passed to the constructor as productCode.
			return productCode;
		}

		public boolean isActive() {
			return active;
		}

		public boolean isLicensed() {
			return licensed;
		}

		public boolean isUsedOnDevices() {
			return usedOnDevices;
		}

	}

	/**
	 * A non-static inner class, so each instance keeps a reference to the enclosing
	 * CompanyWithProducts.
	 */
	protected class BillingSettings {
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

	protected class Settings {
		private final boolean serversForFree;

		private Settings(boolean serversForFree) {
			this.serversForFree = serversForFree;
		}

		public boolean isServersForFree() {
			return serversForFree;
		}
	}

	public void setLicensingStatus(LicensingStatus status) {
		licensingStatus = status;
	}

}
