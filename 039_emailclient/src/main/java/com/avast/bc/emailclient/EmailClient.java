package com.avast.bc.emailclient;

import com.avast.bc.emailclient.model.EmailClientException;
import com.avast.bc.emailclient.model.EmailMessageRequest;

/**
 * Callers build a request with newEmailMessageRequest() and pass it to send, which reports
 * failures, or to sendSafely, which only logs them. A null request is rejected by both.
 */
public interface EmailClient {

	/**
	 * Send email message according to specified EmailMessageRequest, but any exception thrown during the creation process 
	 * is logged as warning only. So this operation cannot fail for a non-null request.
	 *
	 * @param emailMessageRequest - email message specification
	 */
	void sendSafely(EmailMessageRequest emailMessageRequest);

	/**
	 * Send email message according to specified EmailMessageRequest.
	 *
	 * @param emailMessageRequest - email message specification
	 * @throws EmailClientException - when some error occurs
	 */
	void send(EmailMessageRequest emailMessageRequest) throws EmailClientException;
	
	/**
	 * New instance of EmailMessageRequest
	 * @return builder for EmailMessageRequest
	 */
	EmailMessageRequest.Builder newEmailMessageRequest();
	
}
