/*
 * Sends subscription purchase requests to the server in three ways: a coin purchase,
 * markSubscriptionPlan, which gets back a reference number for a Google purchase, and
 * confirmSubscriptionPlan, which sends a reference number with receipt data. Each method builds
 * body parameters and a token header, then starts a ServerTaskManager task. The task shows the
 * activity's loading indicator on start and hides it on success or error. Replies are read from
 * the "content" map, where numeric fields arrive as Double and are narrowed to int, and results go
 * to PurchaseLayoutManager callbacks. When checkHasLogin fails, no request is sent.
 */
package com.ixletor.tvbmytv.widget;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletor.tvbmytv.activity.TVBFragmentActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.model.PooledStatus;
import com.ixletor.tvbmytv.network.TVBServerTaskListener;
import com.garmerel.androidbase.util.network.ServerTaskManager;
import com.cydara.member.api.TvbMembershipAuthApi;

import java.util.HashMap;
import java.util.Map;

public class PurchaseManager{
	
	/**
	 * The activity argument is not kept, so instances carry no state and each call stands alone.
	 */
	public PurchaseManager(FragmentActivity act) {
	}

	/**
	 * Buys the plan in pooledStatus through the "coin" gateway; subscription_item_id is
	 * string-concatenated, so any field type is sent as its text form.
	 */
	public void buyPlanWithGoCoin(final TVBFragmentActivity act,final PurchaseLayoutManager purchaseLayoutManager, final PooledStatus pooledStatus){
		if (App.me.checkHasLogin(act)) {
			HashMap<String, String> params = App.me.serverParams();
			params.put("subscription_item_type",pooledStatus.subscription_item_type);	
			params.put("subscription_item_id", "" + pooledStatus.subscription_item_id);	
			params.put("is_extension", "false");	
			params.put("payment_gateway", "coin");	
			
			// The headers also start from serverParams and add the membership token; in this
			// method the body carries no token.
			HashMap<String, String> headerParams =  App.me.serverParams();
			headerParams.put("token", TvbMembershipAuthApi.getToken());

			ServerTaskManager stm = new ServerTaskManager();
			stm.startTask(ServerLink.BUY_SUBSCRIPTION_PLAN,
					params,
					headerParams,
					new TVBServerTaskListener() {
						@Override
						public void onStart() {
							act.showLoading();
						}

						@Override
						public void onSuccess(String result) {
							act.hideLoading();
							// Round-trips the content object through JSON into a raw Map so its
							// fields can be read by key; Gson gives numbers in a raw Map as
							// Double, hence the cast below.
							String objsJson = new Gson().toJson(json.get("content"));
							Map content = (Map) new Gson().fromJson(objsJson, new TypeToken<Map>(){}.getType());
							
							// For example, a status of 200 arrives as 200.0 and intValue gives
							// 200.
							int status = ((Double)content.get("status")).intValue();
							
							// Any status other than 200 counts as failure and hands error_msg to
							// onPurchaseFailed; on 200 the reply's req_reference_number goes to
							// onPurchaseSuccess with the plan.
							if(status != 200){
								String msg = content.get("error_msg").toString();
								purchaseLayoutManager.onPurchaseFailed(act, status, msg);
							}else{
								purchaseLayoutManager.onPurchaseSuccess(act, pooledStatus, content.get("req_reference_number").toString());
								Log.e("", "onSuccess result " + result);
							}
							
						}

						@Override
						public void onError(String result, String errorType, String errorMessage) {
							// On error only the loading indicator is hidden; the layout manager
							// gets no callback, so the purchase UI stays as it was.
							Log.e("", "result " + result);
							act.hideLoading();
						}
					}, 1);
		}
	}
	/**
	 * Reports a purchase of the item with gateway "google", with the token in both body and
	 * header; googleProductId is not sent, only passed back with the reply.
	 */
	public void markSubscriptionPlan(final TVBFragmentActivity act,final PurchaseLayoutManager purchaseLayoutManager, final String subscription_item_type, final String subscription_item_id, final String googleProductId){
		if (App.me.checkHasLogin(act)) {
			HashMap<String, String> params = App.me.serverParams();
			params.put("token",TvbMembershipAuthApi.getToken());
			params.put("subscription_item_type",subscription_item_type);	
			params.put("subscription_item_id", subscription_item_id);
			params.put("is_extension", "false");	
			params.put("payment_gateway", "google");	
			params.put("token",TvbMembershipAuthApi.getToken());
			
			HashMap<String, String> headerParams =  App.me.serverParams();
			headerParams.put("token", TvbMembershipAuthApi.getToken());

			ServerTaskManager stm = new ServerTaskManager();
			Log.e("", "markSubscriptionPlan " + ServerLink.MARK_SUBSCRIPTION_PLAN);
			stm.startTask(ServerLink.MARK_SUBSCRIPTION_PLAN,
					params,
					headerParams,
					new TVBServerTaskListener() {
						@Override
						public void onStart() {
							act.showLoading();
						}

						@Override
						public void onSuccess(String result) {
							act.hideLoading();
							Log.e("", "markSubscriptionPlan " + result);
							
							// Here "content" is cast straight to a Map, without the JSON
							// round-trip used for coin purchases, and reference_number and status
							// are read from it.
							String reference_number = ((Map)json.get("content")).get("reference_number").toString();
							int status = ((Double)((Map)json.get("content")).get("status")).intValue();
							Log.e("", "markSubscriptionPlan reference_number" + reference_number);
							Log.e("", "markSubscriptionPlan status" + status);
							// The status is forwarded whether or not it is 200, so
							// onPurchaseMarked decides what it means; a null layout manager skips
							// the callback.
							if(purchaseLayoutManager != null)
								purchaseLayoutManager.onPurchaseMarked(subscription_item_id, subscription_item_type, reference_number, googleProductId, status);

						}

						@Override
						public void onError(String result, String errorType, String errorMessage) {
							act.hideLoading();
							Log.e("", "markSubscriptionPlan error " + result);
						}
					}, 1);
		}
	}
	/**
	 * Sends req_reference_number and receipt_data with the same item fields and gateway as
	 * markSubscriptionPlan; googleProductId is again only echoed back to the callback.
	 */
	public void confirmSubscriptionPlan(final TVBFragmentActivity act,final PurchaseLayoutManager purchaseLayoutManager, final String subscription_item_type, final String subscription_item_id, String req_reference_number, final String googleProductId, String receipt_data){
		if (App.me.checkHasLogin(act)) {
			HashMap<String, String> params = App.me.serverParams();
			params.put("token",TvbMembershipAuthApi.getToken());
			params.put("subscription_item_type",subscription_item_type);	
			params.put("subscription_item_id", subscription_item_id);	
			params.put("is_extension", "false");	
			params.put("payment_gateway", "google");	
			params.put("req_reference_number", req_reference_number);	
			params.put("receipt_data", receipt_data);	
			params.put("token",TvbMembershipAuthApi.getToken());
			
			HashMap<String, String> headerParams =  App.me.serverParams();
			headerParams.put("token", TvbMembershipAuthApi.getToken());

			ServerTaskManager stm = new ServerTaskManager();
			Log.e("", "confirmSubscriptionPlan " + ServerLink.CONFIRM_SUBSCRIPTION_PLAN);
			stm.startTask(ServerLink.CONFIRM_SUBSCRIPTION_PLAN,
					params,
					headerParams,
					new TVBServerTaskListener() {
						@Override
						public void onStart() {
							act.showLoading();
						}

						@Override
						public void onSuccess(String result) {
							Log.e("", "confirmSubscriptionPlan " + result);
							act.hideLoading();
							
							// Only status is read from this reply; for example, 200.0 becomes 200
							// and is passed to onPurchaseConfirmed, which handles non-200 values.
							int status = ((Double)((Map)json.get("content")).get("status")).intValue();
							Log.e("", "confirmSubscriptionPlan status" + status);
							if(purchaseLayoutManager != null){
								purchaseLayoutManager.onPurchaseConfirmed(subscription_item_id, subscription_item_type, googleProductId, status);
							}
						}

						@Override
						public void onError(String result, String errorType, String errorMessage) {
							// As in the other methods, an error only hides the loading indicator.
							act.hideLoading();
							Log.e("", "confirmSubscriptionPlan error " + result);
						}
					}, 1);
		}
	}
}
