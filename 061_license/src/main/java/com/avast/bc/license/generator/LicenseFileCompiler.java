/*
 * Renders a licence definition into licence file bytes with a FreeMarker template. The template
 * reads the definition under the key held in TEMPLATE_PROPERTY_LICENSE_FILE, so renaming that key
 * or the template path needs a matching change in the template.
 */
package com.avast.bc.license.generator;

import com.avast.bc.common.freemarker.FreemarkerUtil;
import com.avast.bc.common.freemarker.FreemarkerUtilException;
import com.avast.bc.license.generator.model.LicenseDefinition;
import com.google.protobuf.ByteString;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Named;

@Named
public final class LicenseFileCompiler {

    private static final String LICENSE_FILE_TEMPLATE = "lic/license_file_v1.ftl";
    private static final String TEMPLATE_PROPERTY_LICENSE_FILE = "licenseFileObj";

    /**
     * Package-private and used by LicenseGenerator, which wraps a rendering failure in
     * LicenseGeneratorException.
     */
    ByteString compile(LicenseDefinition licenseDefinition) throws FreemarkerUtilException {
        Map<String, Object> templateProperties = new HashMap<>();
        templateProperties.put(TEMPLATE_PROPERTY_LICENSE_FILE, licenseDefinition);
        return FreemarkerUtil.render(LICENSE_FILE_TEMPLATE, templateProperties);
    }

}
