/*
 * Supplies the fixed name, title, summary and action strings for the missing-patches variant of
 * the patch-detected notification. It is built the same way as the failed-patches definition but
 * uses its own constant keys.
 */
package com.avast.bc.notification.model.definition;

import com.avast.bc.notification.model.NotificationActionType;
import com.avast.bc.notification.model.NotificationCategory;
import com.avast.bc.notification.model.NotificationSeverity;
import com.avast.bc.notification.model.text.Text;
import com.avast.bc.notification.model.text.TextWithHyperLinks;

public final class MissingPatchDetectedNotificationDefinition extends PatchDetectedNotificationDefinition {

	private static final String NAME = "MissingPatchesDetected";

	private static final String TITLE = "missing_patches_detected_title";

	private static final String ACTION_RESOURCE_KEY = "missing_patches_notification_action";
	private static final String SUMMARY_PLURAL_RESOURCE_KEY = "missing_patches_notification_summary_plural";

	/**
	 * Package-private, so only code in this package can construct it; the caller picks index,
	 * category, severity and action type, while the name is fixed here.
	 */
	MissingPatchDetectedNotificationDefinition(int index, NotificationCategory category,
			NotificationSeverity severity, NotificationActionType actionCharacter) {
		super(index, NAME, category, severity, actionCharacter);
	}

	@Override
	protected TextWithHyperLinks title() {
		return TextWithHyperLinks.newText(TITLE).build();
	}

	/**
	 * Always builds from the plural summary key, since this class defines no singular key to
	 * choose between.
	 */
	@Override
	protected Text summary() {
		return TextWithHyperLinks.newText(SUMMARY_PLURAL_RESOURCE_KEY).build();
	}

	@Override
	protected String actionTitle() {
		return ACTION_RESOURCE_KEY;
	}

}
