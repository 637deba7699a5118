/*
 * Builds a GroupScope tree from metadata reading callbacks and hands its root to MetadataImporter
 * when reading ends. Group start and end events push and pop a stack of open scopes, so the tree
 * mirrors their nesting. Engines, settings and firewalls attach to the innermost open scope.
 * isSuccess turns false on a metadata incident or on an engine that is used but not fully
 * initialized.
 */
package com.avast.bc.legacy.importing.importer;

import com.avast.bc.legacy.importing.metadata.MigrationMetadataListener;
import com.avast.bc.legacy.importing.metadata.ReadingMode;
import com.avast.bc.legacy.importing.metadata.model.Customer;
import com.avast.bc.legacy.importing.metadata.model.EngineGroup;
import com.avast.bc.legacy.importing.metadata.model.MetadataEntity;
import com.avast.bc.legacy.importing.metadata.model.engine.Engine;
import com.avast.bc.legacy.importing.metadata.model.validation.MetadataIncident;
import com.avast.bc.legacy.importing.validator.ValidationContext;
import com.avast.bc.policy.settings.model.firewall.Firewall;
import com.avast.bc.policy.value.PolicyValue;
import com.google.protobuf.ByteString;

import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ImportingMetadataListener implements MigrationMetadataListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(ImportingMetadataListener.class);

    private final ByteString companyId;
    /**
     * Stack of open scopes whose head is the innermost group; push and pop mirror group start and
     * end.
     */
    private final LinkedList<GroupScope> scopes;
    private final MetadataImporter importer;
    private final ValidationContext validationContext;
    /**
     * The first group opened with no enclosing group becomes the root, and later top-level groups
     * become its children.
     */
    private GroupScope defaultScope;
    private boolean isSuccess;

    public ImportingMetadataListener(ByteString companyId, ValidationContext validationContext, MetadataImporter importer) {
        this.isSuccess = true;
        this.companyId = companyId;
        this.scopes = new LinkedList<>();
        this.importer = importer;
        this.validationContext = validationContext;
    }

    @Override
    public void onCustomer(MetadataEntity<Customer> customer) {
        LOGGER.debug("Customer element found [{}], skipping, since it is not used for import.", customer);
    }

    @Override
    public void onEngineGroupStart(MetadataEntity<EngineGroup> group) {
        LOGGER.debug("Starting investigating group for further import: " + group);
        GroupScope newScope = GroupScope.forGroup(group.entity());
        rememberScopeInTreeHierarchy(newScope);
    }

    /**
     * Example: start A, start B, end B, end A, start C gives A as root with children B and C,
     * because C opens with an empty stack and is attached under the root.
     */
    private void rememberScopeInTreeHierarchy(GroupScope newScope) {
        GroupScope parentScope = this.scopes.peek();
        if (parentScope != null) {
            newScope.setParentScope(parentScope);
            parentScope.addChildScope(newScope);
        } else {
            if (defaultScope != null) {
                newScope.setParentScope(defaultScope);
                defaultScope.addChildScope(newScope);
            } else {
                defaultScope = newScope;
            }
        }
        this.scopes.push(newScope);
    }

    @Override
    public void onEngineGroupEnd(MetadataEntity<EngineGroup> group) {
        LOGGER.debug("Finishing investigating group: " + group);
        // Relies on balanced start and end events; LinkedList.pop throws NoSuchElementException on
        // an empty stack.
        scopes.pop();
    }

    @Override
    public void onEngine(MetadataEntity<Engine> engine) {
        // Engines missing from the validation context are dropped without changing isSuccess.
        if (!this.validationContext.hasEngine(engine.entity())) {
            // engine is not used in migration - skip it
            return;
        }

        // An incomplete engine marks the import as failed but is not stored, and reading goes on.
        if (!engine.entity().isFullyInitialized()) {
            isSuccess = false;
            return;
        }

        LOGGER.debug("Engine found: " + engine);
        // Must arrive inside an open group; with an empty stack peek returns null and the call
        // fails.
        GroupScope scope = scopes.peek();
        scope.putEngine(engine.entity());
    }

    @Override
    public void onSetting(MetadataEntity<PolicyValue> setting) {
        LOGGER.debug("PolicyValue found: " + setting);
        GroupScope scope = scopes.peek();
        scope.putSetting(setting.entity());
    }

    @Override
    public void onFirewall(Firewall firewall) {
        // A later firewall in the same group replaces the earlier one.
        scopes.peek().setFirewall(firewall);
    }

    @Override
    public ReadingMode onMetadataIncident(MetadataIncident value) {
        LOGGER.warn("Incident occurred. Canceling importing.");
        this.isSuccess = false;
        // STOP asks the reader to stop delivering further metadata.
        return ReadingMode.STOP;
    }

    @Override
    public void onMetadataEnd() {
        // Runs whatever isSuccess holds; defaultScope is still null if no group was ever started.
        this.importer.importScope(companyId, defaultScope);
    }

    public boolean isSuccess() {
        return this.isSuccess;
    }
}
