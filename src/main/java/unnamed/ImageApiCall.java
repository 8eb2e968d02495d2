package unnamed;

import android.widget.ImageView;

/**
 * Represents an API call that loads an image into an ImageView.
 * 
 */
public class ImageApiCall extends JsonApiCall
{

	private ImageView imageView;
	private int maxHeight;
	private int maxWidth;

	public ImageView getImageView()
	{
		return imageView;
	}

	public int getMaxWidth()
	{
		return maxWidth;
	}

	public int getMaxHeight()
	{
		return maxHeight;
	}

	/**
	 * Disabled constructor.
	 */
	protected ImageApiCall()
	{
		// Only subclasses can construct this, and the path starts as null.
		super(null);
	}

}
