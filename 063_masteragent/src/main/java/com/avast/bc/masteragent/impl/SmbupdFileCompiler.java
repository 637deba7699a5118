/*
 * Renders the smbupd.ftl FreeMarker template into bytes from SmbupdFileParameters and a brand. The
 * two booleans are passed to the template as 1 or 0, along with the mirror list and its size, and
 * the brand name is lowercased and added only when a mirror list is present.
 */
package com.avast.bc.masteragent.impl;

import com.avast.bc.freemarker.FreemarkerUtil;
import com.avast.bc.masteragent.model.SmbupdFileParameters;
import com.avast.business.branding.Brand;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Named;

@Named
public class SmbupdFileCompiler {

    private static final String SMBUPD_FILE_TEMPLATE = "smbupd.ftl";
    private static final String SMBUPD_TEMPLATE_PROPERTY_ENABLE_MIRROR = "enableMirror";
    private static final String SMBUPD_TEMPLATE_PROPERTY_ALLOW_FALLBACK = "allowFallback";
    private static final String SMBUPD_TEMPLATE_PROPERTY_MIRROR_COUNT = "mirrorCount";
    private static final String SMBUPD_TEMPLATE_PROPERTY_MIRROR_LIST = "mirrorList";
    private static final String SMBUPD_TEMPLATE_PROPERTY_COMPANY_BRAND = "companyBrand";

    /**
     * Null parameters give a null result. For example, mirrors enabled, fallback off and two
     * mirrors give enableMirror 1, allowFallback 0, mirrorCount 2, the list, and the lowercased
     * brand name.
     */
    public ByteString compile(SmbupdFileParameters smbupdFileParameters, Brand brand) {
        if(smbupdFileParameters == null) {
            return null;
        }

        Map<String, Object> templateProperties = new HashMap<>();

        templateProperties.put(SMBUPD_TEMPLATE_PROPERTY_ENABLE_MIRROR, smbupdFileParameters.isEnableMirror() ? 1 : 0);
        templateProperties.put(SMBUPD_TEMPLATE_PROPERTY_ALLOW_FALLBACK, smbupdFileParameters.isAllowFallback() ? 1 : 0);


        // With no mirror list, companyBrand is not put in the map, and the template receives a
        // count of 0 and an empty list.
        if(smbupdFileParameters.getMirrorList() == null) {
            templateProperties.put(SMBUPD_TEMPLATE_PROPERTY_MIRROR_COUNT, 0);
            templateProperties.put(SMBUPD_TEMPLATE_PROPERTY_MIRROR_LIST, new ArrayList<String>());
        }
        else {
            //we need to add company brand if there is any mirror
            templateProperties.put(SMBUPD_TEMPLATE_PROPERTY_COMPANY_BRAND, brand.toString().toLowerCase());
            templateProperties.put(SMBUPD_TEMPLATE_PROPERTY_MIRROR_COUNT, smbupdFileParameters.getMirrorList().size());
            templateProperties.put(SMBUPD_TEMPLATE_PROPERTY_MIRROR_LIST, smbupdFileParameters.getMirrorList());
        }

        return FreemarkerUtil.render(SMBUPD_FILE_TEMPLATE, templateProperties);
    }
}
