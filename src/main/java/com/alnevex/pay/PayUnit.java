/*
 * Routes a payment request by type to an Alipay flow, a WeChat flow or an empty union-pay hook,
 * and funnels every outcome into one shared listener. Callers set an OnPayListener and then call
 * pay. The Alipay path runs PayTask on a new thread and posts the result back to the UI thread.
 * The WeChat path hands a PayReq to WxUnit and relays its callbacks. The singleton holds a single
 * listener, which each of the three result methods clears after delivery, so the listener has to
 * be set again before every payment.
 */
package com.alnevex.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alnevex.pay.model.AliPayResult;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;

public class PayUnit {
	private static PayUnit payUnit;
	
	/**
	 * These type codes are compared by value. pay(Object) silently ignores the union type and
	 * unknown values, while pay(String) shows a toast for unknown values.
	 */
	public static int PAY_TYPE_WX = 0;
	public static int PAY_TYPE_ALIPAY = 1;
	public static int PAY_TYPE_UNION = 2;

	/**
	 * All payment paths share this listener. A later setOnPayListener call replaces it, and it is
	 * nulled once any result is delivered.
	 */
	private OnPayListener onPay;
	
	private PayUnit(){}
	
	/**
	 * Lazily creates the shared instance, checking the field again inside the class lock so that
	 * threads racing past the first check build only one.
	 */
	public static PayUnit getInstance(){
		if(payUnit == null){
			synchronized (PayUnit.class) {
				if(payUnit == null)
					payUnit = new PayUnit();
			}
		}
		
		return payUnit;
	}

	/**
	 * 支付（支付宝取 toString，微信转为 json 字符串）
	 * @param activity
	 * @param payType
	 * @param value
	 */
	public void pay(Activity activity,int payType,Object value) {
		// The WeChat branch serializes to JSON so that wxPay(Context, String) can parse the value
		// back into a PayReq. The union type matches neither branch here, so nothing happens.
		if(payType == PAY_TYPE_ALIPAY) {
			// value must be non-null, because toString is called on it directly.
			pay(activity, payType,value.toString());
		}else if(payType == PAY_TYPE_WX) {
			Gson gson = new Gson();
			String valueStr = gson.toJson(value);
			pay(activity, payType,valueStr);
		}
	}

	/**
	 * 支付（值后台返回的json字符串）
	 * @param activity
	 * @param payType
	 * @param value
	 */
	public void pay(Activity activity, int payType, String value) {
		if (payType == PAY_TYPE_UNION) {
			UnionPay(activity, value, false);
		} else if (payType == PAY_TYPE_ALIPAY) {
			aliPay(activity, value);
		} else if (payType == PAY_TYPE_WX) {
			wxPay(activity, value);
		} else {
			Toast.makeText(activity, "请选择支付方式", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 银联支付，当前为空实现
	 */
	public void UnionPay(Context context, String tn, boolean isDebug) {
	}
	
	/**
	 * 支付宝支付
	 * @param activity
	 * @param value 订单信息
	 */
	public void aliPay(Activity activity,final String value) {
		// When no activity handles the alipays: URI, only a toast is shown and no listener method
		// fires, so onPay stays set.
		if(!checkAliPayInstalled(activity)) {
			Toast.makeText(activity, "未安装支付宝", Toast.LENGTH_SHORT).show();
			return;
		}
        // payV2 blocks, so it runs on a separate thread. The result is switched back to the UI
        // thread before any listener sees it.
        Runnable payRunnable = new Runnable() {
        	
            @Override
            public void run() {
            	
                PayTask alipay = new PayTask(activity);
                
                Map<String, String> result = alipay.payV2(value, true);
                
                AliPayResult payResult = new AliPayResult(result);
                final String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                final String resultStatus = payResult.getResultStatus();
                final String resultMemo = payResult.getMemo();
                
                activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Status "9000" calls onSuccess with the result info, and "6001" calls
						// onCancel with the memo. Any other status, including null, calls onFail
						// with the memo, since TextUtils.equals handles null without throwing.
						if (TextUtils.equals(resultStatus, "9000")) {
							onSuccess(resultInfo);
		                }else if (TextUtils.equals(resultStatus, "6001")) {
		                	onCancel(resultMemo);
		                }else {
		                	onFail(resultMemo);
		                }
					}
				});
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
	}
	
	/**
	 * 微信支付
	 * @param context
	 * @param value
	 */
	public void wxPay(Context context,final String value) {
        Gson gson = new Gson();
        PayReq wxReq = gson.fromJson(value, PayReq.class);
        wxPay(context, wxReq);
	}
	
	/**
	 * 微信支付
	 * @param context
	 * @param wxReq
	 */
	public void wxPay(Context context,PayReq wxReq) {
		// The relay listener is installed after the request is sent, and it fires only when
		// WxUnit.PayResult is called later. If WeChat is missing, WxUnit returns after a toast and
		// the relay stays registered.
		WxUnit.getInstance().pay(context,wxReq);
		WxUnit.getInstance().setOnWxPayResult(new OnWxPayResult() {
			
			@Override
			public void onSuccess() {
				// On the WeChat path success carries an empty message, whereas Alipay passes its
				// result info.
				PayUnit.this.onSuccess("");
			}
			
			@Override
			public void onFail(String errorMsg) {
				PayUnit.this.onFail(errorMsg);
			}

			@Override
			public void onCancel(String result) {
				PayUnit.this.onCancel(result);
			}
		});
	}
	
    /**
     * 支付结果回调
     * 
     */
    public void onSuccess(String msg){
    	if(onPay!=null) {
    		onPay.onSuccess(msg);
    	}
	    // The field is cleared even when it was already null, so each setOnPayListener call
	    // receives at most one result.
	    onPay = null;
    }

    public void onFail(String msg) {
    	if(onPay!=null) {
    		onPay.onFail(msg);
    	}
	    onPay = null;
    }

    public void onCancel(String msg) {
    	if(onPay!=null) {
    		onPay.onCancel(msg);
    	}
	    onPay = null;
    }
    
    /**
     * 设置支付结果回调
     * @param onPay
     */
    public void setOnPayListener(OnPayListener onPay) {
    	this.onPay = onPay;
    }

    /**
     * Resolves an ACTION_VIEW intent for the alipays URI. A null component means no installed
     * activity handles it.
     */
    private static boolean checkAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }
}
