/*
 * Builds the store and billing views a company sees. getStoreProducts merges company details,
 * trials, offers, catalog text and the current price overview into one StoreItem per requested
 * product. The invoice and billing-account methods call InvoiceProvider and turn its
 * InvoiceProviderException into a BusinessConsoleException. Invoices are enriched with English
 * catalog names and per-item offer prices. Unpaid invoices also get a continue URL taken from the
 * company's recorded payment failures. The station methods list approved stations and, for a
 * product, the ones whose platform the catalog supports.
 */
package com.avast.bc.service.main;

import com.avast.bc.PlatformConversion;
import com.avast.bc.billing.common.CurrencyDetails;
import com.avast.bc.billing.invoice.connector.InvoiceProvider;
import com.avast.bc.billing.invoice.exception.InvoiceProviderException;
import com.avast.bc.billing.invoice.model.BillingAccount;
import com.avast.bc.billing.invoice.model.BillingAddress;
import com.avast.bc.billing.invoice.model.Invoice;
import com.avast.bc.billing.invoice.model.InvoiceStatus;
import com.avast.bc.billing.invoice.model.ProductInvoice;
import com.avast.bc.billing.invoice.model.ProductInvoiceItem;
import com.avast.bc.billing.offer.OfferProvider;
import com.avast.bc.billing.offer.ProductOffer;
import com.avast.bc.billing.pricing.PriceCalculator;
import com.avast.bc.billing.pricing.model.PriceOverview;
import com.avast.bc.billing.pricing.model.ProductPlatformPriceOverview;
import com.avast.bc.billing.pricing.model.ProductPriceOverview;
import com.avast.bc.billing.trial.TrialService;
import com.avast.bc.billing.trial.model.Trial;
import com.avast.bc.billing.trial.model.TrialAvailability;
import com.avast.bc.billing.web.PriceType;
import com.avast.bc.billing.web.StoreItem;
import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.api.datastorage.dao.InvoicePaymentFailureDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.model.db.InvoicePaymentFailure;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.common.model.web.StoreStationProducts;
import com.avast.bc.common.model.web.TrialState;
import com.avast.bc.product.catalog.InstallableProduct;
import com.avast.bc.product.catalog.ProductCatalog;
import com.avast.bc.product.catalog.ProductInfo;
import com.avast.bc.service.component.invoice.BillingAccountView;
import com.avast.bc.service.component.invoice.InvoiceSummary;
import com.avast.bc.service.component.invoice.InvoiceView;
import com.avast.bc.service.component.invoice.ProductInvoiceItemView;
import com.avast.bc.service.component.invoice.ProductInvoiceView;
import com.google.protobuf.ByteString;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class StoreServiceImpl implements StoreService {

    private final ProductCatalog productCatalog;
    private final OfferProvider offerProvider;
    private final PriceCalculator priceCalculator;
    private final InvoiceProvider invoiceProvider;
    private final InvoicePaymentFailureDao invoicePaymentFailureDao;
    private final TrialService trialService;
    private final CompanyDao companyDao;
    private StationDao stationDao;


    @Inject
    public StoreServiceImpl(CompanyDao companyDao, ProductCatalog productCatalog,
            OfferProvider offerProvider, InvoiceProvider invoiceProvider,
            PriceCalculator priceCalculator, StationDao stationDao,
            InvoicePaymentFailureDao invoicePaymentFailureDao, TrialService trialService) {
        this.companyDao = companyDao;
        this.productCatalog = productCatalog;
        this.offerProvider = offerProvider;
        this.invoiceProvider = invoiceProvider;
        this.priceCalculator = priceCalculator;
        this.stationDao = stationDao;
        this.invoicePaymentFailureDao = invoicePaymentFailureDao;
        this.trialService = trialService;
    }


    /**
     * Returns one StoreItem per code in storeProducts. Because the map is a TreeMap ordered by
     * ProductComparator, iteration follows enum ordinal rather than the order of the input array,
     * and a code passed twice just replaces its earlier item. A product whose offer has no minimum
     * price in the company currency aborts the whole call, not only that item.
     */
    @Override
    public Map<ProductCode, StoreItem> getStoreProducts(ByteString companyId,
            ProductCode[] storeProducts) {
        CompanyDetail companyDetail = companyDao.getDetail(companyId);
        Map<ProductCode, TrialAvailability> availableTrials = trialService.getAvailableTrials(companyId);
        List<Trial> trials = trialService.getTrials(companyId);
        Map<ProductCode, StoreItem> result = new TreeMap<>(new ProductComparator());
        long timestamp = System.currentTimeMillis();
        // Company detail, trials and the available-trial map are loaded once, before this loop,
        // and shared by every product code.
        for (ProductCode productCode : storeProducts) {
            StoreItem storeItem = new StoreItem();
            storeItem.setProductCode(productCode);
            ProductOffer productOffers = offerProvider.getOffers(companyId, productCode);

            // The timestamp is passed along, but getTrialState derives the state only from the
            // trials list and the available-trial map.
            TrialState trialState = getTrialState(
                    productCode,
                    trials,
                    availableTrials,
                    productOffers,
                    timestamp
            );
            storeItem.setTrialState(trialState);
            Locale locale = companyDetail.locale();
            ProductInfo productInfo = productCatalog.getProductInfo(productCode.name(), locale);
            storeItem.setName(productInfo.getName());
            storeItem.setDescription(productInfo.getProductDetails());
            storeItem.setActive(companyDetail.getProductCodes().contains(productCode));
            storeItem.setCurrencyDetails(
                    CurrencyDetails.fromBusinessConsoleCurrency(companyDetail.getBusinessConsoleCurrency()));
            int deviceCount = 0; //Device Count subscribed
            int availableDeviceCount = 0; // Count of devices where product is available
            BigDecimal availableDevicePrice = BigDecimal.ZERO; // Price for available for all device
            Currency currency = companyDetail.getBusinessConsoleCurrency().toCurrency();
            // The price overview is requested again for every product code; the loop below reads
            // both this product's own entry and the entries of all-stations products.
            PriceOverview currentPriceOverview = priceCalculator.getPriceOverview(companyId);

            // The entry for productCode itself supplies the subscribed device count. Every other
            // entry whose key is an all-stations product adds, per platform that the catalog
            // supports for productCode, the devices not yet on productCode and their price at
            // productCode's offer.
            for (Map.Entry<ProductCode, ProductPriceOverview> productOverview : currentPriceOverview.getProductPriceOverviews()
                    .entrySet()) {
                if (productOverview.getKey() == productCode) {
                    deviceCount = productOverview.getValue().getDeviceCount();
                    // This resets only what entries visited before this one added; the continue
                    // keeps the product's own entry out of the platform loop below.
                    if (productCode.isAllStations()) {
                        availableDeviceCount = 0;
                    }
                    continue;
                }
                // Add specific Device Offer Count
                if (productOverview.getKey().isAllStations()) {
                    for (ProductPlatformPriceOverview productPlatformPriceOverview : productOverview.getValue().getPlatformPriceOverview()) {
                        //Only if this product is available for the platform
                        if (productCatalog.getProduct(productCode, productPlatformPriceOverview.getPlatform()) != null) {
                            availableDeviceCount += productPlatformPriceOverview.getDeviceCount();
                            BigDecimal offer = offerProvider.getOffer(companyId, productCode,
                                    productPlatformPriceOverview.getPlatform(), currency);
                            // device count platform
                            int availableDeviceCountCurrentPlatform = productPlatformPriceOverview.getDeviceCount();
                            // Devices already subscribed to productCode on this platform are taken
                            // off both counts, so only devices that could still gain the product
                            // are counted. Example: an all-stations product covers 10 devices on a
                            // platform and productCode already has 3 there; with an offer of 2.00
                            // this adds 7 devices and 14.00 to the price.
                            if (currentPriceOverview.getProductPriceOverviews().containsKey(productCode)) {
                                availableDeviceCount -= currentPriceOverview.getProductPriceOverviews().get(productCode).getDeviceCount(
                                        productPlatformPriceOverview.getPlatform());
                                availableDeviceCountCurrentPlatform -= currentPriceOverview.getProductPriceOverviews().get(productCode).getDeviceCount(
                                        productPlatformPriceOverview.getPlatform());
                            }
                            // Uses the platform-local count, not the running total, so each
                            // platform is priced at its own offer.
                            BigDecimal platformDevicePrice = offer.multiply(
                                    BigDecimal.valueOf(availableDeviceCountCurrentPlatform));
                            availableDevicePrice = availableDevicePrice.add(platformDevicePrice);
                        }
                    }
                }
            }
            storeItem.setDeviceCount(deviceCount);
            storeItem.setAvailableDeviceCount(availableDeviceCount);
            storeItem.setAvailableDevicePrice(availableDevicePrice);
            BigDecimal smallestNonZeroPrice = null;
            BigDecimal minPrice = productOffers.getMinPrice(currency);
            // A null minimum price means the offer has no prices in this currency; the format
            // names the product, offer id and currency code.
            if (minPrice == null) {
                throw new BusinessConsoleException(
                        String.format("Price for product %s in offer %d is missing in currency %s", productCode,
                                productOffers.getOfferId(), currency.getCurrencyCode()));
            }
            // BigDecimal.equals also compares scale, so a minimum of 5.0 and a maximum of 5.00
            // still select DEVICE_MONTH_MIN; only an identical value and scale gives DEVICE_MONTH.
            if (!minPrice.equals(productOffers.getMaxPrice(currency))) {
                storeItem.setPriceType(PriceType.DEVICE_MONTH_MIN);
            } else {
                storeItem.setPriceType(PriceType.DEVICE_MONTH);
            }
            // Finds the smallest strictly positive price and skips free entries. Example: prices
            // 0, 3.50 and 2.00 give 2.00. If every price is zero or the map is empty, the item
            // price falls back to zero below.
            for (BigDecimal offerPrice : productOffers.getPriceMap(currency).values()) {
                if (offerPrice.compareTo(BigDecimal.ZERO) > 0) {
                    if (smallestNonZeroPrice == null) {
                        smallestNonZeroPrice = offerPrice;
                    } else {
                        smallestNonZeroPrice = smallestNonZeroPrice.min(offerPrice);

                    }
                }
            }

            if (smallestNonZeroPrice != null) {
                storeItem.setItemPrice(smallestNonZeroPrice);
            } else {
                storeItem.setItemPrice(BigDecimal.ZERO);
            }


            // Products with no entry in the price overview are not subscribed, so their current
            // price is zero.
            BigDecimal currentPrice = BigDecimal.ZERO;
            if (currentPriceOverview.getProductPriceOverviews().get(productCode) != null) {

                currentPrice = currentPriceOverview.getProductPriceOverviews().get(productCode).getPrice();
            }
            storeItem.setPrice(currentPrice);
            result.put(productCode, storeItem);
        }

        return result;
    }

    /**
     * Builds the trial state from three values: whether a trial for the product exists, whether
     * the product is a key in the available-trial map, and a day count. The day count is the
     * existing trial's remaining days, else the available trial's length, else 0. If several
     * trials share the product code, findAny may return any one of them.
     */
    private TrialState getTrialState(ProductCode productCode, List<Trial> trials,
            Map<ProductCode, TrialAvailability> availableTrials,
            ProductOffer productOffers, long timestamp) {
        Optional<Trial> trial = trials.stream()
                .filter(t -> t.getProductCode() == productCode)
                .findAny();
        // ofNullable covers a product with no available trial; a key mapped to null gives an
        // available flag of true with a length of 0.
        Optional<TrialAvailability> trialAvailability = Optional.ofNullable(
                availableTrials.get(productCode));
        return new TrialState(
                trial.isPresent(),
                availableTrials.containsKey(productCode),
                trial.map(Trial::remainingDays).orElse(
                        trialAvailability
                                .map(TrialAvailability::getLengthInDays)
                                .orElse(0)
                )
        );
    }

    /**
     * A predicted invoice is shown without a pay URL, since the payment-failure lookup is done
     * only for stored invoices.
     */
    @Override
    public InvoiceView getInvoicePrediction(ByteString companyId) {
        Invoice prediction = retrieveInvoicePrediction(companyId);

        return getInvoiceView(prediction, null);
    }

    /**
     * An empty Optional from the provider means the company has no billing account and is reported
     * as ACCOUNT_NOT_FOUND. Provider failures are wrapped as BILLING_WEB_SERVICE_ERROR with the
     * cause kept.
     */
    private Invoice retrieveInvoicePrediction(ByteString companyId) {
        Optional<Invoice> prediction = null;
        try {
            prediction = invoiceProvider.getPrediction(companyId);
            if (!prediction.isPresent()) {
                throw new BusinessConsoleException(
                        "Billing account not found for company " + UUIDByteStringMapper.byteStringToUUID(
                                companyId),
                        BusinessConsoleErrorCodeCommon.BILLING_WEB_SERVICE_ACCOUNT_NOT_FOUND);
            }
            return prediction.get();
        } catch (InvoiceProviderException e) {
            throw new BusinessConsoleException("Unable to get invoice prediction from provider.",
                    BusinessConsoleErrorCodeCommon.BILLING_WEB_SERVICE_ERROR, e);
        }
    }

    /**
     * Wraps each product invoice and its items in view objects. Product names always come from the
     * catalog in English, whatever the company locale. Each item is resolved to an
     * InstallableProduct by its product id; that product's code, id and platform, with the item's
     * offer id and the invoice currency, give the item price. Null product-invoice or item lists
     * are skipped instead of failing.
     */
    private InvoiceView getInvoiceView(Invoice invoice, String payUrl) {
        InvoiceView invoiceView = new InvoiceView(invoice,payUrl);
        if (invoice.getProductInvoices() != null) {
            for (ProductInvoice productInvoice : invoice.getProductInvoices()) {
                ProductInvoiceView productInvoiceView = new ProductInvoiceView(productInvoice);
                ProductInfo productInfo = productCatalog.getProductInfo(
                        productInvoice.getProductCode().name(), Locale.ENGLISH);
                productInvoiceView.setName(productInfo.getName());
                if (productInvoice.getItems() != null) {
                    for (ProductInvoiceItem productInvoiceItem : productInvoice.getItems()) {

                        ProductInvoiceItemView productInvoiceItemView = new ProductInvoiceItemView(
                                productInvoiceItem);
                        InstallableProduct itemProduct = productCatalog.getProduct(
                                productInvoiceItem.getProductId(), InstallableProduct.class);
                        BigDecimal price = offerProvider.getOffer(productInvoiceItem.getOfferId(),
                                itemProduct.getCode(), itemProduct.getId(),
                                invoice.getCurrency());
                        productInvoiceItemView.setItemPrice(price);
                        productInvoiceItemView.setPlatform(itemProduct.getPlatform());
                        productInvoiceView.addItem(productInvoiceItemView);
                    }
                }
                invoiceView.addProductInvoice(productInvoiceView);
            }
        }
        return invoiceView;
    }

    /**
     * The pay URL is looked up only for invoices not in PAID status and stays null when no payment
     * failure matches the invoice key.
     */
    @Override
    public InvoiceView getInvoice(ByteString companyId, String invoiceKey) {
        Invoice invoice = null;
        try {
            invoice = invoiceProvider.getInvoice(companyId, invoiceKey);
        } catch (InvoiceProviderException e) {
            throw new BusinessConsoleException("Unable to get billing account detail from provider.",
                    BusinessConsoleErrorCodeCommon.BILLING_WEB_SERVICE_ERROR, e);
        }
        String payUrl = null;

        if (invoice.getStatus() != InvoiceStatus.PAID) {
            List<InvoicePaymentFailure> invoicePaymentFailures = invoicePaymentFailureDao.getByCompany(
                    companyId);
            payUrl = getPayUrl(invoicePaymentFailures, invoice);
        }

        return getInvoiceView(invoice, payUrl);
    }

    /**
     * Lists stored invoices newest first, with the invoice prediction placed ahead of them.
     * Payment failures are loaded at most once, and only when some invoice is unpaid. The total
     * price comes from a price overview with no new products, an empty station map and the
     * prediction flag set.
     */
    @Override
    public BillingAccountView getBillingAccount(ByteString companyId) {
        BillingAccount billingAccount = retrieveBillingAccount(companyId);

        // Orders by start date, descending. The comparator never returns 0, so the TreeSet keeps
        // invoices with equal start dates as separate entries instead of dropping one. Example:
        // start dates 100 and 200 give compare(100, 200) = 1, so 200 sorts first.
        SortedSet<InvoiceSummary> invoiceSortedSet = new TreeSet<>(new Comparator<InvoiceSummary>() {
            @Override
            public int compare(InvoiceSummary invoiceSummary1, InvoiceSummary invoiceSummary2) {
                if (invoiceSummary2.getStartDate() > invoiceSummary1.getStartDate()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        List<InvoicePaymentFailure> invoicePaymentFailures = null;
        for (Invoice invoice : billingAccount.getInvoices()) {
            String payUrl = null;
            if (invoice.getStatus() != InvoiceStatus.PAID) {
                // The DAO is queried lazily, on the first unpaid invoice, and the list is reused
                // for the rest of the loop.
                if (invoicePaymentFailures == null) {
                    invoicePaymentFailures = invoicePaymentFailureDao.getByCompany(companyId);
                }
                payUrl = getPayUrl(invoicePaymentFailures, invoice);
            }
            InvoiceSummary invoiceSummary = new InvoiceSummary(invoice, payUrl);
            invoiceSortedSet.add(invoiceSummary);
        }

        PriceOverview priceOverview = priceCalculator.getPriceOverview(companyId,
                Collections.emptyList(), new HashMap(), true);
        Invoice invoicePrediction = retrieveInvoicePrediction(companyId);
        // LinkedList makes inserting the prediction at index 0 cheap, and it leaves the sorted
        // invoices after it in their order.
        List<InvoiceSummary> invoiceSummaryList = new LinkedList<>(invoiceSortedSet);
        invoiceSummaryList.add(0, new InvoiceSummary(invoicePrediction));
        BillingAccountView billingAccountView = new BillingAccountView(invoiceSummaryList,
                billingAccount.getBillingAddress(),
                priceOverview.getCurrencyDetails(), priceOverview.getTotalPrice());
        billingAccountView.setCreditCard(billingAccount.getCreditCard());
        return billingAccountView;
    }

    /**
     * Returns the continue URL of the first payment failure whose invoice key equals the invoice's
     * key, or null when none matches or the list is empty.
     */
    private String getPayUrl(List<InvoicePaymentFailure> invoicePaymentFailures, Invoice invoice) {
        String payUrl = null;
        for (InvoicePaymentFailure invoicePaymentFailure : invoicePaymentFailures) {
            if (invoice.getInvoiceKey().equals(invoicePaymentFailure.getInvoiceKey())) {
                payUrl = invoicePaymentFailure.getContinueUrl();
                break;
            }
        }
        return payUrl;
    }

    /**
     * Follows the same pattern as retrieveInvoicePrediction: an absent account becomes
     * ACCOUNT_NOT_FOUND and a provider failure becomes BILLING_WEB_SERVICE_ERROR.
     */
    private BillingAccount retrieveBillingAccount(ByteString companyId) {
        Optional<BillingAccount> billingAccount = null;
        try {
            billingAccount = invoiceProvider.getBillingAccount(companyId);
            if (!billingAccount.isPresent()) {
                throw new BusinessConsoleException(
                        "Billing account not found for company " + UUIDByteStringMapper.byteStringToUUID(
                                companyId),
                        BusinessConsoleErrorCodeCommon.BILLING_WEB_SERVICE_ACCOUNT_NOT_FOUND);
            }
            return billingAccount.get();
        } catch (InvoiceProviderException e) {
            throw new BusinessConsoleException("Unable to get billing account detail from provider.",
                    BusinessConsoleErrorCodeCommon.BILLING_WEB_SERVICE_ERROR, e);
        }
    }

    /**
     * Returns every approved station id, together with the subset whose platform, converted by
     * PlatformConversion, has a catalog product for productCode. With a null productCode that
     * subset is empty while the full list is still filled.
     */
    @Override
    public StoreStationProducts getProductAvailability(ByteString companyId,
            ProductCode productCode) {
        List<Station> allApprovedStations = stationDao.getByCompanyAndStatusWithProducts(companyId,
                StationStatus.APPROVED);
        List<ByteString> allStations = new ArrayList<>();
        List<ByteString> productAvailableStation = new ArrayList<>();
        for (Station approvedStation : allApprovedStations) {
            allStations.add(approvedStation.getId());
            if (productCode != null) {
                if (productCatalog.getProduct(productCode,
                        PlatformConversion.convert(approvedStation.getPlatform())) != null) {
                    productAvailableStation.add(approvedStation.getId());
                }
            }
        }
        StoreStationProducts productAvailabilityView = new StoreStationProducts(productCode,
                allStations, productAvailableStation);
        return productAvailabilityView;
    }

    /**
     * Only station ids are collected; the products loaded with the stations are not inspected
     * here.
     */
    @Override
    public List<ByteString> getAllProductsAvailability(ByteString companyId) {
        List<Station> allApprovedStations = stationDao.getByCompanyAndStatusWithProducts(companyId,
                StationStatus.APPROVED);
        List<ByteString> allStations = new ArrayList<>();
        for (Station approvedStation : allApprovedStations) {
            allStations.add(approvedStation.getId());
        }
        return allStations;
    }

    /**
     * The address is passed to the provider unchanged, and only provider failures are translated.
     */
    @Override
    public void updateBillingAddress(ByteString companyId, BillingAddress address) {
        try {
            invoiceProvider.updateBillingAddress(companyId, address);
        } catch (InvoiceProviderException e) {
            throw new BusinessConsoleException("Unable to update billing address.",
                    BusinessConsoleErrorCodeCommon.BILLING_WEB_SERVICE_ERROR, e);
        }
    }

    /**
     * The whole billing account is fetched, so a missing account raises ACCOUNT_NOT_FOUND here
     * too.
     */
    @Override
    public BillingAddress getBillingAddress(ByteString companyId) {
        BillingAccount billingAccount = retrieveBillingAccount(companyId);
        return billingAccount.getBillingAddress();
    }

    /**
     * Sorts product codes by enum ordinal with null first. The ordinal difference cannot overflow
     * because ordinals are small non-negative ints. Example: ordinals 2 and 5 compare as -3.
     */
    private static class ProductComparator implements Comparator<ProductCode> {

        @Override
        public int compare(ProductCode p1, ProductCode p2) {
            if (p1 == null) {
                if (p2 == null) {
                    return 0;
                } else {
                    return Integer.MIN_VALUE;
                }
            } else {
                if (p2 == null) {
                    return Integer.MAX_VALUE;
                } else {
                    return p1.ordinal() - p2.ordinal();
                }
            }
        }
    }
}
