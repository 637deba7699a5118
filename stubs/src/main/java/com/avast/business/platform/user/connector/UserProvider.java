// Small replacement written for this project: the sign-in service's pages a visitor is sent to.
package com.avast.business.platform.user.connector;

import com.avast.business.http.Request;

import java.util.List;
import java.util.Map;

public interface UserProvider {

    /**
     * The login page, keeping the parameters of the request.
     */
    String loginUrl(Request request);

    String signUpUrl(List<Map.Entry<String, String>> parameters);
}
