/*
 * Defines the GET paths that the offline controller maps. Each path appends a fixed suffix to the
 * shared base, so INSTALLATION_FILE_AV, for example, is /offline/package/av.
 */
package com.avast.bc.onpremise.offline.endpoint;

public class OfflineCuckooEndpoints {
    /**
     * Ends with a slash, so each suffix below is appended without one.
     */
    private static final String BASE_PATH = "/offline/package/";

    public static final String INSTALLATION_FILE_AV = BASE_PATH + "av";

    public static final String INSTALLATION_FILE_AGENT = BASE_PATH + "agent";

    public static final String AGENT_UPDATE = BASE_PATH + "agentUpdate";

    public static final String AGENT_BETA_UPDATE = BASE_PATH + "agentBetaUpdate";

    public static final String AGENT_UPDATER_TOOL = BASE_PATH + "agentUpdaterTool";

    public static final String APP_REMOVAL_TOOL = BASE_PATH + "appRemovalTool";

    public static final String PROD_UPD_XML = BASE_PATH + "prodUpdXml";

    public static final String DEPRECATED_OS = BASE_PATH + "deprecatedOs";

    public static final String RELEASE_INFO_JSON = BASE_PATH + "releaseInfoJson";

}
