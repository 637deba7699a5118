package com.avast.bc.releaseinfo.model.connector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * The Version element of a product: the major, minor and build numbers of the latest release,
 * given as attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ReleaseInfoVersion {

	@XmlAttribute(name = "major")
	private int major;

	@XmlAttribute(name = "minor")
	private int minor;

	@XmlAttribute(name = "build")
	private long build;

	public ReleaseInfoVersion() {
		super();
	}

	public int getMajor() {
		return major;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public int getMinor() {
		return minor;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	public long getBuild() {
		return build;
	}

	public void setBuild(long build) {
		this.build = build;
	}
}
