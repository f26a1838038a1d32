package com.elvodex.billing;

/**
 * Thrown when obfuscated text cannot be turned back into what was stored.
 */
public class ValidationException extends Exception {
	private static final long serialVersionUID = 1L;

	public ValidationException(String message) {
		super(message);
	}
}
