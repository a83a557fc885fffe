/*
 * Short-lived activity that runs one purchase for ZwSDK.pay and passes its outcome back. onCreate
 * reads the PurchaseDomain from the "zw_pay_info" extra, then starts a purchase for its sku
 * through a ZwGooglePay bound to this activity's handler. That handler posts success or failure to
 * ZwSDK's static handler through callBack and then closes the activity.
 */
package com.game.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.game.platform.ZwSDK;
import com.game.platform.config.AppConfig;
import com.game.platform.model.PurchaseDomain;
import com.game.platform.model.ZwGooglePay;
import com.game.platform.utils.LogUtil;

public class PayActivity extends Activity {
	private static final String TAG = "PayActivity";

	private PurchaseDomain mPurchaseDomain;
	private ZwGooglePay mGooglePayTask;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before googlePay, because the purchase reads its sku from mPurchaseDomain.
		initData();
		mGooglePayTask = new ZwGooglePay(this, handler);
		mGooglePayTask.googlePay(mPurchaseDomain.getSku(), mPurchaseDomain);
	}

	public void initData() {
		if (getIntent() != null) {
			// The key matches the one ZwSDK.pay uses when it puts the extra.
			mPurchaseDomain = getIntent().getParcelableExtra("zw_pay_info");
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			LogUtil.d(TAG , "msg:" + msg.what);
			switch (msg.what) {
			// FLAG_GOOGLE_PAY_SUCCESS is relayed to ZwSDK as FLAG_PAY_SUCCESS, while FLAG_PAY_FAIL
			// keeps its code. In both cases the activity closes afterwards.
			case AppConfig.FLAG_GOOGLE_PAY_SUCCESS:
				LogUtil.d(TAG , "谷歌支付成功");
				callBack(AppConfig.FLAG_PAY_SUCCESS , msg.obj);
				finish();
				break;
			case AppConfig.FLAG_PAY_FAIL:
				LogUtil.d(TAG , "谷歌支付失败");
				callBack(AppConfig.FLAG_PAY_FAIL , msg.obj);
				finish();
				break;

			default:
				break;
			}
		}
	};

	public void callBack(int status , Object payInfo){
		// msg.obj is forwarded unchanged, so a failure's payload reaches ZwSDK's String cast as
		// given, and the listener runs only when ZwSDK's handler processes the message.
		Message msg=new Message();
		msg.obj=payInfo;
		msg.what=status;
		ZwSDK.getInstance().getHandler().sendMessage(msg);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
