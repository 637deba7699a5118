/*
 * Wires a PermissionGenerator with an ObjectIdentificationGenerator whose handlers cover
 * ByteString ids, Persistable objects and collections of ByteString ids. An
 * ObjectAssociationService mock answers every object with group 0a1b and company 0c0d by default.
 * Tests pass methods of DeviceService, looked up reflectively, with their arguments and compare
 * permission strings of the form group:company:area:operation, with bytes in lowercase hex.
 * Parameter or method annotations give the operation and optional area, the class-level
 * @PermissionArea supplies the default area, and foreign-key fields add read permissions on the
 * referenced class.
 */
package com.avast.bc.web.auth.authz;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.web.association.ObjectAssociation;
import com.avast.bc.web.association.ObjectAssociationService;
import com.avast.bc.web.association.ObjectIdentification;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.auth.authz.annotation.RequiredPermissions;
import com.avast.bc.web.auth.authz.exception.AuthorizationException;
import com.avast.bc.web.auth.authz.paramhandler.ByteStringAuthzHandler;
import com.avast.bc.web.auth.authz.paramhandler.CollectionAuthzHandler;
import com.avast.bc.web.auth.authz.paramhandler.PersistableAuthzHandler;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PermissionGeneratorTest {

    /**
     * The bytes 0x0A 0x1B appear in permissions as "0a1b", and COMPANY as "0c0d".
     */
    private static final ByteString GROUP = ByteString.copyFrom(new byte[] {0x0A, 0x1B});
    private static final ByteString COMPANY = ByteString.copyFrom(new byte[] {0x0C, 0x0D});
    /**
     * The two ids only tell objects apart for the association lookups.
     */
    private static final ByteString DEVICE_ID = ByteString.copyFrom(new byte[] {1});
    private static final ByteString POLICY_ID = ByteString.copyFrom(new byte[] {2});

    private final ObjectAssociationService associations = mock(ObjectAssociationService.class);
    private final DeviceService service = new DeviceService();
    private PermissionGenerator generator;

    @BeforeEach
    void setUp() {
        CurrentSession session = mock(CurrentSession.class);
        CollectionAuthzHandler collectionHandler = new CollectionAuthzHandler();
        // The collection handler has its own ByteString handler to identify each item of an id
        // list.
        collectionHandler.putServiceParamAuthorizationHandlers(ByteString.class, new ByteStringAuthzHandler());
        ObjectIdentificationGenerator identifications = new ObjectIdentificationGenerator();
        identifications.putServiceParamAuthorizationHandlers(ByteString.class, new ByteStringAuthzHandler());
        identifications.putServiceParamAuthorizationHandlers(Persistable.class, new PersistableAuthzHandler(session));
        identifications.putServiceParamAuthorizationHandlers(Collection.class, collectionHandler);
        generator = new PermissionGenerator(identifications, associations, session);
        // The default answer for any object; tests that need a different association for POLICY_ID
        // stub that identification afterwards.
        when(associations.getObjectAssociation(any())).thenReturn(new ObjectAssociation(GROUP, COMPANY));
    }

    @Test
    void annotatedIdParameterGivesGroupCompanyDefaultAreaAndOperation() throws Exception {
        // No area on the parameter, so the class's @PermissionArea gives Device: 0a1b + 0c0d +
        // Device + delete.
        assertThat(generator.createNeededPermissions(service, method("remove", ByteString.class), DEVICE_ID))
                .containsExactly("0a1b:0c0d:Device:delete");
    }

    @Test
    void methodAnnotationAppliesToSingleObjectAndForeignKeyNeedsOnlyRead() throws Exception {
        Device device = new Device(DEVICE_ID, POLICY_ID);
        // The method-level READ without area becomes Device:read and UPDATE with area Policy
        // becomes Policy:update; policyId, a foreign key to Policy, adds Policy:read first.
        assertThat(generator.createNeededPermissions(service, method("assign", Device.class), device))
                .containsExactly("0a1b:0c0d:Policy:read", "0a1b:0c0d:Device:read", "0a1b:0c0d:Policy:update");
    }

    @Test
    void nullableParameterLeftNullNeedsNoPermission() throws Exception {
        // The null policyId adds no foreign read and the nullable null parameter adds nothing,
        // leaving only Device:update.
        assertThat(generator.createNeededPermissions(service, method("move", Device.class, ByteString.class),
                new Device(DEVICE_ID, null), null))
                .containsExactly("0a1b:0c0d:Device:update");
    }

    @Test
    void requiredParameterLeftNullIsRefused() throws Exception {
        // The explicit array is needed; a bare null would make the varargs array itself null
        // rather than one null argument.
        assertThatThrownBy(() -> generator.createNeededPermissions(service, method("remove", ByteString.class),
                new Object[] {null}))
                .isInstanceOf(BusinessConsoleException.class);
    }

    @Test
    void objectWithoutIdIsRefused() throws Exception {
        // A Device without an id cannot be identified, so authorization is refused.
        assertThatThrownBy(() -> generator.createNeededPermissions(service, method("assign", Device.class),
                new Device(null, null)))
                .isInstanceOf(AuthorizationException.class);
    }

    @Test
    void everyCollectionItemNeedsItsPermissionAndMissingCompanyLeavesEmptySegment() throws Exception {
        // List items take area Device from the class, so the POLICY_ID item is looked up as a
        // Device; an association with only a group leaves the company segment empty.
        when(associations.getObjectAssociation(new ObjectIdentification(Device.class, POLICY_ID)))
                .thenReturn(new ObjectAssociation(GROUP));
        assertThat(generator.createNeededPermissions(service, method("list", List.class),
                Arrays.asList(DEVICE_ID, POLICY_ID)))
                .containsExactly("0a1b:0c0d:Device:read", "0a1b::Device:read");
    }

    @Test
    void objectWithoutAssociationFailsTheWholeCheck() throws Exception {
        // One unresolved item makes the whole call throw instead of skipping that item.
        when(associations.getObjectAssociation(new ObjectIdentification(Device.class, POLICY_ID))).thenReturn(null);
        assertThatThrownBy(() -> generator.createNeededPermissions(service, method("list", List.class),
                Arrays.asList(DEVICE_ID, POLICY_ID)))
                .isInstanceOf(AuthorizationException.class);
    }

    @Test
    void companyGroupPermissionLeavesCompanyAndAreaEmpty() {
        // Only a group is given, so the company and area segments stay empty: "0a1b:::update".
        assertThat(generator.createPermission(GROUP, AuthorizedOperation.UPDATE)).isEqualTo("0a1b:::update");
    }

    private static Method method(String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        // getMethod finds only public methods, which is why DeviceService and its methods are
        // public.
        return DeviceService.class.getMethod(name, parameterTypes);
    }

    @ApplicationService
    @PermissionArea(Device.class)
    public static class DeviceService {

        public void remove(@RequiredPermission(operation = AuthorizedOperation.DELETE) ByteString deviceId) {
        }

        @RequiredPermissions({
                @RequiredPermission(operation = AuthorizedOperation.READ),
                @RequiredPermission(operation = AuthorizedOperation.UPDATE, area = Policy.class)})
        public void assign(Device device) {
        }

        public void move(@RequiredPermission(operation = AuthorizedOperation.UPDATE) Device device,
                @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Policy.class, nullable = true)
                ByteString policyId) {
        }

        public void list(@RequiredPermission(operation = AuthorizedOperation.READ) List<ByteString> ids) {
        }
    }

    public static class Device extends Entity {

        /**
         * Marks policyId as a reference to Policy, which yields the extra Policy read when it is
         * set.
         */
        @ForeignObjectProperty(foreignClass = Policy.class)
        private final ByteString policyId;

        Device(ByteString id, ByteString policyId) {
            setId(id);
            this.policyId = policyId;
        }
    }

    public static class Policy extends Entity {
    }

    public abstract static class Entity extends ByteStringPersistable implements BelongsToCompany {

        /**
         * Every Device and Policy reports the same company, matching the association stub.
         */
        @Override
        public ByteString getCompanyId() {
            return COMPANY;
        }

        @Override
        public Persistable copy() {
            return this;
        }
    }
}
