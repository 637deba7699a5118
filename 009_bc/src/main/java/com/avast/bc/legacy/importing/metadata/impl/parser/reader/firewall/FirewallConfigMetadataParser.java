/*
 * Reads the firewall config XML embedded in an ADNM group from its own string reader and reports
 * the catch-all policy values to a FirewallConfigMetadataListener. parse walks the
 * AvastFirewallConfig root, skips the whole Firewall element, and reads Policies. Each
 * CatchAllRuleHome, CatchAllRulePublic and CatchAllRuleReply child yields one value callback.
 * Every context handed to the listener is shifted by the base context given at construction.
 */
package com.avast.bc.legacy.importing.metadata.impl.parser.reader.firewall;

import com.avast.bc.legacy.importing.metadata.impl.parser.reader.AbstractConsoleMigrationMetadataParser;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.ParsingContext;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.TokenReader;

import javax.xml.stream.XMLStreamException;

public final class FirewallConfigMetadataParser extends AbstractConsoleMigrationMetadataParser<FirewallConfigMetadataListener> {
	
	private static final String ROOT_ELEMENT = "AvastFirewallConfig";
	private static final String FIREWALL_ELEMENT = "Firewall";
	private static final String POLICIES_ELEMENT = "Policies";
	private static final String CATCH_ALL_HOME_ELEMENT = "CatchAllRuleHome";
	private static final String CATCH_ALL_REPLY_ELEMENT = "CatchAllRuleReply";
	private static final String CATCH_ALL_PUBLIC_ELEMENT = "CatchAllRulePublic";
	
	/**
	 * Context of the enclosing element in the outer document, combined with each local context in
	 * context().
	 */
	private final ParsingContext contextBase;

	public FirewallConfigMetadataParser(String input, FirewallConfigMetadataListener listener, ParsingContext contextBase) throws XMLStreamException {
		super(TokenReader.of(input), listener);
		this.contextBase = contextBase;
	}
	
	@Override
	protected ParsingContext context() {
		// Because context() is overridden, every callback in this class, including those in parse,
		// carries the offset position without extra work.
		return super.context().offset(contextBase);
	}

	@Override
	public void parse() {
		// The first next() moves the fresh reader onto the root tag.
		next();
		checkElementStart(ROOT_ELEMENT);
		listener().onFirewallConfigStart(context());
		next();
		while (!isElementEnd(ROOT_ELEMENT)) {
			if (isElementStart(FIREWALL_ELEMENT)) {
				readFirewall();
			} else if (isElementStart(POLICIES_ELEMENT)) {
				readPolicies();
			} else {
				readUnknown();
			}
			next();
		}
		checkElementEnd(ROOT_ELEMENT);
		listener().onFirewallConfigEnd(context());
	}
	
	private void readFirewall() {
		checkElementStart(FIREWALL_ELEMENT);
		// contents of the Firewall element are skipped
		while (!isElementEnd(FIREWALL_ELEMENT)) {
			next();
		}
		checkElementEnd(FIREWALL_ELEMENT);
	}
	
	private void readPolicies() {
		checkElementStart(POLICIES_ELEMENT);
		next();
		while (!isElementEnd(POLICIES_ELEMENT)) {
			if (isElementStart(CATCH_ALL_HOME_ELEMENT)) {
				// The three catch-all tags may come in any order, and each occurrence, repeats
				// included, triggers one callback; their end tags and any other tokens are stepped
				// over by the next() below.
				var value = getAttribute("value");
				listener().onCatchAllRuleHome(context(), value);
			} else if (isElementStart(CATCH_ALL_PUBLIC_ELEMENT)) {
				var value = getAttribute("value");				
				listener().onCatchAllRulePublic(context(), value);
			} else if (isElementStart(CATCH_ALL_REPLY_ELEMENT)) {
				var value = getAttribute("value");				
				listener().onCatchAllRuleReply(context(), value);
			}
			next();
		}
		checkElementEnd(POLICIES_ELEMENT);
	}
}
