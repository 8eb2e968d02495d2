package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import unnamed.UploadProgress;
import unnamed.ProgressRequestBody;

/**
 * A Volley request whose reply is text. Its body is the form encoding of getParams(), or a
 * multipart body when string params or attachments were added.
 */
public class VolleyMultipartRequest extends Request<String>
{
	public static final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");
	public static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
	public static final MediaType APPLICATION_OCTET_STREAM = MediaType.parse("application/octet-stream");

	private final Response.Listener listener;
	private MultipartBody.Builder builder;
	private RequestBody multipartBody;
	private UploadProgress.Listener progressListener;
	private boolean alwaysInformCache;
	private volatile boolean cacheHit;

	public VolleyMultipartRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener)
	{
		super(method, url, errorListener);
		this.listener = listener;
	}

	public void setAlwaysInformCache(boolean alwaysInformCache)
	{
		this.alwaysInformCache = alwaysInformCache;
	}

	/**
	 * Notes whether the reply about to be parsed was read from the cache.
	 */
	@Override
	public void addMarker(String tag)
	{
		super.addMarker(tag);
		if ("cache-hit".equals(tag))
		{
			cacheHit = true;
		}
		else if ("network-http-complete".equals(tag))
		{
			cacheHit = false;
		}
	}

	/**
	 * @return true while the reply being parsed comes from the cache
	 */
	public boolean isCacheHit()
	{
		return cacheHit;
	}

	private MultipartBody.Builder builder()
	{
		if (builder == null)
		{
			builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		}
		return builder;
	}

	/**
	 * Adds text parts; null values are left out.
	 */
	public void addStringParams(Map<String, String> params)
	{
		builder();
		if (params != null)
		{
			for (Map.Entry<String, String> entry : params.entrySet())
			{
				if (entry.getValue() != null)
				{
					builder.addFormDataPart(entry.getKey(), entry.getValue());
				}
			}
		}
	}

	/**
	 * Adds a file part.
	 */
	public void addAttachment(MediaType mediaType, String name, File file)
	{
		builder().addFormDataPart(name, file.getName(), RequestBody.create(mediaType, file));
	}

	public void setUploadProgressListener(UploadProgress.Listener progressListener)
	{
		this.progressListener = progressListener;
	}

	/**
	 * Finishes the multipart body, if any; call it before the request is queued.
	 */
	public void buildRequest()
	{
		if (builder != null)
		{
			MultipartBody body = builder.build();
			multipartBody = progressListener == null ? body : new ProgressRequestBody(body, progressListener);
		}
	}

	@Override
	public String getBodyContentType()
	{
		return multipartBody != null ? multipartBody.contentType().toString() : super.getBodyContentType();
	}

	@Override
	public byte[] getBody()
		throws AuthFailureError
	{
		if (multipartBody == null)
		{
			return super.getBody();
		}
		try
		{
			Buffer buffer = new Buffer();
			multipartBody.writeTo(buffer);
			return buffer.readByteArray();
		}
		catch (IOException e)
		{
			throw new AuthFailureError("Cannot write the multipart body", e);
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response)
	{
		String text;
		try
		{
			text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			text = new String(response.data);
		}
		return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void deliverResponse(String response)
	{
		listener.onResponse(response);
	}
}
