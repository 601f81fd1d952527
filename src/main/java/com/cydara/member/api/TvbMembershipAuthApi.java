package com.cydara.member.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.cydara.android.api.ApiHelper;
import com.cydara.member.api.base.MembershipApiHelper;
import com.cydara.member.api.dataobject.StatusResponse;
import com.cydara.member.api.dataobject.UpdateUserInfoResult;
import com.cydara.member.api.dataobject.UserInfo;
import com.cydara.member.api.dataobject.UserInfoResult;
import com.cydara.member.api.helper.ForgetPasswordApi;
import com.cydara.member.api.helper.GetUserInfoApi;
import com.cydara.member.api.helper.LoginApi;
import com.cydara.member.api.helper.LogoutApi;
import com.cydara.member.api.helper.RegistrationApi;
import com.cydara.member.api.helper.ResetPasswordApi;
import com.cydara.member.api.helper.SmsCodeApi;
import com.cydara.member.api.helper.SocialNetworkServiceApi;
import com.cydara.member.api.helper.UpdateUserInfoApi;
import com.cydara.member.config.ServerConfig;
import com.cydara.member.singleton.TvbMemberInfo;
import com.cydara.member.util.RSAUtil;

/**
 *  1. Normal login
 *  2. Facebook login 
 *  3. Logout
 *  4. Get User information 
 *  5. Register 
 *  6. Update User information 
 *
 * */
public class TvbMembershipAuthApi {
    
    /**
     * English language code for this server
     */
    public static final String EN_HK = "en-hk";
    
    /**
     * Simplified chinese language code for this server
     */
    public static final String ZH_HANS_HK = "zh-hans-hk";
    
    /**
     * Traditional chinese language code for this server
     */
    public static final String ZH_HANT_HK = "zh-hant-hk";
    

    private static final String SUCCESS = "success";
    private static final String FAILED = "failed";
    
    /**
     * This value is sent with registration, SMS, password and update requests. It stays null until
     * it is set.
     */
    public static String currentLanguage = null;

    public static final String TAG = TvbMembershipAuthApi.class.getSimpleName();
	
	/**
	 * This is the outcome passed to every OnCompleteHandler together with the parsed response,
	 * which is null when the status is NULL_RESPONSE.
	 */
	public enum ResultStatus
	{
		/**
		 *  Means all the related tasks are successful and the detail information is saved
		 * */
		SUCCESS ,
		/**
		 *  Means some tasks are failed
		 * */
		FAILURE , 
		/**
		 *  Null response from server due to timeout or other network error
		 * */
		NULL_RESPONSE ,
		/**
		 *  Means the account is not verified yet (user status "9")
		 * */
		NOT_VERIFIED ,
	}
	
    public interface OnCompleteHandler<T>
    {
        public void onComplete(T result , ResultStatus resultStatus);
    }
    
    /**
     * Initial TvbMembershipAuthApi with specific context and boolean specifying whether the server is Https
     * @param context the global information about an application environment
     * @param isHttps boolean specifying whether the server is Https
     * @param host the server host to connect to
     */
    public static void init(Context context , boolean isHttps, String host )
    {
        // The member store must be initialised before any request or getter uses TvbMemberInfo.
        TvbMemberInfo.getInstance().init(context);
        // The port follows the scheme, 443 for HTTPS and 80 for HTTP, and the API path version is
        // fixed at "v2".
        ServerConfig.initialServerConfig(isHttps , 
                host, isHttps ? 443 : 80 , "v2");
        MembershipApiHelper.setMembershipClientVersion(getApplicationVersionName(context));
    }
    
    /**
     * Initial TvbMembershipAuthApi with specific context and boolean specifying whether the server is Https
     * @param context the global information about an application environment
     * @param isHttps boolean specifying whether the server is Https
     * @param host the server host to connect to
     * @param lang the language
     */
    public static void init(Context context , boolean isHttps, String host, String lang)
    {
        TvbMemberInfo.getInstance().init(context);
        ServerConfig.initialServerConfig(isHttps , 
                host, isHttps ? 443 : 80 , "v2");
        // Only this overload sets the language. The other overload leaves it null until
        // setCurrentLangauge is called.
        currentLanguage = lang;
        MembershipApiHelper.setMembershipClientVersion(getApplicationVersionName(context));
    }
    
    private static String getApplicationVersionName(Context context)
    {
        PackageManager pm = context.getPackageManager();
        // "0" is the fallback version when the package lookup fails.
        String versionName = "0";
        try 
        {
          PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
          versionName = pInfo.versionName;
        } 
        catch (PackageManager.NameNotFoundException e) 
        {
          e.printStackTrace();
        }
        return versionName;
    }
    
    /**
     * Set the current Language
     * <br/><br/>
     * @param lang the current language
     * <br/>
     * e.g. <br/>
     * TvbMembershipAuthApi.setCurrentLangauge(TvbMembershipAuthApi.ZH_HANS_HK); 
     */
    public static void setCurrentLangauge(String lang)
    {
        currentLanguage = lang;
    }
    
    
    /**
     * login with email or mobile, given by other related methods
     * @param handler onComplete callback
     * @param extraInfo 
     */
    private static void requestLogin(final OnCompleteHandler<UserInfoResult> handler , Object... extraInfo)
    {
       
        ApiHelper.Callback callback = new ApiHelper.Callback() 
        {      
            @Override
            public void onCallback(Object result)
            {
                UserInfoResult response = UserInfoResult.class.cast(result);
                
                Log.e(TAG , "requestLogin(): onCallback(), result = " + response);
                if (response != null)
                {
                    TvbMemberInfo tvbMemberInfo = TvbMemberInfo.getInstance();
                    // The handler is called with SUCCESS only when the response has no error code,
                    // carries a user record, and that record has a non-empty token, a non-empty
                    // login id and a status accepted by isStatusValid; only then is the session
                    // stored.
                    if (TextUtils.isEmpty(response.error_code) && response.user_info != null) 
                    {
                        UserInfo user = response.user_info;
                        if (!TextUtils.isEmpty(user.token) &&
                            !TextUtils.isEmpty(user.login_id) &&
                            tvbMemberInfo.isStatusValid(user.status)) 
                        {
                            storeUserInfo(user, false);
                            handler.onComplete(response , ResultStatus.SUCCESS);
                        }
                        else
                        {
                            clearUserInfo();
                            handler.onComplete(response, ResultStatus.FAILURE);
                        }
                    }
                    else
                    {
                        clearUserInfo();
                        handler.onComplete(response, ResultStatus.FAILURE);
                    }
                    
                }
                else
                {
                    handler.onComplete(response, ResultStatus.NULL_RESPONSE);
                }
                
            }
        };
        
        LoginApi loginApi = new LoginApi();
        loginApi.setExtraInfo(extraInfo);
        loginApi.execute(callback);
    }
    
   
    /**
    * Login with email and password
    * Note: it's an asynchronous operation 
    * 
    * @param handler 
    * the onComplete method will be raised, when the http request is completed 
    * OnCompleteHandler will pass UserInfoResult, ResultStatus to the onComplete callback
    * 
    *          result(UserInfoResult): handles the required information & save the important 
    *                                  the user information
    *          ResultStatus: Three type <br/>
    *                         ResultStatus.SUCCESS (means all the related tasks are successful and detail information is 
    *                          saved) <br/>
    *                         ResultStatus.FAILURE (means some tasks are failed and detail information is cleared) <br/>
    *                         ResultStatus.NULL_RESPONSE (non-valid response from server) <br/>
    * 
    * @param email
    *            user's email
    *            
    * @param password
    *            user's password 
    * */   
    public static void requestLoginByEmail(Context context , 
                                           final OnCompleteHandler<UserInfoResult> handler,
                                           String email,
                                           String password) throws Exception
    {
        // The request carries the current time in whole seconds since the epoch. For example,
        // 1700000000123 ms gives "1700000000", and the same string is both encrypted and sent in
        // plain form.
        Long timestamp = (System.currentTimeMillis())/1000; 
     
        
        String ts = timestamp.toString();
        String concatChar = email.concat(password).concat(ts);
        // Base64.DEFAULT adds line breaks, and trim() strips the trailing newline from the end of
        // the encoded ciphertext.
        String data = Base64.encodeToString(RSAUtil.encrypt(context,concatChar), Base64.DEFAULT).trim();
        
        // The values are passed in position order: email, area code, mobile, an empty slot, the
        // encrypted data, then the timestamp. LoginApi reads them by position, so the order must
        // match the mobile variant.
        requestLogin(handler, email, "" , "" , "" , data , ts );
        
    }
    
    /**
    * Login with mobile and password
    * Note: it's an asynchronous operation 
    * 
    * @param handler 
    * the onComplete method will be raised, when the http request is completed 
    * OnCompleteHandler will pass UserInfoResult, ResultStatus to the onComplete callback
    * 
    *          result(UserInfoResult): handles the required information & save the important 
    *                                  the user information
    *          ResultStatus: Three type <br/>
    *                         ResultStatus.SUCCESS (means all the related tasks are successful and detail information is 
    *                          saved) <br/>
    *                         ResultStatus.FAILURE (means some tasks are failed and detail information is cleared) <br/>
    *                         ResultStatus.NULL_RESPONSE (non-valid response from server) <br/>
    * 
    * @param area_code
    *            user's area code
    * @param mobile_phone
    *            user's mobile_phone number
    *            
    * @param password
    *            user's password 
    * */   
    public static void requestLoginByMobile(Context context , 
                                            final OnCompleteHandler<UserInfoResult> handler,
                                            String area_code,
                                            String mobile_phone,
                                            String password) throws Exception
    {
        
        // The area code and the number are normalised before encryption, so the encrypted text and
        // the plain fields hold the same values. For example, "+852 " becomes "852" and "9123
        // 4567" becomes "91234567".
        area_code = area_code.replace("+", "").trim();
        mobile_phone = mobile_phone.replace(" ", "").trim();
        
        Long timestamp = (System.currentTimeMillis())/1000; 
        String ts = timestamp.toString();
        
        // The encrypted payload is area code, mobile, password and timestamp, joined with no
        // separator, in that order.
        String concatChar = area_code.concat(mobile_phone).concat(password).concat(ts);
        // Unlike the email variant, this encoding is not trimmed, so the trailing newline from
        // Base64.DEFAULT stays in the data that is sent.
        String data = Base64.encodeToString(RSAUtil.encrypt(context,concatChar), Base64.DEFAULT);
        
        // The email slot is left empty. Position order is shared with requestLoginByEmail.
        requestLogin(handler, "", area_code , mobile_phone, "" , data, ts);
    }
    
    /**
    *   Logout from the server
    * @param handler 
    * the onComplete method will be raised, when the http request is completed 
    * OnCompleteHandler will pass StatusResponse, ResultStatus to the onComplete callback
    *
    *          response(StatusResponse): handles the required information 
    *                                  
    *          ResultStatus: Three type
    *                        ResultStatus.SUCCESS (means all the related tasks are successful) <br/>
    *                        ResultStatus.FAILURE (means some tasks are failed) <br/>
    *                        ResultStatus.NULL_RESPONSE (non-valid response from server) <br/>
    *                        For all the above response situations, the saved detail member account information is cleared
    * 
    * @param token 
    *           the user's token
    * 
    */
    public static void requestLogout(final OnCompleteHandler<StatusResponse> handler , String token)
    {
        ApiHelper.Callback callback = new ApiHelper.Callback() 
        {      
            @Override
            public void onCallback(Object result)
            {
                StatusResponse response = StatusResponse.class.cast(result);
                if (response != null)
                {
                    // Logout counts as successful only when the result field is exactly "success";
                    // the error code is not checked here.
                    if (SUCCESS.equals(response.result))
                        handler.onComplete(response , ResultStatus.SUCCESS);
                    else 
                        handler.onComplete(response, ResultStatus.FAILURE);
                }
                else
                {
                    handler.onComplete(response, ResultStatus.NULL_RESPONSE);
                }
                
                // The stored session is cleared after the handler has run, whatever the outcome.
                // Inside onComplete, the getters still return the old login values.
                clearUserInfo();
            }
        };
        
        LogoutApi logoutApi = new LogoutApi();
        logoutApi.setExtraInfo(token);
        logoutApi.execute(callback);
        
    }
    
    
    
    /**  
    * 
    * Get user informaton
    * 
    * @param handler
    *          the onComplete method will be raised, when the http request is completed 
    *          OnCompleteHandler will pass UserInfoResult, ResultStatus to the onComplete callback
    *          
    *          result(UserInfoResult): handles the required information & save the important 
    *                                  the user information
    *          ResultStatus: Four type <br/>
    *                        ResultStatus.SUCCESS (means all the related tasks are successful and detail information is 
    *                         saved) <br/>
    *                        ResultStatus.FAILURE (means some tasks are failed) <br/>
    *                        ResultStatus.NULL_RESPONSE (non-valid response from server) <br/>
    *                        ResultStatus.NOT_VERIFIED (detail information is saved, but the account is not verified) <br/>
    * 
    * @param token <br/>
    *             
    *          
    */
    public static void requestUserInfo(final OnCompleteHandler<UserInfoResult> handler , String token)
    {
        
        ApiHelper.Callback callback = new ApiHelper.Callback() 
        {      
            @Override
            public void onCallback(Object result)
            {
                UserInfoResult response = UserInfoResult.class.cast(result);
                
                if (response != null)
                {
                    // This callback follows a different rule from login: the status is not
                    // validated, and the stored session is kept on FAILURE.
                    if (TextUtils.isEmpty(response.error_code) && response.user_info != null)
                    {
                        // isInfo = true keeps the token already stored, because the user-info
                        // response's token is not used to replace the session token.
                        storeUserInfo(response.user_info, true);
                        // Status "9" marks an account that is not yet verified. The info is still
                        // stored first. A null status would throw here.
                        if (response.user_info.status.equals("9"))
                        {
                            handler.onComplete(response, ResultStatus.NOT_VERIFIED);
                        }
                        else
                        {
                            handler.onComplete(response, ResultStatus.SUCCESS);
                        }
                       
                    }
                    else
                    {
                        handler.onComplete(response, ResultStatus.FAILURE);
                    }
                }
                else
                {
                    handler.onComplete(response, ResultStatus.NULL_RESPONSE);
                }
            }
        };
        
        GetUserInfoApi getUserInfoApi = new GetUserInfoApi();
        getUserInfoApi.setExtraInfo(token);
        getUserInfoApi.execute(callback);
    }
    
    /**  
    * 
    * Update user informaton
    * 
    * 
    * @param handler
    *          the onComplete method will be raised, when the http request is completed 
    *          OnCompleteHandler will pass UpdateUserInfoResult, ResultStatus to the onComplete callback
    *          
    *          result(UpdateUserInfoResult): handles the required information & save the important 
    *                                  the user information
    *          ResultStatus: Three type <br/>
    *                        ResultStatus.SUCCESS (means all the related tasks are successful and detail information is 
    *                         saved) <br/>
    *                        ResultStatus.FAILURE (means some tasks are failed) <br/>
    *                        ResultStatus.NULL_RESPONSE (non-valid response from server) <br/>
    * 
    * @param token <br/>
    *             
    * @param ur you can reference the UpdateRequestBundle and specify the value that you want to update 
    *          
    */
    public static void requestUpdateUserInfo(final OnCompleteHandler<UpdateUserInfoResult> handler , String token, UpdateUserInfoApi.UpdateRequestBundle ur )
    {
        
        ApiHelper.Callback callback = new ApiHelper.Callback() 
        {      
            @Override
            public void onCallback(Object result)
            {
                UpdateUserInfoResult response = UpdateUserInfoResult.class.cast(result);
                if (response != null)
                {
                    // This call succeeds only when the response itself carries a new, non-empty
                    // token. A response with no error code but no token is reported as FAILURE.
                    if (TextUtils.isEmpty(response.error_code) && !TextUtils.isEmpty(response.token)) 
                    {   
                        // Without a user record, SUCCESS is still reported, but nothing is stored
                        // and the old token stays in place.
                        if( response.user_info != null )
                        {
                            // storeUserInfo with isInfo = false first writes user_info.token; the
                            // top-level response token then overrides it.
                            storeUserInfo( response.user_info , false );
                            if( response.token != null && !response.token.isEmpty() )
                            {
                                TvbMemberInfo.getInstance().setToken( response.token );
                            }
                        }
                        
                        handler.onComplete(response, ResultStatus.SUCCESS);
                    }
                    else
                    {
                        handler.onComplete(response, ResultStatus.FAILURE);
                    }
                }
                else
                {
                    handler.onComplete(response, ResultStatus.NULL_RESPONSE);
                }
            }
        };
        
        // The request language is always overwritten with the module-wide current language,
        // replacing any value the caller set in the bundle.
        if( ur != null )
            ur.language = currentLanguage;
        
        UpdateUserInfoApi updateInfoApi = new UpdateUserInfoApi();
        updateInfoApi.setExtraInfo( token ,ur );
        updateInfoApi.execute(callback);
    }
    
    /**
     * registrationRequest with email or mobile, given by other related methods
     * @param handler onComplete callback
     * @param obj 
     */
    private static void requestRegistration(final OnCompleteHandler<UserInfoResult> handler ,Object... obj)
    {
        ApiHelper.Callback callback = new ApiHelper.Callback() 
        {      
            @Override
            public void onCallback(Object result)
            {
                UserInfoResult response = UserInfoResult.class.cast(result);
                if (response != null)
                {
                	 Log.e(TAG , response.toString());
                    TvbMemberInfo tvbMemberInfo = TvbMemberInfo.getInstance();
                    // Registration uses the same acceptance rule as login. A successful
                    // registration signs the user in by storing the returned session.
                    if (TextUtils.isEmpty(response.error_code) && response.user_info != null) 
                    {
                    	Log.e(TAG, "result.error_code == 0 && result.user_info != null");
                    	
                            UserInfo user = response.user_info;
                            if (!TextUtils.isEmpty(user.token) &&
                                !TextUtils.isEmpty(user.login_id) &&
                                tvbMemberInfo.isStatusValid(user.status)) 
                            {
                                Log.e(TAG, "Store data");
                            	storeUserInfo(user, false);
                                handler.onComplete(response , ResultStatus.SUCCESS);
                                
                            }
                            else
                            {
                                clearUserInfo();
                                handler.onComplete(response, ResultStatus.FAILURE);
                            }
                        }
                    else
                    {
                    	Log.e(TAG, "Clear data");
                        clearUserInfo();
                        handler.onComplete(response, ResultStatus.FAILURE);
                    }
                    
                    
                }
                else
                {
                    handler.onComplete(response, ResultStatus.NULL_RESPONSE);
                }
                
            }
        };
        
        RegistrationApi registrationApi = new RegistrationApi();
        registrationApi.setExtraInfo(obj);
        registrationApi.execute(callback);
    }
    
   
    /**
     * register with email and password
     * @param context the global information about an application environment
     * @param handler onComplete callback
     * @param toEmail the user's email
     * @param pw the password of user's account
     * @param subscribe whether to subscribe
     * @throws Exception
     */
    public static void requestRegistrationByEmail(Context context, 
			                                        final OnCompleteHandler<UserInfoResult> handler, 
			                                        String toEmail,
			                                        String pw,
			                                        boolean subscribe) throws Exception
    {
    	// The timestamp is whole seconds since the epoch, sent both inside the encrypted text and
    	// in plain form.
    	Long timestamp = (System.currentTimeMillis())/1000; 
        
    	String ts = timestamp.toString();
        // The encrypted payload is email, password and timestamp joined with no separator; the
        // trimmed Base64 matches the email login.
        String concatChar = toEmail.concat(pw).concat(ts);
        String data = Base64.encodeToString(RSAUtil.encrypt(context,concatChar), Base64.DEFAULT).trim();
    	// The arguments are positional for RegistrationApi: email, country code, mobile, SMS code,
    	// an empty slot, data, timestamp, language, then the subscribe flag.
    	requestRegistration(handler , toEmail , "" , "" , "" , "" , data, ts ,currentLanguage , subscribe );
    }
    
    /**
     * register with Mobile
     * @param context the global information about an application environment, used for encryption
     * @param handler onComplete callback
     * @param toCountryCode the country code
     * @param toMobileNumber user's mobile number
     * @param pw the password of user's account
     * @param subscribe whether to subscribe
     * @param smsCode the sms verification code
     * @throws Exception
     */
    public static void requestRegistrationByMobileWithSmsCode(Context context , 
																final OnCompleteHandler<UserInfoResult> handler,
																String toCountryCode, 
																String toMobileNumber, 
																String pw ,
																boolean subscribe,
																String smsCode) throws Exception
	{
		
		// The number is normalised in the same way as the mobile login, so the encrypted text and
		// the plain fields agree.
		toCountryCode = toCountryCode.replace("+", "").trim();
		toMobileNumber = toMobileNumber.replace(" ", "").trim();
		Long timestamp = (System.currentTimeMillis())/1000; 
        
		String ts = timestamp.toString();
        String concatChar = toCountryCode.concat(toMobileNumber).concat(pw).concat(ts);
        // As in the mobile login, this encoding keeps the trailing newline from Base64.DEFAULT.
        String data = Base64.encodeToString(RSAUtil.encrypt(context,concatChar), Base64.DEFAULT);
        Log.e(TAG , ts);
        // The email slot is empty and the SMS code takes the fourth position. Order is shared with
        // requestRegistrationByEmail.
        requestRegistration(handler , "" , toCountryCode , toMobileNumber , smsCode , "" , data , ts, currentLanguage , subscribe);
			                                        
	}
    
    
    
    /**
     * Request an sms code for the given mobile number
     * @param handler the onComplete method will be raised, when the http request is completed,
     *        passing the StatusResponse and ResultStatus
     * @param countryCode the country code 
     * @param mobile the user's mobile number
     * @param memberId the member id
     * @param token the user's token
     */
    public static void requestSMSCode(final OnCompleteHandler<StatusResponse> handler , String countryCode, 
                              String mobile, String memberId, String token)
    {
        // This normalisation runs before the callback is built, so the API receives the stripped
        // values. A null countryCode or mobile throws here.
        countryCode = countryCode.replace("+", "").trim();
        mobile = mobile.replace(" ", "").trim();
        ApiHelper.Callback callback = new ApiHelper.Callback() 
        {      
            @Override
            public void onCallback(Object result) 
            {
                StatusResponse response = StatusResponse.class.cast(result);
                if (response != null)
                {
                    // This call requires both an empty error code and a result of exactly
                    // "success".
                    if (TextUtils.isEmpty(response.error_code) && SUCCESS.equals(response.result)) 
                    {
                        handler.onComplete(response , ResultStatus.SUCCESS);
                    }
                    else
                    {
                        handler.onComplete(response, ResultStatus.FAILURE);
                    }
                }
                else
                {
                    handler.onComplete(response, ResultStatus.NULL_RESPONSE);
                }
                
                
            }
        };
        
        SmsCodeApi smsCodeApi = new SmsCodeApi();
        // The arguments are positional: country code, mobile, member id, current language, then
        // token.
        smsCodeApi.setExtraInfo(countryCode, mobile, memberId, currentLanguage , token);
        smsCodeApi.execute(callback);
    }
    /**
     * 
     * @param handler
     * @param extraInfo
     * @see {@link #notifyForgetPasswordByEmail}
     * @see {@link #notifyForgetPasswordByMobile}
     */
    private static void notifyForgetPassword(final OnCompleteHandler<StatusResponse> handler , Object... extraInfo)
    {
    	ApiHelper.Callback callback = new ApiHelper.Callback()
    	{
    		@Override
    		public void onCallback(Object result)
    		{
    			StatusResponse response = StatusResponse.class.cast(result);
                if (response != null)
                {
                    // This call succeeds only with an empty error code and a result of exactly
                    // "success"; the stored session is never touched.
                    if (TextUtils.isEmpty(response.error_code) && SUCCESS.equals(response.result)) 
                    {
              
                        
                            handler.onComplete(response , ResultStatus.SUCCESS);
                        
                    }
                    else
                    {
                        handler.onComplete(response, ResultStatus.FAILURE);
                    }
                }
                else
                {
                    handler.onComplete(response, ResultStatus.NULL_RESPONSE);
                }
    		}
    	};
    	ForgetPasswordApi ForgetPasswordApi = new ForgetPasswordApi();
    	ForgetPasswordApi.setExtraInfo(extraInfo);
    	ForgetPasswordApi.execute(callback);
    }
    
    /**
     * Send forget password notification by email
     * @param handler
     * @param email
     */
    public static void notifyForgetPasswordByEmail(final OnCompleteHandler<StatusResponse> handler , String email)
    {
    	// The arguments are positional: email, area code, mobile, language. Email requests leave
    	// both mobile slots empty.
    	notifyForgetPassword(handler, email, "", "", currentLanguage);
    }
    
    /**
     * Send forget password notification by Mobile
     * @param handler
     * @param areaCode
     * @param mobile
     */
    public static void notifyForgetPasswordByMobile(final OnCompleteHandler<StatusResponse> handler, String areaCode, String mobile)
    {
        // The area code loses its "+" and the mobile number loses its spaces, matching the
        // normalisation used by the other mobile calls.
        String trimmedAreaCode = areaCode.replace("+", "").trim();
        String trimmedMobile = mobile.replace(" ", "").trim();
        // The email slot is empty, and the positional order is shared with
        // notifyForgetPasswordByEmail.
        notifyForgetPassword(handler , "" , trimmedAreaCode, trimmedMobile, currentLanguage);
    }
    

    
    /**
     * Reset password by Mobile with the verification code <br/>
     * the onComplete method will be raised, when the http request is completed <br/>
     * OnCompleteHandler will pass StatusResponse, ResultStatus to the onComplete callback <br/>
     *
     *      response(StatusResponse): handles the required information  <br/>
     *                              
     *      ResultStatus: Three type <br/>
     *                    ResultStatus.SUCCESS (means all the related tasks are successful) <br/>
     *                    ResultStatus.FAILURE (means some tasks are failed) <br/>
     *                    ResultStatus.NULL_RESPONSE (non-valid response from server) <br/>
     * 
     * 
     * @param areaCode the user's area code
     * @param mobile user's mobile number
     * @param verificationCode user's verification code 
     * @param newPass user 's new password 
     */
    public static void requestPasswordResetByMobile(final OnCompleteHandler<StatusResponse> handler ,
    									String areaCode, 
    									String mobile,
    									String verificationCode,
    									String newPass)
    {
    	
        // This normalisation matches the one used by the mobile login and the SMS code request, so
        // the server sees the same number format.
        areaCode = areaCode.replace("+", "").trim();
        mobile = mobile.replace(" ", "").trim();
        ApiHelper.Callback callback = new ApiHelper.Callback()
    	{
    		@Override
    		public void onCallback(Object result)
    		{
    			StatusResponse response = StatusResponse.class.cast(result);
    			
                if (response != null)
                {
                    if (TextUtils.isEmpty(response.error_code) && SUCCESS.equals(response.result)) 
                    {
              
                        
                        handler.onComplete(response , ResultStatus.SUCCESS);
                        
                    }
                    else
                    {
                        handler.onComplete(response, ResultStatus.FAILURE);
                    }
                }
                else
                {
                    handler.onComplete(response, ResultStatus.NULL_RESPONSE);
                }
    		}
    	};
    	
    	ResetPasswordApi resetPasswordApi = new ResetPasswordApi();
    	// The arguments are positional: area code, mobile, verification code, then the new
    	// password in plain form.
    	resetPasswordApi.setExtraInfo(areaCode, mobile, verificationCode, newPass);
    	resetPasswordApi.execute(callback);
    }
    
    
    
    
    /**
     * Social network service 
     */
    private static void bindSocialNetworkService(final OnCompleteHandler<UserInfoResult> handler , Object... params)
    {
        ApiHelper.Callback callback = new ApiHelper.Callback()
        {
            @Override
            public void onCallback(Object result)
            {
                UserInfoResult response = UserInfoResult.class.cast(result);
                
                if (response != null)
                {
                    // Binding does not check the token, login id or status before storing; any
                    // user record with no error code replaces the session.
                    if (TextUtils.isEmpty(response.error_code) && response.user_info != null) 
                    {
              
                        
                            storeUserInfo(response.user_info, false);
                            handler.onComplete(response , ResultStatus.SUCCESS);
                            
                        
                    }
                    else
                    {
                        // The Facebook token written by bindFacebookService is discarded on
                        // failure. Other stored session fields are left as they were.
                        TvbMemberInfo tvbMemberInfo = TvbMemberInfo.getInstance();
                        tvbMemberInfo.setFacebookAccessToken ( null );
                        handler.onComplete(response, ResultStatus.FAILURE);
                    }
                }
                else
                {
                    handler.onComplete(response, ResultStatus.NULL_RESPONSE);
                }
                
            }
            
        };
        
        SocialNetworkServiceApi socialNetworkServiceApi = new SocialNetworkServiceApi();
        socialNetworkServiceApi.setExtraInfo(params);
        socialNetworkServiceApi.execute(callback);
    }
    
    public static void bindFacebookService(final OnCompleteHandler<UserInfoResult> handler
                , String token, String fbAccessToken)
    {
        TvbMemberInfo tvbMemberInfo = TvbMemberInfo.getInstance();
        // The Facebook token is stored before the request, so it is already visible through
        // getFacebookAccessToken while the bind is in flight.
        tvbMemberInfo.setFacebookAccessToken ( fbAccessToken );
        // The arguments are positional: member token, then the service name, then the provider's
        // access token.
        bindSocialNetworkService(handler, token, "facebook", fbAccessToken);
                    
    }
    
   
  //Utility Functions
    public static String getLoginUserName()
    {
        return TvbMemberInfo.getInstance().getLoginUserName();
    }
    
    /**
     * @return boolean whether a user is logged in
     */
    public static boolean isLoggedIn()
    {
        return TvbMemberInfo.getInstance().isLoggedIn();
    }
    
    public static String getLoginId()
    {
        return TvbMemberInfo.getInstance().getLoginId();
    }
    
    public static String getToken()
    {
        return TvbMemberInfo.getInstance().getToken();
    }
    
    
    public static String getStatus()
    {
        return TvbMemberInfo.getInstance().getStatus();
    }
    
    public static String getMemberId()
    {
        return TvbMemberInfo.getInstance().getMemberId();
    }
    
    public static String getNickName()
    {
        return TvbMemberInfo.getInstance().getNickname();
    }
    
    public static String getFacebookAccessToken()
    {
        return TvbMemberInfo.getInstance().getFacebookAccessToken();
    }
  //End of Utility Functions
    
    
    
    
    /**
     * Save user information for current operations. <br/><br/>
     * @param user the user information that needs to be stored.
     * @param isInfo whether the data comes from a user info request; the token is kept unchanged then
     * 
     */
    private static void storeUserInfo(UserInfo user, boolean isInfo)
    {
        // A null user record clears the whole session instead of leaving stale fields in place.
        if (user != null) 
        {
            Log.e(TAG, "storeUserInfo()");
            TvbMemberInfo tvbMemberInfo = TvbMemberInfo.getInstance();
            
            // The logged-in flag is set before the fields are copied. Every field below is
            // overwritten, including with null values from the server.
            tvbMemberInfo.setLoggedIn(true);
            tvbMemberInfo.setLoginId(user.login_id);
            // When isInfo is true, the stored token is kept, because the user-info request does
            // not issue a new session token.
            if (!isInfo)
                tvbMemberInfo.setToken(user.token);
                
            
            tvbMemberInfo.setStatus(user.status);
            tvbMemberInfo.setMemberId(user.member_id);
            tvbMemberInfo.setNickname(user.nickname);
            tvbMemberInfo.setEmail(user.email);
            tvbMemberInfo.setEmailStatus(user.email_status);
            tvbMemberInfo.setMobile(user.mobile_phone);
            tvbMemberInfo.setMobileStatus(user.mobile_status);
            tvbMemberInfo.setSurname(user.last_name);
            tvbMemberInfo.setFirstName(user.first_name);
            tvbMemberInfo.setGender(user.gender);
            tvbMemberInfo.setBirthday(user.birthday);
            tvbMemberInfo.setCountry(user.country);
            tvbMemberInfo.setEducation(user.education);
            tvbMemberInfo.setOccupation(user.occupation);
            tvbMemberInfo.setIncome(user.income);
            tvbMemberInfo.setInterest(user.interest);
            tvbMemberInfo.setIsSubscribe(user.is_subscribe);
            // The full record is kept as well as the separate copied fields.
            tvbMemberInfo.setUserInfo(user);
        }
        else
        {
            clearUserInfo();
        }
    }
    
    /**
     * This method clears the stored user information 
     * and resets the values to the default. 
     */
    private static void clearUserInfo ()
    {
        Log.e(TAG, "clearUserInfo()");
        TvbMemberInfo tvbMemberInfo = TvbMemberInfo.getInstance();
        
        // Every field that storeUserInfo writes is reset here, including the token. Keep the two
        // lists in step when fields are added.
        tvbMemberInfo.setLoggedIn(false);
        tvbMemberInfo.setLoginId(null);
        tvbMemberInfo.setToken(null);
        tvbMemberInfo.setStatus(null);
        tvbMemberInfo.setMemberId(null);
        tvbMemberInfo.setNickname(null);
        tvbMemberInfo.setEmail(null);
        tvbMemberInfo.setEmailStatus(null);
        tvbMemberInfo.setMobile(null);
        tvbMemberInfo.setMobileStatus(null);
        tvbMemberInfo.setSurname(null);
        tvbMemberInfo.setFirstName(null);
        tvbMemberInfo.setGender(null);
        tvbMemberInfo.setBirthday(null);
        tvbMemberInfo.setCountry(null);
        tvbMemberInfo.setEducation(null);
        tvbMemberInfo.setOccupation(null);
        tvbMemberInfo.setIncome(null);
        tvbMemberInfo.setInterest(null);
        tvbMemberInfo.setIsSubscribe(null);
        tvbMemberInfo.setUserInfo(null);
    }
    
    
}
