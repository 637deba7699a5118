/*
 * Forwards a client-reported user interaction to the event bus as a UserInteractionEvent, tagged
 * with the loaded company and the session user's id.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.company.CompanyService;
import com.avast.bc.company.event.UserInteractionEvent;
import com.avast.bc.company.model.Company;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.business.eventbus.EventBus;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import one.util.streamex.StreamEx;

@Named
@ApplicationService
@SpringTransactional
public class BusinessIntelligenceWs {
    private final EventBus eventBus;
    private final CompanyService companyService;
    private final CurrentSession currentSession;

    @Inject
    public BusinessIntelligenceWs(
            final EventBus eventBus,
            final CompanyService companyService,
            final CurrentSession currentSession) {
        this.eventBus = eventBus;
        this.companyService = companyService;
        this.currentSession = currentSession;
    }

    @ServiceOperation
    public void sendUserInteraction(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class)
            final ByteString companyId,
            final String eventAction,
            final String eventLabel,
            @Nullable final Map<String, ?> data) {

        // Loads the full Company for the event; its id was permission-checked for READ.
        final Company company = companyService.get(companyId);
        final UUID currentUserId = currentSession.user().getId();

        // Values are turned into strings with String.valueOf, so {"count": 3, "x": null} becomes
        // {"count": "3", "x": "null"}. A null map stays null rather than becoming empty.
        final Map<String, String> dataNormalized = (data == null) ? null
                : StreamEx.of(data.entrySet())
                  .toMap(Map.Entry::getKey, it -> String.valueOf(it.getValue()));

        this.eventBus.publish(new UserInteractionEvent(company, currentUserId, eventAction, eventLabel, dataNormalized));
    }
}
