/*
 * Turns an IPM configuration into the URL string that is requested.
 */
package com.avast.bc.connector.ipm.request;

import com.avast.bc.ipm.model.InProductMessagingConfiguration;

public interface RequestFactory {

    String newRequest(InProductMessagingConfiguration configuration);

}
