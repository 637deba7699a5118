/*
 * Holds an OID as int nodes and converts it between dotted text and a binary form: an OID_RELATIVE
 * tag byte, the count of content bytes, then the nodes. The count and the nodes are written as
 * big-endian base-128 groups, where a set high bit means another byte follows. Scatted7Bit reads
 * and writes those groups for parseDer and toDer. The static helpers build a temporary instance
 * from one form and return the other.
 */
package com.avast.bc.policy.settings.core.impl.model;

import com.google.protobuf.ByteString;

import java.util.StringTokenizer;

public class PolicyOid {
	private static final byte OID_RELATIVE = 13;
	/**
	 * Null after the no-argument constructor, so fromDer, fromString or asParent must run before
	 * any other method.
	 */
	private int[] nodes;

	public PolicyOid() {
	}

	public PolicyOid(byte[] der_oid_mn) {
		this.nodes = parseDer(der_oid_mn);
	}

	public PolicyOid(String str) {
		this.nodes = parseString(str);
	}

	public int getLength() {
		return nodes.length;
	}

	/**
	 * Change our value to be of the other OID, with provided length
	 */
	public void asParent(PolicyOid other, int len) {
		if (len > other.nodes.length) {
			throw new IllegalArgumentException("policy OID is too short");
		}
		this.nodes = new int[len];
		System.arraycopy(other.nodes, 0, nodes, 0, len);
	}

	//
	// DER (de)serialization helpers
	//
	private static class Scatted7Bit {
		private int num;
		private int len;

		public int getNum() {
			return num;
		}

		public int getLen() {
			return len;
		}

		/**
		 * Returns false when ofs is past the end, when the bytes run out in the middle of a
		 * number, or when the value passes the size guard; bytes 0x81 0x01 give num 1*128+1 = 129
		 * and len 2.
		 */
		boolean collectNumber(byte[] arr, int ofs) {
			num = 0;
			len = 0;

			if (ofs >= arr.length) {
				return false;
			}

			while ((arr[ofs + len] & 0x80) != 0) {
				if (num > 0x1000_0000 || ofs + len + 1 == arr.length) {
					return false;
				}
				num *= 0x80;
				num += arr[ofs + len] & 0x7F;
				len++;
			}

			if (num > 0x1000_0000) {
				return false;
			}
			num *= 0x80;
			num += arr[ofs + len] & 0x7F;

			len++;
			return true;
		}

		/**
		 * 0 means the value is too large for four groups, and num7BitScatt throws for such values.
		 */
		public static int num7BitLen(int num) {
			if (num < 0x80) {
				return 1;
			}
			if (num < 0x4000) {
				return 2;
			}
			if (num < 0x20_0000) {
				return 3;
			}
			if (num < 0x1000_0000) {
				return 4;
			}
			return 0;
		}

		/**
		 * 300 is written as 0x82 0x2C: 300 >>> 7 = 2 gets the continuation bit, and 300 & 0x7F =
		 * 44 ends the number.
		 */
		public static int num7BitScatt(int num, byte[] out, int ofs) {
			if (num < 0x80) {
				if (ofs + 1 > out.length) {
					throw new IllegalArgumentException();
				}
				out[ofs] = (byte) num;
				return 1;
			}
			if (num < 0x4000) {
				if (ofs + 2 > out.length) {
					throw new IllegalArgumentException();
				}
				out[ofs] = (byte) ((num >>> 7) | 0x80);
				out[ofs + 1] = (byte) (num & 0x7F);
				return 2;
			}
			if (num < 0x20_0000) {
				if (ofs + 3 > out.length) {
					throw new IllegalArgumentException();
				}
				out[ofs] = (byte) ((num >>> 14) | 0x80);
				out[ofs + 1] = (byte) (((num >>> 7) | 0x80) & 0xFF);
				out[ofs + 2] = (byte) (num & 0x7F);
				return 3;
			}
			if (num < 0x1000_0000) {
				if (ofs + 4 > out.length) {
					throw new IllegalArgumentException();
				}
				out[ofs] = (byte) ((num >>> 21) | 0x80);
				out[ofs + 1] = (byte) (((num >>> 14) | 0x80) & 0xFF);
				out[ofs + 2] = (byte) (((num >>> 7) | 0x80) & 0xFF);
				out[ofs + 3] = (byte) (num & 0x7F);
				return 4;
			}
			throw new IllegalArgumentException();

		}
	}

	/**
	 * {13, 3, 1, 0x81, 0x01} passes, because the count 3 fills the 1+1+3 = 5 bytes exactly, and it
	 * yields nodes 1 and 129.
	 */
	private static int[] parseDer(byte[] oid_der) {
		int i, count;
		Scatted7Bit collector = new Scatted7Bit();

		if (oid_der.length < 3 || oid_der[0] != OID_RELATIVE || !collector.collectNumber(oid_der, 1) || collector.getNum() == 0 || 1 + collector.getLen() + collector.getNum() != oid_der.length) {
			throw new IllegalArgumentException("policy OID is not well formed");
		}

		// Each node takes at least one byte, so the byte count bounds the node count; the 129
		// example fills 2 of 3 slots, and the array is trimmed below.
		int[] nodes = new int[collector.getNum()];
		count = 0;
		i = 1 + collector.getLen();
		while (i < oid_der.length) {
			if (!collector.collectNumber(oid_der, i)) {
				throw new IllegalArgumentException("policy OID is not well formed");
			}
			nodes[count++] = collector.getNum();
			i += collector.getLen();
		}

		if (count == nodes.length) {
			return nodes;
		}

		int[] ret = new int[count];
		System.arraycopy(nodes, 0, ret, 0, count);
		return ret;
	}

	/**
	 * The output size is the tag byte, plus the bytes needed to write the content count, plus the
	 * summed node lengths.
	 */
	public byte[] toDer() {
		if (nodes.length == 0) {
			throw new IllegalStateException("policy OID is empty");
		}

		int i, len = 0;

		for (i = 0; i < nodes.length; i++) {
			len += Scatted7Bit.num7BitLen(nodes[i]);
		}

		byte[] out = new byte[1 + Scatted7Bit.num7BitLen(len) + len];

		int ofs = 0;
		out[ofs++] = OID_RELATIVE;
		ofs += Scatted7Bit.num7BitScatt(len, out, ofs);

		for (i = 0; i < nodes.length; i++) {
			ofs += Scatted7Bit.num7BitScatt(nodes[i], out, ofs);
		}

		return out;
	}

	//
	// String (de)serialization helpers
	// Uses dots to separate elements
	//
	private static int[] parseString(String str) {
		// StringTokenizer skips empty tokens, so "1..2" gives 1.2 and a string of only dots
		// throws; a non-numeric token makes Integer.parseInt throw.
		StringTokenizer tok = new StringTokenizer(str, ".");
		if (tok.countTokens() == 0) {
			throw new IllegalArgumentException("policy OID is not well formed");
		}

		int[] nodes = new int[tok.countTokens()];
		int i = 0;
		while (tok.hasMoreTokens()) {
			nodes[i++] = Integer.parseInt(tok.nextToken());
		}

		return nodes;
	}

	public void fromDer(byte[] oid_der) {
		this.nodes = parseDer(oid_der);
	}

	public void fromString(String str) {
		this.nodes = parseString(str);
	}

	/*
	 * General helpers
	 */
	public static byte[] derFromString(String str) {
		PolicyOid obj = new PolicyOid(str);
		return obj.toDer();
	}

	public static String stringFromDer(byte[] oid_der) {
		PolicyOid obj = new PolicyOid(oid_der);
		return obj.toString();
	}

	/**
	 * The DER form of a text OID as a ByteString, as the policy objects carry it.
	 */
	public static ByteString binary(String str) {
		return ByteString.copyFrom(derFromString(str));
	}

	/**
	 * The text form of an OID that a policy object carries in DER form.
	 */
	public static String text(ByteString oid_der) {
		return stringFromDer(oid_der.toByteArray());
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();

		for (int i = 0; i < nodes.length; i++) {
			if (i != 0) {
				str.append('.');
			}
			// Prints each node as an unsigned 32-bit value, so a negative int shows as a large
			// positive number.
			str.append(nodes[i] & 0xFFFFFFFFL);
		}

		return str.toString();
	}

}
