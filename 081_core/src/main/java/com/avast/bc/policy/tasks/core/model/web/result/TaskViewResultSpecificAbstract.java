/*
 * Empty abstract base implementing TaskViewResultSpecific for result variants to extend; it adds
 * no members.
 */
package com.avast.bc.policy.tasks.core.model.web.result;

public abstract class TaskViewResultSpecificAbstract implements TaskViewResultSpecific {
}
