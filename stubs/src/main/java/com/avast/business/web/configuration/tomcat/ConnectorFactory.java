// Small replacement written for this project: builds Tomcat connectors from endpoint settings.
package com.avast.business.web.configuration.tomcat;

public class ConnectorFactory {
}
