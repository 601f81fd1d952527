/*
 * Shows the signed-in member's profile, opens a separate edit fragment for each field, and sends
 * the edited values to the membership API when Save is chosen. The working copy lives in the
 * static tempMemberInfo. onCreate fills it from saved instance state; otherwise requestUserInfo
 * fills it from the TvbMemberInfo singleton, through createTempInstance, once its network call
 * returns. updateDisplayValue copies that copy into the views, and onCheckedChanged writes the
 * subscription flag back into it. onSaveButtonClick turns it into an UpdateRequestBundle. A
 * Facebook UiLifecycleHelper follows the fragment lifecycle, and login with sessionCallback opens
 * a Facebook session and binds it to the member account.
 */
package com.cydara.member.app.mytv.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.FacebookDialog.PendingCall;
import com.cydara.applicationconfig.TVBConfig;
import com.cydara.member.R;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.member.api.TvbMembershipAuthApi.OnCompleteHandler;
import com.cydara.member.api.TvbMembershipAuthApi.ResultStatus;
import com.cydara.member.api.dataobject.StatusResponse;
import com.cydara.member.api.dataobject.UpdateUserInfoResult;
import com.cydara.member.api.dataobject.UserInfoResult;
import com.cydara.member.api.helper.UpdateUserInfoApi.UpdateRequestBundle;
import com.cydara.member.app.RequestCode;
import com.cydara.member.app.base.BaseMemberFragment;
import com.cydara.member.constant.ErrorMessage;
import com.cydara.member.constant.MemberOption;
import com.cydara.member.singleton.TempMemberInfo;
import com.cydara.member.singleton.TvbMemberInfo;
import com.cydara.member.util.MembershipUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class EditProfileMainFragment extends BaseMemberFragment implements OnClickListener, OnCheckedChangeListener {

	public static final String TAG = EditProfileMainFragment.class.getSimpleName();
	/**
	 * Created in onCreate with no status callback and driven from onResume, onPause, onDestroy and
	 * onActivityResult, so it must exist before any of those run.
	 */
	private UiLifecycleHelper uiHelper;

	/**
	 * Bound in initialUIComponents; they stay null until then, so updateDisplayValue depends on
	 * the view having been built.
	 */
	private TextView nickname = null, email = null, emailStatus = null, mobile = null, mobileStatus = null, surname = null, firstName = null, gender = null, brithday = null, country = null, education = null, occupation = null, income = null, interest = null;
	private CheckBox subscribeCheckBox = null;
	private RelativeLayout emailContainer = null, mobileContainer = null, changePasswordContainer = null;
	private LinearLayout surnameContainer = null, firstNameContainer = null, genderContainer = null, brithdayContainer = null, countryContainer = null, educationContainer = null, occupationContainer = null, incomeContainer = null, interestContainer = null;
	private TextView btnLogout = null;

	/**
	 * Static, so it is shared by every instance of this fragment and lives outside any one view;
	 * null means no profile data is loaded yet, which onClick, onCheckedChanged and
	 * onSaveButtonClick each check for.
	 */
	public static TempMemberInfo tempMemberInfo = null;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "nickname" key is present only when onSaveInstanceState found a non-null copy, so
		// its presence means the whole set of keys below was written.
		if (savedInstanceState != null && savedInstanceState.containsKey("nickname")) {
			tempMemberInfo = new TempMemberInfo();
			tempMemberInfo.nickname = savedInstanceState.getString("nickname", "");
			tempMemberInfo.email = savedInstanceState.getString("email", "");
			tempMemberInfo.emailStatus = savedInstanceState.getString("emailStatus", "");
			tempMemberInfo.mobile = savedInstanceState.getString("mobile", "");
			tempMemberInfo.mobileStatus = savedInstanceState.getString("mobileStatus", "");
			tempMemberInfo.surname = savedInstanceState.getString("surname", "");
			tempMemberInfo.firstName = savedInstanceState.getString("firstname", "");
			tempMemberInfo.gender = savedInstanceState.getString("gender", "");
			tempMemberInfo.brithday = savedInstanceState.getString("birthday", "");
			tempMemberInfo.country = savedInstanceState.getString("country", "");
			tempMemberInfo.education = savedInstanceState.getString("education", "");
			tempMemberInfo.occupation = savedInstanceState.getString("occupation", "");
			tempMemberInfo.income = savedInstanceState.getString("income", "");
			tempMemberInfo.interestStr = savedInstanceState.getString("interestStr", "");
			// A missing flag defaults to subscribed, unlike createTempInstance, which treats
			// anything other than "1" as not subscribed.
			tempMemberInfo.isSubscribe = savedInstanceState.getBoolean("isSubscribe", true);
			tempMemberInfo.fb_id = savedInstanceState.getString("fb_id", "");
			tempMemberInfo.fb_last_login_date = savedInstanceState.getString("fb_last_login_date", "");
			// The default is the same placeholder that notYetBindingFacebook reads as "no Facebook
			// account bound".
			tempMemberInfo.fb_map_time = savedInstanceState.getString("fb_map_time", "0000-00-00 00:00:00");
			tempMemberInfo.fb_name = savedInstanceState.getString("fb_name", "");
		} else {
			// First creation, or a restore with no saved copy. requestUserInfo fills tempMemberInfo
			// asynchronously, so the fields stay empty until its callback runs.
			requestUserInfo();
		}
		uiHelper = new UiLifecycleHelper(getActivity(), null);
		// The helper receives the same saved state so the Facebook SDK can restore its own pending
		// calls.
		uiHelper.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is saved while requestUserInfo has not completed, so onCreate loads the data
		// again on restore. The keys here must match the ones read back in onCreate.
		if (tempMemberInfo == null) {
			return;
		}
		outState.putString("nickname", tempMemberInfo.nickname);
		outState.putString("email", tempMemberInfo.email);
		outState.putString("emailStatus", tempMemberInfo.emailStatus);
		outState.putString("mobile", tempMemberInfo.mobile);
		outState.putString("mobileStatus", tempMemberInfo.mobileStatus);
		outState.putString("surname", tempMemberInfo.surname);
		outState.putString("firstname", tempMemberInfo.firstName);
		outState.putString("gender", tempMemberInfo.gender);
		outState.putString("birthday", tempMemberInfo.brithday);
		outState.putString("country", tempMemberInfo.country);
		outState.putString("education", tempMemberInfo.education);
		outState.putString("occupation", tempMemberInfo.occupation);
		outState.putString("income", tempMemberInfo.income);
		outState.putString("interestStr", tempMemberInfo.interestStr);
		outState.putBoolean("isSubscribe", tempMemberInfo.isSubscribe);
		outState.putString("fb_id", tempMemberInfo.fb_id);
		outState.putString("fb_last_login_date", tempMemberInfo.fb_last_login_date);
		outState.putString("fb_map_time", tempMemberInfo.fb_map_time);
		outState.putString("fb_name", tempMemberInfo.fb_name);
		
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_edit_profile_main;
	}

	/**
	 * Rebuilds the copy from scratch each time, so any edits held in the previous tempMemberInfo
	 * are discarded. isSubscribe becomes true only for the exact string "1"; "0", null or any
	 * other value give false. The four Facebook fields are copied only when the singleton has a
	 * UserInfoResult; otherwise they keep whatever TempMemberInfo's constructor gives them.
	 */
	private void createTempInstance() {
		Log.e(TAG, "createTempInstance()");
		TvbMemberInfo info = TvbMemberInfo.getInstance();
		tempMemberInfo = new TempMemberInfo();
		tempMemberInfo.nickname = info.getNickname();
		tempMemberInfo.email = info.getEmail();
		tempMemberInfo.emailStatus = info.getEmailStatus();
		tempMemberInfo.mobile = info.getMobile();
		tempMemberInfo.mobileStatus = info.getMobileStatus();
		tempMemberInfo.surname = info.getSurname();
		tempMemberInfo.firstName = info.getFirstName();
		tempMemberInfo.gender = info.getGender();
		tempMemberInfo.brithday = info.getBirthday();
		tempMemberInfo.country = info.getCountry();
		tempMemberInfo.education = info.getEducation();
		tempMemberInfo.occupation = info.getOccupation();
		tempMemberInfo.income = info.getIncome();
		tempMemberInfo.interestStr = info.getInterest();
		tempMemberInfo.isSubscribe = "1".equals(info.getIsSubscribe()) ? true : false;
		if (info.getUserInfo() != null) {
			Log.e(TAG, "createTempInstance(): store fb info");
			tempMemberInfo.fb_id = info.getUserInfo().fb_id;
			tempMemberInfo.fb_last_login_date = info.getUserInfo().fb_last_login_date;
			tempMemberInfo.fb_map_time = info.getUserInfo().fb_map_time;
			tempMemberInfo.fb_name = info.getUserInfo().fb_name;
		}

	}

	@Override
	protected void initialUIComponents(View v) {
		nickname = (TextView) v.findViewById(R.id.txt_nickname);
		email = (TextView) v.findViewById(R.id.txt_email);
		emailStatus = (TextView) v.findViewById(R.id.txt_email_status);
		mobile = (TextView) v.findViewById(R.id.txt_mobile);
		mobileStatus = (TextView) v.findViewById(R.id.txt_mobile_status);
		surname = (TextView) v.findViewById(R.id.txt_surname);
		firstName = (TextView) v.findViewById(R.id.txt_first_name);
		gender = (TextView) v.findViewById(R.id.txt_gender);
		brithday = (TextView) v.findViewById(R.id.txt_birthday);
		country = (TextView) v.findViewById(R.id.txt_country);
		education = (TextView) v.findViewById(R.id.txt_education);
		occupation = (TextView) v.findViewById(R.id.txt_occupation);
		income = (TextView) v.findViewById(R.id.txt_income);
		interest = (TextView) v.findViewById(R.id.txt_interest);
		subscribeCheckBox = (CheckBox) v.findViewById(R.id.checkbox_subscribe);
		// Because this listener is set here, the setChecked call in updateDisplayValue also fires
		// onCheckedChanged, which writes the same value back into tempMemberInfo.
		subscribeCheckBox.setOnCheckedChangeListener(this);

		emailContainer = (RelativeLayout) v.findViewById(R.id.container_email);
		mobileContainer = (RelativeLayout) v.findViewById(R.id.container_mobile);
		changePasswordContainer = (RelativeLayout) v.findViewById(R.id.container_change_password);
		surnameContainer = (LinearLayout) v.findViewById(R.id.container_surname);
		firstNameContainer = (LinearLayout) v.findViewById(R.id.container_first_name);
		genderContainer = (LinearLayout) v.findViewById(R.id.container_gender);
		brithdayContainer = (LinearLayout) v.findViewById(R.id.container_birthday);
		countryContainer = (LinearLayout) v.findViewById(R.id.container_country);
		educationContainer = (LinearLayout) v.findViewById(R.id.container_education);
		occupationContainer = (LinearLayout) v.findViewById(R.id.container_occupation);
		incomeContainer = (LinearLayout) v.findViewById(R.id.container_income);
		interestContainer = (LinearLayout) v.findViewById(R.id.container_interest);
		btnLogout = (TextView) v.findViewById(R.id.btn_logout);

		nickname.setOnClickListener(this);
		emailContainer.setOnClickListener(this);
		mobileContainer.setOnClickListener(this);
		changePasswordContainer.setOnClickListener(this);
		surnameContainer.setOnClickListener(this);
		firstNameContainer.setOnClickListener(this);
		genderContainer.setOnClickListener(this);
		brithdayContainer.setOnClickListener(this);
		countryContainer.setOnClickListener(this);
		educationContainer.setOnClickListener(this);
		occupationContainer.setOnClickListener(this);
		incomeContainer.setOnClickListener(this);
		interestContainer.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
	}

	/**
	 * Shows a progress dialog, then takes one of three paths. If a copy already exists, the views
	 * are refreshed at once. If there is no login token, the dialog is dismissed and the flow
	 * returns to the app with RESULT_CANCELED. Otherwise the user info is requested only when
	 * isConnectingInternet passes. updateDisplayValue is what dismisses the dialog on the first
	 * and last paths.
	 */
	private void requestUserInfo() {
		MembershipUtil.showProgressDialog(getActivity());
		if (tempMemberInfo == null) {
			Log.e(TAG, "requestUserInfo(): tempMemberInfo == null");
			if (TvbMemberInfo.getInstance().getToken() != null) {
				if (isConnectingInternet(currentlyAssociatedActivity, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem))) {

					// The callback ignores both its status and its parsed object. It rebuilds the
					// copy from the TvbMemberInfo singleton and refreshes the views, so a failed
					// request still ends the loading dialog.
					OnCompleteHandler<UserInfoResult> completeHandler = new OnCompleteHandler<UserInfoResult>() {
						@Override
						public void onComplete(UserInfoResult parsedObject, ResultStatus result) {
							Log.e(TAG, "onComplete()");
							createTempInstance();
							updateDisplayValue();
						}
					};

					TvbMembershipAuthApi.requestUserInfo(completeHandler, TvbMemberInfo.getInstance().getToken());
				}
			} else {
				MembershipUtil.dismissPogressDialog();
				goBackToApp(RequestCode.EDIT_PROFILE, Activity.RESULT_CANCELED);
			}
		} else {
			Log.e(TAG, "requestUserInfo(): tempMemberInfo != null");
			updateDisplayValue();
		}
	}

	/**
	 * Copies tempMemberInfo into the views, and it always dismisses the progress dialog, even when
	 * the copy is null. The option fields are stored as codes; MemberOption.getItemValue maps each
	 * one to a string resource id, and -1, meaning no match, is shown as blank text.
	 */
	private void updateDisplayValue() {
		Log.e(TAG, "updateDisplayValue()");
		if (tempMemberInfo != null) {
			int genderStringId = MemberOption.getItemValue(MemberOption.GENDER_LIST, tempMemberInfo.gender);
			int countryStringId = MemberOption.getItemValue(MemberOption.COUNTRIES_LIST, tempMemberInfo.country);
			int educationStringId = MemberOption.getItemValue(MemberOption.EDUCATION_LIST, tempMemberInfo.education);
			int occupationStringId = MemberOption.getItemValue(MemberOption.OCCUPATION_LIST, tempMemberInfo.occupation);
			int incomeStringId = MemberOption.getItemValue(MemberOption.MONTHLY_INCOME_LIST, tempMemberInfo.income);
			boolean isSubcribe = tempMemberInfo.isSubscribe;

			nickname.setText(TextUtils.isEmpty(tempMemberInfo.nickname) ? "" : tempMemberInfo.nickname);
			email.setText(TextUtils.isEmpty(tempMemberInfo.email) ? "" : tempMemberInfo.email);
			if (!TextUtils.isEmpty(tempMemberInfo.email)) {
				try {
					// Statuses 2 and 4 count as verified and show green; any other number shows
					// "not verified" in red. For example, "4" gives verified, "1" gives not
					// verified, and a null or non-numeric status throws NumberFormatException in
					// parseInt, which leaves the label blank.
					switch (Integer.parseInt(tempMemberInfo.emailStatus)) {
						case 2:
						case 4:
							emailStatus.setText(R.string.verified);
							emailStatus.setTextColor(android.graphics.Color.GREEN);
							break;
						default:
							emailStatus.setText(R.string.not_verified);
							emailStatus.setTextColor(Color.parseColor("#E62E25"));
							break;
					}
				} catch (Exception e) {
					emailStatus.setText("");
				}
			} else {
				emailStatus.setText("");
			}

			mobile.setText(TextUtils.isEmpty(tempMemberInfo.mobile) ? "" : tempMemberInfo.mobile);
			if (!TextUtils.isEmpty(tempMemberInfo.mobile)) {
				try {
					// The mobile status uses the same rule as the email status: 2 or 4 is
					// verified, another number is not, and an unparsable value gives a blank
					// label.
					switch (Integer.parseInt(tempMemberInfo.mobileStatus)) {
						case 2:
						case 4:
							mobileStatus.setText(R.string.verified);
							mobileStatus.setTextColor(android.graphics.Color.GREEN);
							break;
						default:
							mobileStatus.setText(R.string.not_verified);
							mobileStatus.setTextColor(Color.parseColor("#E62E25"));
							break;
					}
				} catch (Exception e) {
					mobileStatus.setText("");
				}
			} else {
				mobileStatus.setText("");
			}

			surname.setText(TextUtils.isEmpty(tempMemberInfo.surname) ? "" : tempMemberInfo.surname);
			firstName.setText(TextUtils.isEmpty(tempMemberInfo.firstName) ? "" : tempMemberInfo.firstName);

			if (genderStringId == -1) {
				gender.setText("");
			} else {
				gender.setText(genderStringId);
			}

			// The all-zero date is the "no birthday" placeholder and is shown blank; any other
			// value is shown exactly as stored.
			if ("0000-00-00".equals(tempMemberInfo.brithday)) {
				brithday.setText("");
			} else {
				brithday.setText(tempMemberInfo.brithday);
			}

			if (countryStringId == -1) {
				country.setText("");
			} else {
				country.setText(countryStringId);
			}

			if (educationStringId == -1) {
				education.setText("");
			} else {
				education.setText(educationStringId);
			}

			if (occupationStringId == -1) {
				occupation.setText("");
			} else {
				occupation.setText(occupationStringId);
			}

			if (incomeStringId == -1) {
				income.setText("");
			} else {
				income.setText(incomeStringId);
			}

			// Interests are a comma-separated list of codes, each mapped to a resource id. For
			// example, "a,b" gives two ids, which combineOptions joins into one label. A code with
			// no match adds -1 to the list as-is.
			if (!TextUtils.isEmpty(tempMemberInfo.interestStr)) {
				String[] arr = tempMemberInfo.interestStr.split(",");

				ArrayList<Integer> resourceIds = new ArrayList<>();

				for (String item : arr) {
					resourceIds.add(MemberOption.getItemValue(MemberOption.INTERESTS_LIST, item));
				}

				interest.setText(MemberOption.combineOptions(currentlyAssociatedActivity, resourceIds));
			} else {
				interest.setText("");
			}

			subscribeCheckBox.setChecked(isSubcribe);

		}
		MembershipUtil.dismissPogressDialog();
	}

	/**
	 * Refreshes the views on every resume, so values changed in tempMemberInfo while another
	 * fragment covered this one appear when it returns. It also turns on the options menu that
	 * holds the Save action.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		Log.e(TAG, "onResume()");
		super.onResume();
		uiHelper.onResume();
		setHasOptionsMenu(true);
		updateDisplayValue();
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		actionBar.setTitle(R.string.edit_profile);
		actionBar.setDisplayHomeAsUpEnabled(true);

		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(null, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy()");
		super.onDestroy();
		uiHelper.onDestroy();
		// Clearing the static copy makes the next instance either restore it from its saved bundle
		// or fetch it again; unsaved edits are lost here.
		tempMemberInfo = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the Facebook SDK finish a pending dialog or login; both
		// callbacks only log.
		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
			@Override
			public void onError(PendingCall pendingCall, Exception error, Bundle data) {
				Log.e(TAG, String.format("Error: %s", error.toString()));
			}

			@Override
			public void onComplete(PendingCall pendingCall, Bundle data) {
				Log.i(TAG, "Success!");
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.mytv_edit_save, menu);
	}

	/**
	 * Only the Save action is consumed here; returning false for other items, such as Up, leaves
	 * them to the activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_save) {
			onSaveButtonClick();
			return true;
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		// Until the profile is loaded, only the email, mobile, change-password and logout rows
		// respond, because those are the ones allowed to act with no loaded copy; every other row
		// is ignored.
		if (tempMemberInfo == null && v != emailContainer && v != mobileContainer && v != changePasswordContainer && v != btnLogout) {
			return;
		}
		if (v == nickname) {
			transaction(android.R.id.content, new UpdateNicknameFragment(), true);
		} else if (v == emailContainer) {
			transaction(android.R.id.content, new UpdateEmailFragment(), true);
		} else if (v == mobileContainer) {
			transaction(android.R.id.content, new UpdateMobileFragment(), true);
		} else if (v == changePasswordContainer) {
			transaction(android.R.id.content, new UpdatePasswordFragment(), true);
		} else if (v == surnameContainer) {
			transaction(android.R.id.content, new UpdateSurnameFragment(), true);
		} else if (v == firstNameContainer) {
			transaction(android.R.id.content, new UpdateFirstNameFragment(), true);
		} else if (v == genderContainer) {
			transaction(android.R.id.content, new UpdateGenderFragment(), true);
		} else if (v == brithdayContainer) {
			transaction(android.R.id.content, new UpdateBirthdayFragment(), true);
		} else if (v == countryContainer) {
			transaction(android.R.id.content, new UpdateCountryFragment(), true);
		} else if (v == educationContainer) {
			transaction(android.R.id.content, new UpdateEducationFragment(), true);
		} else if (v == occupationContainer) {
			transaction(android.R.id.content, new UpdateOccupationFragment(), true);
		} else if (v == incomeContainer) {
			transaction(android.R.id.content, new UpdateIncomeFragment(), true);
		} else if (v == interestContainer) {
			transaction(android.R.id.content, new UpdateInterestFragment(), true);
		} else if (v == btnLogout) {
			// Nothing happens unless a login is active. When the logout request completes,
			// whatever its status, the activity returns RESULT_OK with the RESULT_LOGOUT extra and
			// finishes. The getActivity check skips this if the fragment has already been
			// detached.
			if (TvbMembershipAuthApi.isLoggedIn()) {
				OnCompleteHandler<StatusResponse> completeHandler = new OnCompleteHandler<StatusResponse>() {
					@Override
					public void onComplete(StatusResponse parsedObject, ResultStatus status) {
						if (getActivity() == null) {
							return;
						}
						Intent i = new Intent();
						i.putExtra("RESULT_LOGOUT", true);
						getActivity().setResult(Activity.RESULT_OK, i);
						getActivity().finish();
					}
				};

				TvbMembershipAuthApi.requestLogout(completeHandler, TvbMembershipAuthApi.getToken());

			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Before the data is loaded the change is ignored, and the next updateDisplayValue will
		// overwrite the checkbox.
		if (buttonView == subscribeCheckBox && tempMemberInfo != null) {
			tempMemberInfo.isSubscribe = isChecked;
		}
	}

	/**
	 * Builds an update request from tempMemberInfo and sends it with the stored token; nothing is
	 * sent when the copy is null or the connectivity check fails. The completion handler always
	 * dismisses the progress dialog first. On SUCCESS it shows a confirmation dialog. On FAILURE
	 * it maps the server error code to a message, or shows the connection message when there is no
	 * parsed object. NULL_RESPONSE also shows the connection message, and any other status only
	 * closes the dialog.
	 */
	private void onSaveButtonClick() {
		OnCompleteHandler<UpdateUserInfoResult> completeHandler = new OnCompleteHandler<UpdateUserInfoResult>() {
			@Override
			public void onComplete(UpdateUserInfoResult parsedObject, ResultStatus status) {
				MembershipUtil.dismissPogressDialog();
				if (getActivity() == null) {
					return;
				}
				if (status == ResultStatus.SUCCESS) {
					showDialog(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// An activity embedded in another activity has a non-null getParent,
							// and the result must be set on that parent for the caller to receive
							// it.
							if (currentlyAssociatedActivity.getParent() == null) {
								currentlyAssociatedActivity.setResult(Activity.RESULT_OK, null);
							} else {
								currentlyAssociatedActivity.getParent().setResult(Activity.RESULT_OK, null);
							}
							currentlyAssociatedActivity.finishActivity(RequestCode.EDIT_PROFILE);
							currentlyAssociatedActivity.finish();
						}
					}, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "edit_profile_success", R.string.edit_profile_success));
				} else if (status == ResultStatus.FAILURE) {
					if (parsedObject != null) {
						showDialog(null, ErrorMessage.getErrorMessage(currentlyAssociatedActivity, parsedObject.error_code));
					} else {
						showDialog(null, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem));
					}
				} else if (status == ResultStatus.NULL_RESPONSE) {
					showDialog(null, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem));
				}
			}
		};

		if (tempMemberInfo == null) {
			return;
		}
		UpdateRequestBundle bundle = new UpdateRequestBundle();
		bundle.last_name = tempMemberInfo.surname;
		bundle.first_name = tempMemberInfo.firstName;
		bundle.gender = tempMemberInfo.gender;
		try {
			// The birthday is read as year-month-day, and zero parts are sent as null. For
			// example, "1990-05-00" gives day null, month "05" and year "1990". A value with fewer
			// than three parts, or a null birthday, throws, and the catch then clears all three
			// parts.
			String day = tempMemberInfo.brithday.split("-")[2];
			String month = tempMemberInfo.brithday.split("-")[1];
			String year = tempMemberInfo.brithday.split("-")[0];
			bundle.birth_d = "00".equals(day) ? null : day;
			bundle.birth_m = "00".equals(month) ? null : month;
			bundle.birth_y = "0000".equals(year) ? null : year;
		} catch (Exception e) {
			bundle.birth_d = null;
			bundle.birth_m = null;
			bundle.birth_y = null;
			e.printStackTrace();
		}
		bundle.country = tempMemberInfo.country;
		bundle.education = tempMemberInfo.education;
		bundle.occupation = tempMemberInfo.occupation;
		bundle.income = tempMemberInfo.income;
		bundle.interest = tempMemberInfo.interestStr;
		// The flag is sent as "1" or "0", the same encoding createTempInstance reads back.
		bundle.is_subscribe = tempMemberInfo.isSubscribe ? "1" : "0";
		Log.e(TAG, "bundle.is_subscribe = " + bundle.is_subscribe);
		Log.e(TAG, "tempMemberInfo.isSubscribe = " + tempMemberInfo.isSubscribe);

		if (isConnectingInternet(currentlyAssociatedActivity, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem))) {
			MembershipUtil.showProgressDialog(getActivity());
			TvbMembershipAuthApi.requestUpdateUserInfo(completeHandler, TvbMemberInfo.getInstance().getToken(), bundle);
		}
	}

	/**
	 * True only when the mapping time equals the all-zero placeholder; it dereferences
	 * tempMemberInfo, so it needs a loaded copy.
	 */
	private boolean notYetBindingFacebook() {
		return "0000-00-00 00:00:00".equals(tempMemberInfo.fb_map_time);
	}

	/**
	 * Opens a new Facebook session asking to read email and location, and makes it the active
	 * session. The OpenRequest is tied to this fragment, so the login activity's result comes back
	 * through onActivityResult and the uiHelper. Each state change is reported to sessionCallback.
	 */
	private void login() {
		Session.OpenRequest request = new Session.OpenRequest(this);
		request.setCallback(sessionCallback);
		request.setPermissions(Arrays.asList("email", "user_location"));

		Session session = new Session(currentlyAssociatedActivity);
		Session.setActiveSession(session);
		session.openForRead(request);
	}

	/**
	 * Acts only when the session reports an opened state, and each such report sends another
	 * binding request. The Facebook access token is sent with the member token, and only if the
	 * connectivity check passes. A successful bind only logs the login details; failures show the
	 * mapped error or the connection message.
	 */
	private StatusCallback sessionCallback = new StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (state.isOpened()) {
				OnCompleteHandler<UserInfoResult> completeHandler = new OnCompleteHandler<UserInfoResult>() {
					@Override
					public void onComplete(UserInfoResult parsedObject, ResultStatus status) {
						if (status == ResultStatus.SUCCESS) {
							Log.e("", "TvbMembershipAuthApi.getLoginId() " + TvbMembershipAuthApi.getLoginId());
							Log.e("", "TvbMembershipAuthApi.getLoginUserName() " + TvbMembershipAuthApi.getLoginUserName());
							Log.e("", "TvbMembershipAuthApi.getMemberId() " + TvbMembershipAuthApi.getMemberId());
							Log.e("", "TvbMembershipAuthApi.getStatus() " + TvbMembershipAuthApi.getStatus());
							Log.e("", "TvbMembershipAuthApi.isLoggedIn() " + TvbMembershipAuthApi.isLoggedIn());
						} else if (status == ResultStatus.FAILURE) {
							// parsedObject may be null !
							if (parsedObject != null) {
								showDialog(null, ErrorMessage.getErrorMessage(currentlyAssociatedActivity, parsedObject.error_code));
							} else {
								showDialog(null, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem));
							}

						} else if (status == ResultStatus.NULL_RESPONSE) {
							// null response (Internet connection /server unavailable)
							showDialog(null, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem));
						}
					}
				};

				if (isConnectingInternet(currentlyAssociatedActivity, TVBConfig.shareInstance().getMessage(getActivity().getApplicationContext(), TvbMembershipAuthApi.currentLanguage, "-1009", R.string.err_msg_connection_problem))) {
					TvbMembershipAuthApi.bindFacebookService(completeHandler, TvbMemberInfo.getInstance().getToken(), session.getAccessToken());
				}
			}
		}
	};
}
