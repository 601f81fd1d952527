/*
 * Keeps the member's login session and profile in memory and mirrors each value into one private
 * SharedPreferences file. getInstance returns the one shared object. init(Context) opens the file
 * and copies every stored key into the fields through retrieveLoginInfo. After that, getters read
 * only the fields, and each setter updates its field and then writes it with a synchronous commit
 * through the matching store method. userInfo is the only value with no preference key, so it
 * lives in memory alone.
 */
package com.cydara.member.singleton;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydara.member.api.dataobject.UserInfo;

public final class TvbMemberInfo {
    
    /**
     * Default that getIntegerPreference returns when the key is absent.
     */
    public static final int INVALID_STATUS = -1;

    /**
     * File name passed to getSharedPreferences. Values saved under a different name are not seen
     * by this class.
     */
    private static final String PREF_NAME = "tvb_com_new_membership";

    /**
     * Each key names one stored value. Renaming a key leaves values saved under the old key
     * unread, so they come back as null or false.
     */
    private static final String PREF_kEY_LOGIN_USERNAME = "login_username";
    private static final String PREF_KEY_LOGGED_IN = "logged_in";
    private static final String PREF_KEY_LOGIN_ID = "login_id";
    private static final String PREF_KEY_TOKEN = "token";
    private static final String PREF_KEY_STATUS = "status";
    private static final String PREF_KEY_MEMBER_ID = "member_id";
    private static final String PREF_KEY_NICKNAME = "nickname";
    private static final String PREF_KEY_EMAIL = "email";
    private static final String PREF_KEY_EMAIL_STATUS = "email_status";
    private static final String PREF_KEY_MOBILE = "mobile";
    private static final String PREF_KEY_MOBILE_STATUS = "mobile_status";
    private static final String PREF_KEY_SURNAME = "surname";
    private static final String PREF_KEY_FIRST_NAME = "first_name";
    private static final String PREF_KEY_GENDER = "gender";
    private static final String PREF_KEY_BIRTHDAY = "birthday";
    private static final String PREF_KEY_COUNTRY = "country";
    private static final String PREF_KEY_EDUCATION = "education";
    private static final String PREF_KEY_OCCUPATION = "occupation";
    private static final String PREF_KEY_INCOME = "income";
    private static final String PREF_KEY_INTEREST = "interest";
    private static final String PREF_KEY_IS_SUBSCRIBE = "is_subscribe";
    private static final String PREF_KEY_FB_ACCESS_TOKEN = "fb_access_token";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static TvbMemberInfo MANAGER = null;

    /**
     * Static and shared, and null until init runs. Every set and get helper below dereferences it,
     * so any setter or stored read before init throws NullPointerException.
     */
    private static SharedPreferences preferences = null;

    /**
     * The outer check skips locking once the object exists. The inner check, under the class lock,
     * stops two threads that both saw null from each creating an instance. Creating the instance
     * does not load preferences; init must still be called.
     */
    public static TvbMemberInfo getInstance() {
        if (MANAGER == null) {
            synchronized (TvbMemberInfo.class) {
                if (MANAGER == null)
                    MANAGER = new TvbMemberInfo();
            }
        }

        return MANAGER;
    }

    /**
     * commit writes to disk before returning and gives true on success. The store methods pass
     * that result up, but the public setters discard it.
     */
    private static boolean setBooleanPreference(final String key, final boolean value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    private static boolean setIntegerPreference(final String key, final int value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * Per the Android API, a null value removes the key, so clearing a field makes its stored read
     * return null again.
     */
    private static boolean setStringPreference(final String key, final String value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * A missing key reads as false, so loggedIn is false until something stores true.
     */
    private static boolean getBooleanPreference(final String key) {
        return preferences.getBoolean(key, false);
    }

    private static int getIntegerPreference(final String key) {
        return preferences.getInt(key, INVALID_STATUS);
    }

    /**
     * A missing key reads as null, which is the value every String field starts with.
     */
    private static String getStringPreference(final String key) {
        return preferences.getString(key, null);
    }

    /**
     * Session fields are filled from preferences by retrieveLoginInfo and kept in step with them
     * by their setters.
     */
    private String token = null;
    private String loginId = null;
    private String status = null;
    private String memberId = null;

    private boolean loggedIn = false;
    private String loginUserName = null;

    private String nickname = null;
    private String email = null;
    private String emailStatus = null;
    private String mobile = null;
    private String mobileStatus = null;

    private String surname = null;
    private String firstName = null;
    private String gender = null;
    private String birthday = null;
    private String country = null;
    private String education = null;
    private String occupation = null;
    private String income = null;
    private String interest = null;
    /**
     * Held as a String here, stored with setStringPreference and read back the same way.
     */
    private String isSubscribe = null;
    
    /**
     * No preference key exists for this, so it is null in each new process until setUserInfo is
     * called, and init does not touch it.
     */
    private UserInfo userInfo = null;
    
    private String facebookAccessToken = null;
    
    /**
     * Must be called with a Context before any setter or stored read. Calling it again re-reads
     * the file into the fields, which only changes them if the file was edited elsewhere, since
     * setters write through immediately.
     */
    public void init(final Context context) {
        init(context, PREF_NAME);
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private void init(final Context context, final String preferencesName) {
        preferences = context.getSharedPreferences(preferencesName,
                Context.MODE_PRIVATE);
        retrieveLoginInfo();
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getToken() {
        return token;
    }

    public String getStatus() {
        return status;
    }

    public String getMemberId() {
        return memberId;
    }

    /**
     * Exact string comparison against "1", "2", "8" and "9". "2" gives true, while " 2", "3" or
     * null give false.
     */
    public boolean isStatusValid(String status) {
        if ("1".equals(status)
                || "2".equals(status)

                || "8".equals(status)
                || "9".equals(status)) {

            return true;
        }
        return false;
    }

    /**
     * Accepts the same four values as the String overload, so INVALID_STATUS (-1) gives false.
     */
    public boolean isStatusValid(int status) {
        if (status == 1
                || status == 2

                || status == 8
                || status == 9) {

            return true;
        }
        return false;
    }

    public String getNickname() {
        return nickname;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailStatus() {
        return emailStatus;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobileStatus() {
        return mobileStatus;
    }

    public String getSurname() {
        return surname;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCountry() {
        return country;
    }

    public String getEducation() {
        return education;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getIncome() {
        return income;
    }

    public String getInterest() {
        return interest;
    }

    public String getIsSubscribe() {
        return isSubscribe;
    }
    
    public UserInfo getUserInfo() {
        return userInfo;
    }

	public String getFacebookAccessToken() {
		return facebookAccessToken;
	}
    
    /**
     * set token
     * 
     * @param token
     */
    public void setToken(String token) {
        // The field is set before persisting. If commit fails, memory holds the new value while
        // the file keeps the old one, and the next init restores the old one. Every setter below
        // follows the same pattern.
        this.token = token;
        storeToken(this.token);
    }

    /**
     * set loginId
     * 
     * @param loginId
     */
    public void setLoginId(String loginId) {
        this.loginId = loginId;
        storeLoginId(this.loginId);
    }

    /**
     * set status
     * 
     * @param status
     */
    public void setStatus(String status) {
        this.status = status;
        storeStatus(this.status);
    }

    /**
     * set memberId
     * 
     * @param memberId
     */
    public void setMemberId(String memberId) {
        this.memberId = memberId;
        storeMemberId(this.memberId);
    }

    /**
     * set loginUserName
     * 
     * @param loginUserName
     */
    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
        storeLoginUserName(this.loginUserName);
    }

    /**
     * set loggedIn
     * 
     * @param loggedIn
     */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        // The only value stored as a boolean, and it reads back false when absent.
        storeLoggedIn(this.loggedIn);
    }

    /**
     * set nickname
     * 
     * @param nickname
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
        storeNickname(this.nickname);
    }

    /**
     * set email
     * 
     * @param email
     */
    public void setEmail(String email) {
        this.email = email;
        storeEmail(this.email);
    }

    /**
     * set emailStatus
     * 
     * @param emailStatus
     */
    public void setEmailStatus(String emailStatus) {
        this.emailStatus = emailStatus;
        storeEmailStatus(this.emailStatus);
    }

    /**
     * set mobile
     * 
     * @param mobile
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
        storeMobile(this.mobile);
    }

    /**
     * set mobileStatus
     * 
     * @param mobileStatus
     */
    public void setMobileStatus(String mobileStatus) {
        this.mobileStatus = mobileStatus;
        storeMobileStatus(this.mobileStatus);
    }

    /**
     * set surname
     * 
     * @param surname
     */
    public void setSurname(String surname) {
        this.surname = surname;
        storeSurname(this.surname);
    }

    /**
     * set firstName
     * 
     * @param firstName
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
        storeFirstName(this.firstName);
    }

    /**
     * set gender
     * 
     * @param gender
     */
    public void setGender(String gender) {
        this.gender = gender;
        storeGender(this.gender);
    }

    /**
     * set birthday
     * 
     * @param birthday
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
        storeBirthday(this.birthday);
    }

    /**
     * set country
     * 
     * @param country
     */
    public void setCountry(String country) {
        this.country = country;
        storeCountry(this.country);
    }

    /**
     * set education
     * 
     * @param education
     */
    public void setEducation(String education) {
        this.education = education;
        storeEducation(this.education);
    }

    /**
     * set occupation
     * 
     * @param occupation
     */
    public void setOccupation(String occupation) {
        this.occupation = occupation;
        storeOccupation(this.occupation);
    }

    /**
     * set income
     * 
     * @param income
     */
    public void setIncome(String income) {
        this.income = income;
        storeIncome(this.income);
    }

    /**
     * set interest
     * 
     * @param interest
     */
    public void setInterest(String interest) {
        // A comma-separated list of interest ids. TempMemberInfo splits it in its constructor and
        // rebuilds it with updateInterestStr.
        this.interest = interest;
        storeInterest(this.interest);
    }

    /**
     * set isSubscribe
     * 
     * @param isSubscribe
     */
    public void setIsSubscribe(String isSubscribe) {
        this.isSubscribe = isSubscribe;
        storeIsSubscribe(this.isSubscribe);
    }

    public void setUserInfo(UserInfo userInfo) {
        // Memory only. Unlike the other setters, nothing is written to preferences.
        this.userInfo = userInfo;
    }
    
    public void setFacebookAccessToken(final String accessToken) {
    	this.facebookAccessToken = accessToken;
        // Persisted under its own key, so it survives restarts and is reloaded by init like the
        // session fields.
        storeFacebookAccessToken(this.facebookAccessToken);
    }
    
    /**
     * Each field is read on its own from its key, so the order does not matter. A key that was
     * never stored leaves its field null, or false for loggedIn.
     */
    private void retrieveLoginInfo() {

        loginUserName = getStoredLoginUserName();
        loggedIn = getStoredLoggedIn();
        loginId = getStoredLoginId();
        token = getStoredToken();
        status = getStoredStatus();
        memberId = getStoredMemberId();

        nickname = getStoredNickname();
        email = getStoredEmail();
        emailStatus = getStoredEmailStatus();
        mobile = getStoredMobile();
        mobileStatus = getStoredMobileStatus();

        surname = getStoredSurname();
        firstName = getStoredFirstName();
        gender = getStoredGender();
        birthday = getStoredBirthday();
        country = getStoredCountry();
        education = getStoredEducation();
        occupation = getStoredOccupation();
        income = getStoredIncome();
        interest = getStoredInterest();
        isSubscribe = getStoredIsSubscribe();
        
        facebookAccessToken = getStoredFacebookAccessToken();
    }

    /**
     * Each store method maps one field to its key and returns the commit result from the shared
     * helper.
     */
    private boolean storeLoginUserName(String loginUserName) {
        return setStringPreference(PREF_kEY_LOGIN_USERNAME, loginUserName);
    }

    /**
     * Goes through setBooleanPreference, so it must be read back with getBooleanPreference.
     * Reading it as a String would fail at runtime.
     */
    private boolean storeLoggedIn(boolean loggedIn) {
        return setBooleanPreference(PREF_KEY_LOGGED_IN, loggedIn);
    }

    private boolean storeLoginId(String loginId) {
        return setStringPreference(PREF_KEY_LOGIN_ID, loginId);
    }

    private boolean storeToken(String token) {
        return setStringPreference(PREF_KEY_TOKEN, token);
    }

    private boolean storeStatus(String status) {
        return setStringPreference(PREF_KEY_STATUS, status);
    }

    private boolean storeMemberId(String memberId) {
        return setStringPreference(PREF_KEY_MEMBER_ID, memberId);
    }

    private boolean storeNickname(String nickname) {
        return setStringPreference(PREF_KEY_NICKNAME, nickname);
    }

    private boolean storeEmail(String email) {
        return setStringPreference(PREF_KEY_EMAIL, email);
    }

    private boolean storeEmailStatus(String emailStatus) {
        return setStringPreference(PREF_KEY_EMAIL_STATUS, emailStatus);
    }

    private boolean storeMobile(String mobile) {
        return setStringPreference(PREF_KEY_MOBILE, mobile);
    }

    private boolean storeMobileStatus(String mobileStatus) {
        return setStringPreference(PREF_KEY_MOBILE_STATUS, mobileStatus);
    }

    private boolean storeSurname(String surname) {
        return setStringPreference(PREF_KEY_SURNAME, surname);
    }

    private boolean storeFirstName(String firstName) {
        return setStringPreference(PREF_KEY_FIRST_NAME, firstName);
    }

    private boolean storeGender(String gender) {
        return setStringPreference(PREF_KEY_GENDER, gender);
    }

    private boolean storeBirthday(String birthday) {
        return setStringPreference(PREF_KEY_BIRTHDAY, birthday);
    }

    private boolean storeCountry(String country) {
        return setStringPreference(PREF_KEY_COUNTRY, country);
    }

    private boolean storeEducation(String education) {
        return setStringPreference(PREF_KEY_EDUCATION, education);
    }

    private boolean storeOccupation(String occupation) {
        return setStringPreference(PREF_KEY_OCCUPATION, occupation);
    }

    private boolean storeIncome(String income) {
        return setStringPreference(PREF_KEY_INCOME, income);
    }

    private boolean storeInterest(String interest) {
        return setStringPreference(PREF_KEY_INTEREST, interest);
    }

    private boolean storeIsSubscribe(String isSubscribe) {
        // A String store, matching the String read in getStoredIsSubscribe.
        return setStringPreference(PREF_KEY_IS_SUBSCRIBE, isSubscribe);
    }
    
	private boolean storeFacebookAccessToken(final String token) {
		return setStringPreference(PREF_KEY_FB_ACCESS_TOKEN, token);
	}

    /**
     * Each getStored method reads one key with the defaults of the helper it calls. They are used
     * only by retrieveLoginInfo.
     */
    private String getStoredLoginUserName() {
        return getStringPreference(PREF_kEY_LOGIN_USERNAME);
    }

    private boolean getStoredLoggedIn() {
        return getBooleanPreference(PREF_KEY_LOGGED_IN);
    }

    private String getStoredLoginId() {
        return getStringPreference(PREF_KEY_LOGIN_ID);
    }

    private String getStoredToken() {
        return getStringPreference(PREF_KEY_TOKEN);
    }

    private String getStoredStatus() {
        return getStringPreference(PREF_KEY_STATUS);
    }

    private String getStoredMemberId() {
        return getStringPreference(PREF_KEY_MEMBER_ID);
    }

    private String getStoredNickname() {
        return getStringPreference(PREF_KEY_NICKNAME);
    }

    private String getStoredEmail() {
        return getStringPreference(PREF_KEY_EMAIL);
    }

    private String getStoredEmailStatus() {
        return getStringPreference(PREF_KEY_EMAIL_STATUS);
    }

    private String getStoredMobile() {
        return getStringPreference(PREF_KEY_MOBILE);
    }

    private String getStoredMobileStatus() {
        return getStringPreference(PREF_KEY_MOBILE_STATUS);
    }

    private String getStoredSurname() {
        return getStringPreference(PREF_KEY_SURNAME);
    }

    private String getStoredFirstName() {
        return getStringPreference(PREF_KEY_FIRST_NAME);
    }

    private String getStoredGender() {
        return getStringPreference(PREF_KEY_GENDER);
    }

    private String getStoredBirthday() {
        return getStringPreference(PREF_KEY_BIRTHDAY);
    }

    private String getStoredCountry() {
        return getStringPreference(PREF_KEY_COUNTRY);
    }

    private String getStoredEducation() {
        return getStringPreference(PREF_KEY_EDUCATION);
    }

    private String getStoredOccupation() {
        return getStringPreference(PREF_KEY_OCCUPATION);
    }

    private String getStoredIncome() {
        return getStringPreference(PREF_KEY_INCOME);
    }

    private String getStoredInterest() {
        return getStringPreference(PREF_KEY_INTEREST);
    }

    private String getStoredIsSubscribe() {
        return getStringPreference(PREF_KEY_IS_SUBSCRIBE);
    }
    
    private String getStoredFacebookAccessToken() {
    	// Returns null when no Facebook token has been stored or after it was cleared with null.
    	return getStringPreference(PREF_KEY_FB_ACCESS_TOKEN);
    }
}
