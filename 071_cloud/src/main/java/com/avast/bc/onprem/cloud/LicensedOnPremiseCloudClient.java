/*
 * Wraps OnPremiseCloudClient so that callers need not supply a license id. Each method looks up
 * the id and forwards the call with the same path, parameters and response class. The id comes
 * from the current shard context: its company group is mapped to a company, and that company to
 * its external license id. Outside a shard context, or when the company has no such id, the
 * request carries an empty string instead.
 */
package com.avast.bc.onprem.cloud;

import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.business.platform.license.ExternalLicenseIdProvider;
import com.google.protobuf.ByteString;

import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class LicensedOnPremiseCloudClient {

  private ExternalLicenseIdProvider externalLicenseIdProvider;
  private CompanyService companyService;
  private final OnPremiseCloudClient onPremiseCloudClient;

  public LicensedOnPremiseCloudClient(
      ExternalLicenseIdProvider externalLicenseIdProvider,
      CompanyService companyService,
      OnPremiseCloudClient onPremiseCloudClient) {
    this.externalLicenseIdProvider = externalLicenseIdProvider;
    this.companyService = companyService;
    this.onPremiseCloudClient = onPremiseCloudClient;
  }

  public void postObject(Object obj, String path) {
    onPremiseCloudClient.postObject(obj, path, getLicenseId());
  }

  public void postObject(Object obj, String path, Map<String, String> params) {
    onPremiseCloudClient.postObject(obj, path, params, getLicenseId());
  }

  public <T> T postObject(Object obj, String path, Class<T> responseClass) {
    return onPremiseCloudClient.postObject(obj, path, responseClass, getLicenseId());
  }

  public <T> T getObject(String path, Map<String, String> params, Class<T> responseClass) {
    return onPremiseCloudClient.getObject(path, params, responseClass, getLicenseId());
  }

  public <T> T getObject(String path, Class<T> responseClass) {
    return onPremiseCloudClient.getObject(path, responseClass, getLicenseId());
  }

  public void getPath(String path) {
    onPremiseCloudClient.getPath(path, getLicenseId());
  }

  /**
   * Gives access to the underlying client for calls that need an explicit license id or the custom
   * URL and header methods.
   */
  public OnPremiseCloudClient getOnPremiseCloudClient() {
    return onPremiseCloudClient;
  }

  /**
   * Evaluated on every call, so the id always matches the execution context that is current at
   * that moment; nothing is cached.
   */
  private String getLicenseId() {
    if (ExecutionEnvironment.isExecutionContext(ShardExecutionContext.class)) {
      ShardExecutionContext shardExecutionContext =
          ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class);
      ShardContext<?> shardContext = shardExecutionContext.getShardContext();
      // Assumes the shard context value is a ByteString company group id; any other value type
      // fails here with ClassCastException.
      ByteString companyGroupId = (ByteString) shardContext.getValue();
      Company company = companyService.getByCompanyGroup(companyGroupId);
      Optional<String> licenseId = externalLicenseIdProvider.getExternalLicenseId(company.getId());
      if (licenseId.isPresent()) {
        return licenseId.get();
      }
    }
    return "";
  }
}
