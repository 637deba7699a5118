/*
 * Parses the firewall rules XML embedded in an ADNM group, reading it from a string with its own
 * TokenReader and reporting each piece to a FirewallRulesMetadataListener. parse expects an
 * AvastFirewallConfig root holding Section and Apps elements. A section carries either a Rules
 * block or an AppGroups block, and rules carry ports plus local or remote zones. Each App carries
 * a description and its own Rules block, which reuses readRules. Callbacks come in nested start
 * and end pairs in document order, so a listener can rebuild the tree from them. Each read method
 * is entered on its start tag and returns on its end tag.
 */
package com.avast.bc.legacy.importing.metadata.impl.parser.reader.firewall;

import com.avast.bc.legacy.importing.metadata.impl.parser.reader.AbstractConsoleMigrationMetadataParser;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.ParsingContext;
import com.avast.bc.legacy.importing.metadata.impl.parser.reader.TokenReader;

import javax.xml.stream.XMLStreamException;

public final class FireWallRulesMetadataParser extends AbstractConsoleMigrationMetadataParser<FirewallRulesMetadataListener> {
	
	private static final String ROOT_ELEMENT = "AvastFirewallConfig";
	private static final String SECTION_ELEMENT = "Section";
	private static final String RULES_ELEMENT = "Rules";
	private static final String RULE_ELEMENT = "Rule";
	private static final String PORT_ELEMENT = "Port";
	private static final String PARAMETER_ELEMENT = "Parameter";
	private static final String LOCAL_ZONE_ELEMENT = "localzone";
	private static final String REMOTE_ZONE_ELEMENT = "remotezone";
	private static final String ZONE_ELEMENT = "Zone";
	private static final String APP_GROUPS_ELEMENT = "AppGroups";
	private static final String APPS_ELEMENT = "Apps";
	private static final String APP_GROUP_ELEMENT = "AppGroup";
	private static final String APP_REF_ELEMENT = "AppRef";
	private static final String APP_ELEMENT = "App";

	private final ParsingContext contextBase;

	/**
	 * The declared XMLStreamException can only arise while the reader is set up, so a caller sees
	 * it before onFirewallRulesStart fires.
	 */
	public FireWallRulesMetadataParser(String input, FirewallRulesMetadataListener listener, ParsingContext contextBase) throws XMLStreamException {
		super(TokenReader.of(input), listener);
		this.contextBase = contextBase;
	}

	@Override
	public void parse() {
		// A fresh reader starts before the first element, so one next() is needed to land on the
		// root tag.
		next();
		checkElementStart(ROOT_ELEMENT);
		listener().onFirewallRulesStart();
		next();
		while (!isElementEnd(ROOT_ELEMENT)) {
			if (isElementStart(SECTION_ELEMENT)) {
				readSection();
			} else if (isElementStart(APPS_ELEMENT)) {
				readApps();
			} else {
				readUnknown();
			}
			next();
		}
		checkElementEnd(ROOT_ELEMENT);
		listener().onFirewallRulesEnd();
	}

	private void readSection() {
		checkElementStart(SECTION_ELEMENT);
		var name = getAttribute("name");
		listener().onSectionStart(name);
		next();
		// A section holds exactly one child block: the next() below must land on the Section end
		// tag, so a second block in the same section fails checkElementEnd.
		if (isElementStart(RULES_ELEMENT)) {
			readRules();
		} else if (isElementStart(APP_GROUPS_ELEMENT)) {
			readAppGroups();
		} else {
			readUnknown();
		}
		next();
		checkElementEnd(SECTION_ELEMENT);
		listener().onSectionEnd(name);
	}

	private void readRules() {
		checkElementStart(RULES_ELEMENT);
		next();
		// Example: for a Rules element holding one Rule, the loop sees the Rule start, readRule
		// consumes through the Rule end, next() lands on the Rules end, and the loop stops.
		while(!isElementEnd(RULES_ELEMENT)) {
			if (isElementStart(RULE_ELEMENT)) {
				readRule();
			} else {
				readUnknown();
			}
			next();
		}
		checkElementEnd(RULES_ELEMENT);
	}

	private void readRule() {
		checkElementStart(RULE_ELEMENT);
		var id = getAttribute("id");
		var name = getAttribute("name");
		var enabled = getAttribute("enabled");
		var action = getAttribute("action");
		var readOnly = getAttribute("readonly", false);
		var systemRule = getAttribute("systemrule", false);
		listener().onRuleStart(id, name, enabled, action, readOnly, systemRule);
		next();

		while(!isElementEnd(RULE_ELEMENT)) {
			if (isElementStart(PORT_ELEMENT)) {
				readPort();
			} else if (isElementStart(LOCAL_ZONE_ELEMENT)) {
				readLocalZone();
			} else if (isElementStart(REMOTE_ZONE_ELEMENT)) {
				readRemoteZone();
			}
			// Children other than Port, localzone and remotezone match no branch and are stepped
			// over one token at a time by this next().
			next();
		}
		checkElementEnd(RULE_ELEMENT);
		listener().onRuleEnd(id);
	}

	private void readPort() {
		checkElementStart(PORT_ELEMENT);
		var id = getAttribute("id");
		var name = getAttribute("name");
		var flags = getAttribute("flags");
		listener().onPortStart(id, name, flags);
		next();
		while (!isElementEnd(PORT_ELEMENT)) {
			// Parameter elements are read inline rather than through a helper, and each must be
			// empty, since its end tag has to follow its start tag directly.
			if (isElementStart(PARAMETER_ELEMENT)) {
				var protocol = getAttribute("protocol");
				var direction = getAttribute("direction");
				var localRange = getAttribute("localRange", false);
				var remoteRange = getAttribute("remoteRange", false);
				var icmpType = getAttribute("type", false);
				listener().onPortParameter(protocol, direction, localRange, remoteRange, icmpType);
				next();
				checkElementEnd(PARAMETER_ELEMENT);
			} else {
				readUnknown();
			}
			next();
		}
		checkElementEnd(PORT_ELEMENT);
		listener().onPortEnd(id);
	}

	private void readLocalZone() {
		checkElementStart(LOCAL_ZONE_ELEMENT);
		next();
		// A zone wrapper holds at most one Zone; when the wrapper is empty, the token after its
		// start tag must be its own end tag.
		if (isElementStart(ZONE_ELEMENT)) {
			var id = getAttribute("id");
			var name = getAttribute("name");
			var flags = getAttribute("flags");
			// The range comes from an attribute spelled Range with a capital R, unlike the
			// lower-case names used elsewhere.
			var range = getAttribute("Range");
			listener().onLocalZone(id, name, flags, range);
			next();
			checkElementEnd(ZONE_ELEMENT);
			next();
		}
		checkElementEnd(LOCAL_ZONE_ELEMENT);
	}

	private void readRemoteZone() {
		checkElementStart(REMOTE_ZONE_ELEMENT);
		next();
		if (isElementStart(ZONE_ELEMENT)) {
			var id = getAttribute("id");
			var name = getAttribute("name");
			var flags = getAttribute("flags");
			var range = getAttribute("Range");
			listener().onRemoteZone(id, name, flags, range);
			next();
			checkElementEnd(ZONE_ELEMENT);
			next();
		}
		checkElementEnd(REMOTE_ZONE_ELEMENT);
	}

	private void readAppGroups() {
		checkElementStart(APP_GROUPS_ELEMENT);
		// No next() precedes the loop, so its first pass sits on the AppGroups start tag itself,
		// matches neither test and only advances.
		while (!isElementEnd(APP_GROUPS_ELEMENT)) {
			if (isElementStart(APP_GROUP_ELEMENT)) {
				readAppGroup();
			}
			next();
		}
		checkElementEnd(APP_GROUPS_ELEMENT);
	}

	private void readAppGroup() {
		checkElementStart(APP_GROUP_ELEMENT);
		var id = getAttribute("id");
		var name = getAttribute("name");
		var enabled = getAttribute("enabled");
		listener().onAppGroupStart(id, name, enabled);
		next();
		while (!isElementEnd(APP_GROUP_ELEMENT)) {
			// An AppRef reports only its id; its end tag and any other tokens inside the group
			// match nothing and are passed over by next().
			if (isElementStart(APP_REF_ELEMENT)) {
				var appId = getAttribute("id");
				listener().onAppRef(appId);
			}
			next();
		}
		checkElementEnd(APP_GROUP_ELEMENT);
		listener().onAppGroupEnd(id);
	}

	private void readApps() {
		checkElementStart(APPS_ELEMENT);
		// As in readAppGroups, the first pass sits on the Apps start tag and only advances; tokens
		// that are not App start tags are stepped over.
		while (!isElementEnd(APPS_ELEMENT)) {
			if (isElementStart(APP_ELEMENT)) {
				readApp();
			}
			next();
		}
		checkElementEnd(APPS_ELEMENT);
	}

	private void readApp() {
		checkElementStart(APP_ELEMENT);
		var id = getAttribute("id");
		var name = getAttribute("name");
		var enabled = getAttribute("enabled");
		var ppath = getAttribute("ppath");
		var simpleRule = getAttribute("simplerule");
		var catchall = getAttribute("catchall");
		var localportspec = getAttribute("localportspec", false);
		var remoteportspec = getAttribute("remoteportspec", false);
		next();

		// The token after the App start tag is read as text and passed on as the description, so
		// an App must begin with that text before its Rules block.
		var description = getText();
		listener().onAppStart(id, name, description, enabled, ppath, simpleRule, catchall, localportspec, remoteportspec);
		next();

		// The Rules block must directly follow the description, because readRules begins with
		// checkElementStart.
		readRules();
		next();

		// onAppEnd fires after the App's rules have been reported, so the rule callbacks for an
		// app arrive between onAppStart and onAppEnd.
		checkElementEnd(APP_ELEMENT);
		listener().onAppEnd(id);
	}
}
