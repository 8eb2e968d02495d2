package unnamed;

import okhttp3.OkUrlFactory;
import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
  * A HttpStack implementation which wraps {@link OkUrlFactory}.
  * 
  */
 public class CustomHurlStack extends HurlStack
 {

 	private final OkUrlFactory client;

 	/**
 	 * Initializes the HttpStack.
 	 */
 	public CustomHurlStack()
 	{
 		// Connections come from OkUrlFactory built on RetrofitManager.getHttpClient() rather than from the
 		// HurlStack default.
 		this.client = new OkUrlFactory(RetrofitManager.getHttpClient());
 	}

 	/**
 	 * @inheritDoc
 	 */
 	@Override
 	protected HttpURLConnection createConnection(URL url)
 		throws IOException
 	{
 		return client.open(url);
 	}

 }
