package unnamed;

import android.support.v4.util.LruCache;
import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.VolleyMultipartRequest;
import com.baidu.location.BDLocation;
import com.solmero.salesapp.R;
import com.solmero.salesapp.SalesApplication;
import com.solmero.salesapp.context.UserProfileUtils;
import com.solmero.salesapp.net.JSONDeserializable;
import com.solmero.salesapp.net.ServiceContext;
import com.solmero.salesapp.net.TokenLoginException;
import com.solmero.salesapp.net.api.APIResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a singleton class and gets/manages the Volley request queue(s) for
 * various API calls.
 */
public class ApiManager
{
	// ================ STATIC MEMBERS ================

	private static ApiManager instance = null;

	/**
	 * Gets/creates an instance of ApiManager.
	 * 
	 * @return
	 */
	public static ApiManager getInstance()
	{
		// Created on the first call and then reused for every later caller.
		if (instance == null)
		{
			instance = new ApiManager();
		}

		return instance;
	}

	// ================ REQUEST QUEUE ================

	private RequestQueue requestQueue;

	private ApiManager()
	{
		Logger.logMessage("API", "The API queue is created.");
	}

	/**
	 * Gets the request queue for HTTP request.
	 * 
	 * @return
	 */
	private RequestQueue getRequestQueue()
	{
		// The queue is built on first use rather than in the constructor. It is bound to the
		// application context, so no Activity is held. CustomHurlStack supplies the connections
		// for every request on it.
		if (requestQueue == null)
		{
			HttpStack stack = new CustomHurlStack();
			requestQueue = Volley.newRequestQueue(SalesApplication.getInstance(), stack);
		}
		return requestQueue;
	}

	/**
	 * Cancels the requests in the request queue.
	 * 
	 * <p>
	 * NOTE: For image request, the tag is the ImageView.
	 * </p>
	 * 
	 * @param tag
	 */
	public void cancelRequests(Object tag)
	{
		// Before anything has been enqueued there is no queue, so cancelling does nothing.
		if (requestQueue != null)
		{
			requestQueue.cancelAll(tag);
			Logger.logMessage(tag == null ? getClass().getSimpleName() : tag.toString(), "The API queue is cancelled. tag:"+tag);
		}
	}

	// ================ EXECUTE ================

	/**
	 * Executes the API request.
	 * 
	 * @param tag
	 *        in a query is the context and All query associated with tag can be cancelled at once, when the
	 *        context is canceled.
	 * 
	 * @param apiCall
	 */
	public <T extends JSONDeserializable> void enqueue(Object tag, ApiCall<T> apiCall)
	{
		// Untagged calls all share the tag "API", so cancelRequests("API") cancels every one of
		// them together.
		if (tag == null)
		{
			tag = "API";
		}
		// Image calls go through the shared ImageLoader and never get this tag, so cancelRequests
		// with this tag does not reach them.
		if (apiCall instanceof ImageApiCall)
		{
			// Loads the image.
			ImageApiCall imageApiCall = (ImageApiCall) apiCall;
			// Failures are only logged. The call's listener is never told.
			try
			{
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageApiCall.getImageView(),
					imageApiCall.getMaxWidth(), imageApiCall.getMaxHeight());
				getImageLoader().get(imageApiCall.getUrl(), listener);
				Logger.logMessage("API", String.format("The image request is added: %s", imageApiCall.getUrl()));
			}
			catch (Exception e)
			{
				Logger.logError("API", "Cannot load the image.", e);
			}
		}
		else
		{
			// Sends an API request.
			try
			{
				ResponseHandler<T> responseHandler = new ResponseHandler<T>(apiCall);
				MultipartApiRequest<T> request = new MultipartApiRequest<T>(tag, apiCall, responseHandler);
				// The request is completed before add(), because the queue may dispatch it as soon
				// as it is added.
				request.buildRequest();
				getRequestQueue().add(request);
				// getCacheKey() is memoized, so this log call also fixes the cache key for the
				// request.
				Logger.logMessage("API", String.format("The API request is added(tag:%s): %s",tag.toString(), request.getCacheKey()));
			}
			catch (Exception e)
			{
				// Any exception while building or adding the request is only logged, and the
				// listener gets no response.
				Logger.logError("API", "Cannot execute the API.", e);
			}
		}
	}

	// ================ IMAGE LOADER ================

	private ImageLoader imageLoader;

	/**
	 * Gets the image loader.
	 * 
	 * @return
	 */
	public ImageLoader getImageLoader()
	{
		if (imageLoader == null)
		{
			// Decoded bitmaps stay in BitmapMemoryCache for the life of this singleton.
			imageLoader = new ImageLoader(getRequestQueue(), new BitmapMemoryCache());
		}
		return imageLoader;
	}

	// ================ API REQUEST RESPONSE HANDLER ================

	/**
	 * Represents a Volley API call request.
	 *
	 */
	final class MultipartApiRequest<T extends JSONDeserializable> extends VolleyMultipartRequest
	{

		private ApiCall<T> apiCall;
		private ResponseHandler<T> responseHandler;

		private String cachedKey;

		public MultipartApiRequest(Object tag, ApiCall<T> apiCall, ResponseHandler<T> responseHandler)
		{
			// One handler serves as both the success listener and the error listener.
			super(apiCall.getMethod(), apiCall.getUrl(), responseHandler, responseHandler);
			this.responseHandler = responseHandler;
			this.apiCall = apiCall;

			setShouldCache(apiCall.isCacheEnabled());
			// The timeout is 60 000 ms with one retry and a backoff multiplier of 1.0, so the
			// retry also waits 60 s. A request can take about two minutes before the error
			// callback.
			setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
			setTag(tag);
			
			// The tag is also stored on the call, so a login retry can re-enqueue it under the
			// same tag.
			apiCall.setTag(tag);

			// Alter the way api call to be cached
			setAlwaysInformCache(apiCall.isAlwaysInformCache());
			// Multipart calls carry their params in the body, which is why getParams() returns
			// null for them.
			if (apiCall.isMultipart())
			{
				addStringParams(apiCall.getStringParams());
				// Adds attachments.
				if (apiCall.getAttachments() != null)
				{
					for (ApiCall.FileAttachment attachment : apiCall.getAttachments())
					{
						addAttachment(attachment.getMediaType(), attachment.getName(), attachment.getFile());
					}
				}
				setUploadProgressListener(apiCall.getProgressListener());
			}
		}

		/**
		 * Keys are sorted so the same params in any map order give the same hash. The result is ""
		 * when there are no params or they cannot be read.
		 */
		private String buildParamsSignature()
		{
			try
			{
				Map<String,String> params = getParams();
				if(params==null){
					return "";
				}
				Set<String> keySet = params.keySet();
				//sort keys
				List<String> arrayKeys = new ArrayList<String>(keySet);
				// Sorting is needed because HashMap iteration order is not stable across maps.
				Collections.sort(arrayKeys);
				StringBuilder sb = new StringBuilder();
				sb.append("\n---params:");
				for(String key : arrayKeys){
					sb.append(key+"="+params.get(key)+" ");
				}
				return Md5Hasher.md5(sb.toString());
			}
			catch (AuthFailureError e)
			{
				Logger.logException(e);
			}
			return "";
		}
		
		/**
		 * @inheritDoc
		 */
		@Override
		public String getCacheKey()
		{
			// The key is computed once per request. A later login or logout does not change it for
			// this instance.
			if (cachedKey != null)
			{
				return cachedKey;
			}
			else if (ServiceContext.getInstance().isLoggedIn())
			{
				// Logged-in keys carry the last user id, so one user's cached response is never
				// served to another. For example, path "p" with user 42 gives "p?user=42" followed
				// by the params hash.
				cachedKey = apiCall.getUrl() + "?user=" + UserProfileUtils.getInstance().getLastUserId()+buildParamsSignature();
				return cachedKey;
			}
			else
			{
				cachedKey = apiCall.getUrl()+buildParamsSignature();
				return cachedKey;
			}
		}

		/**
		 * @inheritDoc
		 */
		@Override
		public Map<String, String> getHeaders() throws AuthFailureError
		{
			// Gets the extra headers from APICall.
			Map<String, String> map = apiCall.getHeaders();
			// A null map is replaced with a new one. Otherwise the call's own map is filled in
			// place.
			if (map == null)
			{
				map = new HashMap<String, String>();
			}

			// Adds default headers.
			map.put("User-Agent",
				"Android/" + DeviceInfo.getOsVersion() + " SalesAppAndroid/" + DeviceInfo.getAppVersion(SalesApplication.getInstance())
					+ " ClientType/" + DeviceInfo.getClientType()
					+ " ChannelId/" + DeviceInfo.getChannelId());
			if (ServiceContext.getInstance().isLoggedIn())
			{
				// The username header is sent only while logged in.
				map.put("X-SL-Username", ServiceContext.getUserAid());
			}
			map.put("X-SL-UUID", DeviceUuidProvider.getUuid());
			map.put("IMEI", DeviceInfo.getImei());
			map.put("Referer", "https://sp-demo.lender.example/");

			return map;
		}

		/**
		 * If apiCall is multiple part, Do not add params in Volley, all params are in MultipartRequest.
		 */
		@Override
		protected Map<String, String> getParams() throws AuthFailureError
		{
			return apiCall.isMultipart() ? null : apiCall.getStringParams();
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response)
		{
			// The status code is recorded before parsing so the handler can copy it into the
			// response. On paths that skip this method, statusCode keeps its default of 0.
			responseHandler.setStatusCode(response.statusCode);
			responseHandler.setCached(isCacheHit());
			return super.parseNetworkResponse(response);
		}

	}

	/**
	 * Represents a Volley response handler for API request.
	 * 
	 * @param <T>
	 */
	final class ResponseHandler<T extends JSONDeserializable>
		implements Response.ErrorListener, Response.Listener
	{
		private ApiCall<T> apiCall;
		private int statusCode;
		private boolean cached;

		public ResponseHandler(ApiCall<T> apiCall)
		{
			this.apiCall = apiCall;
		}

		public void setStatusCode(int statusCode)
		{
			this.statusCode = statusCode;
		}

		public void setCached(boolean cached)
		{
			this.cached = cached;
		}

		/**
		 * Retries to login with location info.
		 * 
		 * @param apiCall
		 * @param loginToken
		 * @param loginName
		 */
		private void retryWithLocation(final ApiCall<T> apiCall, final String loginToken, final String loginName)
		{
			LocationHelper.getInstance().start(SalesApplication.getInstance(), new LocationHelper.LocationCallback()
			{

				@Override
				public void onLocation(BDLocation location)
				{
					// A null location shows a toast and ends the retry. The original call's
					// listener is not called in that case.
					if (location == null)
					{
						ToastUtils.showToast(SalesApplication.getInstance(),R.string.loginLocationFailure);
					}
					else
					{

						String lat = String.valueOf(location.getLatitude());
						String lng = String.valueOf(location.getLongitude());
						retryWithDevice(apiCall, lat, lng, loginToken, loginName);
					}
					// Location updates stop after the first callback, whatever its result.
					LocationHelper.getInstance().stop();
				}

			});

		}

		/**
		 * Retries to login with device info.
		 * 
		 * @param apiCall
		 * @param lat
		 * @param lng
		 * @param loginToken
		 * @param loginName
		 */
		private void retryWithDevice(final ApiCall<T> apiCall, final String lat,
                                     final String lng, final String loginToken, final String loginName)
		{

			String imei = DeviceInfo.getImei();
			String deviceModel = DeviceInfo.getDeviceModel();
			String osVersion = DeviceInfo.getOsVersion();

			final ApiCall tokenLoginRequest = new TokenLoginRequest(loginName, loginToken, lat, lng, imei,
				deviceModel, osVersion);

			tokenLoginRequest.setListener(new ResponseCallback<JSONDeserializable>()
			{
				@Override
				public void onResponse(APIResponse<JSONDeserializable> response)
				{

					// On a failed login, the original listener receives a synthetic failed
					// response rather than the login result.
					if (response == null || !response.isSuccess())
					{

						APIResponse newResponse = new APIResponse<T>(apiCall)
						{

							@Override
							public boolean isSuccess()
							{
								return false;
							}

							@Override
							public ResultCode getResultCode()
							{
								// Connection and timeout failures keep their own code. Every other
								// failure is reported as TokenIsExpired.
								if (response != null
									&& (response.getResultCode() == ResultCode.NoConnection || response.getResultCode() == ResultCode.Timeout))
								{
									return response.getResultCode();
								}
								else
								{
									return ResultCode.TokenIsExpired;
								}
							}

							@Override
							protected Object parseContent(JSONObject jsonObject)
								throws JSONException
							{
								return null;
							}
						};

						newResponse.setError(response.getError());

						if (apiCall.getListener() != null)
						{
							apiCall.getListener().onResponse(newResponse);
						}

					}
					else
					{
						// After a successful login, the original call is sent again under its own
						// tag. Its retry count was already raised.
						enqueue(apiCall.getTag(),apiCall);

					}

				}

			});

			// The login request uses the original call's tag, so cancelling that tag also cancels
			// the retry.
			enqueue(apiCall.getTag(), tokenLoginRequest);
		}

		private boolean retryLogin(APIResponse<T> response)
		{
			// A call gets at most three login retries. After that, the raw result is parsed again
			// and the Login response goes to the listener here, so true keeps the caller from
			// delivering it twice. The count survives because it is stored on ApiCall.
			if (apiCall.getRetryCount() >= 3)
			{
				try
				{
					response.parse(response.getRawResult().toString());
				}
				catch (Exception e)
				{
					response.setError(new TokenLoginException());
				}
				if (apiCall.getListener() != null)
				{
					apiCall.getListener().onResponse(response);
				}
				return true;
			}
			else
			{
				// The count is raised before the attempt, so attempts that fail also use up the
				// budget.
				apiCall.setRetryCount(apiCall.getRetryCount() + 1);
				// Checks sign in status.
				try
				{
					byte[] encryptedToken = SalesApplication.getInstance().getAppConfig()
						.getBytes(SalesApplication.loginTokenKey);
					String loginToken = new String(CryptoUtils.decrypt(encryptedToken));
					String loginName = UserProfileUtils.getInstance().getLastUserId();

					// Returning false lets the caller deliver the Login response normally.
					if (encryptedToken != null)
					{
						retryWithLocation(apiCall, loginToken, loginName);
						return true;
					}
					else
					{
						return false;
					}

				}
				catch (Exception e)
				{
					// Any failure while reading or decrypting the token falls back to normal
					// delivery.
					return false;
				}

			}
		}

		/**
		 * Handles the API call result.
		 * 
		 * @param success
		 * @param result
		 */
		public void handleResult(boolean success, String result)
		{
			APIResponse<T> response = apiCall.createResponse();
			response.setStatusCode(statusCode);
			response.setCached(cached);
			response.setSuccess(success);
			try
			{
				response.parse(result);
			}
			catch (JSONException e)
			{
				response.setError(e);
			}

			// A Login result starts a token re-login. When retryLogin returns true, delivery waits
			// for the retry to finish, or retryLogin has already delivered the response.
			if (response.getResultCode() == APIResponse.ResultCode.Login)
			{
				if (retryLogin(response))
				{
					return;
				}
			}
			// onResult runs before the listener, so subclasses see the response first.
			apiCall.onResult(response);
			ResponseCallback<T> callback = apiCall.getListener();
			if (callback != null)
			{
				callback.onResponse(response);
			}
		}

		/**
		 * @inheritDoc
		 */
		@Override
		public void onErrorResponse(VolleyError error)
		{
			APIResponse<T> response = apiCall.createResponse();
			response.setStatusCode(statusCode);
			response.setError(error);

			// Errors get the same Login retry and delivery order as results.
			if (response.getResultCode() == APIResponse.ResultCode.Login)
			{
				if (retryLogin(response))
				{
					return;
				}
			}
			apiCall.onResult(response);
			ResponseCallback<T> callback = apiCall.getListener();
			if (callback != null)
			{
				callback.onResponse(response);
			}
		}

		/**
		 * @inheritDoc
		 */
		public void onResponse(boolean success, Object result)
		{
			handleResult(success, (String) result);
		}

		/**
		 * @inheritDoc
		 */
		@Override
		public void onResponse(Object result)
		{
			onResponse(true, result);
		}

	}

	// ================ BITMAP CACHE ================

	/**
	 * Represents a bitmap memory cache.
	 * 
	 */
	static final class BitmapMemoryCache
		implements ImageLoader.ImageCache
	{

		private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
		10 * 1024 * 1024)
		{
			protected int getSize(String key, Bitmap bitmap)
			{
				// Size in bytes. For example, a bitmap with 400 row bytes and 100 rows counts as
				// 40 000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}

			@Override
			protected int sizeOf(String key, Bitmap bitmap)
			{
				return getSize(key, bitmap);
			}

		};

		/**
		 * @inheritDoc
		 */
		@Override
		public Bitmap getBitmap(String url)
		{
			return cache.get(url);
		}

		/**
		 * @inheritDoc
		 */
		@Override
		public void putBitmap(String url, Bitmap bitmap)
		{
			cache.put(url, bitmap);
		}

	}

}
