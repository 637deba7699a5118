/*
 * Empty base type that the firewall application and firewall rule values extend from
 * PolicyBlobValue.
 */
package com.avast.bc.policy.settings.core.model.web.blob.firewall;

import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobValue;

public class PolicyBlobFirewallValue extends PolicyBlobValue {
}
