/*
 * One stream signal: a type, a callback name and optional XML data. It is built either from a
 * streamsignal element or from strings, and turned back into an outgoing "e" command node.
 */
package prirono.stream;

import prirono.util.DecodingException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;
import prirono.util.xml.XmlParser;

public final class StreamSignal
{
	public final String type;
	public final String xmlCallback;
	public final XmlNodeView data;

	/**
	 * Only cmd, xmlcallback and playerbuffer are written; type and data are never included.
	 * Example: callback "cb" with buffer 250 gives attributes cmd=streamsignal, xmlcallback=cb,
	 * playerbuffer=250.
	 */
	public XmlNode buildNode(long playerbuffer)
	{
		XmlNode node = new XmlNode("e").setAttribute("cmd", "streamsignal");
		if (xmlCallback != null)
			node.setAttribute("xmlcallback", xmlCallback);
		if (playerbuffer != -1L)
			node.setAttribute("playerbuffer", "" + playerbuffer);
		return node;
	}

	/**
	 * Type and xmlcallback are required and throw DecodingException when absent. Data is the sole
	 * child of an optional data element, or null.
	 */
	public StreamSignal(XmlNodeView nodeView)
			throws DecodingException
	{
		type = nodeView.getRequiredAttribute("type");
		xmlCallback = nodeView.getRequiredAttribute("xmlcallback");
		XmlNodeView dataView = nodeView.optionalChild("data", null);
		if (dataView == null)
			data = null;
		else
			data = dataView.getOnlyChild();
	}

	public StreamSignal(String type, String xmlCallback, String data)
			throws DecodingException
	{
		this.type = type;
		this.xmlCallback = xmlCallback;
		// A non-null data string must parse as XML, or DecodingException is thrown.
		this.data = data == null ? null : XmlParser.parse(data);
	}

	/**
	 * Passes -1 so no playerbuffer attribute is written.
	 */
	public XmlNode toNode()
	{
		return buildNode(-1L);
	}
}
