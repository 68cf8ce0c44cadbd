/*
 * Opens the ShareSDK one-key share dialog for a link. The invite code stored in SPManager is
 * appended to the link, and that same URL is used as the title link, the content link and the site
 * link.
 */
package com.dranorel.meilingge.Utils;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dranorel.meilingge.BaseApplication;
import com.dranorel.meilingge.R;

public class ShareUtils {

    /**
     * title is the share title, btn is the body text, and imgUrl is the preview image. The SDK is
     * initialised on every call, before the dialog is built.
     */
    public static void showShare(Context context, String title, String btn, String imgUrl, String url) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();

        // 分享链接附带邀请码
        String inviteUrl = url + "?share=1&code=" + SPManager.getString(context, "invite_code");
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitleUrl(inviteUrl);
        oks.setTitle(title);
        oks.setText(btn);
        oks.setImageUrl(imgUrl);
        oks.setUrl(inviteUrl);
        oks.setSite(BaseApplication.getContext().getString(R.string.app_name));
        oks.setSiteUrl(inviteUrl);

        oks.show(context);
    }
}
