package com.avast.bc.appservice.appuser;

import com.avast.bc.ipm.InProductMessagingContentService;
import com.avast.bc.settings.UserSettingsProvider;
import com.avast.bc.settings.model.UserSettings;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.platform.user.model.User;
import com.avast.business.version.Version;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class ReleaseNotesAppService {
    private static final Logger LOGGER = LoggerFactory.getLogger(ReleaseNotesAppService.class);

    private final InProductMessagingContentService inProductMessagingContentService;
    private final UserSettingsProvider userSettingsProvider;

    @Inject
    public ReleaseNotesAppService(
            UserSettingsProvider userSettings,
            InProductMessagingContentService inProductMessagingContentService
    ) {
        this.userSettingsProvider = userSettings;
        this.inProductMessagingContentService = inProductMessagingContentService;
    }

    /**
     * Returns notes only when the running version differs from the stored one in major or minor
     * number and content exists for it. On that path the stored version is replaced, so the same
     * notes are not shown again.
     */
    public Optional<ReleaseNotes> getReleaseNotes(ByteString companyId, User user, String currentAppVersion) {
        ByteString userId = IdUtil.idAsByteString(user.getId());
        UserSettings userSettings = userSettingsProvider.getUserSettingsByUserId(userId);

        // In product release notes content - we are only interested in the version up to the minor number
        // e.g. Stored releaseNotesVersion: null, currently running version currentAppVersion: 1.18.3 - show release notes & update version lastSeen to 1.18.3
        // e.g. Stored releaseNotesVersion: 1.18.0, currently running version currentAppVersion: 1.18.3 - (user has already seen bug fix release notes; don't show any)
        // e.g. Stored releaseNotesVersion: 1.18.0, currently running version currentAppVersion: 1.19.0 - new minor - show release notes for 1.19.0 & update version lastSeen to 1.19.0

        Version ver = Version.parse(currentAppVersion);
        // With nothing stored, the comparison runs against an empty version, so a user who has
        // never seen notes gets them.
        Version userLastSeenVer = Version.empty();
        if (userSettings.getReleaseNotesVersion() != null) {
            userLastSeenVer = Version.parse(userSettings.getReleaseNotesVersion());
        }
        if (ver.compareMajorMinor(userLastSeenVer) != 0) { // seen version differs from app version
            Optional<String> content = inProductMessagingContentService.getReleaseNotes(companyId, user, ver.getMajorVersionAsString(), ver.getMinorVersionAsString());
            // The stored version changes only when content was found. If no notes exist for this
            // version, later calls look them up again.
            if (content.isPresent()) {
                // remember the last shown version
                userSettingsProvider.updateReleaseNotesVersion(userId, currentAppVersion);
                return Optional.of(new ReleaseNotes(ver.toString(), content.get()));
            }
        }
        return Optional.empty();
    }
}
