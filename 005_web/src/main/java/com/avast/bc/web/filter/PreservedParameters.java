/*
 * Holds the list of query parameter names that the parameters filter keeps, as an unmodifiable
 * list. The default constructor fills in the console's standard names. The other constructor
 * accepts a custom list.
 */
package com.avast.bc.web.filter;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import javax.inject.Named;

@Named
public class PreservedParameters {

    private final List<String> parameters;

    public static final String EXTJS_CACHE_PARAM = "cache";
    public static final String EXTJS_DISABLE_CACHE_BUSTER_PARAM = "disableCacheBuster";
    public static final String BETA_PARAM = "beta";

    public PreservedParameters() {
        List<String> list = Lists.newArrayList();
        list.add("giveMeErrorDearConsole");
        list.add("serviceName");
        list.add("operationName");
        list.add("pageLocation");
        list.add(EXTJS_CACHE_PARAM);
        list.add(EXTJS_DISABLE_CACHE_BUSTER_PARAM);
        list.add("pa");  // path
        list.add("jsdebug");
        list.add(BETA_PARAM);
        // Wrapping the list makes the default set read-only for every consumer.
        this.parameters = Collections.unmodifiableList(list);
    }

    public PreservedParameters(List<String> parameters) {
        // The argument is wrapped, not copied, so later changes to the caller's list still show
        // through this view.
        this.parameters = Collections.unmodifiableList(parameters);
    }

    public List<String> parameters() {
        return parameters;
    }

}
