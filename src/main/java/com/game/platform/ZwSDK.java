/*
 * Singleton entry point for account login, binding, payment, ads, store review and lifecycle
 * hooks, with all of its state in static fields. init must run before pay, ads and the lifecycle
 * hooks because it sets the activity and creates the pay and ads objects, and initApplication must
 * run before openStore, which reads the package name from the application. Account calls go
 * through RequestContent, store the returned user in Account, and hand Account's current user to
 * the caller. A payment starts PayActivity and keeps the caller's listener; the outcome returns as
 * a message to the static handler, which calls that listener.
 */
package com.game.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.login.LoginManager;
import com.game.platform.activity.PayActivity;
import com.game.platform.config.AppConfig;
import com.game.platform.config.WebApi;
import com.game.platform.http.ApiRequestListener;
import com.game.platform.model.Account;
import com.game.platform.model.EventsReported;
import com.game.platform.model.LoginUserInfo;
import com.game.platform.model.PurchaseDomain;
import com.game.platform.model.RequestContent;
import com.game.platform.model.ZwGoogleAds;
import com.game.platform.model.ZwGooglePay;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.tapdb.sdk.TapDB;

import java.util.Arrays;

public class ZwSDK{
  
  /**
   * Created on the first getInstance call; because every field is static, any instance would share
   * the same state.
   */
  private static ZwSDK instance;
  private static Activity _gameActivity;
  private static Application _gameApplication;
  /**
   * Written by pay and read by the handler, so only the listener from the latest pay call receives
   * results.
   */
  private static ApiRequestListener mPayListenerInfo;
  private static ZwGooglePay mGooglePayTask;
  private static ZwGoogleAds mGoogleAds;

  private ZwSDK() {
  }
  public static ZwSDK getInstance() {
    if(instance == null) {
      instance = new ZwSDK();
    }
    return instance;
  }

  public void init(Activity activity) {
    _gameActivity = activity;
    //初始化打点
    EventsReported.getInstance().init(activity);
    // Built without a handler, unlike the one in PayActivity. This one serves the purchase query,
    // which onResume runs again, and is closed in onDestroy.
    mGooglePayTask = new ZwGooglePay(_gameActivity, null);
    mGooglePayTask.queryPurchaseLinkGoogle();
    mGoogleAds = new ZwGoogleAds(_gameActivity);

  }

  public void initApplication(Application application) {
    _gameApplication = application;
    EventsReported.getInstance().initApplication(application);
  }

  /**
   * msgId becomes what and objData becomes obj; handleMessage runs later on the handler's own
   * thread.
   */
  public void sendData(int msgId, Object objData, Handler handler){
    Message msg = handler.obtainMessage();
    msg.what = msgId;
    msg.obj = objData;
    msg.sendToTarget();
  }

  public Handler getHandler(){
    // PayActivity posts its payment results to this static handler.
    return handler;
  }

  public void setSdkApi(String api){
    // Replaces the shared host for every later request.
    WebApi.COMMON_HOST = api;
  }

  public Context getContext(){
    return _gameActivity;
  }

  public void login(String uuid , final ApiRequestListener listener) {

    // With no stored token, a guest login is sent with uuid and the account is marked "visitor";
    // otherwise only the stored token is checked and uuid is not sent.
    if (TextUtils.isEmpty(Account.get().getToken())) {
      RequestContent.get().login(uuid, new ApiRequestListener() {

        @Override
        public void onSuccess(final Object result) {
          // The user type is saved before the user, and the listener receives Account's current
          // user instead of the raw result.
          Account.get().saveUserType("visitor");
          Account.get().setUser((LoginUserInfo) result);
          listener.onSuccess(Account.get().getCurUser());
        }

        @Override
        public void onError(int status, String msg) {
          listener.onError(status, msg);
        }
      });
    } else {
      checkToken(listener);
    }
  }

  /**
   * On success the platform string is saved as the user type, so platformLogin("x", ...) stores
   * "x".
   */
  public void platformLogin(final String platform, String bindId, final ApiRequestListener listener) {
    RequestContent.get().platformLogin(platform, bindId, new ApiRequestListener() {
      @Override
      public void onSuccess(Object result) {
        Account.get().saveUserType(platform);
        Account.get().setUser((LoginUserInfo) result);
        listener.onSuccess(Account.get().getCurUser());
      }

      @Override
      public void onError(int status, String msg) {
        listener.onError(status, msg);
      }
    });
  }

  /**
   * Works like platformLogin but also sends openId; on success the account takes the platform's
   * type and the returned user.
   */
  public void platformBind(final String platform, String bindId, String openId, final ApiRequestListener listener) {
    RequestContent.get().platformBind(platform, bindId, openId, new ApiRequestListener() {
      @Override
      public void onSuccess(Object result) {
        Account.get().saveUserType(platform);
        Account.get().setUser((LoginUserInfo) result);
        listener.onSuccess(Account.get().getCurUser());
      }

      @Override
      public void onError(int status, String msg) {
        listener.onError(status, msg);
      }
    });
  }

  public void platformCheck(final String type, String bindId,  final ApiRequestListener listener) {
    // The listener is passed straight through, and Account is not updated.
    RequestContent.get().platformCheck(type, bindId, listener);
  }

  public void removeBind(String type, final ApiRequestListener listener) {

    // The Facebook session ends locally before the request, so it stays logged out even if
    // unbinding fails.
    LoginManager.getInstance().logOut();

    RequestContent.get().removeBind(type, new ApiRequestListener() {
      @Override
      public void onSuccess(Object result) {

        // Only the user is replaced; the stored user type is left as it was.
        Account.get().setUser((LoginUserInfo) result);
        listener.onSuccess(Account.get().getCurUser());
      }

      @Override
      public void onError(int status, String msg) {
        listener.onError(status, msg);

      }
    });
  }

  /**
   * 始终去验证token是否有效
   */
  private void checkToken(final ApiRequestListener listener) {
    // With an empty token this fails at once with code 2 and "TokenFaild" and sends no request.
    String token = Account.get().getToken();
    if (TextUtils.isEmpty(token)) {
      listener.onError(2,"TokenFaild");
    } else {
      String openId = Account.get().getOpenID();
      RequestContent.get().tokenCheck(openId, token, new ApiRequestListener() {
        @Override
        public void onSuccess(Object msg) {
          listener.onSuccess(Account.get().getCurUser());
        }

        @Override
        public void onError(int status, String msg) {
          // A non-zero status clears the stored user and is reported as code 2, for example status
          // 401 leads to cleanUser and then onError(2, "TokenFaild"). Status 0 is passed on
          // unchanged and the user is kept.
          if (status != 0) {
            Account.get().cleanUser();
            listener.onError(2, "TokenFaild");
          } else {
            listener.onError(status, msg);
          }
        }
      });
    }
  }
  
  public void pay(String productId, PurchaseDomain purchaseDomain, ApiRequestListener payListener) {
    Intent intent = new Intent(_gameActivity, PayActivity.class);
    Bundle extras = new Bundle();
    extras.putParcelable("zw_pay_info", purchaseDomain);
    intent.putExtras(extras);
    // Stored before the activity starts so the handler finds it when the result message arrives.
    mPayListenerInfo = payListener;
    _gameActivity.startActivity(intent);
  }

  public void loginFacebook(){
    // Asks only for public_profile; this method reports no result itself.
    LoginManager.getInstance().logInWithReadPermissions(_gameActivity, Arrays.asList("public_profile"));
  }

  public void logout(){
    LoginManager.getInstance().logOut();
    // Ends the Facebook session and clears the stored account together.
    Account.get().cleanUser();
  }

  public void rateStar( ApiRequestListener listener){
    // Needs the activity set by init both to create the manager and to launch the flow.
    final ReviewManager manager = ReviewManagerFactory.create(_gameActivity);
    Task<ReviewInfo> request = manager.requestReviewFlow();
    request.addOnCompleteListener(task -> {
      if (task.isSuccessful()) {
        // We can get the ReviewInfo object
        ReviewInfo reviewInfo = task.getResult();
        Task<Void> flow = manager.launchReviewFlow(_gameActivity, reviewInfo);
        flow.addOnCompleteListener(flowTask -> {
          // The flow has finished. The API does not indicate whether the user
          // reviewed or not, or even whether the review dialog was shown. Thus, no
          // matter the result, we continue our app flow.
          listener.onSuccess(null);
        });
      } else {
        // There was some problem requesting the review flow.
        listener.onError(0, "fail");
      }
    });
  }

  public void loadAd(ApiRequestListener listener){
    // Both ad calls go to the ZwGoogleAds object created in init.
    mGoogleAds.loadAd(listener);
  }
  public void showAd(ApiRequestListener listener){
    mGoogleAds.showAd(listener);
  }

  /**
   * First tries the market link limited to the com.android.vending package, then the web page. If
   * neither resolves to an activity, nothing opens and nothing is reported.
   */
  public static void openStore(Context context) {
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse("market://details?id=" + _gameApplication.getPackageName()));
      intent.setPackage("com.android.vending");
      if (intent.resolveActivity(context.getPackageManager())!=null){
        context.startActivity(intent);
      } else {
        intent= new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + _gameApplication.getPackageName()));
        if(intent.resolveActivity(context.getPackageManager())!=null){
          context.startActivity(intent);
        }
      }
    }catch (ActivityNotFoundException e)
    {
      Log.e("SDK", "GoogleMarket Intent not found");
    }
  }

  @SuppressLint("HandlerLeak")
  private static Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      try {
        switch (msg.what) {
          // FLAG_PAY_SUCCESS carries the purchase result to onSuccess. FLAG_PAY_FAIL must carry a
          // String, since it is cast for onError with status 0. Other codes are ignored, and any exception here,
          // such as when no listener is set yet, is dropped.
          case AppConfig.FLAG_PAY_SUCCESS:
            mPayListenerInfo.onSuccess(msg.obj);
            break;
          case AppConfig.FLAG_PAY_FAIL:
            mPayListenerInfo.onError(0, (String) msg.obj);
            break;

          default:
            break;
        }
      } catch (Exception e) {
      }
    }

  };

  public void onResume(Activity activity) {
    //for tapdb
    TapDB.onResume(activity);
    // The purchase query runs again on every resume, not only at init.
    mGooglePayTask.queryPurchaseLinkGoogle();
  }

  public void onPause(Activity activity) {
  }

  public void onStop(Activity activity) {
    //for tapdb
    TapDB.onStop(activity);
  }

  public void onDestroy(Activity activity) {
    // Closes the database held by the pay object created in init.
    mGooglePayTask.closeDataBase();
  }
}
