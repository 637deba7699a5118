/*
 * A literal string kept as given; Text.simpleText builds it after rejecting empty input.
 */
package com.avast.bc.notification.model.text;

public final class PlainText extends Text {

    private final String text;

    PlainText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

}
