/*
 * Describes a registered player and renders it as a player XML element. Its id, media type, urls
 * and flags are fixed at construction.
 */
package prirono.stream;

import prirono.util.xml.XmlNode;

/**
 * A media player the app registered: its id, which is the name the client selects it by, its
 * version (media type), implementation and statistics url.
 */
public final class PlayerType {
	public final String id;
	public final String name;
	private final String mediaType;
	private final String url;
	private final String statsUrl;
	private final boolean autoBitRate;
	private final boolean isDefault;

	public PlayerType(String pid, String mediaType, String url, String statsUrl, boolean autoBitRate, boolean isDefault) {
		this.id = pid;
		// name is always the same string as id.
		this.name = pid;
		this.mediaType = mediaType;
		this.url = url;
		this.statsUrl = statsUrl;
		this.autoBitRate = autoBitRate;
		this.isDefault = isDefault;
	}

	/** The player as a child of a playertype message. */
	public XmlNode toXml() {
		// Each field becomes an attribute, and the two booleans are written as true or false
		// through String.valueOf. For example, autoBitRate false with isDefault true gives
		// autobitrate="false" default="true".
		return new XmlNode("player").setAttribute("id", id).setAttribute("mediatype", mediaType)
				.setAttribute("url", url).setAttribute("statsurl", statsUrl)
				.setAttribute("autobitrate", String.valueOf(autoBitRate)).setAttribute("default", String.valueOf(isDefault));
	}
}
