/*
 * Encrypts a proxy password with Triple DES in CBC mode and returns Base64 text. The key is
 * derived from the installation token and the IV is cut from that key, so the same password and
 * token always give the same output.
 */
package com.avast.bc.agent.impl.setup;

import com.avast.business.exception.BusinessConsoleException;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

class ProxyPasswordEncryption
{
	private static final int ENCRYPTION_KEY_SIZE = 24;
	private static final int INITIAL_VECTOR_SIZE = 8;
	private static final int KEY_ROTATION_OFFSET = 3; // IV has 8 bytes, but 3 bytes has to be skipped

	private ProxyPasswordEncryption()
	{
	}

	/**
	 * @param password proxy server password
	 * @param token installation token
	 * @return encoded proxy password in Base64 string
	 */
	static String encodePassword(String password, String token)
	{
		try
		{
			Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			byte[] encryptionKey = getEncryptionKey(token);
			// The IV is key bytes 3 through 10, so it overlaps the key; a 10-byte token gives an
			// IV of token bytes 3 to 9 plus one zero byte.
			byte[] iv = Arrays.copyOfRange(encryptionKey, KEY_ROTATION_OFFSET, KEY_ROTATION_OFFSET + INITIAL_VECTOR_SIZE);

			SecretKeySpec key = new SecretKeySpec(encryptionKey, "DESede");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] encodedBytes = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));

			return Base64.encodeBase64String(encodedBytes);
		}
		catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e)
		{
			// Every listed checked crypto failure surfaces as one BusinessConsoleException, with
			// the cause kept.
			throw new BusinessConsoleException("Unable to encrypt proxy password for CC agent download link.", e);
		}
	}

	private static byte[] getEncryptionKey(String token)
	{
		final byte[] tokenBytes = token.getBytes(StandardCharsets.UTF_8);

		// Tokens longer than 24 UTF-8 bytes are truncated; shorter ones leave the remaining key
		// bytes zero, because the new array starts zero-filled.
		int bytesToCopy = ENCRYPTION_KEY_SIZE;
		if (tokenBytes.length < ENCRYPTION_KEY_SIZE)
		{
			bytesToCopy = tokenBytes.length;
		}

		byte[] encryptionKey = new byte[ENCRYPTION_KEY_SIZE];
		System.arraycopy(tokenBytes, 0, encryptionKey, 0, bytesToCopy);

		return encryptionKey;
	}
}
