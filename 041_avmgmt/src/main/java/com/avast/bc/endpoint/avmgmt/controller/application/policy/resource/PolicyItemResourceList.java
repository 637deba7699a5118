/*
 * A named LinkedList of policy items, giving collections of them a concrete type of their own. The
 * of factory and the constructor both copy the given collection's elements in its iteration order.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource;

import java.util.Collection;
import java.util.LinkedList;

public class PolicyItemResourceList
    extends LinkedList<PolicyItemResource>
{

    public static PolicyItemResourceList of(Collection<PolicyItemResource> resources)
    {
        return new PolicyItemResourceList(resources);
    }

    public PolicyItemResourceList(Collection<PolicyItemResource> resources)
    {
        super(resources);
    }

}
