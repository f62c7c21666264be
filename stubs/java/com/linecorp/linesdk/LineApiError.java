/** Stand-in for the LINE SDK's LineApiError (stubs/): only the members this project calls. */
package com.linecorp.linesdk;

/** The error message of a failed login; toString gives that message ("" when there is none). */
public class LineApiError {
	private final String message;

	public LineApiError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return message != null ? message : "";
	}
}
