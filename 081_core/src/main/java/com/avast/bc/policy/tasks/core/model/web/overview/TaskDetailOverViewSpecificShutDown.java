/*
 * Overview detail that holds one nullable message string. equals, hashCode and toString use only
 * that string, so two shutdown details with the same message are interchangeable.
 */
package com.avast.bc.policy.tasks.core.model.web.overview;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Overview detail of a shutdown task: the message shown before the shutdown, null when the task draft carries none.
 */
public class TaskDetailOverViewSpecificShutDown extends TaskDetailOverViewSpecificAbstract {

	private String message;

	public TaskDetailOverViewSpecificShutDown(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("message", message)
				.toString();
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(message);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The getClass comparison keeps a restart detail with identical text from matching.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return Objects.equal(this.message, ((TaskDetailOverViewSpecificShutDown) obj).message);
	}
}
