/*
 * Update prompt styled by dialog_style. showDialog displays the dialog, fills the version line and
 * release notes from a VersionBody, and wires the confirm button to open the download URL in a
 * browser and then close. The cancel button only dismisses. The view fields are set in onCreate,
 * which runs on the first show, so showDialog must call show before touching them.
 */
package com.dranorel.meilingge.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dranorel.meilingge.BeanModel.VersionBody;
import com.dranorel.meilingge.R;

/**
 * 版本更新: 显示新版本号和更新内容, "立即更新"用浏览器打开下载地址。
 */
public class UpdateDialog extends Dialog {
    TextView tv_update_version;
    TextView tv_update_point;
    Button btn_update_ok;
    Button btn_update_cancel;

    public UpdateDialog(Context context) {
        super(context, R.style.dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        tv_update_version = (TextView) findViewById(R.id.tv_update_version);
        tv_update_point = (TextView) findViewById(R.id.tv_update_point);
        btn_update_ok = (Button) findViewById(R.id.btn_update_ok);
        btn_update_cancel = (Button) findViewById(R.id.btn_update_cancel);
        btn_update_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void showDialog(final VersionBody body) {
        // show()时执行onCreate, 之后控件才有
        show();
        // For a version of "2.1", the line reads "发现新版本 2.1".
        tv_update_version.setText("发现新版本 " + body.version);
        tv_update_point.setText(body.update_point);
        // Set on every call, so the button always opens the URL from the most recent body.
        btn_update_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(body.app_url));
                getContext().startActivity(intent);
                dismiss();
            }
        });
    }
}
