/*
 * Answers in-product messaging content requests under the on-premise profile without fetching any
 * content: the mandatory lookup always fails, and the optional lookup always yields nothing.
 */
package com.avast.bc.onprem.ipm;

import com.avast.bc.ipm.exception.InProductMessagingConnectionException;
import com.avast.bc.ipm.impl.content.InProductMessagingContentProvider;
import com.avast.bc.ipm.model.InProductMessagingConfiguration;

import java.util.Optional;

import javax.inject.Named;

import org.springframework.context.annotation.Profile;

@Named
@Profile("on-premise")
public class OnPremiseIpmProvider implements InProductMessagingContentProvider {

    @Override
    public String getContent(InProductMessagingConfiguration configuration) throws InProductMessagingConnectionException {
        throw new InProductMessagingConnectionException(configuration, "IPM not supported on premise");
    }

    @Override
    public Optional<String> getOptionalContent(InProductMessagingConfiguration configuration) throws InProductMessagingConnectionException {
        // Returns empty instead of throwing, so callers of the optional variant carry on without a
        // message.
        return Optional.empty();
    }
}
