/*
 * Integer codes for a member account's lifecycle, from new registration (0) through active,
 * suspended and inactive states up to 9. Each value is distinct, so one field can hold any of
 * them.
 */
package com.cydara.member.api.constant;

public class MemberStatus {
	public final static int NEW_REGISTRATION = 0;
	public final static int REGISTRATION_CONFIRMED = 1;
	public final static int ACTIVE = 2;
	public final static int TEMPORARILY_SUSPENDED = 3;
	public final static int INACTIVE_FOR_REGISTRATION_EXPIRED = 4;
	public final static int INACTIVE = 5;
	public final static int INACTIVE_FOR_EMAIL_CHANGED = 6;
	public final static int REACTIVATION_FOR_EMAIL_UPDATED = 7;
	public final static int EMAIL_CONFIRMED = 8;
	public final static int TEMPORARILY_STATUS = 9;
}
