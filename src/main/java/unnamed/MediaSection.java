package unnamed;

import java.util.ArrayList;

/**
 * A section of the media library (one record of the DisplayDocLibrary reply): its title and its
 * items (one &lt;items&gt; element each).
 */
public class MediaSection {

	private String title;
	private ArrayList<MediaItem> items = new ArrayList<MediaItem>();

	public String getTitle() {
		return title;
	}

	public ArrayList<MediaItem> getItems() {
		return items;
	}
}
