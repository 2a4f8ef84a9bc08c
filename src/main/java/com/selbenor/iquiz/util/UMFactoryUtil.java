/*
 * Keeps one shared Umeng social-share controller, set up for Sina, Tencent and QZone plus two
 * custom WeChat entries, along with the text and bitmap being shared. getInstance creates it on
 * the first call and afterwards only replaces the share text and image, so the context from the
 * first call is the one kept. When the user taps a WeChat entry and WeChat is installed, the share
 * text is sent through the WeChat SDK: to friends as a webpage card, and to the timeline as a text
 * message after a check of the installed WeChat API level.
 */
package com.selbenor.iquiz.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.selbenor.iquiz.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.SinaSsoHandler;

public class UMFactoryUtil{
    /**
     * The single instance, which holds the context it was first built with.
     */
    private static UMFactoryUtil factoryUtil;
    private UMSocialService controller;    
    private String shareStr;
    private Bitmap shareImage;
    private Context context;
 // 支持分享到朋友圈的最低微信版本
 	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
 	/**
 	 * Replaced with a new registered instance on each WeChat tap.
 	 */
 	private IWXAPI api;
 	private static final String WXAPPID = "YOUR_WX_APP_ID";

    /**
     * The shareImage field is not set here; getInstance fills it with setShareImage right after
     * construction.
     */
    private UMFactoryUtil(Context context, String shareStr, Bitmap shareImage) {
        this.context = context;
        this.shareStr = shareStr;
        this.controller = UMServiceFactory.getUMSocialService("quiz",
                RequestType.SOCIAL);
        this.controller.getConfig().setSinaSsoHandler(new SinaSsoHandler());
        this.controller.getConfig().setPlatforms(SHARE_MEDIA.SINA,
                SHARE_MEDIA.TENCENT, SHARE_MEDIA.QZONE);
        this.controller.setShareContent(shareStr);
        // A null bitmap clears any image set earlier on the controller.
        if(shareImage != null)
        {
            this.controller.setShareImage(new UMImage(context, shareImage));
        }
        else
        {
            this.controller.setShareImage(null);
        }
        
     // 通过WXAPIFactory工厂，获取IWXAPI的实例
 		api = WXAPIFactory.createWXAPI(context, WXAPPID, true);
 		api.registerApp(WXAPPID);
 		
 		// 微信的好友分享
 		CustomPlatform mWXPlatform = new CustomPlatform("微信好友", R.drawable.weixin_icon);
 		mWXPlatform.clickListener = new SocializeListeners.OnCustomPlatformClickListener() {

 			@Override
 			public void onClick(CustomPlatform platform,
 					String content, UMediaObject mediaData2) {
 				// When WeChat is missing, the tap does nothing and shows no message; otherwise the
 				// API is created and registered again before the send.
 				if (null != api && api.isWXAppInstalled()) {
 					// 如果有可用的微信客户端
 					api = WXAPIFactory.createWXAPI(context, WXAPPID, true);
 					api.registerApp(WXAPPID);
 					shareToFriends();
 				}
 			}
 		};

 		// 微信朋友圈分享
 		CustomPlatform mWXTimelinePlatform = new CustomPlatform("微信朋友圈", R.drawable.weixin_icon);
 		mWXTimelinePlatform.clickListener = new SocializeListeners.OnCustomPlatformClickListener() {

 			@Override
 			public void onClick(CustomPlatform platform,
 					String content, UMediaObject mediaData2) {
 				if (null != api && api.isWXAppInstalled()) {
 					// 如果有可用的微信客户端
 					api = WXAPIFactory.createWXAPI(context, WXAPPID, true);
 					api.registerApp(WXAPPID);
 					shareToArround();
 				}
 			}

 		};

 		// The custom entries are added after the built-in platforms set above.
 		controller.getConfig().addCustomPlatform(mWXPlatform);
 		controller.getConfig().addCustomPlatform(mWXTimelinePlatform);
    }
    
    /**
     * 获得单例
     */
    public static synchronized UMFactoryUtil getInstance(Context context, String shareStr, Bitmap shareImage)
    {
        // Synchronized, so concurrent first calls build only one instance; contexts passed on
        // later calls are ignored.
        if(factoryUtil == null)
        {
            factoryUtil = new UMFactoryUtil(context, shareStr, shareImage);
        }
        // Every call overwrites the text and image, including the call that just created the
        // instance.
        factoryUtil.setShareStr(shareStr);
        factoryUtil.setShareImage(shareImage);
        return factoryUtil;
    }
    
    public UMSocialService getController() {
        return controller;
    }
    
    public void setShareStr(String shareStr) {
        this.shareStr = shareStr;
        if(controller != null)
        {
            controller.setShareContent(shareStr);
        }
    }
    
    public void setShareImage(Bitmap shareImage) {
        this.shareImage = shareImage;
        if(shareImage != null)
        {
            controller.setShareImage(new UMImage(context, shareImage));
        }
        else
        {
            controller.setShareImage(null);
        }
    }
    
    // 分享给微信好友
 	private void shareToFriends() {
 		String url = "http://app.example";
 		// Scene 0 sends to a single chat.
 		sendAppContent(url, 0);
 	}

 	// 分享到朋友圈
 	private void shareToArround() {
 		// A WeChat install whose supported API level is below the timeline minimum gets a toast
 		// instead of a share.
 		if (this.api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
 			String url = "http://app.example";
 			// Scene 1 posts to the timeline.
 			sendAppContentToQuan(url, 1);
 		} else {
 			Toast.makeText(context, "你的微信版本过低，无法使用分享到朋友圈！", Toast.LENGTH_SHORT).show();
 		}
 	}

 	// 分享应用内容
 	private void sendAppContent(String url, int action) {
 		// Any failure is printed and swallowed, with no feedback to the user.
 		try {
 			WXWebpageObject webpage = new WXWebpageObject();
 			webpage.webpageUrl = url;
 			WXMediaMessage msg = new WXMediaMessage(webpage);
 			msg.title = "2B测试分享";
 			msg.description = this.shareStr;

 			// The thumbnail comes from the app icon resource, not from the bitmap set on the
 			// controller.
 			Bitmap bmp = BitmapFactory.decodeResource(
 					context.getResources(), R.drawable.icon);
 			byte[] thumb = WXUtil.bmpToByteArray(bmp, false);
 			// When conversion returns null, the message is sent without a thumbnail.
 			if (thumb != null) {
 				msg.thumbData = thumb;
 			}

 			SendMessageToWX.Req req = new SendMessageToWX.Req();
 			// The current time in milliseconds identifies the request, so two sends in the same
 			// millisecond share an id.
 			req.transaction = String.valueOf(System.currentTimeMillis());
 			req.message = msg;
 			req.scene = action;

 			api.sendReq(req);
 		} catch (Exception e) {
 			e.printStackTrace();

 		}
 	}

 	// 分享到朋友圈
 	private void sendAppContentToQuan(String url, int action) {
 		try {
 			// 初始化一个 WXTextObject 对象
 			WXTextObject wxTextObject = new WXTextObject();
 			// The message carries the share text itself rather than a link.
 			wxTextObject.text = this.shareStr;
 			// 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
 			WXMediaMessage msg = new WXMediaMessage(wxTextObject);
 			msg.title = "2B测试分享";
 			msg.description = this.shareStr;

 			Bitmap bmp = BitmapFactory.decodeResource(
 					context.getResources(), R.drawable.icon);
 			byte[] thumb = WXUtil.bmpToByteArray(bmp, false);
 			if (thumb != null) {
 				msg.thumbData = thumb;
 			}

 			SendMessageToWX.Req req = new SendMessageToWX.Req();
 			req.transaction = String.valueOf(System.currentTimeMillis());
 			req.message = msg;
 			req.scene = action;

 			api.sendReq(req);
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
 	}
}
