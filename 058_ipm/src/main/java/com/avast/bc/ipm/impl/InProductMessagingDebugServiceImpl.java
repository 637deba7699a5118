/*
 * Backs the debug interface: it stores, reads and resets per-company IPM request configurations in
 * DebugConfigRepository and fetches content for a complete URL given directly. Every method checks
 * the company id first. getContent uses neither the repository nor the config provider; the raw
 * URL is turned into a configuration by InProductMessagingFactory.fromRawUrl and sent through the
 * same content provider as normal requests.
 */
package com.avast.bc.ipm.impl;

import com.avast.bc.company.model.Company;
import com.avast.bc.ipm.InProductMessagingDebugService;
import com.avast.bc.ipm.exception.InProductMessagingException;
import com.avast.bc.ipm.impl.content.InProductMessagingContentProvider;
import com.avast.bc.ipm.impl.debug.DebugConfigRepository;
import com.avast.bc.ipm.model.InProductMessagingConfiguration;
import com.avast.bc.ipm.model.InProductMessagingFactory;
import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class InProductMessagingDebugServiceImpl implements InProductMessagingDebugService {

  private final InProductMessagingContentProvider contentProvider;
  private final DebugConfigRepository repository;

  @Inject
  public InProductMessagingDebugServiceImpl(InProductMessagingContentProvider contentProvider, DebugConfigRepository repository) {
    this.contentProvider = contentProvider;
    this.repository = repository;
  }


  @Override
  public void saveConfiguration(ByteString companyId, InProductMessagingConfiguration configuration) {
    Company.checkCompanyId(companyId);
    Preconditions.checkArgument(configuration != null, "New configuration must not be null.");
    repository.saveConfiguration(companyId, configuration);
  }

  @Override
  public InProductMessagingConfiguration getConfiguration(ByteString companyId) {
    Company.checkCompanyId(companyId);
    // Reads getDevConfiguration, a different repository method from the getConfiguration that the
    // config provider calls when building requests.
    return repository.getDevConfiguration(companyId);
  }

  @Override
  public void useDefaultConfiguration(ByteString companyId) {
    Company.checkCompanyId(companyId);
    repository.useDefaultConfiguration(companyId);
  }

  @Override
  public Optional<String> getContent(ByteString companyId, String rawUrl) throws InProductMessagingException {
    Company.checkCompanyId(companyId);
    // Both null and empty are rejected here, before the URL is parsed.
    Preconditions.checkArgument(rawUrl != null && !rawUrl.isEmpty(), "Complete URL to IPM must not be null or empty.");
    InProductMessagingConfiguration configuration = InProductMessagingFactory.fromRawUrl(rawUrl);
    // An empty result is returned as an empty Optional rather than an error.
    return contentProvider.getOptionalContent(configuration);
  }

}
