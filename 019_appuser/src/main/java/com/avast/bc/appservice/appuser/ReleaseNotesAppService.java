/*
 * Returns release notes for the running app version once per major.minor version. getReleaseNotes
 * compares the current version with the version last stored in the user's settings, and asks the
 * messaging content service for notes only when the two differ. When notes are found, it returns
 * them and writes the current version back to the settings, so another call at the same
 * major.minor returns empty.
 */
package com.avast.bc.appservice.appuser;

import com.avast.bc.common.api.user.User;
import com.avast.bc.ipm.InProductMessagingContentService;
import com.avast.bc.settings.UserSettingsProvider;
import com.avast.bc.settings.impl.model.UserSettings;
import com.google.protobuf.ByteString;

import java.util.Objects;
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
    public ReleaseNotesAppService(UserSettingsProvider userSettings, InProductMessagingContentService inProductMessagingContentService) {
        this.userSettingsProvider = userSettings;
        this.inProductMessagingContentService = inProductMessagingContentService;
    }

    /**
     * Only major and minor are compared, though the full version string is stored. A user who saw
     * notes at "3.12.5" gets none at "3.12.7" but gets them again at "3.13.0". When no content
     * exists the setting stays unchanged, so later calls keep asking.
     */
    public Optional<ReleaseNotes> getReleaseNotes(ByteString companyId, User user, String currentAppVersion) {
        UserSettings userSettings = userSettingsProvider.getUserSettingsByUserId(user.getId());
        BcVersion ver = parseVersion(currentAppVersion);
        // With no stored version, both parts stay null, which differs from any parsed version that
        // has a minor part.
        BcVersion userLastSeenVer = new BcVersion();
        if (userSettings.getReleaseNotesVersion() != null) {
            userLastSeenVer = parseVersion(userSettings.getReleaseNotesVersion());
        }
        if (!ver.equals(userLastSeenVer)) {
            Optional<String> content = inProductMessagingContentService.getReleaseNotes(companyId, user, ver.majorVersion, ver.minorVersion);
            if (content.isPresent()) {
                userSettingsProvider.updateReleaseNotesVersion(user.getId(), currentAppVersion);
                return Optional.of(new ReleaseNotes(ver.toString(), content.get()));
            }
        }

        return Optional.empty();
    }

    /**
     * Splits on dots and keeps only the first two parts, so "3.12.5" gives major "3" and minor
     * "12". A string without a dot becomes the major part with a null minor. Any exception, such
     * as from a null input, yields "0.0".
     */
    private BcVersion parseVersion(String ver) {
        try {
            String[] splitted = ver.split("\\.");
            String finalVersion = null;
            if (splitted.length > 1) {
                return new BcVersion(splitted[0], splitted[1]);
            }
            return new BcVersion(ver, null);
        } catch (Exception e) {
            return new BcVersion("0", "0");
        }
    }

    static class BcVersion {
        private String majorVersion;
        private String minorVersion;

        public BcVersion() {
        }

        public BcVersion(String majorVersion, String minorVersion) {
            this.majorVersion = majorVersion;
            this.minorVersion = minorVersion;
        }

        @Override
        public String toString() {
            return majorVersion + "." + minorVersion;
        }

        @Override
        public int hashCode() {
            return Objects.hash(majorVersion, minorVersion);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            BcVersion other = (BcVersion) obj;
            return Objects.equals(majorVersion, other.majorVersion)
                    && Objects.equals(minorVersion, other.minorVersion);
        }
    }
}
