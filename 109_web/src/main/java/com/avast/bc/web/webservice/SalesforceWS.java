/*
 * Builds a support case from a client form and sends it to Salesforce. sendTicket takes the
 * caller's locale from the session, translate combines it with the company id, the form fields and
 * the queue into an SfCase, and the service sends that case, told whether the setup is on-premise.
 */
package com.avast.bc.web.webservice;

import static com.avast.bc.web.auth.authz.AuthorizedOperation.READ;

import com.avast.bc.company.model.Company;
import com.avast.bc.salesforce.model.SfQueue;
import com.avast.bc.salesforce.service.SalesforceService;
import com.avast.bc.salesforce.service.SfCase;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.web.webservice.model.SfCaseRequestResource;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
@ApplicationService
public class SalesforceWS {

    private final CurrentSession currentSession;

    private final SalesforceService salesforceService;

    @Inject
    public SalesforceWS(CurrentSession currentSession,
            SalesforceService salesforceService) {
        this.currentSession = currentSession;
        this.salesforceService = salesforceService;
    }

    /**
     * Read access on the company is enough to send a ticket; no update permission is checked.
     */
    @ServiceOperation
    public void sendTicket(@RequiredPermission(operation = READ, idInfo = Company.class) ByteString companyId,
            SfCaseRequestResource resource,
            SfQueue sfQueue,
            boolean isOnPremise) {
        // The locale comes from the session user, not from the form, so the case language follows
        // the logged-in user's setting.
        Locale locale = currentSession.user()
                .getLocale();
        SfCase sfCase = translate(companyId, locale, resource, sfQueue);
        salesforceService.sendTicketToSF(sfCase, isOnPremise);
    }

    private SfCase translate(ByteString companyId, Locale locale, SfCaseRequestResource resource, SfQueue sfQueue) {
        // The language is written as its English display name whatever the user's own locale is;
        // for example, a German locale yields "German". A null resource throws
        // NullPointerException on the first getter call.
        return new SfCase(companyId, resource.getFirstName(), resource.getLastName(), resource.getEmail(), resource.getPhone(), resource.getSubject(),
                resource.getDescription(), locale.getDisplayLanguage(Locale.ENGLISH), sfQueue);
    }
}
