/*
 * Splits a UTF-8 payload into XML text and an optional signature line, and rejoins the kept lines
 * into the XML of a ReleasePayload with a newline after each.
 */
package com.avast.bc.connector.releaseinfo.internal;

import com.google.protobuf.ByteString;

public class ReleasePayloadParser {
	private static final String EOL = "\n";

	public static ReleasePayload parse(ByteString releasePayload) {
		String releasePayloadStr = releasePayload.toStringUtf8();
		String[] parsedReleasePayload = releasePayloadStr.split(EOL);

		// split drops trailing empty strings, so this is the last non-empty line: a\nb\nsig\n
		// gives XML a\nb\n and signature sig.
		String releasePayloadSignature = parsedReleasePayload[parsedReleasePayload.length - 1];

		StringBuilder releasePayloadXmlSb = new StringBuilder();
		for (int i = 0; i < parsedReleasePayload.length - 1; i++) {
			releasePayloadXmlSb.append(parsedReleasePayload[i]).append(EOL);
		}
		return new ReleasePayload(releasePayloadXmlSb.toString(), releasePayloadSignature);
	}

	public static ReleasePayload parseUnsigned(ByteString releasePayload) {
		String releasePayloadStr = releasePayload.toStringUtf8();
		String[] parsedReleasePayload = releasePayloadStr.split(EOL);

		StringBuilder releasePayloadXmlSb = new StringBuilder();
		// Every line is kept; trailing blank lines are lost and one newline follows the last line.
		for (String s : parsedReleasePayload) {
			releasePayloadXmlSb.append(s).append(EOL);
		}
		return new ReleasePayload(releasePayloadXmlSb.toString(), null);
	}
}
