package com.avast.bc.ipm;

import com.avast.bc.ipm.exception.InProductMessagingException;
import com.avast.business.platform.user.model.User;
import com.google.protobuf.ByteString;

import java.util.Optional;

/**
 * In-Product Messaging services.
 *
 */
public interface InProductMessagingContentService {

  /**
   * Returns contextual help link for given company and user.
   *
   * @param companyId (required)
   * @param user (required)
   * @param contextHelpId (required)
   * @return url to the relevant on-line help section
   * @throws InProductMessagingException issue communicating with IPM or content is invalid
   */
  String getHelpContext(ByteString companyId, User user, String contextHelpId)
      throws InProductMessagingException;

  /**
   * Returns actual marketing message, if any, prepared for given company and user.
   *
   * @param companyId (required)
   * @param user (required)
   * @return marketing message as html. It can be empty due to the same content as previous visit so no new message is needed.
   * @throws InProductMessagingException issue communicating with IPM or content is invalid
   */
  Optional<String> getMarketingMessage(ByteString companyId, User user) throws InProductMessagingException;

  /**
   * Returns actual educational marketing content, if any, prepared for given company and user.
   *
   * @param companyId (required)
   * @param user (required)
   * @return educational content code to be stored in db, or empty if no new content is needed
   * @throws InProductMessagingException issue communicating with IPM or content is invalid
   */
  Optional<String> getMarketingEducationContent(ByteString companyId, User user)
      throws InProductMessagingException;

  /**
   * Returns release notes related to current and previously installed product version.
   *
   * @param companyId (required)
   * @param user (required)
   * @param currentMajorVersion (required)
   * @param currentMinorVersion (required)
   * @return release notes or empty when nothing new after current major/minor version prepared
   * @throws InProductMessagingException issue communicating with IPM or content is invalid
   */
  Optional<String> getReleaseNotes(ByteString companyId, User user, String currentMajorVersion,
      String currentMinorVersion) throws InProductMessagingException;

}
