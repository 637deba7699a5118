/*
 * Moves firewall policy blobs between stored model objects and web view objects, picking a mapper
 * from the blob type in a PolicyBlobIdentification. Application entries go through AppViewMapper,
 * and both advanced and application packet rules share RuleViewMapper. The list methods map each
 * element with a cast and return an empty list for any other blob type, while the single-object
 * methods return null for other types. Only the single-object method toward the model checks the
 * view object's runtime class before it casts.
 */
package com.avast.bc.policy.settings.core.impl.mapper.view;

import com.avast.bc.policy.settings.core.impl.mapper.view.firewall.AppViewMapper;
import com.avast.bc.policy.settings.core.impl.mapper.view.firewall.RuleViewMapper;
import com.avast.bc.policy.settings.core.impl.model.blob.PresentablePolicyBlob;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplication;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRule;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobIdentification;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobValue;
import com.avast.bc.policy.settings.core.model.web.blob.firewall.PolicyBlobFirewallValueApplication;
import com.avast.bc.policy.settings.core.model.web.blob.firewall.PolicyBlobFirewallValueRule;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Named;

@Named
public class PolicyModelViewMappingProvider {

    private AppViewMapper appViewMapper;
    private RuleViewMapper ruleViewMapper;

    /**
     * Both mappers are built here, not injected; they hold only their sub-mappers, so one instance
     * serves every call.
     */
    public PolicyModelViewMappingProvider() {
        appViewMapper = new AppViewMapper();
        ruleViewMapper = new RuleViewMapper();
    }

	public List<PolicyBlobValue> mapPolicyBlobValueToView(final PolicyBlobIdentification value,
														  final List<PresentablePolicyBlob> modelCollection) {
        List<PolicyBlobValue> viewCollection = null;

		switch (value.getType()) {

		case FIREWALL_APPLICATION:
			// Each element is cast to the class that the blob type implies, so an element of
			// another class fails with ClassCastException while the stream is collected.
			viewCollection = modelCollection.stream().map(m -> appViewMapper.mapToView((ApplicationRulesApplication) m)).collect(Collectors.toList());
			break;

		case FIREWALL_ADVANCED_PACKET_RULE:
		case FIREWALL_APPLICATION_PACKET_RULE:
			viewCollection = modelCollection.stream().map(m -> ruleViewMapper.mapToView((PacketRule) m)).collect(Collectors.toList());
			break;

		// An unsupported blob type gives an immutable empty list rather than null, so callers can
		// iterate the result but cannot add to it.
		default:
            viewCollection = Collections.emptyList();
			break;
		}

        return viewCollection;
	}
	
	public PolicyBlobValue mapPolicyBlobValueToView(final PolicyBlobIdentification value, final PresentablePolicyBlob modelObject) {
        PolicyBlobValue viewObject = null;

		switch (value.getType()) {

		case FIREWALL_APPLICATION:
            viewObject = appViewMapper.mapToView((ApplicationRulesApplication) modelObject);
            break;

		case FIREWALL_ADVANCED_PACKET_RULE:
		case FIREWALL_APPLICATION_PACKET_RULE:
            viewObject = ruleViewMapper.mapToView((PacketRule) modelObject);
            break;

		// Unlike the list version, an unsupported type leaves the result null here.
		default:
            break;
		}

		return viewObject;
	}

	public List<PresentablePolicyBlob> mapPolicyBlobValueToModel(final PolicyBlobIdentification value,
															final List<PolicyBlobValue> viewCollection) {
        List<PresentablePolicyBlob> modelCollection = null;

        switch (value.getType()) {

            case FIREWALL_APPLICATION:
                // No instanceof check here, unlike the single-object version, so a view of the
                // wrong class surfaces as ClassCastException.
                modelCollection = viewCollection.stream().map(v -> appViewMapper.mapToModel((PolicyBlobFirewallValueApplication) v)).collect(Collectors.toList());
                break;

            case FIREWALL_ADVANCED_PACKET_RULE:
            case FIREWALL_APPLICATION_PACKET_RULE:
                modelCollection = viewCollection.stream().map(v -> ruleViewMapper.mapToModel((PolicyBlobFirewallValueRule) v)).collect(Collectors.toList());
                break;

            default:
                modelCollection = Collections.emptyList();
                break;
        }

        return modelCollection;
	}

	public PresentablePolicyBlob mapPolicyBlobValueToModel(final PolicyBlobIdentification value,
															final PolicyBlobValue viewObject) {
        PresentablePolicyBlob modelObject = null;

        switch (value.getType()) {

            case FIREWALL_APPLICATION:
                // Checked first so that a mismatched view object gives an IllegalArgumentException
                // naming the blob type, not a ClassCastException; a null viewObject also fails
                // this check.
                if (!(viewObject instanceof PolicyBlobFirewallValueApplication)) {
                    throw new IllegalArgumentException("Incompatible parameter for view model mapping. Blob type [" + value.getType().name() + "] requires [" + "firewall_application" + "] model.");
                }

                modelObject = appViewMapper.mapToModel((PolicyBlobFirewallValueApplication) viewObject);
                break;

            case FIREWALL_ADVANCED_PACKET_RULE:
            case FIREWALL_APPLICATION_PACKET_RULE:
                if (!(viewObject instanceof PolicyBlobFirewallValueRule)) {
                    throw new IllegalArgumentException("Incompatible parameter for view model mapping. Blob type [" + value.getType().name() + "] requires [" + "firewall_rule" + "] model.");
                }

                modelObject = ruleViewMapper.mapToModel((PolicyBlobFirewallValueRule) viewObject);
                break;

            // Other blob types return null, the same as the single-object view method.
            default:
                break;
        }

        return modelObject;
    }
}
