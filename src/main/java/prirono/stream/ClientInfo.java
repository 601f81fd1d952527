/*
 * Holds six string attributes read from an XML node describing a client: version, branch, tmpid,
 * variant, platform and authuniq. It is built through fromView and then only read through getters
 * and toString.
 */
package prirono.stream;

import prirono.util.xml.XmlNodeView;

public final class ClientInfo
{
	private String version;
	private String tmpid;
	private String variant;
	private String platform;
	private String authuniq;
	private String branch;

	public String getAuthuniq()
	{
		return authuniq;
	}

	/**
	 * Returns null for a null view. Each attribute missing from the node becomes a null field
	 * rather than an error.
	 */
	protected static ClientInfo fromView(XmlNodeView nodeView)
	{
		if (nodeView == null)
			return null;
		return new ClientInfo(nodeView.getAttribute("version", (String) null), nodeView.getAttribute("branch", (String) null), nodeView.getAttribute("tmpid", (String) null), nodeView.getAttribute("variant", (String) null), nodeView.getAttribute("platform", (String) null), nodeView.getAttribute("authuniq", (String) null));
	}

	public String getVariant()
	{
		return variant;
	}

	/**
	 * The parameter order (version, branch, tmpid, ...) differs from the field order, so callers
	 * must pass branch second, as fromView does.
	 */
	protected ClientInfo(String version, String branch, String tmpid, String variant, String platform, String authuniq)
	{
		this.version = version;
		this.tmpid = tmpid;
		this.variant = variant;
		this.platform = platform;
		this.authuniq = authuniq;
		this.branch = branch;
	}

	public String getBranch()
	{
		return branch;
	}

	public String getPlatform()
	{
		return platform;
	}

	public String getVersion()
	{
		return version;
	}

	public String getTmpid()
	{
		return tmpid;
	}

	/**
	 * Prints the fields in constructor-parameter order, with absent ones shown as "null".
	 */
	public String toString()
	{
		return ("ClientInfo: {" + version + "," + branch + "," + tmpid + "," + variant + "," + platform + "," + authuniq + "}");
	}
}
