/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.tordalix.ZHHX.net;

public class FileAlreadyExistException extends Exception {
	private static final long serialVersionUID = 1L;
	public FileAlreadyExistException(String detailMessage) {
		super(detailMessage);
	}
}
