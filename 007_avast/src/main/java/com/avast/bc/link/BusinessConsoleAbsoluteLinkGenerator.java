/*
 * Turns the site-relative paths of BusinessConsoleRelativeLinkGenerator into absolute links. Every
 * public method asks the relative generator for the matching path and passes it to the
 * single-argument generateLink inherited from AbstractLinkGenerator, which works from the settings
 * handed to super. The one exception is custom with a source host name, which goes through the
 * two-argument generateLink: it keeps the configured scheme and port but may swap in the
 * requesting host when isWhiteListed accepts it. The two subclasses differ only in which
 * LinkGeneratorSettings they inject, so the same relative paths yield links for either configured
 * console.
 */
package com.avast.bc.link;

import com.avast.business.exception.ErrorCode;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.link.AbstractLinkGenerator;
import com.avast.bc.common.link.LinkGeneratorSettings;
import com.avast.bc.common.link.RelativeLink;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.AbstractMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URIBuilder;

/**
 * Generates absolute links (can be used in e-mail, for example).
 */
public abstract class BusinessConsoleAbsoluteLinkGenerator extends AbstractLinkGenerator implements BusinessConsoleLinkGenerator {

    /**
     * Source of every path this class turns into a link.
     */
    private final BusinessConsoleRelativeLinkGenerator relativeLinkGenerator;

    /**
     * Kept for the scheme, port and white-listed hosts used by links to the requesting host.
     */
    private final LinkGeneratorSettings linkGeneratorSettings;

    /**
     * The same settings go to super, for the single-argument generateLink, and to the local field,
     * for the host-aware overload and the white-list.
     */
    public BusinessConsoleAbsoluteLinkGenerator(LinkGeneratorSettings linkGeneratorSettings, BusinessConsoleRelativeLinkGenerator relativeLinkGenerator) {
        super(linkGeneratorSettings);
        this.relativeLinkGenerator = relativeLinkGenerator;
        this.linkGeneratorSettings = linkGeneratorSettings;
    }

    /**
     * Link to path on the host the request was sent to, when that host is one of the white-listed
     * hosts of the settings; any other (or no) source host gives the link on the configured host,
     * so a forged Host header never ends up in a link. Scheme and port are the configured ones.
     */
    protected String generateLink(String path, String sourceHostname) {
        // The null test must come first, because isWhiteListed trims the host name and could throw
        // on null.
        if (sourceHostname == null || !isWhiteListed(sourceHostname)) {
            return generateLink(path);
        }
        try {
            // Only scheme and port are taken from the configured URL; its host is replaced.
            // URL.getPort gives -1 when the URL names no port, and URIBuilder then leaves the port
            // out.
            URL configured = linkGeneratorSettings.toURL();
            URIBuilder builder = new URIBuilder()
                    .setScheme(configured.getProtocol())
                    .setHost(sourceHostname)
                    .setPort(configured.getPort());
            return builder.build().toString() + path;
        } catch (MalformedURLException | URISyntaxException e) {
            // Both checked failures, a bad configured URL or an unbuildable URI, become the
            // unchecked BusinessConsoleException.
            throw new BusinessConsoleException("Unable to generate link.", e);
        }
    }

    /**
     * White-list entries may be bare host names or origins such as "https://host:8443"; the host
     * name is compared without regard to case.
     */
    private boolean isWhiteListed(String hostname) {
        List<String> whiteListHosts = linkGeneratorSettings.getWhiteListHosts();
        // With no configured white-list no host is accepted, so the configured host is used.
        if (whiteListHosts == null) {
            return false;
        }
        for (String entry : whiteListHosts) {
            if (entry == null) {
                // Null entries are skipped rather than failing the whole check.
                continue;
            }
            String entryHost = entry.trim();
            if (entryHost.contains("://")) {
                try {
                    entryHost = new URI(entryHost).getHost();
                } catch (URISyntaxException e) {
                    // An entry that is not a valid URI is ignored, and the loop moves to the next
                    // entry.
                    continue;
                }
            }
            // getHost is null for a URI with no host or a host it cannot parse, so such an entry
            // never matches. Both sides are trimmed before the case-blind compare.
            if (entryHost != null && entryHost.equalsIgnoreCase(hostname.trim())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String paymentRegistered(String registrationId) {
        return generateLink(relativeLinkGenerator.paymentRegistered(registrationId));
    }

    @Override
    public String paymentRegistrationCancelled(String registrationId) {
        return generateLink(relativeLinkGenerator.paymentRegistrationCancelled(registrationId));
    }

    public String mainPage() {
        return generateLink(relativeLinkGenerator.mainPage());
    }

    public String mainPage(List<Map.Entry<String, String>> parameters) {
        return generateLink(relativeLinkGenerator.mainPage(parameters));
    }

    @Override
    public String main() {
        // Gives the same link as mainPage, as the interface requires of main.
        return mainPage();
    }

    @Override
    public String main(List<AbstractMap.SimpleEntry<String, String>> parameters) {
        // The relative main copies the entries and calls its own mainPage, so this equals mainPage
        // with the same parameters.
        return generateLink(relativeLinkGenerator.main(parameters));
    }

    public String custom(RelativeLink relativeLink, List<Map.Entry<String, String>> parameters) {
        return generateLink(relativeLinkGenerator.custom(relativeLink, parameters));
    }

    /**
     * sourceHostname goes only to generateLink, which uses it when it is white-listed. The relative
     * generator's three-argument overload ignores it, so it is not passed there.
     */
    public String custom(RelativeLink relativeLink, List<Map.Entry<String, String>> parameters, String sourceHostname) {
        return generateLink(relativeLinkGenerator.custom(relativeLink, parameters), sourceHostname);
    }

    @Override
    public String dashboard() {
        return generateLink(relativeLinkGenerator.dashboard());
    }

    @Override
    public String error(ErrorCode errorCode) {
        return generateLink(relativeLinkGenerator.error(errorCode));
    }

    @Override
    public String error(com.avast.bc.common.exception.ErrorCode errorCode) {
        // Overload for the other ErrorCode family; the relative generator turns its key into text
        // with String.valueOf.
        return generateLink(relativeLinkGenerator.error(errorCode));
    }

    @Override
    public String error(ErrorCode errorCode, List<Map.Entry<String,String>> parameters) {
        return generateLink(relativeLinkGenerator.error(errorCode, parameters));
    }

    @Override
    public String error(ErrorCode errorCode, String messageDetail) {
        return generateLink(relativeLinkGenerator.error(errorCode, messageDetail));
    }

    @Override
    public String error() {
        return generateLink(relativeLinkGenerator.error());
    }

    @Override
    public String error(List<Map.Entry<String, String>> parameters) {
        return generateLink(relativeLinkGenerator.error(parameters));
    }

    public String signUp(List<Map.Entry<String, String>> parameters) {
        return generateLink(relativeLinkGenerator.signUp(parameters));
    }

    @Override
    public String signUp() {
        return generateLink(relativeLinkGenerator.signUp());
    }

    @Override
    public String logout(List<AbstractMap.SimpleEntry<String, String>> parameters) {
        return generateLink(relativeLinkGenerator.logout(parameters));
    }

    @Override
    public String publicService() {
        return generateLink(relativeLinkGenerator.publicService());
    }

    @Override
    public String download() {
        return generateLink(relativeLinkGenerator.download());
    }

    @Override
    public String invitation(String token) {
        return generateLink(relativeLinkGenerator.invitation(token));
    }

    @Override
    public String notificationsHistory() {
        return generateLink(relativeLinkGenerator.notificationsHistory());
    }

    @Override
    public String invoicesAsParam() {
        return generateLink(relativeLinkGenerator.invoicesAsParam());
    }

    @Override
    public String invoices() {
        return generateLink(relativeLinkGenerator.invoices());
    }

    @Override
    public String helpDeskLogin() {
        return generateLink(relativeLinkGenerator.helpDeskLogin());
    }

    @Override
    public String alreadyRegistered(Map<String, String[]> parameterMap) {
        // The relative generator flattens the map into one entry per value before building the
        // path.
        return generateLink(relativeLinkGenerator.alreadyRegistered(parameterMap));
    }

    @Override
    public String alreadyRegistered(List<Map.Entry<String, String>> parameters) {
        return generateLink(relativeLinkGenerator.alreadyRegistered(parameters));
    }

    @Override
    public String invitedUserConfirmation(List<Map.Entry<String, String>> parameters) {
        return generateLink(relativeLinkGenerator.invitedUserConfirmation(parameters));
    }

    @Override
    public String creditCardReview() {
        return generateLink(relativeLinkGenerator.creditCardReview());
    }

    @Override
    public String supportInvitation(List<Map.Entry<String, String>> parameters) {
        return generateLink(relativeLinkGenerator.supportInvitation(parameters));
    }

    @Override
    public String invitationEmailNotMatched(List<Map.Entry<String, String>> parameters) {
        return generateLink(relativeLinkGenerator.invitationEmailNotMatched(parameters));
    }

}
