/*
 * FreeMarker template method that turns line breaks in one string argument into `<br />` tags.
 * Like the sanitizer method, it unwraps the argument, returns null or non-string values as the
 * original model, and wraps the rewritten string in a new scalar.
 */
package com.avast.bc.emailclient.impl.freemarker;

import com.google.common.base.Preconditions;

import freemarker.template.SimpleScalar;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.utility.DeepUnwrap;

import java.util.List;

public class Nl2Br implements TemplateMethodModelEx {

    public Object exec(List arguments) throws TemplateModelException {
        // The argument count is checked before unwrapping; a wrong count throws
        // `IllegalArgumentException`.
        Preconditions.checkArgument(arguments.size() == 1, "Nl2Br() expected exactly one argument.");

        Object wrappedObject = arguments.get(0);
        Object unwrappedObject = DeepUnwrap.unwrap((TemplateModel) wrappedObject);

        if (unwrappedObject == null) {
            return wrappedObject;
        }

        if (!(unwrappedObject instanceof String)) {
            return wrappedObject;
        }

        // The two-character alternatives come first, so "a\r\nb" becomes "a<br />b" with one tag,
        // not two. "a\n\nb" yields two tags, because each `\n` matches on its own. Other
        // characters, HTML included, are left as they are.
        String unwrappedResult = ((String) unwrappedObject).replaceAll("(\r\n|\n\r|\r|\n)", "<br />");

        return new SimpleScalar(unwrappedResult);
    }

}
