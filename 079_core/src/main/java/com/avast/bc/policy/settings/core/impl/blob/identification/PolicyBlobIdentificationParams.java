/*
 * Holds the parameter keys used inside a PolicyBlobIdentification, along with static readers that
 * turn the stored values back into typed results. Each reader is paired with a has-check for the
 * same key, which tells an absent key apart from the default a reader returns. The values are
 * written by PolicyBlobIdentificationBuilder.
 */
package com.avast.bc.policy.settings.core.impl.blob.identification;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplicationSimpleRule;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobIdentification;
import com.avast.bc.policy.settings.core.model.web.blob.firewall.PolicyBlobFirewallValueApplicationSimpleRule;

import java.util.Collections;
import java.util.List;

public final class PolicyBlobIdentificationParams {
    public static final String POLICY_BLOB_VALUE_IDENT_PARAM_ROW = "rowIndex";
    public static final String POLICY_BLOB_VALUE_IDENT_PARAM_ROWS = "rowIndexes";
    public static final String POLICY_BLOB_VALUE_IDENT_PARAM_APP = "appIndex";
    public static final String POLICY_BLOB_VALUE_IDENT_PARAM_APPS = "appIndexes";
    public static final String POLICY_BLOB_VALUE_IDENT_PARAM_PLATFORM = "platform";
    public static final String POLICY_BLOB_VALUE_IDENT_PARAM_SIMPLE = "simple";

    /**
     * Throws IllegalArgumentException when the key is missing; StationPlatform.valueOf also throws
     * IllegalArgumentException when the stored name matches no constant.
     */
    public static StationPlatform paramPlatform(PolicyBlobIdentification identification) {
        final String platformName = identification.getStrParam(POLICY_BLOB_VALUE_IDENT_PARAM_PLATFORM).orElse(null);
        if (platformName == null) {
            throw new IllegalArgumentException(
                    String.format("Platform was not specified in params. Identification [%s]", identification.toString())
            );
        }
        return StationPlatform.valueOf(platformName);
    }

    public static boolean hasParamPlatform(PolicyBlobIdentification identification) {
        return identification.getStrParam(POLICY_BLOB_VALUE_IDENT_PARAM_PLATFORM).isPresent();
    }

    /**
     * Reverses gatherSimple: the stored name is parsed as the web enum with valueOf, then mapped
     * to the internal rule type. A missing key or an unknown name both end in
     * IllegalArgumentException.
     */
    public static ApplicationRulesApplicationSimpleRule paramSimpleRule(PolicyBlobIdentification identification) {
        String simpleName = identification.getStrParam(POLICY_BLOB_VALUE_IDENT_PARAM_SIMPLE).orElse(null);
        if (simpleName == null) {
            throw new IllegalArgumentException(
                    String.format("Simple was not specified in params. Identification [%s]", identification.toString())
            );
        }

        PolicyBlobFirewallValueApplicationSimpleRule simpleWeb = PolicyBlobFirewallValueApplicationSimpleRule.valueOf(simpleName);
        return PolicyBlobFirewallValueApplicationSimpleRule.toApplicationRulesApplicationSimpleRule(simpleWeb);
    }

    public static boolean hasParamSimpleRule(PolicyBlobIdentification identification) {
        return identification.getStrParam(POLICY_BLOB_VALUE_IDENT_PARAM_SIMPLE).isPresent();
    }

    /**
     * An absent row gives 0, the same result as an explicit row 0, so callers that need to tell
     * the two apart must check hasParamRow first.
     */
    public static int paramRow(PolicyBlobIdentification identification) {
        return identification.getIntParam(POLICY_BLOB_VALUE_IDENT_PARAM_ROW).orElse(0);
    }

    public static boolean hasParamRow(PolicyBlobIdentification identification) {
        return identification.getIntParam(POLICY_BLOB_VALUE_IDENT_PARAM_ROW).isPresent();
    }

    /**
     * An absent key gives an empty list, which is also what forAllRows stores; for example, after
     * forAllRows this returns [] while hasParamRows returns true, but with no rows set it still
     * returns [] and hasParamRows returns false.
     */
    public static List<Integer> paramRows(PolicyBlobIdentification identification) {
        return identification.getIntListParam(POLICY_BLOB_VALUE_IDENT_PARAM_ROWS).orElse(Collections.emptyList());
    }

    public static boolean hasParamRows(PolicyBlobIdentification identification) {
        return identification.getIntListParam(POLICY_BLOB_VALUE_IDENT_PARAM_ROWS).isPresent();
    }

    /**
     * Like paramRow, this returns 0 both for app 0 and when no app is set.
     */
    public static int paramApp(PolicyBlobIdentification identification) {
        return identification.getIntParam(POLICY_BLOB_VALUE_IDENT_PARAM_APP).orElse(0);
    }

    public static boolean hasParamApp(PolicyBlobIdentification identification) {
        return identification.getIntParam(POLICY_BLOB_VALUE_IDENT_PARAM_APP).isPresent();
    }

    /**
     * Returns an empty list both when the key is absent and after forAllApps; hasParamApps tells
     * these apart.
     */
    public static List<Integer> paramApps(PolicyBlobIdentification identification) {
        return identification.getIntListParam(POLICY_BLOB_VALUE_IDENT_PARAM_APPS).orElse(Collections.emptyList());
    }

    public static boolean hasParamApps(PolicyBlobIdentification identification) {
        return identification.getIntListParam(POLICY_BLOB_VALUE_IDENT_PARAM_APPS).isPresent();
    }
}
