// Small replacement written for this project: the link-generator contract that the console's link generators extend.
package com.avast.business.link;

import com.avast.bc.common.link.RelativeLink;

import java.util.List;
import java.util.Map;

/**
 * Builds links to pages of the application; relative generators return paths, absolute ones whole URLs.
 */
public interface BasicLinkGenerator {

    String mainPage();

    String mainPage(List<Map.Entry<String, String>> parameters);

    String custom(RelativeLink relativeLink, List<Map.Entry<String, String>> parameters);
}
