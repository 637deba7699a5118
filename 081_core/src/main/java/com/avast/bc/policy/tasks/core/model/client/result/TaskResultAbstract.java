/*
 * Empty base class that the concrete task result classes extend.
 */
package com.avast.bc.policy.tasks.core.model.client.result;

@SuppressWarnings("WeakerAccess")
public abstract class TaskResultAbstract implements TaskResult {
}
