/*
 * Empty abstract base that implements the overview marker interface and adds no members.
 */
package com.avast.bc.policy.tasks.core.model.web.overview;

public abstract class TaskDetailOverViewSpecificAbstract implements TaskDetailOverViewSpecific {

}
