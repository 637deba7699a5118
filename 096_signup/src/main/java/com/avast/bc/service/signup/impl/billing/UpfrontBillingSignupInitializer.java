/*
 * Contract for setting up billing for a newly signed-up company, with rollback to undo it given
 * the same company id and signup parameters.
 */
package com.avast.bc.service.signup.impl.billing;

import com.avast.bc.service.signup.model.SignupParameters;
import com.google.protobuf.ByteString;

public interface UpfrontBillingSignupInitializer {

  void initialize(ByteString companyId, SignupParameters signupParameters);

  void rollback(ByteString companyId, SignupParameters signupParameters);
}
