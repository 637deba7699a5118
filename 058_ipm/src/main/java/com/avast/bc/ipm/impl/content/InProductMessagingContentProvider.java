/*
 * Declares how messaging content is fetched for a configuration, either as a plain string or as an
 * Optional, where either call may fail with a connection exception.
 */
package com.avast.bc.ipm.impl.content;

import com.avast.bc.ipm.exception.InProductMessagingConnectionException;
import com.avast.bc.ipm.model.InProductMessagingConfiguration;

import java.util.Optional;

public interface InProductMessagingContentProvider {
    String getContent(InProductMessagingConfiguration configuration) throws InProductMessagingConnectionException;

    Optional<String> getOptionalContent(InProductMessagingConfiguration configiration) throws InProductMessagingConnectionException;
}
