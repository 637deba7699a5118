/*
 * Drives a pull-style walk over an ADNM console export and turns each element into a callback on
 * an AdnmMetadataParserListener. parse brackets the walk with metadata start and end events.
 * readAdnm expects a Customer element first, then any number of EngGroup elements, which readGroup
 * handles recursively so nested groups produce nested start and end events. Inside a group,
 * engines, properties and embedded firewall XML are dispatched by tag name. Firewall text goes to
 * a separate parser that gets its own reader and the listener's firewall sub-listener. Each read
 * method starts on its opening tag and returns on its closing tag, so the caller's next() moves
 * past it.
 */
package com.avast.bc.legacy.importing.metadata.impl.parser.reader.adnm;

import com.avast.bc.legacy.importing.metadata.impl.parser.AdnmMetadataParserListener;
import com.avast.bc.legacy.importing.metadata.impl.parser.ErrorReason;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.AbstractConsoleMigrationMetadataParser;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.ParsingAbortedException;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.TokenReader;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.firewall.FireWallRulesMetadataParser;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.firewall.FirewallConfigMetadataParser;

import javax.xml.stream.XMLStreamException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AdnmConsoleMigrationMetadataParser extends AbstractConsoleMigrationMetadataParser<AdnmMetadataParserListener> {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(AdnmConsoleMigrationMetadataParser.class);
	
	public static final String ADNM_ELEMENT = "Adnm";
	private static final String CUSTOMER_ELEMENT = "Customer";
	private static final String GROUP_ELEMENT = "EngGroup";
	private static final String ENGINE_ELEMENT = "Engine";
	private static final String PROPERTY_ELEMENT = "Property";
	private static final String ATTRIBUTE_LICENSE_ID = "licid";
	private static final String ATTRIBUTE_CUSTOMER_NUMBER = "no";
	private static final String FIREWALL_CONFIG_ELEMENT = "FirewallConfigXml";
	private static final String FIREWALL_RULES_ELEMENT = "FirewallRulesXml";

	public AdnmConsoleMigrationMetadataParser(TokenReader reader, AdnmMetadataParserListener listener) {
		super(reader, listener);
	}

	/**
	 * On a ParsingAbortedException the error is logged and onMetadataEnd is skipped, so a listener
	 * sees a start with no matching end; the exception does not reach the caller.
	 */
	@Override
	public void parse() {
		try {
			listener().onMetadataStart(context(), ADNM_ELEMENT);
			readAdnm();
			listener().onMetadataEnd(context(), ADNM_ELEMENT);
		} catch (ParsingAbortedException exc) {
			LOGGER.error("An error occurred during parsing ADNM metadata", exc);
		}
	}

	private void readAdnm() {
		checkElementStart(ADNM_ELEMENT);
		// Customer must be the very first child; any other tag here fails checkElementStart in
		// readCustomer.
		next();
		readCustomer();
		next();
		while (!isElementEnd(ADNM_ELEMENT)) {
			if (isElementStart(GROUP_ELEMENT)) {
				readGroup();
			} else {
				// Any child of Adnm other than EngGroup is passed to readUnknown.
				readUnknown();
			}
			next();
		}
		checkElementEnd(ADNM_ELEMENT);
	}	
	

	private void readCustomer() {
		checkElementStart(CUSTOMER_ELEMENT);
		var licenseId = getAttribute(ATTRIBUTE_LICENSE_ID);
		var customerNo = getAttribute(ATTRIBUTE_CUSTOMER_NUMBER);
		listener().onCustomer(context(), licenseId, customerNo);
		// A Customer element must be empty: the token right after its start tag has to be its end
		// tag.
		next();
		checkElementEnd(CUSTOMER_ELEMENT);
	}
	
	private void readGroup() {
		// The start tag is not rechecked here because this method is only entered after
		// isElementStart(GROUP_ELEMENT); the label is read as optional.
		var name = getOptionalAttribute("label");
		listener().onGroupStart(context(), name, null);
		next();
		while (!isElementEnd(GROUP_ELEMENT)) {
			if (isElementStart(ENGINE_ELEMENT)) {
				readEngine();
			} else if (isElementStart(GROUP_ELEMENT)) {
				// A nested EngGroup recurses, so its start and end callbacks arrive between this
				// group's own start and end.
				readGroup();
			} else if (isElementStart(PROPERTY_ELEMENT)) {
				readProperty();
			} else if (isElementStart(FIREWALL_CONFIG_ELEMENT)) {
				readFirewallConfig();
			} else if (isElementStart(FIREWALL_RULES_ELEMENT)) {
				readFirewallRules();
			} else {
				readUnknown();
			}
			next();
		}
		listener().onGroupEnd(context(), name, null);
	}
	
	private final void readEngine() {
		checkElementStart(ENGINE_ELEMENT);
		var label = getAttribute("label");
		var guid = getAttribute("guid");
		var os = getAttribute("os");
		var edition = getAttribute("edition", false);
		listener().onEngine(context(), label, guid, os, edition);
		next();
		checkElementEnd(ENGINE_ELEMENT);
	}
		
	private void readProperty() {
		checkElementStart(PROPERTY_ELEMENT);
		var key = getAttribute("name");
		// No next() comes between getText and checkElementEnd, so getText has to leave the reader
		// on the Property closing tag.
		var value = getText();
		listener().onProperty(context(), key, value);
		checkElementEnd(PROPERTY_ELEMENT);
	}	
	
	private void readFirewallConfig() {
		checkElementStart(FIREWALL_CONFIG_ELEMENT);
		var xml = getText();
		// An empty element skips the nested parser entirely, so no firewall config callbacks fire
		// for it.
		if (!xml.isEmpty()) {
			parseFirewallConfig(xml);
		}
		checkElementEnd(FIREWALL_CONFIG_ELEMENT);
	}

	private void parseFirewallConfig(String xml) {
		try {
			// The element's text is read as a separate XML document; the current context is passed
			// along so the nested parser can shift its positions to refer back to the outer file.
			new FirewallConfigMetadataParser(xml, listener().firewallConfigListener(), context()).parse();
		} catch (XMLStreamException exc) {
			// XMLStreamException is checked and parse() declares none, so this catch covers
			// building the nested reader; the failure is reported through onError and the outer
			// walk carries on with the next element.
			LOGGER.error("An error occurred during parsing ADNM metadata.", exc);
			listener().onError(context(), ErrorReason.XML_ERROR, "Cannot process Firewall config");
		}
	}

	private void readFirewallRules() {
		checkElementStart(FIREWALL_RULES_ELEMENT);
		// This context is captured before getText moves the reader, so the nested rules parser is
		// given the position of the FirewallRulesXml start tag.
		var startContext = context();
		try {
			var xml = getText();
			if (xml.isEmpty()) {
				return;
			}
			new FireWallRulesMetadataParser(xml, listener().firewallRulesListener(), startContext).parse();
		} catch (XMLStreamException exc) {
			LOGGER.error("An error occurred during parsing ADNM metadata.", exc);
			// Unlike startContext, this context is taken after getText, so the reported position
			// is where the reader stands after the text.
			listener().onError(context(), ErrorReason.XML_ERROR, "Cannot process Firewall rules");
		}
		checkElementEnd(FIREWALL_RULES_ELEMENT);
	}

}
