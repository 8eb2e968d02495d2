package com.solmero.salesapp.net.api;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.solmero.salesapp.net.JSONDeserializable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiCall;

/**
 * The response of a Volley API call: the reply envelope
 * {result, code, message, errors, content} with the parsed content, or the error that ended the call.
 */
public abstract class APIResponse<T extends JSONDeserializable>
{
	/**
	 * What a response means to its caller.
	 */
	public enum ResultCode
	{
		Success, Failure, Login, ResetPwd, NoConnection, Timeout, TokenIsExpired
	}

	/** Server code: no live session. */
	public static final int CODE_LOGIN = 1001;

	/** Server code: the password must be changed first. */
	public static final int CODE_RESET_PASSWORD = 1002;

	private final ApiCall<T> request;
	private Object rawResult;
	private T content;
	private String message;
	private Throwable error;
	private boolean success;
	private boolean cached;
	private int statusCode;
	private int code;

	public APIResponse(ApiCall<T> request)
	{
		this.request = request;
	}

	/**
	 * Parses the content object of the envelope.
	 */
	protected abstract Object parseContent(JSONObject jsonObject)
		throws JSONException;

	/**
	 * Parses the raw reply text. The response is a success only when the envelope says so.
	 */
	@SuppressWarnings("unchecked")
	public void parse(String raw)
		throws JSONException
	{
		rawResult = raw;
		JSONObject root = new JSONObject(raw);
		code = root.optInt("code");
		message = root.isNull("message") ? null : root.optString("message");
		success = success && "success".equals(root.optString("result"));
		JSONObject contentJson = root.optJSONObject("content");
		content = contentJson == null ? null : (T) parseContent(contentJson);
	}

	public Object getRawResult()
	{
		return rawResult;
	}

	public T getContent()
	{
		return content;
	}

	public String getMessage()
	{
		return message;
	}

	public Throwable getError()
	{
		return error;
	}

	public void setError(Throwable error)
	{
		this.error = error;
	}

	public boolean isSuccess()
	{
		return success && error == null;
	}

	public void setSuccess(boolean success)
	{
		this.success = success;
	}

	public void setStatusCode(int statusCode)
	{
		this.statusCode = statusCode;
	}

	public ApiCall<T> getRequest()
	{
		return request;
	}

	/**
	 * Tells whether the response was delivered from the Volley cache.
	 */
	public boolean isCached()
	{
		return cached;
	}

	public void setCached(boolean cached)
	{
		this.cached = cached;
	}

	/**
	 * Maps the error or the server code to a result code.
	 */
	public ResultCode getResultCode()
	{
		if (error instanceof NoConnectionError)
		{
			return ResultCode.NoConnection;
		}
		if (error instanceof TimeoutError)
		{
			return ResultCode.Timeout;
		}
		if (code == CODE_LOGIN)
		{
			return ResultCode.Login;
		}
		if (code == CODE_RESET_PASSWORD)
		{
			return ResultCode.ResetPwd;
		}
		return isSuccess() ? ResultCode.Success : ResultCode.Failure;
	}
}
