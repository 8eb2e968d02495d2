package unnamed;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
  * A HttpStack implementation which wraps {@link anb}.
  * 
  */
 public class CustomHurlStack extends HurlStack
 {

 	private final anb client;

 	/**
 	 * Initializes the HttpStack.
 	 */
 	public CustomHurlStack()
 	{
 		// Connections come from anb built on RetrofitManager.getHttpClient() rather than from the
 		// HurlStack default.
 		this.client = new anb(RetrofitManager.getHttpClient());
 	}

 	/**
 	 * @inheritDoc
 	 */
 	@Override
 	protected HttpURLConnection createConnection(URL url)
 		throws IOException
 	{
 		return client.a(url);
 	}

 }
