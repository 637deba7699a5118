/*
 * Collects validation messages while metadata is read, acting as the listener that is called for
 * each customer, engine group, engine, setting and incident. Customer and engine checks receive
 * the company id and a shared ValidationContext, and engines that pass are added to that context
 * so later checks can see them. Incidents and setting messages go straight into a
 * ValidationResultBuilder. result is meant for the end of reading: it collapses repeated
 * engine-duplication warnings, drops the original engines of those warnings from the context, and
 * builds the final ValidationResult with that context.
 */
package com.avast.bc.legacy.importing.validator;

import com.avast.bc.legacy.importing.metadata.ReadingMode;
import com.avast.bc.legacy.importing.metadata.model.Customer;
import com.avast.bc.legacy.importing.metadata.model.EngineGroup;
import com.avast.bc.legacy.importing.metadata.model.MetadataEntity;
import com.avast.bc.legacy.importing.metadata.model.engine.Engine;
import com.avast.bc.legacy.importing.metadata.model.validation.MetadataIncident;
import com.avast.bc.legacy.importing.metadata.model.validation.MetadataValidationMessage;
import com.avast.bc.legacy.importing.metadata.model.validation.warning.EngineDuplicatedWarning;
import com.avast.bc.legacy.importing.validator.customer.CustomerValidator;
import com.avast.bc.legacy.importing.validator.engine.EngineValidator;
import com.avast.bc.legacy.importing.validator.setting.SettingValidator;
import com.avast.bc.policy.settings.model.firewall.Firewall;
import com.avast.bc.policy.value.PolicyValue;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public final class StandardValidatingMetadataListener implements ValidatingMetadataListener {

    private final ByteString companyId;
    private final ValidationResultBuilder resultBuilder;
    /**
     * Not final, because result replaces it with the context returned by withoutEngines.
     */
    private ValidationContext context;

    private final CustomerValidator customerValidator;
    private final EngineValidator engineValidator;
    private final SettingValidator settingValidator;

    public StandardValidatingMetadataListener(
        ByteString companyId,
        CustomerValidator customerValidator,
        EngineValidator engineValidator,
        SettingValidator settingValidator) {

        this.companyId = companyId;
        this.resultBuilder = ValidationResult.newResult();
        this.customerValidator = customerValidator;
        this.engineValidator = engineValidator;
        this.settingValidator = settingValidator;
        this.context = new ValidationContext();
    }

    @Override
    public void onCustomer(MetadataEntity<Customer> customer) {
        customerValidator.validate(companyId, context, customer);
    }

    @Override
    public void onEngineGroupStart(MetadataEntity<EngineGroup> group) {
        // The return value of inGroup is not kept, so any effect falls on the context object
        // itself; the engines that follow are validated against it.
        this.context.inGroup(group.entity());
    }

    @Override
    public void onEngineGroupEnd(MetadataEntity<EngineGroup> group) {
    }

    @Override
    public void onEngine(MetadataEntity<Engine> engine) {

        // Do not validate engine if is not fully initialized.
        if (!engine.entity().isFullyInitialized()) {
            return;
        }

        // An engine is added to the context only when it produced no messages, so a rejected
        // engine takes no part in later checks.
        Collection<MetadataValidationMessage> messages = engineValidator.validate(companyId, this.context, engine);
        if (!messages.isEmpty()) {
            resultBuilder.messages(messages);
        } else {
            this.context.withEngine(engine.entity());
        }
    }

    @Override
    public void onSetting(MetadataEntity<PolicyValue> setting) {
        Collection<MetadataValidationMessage> messages = settingValidator.validate(setting);
        // An empty collection adds nothing, so setting messages can be passed on without checking
        // them first.
        resultBuilder.messages(messages);
    }

    @Override
    public void onFirewall(Firewall firewall) {
    }

    @Override
    public ReadingMode onMetadataIncident(MetadataIncident value) {
        resultBuilder.message(value);
        // Incidents are recorded, but reading always continues.
        return ReadingMode.CONTINUE;
    }

    @Override
    public ValidationResult result() {
        // Both clean-ups must run before inContext, so that the built result carries the context
        // without the duplicated engines.
        removeDuplicatedEngineDuplicationWarnings();
        removeDuplicatedEnginesFromContext();
        return resultBuilder.inContext(context).result();
    }

    private void removeDuplicatedEngineDuplicationWarnings() {

        Set<String> warningTokes = new HashSet<>();
        resultBuilder.removeDuplications(message -> {

            if (!(message instanceof EngineDuplicatedWarning)) {
                return false;
            }

            EngineDuplicatedWarning warning = (EngineDuplicatedWarning) message;
            // For example, origin 'PC1' with guid g1 duplicated by 'PC2' with guid g2 gives
            // 'PC1_g1_PC2_g2'. The first warning met with a given token is kept and later ones are
            // removed; which one comes first follows the builder's set iteration order.
            String token = warning.origin().name()
                + "_" + warning.origin().guid().toString()
                + "_" + warning.duplication().name()
                + "_" + warning.duplication().guid().toString();

            if (warningTokes.contains(token)) {
                return true;
            }

            warningTokes.add(token);
            return false;
        });
    }

    private void removeDuplicatedEnginesFromContext() {
        // Every origin engine named by a remaining duplication warning is taken out of the
        // context, while the duplicating engines stay in it.
        Collection<Engine> duplicatedEngines = resultBuilder.messages()
            .filter(w -> w instanceof EngineDuplicatedWarning)
            .map(w -> (EngineDuplicatedWarning) w)
            .map(EngineDuplicatedWarning::origin)
            .collect(Collectors.toList());

        context = context.withoutEngines(duplicatedEngines);
    }
}
