/*
 * A fixed lookup from IPM parameter constants to the short query-parameter names of the legacy IPM
 * system, falling back to the constant's own name when no entry exists.
 */
package com.avast.bc.connector.ipm.request.legacy;

import com.avast.bc.ipm.model.InProductMessagingParameter;

import java.util.HashMap;
import java.util.Map;

final class RequestParameterMapper {

    /**
     * Filled once in the constructor and only read afterwards.
     */
    private final Map<InProductMessagingParameter, String> parameterMapping;

    /**
     * Holds 22 entries; a constant added to the parameter enum without an entry here is sent under
     * its enum name.
     */
    RequestParameterMapper() {
        parameterMapping = new HashMap<>();
        parameterMapping.put(InProductMessagingParameter.ACTION, "action");
        parameterMapping.put(InProductMessagingParameter.ELEMENT, "p_elm");
        parameterMapping.put(InProductMessagingParameter.PRODUCT, "p_pro");
        parameterMapping.put(InProductMessagingParameter.VERSION, "p_vep");
        parameterMapping.put(InProductMessagingParameter.HELP_ID, "bc_scr");
        parameterMapping.put(InProductMessagingParameter.CURRENT_AV_SUBSCRIPTION, "bc_avt");
        parameterMapping.put(InProductMessagingParameter.DEVICES_COUNT, "bc_tnd");
        parameterMapping.put(InProductMessagingParameter.UNAPPROVED_DEVICES_COUNT, "bc_unp");
        parameterMapping.put(InProductMessagingParameter.APPROVED_FREE_WIN_COUNT, "bc_fsd");
        parameterMapping.put(InProductMessagingParameter.APPROVED_FREE_SERVER_COUNT, "bc_asd");
        parameterMapping.put(InProductMessagingParameter.TRIAL_PREMIUM_COUNT, "bc_tsd");
        parameterMapping.put(InProductMessagingParameter.PREMIUM_COUNT, "bc_psd");
        parameterMapping.put(InProductMessagingParameter.PREMIUM_TRIAL_AVAILABLE, "bc_sta");
        parameterMapping.put(InProductMessagingParameter.SECURE_LINE_TRIAL_AVAILABLE, "bc_sla");
        parameterMapping.put(InProductMessagingParameter.SECURE_LINE_TRIAL_COUNT, "bc_slt");
        parameterMapping.put(InProductMessagingParameter.SECURE_LINE_COUNT, "bc_slp");
        parameterMapping.put(InProductMessagingParameter.MAC_DEVICES_COUNT, "bc_mac");
        parameterMapping.put(InProductMessagingParameter.REGION, "p_lid");
        parameterMapping.put(InProductMessagingParameter.LANGUAGE, "p_lng");
        parameterMapping.put(InProductMessagingParameter.COMPANY_SIGNUP_DATE, "bc_ccd");
        parameterMapping.put(InProductMessagingParameter.PREMIUM_SUBSCRIPTION_DATE, "bc_spd");
        parameterMapping.put(InProductMessagingParameter.PREMIUM_SUBSCRIPTION_DAYS_REMAINING, "bc_lex");

    }

    /**
     * Example: LANGUAGE yields "p_lng", while a constant absent from the table yields its name().
     * A null argument gets null from the HashMap lookup and then throws NullPointerException on
     * name().
     */
    String getParameterName(InProductMessagingParameter ipmParam) {
        final String parameter = parameterMapping.get(ipmParam);
        if (parameter == null) {
            return ipmParam.name();
        }

        return parameter;
    }
}
