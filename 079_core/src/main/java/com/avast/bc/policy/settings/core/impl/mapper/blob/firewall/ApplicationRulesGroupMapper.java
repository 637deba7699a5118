/*
 * Converts a firewall application rules group, a name plus its applications, between protobuf and
 * the business model, and hands each application to ApplicationRulesApplicationMapper.
 */
package com.avast.bc.policy.settings.core.impl.mapper.blob.firewall;

import com.avast.bc.common.model.gpbconverter.AbstractGpbModelConverter;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesGroup;
import com.avast.bc.proto.AvastPolicyAV;

public class ApplicationRulesGroupMapper extends AbstractGpbModelConverter<AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup, ApplicationRulesGroup> {
        /**
         * convert gpb to business object
         */
        @Override
        public ApplicationRulesGroup toModel(AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup gpb) {
            // An absent name decodes to "". The application list is passed whole to the list form
            // of toModel inherited from AbstractGpbModelConverter.
            ApplicationRulesGroup.Builder modelBuilder = ApplicationRulesGroup.newBuilder()
                    .withName(gpb.hasName() ? gpb.getName() : "")
                    .withApplications(new ApplicationRulesApplicationMapper().toModel(gpb.getApplicationList()))
                    ;
            return modelBuilder.build();
        }

        /**
         * convert business object to gpb
         */
        @Override
        public AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup toGpb(ApplicationRulesGroup model) {
            AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.Builder gpbBuilder = AvastPolicyAV.AvastFirewallApplicationRulesGroups.ApplicationRulesGroup.newBuilder();

            // Name and applications are set only when non-null; a null name leaves the field
            // unset, which toModel reads back as "".
            if (model.getName() != null) {
                gpbBuilder.setName(model.getName());
            }
            if (model.getApplications() != null) {
                // addAllApplication appends to the fresh builder's empty list, in the order the
                // list form of toGpb returns the applications.
                gpbBuilder.addAllApplication(new ApplicationRulesApplicationMapper().toGpb(model.getApplications()));
            }
            return gpbBuilder.build();
        }
}
