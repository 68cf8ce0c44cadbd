/*
 * Lets the user write a comment on the news item whose id arrives as the "news_id" extra,
 * optionally with one image, and submits it. The image comes either from the folder picker, whose
 * paths return as an AppEvent, or from the camera, which is reached through a permission screen
 * using request code 210 and then CAMERA_WITH_DATA in onActivityResult. Both routes put the path
 * into imgList, and toRefreshPic previews its first entry. Tapping the publish view runs
 * FaBiaoTask, which uploads the image to get picId, posts the comment, and finishes the activity
 * on success.
 */
package com.dranorel.meilingge.AppCode.Common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.logic.ImgFileListActivity;
import com.dranorel.meilingge.AppCode.WebView.CommentListActivity;
import com.dranorel.meilingge.BaseView.MActivity;
import com.dranorel.meilingge.Event.AppEvent;
import com.dranorel.meilingge.Event.RefreshEvent;
import com.dranorel.meilingge.Protocol.AddCommentProtocol;
import com.dranorel.meilingge.Protocol.ImagePostProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.FileHelper;
import com.dranorel.meilingge.Utils.ImageUtils;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.bean.AddCommontBean;
import com.dranorel.meilingge.bean.ImagePostBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velreren.permission.PermissionsActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class CommentActivity extends MActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_tab_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_tab_function)
    private TextView mTvFabiao;
    @ViewInject(R.id.iv_tab_leftarrow)
    private ImageView mIvFinish;
    @ViewInject(R.id.et_comment_comment)
    private EditText mEtComment;
    @ViewInject(R.id.iv_comment_postimg)
    private ImageView mIvPostImg;

    @ViewInject(R.id.rl_comment_imgcontainer)
    private RelativeLayout mRlContainer;
    @ViewInject(R.id.iv_comment_image)
    private ImageView mIvImage;
    @ViewInject(R.id.iv_comment_deleteimg)
    private ImageView mIvDelete;

    /**
     * menu is rebuilt by each showdialog call, and its buttons can only be clicked while it
     * exists, so the dismiss calls in onClick and onActivityResult run after it was created;
     * loading is created by FaBiaoTask.onProgressUpdate.
     */
    AlertDialog menu;
    AlertDialog loading;
    private TextView mTvCancel;
    private RelativeLayout mRlTakePhoto;
    private RelativeLayout mRlChoose;
    /**
     * Request code for the camera intent, kept apart from the permission request code 210 so that
     * onActivityResult can tell the two results apart.
     */
    private static final int CAMERA_WITH_DATA = 0x00000bd5;

    private String newsid;
    private String comment;
    /**
     * Server image id sent with the comment; 0 until an upload succeeds, and set back to 0 when
     * the image is deleted.
     */
    private int picId;
    /**
     * Local image paths; the one-image checks keep it to a single entry, and only index 0 is
     * previewed and uploaded.
     */
    ArrayList<String> imgList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comment);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Glide.get(this).clearMemory();
    }

    private void initView() {
        // newsid is read here and used later both for the AddCommentProtocol request and for the
        // "news_id" extra passed to CommentListActivity.
        newsid = this.getIntent().getStringExtra("news_id");
        // Injection fills the @ViewInject fields, so it has to run before initData touches them or
        // they would still be null.
        ViewUtils.inject(this);//注解
    }

    private void initData() {

        mTvFabiao.setVisibility(View.VISIBLE);
        mIvDelete.setOnClickListener(this);
        mTvTitle.setText("发表评论");
        mTvFabiao.setOnClickListener(this);
        mIvFinish.setOnClickListener(this);
        mIvPostImg.setOnClickListener(this);
        mTvFabiao.setOnClickListener(this);
    }

    @Override
    public void onEventMainThread(AppEvent event) {
        // Only events aimed at "CommentDirectActivity" with action "imgs" are taken; their object
        // is cast to ArrayList<String> without a check.
        if (event.getView("CommentDirectActivity")){
            if (event.getAction("imgs")){
                imgList.addAll((ArrayList<String>) event.getObject());
                toRefreshPic();
            }
        }
    }

    public void toRefreshPic() {
        // With an empty list nothing is changed, so a hidden container stays hidden.
        if (imgList.size() > 0) {
            mIvImage.setVisibility(View.VISIBLE);
            mIvDelete.setVisibility(View.VISIBLE);
            mRlContainer.setVisibility(View.VISIBLE);
            ImageUtils.loadGallery(mIvImage, imgList.get(0));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvFabiao) {
            // Trimming makes a comment of only spaces count as empty.
            comment = mEtComment.getText().toString().trim();
            if (TextUtils.isEmpty(comment)) {
                Toast.makeText(this, "内容不能为空!", Toast.LENGTH_SHORT).show();
            } else {
                //发表评论
                mTvFabiao.setEnabled(false);
                // The publish view is disabled first so repeated taps cannot start a second task;
                // onPostExecute enables it again only when posting fails.
                FaBiaoTask task = new FaBiaoTask();
                task.execute();
            }
        } else if (v == mIvFinish) {
            this.finish();
        } else if (v == mIvPostImg) {
            showdialog();
        } else if (v == mRlTakePhoto) {
            // The permission screen answers under request code 210, and onActivityResult starts
            // the camera from that case.
            PermissionsActivity.startPermissions(this, 210, 2);
        } else if (v == mRlChoose) {
            // Same one-image limit as the camera path; the menu stays open when the limit is hit.
            if (imgList.size() >= 1) {
                Toast.makeText(this, "最多选择1张图片!", Toast.LENGTH_SHORT).show();

            } else {
                ImgFileListActivity.launchFolder(this, 1);
                menu.dismiss();
            }
        } else if (v == mTvCancel) {
            menu.dismiss();
        } else if (v == mIvDelete) {
            // Hiding the container and resetting picId to 0 means a later post carries no image.
            mRlContainer.setVisibility(View.GONE);
            imgList.clear();
            picId = 0;
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the camera path without a file, so it is dropped here.
        if (requestCode == CAMERA_WITH_DATA && resultCode != RESULT_OK) {
            imgList.clear();
        }
        // Other cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Camera launch after the permission screen returns RESULT_OK.
                case 210:

                    if (imgList.size() >= 1) {
                        Toast.makeText(this, "最多选择1张图片!", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The millisecond timestamp gives each capture its own file name under the
                        // temps folder.
                        String filePath = FileHelper.getSomePath("MeiLingGe/temps/" + System.currentTimeMillis() + ".jpg");
                        File file = new File(filePath);
                        // The path is added before the camera runs, so the one-image check sees it
                        // at once. If the capture is cancelled the path is removed again in
                        // onActivityResult.
                        imgList.add(filePath);
                        intentFromCapture.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(file));
                        startActivityForResult(intentFromCapture,
                                CAMERA_WITH_DATA);
                        menu.dismiss();
                    }


                    break;

                case CAMERA_WITH_DATA:
                    // The captured path is already in imgList, so refreshing shows the new photo.
                    toRefreshPic();
                    break;
            }
        }
    }

    private void showdialog() {
        // A new dialog is built on each call, and the three menu views are looked up again, so the
        // fields point at the dialog currently on screen.
        menu = new AlertDialog.Builder(this).create();
        Window window = menu.getWindow();
        window.setGravity(Gravity.BOTTOM);//从底部弹出
        window.setWindowAnimations(R.style.mystyle);
        menu.setCanceledOnTouchOutside(true);//外部点击取消
        menu.show();
        // The content is set after show(), because AlertDialog installs its own layout when first
        // shown and would replace a layout set earlier.
        menu.setContentView(R.layout.dialog_bottom_menu);
        mTvCancel = (TextView) menu.findViewById(R.id.tv_menu_cancel);
        mTvCancel.setOnClickListener(this);
        mRlChoose = (RelativeLayout) menu.findViewById(R.id.menu_chooseicon);
        mRlChoose.setOnClickListener(this);
        mRlTakePhoto = (RelativeLayout) menu.findViewById(R.id.menu_take_photo);
        mRlTakePhoto.setOnClickListener(this);
    }

    /**
     * Uploads the image first, then posts the comment with the returned image id. onPostExecute
     * finishes the activity once posting succeeded.
     */
    private class FaBiaoTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Calling publishProgress with no values runs onProgressUpdate on the main thread,
            // which opens the loading dialog before the network calls.
            publishProgress();
            if (imgList != null && imgList.size() > 0) {
                File file = new File(imgList.get(0));
                // A missing file skips the upload; a failed upload is only logged, so picId keeps
                // its current value, 0 unless set before.
                if (file.exists()) {
                    ImagePostProtocol protocol = new ImagePostProtocol(file);
                    try {
                        final ImagePostBean bean = protocol.loadData();
                        picId = bean.body.imgid;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            AddCommentProtocol protocol = new AddCommentProtocol(newsid,"news",comment,picId);
            try {
                final AddCommontBean resultbean = protocol.loadData();
                if (resultbean == null) {
                    return null;
                }
                // Toast, navigation and the RefreshEvent need the main thread, so they are posted
                // there and run only when the server code is 1.
                UIUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultbean.code == 1) {
                            Toast.makeText(CommentActivity.this, resultbean.result, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(CommentActivity.this,CommentListActivity.class);
                            intent.putExtra("news_id",newsid);
                            startActivity(intent);
                            EventBus.getDefault().post(new RefreshEvent("刷新"));

                        }
                    }
                });
                // "ok" marks success; a null bean, any other code, or an exception all return null
                // and take the failure branch in onPostExecute.
                if (resultbean.code == 1) {
                    return "ok";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            loading = new AlertDialog.Builder(CommentActivity.this).create();
            Window window = loading.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.mystyle);
            loading.setCanceledOnTouchOutside(true);//外部点击取消
            loading.show();
            loading.setContentView(R.layout.pager_loading);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (loading != null) {
                loading.dismiss();
            }
            // On failure the activity stays open with its text, so the user can submit again.
            if (result == null) {
                Toast.makeText(CommentActivity.this, "评论发表失败，请重试!", Toast.LENGTH_SHORT).show();
                mTvFabiao.setEnabled(true);
                return;
            }
            // On success the list is cleared and dropped before the activity closes.
            if (imgList != null && imgList.size() > 0) {
                imgList.clear();
                imgList = null;
            }
            finish();
        }

    }

}
