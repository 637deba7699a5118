/*
 * Describes the operating system of a legacy engine as a Type plus major, minor and build version
 * strings, filled from OperatingSystemBuilder. Type maps the string ids used in legacy data to
 * enum constants, and fromKnownSystemId also refuses UNKNOWN. isFullyInitialized checks only the
 * three version strings, while equality and hashing cover the type and all three versions.
 */
package com.avast.bc.legacy.importing.metadata.model.engine;

import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.Objects;

/**
 * Description of operating system on the legacy engine.
 */
public final class OperatingSystem {

            /**
             * Each constant carries a display label, used by toString, and a lowercase id, matched
             * by fromSystemId.
             */
            public enum Type {

                        WIN_WRKS("Windows Workstation", "win_workstation"),

                        WIN_SRV("Windows Server", "win_server"),

                        UNKNOWN("Unknown", "unknown");

                        private final String label;

                        private final String id;

                        Type(String label, String id) {
                                    this.label = label;
                                    this.id = id;
                        }

                        public String label() {
                                    return label;
                        }

                        public String id() {
                                    return id;
                        }

                        @Override
                        public String toString() {
                                    return "Type[" + label + "]";
                        }

                        /**
                         * Linear search with exact, case-sensitive equals. "win_server" gives
                         * WIN_SRV, while "Win_Server" or "WIN_SRV" matches nothing and ends in
                         * IllegalArgumentException.
                         */
                        public static Type fromSystemId(String id) {
                                    ArgumentAssertion.mustNotBeNullOrEmpty(id, "Operating type id");
                                    for (Type type : values()) {
                                                if (type.id().equals(id)) {
                                                            return type;
                                                }
                                    }
                                    throw new IllegalArgumentException(
                                                    "id " + id + " does not match to any known system type.");
                        }

                        /**
                         * "unknown" is a valid id for fromSystemId but is refused here, so only
                         * "win_workstation" and "win_server" get through.
                         */
                        public static Type fromKnownSystemId(String id) {
                                    Type type = fromSystemId(id);
                                    if (type == Type.UNKNOWN) {
                                                throw new IllegalArgumentException("Id must not be unknown type");
                                    }

                                    return type;
                        }
            }

            private final String majorVersion;

            private final String minorVersion;

            private final String buildNumber;

            private final Type type;

            /**
             * Package-private; the fields come straight from the builder's package-private fields
             * and are not validated here.
             */
            OperatingSystem(OperatingSystemBuilder builder) {
                        type = builder.type;
                        majorVersion = builder.majorVersion;
                        minorVersion = builder.minorVersion;
                        buildNumber = builder.buildNumber;
            }


            public String majorVersion() {
                        return majorVersion;
            }

            public String minorVersion() {
                        return minorVersion;
            }

            public String buildNumber() {
                        return buildNumber;
            }

            public boolean isWindowsWorkstation() {
                        return type == Type.WIN_WRKS;
            }

            public boolean isWindowsServer() {
                        return type == Type.WIN_SRV;
            }

            public boolean isUnknown() {
                        return type == Type.UNKNOWN;
            }

            /**
             * The type is not inspected, so an UNKNOWN system with "10", "0" and "19045" counts as
             * fully initialized. An empty or null string in any version part makes the result
             * false.
             */
            public boolean isFullyInitialized() {
                        boolean majorVersionInitialized = (majorVersion != null) && (!majorVersion.isEmpty());
                        boolean minorVersionInitialized = (minorVersion != null) && (!minorVersion.isEmpty());
                        boolean buildNumberInitialized = (buildNumber != null) && (!buildNumber.isEmpty());

                        return majorVersionInitialized && minorVersionInitialized && buildNumberInitialized;
            }

            @Override
            public String toString() {
                        // Reads type.label directly. Example: WIN_SRV with "10", "0" and "17763"
                        // prints OperatingSystem[Windows Server: 10.0.17763], and a null version
                        // part shows as "null".
                        return "OperatingSystem[" + type.label + ": " + majorVersion + "." + minorVersion + "." + buildNumber +
                               "]";
            }

            @Override
            public boolean equals(Object obj) {
                        if (this == obj) {
                                    return true;
                        }

                        if (!(obj instanceof OperatingSystem)) {
                                    return false;
                        }

                        OperatingSystem that = (OperatingSystem) obj;
                        // Enum constants are singletons, so != compares types correctly. Versions
                        // use Objects.equals, so two null build numbers count as equal.
                        if (type != that.type) {
                                    return false;
                        } else if (!Objects.equals(majorVersion(), that.majorVersion())) {
                                    return false;
                        } else if (!Objects.equals(minorVersion(), that.minorVersion())) {
                                    return false;
                        } else {
                                    return Objects.equals(buildNumber(), that.buildNumber());
                        }
            }

            @Override
            public int hashCode() {
                        int result = 17;
                        result = (37 * result) + type.hashCode();
                        // Objects.hash with one argument yields 31 plus that value's hashCode, or
                        // 31 for null, so missing versions still hash without failing.
                        result = (37 * result) + Objects.hash(majorVersion());
                        result = (37 * result) + Objects.hash(minorVersion());
                        result = (37 * result) + Objects.hash(buildNumber());
                        return result;
            }
}
