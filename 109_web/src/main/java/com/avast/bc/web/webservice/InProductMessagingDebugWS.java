/*
 * Exposes debug operations on a company's in-product messaging configuration: save, read, reset to
 * the default, and fetch the content behind a raw URL. Configurations are normalized through
 * InProductMessagingFactory before saving. A reset returns the configuration read back afterwards.
 * Content failures of type InProductMessagingException are logged rather than propagated.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.company.model.Company;
import com.avast.bc.ipm.InProductMessagingDebugService;
import com.avast.bc.ipm.exception.InProductMessagingException;
import com.avast.bc.ipm.model.InProductMessagingConfiguration;
import com.avast.bc.ipm.model.InProductMessagingFactory;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Company.class)
public class InProductMessagingDebugWS {

  /**
   * Only getContent uses this logger.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(InProductMessagingDebugWS.class);

  private final InProductMessagingDebugService service;

  @Inject
  public InProductMessagingDebugWS(InProductMessagingDebugService service) {
    this.service = service;
  }

  @ServiceOperation
  public void saveConfiguration(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId, InProductMessagingConfiguration config) {
    // normalize runs before saving, so the stored configuration is the normalized form, not the
    // raw client input.
    service.saveConfiguration(companyId, InProductMessagingFactory.normalize(config));
  }

  @ServiceOperation
  public InProductMessagingConfiguration getConfiguration(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId) {
    return service.getConfiguration(companyId);
  }

  @ServiceOperation
  public InProductMessagingConfiguration useDefaultConfiguration(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId) {
    // The reset and the read-back happen in one call, so the response shows the default that now
    // applies.
    service.useDefaultConfiguration(companyId);
    return service.getConfiguration(companyId);
  }

  @ServiceOperation
  public String getContent(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId, String rawUrl) {
    try {
      // Absent content becomes an empty string rather than null.
      return service.getContent(companyId, rawUrl).orElse("");
    } catch (InProductMessagingException exc) {
      // The exception is logged with its stack trace, and the call returns instead of rethrowing.
      LOGGER.error(exc.getMessage(), exc);
      return exc.getMessage();
    }
  }

}
