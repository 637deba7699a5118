package com.avast.bc.policy.tasks.core.model.web.overview;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Overview detail of a show-message task: the text shown to the user, null when the task draft carries none.
 */
public class TaskDetailOverViewSpecificShowMsg extends TaskDetailOverViewSpecificAbstract {

	private String text;

	public TaskDetailOverViewSpecificShowMsg(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("text", text)
				.toString();
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(text);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return Objects.equal(this.text, ((TaskDetailOverViewSpecificShowMsg) obj).text);
	}
}
