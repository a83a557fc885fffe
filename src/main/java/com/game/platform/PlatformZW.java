/*
 * Bridges a Cocos2d-x Lua game to the ZwSDK account, payment, ad and analytics calls, and to
 * Google Sign-In and Facebook Login. Lua calls the public static methods with a Lua function
 * handle. Most of them post to the UI thread, store that handle in _luaFunc and start an
 * asynchronous SDK request. The result later goes back to Lua on the GL thread through recallLua
 * as a pipe-separated string, and the handle is released after that one call. initPlatform must
 * run first, because it sets _gameActivity, the Google client and the Facebook callback manager
 * that the other methods use.
 */
package com.game.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.game.platform.config.WebApi;
import com.game.platform.http.ApiAsyncTask;
import com.game.platform.http.ApiRequestListener;
import com.game.platform.model.Account;
import com.game.platform.model.EventData;
import com.game.platform.model.EventsReported;
import com.game.platform.model.LoginUserInfo;
import com.game.platform.model.PayPurchase;
import com.game.platform.model.PurchaseDomain;
import com.game.platform.utils.LogUtil;
import com.game.platform.utils.Utils;
import com.game.platform.utils.ZwDeviceID;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

/**
 * All state is static, so the whole process shares one bridge. Third-party logins leave through
 * startActivityForResult or the Facebook LoginManager and come back through onActivityResult. They
 * are then checked by platformCheck, which either logs in or binds depending on the shared isBind
 * flag.
 */
public class PlatformZW {
    private static final String TAG = "JNI_GameSdk";
    /**
     * Handle of the most recent request. Callbacks that did not capture their own handle answer
     * whatever is stored here when they fire. These are the Facebook cancel and error callbacks
     * and the Google sign-in result. A newer call that sets it redirects the reply of an older
     * pending request.
     */
    private static int _luaFunc;
    /**
     * Set by initPlatform and replaced by setCurrentActivity. Most public methods call
     * runOnUiThread on it outside their try blocks, so calling them before initPlatform throws a
     * NullPointerException back to the caller.
     */
    private static Activity _gameActivity;
    private static Application _gameApplication;
    private static ApiAsyncTask mLoginTask;

    /**
     * Only overwrites the stored handle and does not release the previous one. Each entry point
     * calls it first on the UI thread, so later replies that read _luaFunc go to the latest
     * caller.
     */
    public static void setLuaFunc(int luaFunc) {
        Log.e(TAG, "setLuaFunc calling...luaFunc=" + luaFunc);
        _luaFunc = luaFunc;
    }

    /**
     * Carries one handle and one string to the GL thread. run invokes the Lua function and then
     * releases the handle, so every request path is expected to answer its handle exactly once.
     */
    static class LuaRunnable implements Runnable {
        public int luaFunc;
        public String data;

        public LuaRunnable(int luaFunc, String data) {
            this.luaFunc = luaFunc;
            this.data = data;
        }

        @Override
        public void run() {
            // An exception from the bridge is logged here instead of escaping into the GL thread's
            // queued-event loop.
            try {
                Log.e(TAG, "recallLua calling...luaFunc=" + luaFunc + ";data=" + data);
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, data);
                // Runs only if the call returned normally, because an exception jumps straight to
                // the catch block and skips the release.
                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    //在GL线程回调当前lua函数，回调后释放该函数引用
    public static void recallLua(String data) {
        // Reads _luaFunc at reply time, not when the request began. For example, after login(5)
        // and then loginGoogle(7), a reply sent through this overload goes to handle 7.
        recallLua(_luaFunc, data);
    }

    //在GL线程回调该次调用的lua函数，回调后释放该函数引用
    static void recallLua(int luaFunc, String data) {
        LuaRunnable runnable = new LuaRunnable(luaFunc, data);
        // Lua state belongs to the GL thread. SDK callbacks that arrive on the UI or network
        // thread therefore hand off through queueEvent instead of calling the bridge directly.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(runnable);
    }

    /**
     * Unlike the other entry points, it does not post to the UI thread itself, so the caller must
     * already be on it. The dialog is built on the current _gameActivity.
     */
    public static void changeAccountTip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_gameActivity);
        builder.setMessage("请重新登录游戏！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The only way out of the dialog. It calls the Lua global function
                // floatSwitchAccount with an empty string.
                javaCallLuaFunc("floatSwitchAccount","");
            }
        });
        // Not cancelable, so neither the back key nor an outside tap can dismiss it. The user must
        // press the button, which is what triggers the Lua call.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Calls a Lua global function by name instead of by handle. Nothing is released, so it may be
     * called any number of times. Like recallLua, it runs on the GL thread.
     */
    public static void javaCallLuaFunc(final String luaFunctionName,final String value){
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "javaCallLuaFunc calling...;luaFunctionName=" + luaFunctionName+";value="+value);
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(luaFunctionName,value);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * finish starts the activity teardown, then System.exit(0) ends the whole process with status
     * 0.
     */
    public static void destroyGame() {
        _gameActivity.finish();
        System.exit(0);
    }

    public static Activity getGameActivity() {
        return _gameActivity;
    }

    /**
     * Must be called from the game activity before any other method. If anything in the try
     * throws, every later step is skipped and logged. For example, a failure in ZwSDK.init leaves
     * mGoogleSignInClient and fbCallbackManager null for later calls.
     */
    public static void initPlatform(final Activity activity) {
        _gameActivity = activity;
        try {        //参数为你游戏的Activity
            ZwSDK.getInstance().init(_gameActivity);
            // Configure sign-in to request the user's ID, email address, and basic
            // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            // Used by loginGoogle, removeBingGoogle and logout. It is also used by the failure
            // branches of platformCheck, platformLogin and platformBind, which revoke Google
            // access even when Facebook started the flow.
            mGoogleSignInClient = GoogleSignIn.getClient(_gameActivity, gso);

            // onActivityResult passes every activity result to this manager. That is how a
            // Facebook login outcome reaches the callback registered below.
            fbCallbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(fbCallbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            Log.e(TAG, "fb登录成功:uid:" + loginResult.getAccessToken().getUserId());
                            // Success does not answer Lua directly. getUserInfo first makes a
                            // Graph request and then continues to the server check.
                            getUserInfo(loginResult.getAccessToken());
                        }

                        @Override
                        public void onCancel() {
                            Log.e(TAG, "fb登录onCancel");
                            // Cancel and error read _luaFunc at this moment, so they answer
                            // whichever request last stored a handle, normally loginFacebook.
                            recallLua("cancel");
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            Log.e(TAG, "fb登录onError:" + exception.toString());
                            recallLua("error");
                        }
                    });

            Log.e(TAG, "ZwDeviceID:" + ZwDeviceID.getInstance(_gameActivity).getUUid());

            // The same empty EventData object is sent for both launch events.
            EventData eventData = new EventData();
            EventsReported.getInstance().reported(_gameActivity, "open_game", eventData);
            EventsReported.getInstance().reported(_gameActivity, "start_update", eventData);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * Takes the Application instead of an Activity, so it does not depend on _gameActivity.
     * Failures are logged and otherwise ignored.
     */
    public static void initGameApplication(final Application application) {
        _gameApplication = application;
        try {
            ZwSDK.getInstance().initApplication(application);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Replies to Lua with one JSON object of device and attribution values. It also hands sdkApi
     * to ZwSDK. The object is built on the UI thread and delivered on the GL thread.
     */
    public static void doIdfaInfo(final int luaFunc,final String sdkApi){
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    setLuaFunc(luaFunc);

                    // Set before the reply is queued, so by the time Lua receives the device info,
                    // ZwSDK already holds this value.
                    ZwSDK.getInstance().setSdkApi(sdkApi);

                    String deviceId = ZwDeviceID.getInstance(_gameActivity).getUUid();
                    String deviceModel = Build.MODEL;
                    String netWorkType = Utils.getNetworkTypeName(_gameActivity);
                    String versionName=Utils.getVersion(_gameActivity);
                    int versionCode=Utils.getVersionCode(_gameActivity);
                    // Sent as the text "true" or "false", not as a JSON boolean.
                    String isAuto = Account.get().isAuto()? "true" : "false";
                    // The four attribution values are read from static fields of EventsReported at
                    // this moment. Whatever those fields hold now is what Lua receives.
                    String adName = EventsReported.AF_AD;
                    String adSetName = EventsReported.AF_AD_SET;
                    String af_campaign = EventsReported.AF_CAMPAIGN;
                    String af_mediaSource = EventsReported.AF_MEDIA_SOURCE;

                    // putOpt skips a null value, so a missing field is absent from the JSON
                    // instead of being present as null.
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.putOpt("deviceId",deviceId);
                    jsonObject.putOpt("deviceModel", deviceModel);
                    jsonObject.putOpt("netWorkType",netWorkType);
                    jsonObject.putOpt("isAuto",isAuto);
                    jsonObject.putOpt("versionName",versionName);
                    // Concatenating with an empty string turns the int into text, so version code
                    // 12 is sent as "12".
                    jsonObject.putOpt("versionCode",versionCode+"");
                    jsonObject.putOpt("zhaohui",AppActivity.zhaohui);
                    jsonObject.putOpt("af_ad",adName);
                    jsonObject.putOpt("af_ad_set",adSetName);
                    jsonObject.putOpt("af_campaign",af_campaign);
                    jsonObject.putOpt("af_mediaSource",af_mediaSource);
                    // If building the object throws earlier, this call never happens, and Lua gets
                    // no answer for this handle.
                    recallLua(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Replaces the activity used for UI-thread posting, dialogs, device id, events and lifecycle
     * forwarding. The Google client and Facebook callback manager built in initPlatform are kept
     * as they are.
     */
    public static void setCurrentActivity(final Activity activity) {
        Log.e(TAG, "setCurrentActivity calling...");
        _gameActivity = activity;
    }

    /**
     * Logs in with the device id from ZwDeviceID. Success answers seven pipe-separated fields:
     * success, uid, token, Google id, Facebook id, email id and YjCode id. The other login, bind
     * and unbind paths use the same format.
     */
    public static void login(final int luaFunc) {
        Log.e(TAG, "login calling...");
        _gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.e(TAG, "login run calling...");
                    setLuaFunc(luaFunc);
                    String deviceId = ZwDeviceID.getInstance(_gameActivity).getUUid();
                    ZwSDK.getInstance().login(deviceId, new ApiRequestListener() {
                        @Override
                        public void onSuccess(Object obj) {
                            if (obj != null) {
                                Log.e(TAG, obj.toString());
                                LoginUserInfo loginUserInfo = (LoginUserInfo) obj;
                                Log.e(TAG, "openid:" + loginUserInfo.getUid());
                                // Concatenation prints a null getter as the text null. So an
                                // account with uid 1001, token abc and nothing bound yields
                                // success|1001|abc|null|null|null|null.
                                recallLua(luaFunc, "success|" + loginUserInfo.getUid() + "|" + loginUserInfo.getToken()+"|"+
                                        loginUserInfo.getIdGoogle()+"|"+loginUserInfo.getIdFacebook()+"|"+
                                        loginUserInfo.getIdEmail()+"|"+loginUserInfo.getIdYjCode());
                            } else {
                                Log.e(TAG, "obj null");
                                recallLua(luaFunc, "faild");
                            }
                        }

                        @Override
                        public void onError(int statusCode, String msg) {
                            Log.e(TAG, "statusCode: "+statusCode+",msg: "+msg);
                            // Status 2 is answered as TokenFaild so Lua can tell it apart. Every
                            // other status code answers faild.
                            if(statusCode==2){
                                recallLua(luaFunc, "TokenFaild");
                                return;

                            }
                            recallLua(luaFunc, "faild");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Logs in with a code by calling ZwSDK.platformLogin with platform "code". Unlike loginYjCode,
     * a failure here answers faild without revoking Google access or logging out of Facebook.
     */
    public static void loginYinji(final int luaFunc,final String yinjiCode) {
        Log.e(TAG, "loginYinji calling..."+yinjiCode);
        _gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.e(TAG, "loginYinji run calling...");
                    setLuaFunc(luaFunc);
                    ZwSDK.getInstance().platformLogin("code",yinjiCode, new ApiRequestListener() {
                        @Override
                        public void onSuccess(Object obj) {
                            if (obj != null) {
                                Log.e(TAG, obj.toString());
                                LoginUserInfo loginUserInfo = (LoginUserInfo) obj;
                                recallLua(luaFunc, "success|" + loginUserInfo.getUid() + "|" + loginUserInfo.getToken()+"|"+
                                        loginUserInfo.getIdGoogle()+"|"+loginUserInfo.getIdFacebook()+"|"+
                                        loginUserInfo.getIdEmail()+"|"+loginUserInfo.getIdYjCode());
                            } else {
                                Log.e(TAG, "obj null");
                                recallLua(luaFunc, "faild");
                            }
                        }

                        @Override
                        public void onError(int statusCode, String msg) {
                            Log.e(TAG, "statusCode: "+statusCode+",msg: "+msg);
                            recallLua(luaFunc, "faild");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Only opens the Google sign-in activity. The result returns through onActivityResult, which
     * the game activity must forward, and is answered to _luaFunc by handleSignInResult.
     */
    public static void loginGoogle(final int luaFunc,final String type) {
        Log.e(TAG, "login calling...");
        _gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.e(TAG, "login run calling...");
                    setLuaFunc(luaFunc);
                    // "bind" makes platformCheck link the Google id to the current account, and
                    // any other value means log in. A null type throws here, lands in the catch,
                    // and leaves Lua without an answer.
                    isBind=type.equals("bind");
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    // The result comes back to onActivityResult with RC_SIGN_IN as its request
                    // code.
                    _gameActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * 登陆相关----googe---begin
     */
    private static final int RC_SIGN_IN = 9001;
    private static GoogleSignInClient mGoogleSignInClient;
    /**
     * Shared by the Google and Facebook flows. The latest loginGoogle or loginFacebook call
     * decides whether platformCheck binds or logs in.
     */
    private static boolean isBind=false;
    private static CallbackManager fbCallbackManager;
    /**
     * Must be called from the activity's own onActivityResult for every result. Google results are
     * picked out by RC_SIGN_IN. Every result, Google ones included, is then passed to the Facebook
     * manager, so this throws if initPlatform failed before fbCallbackManager was set.
     */
    public static void onActivityResult(int requestCode,int resultCode,Intent data){
        Log.d(TAG, "onActivityResult("+requestCode+","+resultCode+","+data);
        //gg
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
        //fb
        fbCallbackManager.onActivityResult(requestCode,resultCode,data);
    }
    /**
     * getResult(ApiException.class) rethrows a sign-in failure as ApiException, which splits
     * success and failure into the try and the catch. On success, the Google account id goes to
     * the server check with the current _luaFunc.
     */
    private static void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Log.e(TAG, "google登录成功: uid:" + account.getId());
            platformCheck("google", account.getId(), _luaFunc);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            // The handle was not captured when sign-in started, so the failure reply goes to the
            // current _luaFunc.
            recallLua("faild");
        }
    }
    /**
     * Removes the Google link on the server and answers the seven-field login string or faild. The
     * reply depends only on the server result.
     */
    public static void removeBingGoogle(final int luaFunc){
        Log.e(TAG, "removeBingGoogle calling...");
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "removeBingGoogle run calling...");
                    setLuaFunc(luaFunc);
                    // Starts revoking local Google access without waiting for it. The server
                    // unbind below runs at the same time.
                    mGoogleSignInClient.revokeAccess();
                    ZwSDK.getInstance().removeBind(
                            "google", new ApiRequestListener() {
                                @Override
                                public void onSuccess(Object o) {
                                    if (o != null) {
                                        Log.e(TAG, o.toString());
                                        LoginUserInfo loginUserInfo = (LoginUserInfo) o;
                                        recallLua(luaFunc, "success|" + loginUserInfo.getUid() + "|" + loginUserInfo.getToken()+"|"+
                                                loginUserInfo.getIdGoogle()+"|"+loginUserInfo.getIdFacebook()+"|"+
                                                loginUserInfo.getIdEmail()+"|"+loginUserInfo.getIdYjCode());
                                    } else {
                                        Log.e(TAG, "obj null");
                                        recallLua(luaFunc, "faild");
                                    }
                                }
                                @Override
                                public void onError(int statusCode, String msg) {
                                    Log.e(TAG, "statusCode: "+statusCode+",msg: "+msg);
                                    recallLua(luaFunc, "faild");
                                }
                            }
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }
    /**
     * 登陆相关----googe---end
     */

    /**
     * 登陆相关----facebook---begin
     */
    public static void loginFacebook(final int luaFunc,final String type) {
        Log.e(TAG, "login calling...");
        _gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.e(TAG, "login run calling...");
                    setLuaFunc(luaFunc);
                    // As in loginGoogle, a null type throws, is logged by the catch, and leaves
                    // Lua without an answer.
                    isBind=type.equals("bind");
                    ZwSDK.getInstance().loginFacebook();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Only makes the server call removeBind("facebook") and answers its result. No local Facebook
     * logout is done here.
     */
    public static void removeBingFaceBook(final int luaFunc){
        Log.e(TAG, "removeBingFaceBook calling...");
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "removeBingFaceBook run calling...");
                    setLuaFunc(luaFunc);
                    ZwSDK.getInstance().removeBind(
                            "facebook", new ApiRequestListener() {
                                @Override
                                public void onSuccess(Object o) {
                                    if (o != null) {
                                        Log.e(TAG, o.toString());
                                        LoginUserInfo loginUserInfo = (LoginUserInfo) o;
                                        recallLua(luaFunc, "success|" + loginUserInfo.getUid() + "|" + loginUserInfo.getToken()+"|"+
                                                loginUserInfo.getIdGoogle()+"|"+loginUserInfo.getIdFacebook()+"|"+
                                                loginUserInfo.getIdEmail()+"|"+loginUserInfo.getIdYjCode());
                                    } else {
                                        Log.e(TAG, "obj null");
                                        recallLua(luaFunc, "faild");
                                    }
                                }
                                @Override
                                public void onError(int statusCode, String msg) {
                                    Log.e(TAG, "statusCode: "+statusCode+",msg: "+msg);
                                    recallLua(luaFunc, "faild");
                                }
                            }
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Captures _luaFunc on entry so a later request cannot redirect this reply. Only whether the
     * Graph response object is null decides the next step. A null object answers faild. Otherwise,
     * the user id from the access token goes to platformCheck.
     */
    private static void getUserInfo(final AccessToken accessToken){
        final int luaFunc = _luaFunc;
        Bundle parameters = new Bundle();
        // The Graph request asks for the id, email, name and picture fields.
        parameters.putString("fields", "id,email,name,picture");

        GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (object != null) {
                    platformCheck("facebook",accessToken.getUserId(), luaFunc);
                } else {
                    recallLua(luaFunc, "faild");
                }
            }
        });
        graphRequest.setParameters(parameters);
        graphRequest.executeAsync();
    }

    /**
     * 登陆相关----facebook---end
     */

    private static void platformCheck(final String platform, final String bindId, final int luaFunc){
        // Asks the server whether bindId on this platform already belongs to an account. With
        // isBind true, an empty uid means the id is free and gets bound, while a non-empty uid
        // answers Already. With isBind false, a non-empty uid logs in and an empty one answers
        // NoAccount. For example, isBind false with uid "1001" goes to platformLogin.
        ZwSDK.getInstance().platformCheck(platform,bindId,new ApiRequestListener() {
            @Override
            public void onSuccess(Object o) {
                if(o!=null){
                    LoginUserInfo loginUserInfo = (LoginUserInfo) o;
                    if(isBind){
                        // A null uid throws NullPointerException here because equals is called on
                        // it.
                        if(loginUserInfo.getUid().equals("")){
                            //绑定
                            platformBind(platform,bindId, luaFunc);
                        }else{
                            //已绑定
                            mGoogleSignInClient.revokeAccess();
                            // Both providers are signed out whichever one started the flow,
                            // because the platform string is not checked on this branch.
                            LoginManager.getInstance().logOut();
                            recallLua(luaFunc, "Already");
                        }
                    }else{
                        if(!loginUserInfo.getUid().equals("")) {
                            //登陆
                            platformLogin(platform,bindId, luaFunc);
                        }else{
                            //未绑定
                            mGoogleSignInClient.revokeAccess();
                            LoginManager.getInstance().logOut();
                            recallLua(luaFunc, "NoAccount");
                        }
                    }
                }else{
                    // A null result clears both provider sessions and answers faild.
                    mGoogleSignInClient.revokeAccess();
                    LoginManager.getInstance().logOut();
                    recallLua(luaFunc, "faild");
                }
            }
            @Override
            public void onError(int statusCode, String msg) {
                Log.e(TAG, "statusCode: "+statusCode+",msg: "+msg);
                // Errors answer faild without signing out of either provider, unlike the other
                // failure branches of this method.
                recallLua(luaFunc, "faild");
            }
        });
    }

    /**
     * The same "code" login as loginYinji, but it goes through platformLogin. A failure therefore
     * also revokes Google access and logs out of Facebook.
     */
    public static void loginYjCode(final int luaFunc,final String yjCode) {
        _gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.e(TAG, "loginYjCode run calling...");
                    setLuaFunc(luaFunc);
                    platformLogin("code",yjCode, luaFunc);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    //去第三方平台 登陆
    private static void platformLogin(String platform,String bindId, final int luaFunc){
        // Shared by the Google, Facebook and code logins. Success answers the seven-field string.
        // Both failure branches clear both provider sessions before answering faild.
        ZwSDK.getInstance().platformLogin(
                platform, bindId, new ApiRequestListener() {
                    @Override
                    public void onSuccess(Object o) {
                        if (o != null) {
                            Log.e(TAG, o.toString());
                            LoginUserInfo loginUserInfo = (LoginUserInfo) o;
                            recallLua(luaFunc, "success|" + loginUserInfo.getUid() + "|" + loginUserInfo.getToken()+"|"+
                                    loginUserInfo.getIdGoogle()+"|"+loginUserInfo.getIdFacebook()+"|"+
                                    loginUserInfo.getIdEmail()+"|"+loginUserInfo.getIdYjCode());
                        } else {
                            //注销账号
                            mGoogleSignInClient.revokeAccess();
                            LoginManager.getInstance().logOut();
                            recallLua(luaFunc, "faild");
                        }
                    }
                    @Override
                    public void onError(int statusCode, String msg) {
                        //注销账号
                        mGoogleSignInClient.revokeAccess();
                        LoginManager.getInstance().logOut();
                        recallLua(luaFunc, "faild");
                    }
                }
        );
    }

    //去服务器绑定
    private static void platformBind(String platform,String bindId, final int luaFunc){
        //去服务器绑定
        ZwSDK.getInstance().platformBind(
                platform, bindId, Account.get().getOpenID(), new ApiRequestListener() {
                    // The account to bind to is whatever open id Account holds at this moment, not
                    // a value passed in by Lua. Replies match platformLogin: the seven-field
                    // string on success, and faild with both sessions cleared otherwise.
                    @Override
                    public void onSuccess(Object o) {
                        if (o != null) {
                            Log.e(TAG, o.toString());
                            LoginUserInfo loginUserInfo = (LoginUserInfo) o;
                            recallLua(luaFunc, "success|" + loginUserInfo.getUid() + "|" + loginUserInfo.getToken()+"|"+
                                    loginUserInfo.getIdGoogle()+"|"+loginUserInfo.getIdFacebook()+"|"+
                                    loginUserInfo.getIdEmail()+"|"+loginUserInfo.getIdYjCode());
                        } else {
                            //注销账号
                            mGoogleSignInClient.revokeAccess();
                            LoginManager.getInstance().logOut();
                            recallLua(luaFunc, "faild");
                        }
                    }
                    @Override
                    public void onError(int statusCode, String msg) {
                        //注销账号
                        mGoogleSignInClient.revokeAccess();
                        LoginManager.getInstance().logOut();
                        recallLua(luaFunc, "faild");
                    }
                }
        );
    }

    // 切换账户
    public static void switchAccount(final int luaFunc) {
        // Only stores the handle in _luaFunc. No reply is sent from this method.
        Log.e(TAG, "switchAccount calling...");
        _gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.e(TAG, "switchAccount run calling...");
                    setLuaFunc(luaFunc);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Revokes Google access with an empty completion listener bound to the activity, then calls
     * ZwSDK.logout. The handle is stored, but no reply is sent here, and the Facebook session is
     * not touched.
     */
    public static void logout(final int luaFunc) {
        Log.e(TAG, "logout calling...luaFunc=" + luaFunc);
        _gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.e(TAG, "logout run calling...");
                    setLuaFunc(luaFunc);
                    mGoogleSignInClient.revokeAccess()
                            .addOnCompleteListener(_gameActivity, new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                }
                            });
                    ZwSDK.getInstance().logout();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     *
     * @param luaFunc 加载回调函数引用access
     * @param orderId
     * @param money
     * @param pext 透传参数
     * @param productId 档位ID
     * @param playerName
     * @param playerId
     * @param serverId
     * @param serverName
     * @param level
     */
    public static void pay(final int luaFunc,
                           final String orderId,
                           final String money,
                           final String pext,
                           final String productId,
                           final String playerName,
                           final String playerId,
                           final int serverId,
                           final String serverName,
                           final int level,
                           final String currency
    ) {
        Log.e(TAG, "luaFunc="+luaFunc);
        // Starts a purchase of productId through ZwSDK, using the game's order and role data.
        // productId is passed both as the first argument and as the sku. Success answers success,
        // then originalJson, signature, account id and sku from PayPurchase, all split by the pipe
        // character.
        _gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.e(TAG, "pay run calling...");
                    setLuaFunc(luaFunc);
                    PurchaseDomain purchaseDomain= new PurchaseDomain();
                    // The open id is read from Account when the purchase starts. It is not taken
                    // from playerId, which goes into roleId.
                    purchaseDomain.setOpenId(Account.get().getOpenID());
                    // serverId and level are turned into text, so server 12 at level 30 becomes
                    // "12" and "30".
                    purchaseDomain.setServerId(serverId + "");
                    purchaseDomain.setServerName(serverName);
                    purchaseDomain.setRoleId(playerId);
                    purchaseDomain.setRoleName(playerName);
                    purchaseDomain.setOrderId(orderId);
                    purchaseDomain.setLevel(level + "");
                    purchaseDomain.setMoney(money);
                    purchaseDomain.setCurrency(currency);
                    purchaseDomain.setSku(productId);
                    ZwSDK.getInstance().pay(productId,purchaseDomain, new ApiRequestListener() {
                        @Override
                        public void onSuccess(Object o) {
                            if(o!=null){
                                PayPurchase payPurchase= (PayPurchase) o;
                                recallLua(luaFunc, "success|" + payPurchase.pOriginalJson+"|"+payPurchase.pSignature+
                                        "|"+payPurchase.pObfuscatedAccountId+"|"+payPurchase.pSku);
                            }else {
                                // A null result answers fail|fail, so Lua always gets at least two
                                // fields.
                                recallLua(luaFunc, "fail|fail");
                            }
                        }
                        @Override
                        public void onError(int statusCode, String msg) {
                            // The message is appended as it is, so a null msg gives fail|null, and
                            // statusCode is not passed on.
                            recallLua(luaFunc, "fail|" + msg);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * 设置支付回调地址
     */
    public static void setPayBackUrl(final int luaFunc, final String url) {
        LogUtil.e(TAG, "setPayBackUrl calling...");
        LogUtil.e(TAG, "luaFunc=" + luaFunc);
        // Writes the static WebApi.PAY_HOST on the UI thread. The handle is only logged: it is
        // neither stored nor answered.
        _gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    WebApi.PAY_HOST=url;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    //游戏退出
    public static void exitGame(final int luaFunc) {
        // Only logs. The handle is not stored or answered, and the game keeps running; destroyGame
        // is what ends the process.
        Log.e(TAG, "exit calling...");
        Log.e(TAG, "luaFunc=" + luaFunc);
        _gameActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Log.e(TAG, "exitGame run calling...");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Sends role data to analytics. An action of "loginSuccess" goes to reportedLogin, and any
     * other action is reported as an event with that name. No handle is involved, so Lua gets no
     * reply.
     */
    public static void submitLoginInfo(
            final String action,
            final String roleId,
            final String roleName,
            final int serverId ,
            final String serverName,
            final int lv,
            final String vip,
            final int cash,
            final int regTime){
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "========submitLoginInfo"+action);
                    String name="";
                    // An empty roleName is sent as "default". A null roleName or action throws in
                    // equals, so the report is skipped and only logged.
                    if(roleName.equals("")){
                        name = "default";
                    }else{
                        name = roleName;
                    }
                    if(action.equals("loginSuccess")){
                        EventData mEventData = new EventData();
                        mEventData.setRoleID(roleId);
                        mEventData.setRoleName(name);
                        mEventData.setRoleLv(lv);
                        mEventData.setServerId(serverId);
                        mEventData.setServerName(serverName);
                        mEventData.setCash(cash);
                        mEventData.setRoleCreateTime(regTime);
                        mEventData.setVip(vip);
                        EventsReported.getInstance().reportedLogin(_gameActivity,mEventData);
                    }else{
                        EventData mEventData = new EventData();
                        mEventData.setRoleID(roleId);
                        mEventData.setRoleName(name);
                        mEventData.setRoleLv(lv);
                        mEventData.setServerId(serverId);
                        mEventData.setServerName(serverName);
                        mEventData.setCash(cash);
                        mEventData.setRoleCreateTime(regTime);
                        mEventData.setVip(vip);
                        EventsReported.getInstance().reported(_gameActivity,action,mEventData);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }



    /**
     * Stores the handle and calls ZwSDK.rateStar with a listener that ignores both outcomes, so
     * Lua receives no reply.
     */
    public static void rateStar(final int luaFunc) {
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG,"===========rateStar");
                    setLuaFunc(luaFunc);
                    ZwSDK.getInstance().rateStar(
                            new ApiRequestListener() {
                                @Override
                                public void onSuccess(Object o) {

                                }

                                @Override
                                public void onError(int statusCode, String msg) {

                                }
                            }
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Answers success or fail. The status code and message from the SDK are not passed on.
     */
    public static void loadAd(final int luaFunc){
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    setLuaFunc(luaFunc);
                    ZwSDK.getInstance().loadAd(new ApiRequestListener() {
                        @Override
                        public void onSuccess(Object o) {
                            recallLua(luaFunc, "success");
                        }

                        @Override
                        public void onError(int statusCode, String msg) {
                            recallLua(luaFunc, "fail");
                        }
                    });
                }catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }
    /**
     * Passes the SDK's success object straight to Lua, so its text format is set by ZwSDK. A
     * non-String object throws ClassCastException in the callback. A null one is cast without
     * error and passed on as null.
     */
    public static void showAd(final int luaFunc){
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG,"showAd！！！");
                    setLuaFunc(luaFunc);
                    ZwSDK.getInstance().showAd(new ApiRequestListener() {
                        @Override
                        public void onSuccess(Object o) {
                            recallLua(luaFunc, (String)o);
                        }

                        @Override
                        public void onError(int statusCode, String msg) {
                            // Every error answers faild|faild, whatever the status code or
                            // message.
                            recallLua(luaFunc, "faild|faild");
                        }
                    });
                }catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    //点击商店
    public static void openStore(final int luaFunc) {
        // Calls the static ZwSDK.openStore with the current activity. The handle is stored, but no
        // reply is sent.
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG,"openShop！！！");
                    setLuaFunc(luaFunc);
                    ZwSDK.openStore(_gameActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Lifecycle hooks meant to be called from the activity's matching callbacks. Each one passes
     * the current _gameActivity, so each must come after initPlatform or setCurrentActivity.
     */
    public static void onResume() {
        ZwSDK.getInstance().onResume(_gameActivity);//参数为你游戏的Activity
    }
    /**
     * Empty, so nothing is forwarded to ZwSDK on pause.
     */
    public static void onPause() {
    }
    public static void onDestroy() {
        ZwSDK.getInstance().onDestroy(_gameActivity);//参数为你游戏的Activity
    }
    public static void onStop() {
        ZwSDK.getInstance().onStop(_gameActivity);//参数为你游戏的Activity
    }
}
