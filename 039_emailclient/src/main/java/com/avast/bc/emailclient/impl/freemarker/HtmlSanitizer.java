/*
 * FreeMarker template method that sanitizes HTML in a string argument. It requires exactly one
 * argument and unwraps it to a Java value. A null or non-string value is passed back as the
 * original model, untouched. A string is sanitized and returned wrapped as a new scalar.
 */
package com.avast.bc.emailclient.impl.freemarker;

import com.avast.bc.common.util.HtmlSanitizerUtil;
import com.google.common.base.Preconditions;

import freemarker.template.SimpleScalar;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.utility.DeepUnwrap;

import java.util.List;

public class HtmlSanitizer implements TemplateMethodModelEx {

    public Object exec(List arguments) throws TemplateModelException {
        // A call with zero or several arguments throws `IllegalArgumentException` from Guava, not
        // `TemplateModelException`.
        Preconditions.checkArgument(arguments.size() == 1, "HtmlSanitizer() expected exactly one argument.");

        Object wrappedObject = arguments.get(0);
        // The argument is cast to `TemplateModel` before unwrapping, so a value that is not a
        // template model fails here with `ClassCastException`.
        Object unwrappedObject = DeepUnwrap.unwrap((TemplateModel) wrappedObject);

        if (unwrappedObject == null) {
            return wrappedObject;
        }

        // Numbers, booleans, sequences and other non-strings come back as the original model, not
        // converted and not sanitized.
        if (!(unwrappedObject instanceof String)) {
            return wrappedObject;
        }

        String sanitizedText = HtmlSanitizerUtil.sanitize((String) unwrappedObject);

        // The result is a plain scalar, so the template sees a string.
        return new SimpleScalar(sanitizedText);
    }

}
