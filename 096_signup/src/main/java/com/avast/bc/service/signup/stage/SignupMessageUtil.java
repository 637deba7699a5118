/*
 * Static shortcuts that read the shard context from a sign-up payload and the company id that
 * SignupCompanyStage put on the message.
 */
package com.avast.bc.service.signup.stage;

import com.avast.bc.common.pipeline.model.StageMessage;
import com.avast.bc.service.signup.model.SignupMessage;
import com.avast.bc.sharding.model.ShardContext;
import com.google.protobuf.ByteString;

public final class SignupMessageUtil {

    /**
     * Throws so that this constructor can never produce an instance, even when called
     * reflectively.
     */
    private SignupMessageUtil() {
        throw new RuntimeException();
    }

    public static ShardContext shardContext(StageMessage<SignupMessage> message) {
        return message.getPayload().getShardContext();
    }

    /**
     * Same cast as the stages use, so it returns whatever SignupCompanyStage stored under
     * ATTRIBUTE_COMPANY_ID.
     */
    public static ByteString companyId(StageMessage<SignupMessage> message) {
        return (ByteString) message.getAttributeValue(SignupCompanyStage.ATTRIBUTE_COMPANY_ID);
    }

}
