/*
 * Named, coded property constants, each appended to a static RingList as it is constructed. The
 * constructor checks the bit layout of the code and reports if the values cache already exists.
 * Subclasses override the value checks and applicability, while the defaults accept String values
 * and apply to every remote.
 */
package prirono;

import prirono.collect.util.RingList;

public class Property
{
	/**
	 * Must stay declared above the constants, because static fields initialise in order and each
	 * constant's constructor appends to it.
	 */
	private static final RingList registry = new RingList();
	public static final Property SERVER_ID = new Property("*SERVERID*", 67);
	public static final Property LOCATION = new RcFilter("*LOCATION*", 71);
	public static final Property PRIORITY = new IntegerMatcher("priority", 10);
	public static final Property PNET = new RgFilter("pnet", 39);
	public static final Property FILTER = new MessageFilter("filter", 148);
	public static final Property AUTHORIZATION = new AuthorizationMatcher("authorization", 146);
	public static final Property PARAMS_SERVER = new ParamsMatcher("paramsServer", 20);
	public static final Property PARAMS_CLIENT = new ParamsMatcher("paramsClient", 18);
	public static final Property SYMMETRIC = new StreamPacketFilter("symmetric", 22);
	public static final Property ALLOW_EMPTY_POST = new EmptyPostMatcher("allowEmptyPost", 18);

	public static final Property DEBUG = new BooleanMatcher("DEBUG", 14);
	public static final Property IN_SOCKET_CORE = new InSocketCoreMatcher("inSocketCore", 34);

	private static Property[] values;
	public final String name;
	public final int code;

	Property(final String name, final int code)
	{
		this.name = name;

		this.code = code;
		// value type bits
		int sel = code & 0x78;
		// Exactly one of bits 3 to 6 must be set: 67 & 0x78 = 64 and 148 & 0x78 = 16 pass, while a
		// code with 0x18 would fail.
		if (sel != 64 && sel != 8 && sel != 16 && sel != 32)
		{
			Asserts.assertLogged(false, "prirono.socket3.properties.AddressProperty.java(AddressProperty.java:299)");
		}
		// .. sanity check ..
		if ((code & 6) == 0)
		{
			// At least one of bits 1 and 2 must also be set, as in 67 & 6 = 2 and 148 & 6 = 4.
			Asserts.assertLogged(false, "prirono.socket3.properties.AddressProperty.java(AddressProperty.java:303)");
		}

		// Properties are expected to be created only while the values cache is still null.
		if (values != null)
		{
			Asserts.assertLogged(false, "prirono.socket3.properties.AddressProperty.java(AddressProperty.java:305)");
		}
		registry.append2(this);
		values = null; // invalidate cache
	}

	public boolean isValidValue(Object value)
	{
		// The default accepts only Strings; formatValue relies on toString, so passing it a null
		// value throws a NullPointerException.
		return value instanceof String;
	}

	public final String formatValue(Object value)
	{
		return value.toString();
	}

	public boolean isApplicable(AttributeHolder remoteAttributes)
	{
		return true;
	}

	@Override
	public final String toString()
	{
		return "address property '" + name + "'";
	}
}
