// Small replacement written for this project: the event that the release information store (re)loaded its data.
package com.avast.business.platform.releaseinfo.event;

public class ReleaseInfoLoadedEvent {
}
