/*
 * Tests two parts of ProductLicenseServiceImpl, built over mocks and a default LicenseSettings.
 * One is picking the first expiring licence that matters from an edition's usage. The other is
 * refusing to associate a key that is already bound to an account. Collaborators the tests never
 * stub are passed as bare mocks.
 */
package com.avast.bc.billing.entitlement.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.avast.bc.billing.entitlement.config.settings.ProductLicenseActivationSettings;
import com.avast.bc.billing.entitlement.connector.ProductLicenseProvider;
import com.avast.bc.billing.entitlement.exception.ProductLicenseUsedByAnotherAccount;
import com.avast.bc.billing.entitlement.model.LicenseOrderInfo;
import com.avast.bc.billing.purchase.connector.LicenseShopProvider;
import com.avast.bc.billing.setup.BillingSetupService;
import com.avast.bc.billing.trial.TrialService;
import com.avast.bc.billing.web.ProductLicenseUsage;
import com.avast.bc.company.CompanyService;
import com.avast.bc.license.LicenseStore;
import com.avast.bc.license.config.settings.LicenseSettings;
import com.avast.bc.product.ProductService;
import com.avast.bc.product.model.ProductEdition;
import com.avast.business.eventbus.EventBus;
import com.avast.business.platform.license.ExternalLicenseIdProvider;
import com.avast.business.platform.license.LicenseFileParser;
import com.avast.business.platform.license.model.LicenseProduct;
import com.avast.business.platform.license.model.ProductLicense;
import com.avast.business.platform.license.model.ProductLicenseData;
import com.google.protobuf.ByteString;

import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ProductLicenseServiceImplTest {

    private static final ByteString COMPANY = ByteString.copyFromUtf8("company-1");
    private static final String WALLET = "WALLET-1";

    private final ProductLicenseProvider provider = mock(ProductLicenseProvider.class);
    private final ProductService productService = mock(ProductService.class);
    private final TrialService trialService = mock(TrialService.class);
    private final LicenseStore licenseStore = mock(LicenseStore.class);
    private final EventBus eventBus = mock(EventBus.class);
    private final ExternalLicenseIdProvider externalIds = mock(ExternalLicenseIdProvider.class);
    private final ProductSeatsUsageCounter seatsCounter = mock(ProductSeatsUsageCounter.class);
    private final ProductLicenseServiceImpl service = new ProductLicenseServiceImpl(provider, productService,
            mock(BillingSetupService.class), mock(LicenseShopProvider.class), trialService,
            mock(ProductLicenseActivationSettings.class), licenseStore, mock(LicenseFileParser.class), eventBus,
            new LicenseSettings(), externalIds, seatsCounter, mock(CompanyService.class));

    /**
     * The reseller flag is always false here; only the id, product, seats, expiry offset and trial
     * flag vary.
     */
    private static ProductLicense licence(String id, LicenseProduct product, int seats, Duration fromNow, boolean trial) {
        return new ProductLicense(id, product, seats, Instant.now().plus(fromNow), trial, false, Instant.now());
    }

    @Test
    void licenceWhoseExpiryDropsSeatsToUsageIsTheFirstExpiring() {
        ProductLicense a = licence("A", LicenseProduct.EDITION_1, 3, Duration.ofDays(10), false);
        ProductLicense b = licence("B", LicenseProduct.EDITION_1, 5, Duration.ofDays(20), false);
        ProductLicense c = licence("C", LicenseProduct.EDITION_1, 2, Duration.ofDays(30), false);
        // Worked example: the three licences add up to 10 seats, with 6 in use. In expiry order, A
        // leaves 10-3=7 seats, still enough for 6. Then B leaves 7-5=2, short of 6. So B is
        // expected even though A expires first. Going through the list in its given order, C then
        // B, gives the same answer, so this case does not test ordering.
        ProductLicenseUsage usage = new ProductLicenseUsage(ProductEdition.EDITION_1, 10, 6, List.of(c, b, a), null);

        assertThat(service.getFirstExpiringLicense(COMPANY, usage, false)).contains(b);
    }

    @Test
    void keyAlreadyUsedByAnAccountIsRefused() {
        // The key is already associated, so associate throws before calling the provider's
        // associate or publishing any event.
        when(provider.isAssociated(WALLET)).thenReturn(true);

        assertThatThrownBy(() -> service.associate(WALLET, COMPANY)).isInstanceOf(ProductLicenseUsedByAnotherAccount.class);
        verify(provider, never()).associate(any(), any());
        verify(eventBus, never()).publish(any());
    }
}
