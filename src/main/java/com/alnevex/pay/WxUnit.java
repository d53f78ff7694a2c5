/*
 * Wraps the WeChat OpenSDK for payment and sharing. A lazily created singleton holds one IWXAPI,
 * registered with the stored app id the first time any send method calls initWxApi, along with one
 * pay listener and one share listener. Each send method builds a request and passes it to sendReq.
 * Results arrive when PayResult or ShareResult is called with the SDK response; that call invokes
 * the matching listener once and then clears it. getPayReq and signPayReq build and MD5-sign a
 * PayReq on the client from a prepay id, a merchant id and a key. setWxAppid must run before the
 * first send, because the API is created only once, with whatever id is stored at that moment.
 */
package com.alnevex.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class WxUnit {
    private static WxUnit payUnit;
    private IWXAPI wxApi;
    private OnWxPayResult onWxPayResult;
    private OnWxShareResult onWxShareResult;
    /**
     * Read by initWxApi only when the API is first created, so changing it afterwards does not
     * change the registered id. getPayReq reads it on every call.
     */
    private String wxAppid = "";

    private WxUnit() {
    }

    public void setWxAppid(String wxAppid) {
        this.wxAppid = wxAppid;
    }

    public String getWxAppid() {
        return wxAppid;
    }

    public static WxUnit getInstance() {
        if (payUnit == null) {
            synchronized (WxUnit.class) {
                if (payUnit == null)
                    payUnit = new WxUnit();
            }
        }
        return payUnit;
    }

    /**
     * 微信支付
     *
     * @param context
     * @param wxReq
     */
    public void pay(Context context, PayReq wxReq) {
        // The context is used only if this is the first call that creates the API.
        initWxApi(context);

        // If WeChat is missing, this returns before sendReq. Any pay listener already set stays in
        // place, and no callback fires.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "未安装微信，请先安装", Toast.LENGTH_SHORT).show();
            return;
        }
        wxApi.sendReq(wxReq);
    }

    /**
     * 支付结果回调
     *
     * @param wxResp
     */
    public void PayResult(BaseResp wxResp) {
        // errCode 0 means success. A user cancel reports a default message when errStr is empty.
        // Every other code calls onFail with errStr, which may be null.
        if (wxResp.errCode == 0) {
            if (onWxPayResult != null) {
                onWxPayResult.onSuccess();
            }
        } else if (wxResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            if (onWxPayResult != null) {
                onWxPayResult.onCancel(TextUtils.isEmpty(wxResp.errStr) ? "用户取消了支付" : wxResp.errStr);
            }
        } else {
            if (onWxPayResult != null) {
                onWxPayResult.onFail(wxResp.errStr);
            }
        }
        // Cleared on every outcome, so a listener is used for one response only.
        onWxPayResult = null;
    }

    /**
     * 分享结果回调
     *
     * @param wxResp
     */
    public void ShareResult(BaseResp wxResp) {
        if (wxResp.errCode == 0) {
            if (onWxShareResult != null) {
                onWxShareResult.onSuccess();
            }
        } else if (wxResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            if (onWxShareResult != null) {
                // Unlike PayResult, the cancel case passes errStr unchanged, even when it is
                // empty.
                onWxShareResult.onCancel(wxResp.errStr);
            }
        } else {
            if (onWxShareResult != null) {
                onWxShareResult.onFail(wxResp.errStr);
            }
        }
        onWxShareResult = null;
    }


    /**
     * 微信网页分享
     *
     * @param context
     * @param title        网页标题
     * @param content      网页内容
     * @param webpageUrl   网页连接
     * @param bitmap       缩略图bitmap
     * @param sharedObject 0 会话 1 朋友圈
     */
    public void wxShare(Context context, String title, String content, String webpageUrl, Bitmap bitmap, int sharedObject) {
        //初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        // A null URL leaves webpageUrl at its default value.
        if (webpageUrl != null) {
            webpage.webpageUrl = webpageUrl;
        }

        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // With the String overload, this bitmap is null whenever the download failed.
        msg.setThumbImage(bitmap);

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The id comes from the current millisecond, so two requests made in the same millisecond
        // share a transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());//transaction唯一标识
        req.message = msg;
        // Only 0 selects the chat session. Any other value, not just 1, selects the timeline.
        req.scene = sharedObject == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        initWxApi(context);
        //调用api接口，发送数据到微信
        wxApi.sendReq(req);
    }

    /**
     * 微信分享
     *
     * @param context
     * @param title
     * @param content
     * @param webpageUrl
     * @param logoUrl      缩略图url
     * @param sharedObject 0 会话 1 朋友圈
     */
    public void wxShare(Context context, String title, String content, String webpageUrl, String logoUrl, int sharedObject) {
        // getBitmapByUrl does blocking network I/O, so this overload cannot run on Android's main
        // thread.
        Bitmap bitmap = getBitmapByUrl(logoUrl);
        wxShare(context, title, content, webpageUrl, bitmap, sharedObject);
    }

    /**
     * 微信文本分享
     *
     * @param context
     * @param title               标题
     * @param content             内容
     * @param type                0 会话 1 朋友圈
     */
    public void wxShareText(Context context, String title, String content, int type) {
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        // The same content string serves as both the text object's text and the message
        // description.
        textObj.text = content;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = content;
        msg.title = title;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());//transaction唯一标识；
        req.message = msg;
        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        initWxApi(context);
        // 调用api接口，发送数据到微信
        wxApi.sendReq(req);
    }


    /**
     * 微信图片分享
     * @param context
     * @param title title
     * @param bitmap 要分享的图片
     * @param type 0 会话 1 朋友圈
     */
    public void wxShareImage(Context context, String title, Bitmap bitmap, int type) {

        // The image object is built directly from the bitmap, and no separate thumbnail is set.
        WXImageObject imgObj = new WXImageObject(bitmap);
        // 构造一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;
        msg.mediaObject = imgObj;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());//transaction唯一标识；
        req.message = msg;
        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        initWxApi(context);
        // 调用api接口，发送数据到微信
        wxApi.sendReq(req);
    }

    private void initWxApi(Context context) {
        // The API is created once; later calls reuse it regardless of their context or the current
        // app id.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, wxAppid);
            wxApi.registerApp(wxAppid);
        }
    }

    public void setOnWxPayResult(OnWxPayResult onWxPayResult) {
        this.onWxPayResult = onWxPayResult;
    }

    public void setOnWxShareResult(OnWxShareResult onWxShareResult) {
        this.onWxShareResult = onWxShareResult;
    }

    /**
     * 生成PayReq请求对象
     *
     * @param prepayid
     * @param partnerId
     * @param wxKey
     * @return
     */
    public PayReq getPayReq(String prepayid, String partnerId, String wxKey) {
        PayReq payParam = new PayReq();
        // The app id is taken from the singleton, so it is empty unless setWxAppid was called
        // first.
        payParam.appId = WxUnit.getInstance().getWxAppid();
        payParam.prepayId = prepayid;//预付款id
        payParam.partnerId = partnerId;//商家在微信支付的商户号
        // The nonce is a decimal integer from 0 to 99999. The timestamp is in seconds, for example
        // 1234567890123 ms becomes "1234567890".
        payParam.nonceStr = "" + new Random().nextInt(100000);//随机数
        payParam.timeStamp = "" + System.currentTimeMillis() / 1000;//时间戳
        payParam.packageValue = "Sign=WXPay";
        payParam.extData = "";
        payParam.signType = "MD5";
        signPayReq(payParam, wxKey);
        return payParam;
    }

    /**
     * sign：签名
     * <p>
     * 签名原文格式：
     * appId=...&nonceStr=...&packageValue=Sign=WXPay&partnerId=...&prepayId...&key=...
     *
     * @param payReq
     * @param wxKey
     */
    public void signPayReq(PayReq payReq, String wxKey) {
        // Fields are joined in a fixed order (appId, nonceStr, packageValue, partnerId, prepayId)
        // with the key appended last. timeStamp, extData and signType are not part of the signed
        // string.
        String params = "appId=" + payReq.appId + "&nonceStr=" + payReq.nonceStr
                + "&packageValue=" + payReq.packageValue + "&partnerId=" + payReq.partnerId
                + "&prepayId" + payReq.prepayId;
        String result = params + "&key=" + wxKey;
        // getMD5Str already returns 16 uppercase hex characters, so toUpperCase here leaves the
        // value unchanged.
        payReq.sign = getMD5Str(result).toUpperCase();
    }


    /********************************************
     *  根据图片url 下载图片
     **************************************/

    private Bitmap getBitmapByUrl(String imageUrl) {
        Bitmap bitmap = null;
        URL url;
        try {
            url = new URL(imageUrl);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            conn.setDoInput(true);
            // Only the connect timeout is set, at 5 seconds. Any IOException is printed and null
            // is returned.
            conn.setConnectTimeout(5000);
            InputStream is = conn.getInputStream();
            Bitmap srcBitmap = BitmapFactory.decodeStream(is);
            // Scales and center-crops the decoded image to 300 by 300 pixels for use as the share
            // thumbnail.
            bitmap = ThumbnailUtils.extractThumbnail(srcBitmap, 300, 300);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /********************************************
     *  对传过来的字符串取MD5，返回中间16位的大写十六进制
     **************************************/
    @SuppressLint({"ParserError", "ParserError"})
    private static String getMD5Str(String val) {

        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(val.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] byteArray = messageDigest.digest();

        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            // Each byte is masked to 0 to 255 and padded to two hex digits, so 0x0A becomes "0a"
            // and the 16-byte digest yields 32 characters.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        // Characters 8 to 23 of the 32-character hex string correspond to digest bytes 4 through
        // 11.
        return md5StrBuff.substring(8, 24).toString().toUpperCase();
    }

}
