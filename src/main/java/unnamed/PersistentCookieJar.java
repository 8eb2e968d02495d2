package unnamed;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.solmero.salesapp.SalesApplication;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * A cookie jar that keeps cookies in memory and mirrors them to the WebView cookie manager.
 */
public class PersistentCookieJar implements CookieJar
{
	// ================
	// Fileds & General Static members
	// ================
	private static final String TAG = PersistentCookieJar.class.getSimpleName();

	private static PersistentCookieJar instance = null;

	/**
	 * Gets the singleton instance of this refresh cookie jar.
	 * 
	 * @return
	 */
	public static PersistentCookieJar getInstance()
	{
		if (instance == null)
		{
			instance = new PersistentCookieJar();
		}
		return instance;
	}

	/**
	 * Singleton (Private constructor).
	 */
	private PersistentCookieJar()
	{
		// CookieSyncManager is created only below API 21. persistCookies calls flush() on 21 and
		// later.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{
			syncManager = CookieSyncManager.createInstance(SalesApplication.getInstance());
		}
	}

	//===========internal utility methods==============
	/**
	 * Convert {@link HttpUrl} to {@link URI}
	 * @param url
	 * @param cookie
	 * @return uri
	 */
	private static URI toUri(HttpUrl url, Cookie cookie)
	{
		URI defaultUri = url.uri();
	
		if (cookie.domain() != null)
		{
			String host = cookie.domain(), path = cookie.path();
			// A leading dot is dropped so dotted and undotted domains map to the same URI key.
			if (host.charAt(0) == '.')
			{
				host = host.substring(1);
			}
			try
			{
				// A missing scheme becomes http and a missing path becomes "/".
				return new URI(url.scheme() == null ? "http" : url.scheme(), host, path == null ? "/" : path, null);
			}
			catch (URISyntaxException e)
			{
				Logger.logThrowable(TAG, e);
			}
		}
	
		// Falls back to the request URI when domain() is null or the URI cannot be built.
		return defaultUri;
	}

	//===============Cookie stroe operation=====================
	private Map<URI, Set<CookieKey>> cookies = new HashMap<URI, Set<CookieKey>>();

	private CookieManager cookieManager;
	private CookieSyncManager syncManager;

	{
		cookieManager = CookieManager.getInstance();
	}

	/**
	 * Tells whether two hosts "match". For example, in the context of either mydomain.com or
	 * host.mydomain.com, host would match both of those domains.
	 */
	private boolean domainMatches(String host, String requestingHost)
	{
		// The suffix test needs the dot: "a.b" matches host "b", but "ab" does not.
		return requestingHost.equals(host) || requestingHost.endsWith("." + host);
	}

	/**
	 * Tells whether paths "match". For example, when either /foo or /foo/bar, path would match
	 * either of those. Paths that have a trailing slash match the path followed by a slash. When a path like /foo/bar
	 * matches the path /foo, the next character in the paths must be a slash.
	 */
	private boolean pathMatches(String path, String requestingPath)
	{
		// "/foo" matches "/foo" and "/foo/bar" but not "/foobar". "/foo/" matches any path that
		// starts with it.
		return requestingPath.equals(path) || requestingPath.startsWith(path) && path.charAt(path.length() - 1) == '/'
			|| requestingPath.startsWith(path) && requestingPath.substring(path.length()).charAt(0) == '/';
	}

	/**
	 * Handles expired cookies; they are currently kept in the store.
	 */
	private void discardExpired(URI uri, List<CookieKey> expired)
	{
	}

	//====================Cookie retrieve&store==============

	private void storeCookie(Cookie cookie)
	{
		cookieManager.setCookie(cookie.domain(), cookie.toString());

		// For "JSESSIONID", the value() is also written as slSessionId to five more hosts in the
		// WebView cookie manager.
		if (cookie.name().equals("JSESSIONID"))
		{
			cookieManager.setCookie("forum.lender.example", "slSessionId=" + cookie.value());
			cookieManager.setCookie("store.lender.example", "slSessionId=" + cookie.value());
			cookieManager.setCookie("read.lender.example", "slSessionId=" + cookie.value());
			cookieManager.setCookie("www.lender.example", "slSessionId=" + cookie.value());
			cookieManager.setCookie("www-demo.lender.example", "slSessionId=" + cookie.value());

		}
	}

	/**
	 * Returns the unexpired cookies whose domain and path match {@code uri}.
	 */
	private List<Cookie> getCookiesFor(URI uri)
	{
		List<CookieKey> cookiesToReturn = new ArrayList<CookieKey>();

		// Cookies from every matching stored URI are merged into one list.
		for (URI cookieUri : cookies.keySet())
		{
			if (domainMatches(cookieUri.getHost(), uri.getHost()) && pathMatches(cookieUri.getPath(), uri.getPath()))
			{
				cookiesToReturn.addAll(cookies.get(cookieUri));
			}
		}

		if (!cookiesToReturn.isEmpty())
		{
			List<CookieKey> expired = new ArrayList<CookieKey>();
			for (Iterator<CookieKey> i = cookiesToReturn.iterator(); i.hasNext();)
			{
				CookieKey c = i.next();
				// An expiry earlier than now counts as expired, including a cookie the server deleted
				// with a max-age of zero or less. Expired entries are dropped from the result but
				// stay in the store.
				if (c.cookie.expiresAt() < System.currentTimeMillis())
				{
					expired.add(c);
					i.remove();
				}
			}
			if (!expired.isEmpty())
			{
				discardExpired(uri, expired);
			}
		}

		List<Cookie> cookiesToReturnList = new ArrayList<Cookie>(cookiesToReturn.size());
		for (CookieKey c : cookiesToReturn)
		{
			cookiesToReturnList.add(c.cookie);
		}

		return cookiesToReturnList;
	}

	//=======================implement CookieJar interface============
	@Override
	public synchronized List<Cookie> loadForRequest(HttpUrl url)
	{
		URI uri = url.uri();

		return getCookiesFor(uri);
	}

	@Override
	public synchronized void saveFromResponse(HttpUrl url, List<Cookie> rcookies)
	{
		for (Cookie rcookie : rcookies)
		{
			URI uri = toUri(url, rcookie);
			CookieKey key = new CookieKey(rcookie);
			// There is one set per domain and path URI.
			Set<CookieKey> uriCookies = cookies.get(uri);
			if (uriCookies == null)
			{
				uriCookies = new HashSet<CookieKey>();
				cookies.put(uri, uriCookies);
			}

			// remove() comes first because HashSet.add keeps an existing equal element. This makes
			// the newer cookie replace the older one.
			uriCookies.remove(key);
			uriCookies.add(key);
		}

		// Cookies are mirrored to WebView only after all of them are stored in memory.
		persistCookies(url, rcookies);
	}

	/**
	 * Persist cookies to Android webkit cookie manager
	 * @param url
	 * @param cookies
	 */
	private void persistCookies(HttpUrl url, List<Cookie> cookies)
	{

		for (Cookie cookie : cookies)
		{
			Logger.logInfo("cookie", url.toString() + ": " + cookie.domain() + ": " + cookie.name());
			storeCookie(cookie);

		}

		// syncManager exists only below API 21, which matches the constructor's check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			cookieManager.flush();
		}
		else
		{
			syncManager.sync();
		}

	}

	/**
	 * Does nothing.
	 * @param sessionId
	 */
	public static void resetSession(String sessionId)
	{
	}

	/**
	 * Custom cookie key that can be equal to another cookie key even if only host and path match.
	 */
	class CookieKey
	{
		Cookie cookie;

		CookieKey(Cookie cookie)
		{
			this.cookie = cookie;
		}

		@Override
		public boolean equals(Object o)
		{
			if (this == o)
			{
				return true;
			}
			else if (o == null || !(o instanceof PersistentCookieJar.CookieKey))
			{
				return false;
			}
			else
			{
				// Equality compares name() and domain() ignoring case and path() exactly. A null field equals
				// only null.
				return cookie.name().equalsIgnoreCase(((CookieKey) o).cookie.name())
					&& (cookie.domain() != null ? cookie.domain().equalsIgnoreCase(((CookieKey) o).cookie.domain())
						: ((CookieKey) o).cookie.domain() == null)
					&& (cookie.path() != null ? cookie.path().equals(((CookieKey) o).cookie.path())
						: ((CookieKey) o).cookie.path() == null);
			}
		}

		@Override
		public int hashCode()
		{
			// hashCode lowercases exactly the fields equals compares ignoring case, so equal keys
			// hash alike.
			int hashCode = cookie.name().toLowerCase(Locale.US).hashCode();
			int domainHash = cookie.domain() == null ? 0 : cookie.domain().toLowerCase(Locale.US).hashCode();
			int pathHash = cookie.path() != null ? cookie.path().hashCode() : 0;
			return hashCode + domainHash + pathHash;
		}

	}
}
