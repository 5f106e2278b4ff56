/*
 * A checked exception that carries an ErrorCode, from which callers can read an HTTP status; the
 * one-argument constructor leaves the message null.
 */
package com.pb.spectrum.query.schedule.exception;

public class QuerySchedulerException extends Exception
{

	private ErrorCode errorCode;

	public QuerySchedulerException(ErrorCode errorCode, String message)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public QuerySchedulerException(final ErrorCode errorCode)
	{
		this.errorCode = errorCode;
	}

	public ErrorCode getErrorCode()
	{
		return errorCode;
	}
}
