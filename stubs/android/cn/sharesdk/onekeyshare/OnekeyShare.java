/*
 * Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare, with the members the app calls.
 * There is no share service behind it: show(Context) shows the title, text and link in a plain
 * AlertDialog.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

public class OnekeyShare {

    private String title;
    private String titleUrl;
    private String text;
    private String url;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void show(Context context) {
        String link = url != null ? url : titleUrl;
        StringBuilder message = new StringBuilder();
        if (text != null) {
            message.append(text);
        }
        if (link != null) {
            if (message.length() > 0) {
                message.append("\n");
            }
            message.append(link);
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message.toString())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
