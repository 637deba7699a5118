/*
 * Serves in-product messaging text for a company: context help for a help id, a marketing message
 * and marketing education content. Each call passes the company id and the current session's user
 * to InProductMessagingContentService. The two marketing calls turn an absent result into an empty
 * string.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.company.model.Company;
import com.avast.bc.ipm.InProductMessagingContentService;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.platform.user.model.User;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Company.class)
public class InProductMessagingContentWS {

  private final CurrentSession currentSession;
  private final InProductMessagingContentService service;

  @Inject
  public InProductMessagingContentWS(CurrentSession currentSession, InProductMessagingContentService service) {
    this.currentSession = currentSession;
    this.service = service;
  }

  @ServiceOperation
  public String getContextHelp(
    @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
    String helpId
  ) {
    // Help text is returned as the service produces it, without the empty-string fallback that the
    // marketing calls use.
    return service.getHelpContext(companyId, currentUser(), helpId);
  }

  @ServiceOperation
  public String getMarketingMessage(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId) {
    // An empty string, not null, tells the client that there is no message.
    return service.getMarketingMessage(companyId, currentUser()).orElse("");
  }

  @ServiceOperation
  public String getMarketingEducationContent(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId) {
    return service.getMarketingEducationContent(companyId, currentUser()).orElse("");
  }

  /**
   * The user is read from the session on each call rather than stored in a field.
   */
  private User currentUser() {
    return currentSession.user();
  }

}
