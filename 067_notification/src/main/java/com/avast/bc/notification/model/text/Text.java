/*
 * Factories for the two kinds of notification text: simpleText wraps a literal string in
 * PlainText, while textWithHyperLinks starts a builder for a resource text with parameters and
 * links.
 */
package com.avast.bc.notification.model.text;

import com.google.common.base.Preconditions;

public abstract class Text {

    public static TextWithHyperLinks.Builder textWithHyperLinks(String textResourceId) {
        // Both factories fail with IllegalArgumentException from Guava's checkArgument on null or
        // empty input.
        Preconditions.checkArgument(textResourceId != null && !textResourceId.isEmpty(),
                "Resource id of a text must not be null or empty.");
        return TextWithHyperLinks.newText(textResourceId);
    }

    public static Text simpleText(String text) {
        Preconditions.checkArgument(text != null && !text.isEmpty(), "Text must not be null or empty.");
        return new PlainText(text);
    }

}
