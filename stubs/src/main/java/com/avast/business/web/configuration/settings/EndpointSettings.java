// Small replacement written for this project: the settings of one HTTP endpoint (Tomcat connector).
package com.avast.business.web.configuration.settings;

public class EndpointSettings {
}
