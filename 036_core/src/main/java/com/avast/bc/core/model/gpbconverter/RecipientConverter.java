package com.avast.bc.core.model.gpbconverter;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.core.clientsync.model.Recipient;
import com.avast.bc.proto.BusinessConsole;

public class RecipientConverter implements GpbModelConverter<BusinessConsole.Recipient, Recipient> {

    /**
     * Converts GPB Recipient to server model Recipient. Fields missing in the GPB message become {@code null}.
     *
     * @param gpbRecipient GPB Recipient
     * @return Recipient
     */
    @Override
    public Recipient toModel(BusinessConsole.Recipient gpbRecipient) {
        // The id may end up null when the GPB field is absent. FrameConverter uses this id as the
        // frame's shard context.
        Recipient.Builder modelRecipient = Recipient.newRecipient()
                .withId(gpbRecipient.hasRecipientId() ? gpbRecipient.getRecipientId() : null)
                .withSequenceNumber(gpbRecipient.hasSequenceNumber() ? gpbRecipient.getSequenceNumber() : null)
                .withEncryptedKey(gpbRecipient.hasEncryptedKey() ? gpbRecipient.getEncryptedKey() : null)
        ;

        return modelRecipient.build();
    }

    /**
     * Converts server model Recipient to GPB Recipient.
     *
     * @param modelRecipient server model Recipient
     * @return GPB Recipient
     */
    @Override
    public BusinessConsole.Recipient toGpb(Recipient modelRecipient) {
        BusinessConsole.Recipient.Builder gpbRecipient = BusinessConsole.Recipient.newBuilder();

        // Null fields are left unset because protobuf setters reject null. This keeps absent
        // values absent after a round trip.
        if (modelRecipient.getId() != null) {
            gpbRecipient.setRecipientId(modelRecipient.getId());
        }

        if (modelRecipient.getSequenceNumber() != null) {
            gpbRecipient.setSequenceNumber(modelRecipient.getSequenceNumber());
        }

        if (modelRecipient.getEncryptedKey() != null) {
            gpbRecipient.setEncryptedKey(modelRecipient.getEncryptedKey());
        }

        return gpbRecipient.build();
    }
}
