// Small replacement written for this project: the console's own login and sign-up pages, which stand in for the sign-in service's pages.
package com.avast.business.platform.user.standin;

import com.avast.business.http.Request;
import com.avast.business.platform.user.connector.UserProvider;

import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

import javax.inject.Named;

import org.apache.http.client.utils.URIBuilder;

/**
 * The links are relative: "/login" and "/signup" with the given parameters as the query.
 */
@Named
public class ConsoleUserProvider implements UserProvider {

    static final String LOGIN_PATH = "/login";
    static final String SIGN_UP_PATH = "/signup";

    @Override
    public String loginUrl(Request request) {
        return link(LOGIN_PATH, request.getParameters());
    }

    @Override
    public String signUpUrl(List<Map.Entry<String, String>> parameters) {
        return link(SIGN_UP_PATH, parameters);
    }

    private static String link(String path, List<? extends Map.Entry<String, String>> parameters) {
        URIBuilder builder = new URIBuilder().setPath(path);
        if (parameters != null) {
            parameters.forEach(parameter -> builder.addParameter(parameter.getKey(), parameter.getValue()));
        }
        try {
            return builder.build().toString();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Unable to build the link to " + path, e);
        }
    }
}
