package com.sydelix.account.utils;

/**
 * The game server answered, but not with a reply the client can use.
 */
public class RalnevanException extends Exception {
	private static final long serialVersionUID = 1L;

	public RalnevanException(String message) {
		super(message);
	}

	public RalnevanException(String message, Throwable cause) {
		super(message, cause);
	}
}
