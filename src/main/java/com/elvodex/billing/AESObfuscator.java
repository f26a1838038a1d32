package com.elvodex.billing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Obfuscates stored purchase values with AES. The key is derived once from the package name and
 * the device id and kept for the process, so later instances built with empty strings reuse it.
 */
public class AESObfuscator {
	private static final String CIPHER = "AES/CBC/PKCS5Padding";
	/**
	 * Every decrypted value must start with these 36 characters, so text that decrypts without
	 * error but lacks them is refused.
	 */
	private static final String HEADER = "com.elvodex.billing.AESObfuscator-1|";
	private static final int IV_LENGTH = 16;

	private static SecretKey sKey;

	public AESObfuscator(String packageName, String deviceId) {
		synchronized (AESObfuscator.class) {
			// Later constructions skip key derivation and ignore their arguments, and the class
			// lock keeps two threads from deriving the key at once.
			if (sKey == null) {
				try {
					SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
					PBEKeySpec spec = new PBEKeySpec(deviceId.toCharArray(),
							packageName.getBytes(StandardCharsets.UTF_8), 1024, 128);
					sKey = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
				} catch (GeneralSecurityException e) {
					throw new RuntimeException("Invalid environment", e);
				}
			}
		}
	}

	public static boolean isReady() {
		return sKey != null;
	}

	public String obfuscate(String original) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, sKey, new IvParameterSpec(iv));
			// Size example: a 9-character value becomes 36 + 9 = 45 bytes, padded to 48, and the
			// 16-byte IV in front makes 64 bytes, or 88 Base64 characters.
			byte[] sealed = cipher.doFinal((HEADER + original).getBytes(StandardCharsets.UTF_8));
			byte[] out = new byte[IV_LENGTH + sealed.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException("Invalid environment", e);
		}
	}

	public String unobfuscate(String obfuscated) throws ValidationException {
		try {
			byte[] in = Base64.decode(obfuscated, Base64.NO_WRAP);
			// A real value is the IV plus at least one 16-byte block, so 16 bytes or fewer are
			// refused before any decrypting.
			if (in.length <= IV_LENGTH) {
				throw new ValidationException("Too short: " + obfuscated);
			}
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, sKey, new IvParameterSpec(in, 0, IV_LENGTH));
			String result = new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH),
					StandardCharsets.UTF_8);
			if (!result.startsWith(HEADER)) {
				throw new ValidationException("Header not found: " + obfuscated);
			}
			return result.substring(HEADER.length());
		} catch (IllegalArgumentException | GeneralSecurityException e) {
			throw new ValidationException(e.getMessage() + ": " + obfuscated);
		}
	}
}
