package unnamed;

import okhttp3.MediaType;
import com.android.volley.Request.Method;
import com.android.volley.toolbox.VolleyMultipartRequest;
import com.solmero.salesapp.net.JSONDeserializable;
import com.solmero.salesapp.net.URLChooser;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.Content;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a generic API call.
 * 
 */
public class ApiCall<T extends JSONDeserializable>
{


	/**
	 * Gets the progress listener.
	 * 
	 * @return
	 */
	public UploadProgress.Listener getProgressListener()
	{
		return progressListener;
	}

	// ================ PARAMS ================

	private int retryCount;
	private String path;
	private Map<String, String> stringParams = new HashMap<String, String>();
	private Map<String, String> urlParams = new HashMap<String, String>();
	private Class<T> responseClass;
	private UploadProgress.Listener progressListener;

	/**
	 * Puts the parameter.
	 * 
	 * @param name
	 * @param value
	 * @return
	 */
	public ApiCall<T> putParam(String name, double value)
	{
		// All numeric overloads store text in the same map.
		putParam(name, FormatUtils.toDoubleString(value));
		return this;
	}

	/**
	 * Puts the parameter.
	 * 
	 * @param name
	 * @param value
	 * @return
	 */
	public ApiCall<T> putParam(String name, int value)
	{
		putParam(name, FormatUtils.toLongString(value));
		return this;
	}

	/**
	 * Puts the parameter.
	 * 
	 * @param name
	 * @param value
	 * @return
	 */
	public ApiCall<T> putParam(String name, long value)
	{
		putParam(name, FormatUtils.toLongString(value));
		return this;
	}

	/**
	 * Puts the parameter.
	 * 
	 * @param name
	 * @param value
	 * @return
	 */
	public ApiCall<T> putParam(String name, String value)
	{
		// A repeated name overwrites the earlier value.
		stringParams.put(name, value);
		return this;
	}

	// ================ EVENTS ================

	private boolean alwaysInformCache;
	private ResponseCallback<T> listener;

	/**
	 * Sets the retry count.
	 * 
	 * @param retryCount
	 */
	public void setRetryCount(int retryCount)
	{
		this.retryCount = retryCount;
	}

	/**
	 * Sets the listener.
	 * 
	 * @param listener
	 */
	public void setListener(ResponseCallback<T> listener)
	{
		this.listener = listener;
	}

	// ================ ATTACHMENT ================

	/**
	 * An attachment in a multipart request
	 */
	static class FileAttachment
	{
		private MediaType mediaType;
		private File file;
		private String name;

		/**
		 * Initializes an attachment.
		 * 
		 * @param mediaType
		 * @param name
		 * @param file
		 */
		FileAttachment(MediaType mediaType, String name, File file)
		{
			this.mediaType = mediaType;
			this.name = name;
			this.file = file;
		}

		/**
		 * Gets the media type.
		 * 
		 * @return
		 */
		public MediaType getMediaType()
		{
			return mediaType;
		}

		/**
		 * Gets the attachment name.
		 * 
		 * @return
		 */
		public String getName()
		{
			return name;
		}

		/**
		 * Gets the attachment file.
		 * 
		 * @return
		 */
		public File getFile()
		{
			return file;
		}

	}

	/**
	 * JPG media type of request
	 */
	public static final MediaType JPEG_TYPE = VolleyMultipartRequest.MEDIA_TYPE_JPEG;

	/**
	 * PNG media type of request
	 */
	public static final MediaType PNG_TYPE = VolleyMultipartRequest.MEDIA_TYPE_PNG;

	/**
	 * Octet media type of request
	 */
	public static final MediaType OCTET_TYPE = VolleyMultipartRequest.APPLICATION_OCTET_STREAM;

	private List<FileAttachment> attachments;

	/**
	 * Adds an attachment to the request.
	 * 
	 * @param mediaType
	 * @param name
	 * @param file
	 */
	public void addAttachment(MediaType mediaType, String name, File file)
	{
		// The list is created on the first attachment. From then on isMultipart() returns true.
		if (attachments == null)
		{
			attachments = new ArrayList<FileAttachment>();
		}
		attachments.add(new FileAttachment(mediaType, name, file));
	}

	/**
	 * Adds an attachment to the request.
	 * 
	 * @param mediaType
	 * @param name
	 * @param path
	 */
	public void addAttachment(MediaType mediaType, String name, String path)
	{
		// The path is wrapped as given and is not checked here.
		addAttachment(mediaType, name, new File(path));
	}

	private boolean multipart;

	/**
	 * Creates a new API call.
	 * 
	 * @param path
	 */
	public ApiCall(String path, Class<T> responseClass)
	{
		// The path is stored unresolved. getUrl() resolves it again on every call.
		this.path = path;
		this.responseClass = responseClass;
	}

	/**
	 * This is called when this API call completes and has a result
	 * 
	 * @param response
	 */
	public void onResult(APIResponse<T> response)
	{
	}

	/**
	 * @param multipart
	 *        the multipart to set
	 */
	public void setMultipart(boolean multipart)
	{
		this.multipart = multipart;
	}

	// ================ BEHAVIORS ================

	private boolean cacheEnabled = true;

	/**
	 * Tells whether the cache should always be informed for this API call.
	 * 
	 * @return true when the cache should always be informed, false otherwise.
	 */
	public boolean isAlwaysInformCache()
	{
		return alwaysInformCache;
	}

	/**
	 * Tells whether cache is enabled for this API call.
	 * 
	 * @return true when cache is enabled for this API call, false otherwise.
	 */
	public boolean isCacheEnabled()
	{
		return cacheEnabled;
	}

	// ================ ACCESSORS ================

	/**
	 * @return the path
	 */
	public String getPath()
	{
		return path;
	}

	/**
	 * Gets the API URL.
	 * 
	 * @return
	 */
	public String getUrl()
	{
		//resolve URL path parameter
		String result = getPath();
		for (Entry<String, String> entry : urlParams.entrySet())
		{
			// Each urlParams key is replaced literally wherever it appears in the path.
			result = result.replace(entry.getKey(), entry.getValue());
		}

		// The "?1" lets GET params join with "&". For example, "x.json" with a=2 becomes
		// "x.json?1&a=2".
		if (result.endsWith(".json"))
		{
			result = result + "?1";
		}

		//append GET request parameter to url
		if (getMethod() == Method.GET)
		{
			// Params follow HashMap iteration order and are appended as given.
			for (Entry<String, String> entry : stringParams.entrySet())
			{
				if (result.contains("?"))
				{
					result += "&" + entry.getKey() + "=" + entry.getValue();
				}
				else
				{
					result += "?" + entry.getKey() + "=" + entry.getValue();
				}
			}
		}

		//resolve the url according to the URL chooser
		result = URLChooser.resolveUrl(result);

		return result;
	}

	/**
	 * @return the listener
	 */
	public ResponseCallback<T> getListener()
	{
		return listener;
	}

	/**
	 * @return the stringParams
	 */
	public Map<String, String> getStringParams()
	{
		return stringParams;
	}

	/**
	 * Creates a new JSON deserializable response for this API call.
	 * 
	 * @return
	 */
	public APIResponse<T> createResponse()
	{
		return new APIResponse<T>(this)
		{
			/**
			 * @inheritDoc
			 */
			@Override
			protected Object parseContent(JSONObject jsonObject)
				throws JSONException
			{
				try
				{
					JSONDeserializable response;
					// Content types are read by Jackson from the JSON text. Other types need a
					// no-arg constructor and then deserialize themselves.
					if (Content.class.isAssignableFrom(responseClass))
					{
						response = JsonMapper.MAPPER.readValue(jsonObject.toString(), responseClass);
					}
					else
					{
						response = responseClass.newInstance();
						response.deserialize(jsonObject);
					}

					return response;
				}
				catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
				catch (InstantiationException e)
				{
					e.printStackTrace();
				}
				catch (JsonMappingException e)
				{
					e.printStackTrace();
				}
				catch (JsonParseException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				// Instantiation and mapping failures give null content and are only printed. A
				// JSONException from deserialize propagates.
				return null;
			}
		};
	}

	/**
	 * This method may be overriden by sub-classes to provide headers.
	 * 
	 * @return
	 */
	public HashMap<String, String> getHeaders()
	{
		return null;
	}

	/**
	 * This method may be overriden by sub-classes to provide request method.
	 * 
	 * <p>
	 * NOTE: The default method is Method.POST.
	 * </p>
	 * 
	 * @return
	 */
	public int getMethod()
	{
		// Under POST, params go in the body. GET overrides put them in the URL.
		return Method.POST;
	}
	
	private Object tag;
	/**
	 * The tag to attach to the request. Will be returned to the listener. 
	 * 
	 * @return
	 */
	public Object getTag()
	{
		return tag;
	}
	
	public void setTag(Object tag)
	{
		this.tag = tag;
	}

	/**
	 * @return the retryCount
	 */
	public int getRetryCount()
	{
		return retryCount;
	}

	/**
	 * Tells whether the API call is a multipart request.
	 * 
	 * @return true when the call is a multipart request, false for a normal request.
	 */
	public boolean isMultipart()
	{
		// A call counts as multipart when the flag is set or any attachment was added.
		return multipart || (attachments != null);
	}

	/**
	 * Gets the attachments.
	 * 
	 * @return
	 */
	public List<FileAttachment> getAttachments()
	{
		return attachments;
	}

}
