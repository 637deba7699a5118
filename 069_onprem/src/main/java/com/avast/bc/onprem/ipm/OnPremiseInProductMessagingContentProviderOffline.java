/*
 * Supplies in-product messaging content when the offline on-premise condition matches, and as the
 * primary bean it is chosen over other providers of the same interface. No request is made: both
 * methods report that there is nothing to show.
 */
package com.avast.bc.onprem.ipm;

import com.avast.bc.ipm.exception.InProductMessagingConnectionException;
import com.avast.bc.ipm.impl.content.InProductMessagingContentProvider;
import com.avast.bc.ipm.model.InProductMessagingConfiguration;
import com.avast.bc.profile.OnPremiseOfflineApplicationProfileCondition;

import java.util.Optional;

import javax.inject.Named;

import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;

@Named
@Primary
@Conditional(OnPremiseOfflineApplicationProfileCondition.class)
public class OnPremiseInProductMessagingContentProviderOffline implements InProductMessagingContentProvider {
    @Override
    public String getContent(InProductMessagingConfiguration configuration) throws InProductMessagingConnectionException {
        // The configuration is ignored, so every caller gets the same empty text.
        return "";
    }

    @Override
    public Optional<String> getOptionalContent(InProductMessagingConfiguration inProductMessagingConfiguration) throws InProductMessagingConnectionException {
        return Optional.empty();
    }
}
