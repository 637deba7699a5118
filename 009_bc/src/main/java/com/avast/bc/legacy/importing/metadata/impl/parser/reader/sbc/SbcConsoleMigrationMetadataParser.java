/*
 * Walks a token stream of legacy console migration metadata rooted at an Sbc element and reports
 * what it finds to a listener: the customer, nested engine groups with their engines and
 * properties, and embedded firewall configuration and rules. parse() wraps the walk in
 * onMetadataStart and onMetadataEnd. The readers share the reader's cursor. Each is entered on its
 * start element and leaves the cursor on its own end element, and the caller's next() then steps
 * to the following sibling; readProperty is the exception and advances itself. Firewall text goes
 * to separate XML parsers, and their failures are reported to the listener without stopping the
 * walk.
 */
package com.avast.bc.legacy.importing.metadata.impl.parser.reader.sbc;

import com.avast.bc.legacy.importing.metadata.impl.parser.ErrorReason;
import com.avast.bc.legacy.importing.metadata.impl.parser.SbcMetadataParserListener;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.AbstractConsoleMigrationMetadataParser;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.ParsingAbortedException;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.TokenReader;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.firewall.FireWallRulesMetadataParser;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.firewall.FirewallConfigMetadataParser;

import javax.xml.stream.XMLStreamException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SbcConsoleMigrationMetadataParser extends
        AbstractConsoleMigrationMetadataParser<SbcMetadataParserListener> {

    private static final Logger LOGGER = LoggerFactory.getLogger(SbcConsoleMigrationMetadataParser.class);

    /**
     * Public because it is both the expected root element and the metadata name given to the
     * listener's start and end callbacks.
     */
    public static final String SBC_ELEMENT = "Sbc";
    private static final String CUSTOMER_ELEMENT = "Customer";
    private static final String GROUP_ELEMENT = "EngGroup";
    private static final String ENGINE_ELEMENT = "Engine";
    private static final String PROPERTIES_ELEMENT = "Properties";
    private static final String PROPERTY_ELEMENT = "Property";

    private static final String ATTRIBUTE_LICENSE_ID = "licid";
    private static final String ATTRIBUTE_CUSTOMER_NUMBER = "no";

    private static final String FIREWALL_CONFIG_ELEMENT = "FirewallConfigXml";
    private static final String FIREWALL_RULES_ELEMENT = "FirewallRulesXml";

    public SbcConsoleMigrationMetadataParser(TokenReader reader, SbcMetadataParserListener listener) {
        super(reader, listener);
    }

    /**
     * When a ParsingAbortedException escapes the walk, it is only logged, and onMetadataEnd is
     * never called, so a listener sees a start without a matching end.
     */
    @Override
    public void parse() {
        try {
            listener().onMetadataStart(context(), SBC_ELEMENT);

            readSbc();

            listener().onMetadataEnd(context(), SBC_ELEMENT);
        } catch (ParsingAbortedException exc) {
            LOGGER.error("An error occurred during parsing SBC metadata", exc);
        }
    }

    /**
     * The Customer element must be the first child of Sbc. Every later sibling up to the Sbc end
     * is either a group or is passed over by readUnknown.
     */
    private void readSbc() {
        checkElementStart(SBC_ELEMENT);

        // Moves from the Sbc start to its first child, which readCustomer then requires to be
        // Customer.
        next();

        readCustomer();

        // readCustomer leaves the cursor on the Customer end, so this steps to the first sibling
        // after it, or straight to the Sbc end if there are no groups.
        next();

        while (!isElementEnd(SBC_ELEMENT)) {
            if (isElementStart(GROUP_ELEMENT)) {
                readGroup();
            } else {
                readUnknown();
            }

            // Every branch leaves the cursor on the end of the element it consumed, so this
            // reaches the next sibling or the closing Sbc element.
            next();
        }

        checkElementEnd(SBC_ELEMENT);
    }

    /**
     * Customer must carry licid and no attributes and must be empty: a single next() from its
     * start has to land on its end.
     */
    private void readCustomer() {
        checkElementStart(CUSTOMER_ELEMENT);

        String licenseId = getAttribute(ATTRIBUTE_LICENSE_ID);
        String customerNo = getAttribute(ATTRIBUTE_CUSTOMER_NUMBER);

        listener().onCustomer(context(), licenseId, customerNo);

        next();

        checkElementEnd(CUSTOMER_ELEMENT);
    }

    /**
     * No start check here, because both callers enter only after isElementStart(GROUP_ELEMENT).
     * Groups recurse for nested EngGroup children, so a nested group's onGroupStart and onGroupEnd
     * fall between its parent's pair. isUnmanaged is passed to onGroupStart only.
     */
    private void readGroup() {

        String name = getAttribute("name");
        String description = getOptionalAttribute("description");
        Boolean isUnmanaged = getBooleanAttribute("isUnmanaged");
        Boolean isSystem = getBooleanAttribute("isSystem");
        Boolean isDefault = getBooleanAttribute("isDefault");

        listener().onGroupStart(context(), name, description, isUnmanaged, isSystem, isDefault);

        next();

        // The loop ends at the first EngGroup end it meets. Inner groups consume their own end
        // elements, so that end is always this group's own.
        while (!isElementEnd(GROUP_ELEMENT)) {
            if (isElementStart(ENGINE_ELEMENT)) {
                readEngine();
            } else if (isElementStart(GROUP_ELEMENT)) {
                readGroup();
            } else if (isElementStart(PROPERTIES_ELEMENT)) {
                readProperties();
            } else if (isElementStart(FIREWALL_CONFIG_ELEMENT)) {
                readFirewallConfig();
            } else if (isElementStart(FIREWALL_RULES_ELEMENT)) {
                readFirewallRules();
            } else {
                readUnknown();
            }

            next();
        }

        listener().onGroupEnd(context(), name, description, isSystem, isDefault);
    }

    /**
     * Engine must be an empty element, and all six attributes are read before the listener is
     * called once. edition is read through the two-argument getAttribute.
     */
    protected final void readEngine() {
        checkElementStart(ENGINE_ELEMENT);

        String fullName = getAttribute("fullname");
        String label = getAttribute("label");
        String guid = getAttribute("connectorGUID");
        String osProductType = getAttribute("osProductType");
        String osVersion = getAttribute("osVersion");
        String edition = getAttribute("edition", false);

        listener().onEngine(context(), fullName, label, guid, osProductType, osVersion, edition);

        next();

        checkElementEnd(ENGINE_ELEMENT);
    }

    /**
     * The loop has no next() of its own because readProperty advances past each Property end. An
     * empty Properties element goes straight from its start to its end.
     */
    void readProperties() {
        checkElementStart(PROPERTIES_ELEMENT);

        next();
        while (!isElementEnd(PROPERTIES_ELEMENT)) {
            readProperty();
        }

        checkElementEnd(PROPERTIES_ELEMENT);
    }

    /**
     * The end check right after getText means reading the text must leave the cursor on the
     * Property end. The closing next() then moves to the next Property or to the Properties end.
     */
    void readProperty() {
        checkElementStart(PROPERTY_ELEMENT);

        String key = getAttribute("key");
        String value = getText();

        listener().onProperty(context(), key, value);

        checkElementEnd(PROPERTY_ELEMENT);
        next();
    }

    /**
     * An empty body is skipped. When the nested parser fails, parseFirewallConfig reports an
     * XML_ERROR and the end check still runs, so the group walk continues.
     */
    private void readFirewallConfig() {
        checkElementStart(FIREWALL_CONFIG_ELEMENT);

        String xml = getText();
        if (!xml.isEmpty()) {
            parseFirewallConfig(xml);
        }

        checkElementEnd(FIREWALL_CONFIG_ELEMENT);
    }

    /**
     * Builds a separate parser over the embedded XML string, using the listener's firewall config
     * sub-listener and the shared context.
     */
    private void parseFirewallConfig(String xml) {
        try {
            new FirewallConfigMetadataParser(xml, listener().firewallConfigListener(), context()).parse();
        } catch (XMLStreamException exc) {
            LOGGER.error("An error occurred during parsing SBC metadata.", exc);
            listener().onError(context(), ErrorReason.XML_ERROR, "Cannot process Firewall config");
        }
    }

    /**
     * Same pattern as readFirewallConfig, but the empty-text test and the parser call sit inside
     * the try. An empty body returns before the end check.
     */
    private void readFirewallRules() {
        checkElementStart(FIREWALL_RULES_ELEMENT);

        try {
            String xml = getText();
            if (xml.isEmpty()) {
                return;
            }

            FireWallRulesMetadataParser rulesParser = new FireWallRulesMetadataParser(xml, listener().firewallRulesListener(), context());
            rulesParser.parse();
        } catch (XMLStreamException exc) {
            LOGGER.error("An error occurred during parsing SBC metadata.", exc);
            listener().onError(context(), ErrorReason.XML_ERROR, "Cannot process Firewall rules");
        }

        checkElementEnd(FIREWALL_RULES_ELEMENT);
    }
}
