/*
 * Template method that runs a single string argument through HtmlSanitizerUtil.sanitize and
 * returns the result as a new scalar, while null or non-string arguments come back as the original
 * model.
 */
package com.avast.bc.common.freemarker;

import com.avast.bc.common.util.HtmlSanitizerUtil;
import com.google.common.base.Preconditions;

import freemarker.template.SimpleScalar;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.utility.DeepUnwrap;

import java.util.List;

public class HtmlSanitizer implements TemplateMethodModelEx {

    @SuppressWarnings("unchecked")
    public Object exec(final List args) throws TemplateModelException {
        // Any other argument count throws IllegalArgumentException from this Guava check.
        Preconditions.checkArgument(args.size() == 1, "HtmlSanitizer() expected exactly one argument.");
        final Object obj = args.get(0);
        // The cast relies on FreeMarker passing template models as the arguments of a
        // TemplateMethodModelEx.
        final Object unwrapped = DeepUnwrap.unwrap((TemplateModel) obj);
        if (unwrapped == null) {
            return obj;
        }
        // Omit non-String's
        if (!(unwrapped instanceof String)) {
            return obj;
        }
        final String unwrappedResult = HtmlSanitizerUtil.sanitize((String) unwrapped);
        return new SimpleScalar(unwrappedResult);
    }

}
