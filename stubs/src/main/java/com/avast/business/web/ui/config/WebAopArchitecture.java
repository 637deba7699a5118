// Small replacement written for this project: the pointcuts of the web controllers.
package com.avast.business.web.ui.config;

public class WebAopArchitecture {
}
