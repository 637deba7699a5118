/*
 * Builds the email request that tells a whole company group about its current subscription.
 * newRequest sets the recipients, resource bundle, template and subject key. It then adds template
 * values (currency symbol, minimal settlement, total price, company name, invoices link) and a
 * series of bundle text keys, and finally appends a product list group and a subject resolver
 * before building. getProductPricing supplies the product list by turning each product price
 * overview into a map of name, price, device count and trial flag, looking the name up in the
 * product catalog in the company's locale. Instances keep only the catalog and invoices URL given
 * at construction, so one factory can serve several requests.
 */
package com.avast.bc.service.component.subscription;

import com.avast.bc.billing.pricing.model.PriceOverview;
import com.avast.bc.billing.pricing.model.ProductPriceOverview;
import com.avast.bc.company.model.Company;
import com.avast.bc.emailclient.model.BundlePropertyResolver;
import com.avast.bc.emailclient.model.EmailMessageRequest;
import com.avast.bc.emailclient.model.PropertyGroup;
import com.avast.bc.product.catalog.ProductCatalog;
import com.avast.bc.product.catalog.ProductInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SubscriptionEmailRequestFactory {
    private static final String RESOURCE_BUNDLE_NAME = "i18n.messages";
    private static final String TEMPLATE = "subscription";
    private static final String SUBJECT_BUNDLE_KEY = "subscription_mail_subject";
    private static final String SUBJECT_TEMPLATE_KEY = "subject";
    private static final String COMPANY_NAME_TEMPLATE_KEY = "companyName";
    private static final String CURRENCY_SYMBOL_TEMPLATE_KEY = "currencySymbol";
    private static final String MINIMAL_PAYMENT_SETTLEMENT_TEMPLATE_KEY = "minimalPaymentSettlement";
    private static final String TOTAL_PRICE_TEMPLATE_KEY = "totalPrice";
    private static final String INVOICE_LINK_TEMPLATE_KEY = "invoicesLink";
    private static final String PRODUCT_PRICING_TEMPLATE_GROUP = "productList";

    /**
     * Passed through unchanged as the invoicesLink template value of every request this factory
     * builds.
     */
    private final String invoicesUrl;
    private final ProductCatalog productCatalog;

    public SubscriptionEmailRequestFactory(ProductCatalog productCatalog, String invoicesUrl) {
        this.invoicesUrl = invoicesUrl;
        this.productCatalog = productCatalog;
    }

    /**
     * Total and minimal settlement reach the template as floats via floatValue, while the currency
     * symbol comes from the overview's currency details, so all amounts in one email share that
     * currency.
     */
    EmailMessageRequest newRequest(Company company, PriceOverview priceOveriview) {
        EmailMessageRequest.Builder builder = EmailMessageRequest.newInstance()
            .toWholeCompanyGroup(company.getCompanyGroupId())
            .withResourceBundleName(RESOURCE_BUNDLE_NAME)
            .withTemplate(TEMPLATE)
            .withSubjectInResourceBundle(SUBJECT_BUNDLE_KEY)
            .addProperty(CURRENCY_SYMBOL_TEMPLATE_KEY, priceOveriview.getCurrencyDetails().getCurrencySymbol())
            .addProperty(MINIMAL_PAYMENT_SETTLEMENT_TEMPLATE_KEY, getMinimalPaymentSettlement(priceOveriview))
            .addProperty(TOTAL_PRICE_TEMPLATE_KEY, priceOveriview.getTotalPrice().floatValue())
            .addProperty(COMPANY_NAME_TEMPLATE_KEY, company.getName())
            .addProperty(INVOICE_LINK_TEMPLATE_KEY, invoicesUrl)
            .addProperty(SUBJECT_TEMPLATE_KEY)
            .addProperty("subscription_mail_companyName")
            .addProperty("subscription_mail_viewContent")
            .addProperty("subscription_mail_details")
            .addProperty("subscription_mail_monthlySubscription")
            .addProperty("subscription_mail_settlement")
            .addProperty("subscription_mail_afterTrial")
            .addProperty("subscription_mail_product_table_product")
            .addProperty("subscription_mail_product_table_quality")
            .addProperty("subscription_mail_product_table_subscriptionValue")
            .addProperty("subscription_mail_product_table_perMonth");

        addProductPricingTemplateGroup(builder, company, priceOveriview);
        addSubjectTemplateKey(builder);

        return builder.build();
    }

    /**
     * Falls back to 0 when the overview has no minimal settlement, so the template always gets a
     * number; for example, a null settlement becomes 0.0 and a settlement of 25 becomes 25.0.
     */
    private float getMinimalPaymentSettlement(PriceOverview priceOverview) {
        if (priceOverview.getMinimalPaymentSettlement() != null) {
            return priceOverview.getMinimalPaymentSettlement().floatValue();
        } else {
            return 0;
        }
    }

    private void addProductPricingTemplateGroup(EmailMessageRequest.Builder builder, Company company, PriceOverview priceOverview) {
        PropertyGroup.PropertyGroupBuilder groupBuilder = PropertyGroup.newPropertyGroup(PRODUCT_PRICING_TEMPLATE_GROUP);
        // Each pricing map becomes one value of the productList group, added in the order
        // getProductPricing returned them.
        for (Map<String, Object> something: getProductPricing(company, priceOverview)) {
            groupBuilder.addValue(something);
        }
        builder.addPropertyGroup(groupBuilder);


    }

    private List<Map<String, Object>> getProductPricing(Company company, PriceOverview priceOverview) {
        List<Map<String, Object>> productPricingList = new ArrayList<>();

        // One map is produced per value of the overview's product map, so the email lists exactly
        // as many rows as that map holds, in its values() iteration order.
        for (ProductPriceOverview productPriceOverview: priceOverview.getProductPriceOverviews().values()) {
            Locale locale = company.locale();
            // The catalog is queried with the product code's name() string and the company locale,
            // so the displayed product name is localized per company.
            ProductInfo productInfo = productCatalog.getProductInfo(productPriceOverview.getProductCode().name(), locale);


            // The keys name, price, deviceCount and trial are what each productList row exposes to
            // the template; price is stored as returned rather than converted with floatValue like
            // the totals.
            Map<String,Object> productPricing = new HashMap<>();
            productPricing.put("name", productInfo.getName());
            productPricing.put("price", productPriceOverview.getPrice());
            productPricing.put("deviceCount", productPriceOverview.getDeviceCount());
            productPricing.put("trial", productPriceOverview.getHasTrial());

            productPricingList.add(productPricing);
        }

        return productPricingList;
    }

    /**
     * The resolver ignores its argument and always returns the subject bundle key, so the subject
     * template property is filled from the subscription_mail_subject bundle entry.
     */
    private void addSubjectTemplateKey(EmailMessageRequest.Builder builder) {
        builder.addProperty(SUBJECT_TEMPLATE_KEY, new BundlePropertyResolver() {
            @Override
            public String resolve(String templateProperty) {
                return SUBJECT_BUNDLE_KEY;
            }
        });
    }
}
