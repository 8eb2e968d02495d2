package unnamed;

import com.solmero.salesapp.net.JSONDeserializable;
import com.solmero.salesapp.net.api.APIResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a "JSON" API call, the response will be parsed as a JSON object.
 * 
 */
public class JsonApiCall extends ApiCall<JSONDeserializable>
{

	/**
	 * Creates a new JSON API call.
	 * 
	 * @param url
	 */
	public JsonApiCall(String url)
	{
		super(url, JSONDeserializable.class);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public APIResponse<JSONDeserializable> createResponse()
	{
		return new APIResponse<JSONDeserializable>(this)
		{

			protected JSONDeserializable deserializeRoot(JSONObject root)
				throws JSONException
			{

				return null;
			}

			/**
			 * @inheritDoc
			 */
			@Override
			protected Object parseContent(JSONObject jsonObject)
				throws JSONException
			{
				// Parsed content is always null unless a subclass overrides deserializeRoot.
				return deserializeRoot(jsonObject);
			}

		};
	}

}
