package com.avast.bc.ipm;

import com.avast.bc.ipm.exception.InProductMessagingException;
import com.avast.bc.ipm.model.InProductMessagingConfiguration;
import com.google.protobuf.ByteString;

import java.util.Optional;

/**
 * For debug purpose only, runtime debug configuration of IPM requests.
 *
 */
public interface InProductMessagingDebugService {

  /**
   * Save new configuration for IPM parameterized request.
   *
   * @param companyId (required)
   * @param configuration (required)
   */
  void saveConfiguration(ByteString companyId, InProductMessagingConfiguration configuration);

  /**
   * Returns current configuration for IPM parameterized request.
   *
   * @param companyId (required)
   * @return look above.
   */
  InProductMessagingConfiguration getConfiguration(ByteString companyId);

  /**
   * Resets current configuration for IPM parameterized request. Uses default configuration, constructed from default values without
   * IPM URL params.
   *
   * @param companyId (required)
   */
  void useDefaultConfiguration(ByteString companyId);

  /**
   * Returns content for given complete IPM URL.
   *
   * @param companyId (required)
   * @param rawUrl (required)
   * @return content may be empty on null response.
   * @throws InProductMessagingException on IO or content processing error.
   */
  Optional<String> getContent(ByteString companyId, String rawUrl) throws InProductMessagingException;

}
