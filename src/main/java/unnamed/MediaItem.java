package unnamed;

/**
 * An item of the media library: its type (PDF, URL, IMAGE, VIDEO or YOUTUBE), the name shown and
 * the address the viewer opens.
 */
public class MediaItem {

	private String type, name, url;

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
