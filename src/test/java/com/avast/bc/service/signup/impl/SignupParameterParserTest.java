/*
 * Parses signup query strings with a parser whose freemium and signature helpers share one
 * settings object holding the key. A migration link carries an external id, origin, licence,
 * import type and mac, and the test computes the mac itself. A signed link must yield the import
 * and the licence. Links missing parameters or the mac, or with a licence changed after signing,
 * must be refused.
 */
package com.avast.bc.service.signup.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.company.signup.model.SignupOrigin;
import com.avast.bc.service.signup.config.settings.SignupModuleSettings;
import com.avast.bc.service.signup.exception.TamperedParametersException;
import com.avast.bc.service.signup.model.CompanyImport;
import com.avast.bc.service.signup.model.CompanyImportType;
import com.avast.bc.service.signup.model.SignupParameters;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class SignupParameterParserTest {

    private static final String KEY = "signup-secret";

    private final SignupParameterParser parser;

    SignupParameterParserTest() {
        SignupModuleSettings settings = new SignupModuleSettings();
        settings.setParametersEncryptionKey(KEY);
        parser = new SignupParameterParser(new FreemiumBackdoor(settings), new ParametersSignature(settings));
    }

    @Test
    void signedMigrationLinkGivesTheCompanyImport() throws Exception {
        // The test expects o=2 to give SALES_PORTAL and it=1 to give MIGRATION.
        SignupParameters parameters = parser.parseFromQueryString("bm=1&eid=ext-1&o=2&li=LIC-9&it=1&mac=" + mac("ext-1", "LIC-9"));
        assertThat(parameters.getCompanyImport())
                .contains(new CompanyImport("ext-1", SignupOrigin.SALES_PORTAL, CompanyImportType.MIGRATION));
        assertThat(parameters.getLicenseIdentifier()).contains("LIC-9");
    }

    @Test
    void migrationLinkWithoutAllItsParametersIsRefused() {
        // li is missing, and the refusal names the parameters even though the mac is also wrong.
        assertThatThrownBy(() -> parser.parseFromQueryString("eid=ext-1&o=2&it=1&mac=x"))
                .isInstanceOf(BusinessConsoleException.class).hasMessageContaining("Invalid migration parameters");
    }

    @Test
    void migrationLinkWithoutMacIsRefused() {
        assertThatThrownBy(() -> parser.parseFromQueryString("eid=ext-1&o=2&li=LIC-9&it=1"))
                .isInstanceOf(BusinessConsoleException.class).hasMessageContaining("Missing mac");
    }

    @Test
    void migrationLinkWithChangedLicenceIsRefusedAsTampered() throws Exception {
        // The mac was computed over LIC-9, so changing li to LIC-10 must break it, which shows the
        // licence is covered by the mac.
        assertThatThrownBy(() -> parser.parseFromQueryString("eid=ext-1&o=2&li=LIC-10&it=1&mac=" + mac("ext-1", "LIC-9")))
                .isInstanceOf(TamperedParametersException.class);
    }

    private static String mac(String externalId, String licenseIdentifier) throws Exception {
        Mac hmac = Mac.getInstance("HmacSHA256");
        hmac.init(new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // Id and licence are joined with no separator; for example, ext-1 and LIC-9 are signed as
        // ext-1LIC-9.
        byte[] digest = hmac.doFinal((externalId + licenseIdentifier).getBytes(StandardCharsets.UTF_8));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
    }
}
