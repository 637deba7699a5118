// Small replacement written for this project: the event that release information was loaded.
package com.avast.business.platform.releaseinfo.event;

public class ReleaseInfoLoadedEvent {
}
