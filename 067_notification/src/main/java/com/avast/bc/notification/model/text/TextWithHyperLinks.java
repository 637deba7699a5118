package com.avast.bc.notification.model.text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Represents the text resource together with its parameters and embedded hyperlinks.
 */
public final class TextWithHyperLinks extends Text {

    public static Builder newText(String textResourceId) {
        return new Builder(textResourceId);
    }

    /**
     * array of arrays of parameter keys used for replacement of place-holders of the text
     * each row contains parameters for 1 occurrence of hyperlinks. It's needed because the whole
     * "set" of hyperlinks may be rendered for example 2 or more times, in example: there are displayed
     * 5 rows and each row contains links of stations.
     */
    private final String[][] parameterKeys;

    /**
     * array of arrays of hyperlinks. Similar logic as the parameter keys.
     */
    private final HyperLink[][] linkInfos;

    private final String textResourceId;

    /**
     * Occurrence counts for parameters and hyperlinks are independent; nothing requires them to
     * match.
     */
    private TextWithHyperLinks(Builder builder) {
        textResourceId = builder.textResourceId;
        parameterKeys = builder.parameterKeysAsArrays();
        linkInfos = builder.hyperLinksAsArrays();
    }

    public String getTextResourceId() {
        return textResourceId;
    }

    /**
     * Only the outer array is copied. The rows are the same arrays the builder stored, so writing
     * into a row changes this object.
     */
    public String[][] getParameterKeys() {
        return Arrays.copyOf(parameterKeys, parameterKeys.length);
    }

    /**
     * Throws ArrayIndexOutOfBoundsException when occurrence is outside
     * 0..getParametersOccurrenceCount()-1. The returned row is a copy.
     */
    public String[] getParameterKeysForOccurrence(int occurrence) {
        String[] parameters = parameterKeys[occurrence];
        return Arrays.copyOf(parameters, parameters.length);
    }

    /**
     * @return count of "occurrences" of all defined hyper-links in the text
     */
    public int getHyperLinksOccurrenceCount() {
        return linkInfos.length;
    }

    /**
     * @return count of "occurrences" of parameters required for replacement in the text
     */
    public int getParametersOccurrenceCount() {
        return parameterKeys.length;
    }

    public HyperLink[][] getHyperLinks() {
        return Arrays.copyOf(linkInfos, linkInfos.length);
    }

    /**
     * Occurrence must be in 0..getHyperLinksOccurrenceCount()-1. The copied row still holds the
     * same HyperLink instances, which are immutable.
     */
    public HyperLink[] getHyperLinksForOccurrence(int occurrence) {
        HyperLink[] links = linkInfos[occurrence];
        return Arrays.copyOf(links, links.length);
    }

    public static final class Builder {

        private String textResourceId;

        private List<String[]> parameterKeys = new ArrayList<>();

        private List<HyperLink[]> linkInfos = new ArrayList<>();

        public Builder(String textResourceId) {
            this.textResourceId = textResourceId;
        }

        /**
         * Each call adds one occurrence row. The varargs array is stored as given, so an array
         * passed explicitly stays shared with the caller.
         */
        public Builder withParametersOccurrence(String... parameters) {
            parameterKeys.add(parameters);
            return this;
        }

        public Builder withHyperLinksOccurrence(HyperLink... hyperlinks) {
            linkInfos.add(hyperlinks);
            return this;
        }

        public TextWithHyperLinks build() {
            return new TextWithHyperLinks(this);
        }

        /**
         * Row order follows call order, so row i belongs to the i-th withParametersOccurrence
         * call.
         */
        private String[][] parameterKeysAsArrays() {
            String[][] parameters = new String[parameterKeys.size()][];
            for (int i = 0; i < parameterKeys.size(); i++) {
                parameters[i] = parameterKeys.get(i);
            }

            return parameters;
        }

        private HyperLink[][] hyperLinksAsArrays() {
            HyperLink[][] hyperlinks = new HyperLink[linkInfos.size()][];
            for (int i = 0; i < linkInfos.size(); i++) {
                hyperlinks[i] = linkInfos.get(i);
            }

            return hyperlinks;
        }

    }

}
