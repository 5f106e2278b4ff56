package com.pb.spectrum.query.schedule.exception;

/**
 * Each constant carries the HTTP status reported for it. Several constants share a status, such as
 * 409 for DUPLICATE, CONFLICT and IN_PROGRESS.
 */
public enum ErrorCode {
	UNAUTHORIZED(401),
	DUPLICATE(409),
	CONFLICT(409),
	IN_PROGRESS(409),
	IN_USE(412),
	IS_READONLY(403),
	FORBIDDEN(403),
	NOT_FOUND(404),
	NO_TEMPLATE(404),
	INTERNAL_SERVER_ERROR(500),
	NOT_IMPLEMENTED(501);

	private final int httpErrorCode;

    ErrorCode(int httpErrorCode) {
		this.httpErrorCode = httpErrorCode;
	}

	/**
	 * Use this method, to get a HTTP error code.
	 *
	 * @return The HTTP error code.
	 */
	public int getHttpErrorCode() {
		return this.httpErrorCode;
	}
}
