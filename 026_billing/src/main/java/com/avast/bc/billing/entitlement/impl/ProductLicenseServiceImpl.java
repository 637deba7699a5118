/*
 * Reads a company's product licenses and turns them into seat usage, expiry answers and
 * license-shop URLs. It also links external license ids (wallet keys) to companies and starts
 * trial licenses. Reads go through getLicensesFromProvider. Unless a refresh is forced, it parses
 * the license file already held in the license store; otherwise it asks the provider and may write
 * the result back to the store. filterInvalidLicenses keeps only valid licenses and, per product,
 * drops trials when paid licenses exist. filterUsedTrials drops trials whose edition the trial
 * service no longer offers. The shop URL methods check the billing setup, force a fresh download,
 * then derive quantity and license id for LicenseShopParamsBuilder.
 */
package com.avast.bc.billing.entitlement.impl;

import com.avast.bc.billing.entitlement.ProductLicenseService;
import com.avast.bc.billing.entitlement.config.settings.ProductLicenseActivationSettings;
import com.avast.bc.billing.entitlement.connector.ProductLicenseProvider;
import com.avast.bc.billing.entitlement.event.LicenseKeyAssociatedEvent;
import com.avast.bc.billing.entitlement.exception.ProductLicenseNotFoundException;
import com.avast.bc.billing.entitlement.exception.ProductLicenseUsedByAnotherAccount;
import com.avast.bc.billing.entitlement.model.LicenseOrderInfo;
import com.avast.bc.billing.purchase.connector.LicenseShopProvider;
import com.avast.bc.billing.purchase.model.LicenseShopParams;
import com.avast.bc.billing.purchase.model.LicenseShopParamsBuilder;
import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.billing.setup.model.BillingAdministrationType;
import com.avast.bc.billing.setup.model.BillingModel;
import com.avast.bc.billing.setup.model.BillingSetup;
import com.avast.bc.billing.trial.TrialService;
import com.avast.bc.billing.trial.event.TrialChangedEvent;
import com.avast.bc.billing.web.ProductLicenseUsage;
import com.avast.bc.company.CompanyService;
import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.exception.BusinessConsoleErrorCodes;
import com.avast.bc.license.LicenseStore;
import com.avast.bc.license.impl.store.model.LicenseFileData;
import com.avast.bc.product.ProductService;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.async.Wait;
import com.avast.business.branding.Brand;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.platform.license.ExternalLicenseIdProvider;
import com.avast.business.platform.license.LicenseFileParser;
import com.avast.bc.license.config.settings.LicenseSettings;
import com.avast.business.platform.license.model.LicenseProduct;
import com.avast.business.platform.license.model.LicensedProduct;
import com.avast.business.platform.license.model.ProductLicense;
import com.avast.business.platform.license.model.ProductLicenseData;
import com.google.common.collect.Sets;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import one.util.streamex.StreamEx;

/**
 * Every field is final and injected, so the class keeps no mutable state of its own. Per-company
 * license state lives in the license store and behind the provider.
 */
@Named
public class ProductLicenseServiceImpl implements ProductLicenseService {

	private final ProductService productService;
	private final BillingSetupService billingSetupService;
	private final ProductLicenseProvider productLicenseProvider;
	private final LicenseShopProvider licenseShopProvider;
	private final TrialService trialService;
	private final ProductLicenseActivationSettings productLicenseActivationSettings;
	/**
	 * Local per-company copy of the license file, with its as-of date and update time. Reads use
	 * it when no refresh is forced, and provider fetches write it back when the fetched id is the
	 * company's current one.
	 */
	private final LicenseStore licenseStore;
	private final LicenseFileParser licenseFileParser;
	private final LicenseSettings licenseSettings;
	private final ExternalLicenseIdProvider externalLicenseIdProvider;
	/**
	 * Gives the number of seats in use for an edition, which is the "used" side compared against
	 * licensed seats throughout this class.
	 */
	private final ProductSeatsUsageCounter seatsUsageCounter;
	private final CompanyService companyService;
	/**
	 * Receives association and trial-change events. They are published only after the matching
	 * provider call returns.
	 */
	private final EventBus eventBus;

	@Inject
	public ProductLicenseServiceImpl(ProductLicenseProvider productLicenseProvider,
			ProductService productService,
			BillingSetupService billingSetupService,
			LicenseShopProvider licenseShopProvider,
			TrialService trialService,
			ProductLicenseActivationSettings productLicenseActivationSettings,
			LicenseStore licenseStore, LicenseFileParser licenseFileParser, EventBus eventBus,
			LicenseSettings licenseSettings,
			ExternalLicenseIdProvider externalLicenseIdProvider, ProductSeatsUsageCounter seatsUsageCounter,
			CompanyService companyService) {
		this.productLicenseProvider = productLicenseProvider;
		this.productService = productService;
		this.billingSetupService = billingSetupService;
		this.licenseShopProvider = licenseShopProvider;
		this.trialService = trialService;
		this.productLicenseActivationSettings = productLicenseActivationSettings;
		this.licenseStore = licenseStore;
		this.licenseFileParser = licenseFileParser;
		this.eventBus = eventBus;
		this.licenseSettings = licenseSettings;
		this.externalLicenseIdProvider = externalLicenseIdProvider;
		this.seatsUsageCounter = seatsUsageCounter;
		this.companyService = companyService;
	}

	@Override
	public void removeAssociation(String externalId, ByteString companyId) {
		// Both arguments are checked before the provider is called, so a null fails here and not
		// inside the connector.
		ArgumentAssertion.mustNotBeNull(externalId, "externalId");
		ArgumentAssertion.mustNotBeNull(companyId, "companyId");
		productLicenseProvider.removeAssociation(externalId, companyId);
	}

	@Override
	public void associate(String externalId, ByteString companyId) {
		ArgumentAssertion.mustNotBeNull(externalId, "externalId");
		ArgumentAssertion.mustNotBeNull(companyId, "companyId");
		// The check uses the external id alone. A second call for the same company and id is
		// rejected like a foreign account, and the provider association is never attempted.
		if (productLicenseProvider.isAssociated(externalId)) {
			throw new ProductLicenseUsedByAnotherAccount(String.format("License %s already used by another account", externalId));
		}
		productLicenseProvider.associate(externalId, companyId);
		// Published only after a successful provider association. If associate throws, no event is
		// sent.
		eventBus.publish(new LicenseKeyAssociatedEvent(companyId, externalId));
	}

	@Override
	public boolean isLicensingInitialized(ByteString companyId) {
		// Licensing counts as initialized once the store reports a record for the company.
		// Provider fetches write that record in obtainLicensesFromProvider.
		return licenseStore.hasLicenseRecord(companyId);
	}

	@Override
	public ProductLicenseUsage getLicenseUsage(ByteString companyId, ProductEdition edition, boolean forceLicenseRefresh) {
		ArgumentAssertion.mustNotBeNull(companyId, "companyId");
		ArgumentAssertion.mustNotBeNull(edition, "licenseProduct");
		// Computes usage for every edition and then picks one. An edition with no licenses and no
		// offering still gets a result: zero seats, zero used, no licenses and no last expired
		// license.
		List<ProductLicenseUsage> productLicenseUsages = getLicenseUsage(companyId, forceLicenseRefresh);
		return StreamEx.of(productLicenseUsages)
				.filterBy(ProductLicenseUsage::getProductEdition, edition)
				.findFirst()
				.orElse(new ProductLicenseUsage(edition, 0, 0, Collections.emptyList(), null));


	}

	@Override
	public List<ProductLicenseUsage> getLicenseUsage(ByteString companyId, boolean forceLicenseRefresh) {
		ArgumentAssertion.mustNotBeNull(companyId, "companyId");
		// applyLicenseChanges is true, so when this read reaches the provider it also updates the
		// store for the company's current wallet key.
		Collection<ProductLicense> licenses = getLicensesFromProvider(companyId, forceLicenseRefresh, true);
		// Offered company editions are added so an edition the company can use but holds no
		// license for still shows up, with zero licensed seats.
		StreamEx<ProductEdition> companyProducts = StreamEx.of(productService.getCompanyEditions(companyId))
				.filter(ProductEdition::isOffered);

		// The editions are those derivable from license products (mapPartial drops products with
		// no edition) plus the offered ones, deduplicated. Each edition becomes one usage built
		// from filtered licenses, seats in use, valid seat total and the latest expired license.
		return StreamEx.of(licenses)
				.mapPartial(it -> ProductEdition.forLicenseProduct(it.getLicenseProduct()))
				.append(companyProducts)
				.distinct()
				.map(it -> {
					// filterLicenses keeps only trials when the trial service reports an active
					// trial, otherwise only non-trials. maxSeats below therefore sums one kind,
					// e.g. 5 trial seats during an active trial even if 10 paid seats also exist.
					Collection<ProductLicense> filteredLicenses = filterLicenses(companyId, licenses, it);
					int devicesWithEditionCount = seatsUsageCounter.numberOfSeatsWithEdition(companyId, it);
					int maxSeats = getMaxSeats(filteredLicenses, it);
					// Uses the unfiltered list, because filterLicenses has already removed every
					// invalid license and so holds no expired candidate.
					Optional<ProductLicense> lastExpiredLicense = lastExpiredLicense(it, licenses);
					return new ProductLicenseUsage(it, maxSeats, devicesWithEditionCount, filteredLicenses, lastExpiredLicense.orElse(null));
				}).toList();
	}

	@Override
	public List<ProductLicenseUsage> getLicenseUsage(ByteString companyId) {
		return getLicenseUsage(companyId, false);
	}

	@Override
	public ProductLicenseUsage getLicenseUsage(ByteString companyId, ProductEdition productEdition, Collection<ProductLicense> licenses) {
		// Trusts the caller's licenses. Only getMaxSeats and lastExpiredLicense filter them by
		// edition and validity; no trial or duplicate filtering is applied here.
		int devices = seatsUsageCounter.numberOfSeatsWithEdition(companyId, productEdition);
		int seats = getMaxSeats(licenses, productEdition);
		Optional<ProductLicense> lastExpiredLicense = lastExpiredLicense(productEdition, licenses);
		return new ProductLicenseUsage(productEdition, seats, devices, licenses, lastExpiredLicense.orElse(null));
	}

	@Override
	public Optional<ProductLicense> getFirstExpiringLicense(ByteString companyId, ProductLicenseUsage productLicenseUsage, boolean excludeAutoRenewals) {
		// Walks the licenses from earliest to latest expiry, subtracting each one's seats as if it
		// had expired. It returns the first license after which remaining seats are at or below
		// seats in use. Example: 10 licensed, 6 used, A(3) then B(5): after A 7 > 6, after B 2 <=
		// 6, so B. An empty license list gives an empty result.
		int licensedSeats = productLicenseUsage.getMaxSeats();

		List<ProductLicense> sortedLicensesFirstExpiringFirst = productLicenseUsage.getLicenses().stream()
				.sorted(Comparator.comparingLong(ProductLicense::getExpirationTimestamp))
				.collect(Collectors.toList());

		for (ProductLicense productLicense : sortedLicensesFirstExpiringFirst) {
			// With excludeAutoRenewals, an auto-renewing license does not reduce the remaining
			// seats. Each license checked this way costs one order-info lookup through
			// isAutoRenewal.
			if (!excludeAutoRenewals || !isAutoRenewal(productLicense)) {
				licensedSeats -= productLicense.getSeats();
			}
			// The comparison runs even for a license whose seats were not subtracted. So when
			// remaining seats were already at or below usage, an auto-renewing license can still
			// be returned.
			if (licensedSeats <= productLicenseUsage.getSeatsUsed()) {
				return Optional.of(productLicense);
			}
		}

		return Optional.empty();
	}

	@Override
	public Optional<ProductLicense> getFirstExpiringLicense(ByteString companyId, ProductEdition productEdition, boolean forceLicenseRefresh, boolean excludeAutoRenewals) {
		// Goes through the edition lookup above, so a forced refresh here also updates the store.
		ProductLicenseUsage productLicenseUsage = getLicenseUsage(companyId, productEdition, forceLicenseRefresh);
		return getFirstExpiringLicense(companyId, productLicenseUsage, excludeAutoRenewals);
	}

	private Optional<ProductLicense> lastExpiredLicense(ProductEdition productEdition, Collection<ProductLicense> licenses) {
		// Among the edition's invalid licenses, picks the one with the greatest expiration
		// timestamp. Trials are included, unlike mostRecentlyExpiredLicense.
		return StreamEx.of(licenses)
				.filter(it -> productEdition.isForLicense(it.getLicenseProduct()))
				.filter(l -> !l.isValid())
				.maxByLong(ProductLicense::getExpirationTimestamp);
	}

	@Override
	public Collection<ProductLicense> getLicenses(ByteString companyId) {
		// Fails when the company has no external id. Otherwise it reads without forcing a refresh,
		// so a stored license file is used when present.
		String externalLicenseId = getExternalLicenseId(companyId).orElseThrow(() -> new BusinessConsoleException("Company licensing not initialized."));
		return getLicensesByExternalId(companyId, externalLicenseId, false);
	}

	@Override
	public Collection<ProductLicense> getLicensesForTrialSynchronization(ByteString companyId, String walletKey) {
		// A null current id makes the store-write check look up the company's id. Invalid licenses
		// are removed, but used trials are kept, unlike getLicensesByExternalId.
		Collection<ProductLicense> allLicenses = getLicensesFromProvider(companyId, walletKey, false, true, null);
		return filterInvalidLicenses(allLicenses);
	}

	@Override
	public Collection<ProductLicense> getAllLicenses(ByteString companyId) {
		String externalLicenseId = getExternalLicenseId(companyId)
				.orElseThrow(() -> new BusinessConsoleException(BusinessConsoleErrorCodes.INTERCOM_COMPANY_ERROR, "Company licensing not initialized."));
		// Asks the provider directly, skipping the store and every filter, so expired and trial
		// licenses are all returned.
		return productLicenseProvider.getLicensesByExternalId(externalLicenseId, false)
				.getLicenses();
	}

	private Collection<ProductLicense> getLicensesFromProvider(ByteString companyId, boolean forceRefresh, boolean applyLicenseChanges) {
		// Passes the company's own wallet key as both the queried id and the current id, so a
		// provider fetch from here always counts as matching and may update the store.
		String walletKey = getWalletKeyOrThrowException(companyId);
		return getLicensesFromProvider(companyId, walletKey, forceRefresh, applyLicenseChanges, walletKey);
	}

	private Collection<ProductLicense> getLicensesFromProvider(ByteString companyId, String externalLicenseId, boolean forceRefresh, boolean applyLicenseChanges, String currentWalletKey) {
		if (!forceRefresh) {
			// The stored file is looked up by company only. When forceRefresh is false and a file
			// is stored, the requested external id does not change what is returned.
			Optional<LicenseFileData> licenseFileInfo = licenseStore.getLicense(companyId);
			// A store record without file content falls through to the provider, just like a
			// missing record.
			if (licenseFileInfo.isPresent() && licenseFileInfo.get().getLicenseFileContent().isPresent()) {
				ProductLicenseData productLicenseData =
						licenseFileParser.toProductLicenses(licenseFileInfo.get().getLicenseFileContent().get(), licenseFileInfo.get().getAsOfDate());
				return productLicenseData.getLicenses();
			} else {
				return obtainLicensesFromProvider(companyId, externalLicenseId, forceRefresh, applyLicenseChanges, currentWalletKey);
			}
		} else {
			return obtainLicensesFromProvider(companyId, externalLicenseId, forceRefresh, applyLicenseChanges, currentWalletKey);
		}
	}

	@Override
	public boolean isAutoRenewal(ProductLicense license) {
		// Hyphens are stripped from the license id before the order lookup. A license with no
		// order info counts as not auto-renewing.
		Optional<LicenseOrderInfo> licenses = productLicenseProvider.getLicenseOrderInfo(license.getId().replace("-", ""));
		return licenses.map(LicenseOrderInfo::isAutoRenewal).orElse(false);
	}

	private Collection<ProductLicense> obtainLicensesFromProvider(ByteString companyId, String externalLicenseId, boolean forceRefresh, boolean applyLicenseChanges, String currentWalletKey) {
		// Returns the provider's licenses in every case. The store is written only when
		// applyLicenseChanges is set and the queried id matches the company's current one, so
		// looking up another wallet key leaves the company's stored file untouched.
		ProductLicenseData productLicenseData = productLicenseProvider.getLicensesByExternalId(externalLicenseId, forceRefresh);
		if (applyLicenseChanges) {
			if (productLicenseData.getLicenseFileContent().isPresent()) {
				// With no store record yet, a file is stored only if at least one license survives
				// filterInvalidLicenses. A response whose licenses are all expired leaves the
				// company without a record.
				if (!licenseStore.hasLicenseRecord(companyId)) {
					Collection<ProductLicense> filteredLicenses = filterInvalidLicenses(productLicenseData.getLicenses());
					if (!filteredLicenses.isEmpty() && externalLicenseIdMatches(companyId, externalLicenseId, currentWalletKey)) {
						licenseStore.storeLicenseFile(companyId, productLicenseData.getLicenseFileContent().get());
					}
				} else {
					// Once a record exists, any matching response overwrites it, even if every
					// license in it is invalid.
					if (externalLicenseIdMatches(companyId, externalLicenseId, currentWalletKey)) {
						licenseStore.storeLicenseFile(companyId, productLicenseData.getLicenseFileContent().get());
					}
				}
			} else {
				// The provider returned no file content, so the store is told the company has no
				// license file rather than keeping an older file.
				if (externalLicenseIdMatches(companyId, externalLicenseId, currentWalletKey)) {
					licenseStore.markNoLicenseFile(companyId);
				}
			}
		}
		return productLicenseData.getLicenses();
	}

	/**
	 * Returns the store's own update time for the company. No fetch is made.
	 */
	public Optional<Instant> getLastLicenseUpdated(ByteString companyId) {
		return licenseStore.getLastLicenseUpdated(companyId);
	}

	/**
	 * Forces a provider fetch for the company's current id and reports whether the stored license
	 * data changed. Example: nothing stored before and a file stored after gives true; equal data
	 * before and after gives false.
	 */
	public boolean refreshLicense(ByteString companyId) {
		Optional<String> maybeExternalLicense = getExternalLicenseId(companyId);
		if (!maybeExternalLicense.isPresent()) {
			throw new BusinessConsoleException(BusinessConsoleErrorCodes.NO_LICENSE_ID, "No external license id found for company " + IdUtil.idAsString(companyId));
		}
		Optional<LicenseFileData> maybeOriginalLicense = licenseStore.getLicense(companyId);
		// The returned licenses are discarded; only the store update made inside the fetch matters
		// here.
		getLicensesFromProvider(companyId, maybeExternalLicense.get(), true, true, maybeExternalLicense.get());
		Optional<LicenseFileData> maybeRefreshedLicense = licenseStore.getLicense(companyId);
		// The XOR is true when exactly one side is present, which counts as a change without
		// comparing contents.
		boolean different = maybeOriginalLicense.isPresent() ^ maybeRefreshedLicense.isPresent();
		if (different) {
			return true;
		}
		if (maybeOriginalLicense.isPresent() && maybeRefreshedLicense.isPresent()) {
			return !maybeOriginalLicense.get().equals(maybeRefreshedLicense.get());
		}
		return false;
	}

	/**
	 * With no current id given, the company's external id is looked up. If there is none,
	 * idToMatch stays null, equals returns false and nothing is written to the store.
	 */
	private boolean externalLicenseIdMatches(ByteString companyId, String eternalLicenseId, String currentExternalLicenseId) {
		String idToMatch = currentExternalLicenseId;
		if (idToMatch == null) {
			Optional<String> maybeCurrent = getExternalLicenseId(companyId);
			if (maybeCurrent.isPresent()) {
				idToMatch = maybeCurrent.get();
			}
		}
		return eternalLicenseId.equals(idToMatch);
	}

	@Override
	public Collection<ProductLicense> getLicensesByExternalId(ByteString companyId, String externalLicenseId, boolean forceRefresh) {
		// The null current id routes the store-write check through the company's registered id. A
		// fetch for a different key therefore returns licenses without changing the store.
		Collection<ProductLicense> allLicenses = getLicensesFromProvider(companyId, externalLicenseId, forceRefresh, true, null);
		Collection<ProductLicense> licensesWithoutInvalid = filterInvalidLicenses(allLicenses);
		return filterUsedTrials(companyId, licensesWithoutInvalid);
	}

	private Collection<ProductLicense> filterUsedTrials(ByteString companyId, Collection<ProductLicense> licensesWithoutInvalid) {
		// Non-trial licenses always pass. A trial passes only if some available trial edition
		// covers its product, so an empty set of available trials removes every trial.
		Set<ProductEdition> availableTrials = trialService.getAvailableTrials(companyId);
		return licensesWithoutInvalid.stream()
				.filter(l -> !l.isTrial() || availableTrials.stream().anyMatch(it -> it.isForLicense(l.getLicenseProduct())))
				.collect(Collectors.toList());
	}

	@Override
	public Set<LicensedProduct> getLicensedProducts(ByteString companyId) {
		return getLicensedProducts(companyId, false);
	}

	@Override
	public Set<LicensedProduct> getLicensedProducts(ByteString companyId, boolean forceRefresh) {
		// A company without an external id gets an empty mutable set instead of an exception.
		Optional<String> externalLicenseId = getExternalLicenseId(companyId);

		if (externalLicenseId.isPresent()) {
			return getLicensedProducts(companyId, externalLicenseId.get(), forceRefresh);
		}

		return new HashSet<>();
	}

	@Override
	public Set<LicensedProduct> downloadLicensesOrThrowException(ByteString companyId, String currentWalletKey, String newWalletKey, boolean afterActivationUsingActivationCode) {
		try {
			// The association check runs only when switching to a different key. Re-downloading
			// the current key skips it.
			if (!newWalletKey.equals(currentWalletKey) && productLicenseProvider.isAssociated(newWalletKey)) {
				throw new ProductLicenseUsedByAnotherAccount(String.format("License %s already used by another account", newWalletKey));
			}

			// Retries a forced download for the new key until it yields at least one licensed
			// product. The interval and attempt count come from activation settings, and the
			// result is empty if every attempt returned nothing.
			Optional<Set<LicensedProduct>> maybeLicensedProducts = Wait.newWait()
					.retryCommand(() -> getLicensedProducts(companyId, newWalletKey, true))
					.until(licensedProducts -> !licensedProducts.isEmpty())
					.retryIntervalMillis(productLicenseActivationSettings.getDownloadLicenseRetryIntervalMillis())
					.withMaxRetries(productLicenseActivationSettings.getDownloadLicenseRetries())
					.doWait();

			if (!maybeLicensedProducts.isPresent()) {
				// Diagnosis only: both reads pass applyLicenseChanges false, so nothing is
				// written. A trial license present under both keys counts as an already used
				// trial.
				Collection<ProductLicense> currentProducts = getLicensesFromProvider(companyId, currentWalletKey, false, false, null);
				Collection<ProductLicense> newProducts = getLicensesFromProvider(companyId, newWalletKey, false, false, null);
				boolean trialAlreadyUsed = !Sets.intersection(
						StreamEx.of(currentProducts).filter(ProductLicense::isTrial).toSet(),
						StreamEx.of(newProducts).filter(ProductLicense::isTrial).toSet()
				).isEmpty();

				if (trialAlreadyUsed) {
					throw new BusinessConsoleException(BusinessConsoleErrorCodes.TRIAL_ALREADY_USED,
							"This licence contains trial that is already used for this account. Please, use another license.");
				}

				// The caller's flag decides whether an empty result means licenses are still
				// pending after activation or that the key itself is invalid.
				if (afterActivationUsingActivationCode) {
					throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.ACTIVATED_BUT_NO_LICENSES_FOUND, "Activation passed, but no licenses are available yet " + newWalletKey);
				} else {
					throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INVALID_ACTIVATION_CODE, "No licenses found for wallet key " + newWalletKey);
				}
			}

			return maybeLicensedProducts.get();
		} catch (BusinessConsoleException e) {
			// A client error raised anywhere in the try block is reported as an invalid activation
			// code and keeps the original as its cause. Every other business exception passes
			// through unchanged.
			if (e.getErrorCode() == BusinessConsoleErrorCodeCommon.ALPHA_CLIENT_ERROR) {
				throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.INVALID_ACTIVATION_CODE, e);
			} else {
				throw e;
			}
		}
	}

	protected Set<LicensedProduct> getLicensedProducts(ByteString companyId, String externalId, boolean forceRefresh) {
		ArgumentAssertion.mustNotBeNull(externalId, "externalId");
		Collection<ProductLicense> allLicenses = getLicensesByExternalId(companyId, externalId, forceRefresh);
		Collection<ProductLicense> filteredLicenses = filterInvalidLicenses(allLicenses);
		Collection<ProductLicense> filteredWithoutUsedTrials = filterUsedTrials(companyId, filteredLicenses);

		// Groups licenses by product and keeps the latest-expiring license in each group. maxBy
		// yields an Optional per group, which flatMap unwraps. Example: two licenses for the same
		// product expiring in March and June give one LicensedProduct with the June expiry.
		return StreamEx.of(filteredWithoutUsedTrials)
				.groupingBy(ProductLicense::getLicenseProduct, Collectors.maxBy(Comparator.comparingLong(ProductLicense::getExpirationTimestamp)))
				.values()
				.stream()
				.flatMap(StreamEx::of)
				.map(it -> new LicensedProduct(it.getLicenseProduct(), it.isTrial(), Instant.ofEpochMilli(it.getExpirationTimestamp())))
				.collect(Collectors.toSet());
	}

	@Override
	public String buyLicenseUrl(ByteString companyId, LicenseProduct licenseProduct, @Nullable String campaign, @Nullable String campaignMarker, Locale userLocale, Map<String, String> extraQueryParams) {
		// The get throws if the license product maps to no edition.
		ProductEdition productEdition = ProductEdition.forLicenseProduct(licenseProduct).get();

		// Billing rules are checked before any provider call, so a disallowed company causes no
		// fetch or store write.
		validateBuyingIsAllowed(companyId);

		String walletKey = getWalletKeyOrThrowException(companyId);
		Collection<ProductLicense> currentLicenses = getLicensesFromProvider(companyId, walletKey, true, true, walletKey);

		int currentNumberOfActiveStations = seatsUsageCounter.numberOfSeatsWithEdition(companyId, productEdition);

		List<ProductLicense> activeProducts = StreamEx.of(currentLicenses)
				.filter(it -> productEdition.isForLicense(it.getLicenseProduct()))
				.filter(ProductLicense::isValid)
				.toList();

		int validNonTrialLicensedSeats = StreamEx.of(activeProducts)
				.remove(ProductLicense::isTrial)
				.mapToInt(ProductLicense::getSeats)
				.sum();

		// Seats still needed beyond paid coverage. Example: 12 devices and 10 valid paid seats
		// give 2. The value can be zero or negative and is passed on unchanged.
		int quantity = currentNumberOfActiveStations - validNonTrialLicensedSeats;

		// True only when the edition has no valid license at all and its latest expired license
		// was a trial.
		boolean hadTrial = activeProducts.isEmpty() && lastExpiredLicense(productEdition, currentLicenses)
				.map(ProductLicense::isTrial)
				.orElse(false);
		boolean trial = trialService.hasActiveTrial(companyId, productEdition) || hadTrial;
		LicenseShopParamsBuilder shopParamsBuilder = new LicenseShopParamsBuilder(licenseProduct, walletKey, quantity, userLocale)
				.setExtraQueryParams(extraQueryParams)
				.setCampaignMarker(campaignMarker)
				.setCampaign(campaign);

		// latestExpiringLicense prefers trials. Its id is attached only if it is a paid license,
		// or if the purchase is treated as a trial conversion. This path passes the plain id,
		// while increaseSeatsUrl passes the hex form.
		latestExpiringLicense(productEdition, currentLicenses)
				.filter(expiringLicense -> !expiringLicense.isTrial() || trial)
				.map(ProductLicense::getId)
				.ifPresent(shopParamsBuilder::setLicenseId);

		// An explicit campaign wins. Otherwise the first-purchase campaign is set, which may be
		// null.
		if (campaign == null) {
			String firstPurchaseCampaign = getFirstPurchaseCampaign(productEdition, currentLicenses);

			shopParamsBuilder.setCampaign(firstPurchaseCampaign);
		}

		return licenseShopProvider.buyLicenseUrl(shopParamsBuilder.build(), trial);
	}

	@Override
	public String increaseSeatsUrl(ByteString companyId, LicenseProduct licenseProduct, @Nullable String campaign, String campaignMarker, Locale userLocale, Map<String, String> extraQueryParams) {
		ProductEdition productEdition = ProductEdition.forLicenseProduct(licenseProduct).get();

		validateBuyingIsAllowed(companyId);

		String walletKey = getWalletKeyOrThrowException(companyId);
		Collection<ProductLicense> currentLicenses = getLicensesFromProvider(companyId, walletKey, true, true, walletKey);

		List<ProductLicense> activeProducts = StreamEx.of(currentLicenses)
				.filter(it -> productEdition.isForLicense(it.getLicenseProduct()))
				.filter(ProductLicense::isValid)
				.toList();

		boolean hadTrial = activeProducts.isEmpty() && lastExpiredLicense(productEdition, currentLicenses)
				.map(ProductLicense::isTrial)
				.orElse(false);

		boolean trial = trialService.hasActiveTrial(companyId, productEdition) || hadTrial;

		// Quantity is fixed at one seat; the shop side decides the final amount.
		LicenseShopParamsBuilder shopParamsBuilder = new LicenseShopParamsBuilder(licenseProduct, walletKey, 1, userLocale)
				.setExtraQueryParams(extraQueryParams)
				.setCampaign(campaign)
				.setCampaignMarker(campaignMarker);

		latestExpiringLicense(productEdition, currentLicenses)
				.filter(expiringLicense -> !expiringLicense.isTrial() || trial)
				.map(ProductLicense::getIdInHex)
				.ifPresent(shopParamsBuilder::setLicenseId);

		return licenseShopProvider.increaseSeatsUrl(shopParamsBuilder.build());
	}

	@Nullable
	private String getFirstPurchaseCampaign(ProductEdition productEdition, Collection<ProductLicense> currentLicenses) {
		// Any paid license of the edition, valid or expired, counts as a previous purchase. Only
		// first-time buyers get the campaign mapped to the edition name, and null when none is
		// mapped.
		boolean hasPreviousPurchase = StreamEx.of(currentLicenses)
				.anyMatch(it -> productEdition.isForLicense(it.getLicenseProduct()) && !it.isTrial());

		if (!hasPreviousPurchase) {
			return licenseSettings.getFirstPurchaseCampaigns().getOrDefault(productEdition.name(), null);
		}
		return null;
	}

	/**
	 * The wallet key is the company's external license id. Its absence is reported as a missing
	 * product license rather than a generic business error.
	 */
	private String getWalletKeyOrThrowException(ByteString companyId) {
		return getExternalLicenseId(companyId)
				.orElseThrow(() -> new ProductLicenseNotFoundException(String.format("External license id for company %s not found", IdUtil.idAsString(companyId))));
	}

	private void validateBuyingIsAllowed(ByteString companyId) {
		BillingSetup billingSetup = billingSetupService.getBillingSetup(companyId);

		// Buying is allowed only for up-front billing with direct administration. Both conditions
		// throw a plain business exception with no error code.
		if (billingSetup.getBillingModel() != BillingModel.UP_FRONT) {
			throw new BusinessConsoleException("Licenses can be bought only in the up-front billing model");
		}

		if (billingSetup.getBillingAdministrationType() == BillingAdministrationType.RESELLER) {
			throw new BusinessConsoleException(String.format("Licenses can be bought only for direct customer. Company [%s] is reseller's customer.", IdUtil.idAsString(companyId)));
		}
	}

	private Optional<ProductLicense> latestExpiringLicense(ProductEdition productEdition, Collection<ProductLicense> licenses) {
		// Boolean ordering puts true above false, so any trial of the edition beats every paid
		// license. Expiry breaks ties only within the same kind. Example: a paid license ending in
		// June and a trial ending in May give the trial.
		return licenses.stream().filter(l -> productEdition.isForLicense(l.getLicenseProduct())).max(Comparator
				.comparing(ProductLicense::isTrial)
				.thenComparing(ProductLicense::getExpirationTimestamp));
	}

	@Override
	public String renewLicenseUrl(ByteString companyId, LicenseProduct licenseProduct, String campaign, String campaignMarker, Locale userLocale,
			Map<String, String> extraQueryParams) {
		ProductEdition productEdition = ProductEdition.forLicenseProduct(licenseProduct).get();

		validateBuyingIsAllowed(companyId);

		String walletKey = getWalletKeyOrThrowException(companyId);
		Collection<ProductLicense> currentLicenses = getLicensesFromProvider(companyId, walletKey, true, true, walletKey);

		int currentNumberOfActiveStations = seatsUsageCounter.numberOfSeatsWithEdition(companyId, productEdition);
		Collection<ProductLicense> validLicense = filterInvalidLicenses(currentLicenses);
		// Counts valid seats after filterInvalidLicenses, so for a product that has both valid
		// trial and paid licenses only the paid seats count.
		int currentNumberOfLicenses = getMaxSeats(validLicense, productEdition);
		Optional<ProductLicense> mostRecentlyExpired = mostRecentlyExpiredLicense(productEdition, currentLicenses);
		Optional<ProductLicense> firstExpiringInTheFuture = firstExpiringInTheFuture(productEdition, validLicense);

		// Three cases. Usage above valid seats with an expired paid license renews that license.
		// Otherwise the earliest-expiring valid paid license is renewed. Otherwise an
		// additional-licenses URL is built for the full number of seats in use.
		if (currentNumberOfActiveStations > currentNumberOfLicenses && mostRecentlyExpired.isPresent()) {
			return getRenewalUrl(licenseProduct, campaign, campaignMarker, userLocale, walletKey, currentNumberOfActiveStations, currentNumberOfLicenses,
					mostRecentlyExpired.get());
		} else if (firstExpiringInTheFuture.isPresent()) {
			return getRenewalUrl(licenseProduct, campaign, campaignMarker, userLocale, walletKey, currentNumberOfActiveStations, currentNumberOfLicenses,
					firstExpiringInTheFuture.get());
		} else {
			LicenseShopParams licenseShopParams = new LicenseShopParamsBuilder(licenseProduct, walletKey, currentNumberOfActiveStations, userLocale)
					.setCampaign(campaign)
					.setExtraQueryParams(extraQueryParams)
					.setCampaignMarker(campaignMarker)
					.build();
			return licenseShopProvider.buyAdditionalLicensesUrl(licenseShopParams);
		}
	}

	private String getRenewalUrl(LicenseProduct licenseProduct, String campaign, String campaignMarker, Locale userLocale, String walletKey,
			int currentNumberOfActiveStations, int currentNumberOfLicenses, ProductLicense productLicense) {
		// Example: a 5-seat license, 10 valid seats and 12 in use: 10+5 >= 12, so 5. With 20 in
		// use the result is 20-10 = 10.
		int quantity = getDefaultRewenalCount(productLicense, currentNumberOfActiveStations, currentNumberOfLicenses);
		LicenseShopParams licenseShopParams = new LicenseShopParamsBuilder(licenseProduct, walletKey, quantity, userLocale)
				.setCampaignMarker(campaignMarker)
				.setCampaign(campaign)
				.setLicenseId(productLicense.getId())
				.build();
		return licenseShopProvider.renewalUrl(licenseShopParams);
	}

	@Override
	public String renewLicenseUrl(ByteString companyId, String licenseId, String campaign, String campaignMarker, Locale userLocale,
			Map<String, String> extraQueryParams) {
		validateBuyingIsAllowed(companyId);
		String walletKey = getWalletKeyOrThrowException(companyId);
		Collection<ProductLicense> currentLicenses = getLicensesFromProvider(companyId, walletKey, true, true, walletKey);

		// The id must match exactly. Unlike the order lookups, hyphens are not stripped here.
		ProductLicense foundLicense = currentLicenses.stream()
				.filter(l -> l.getId().equals(licenseId))
				.findAny()
				.orElseThrow(() -> new BusinessConsoleException(String.format(
						"Cannot renew license with id [%s], it was not found for company [%s], using wallet key [%s].",
						licenseId, IdUtil.idAsString(companyId), walletKey)));

		if (foundLicense.isTrial()) {
			throw new BusinessConsoleException(String.format("Trial license [%s] cannot be renewed. Do a regular purchase instead.", licenseId));
		}

		// The renewal quantity is the found license's own seat count, whatever the current usage
		// is.
		LicenseShopParams licenseShopParams = new LicenseShopParamsBuilder(foundLicense.getLicenseProduct(), walletKey, foundLicense.getSeats(), userLocale)
				.setLicenseId(licenseId)
				.setCampaign(campaign)
				.setExtraQueryParams(extraQueryParams)
				.setCampaignMarker(campaignMarker)
				.build();

		return licenseShopProvider.renewalUrl(licenseShopParams);
	}

	private Optional<ProductLicense> firstExpiringInTheFuture(ProductEdition productEdition, Collection<ProductLicense> licenses) {
		// Picks the earliest expiry among valid paid licenses of the edition.
		Collection<ProductLicense> onlyValidLicenses = filterInvalidLicenses(licenses);

		return onlyValidLicenses.stream()
				.filter(p -> productEdition.isForLicense(p.getLicenseProduct()))
				.filter(ProductLicense::isValid)
				.filter(l -> !l.isTrial())
				.min(Comparator.comparing(ProductLicense::getExpirationTimestamp));
	}

	private Optional<ProductLicense> mostRecentlyExpiredLicense(ProductEdition productEdition, Collection<ProductLicense> licenses) {
		// Picks the latest expiry among expired paid licenses of the edition, with trials
		// excluded.
		return licenses.stream()
				.filter(p -> productEdition.isForLicense(p.getLicenseProduct()))
				.filter(l -> !l.isValid())
				.filter(l -> !l.isTrial())
				.max(Comparator.comparing(ProductLicense::getExpirationTimestamp));
	}

	/**
	 * if there is a trial we will add expired seats to trial
	 * currentNumberOfLicenses counts only valid licenses
	 */
	private int getDefaultRewenalCount(ProductLicense productLicense, int currentNumberOfActiveStations, int currentNumberOfLicenses) {

		// A trial is priced for every seat in use. For a paid license, its own seats are used when
		// they plus the valid seats cover usage, otherwise the shortfall is used.
		if (productLicense.isTrial()) {
			return currentNumberOfActiveStations;
		} else {
			if (currentNumberOfLicenses + productLicense.getSeats() >= currentNumberOfActiveStations) {
				return productLicense.getSeats();
			} else {
				return currentNumberOfActiveStations - currentNumberOfLicenses;
			}
		}
	}

	@Override
	public String createTrialLicense(ProductEdition productEdition, ByteString companyId) {
		// The reseller flag comes from the billing administration type and the brand from the
		// company. The trial-change event follows only if the provider call returns.
		BillingSetup billingSetup = billingSetupService.getBillingSetup(companyId);
		Brand brand = companyService.get(companyId).getBrand();
		String trialLicense = productLicenseProvider.createTrialLicense(productEdition,
				billingSetup.getBillingAdministrationType() == BillingAdministrationType.RESELLER, brand);
		eventBus.publish(new TrialChangedEvent(companyId, productEdition));
		return trialLicense;
	}

	@Override
	public String addTrialLicense(ProductEdition productEdition, ByteString companyId) {
		// Rejects editions the trial service does not list as available, before any provider call
		// or id lookup.
		if (!trialService.getAvailableTrials(companyId).contains(productEdition)) {
			throw new BusinessConsoleException(BusinessConsoleErrorCodes.VALIDATION_FAULT, "Trial for " + productEdition + " cannot be started");
		}

		Brand brand = companyService.get(companyId).getBrand();

		String externalLicenseId = getExternalLicenseId(companyId).orElseThrow(() -> new BusinessConsoleException(BusinessConsoleErrorCodes.NO_LICENSE_ID,
				"No external license id available for company + " + IdUtil.idAsString(companyId)));
		// The trial seat count comes from license settings and is passed to the provider
		// unchanged.
		int multiplier = licenseSettings.getTrialSeats();
		BillingAdministrationType billingAdministrationType = billingSetupService.getBillingSetup(companyId).getBillingAdministrationType();
		String licenseId = productLicenseProvider.addTrialLicense(productEdition, externalLicenseId,
				multiplier, billingAdministrationType == BillingAdministrationType.RESELLER, brand);
		eventBus.publish(new TrialChangedEvent(companyId, productEdition));
		return licenseId;
	}

	/**
	 * Sums the seats of the edition's valid licenses. An empty collection, or one with no match,
	 * gives 0.
	 */
	private int getMaxSeats(Collection<ProductLicense> licenses, ProductEdition productEdition) {
		return StreamEx
				.of(licenses)
				.filter(it -> productEdition.isForLicense(it.getLicenseProduct()))
				.filter(ProductLicense::isValid)
				.mapToInt(ProductLicense::getSeats)
				.sum();
	}

	private Collection<ProductLicense> filterLicenses(
			ByteString companyId,
			Collection<ProductLicense> licenses,
			ProductEdition productEdition) {
		Collection<ProductLicense> onlyValidLicenses = filterInvalidLicenses(licenses);
		// Example: while a trial is active, valid paid licenses of the edition are dropped and
		// only trial ones remain. Without an active trial the reverse happens.
		boolean isActiveTrial = trialService.hasActiveTrial(companyId, productEdition);

		return onlyValidLicenses.stream()
				.filter(license -> productEdition.isForLicense(license.getLicenseProduct()) && license.isTrial() == isActiveTrial)
				.collect(Collectors.toList());
	}

	/**
	 * Keeps only valid licenses. Where a product has both valid trial and valid non-trial licenses,
	 * only the non-trial ones are kept.
	 */
	private Collection<ProductLicense> filterInvalidLicenses(Collection<ProductLicense> licenses) {
		// Groups the valid licenses by product. Example: product P with a valid trial and two
		// valid paid licenses keeps the two paid ones; product Q with only a trial keeps the
		// trial.
		Map<LicenseProduct, List<ProductLicense>> validProductLicenseMap =
				licenses.stream().filter(ProductLicense::isValid).collect(Collectors.groupingBy(ProductLicense::getLicenseProduct));

		Collection<ProductLicense> validProductLicenses = new ArrayList<>();

		for (List<ProductLicense> productLicenseList : validProductLicenseMap.values()) {
			Collection<ProductLicense> trialLicenses = productLicenseList.stream().filter(ProductLicense::isTrial).collect(Collectors.toList());
			Collection<ProductLicense> nonTrialLicenses = productLicenseList.stream().filter(l -> !l.isTrial()).collect(Collectors.toList());

			if (!trialLicenses.isEmpty() && !nonTrialLicenses.isEmpty()) {
				validProductLicenses.addAll(nonTrialLicenses);
			} else {
				validProductLicenses.addAll(productLicenseList);
			}
		}

		return validProductLicenses;
	}

	@Override
	public Optional<String> getExternalLicenseId(ByteString companyId) {
		return externalLicenseIdProvider.getExternalLicenseId(companyId);
	}

	@Override
	public Optional<LicenseOrderInfo> getLicenseOrderInfo(ProductLicense license) {
		// Uses the same hyphen-stripped id form as isAutoRenewal, so both lookups hit the same
		// order record.
		return productLicenseProvider.getLicenseOrderInfo(license.getId().replace("-", ""));
	}

	@Override
	public void changeTrialLicenseExpiration(ByteString companyId, ProductLicense trialLicense, Instant newExpiation) {
		String walletKey = getWalletKeyOrThrowException(companyId);
		// The trial is addressed under the company's wallet key by its hex id, and its current
		// seat count is sent along with the new expiry.
		productLicenseProvider.changeTrialLicense(walletKey, trialLicense.getIdInHex(), newExpiation, trialLicense.getSeats());
	}
}
