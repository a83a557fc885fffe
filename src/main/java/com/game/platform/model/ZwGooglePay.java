package com.game.platform.model;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.game.platform.ZwSDK;
import com.game.platform.config.AppConfig;
import com.game.platform.config.WebApi;
import com.game.platform.http.ApiRequestListener;
import com.game.platform.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ZwGooglePay {
	private Context mContext = null;
	private Activity mActivity = null;
	private Handler mHandler = null;
	private static final String TAG = "ZW_PAY";

	/**
	 * Built once in init; startConnection is called again by each purchase and each recovery
	 * query.
	 */
	private BillingClient mBillingClient = null;

	/**
	 * Reassigned from PurchaseDBDao.getInstance on every path; closeDataBase closes whichever was
	 * assigned last.
	 */
	private PurchaseDBDao mPurchaseDB = null;

	private PayInfo mPayInfo = null;

	/**
	 * The context must be an Activity, since init casts it; mHandler receives every success and
	 * failure message.
	 */
	public ZwGooglePay(Context context, Handler mHandler) {
		mContext = context;
		this.mHandler = mHandler;

		init();
	}

	private void init() {
		mActivity = (Activity) mContext;
		/**
		 * 建立購買客戶端
		 */
		mBillingClient = BillingClient
				.newBuilder(mActivity)
				.enablePendingPurchases()// 啟用延期交易
				.setListener(mPurchasesUpdatedListener).build();
	}

	/**
	 * Receives the results of launchBillingFlow started in pay.
	 */
	private PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {

		@Override
		public void onPurchasesUpdated(BillingResult billingResult,
				List<Purchase> purchases) {
			LogUtil.e(TAG, "onPurchasesUpdated code = "+billingResult.getResponseCode()+" ,  msg = "+billingResult.getDebugMessage());
			int responseCode = billingResult.getResponseCode();
			// An OK code with a null list does not match this test or the cancel test, so it lands
			// in the last branch as a failure.
			if (responseCode == BillingClient.BillingResponseCode.OK
					&& purchases != null) {
				for (Purchase purchase : purchases) {
					PayPurchase payPurchase = new PayPurchase();
					payPurchase.purchase = purchase;
					payPurchase.pOrderId = purchase.getOrderId();
					payPurchase.pOriginalJson = purchase.getOriginalJson();
					payPurchase.pDeveloperPayload = purchase
							.getDeveloperPayload();
					payPurchase.pSignature = purchase.getSignature();
					payPurchase.purchaseToken = purchase.getPurchaseToken();
					payPurchase.pSku = purchase.getSku();
					AccountIdentifiers accountIdentifiers = purchase
							.getAccountIdentifiers();
					payPurchase.pObfuscatedAccountId = accountIdentifiers
							.getObfuscatedAccountId();
					payPurchase.pObfuscatedProfileId = accountIdentifiers
							.getObfuscatedProfileId();

					mPurchaseDB = PurchaseDBDao.getInstance(mActivity);
					/* 开启数据库 */
					mPurchaseDB.openDataBase();
					List<PurchaseDomain> domains=mPurchaseDB.queryData(accountIdentifiers.getObfuscatedAccountId());
					if(domains==null){
						EventsReported.getInstance().reportedPurchaseFail(mActivity,"DB_query","query Data null");
						callbackFail(AppConfig.FLAG_PAY_FAIL,0,"fail to save");
						// This purchase is left unconsumed and the loop goes on to the next one;
						// queryPurchase can pick it up later.
						continue;
					}
					if(domains.size()>0){
						PurchaseDomain purchaseDomain=domains.get(0);
						// 3. 提交給自己的服務器進行驗證購買
						RequestContent.get().payCheck(purchaseDomain.getOpenId(),purchaseDomain.getServerId(),
								purchase.getOriginalJson(), purchase.getSignature(),
								accountIdentifiers.getObfuscatedAccountId(), purchase.getSku(),
								new ApiRequestListener() {
									@Override
									public void onSuccess(Object obj) {
										// The record is deleted once the server accepts, before
										// consumption, so a later consume failure leaves no record
										// to retry with.
										mPurchaseDB.deleteData(purchaseDomain.getOrderId());
										// Assumes the server passes a JSONObject on success.
										JSONObject joTest=(JSONObject)obj;
										// optInt returns 0 when "test" is missing, so only a
										// non-zero flag skips the revenue report; a non-numeric
										// level or server id makes parseInt throw here.
										if(joTest.optInt("test")==0){
										EventData mEventData=new EventData();
										mEventData.setRoleID(purchaseDomain.getRoleId());
										mEventData.setRoleName(purchaseDomain.getRoleName());
										mEventData.setRoleLv(Integer.parseInt(purchaseDomain.getLevel()));
										mEventData.setServerId(Integer.parseInt(purchaseDomain.getServerId()));
										mEventData.setServerName(purchaseDomain.getServerName());
										EventsReported.getInstance().reportedPurchase(mActivity, purchase,
												purchaseDomain.getOrderId(),purchaseDomain.getMoney(), purchaseDomain.getCurrency(),mEventData);
										}
										// 進行消耗處理
										handlePurchase(purchase, payPurchase, true);
									}

									@Override
									public void onError(int code, String msg) {
										Log.e(TAG, "Pay check fail,code:" + code + ", msg:" + msg);
										EventsReported.getInstance().reportedPurchaseFail(mActivity,"pay_check","Error inserting");
										// 驗證失敗
										callbackFail(AppConfig.FLAG_PAY_FAIL, code, msg);
									}
								});

					}else {
						Log.e(TAG, "Not save PurchaseDB");
						EventsReported.getInstance().reportedPurchaseFail(mActivity,"DB_query","query Data size 0");
						callbackFail(AppConfig.FLAG_PAY_FAIL,0,"fail");
					}
				}
			} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
				// 支付被取消
				Log.e(TAG, "支付取消");
				EventsReported.getInstance().reportedPurchaseFail(mActivity,"cancel","user cancel");
				callbackFail(AppConfig.FLAG_PAY_FAIL, 0, "cancel");
			} else {
				// 支付失敗
				Log.e(TAG, "支付出錯");
				EventsReported.getInstance().reportedPurchaseFail(mActivity,"code_"+billingResult.getResponseCode(),"pay fail");
				callbackFail(AppConfig.FLAG_PAY_FAIL, 0, "fail");

			}
		}
	};

	/**
	 * 處理購買
	 * 
	 * @param purchase
	 */
	private void handlePurchase(Purchase purchase,
			final PayPurchase payPurchase, final boolean isCb) {
		// Purchases in any other state, such as pending, are left alone.
		if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
			// Consuming removes the item from the owned list so it can be bought again;
			// acknowledged purchases are not consumed again.
			if (!purchase.isAcknowledged()) {
				/**
				 * 消耗购买项
				 */
				ConsumeParams consumeParams = ConsumeParams.newBuilder()
						.setPurchaseToken(purchase.getPurchaseToken()).build();
				mBillingClient.consumeAsync(consumeParams,
						new ConsumeResponseListener() {

							@Override
							public void onConsumeResponse(
									BillingResult billingResult,
									String purchaseToken) {
								if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
									Log.e(TAG, "消費成功");
									// isCb is true for a live purchase, which reports to the
									// Handler, and false for a replay from queryPurchase, which
									// only reports events.
									if (isCb) {
										ZwSDK.getInstance().sendData(
												AppConfig.FLAG_GOOGLE_PAY_SUCCESS,
												payPurchase, mHandler);
									}
								} else {
									Log.e(TAG, "消費失敗");
									// 消耗失败的处理；
									if (isCb) {
										EventsReported.getInstance().reportedPurchaseFail(mActivity,"consumeAsync","consume async fail ");
										callbackFail(AppConfig.FLAG_PAY_FAIL,
												0, "fail");
									}else {
										EventsReported.getInstance().reportedPurchaseFail(mActivity,"consumeAsync_again","consume async fail again");
									}
								}

							}
						});
			}
		}
	}

	/**
	 * 谷歌购买
	 */
	public void googlePay(String sku, PurchaseDomain domain) {

		// 1.保存DB
		mPurchaseDB = PurchaseDBDao.getInstance(mActivity);
		/* 开启数据库 */
		mPurchaseDB.openDataBase();
		// A result of -1 counts as failure, and billing is then not started, so every launched
		// purchase has a saved record.
		long ret = mPurchaseDB.insertData(domain);
		if (ret == -1) {
			EventsReported.getInstance().reportedPurchaseFail(mActivity,"DB_insert","Error inserting");
			callbackFail(AppConfig.FLAG_PAY_FAIL, 0, "fail");
			return;
		}
		// 2.连接谷歌支付
		linkGoogle(sku, domain.getOrderId());
	}

	/**
	 * 链接谷歌服务器 並 開始購買
	 */
	private void linkGoogle(final String sku, final String orderId) {
		// Each connection listener reports failure both on setup errors and whenever the
		// disconnect callback fires.
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(
					BillingResult billingResult) {
				if (billingResult.getResponseCode() == BillingResponseCode.OK) {
					LogUtil.e(TAG, "linkGoogle:");

					// 得到参数，开始支付
					queryPurchases(sku, orderId);
				} else {
					// 支付失敗
					LogUtil.e(TAG,
							"連接谷歌服務器失敗:" + billingResult.getResponseCode());
					EventsReported.getInstance().reportedPurchaseFail(mActivity,"linkGoogle","link Google fail");
					callbackFail(AppConfig.FLAG_PAY_FAIL, 0, "fail");
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				LogUtil.e(TAG, "連接谷歌服務器失敗:onBillingServiceDisconnected()");
				// 当断开连接时，调用此方法，此时Google Play暂时不可用，所有的请求都会失败
				EventsReported.getInstance().reportedPurchaseFail(mActivity,"linkGoogle","link Google fail,onBillingServiceDisconnected");
				callbackFail(AppConfig.FLAG_PAY_FAIL, 0, "fail");
			}
		});
	}

	private void queryPurchases(final String sku, final String orderId) {
		// 得到所有商品的列表
		List<String> skuList = new ArrayList<String>();
		skuList.add(sku);
		skuList.add("gas");
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		/**
		 * 查询单品
		 */
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		mBillingClient.querySkuDetailsAsync(params.build(),
				new SkuDetailsResponseListener() {

					@Override
					public void onSkuDetailsResponse(BillingResult result,
							List<SkuDetails> skuDetailsList) {
						// Only a null or empty list is checked; the BillingResult code is not
						// read.
						if (skuDetailsList == null
								|| skuDetailsList.isEmpty()) {
							LogUtil.e(TAG, "未查詢到商品:");
							EventsReported.getInstance().reportedPurchaseFail(mActivity,"querySkuDetailsAsync","BillingResult obj null, skuDetailsList isEmpty");
							callbackFail(AppConfig.FLAG_PAY_FAIL, 0, "fail");
							return;// 沒有找到商品
						}

						SkuDetails skuDetails = null;
						// Only the entry whose id equals sku is used; the loop has no break, so
						// the last match wins.
						for (SkuDetails skuDetail : skuDetailsList) {
							if (sku.equals(skuDetail.getSku())) {
								skuDetails = skuDetail;
							}
						}		

						if (skuDetails != null) {
							pay(skuDetails, orderId);
						} else {
							LogUtil.e(TAG, "未查詢到商品:");
							// A missing SKU fails through the Handler without an event report.
							callbackFail(AppConfig.FLAG_PAY_FAIL, 0, "fail");
						}
					}

				});
	}

	/**
	 * 支付
	 */
	private void pay(SkuDetails skuDetail, String orderId) {
		// 调用onPurchasesUpdated方法更新购买结果
		BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
				.setSkuDetails(skuDetail)
				.setObfuscatedAccountId(orderId) // 设置订单号
				.build();
		// The outcome arrives in mPurchasesUpdatedListener; the order id set above is what it
		// later uses to find the saved record.
		mBillingClient.launchBillingFlow(mActivity,
				billingFlowParams);

	}

	/**
	 * 進行戶頭的訂單查詢並且進行消耗
	 */
	public void queryPurchaseLinkGoogle() {
		String url = WebApi.PAY_HOST;
		// Without a pay host no connection is made and no replay runs.
		if (url == null || url.equals("")) {
			Log.e(TAG, "pay url is empty");
			return;
		}
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(
					BillingResult billingResult) {
				if (billingResult.getResponseCode() == BillingResponseCode.OK) {
					Log.e(TAG, "queryPurchaseLinkGoogle:");
					// Runs only once the connection is ready, since queryPurchase reads from
					// mBillingClient straight away.
					queryPurchase();
				} else {
					// 連接失敗
					Log.e(TAG,
							"連接谷歌服務器失敗:" + billingResult.getResponseCode());
					EventsReported.getInstance().reportedPurchaseFail(mActivity,"queryPurchaseLinkGoogle","link Google fail");
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				Log.e(TAG, "連接谷歌服務器失敗:onBillingServiceDisconnected()");
				// 当断开连接时，调用此方法，此时Google Play暂时不可用，所有的请求都会失败
				EventsReported.getInstance().reportedPurchaseFail(mActivity,"queryPurchaseLinkGoogle","link Google fail,onBillingServiceDisconnected");
			}
		});
	}

	/**
	 * 進行戶頭的訂單查詢並且進行消耗
	 */
	public void queryPurchase() {
		// A synchronous query of owned in-app items, which includes purchases left unconsumed by
		// earlier sessions.
		Purchase.PurchasesResult purchasesResult = mBillingClient
				.queryPurchases(BillingClient.SkuType.INAPP);
		Log.e(TAG, "purchasesResult.getResponseCode():"
				+ purchasesResult.getResponseCode());
		if (purchasesResult.getResponseCode() == BillingResponseCode.OK) {
			List<Purchase> purchaseList = purchasesResult.getPurchasesList();
			if (purchaseList.isEmpty()) {
				return;
			}
			for (Purchase purchase : purchaseList) {
				PayPurchase payPurchase = new PayPurchase();
				payPurchase.pOrderId = purchase.getOrderId();
				payPurchase.pOriginalJson = purchase.getOriginalJson();
				payPurchase.pDeveloperPayload = purchase.getDeveloperPayload();
				payPurchase.pSignature = purchase.getSignature();
				payPurchase.purchaseToken = purchase.getPurchaseToken();
				payPurchase.pSku = purchase.getSku();
				AccountIdentifiers accountIdentifiers = purchase
						.getAccountIdentifiers();
				payPurchase.pObfuscatedAccountId = accountIdentifiers
						.getObfuscatedAccountId();
				payPurchase.pObfuscatedProfileId = accountIdentifiers
						.getObfuscatedProfileId();

				mPurchaseDB = PurchaseDBDao.getInstance(mActivity);
				/* 开启数据库 */
				mPurchaseDB.openDataBase();
				List<PurchaseDomain> domains=mPurchaseDB.queryData(accountIdentifiers.getObfuscatedAccountId());
				if(domains==null){
					EventsReported.getInstance().reportedPurchaseFail(mActivity,"DB_query_again","query Data null");
					// A failed lookup skips this purchase with only an event report; the Handler
					// is never called on this path.
					continue;
				}
				if(domains.size()>0){
					PurchaseDomain purchaseDomain=domains.get(0);
					// 3. 提交給自己的服務器進行驗證購買
					RequestContent.get().payCheck(purchaseDomain.getOpenId(),purchaseDomain.getServerId(),
							purchase.getOriginalJson(), purchase.getSignature(),
							accountIdentifiers.getObfuscatedAccountId(), purchase.getSku(),
							new ApiRequestListener() {
								@Override
								public void onSuccess(Object obj) {
									mPurchaseDB.deleteData(purchaseDomain.getOrderId());
									JSONObject joTest=(JSONObject)obj;
									if(joTest.optInt("test")==0){
										EventData mEventData=new EventData();
										mEventData.setRoleID(purchaseDomain.getRoleId());
										mEventData.setRoleName(purchaseDomain.getRoleName());
										mEventData.setRoleLv(Integer.parseInt(purchaseDomain.getLevel()));
										mEventData.setServerId(Integer.parseInt(purchaseDomain.getServerId()));
										mEventData.setServerName(purchaseDomain.getServerName());
										EventsReported.getInstance().reportedPurchase(mActivity, purchase,
												purchaseDomain.getOrderId(),purchaseDomain.getMoney(), purchaseDomain.getCurrency(),mEventData);
									}
									// 進行消耗處理
									handlePurchase(purchase, payPurchase, false);
								}
								@Override
								public void onError(int code, String msg) {
									// The failure is only logged and reported; record and purchase
									// stay for the next query.
									Log.e(TAG, "queryPurchase Pay check fail,code:" + code + ", msg:" + msg);
									EventsReported.getInstance().reportedPurchaseFail(mActivity,"pay_check_again","pay check fail ");
									// 驗證失敗
								}
							});

				}else {
					Log.e(TAG, "queryPurchase Not save PurchaseDB");
					EventsReported.getInstance().reportedPurchaseFail(mActivity,"DB_query_again","query Data size 0");
				}
			}
		}
	}

	/**
	 * Closes the database after a purchase or replay finishes; it does nothing if no path has
	 * opened it.
	 */
	public void closeDataBase() {
		if (mPurchaseDB != null) {
			mPurchaseDB.closeDataBase();
		}
	}

	private void callbackFail(int type, int code, String msg) {
		// The message is built as "code:" + code + ",msg:" + msg, so code 0 with "fail" sends
		// "code:0,msg:fail" under the given type.
		ZwSDK.getInstance().sendData(type, "code:" + code + ",msg:" + msg,
				mHandler);
	}

}
