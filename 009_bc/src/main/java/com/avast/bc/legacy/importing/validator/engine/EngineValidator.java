/*
 * Collects warnings for one imported engine instead of failing the import: a clash with an
 * existing device, a duplicate within the import, and missing attributes. validate runs these
 * three checks in that order and appends their results to one list, so an engine can yield several
 * messages or none. DeviceService is queried for all of the company's devices on every call.
 */
package com.avast.bc.legacy.importing.validator.engine;

import com.avast.bc.device.DeviceService;
import com.avast.bc.device.model.Device;
import com.avast.bc.device.model.DeviceStatus;
import com.avast.bc.legacy.importing.metadata.model.MetadataEntity;
import com.avast.bc.legacy.importing.metadata.model.engine.Engine;
import com.avast.bc.legacy.importing.metadata.model.validation.MetadataValidationMessage;
import com.avast.bc.legacy.importing.metadata.model.validation.MetadataWarning;
import com.avast.bc.legacy.importing.metadata.model.validation.warning.EngineDuplicatedWarning;
import com.avast.bc.legacy.importing.metadata.model.validation.warning.EngineEmptyAttributeWarning;
import com.avast.bc.legacy.importing.validator.ValidationContext;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;

public final class EngineValidator {

    private final DeviceService deviceService;

    public EngineValidator(DeviceService deviceService) {
        this.deviceService = deviceService;
    }

    public Collection<MetadataValidationMessage> validate(ByteString companyId, ValidationContext context, MetadataEntity<Engine> engineEntity) {
        Collection<MetadataValidationMessage> messages = new ArrayList<>();

        validateEngineNotAlreadyImported(companyId, engineEntity).ifPresent(messages::add);
        validateEngineNotDuplicate(context, engineEntity).ifPresent(messages::add);
        validateAllEngineAttributesNotEmpty(engineEntity).forEach(messages::add);

        return messages;
    }

    private Optional<MetadataWarning> validateEngineNotAlreadyImported(ByteString companyId, MetadataEntity<Engine> engine) {
        // A device counts as already imported only if its name equals the engine's name and it is
        // not UNINSTALLED; an uninstalled device named PC-1 lets an engine named PC-1 pass.
        Optional<Device> maybeDevice = deviceService.getByCompanyId(companyId).stream()
                .filter(device -> device.getName().equals(engine.entity().name()))
                .filter(device -> device.getStatus() != DeviceStatus.UNINSTALLED)
                .findAny();

        if (maybeDevice.isPresent()) {
            return Optional.of(new EngineAlreadyImportedIncident(engine.context(), engine.entity()));
        } else {
            return Optional.empty();
        }
    }

    private Optional<MetadataWarning> validateEngineNotDuplicate(ValidationContext context, MetadataEntity<Engine> engine) {
        // A duplicate needs both name and guid equal to an engine already in the context;
        // whichever match findAny returns is reported as the origin alongside the new entity.
        Optional<Engine> maybeEngine = context.engines()
                .filter(e -> e.name().equals(engine.entity().name()) && e.guid().equals(engine.entity().guid()))
                .findAny();

        if (maybeEngine.isPresent()) {
            Engine origin = maybeEngine.get();
            return Optional.of(new EngineDuplicatedWarning(engine.context(), origin, engine.entity()));
        } else {
            return Optional.empty();
        }
    }

    private Collection<MetadataValidationMessage> validateAllEngineAttributesNotEmpty(MetadataEntity<Engine> engineEntity) {
        Collection<MetadataValidationMessage> messages = new ArrayList<>();
        Engine engine = engineEntity.entity();

        // A name that is absent or only whitespace, such as "  ", trims to empty and yields a name
        // warning.
        validateEngineAttributeNotEmpty(!engine.hasName() || engine.name().trim().isEmpty(), "name", engineEntity)
                .ifPresent(messages::add);

        // Without a guid object only one guid warning is added; with one, the guid text and the
        // guid type are checked separately, so a blank guid with no type gives two warnings.
        if (!engine.hasGuid()) {
            validateEngineAttributeNotEmpty(true, "guid", engineEntity).ifPresent(messages::add);
        } else {
            validateEngineAttributeNotEmpty(!engine.guid().hasGuid() || engine.guid().guid().trim().isEmpty(), "guid", engineEntity)
                    .ifPresent(messages::add);
            validateEngineAttributeNotEmpty(!engine.guid().hasType(), "guid or guid type", engineEntity)
                    .ifPresent(messages::add);
        }
        return messages;
    }

    /**
     * Turns a precomputed emptiness flag into an EngineEmptyAttributeWarning that names the
     * attribute, or into nothing when the flag is false.
     */
    private Optional<MetadataWarning> validateEngineAttributeNotEmpty(boolean empty, String attributeName, MetadataEntity<Engine> engine) {
        if (empty) {
            return Optional.of(
                    new EngineEmptyAttributeWarning(engine.context(), engine.entity(), attributeName));
        } else {
            return Optional.empty();
        }
    }

}
