/*
 * Template method that replaces each line break in a single string argument with a <br /> tag,
 * while null or non-string arguments come back as the original model.
 */
package com.avast.bc.common.freemarker;

import com.google.common.base.Preconditions;

import freemarker.template.SimpleScalar;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.utility.DeepUnwrap;

import java.util.List;

public class Nl2Br implements TemplateMethodModelEx {

    @SuppressWarnings("unchecked")
    public Object exec(final List args) throws TemplateModelException {
        Preconditions.checkArgument(args.size() == 1, "Nl2Br() expected exactly one argument.");
        final Object obj = args.get(0);
        final Object unwrapped = DeepUnwrap.unwrap((TemplateModel) obj);
        if (unwrapped == null) {
            return obj;
        }
        // Omit non-String's
        if (!(unwrapped instanceof String)) {
            return obj;
        }
        // The two-character pairs are listed first in the alternation, so "a\r\nb" becomes "a<br
        // />b" with one tag, not two.
        final String unwrappedResult = ((String) unwrapped).replaceAll("(\r\n|\n\r|\r|\n)", "<br />");
        return new SimpleScalar(unwrappedResult);
    }

}
