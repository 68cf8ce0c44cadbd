/*
 * Lets the user write a comment, with at most one optional image, on the item whose id comes from
 * the "invitation_id" intent extra, and then sends it. An image path comes either from the camera,
 * where the target path is added to imgList before the camera starts and removed if the capture is
 * cancelled, or from a folder picker whose paths arrive through an EventBus AppEvent. On submit, a
 * pool thread uploads the first image to get picId, then sends the comment. The result comes back
 * to the main thread through UIUtils.post, which either closes the activity or re-enables the
 * submit button. imgList, comment and picId are written on the main thread and read by the worker.
 */
package com.dranorel.meilingge.AppCode.SheQu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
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

import com.example.logic.ImgFileListActivity;
import com.dranorel.meilingge.Event.AppEvent;
import com.dranorel.meilingge.Event.RefreshEvent;
import com.dranorel.meilingge.Protocol.AddCommentProtocol;
import com.dranorel.meilingge.Protocol.ImagePostProtocolFortyPX;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.FileHelper;
import com.dranorel.meilingge.Utils.ImageUtils;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.bean.AddCommontBean;
import com.dranorel.meilingge.bean.ImagePostBean;
import com.dranorel.meilingge.manager.ThreadPoolManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class CommentInvititionActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_tab_leftarrow)
    private ImageView mIvFinish;
    @ViewInject(R.id.tv_tab_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_tab_function)
    private TextView mTvFabiao;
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
    private RelativeLayout mRlTakePhoto, mRlChoose;
    private TextView mTvCancel;
    /**
     * Request code passed to startActivityForResult for the camera and matched in
     * onActivityResult.
     */
    private static final int CAMERA_WITH_DATA = 3029;
    /**
     * Selected image paths. Only index 0 is previewed and uploaded, and the take-photo and choose
     * rows refuse to add a path once one is present.
     */
    ArrayList<String> imgList = new ArrayList<String>();
    /**
     * Item id read from the "invitation_id" extra in initView and sent as the first argument of
     * AddCommentProtocol.
     */
    String commentid;
    /**
     * Trimmed comment text. dealContent rewrites it before the worker thread reads it.
     */
    private String comment;
    /**
     * Is 0 until an image upload in this activity succeeds, and goes back to 0 when the image is
     * removed.
     */
    int picId;
    /**
     * Bottom menu, rebuilt on every showdialog call. Its rows report clicks to onClick.
     */
    AlertDialog menu;
    /**
     * Created lazily by showPostDialog and reused afterwards.
     */
    private AlertDialog loading = null;
    @Override
    protected void onResume() {
    	super.onResume();
    	// Reapplies the stored "light" preference each time the activity comes back to the front.
    	ChangeLightUtils.pandunDay(SPManager.getInt(this, "light"), this, this);
    }
    /**
     * Receives paths from the folder picker. Only events for view "CommentDirectActivity" with
     * action "imgs" are used, and their object is cast to a list of path strings.
     */
    public void onEventMainThread(AppEvent event) {
        if (event.getView("CommentDirectActivity")) {
            // 获取当前数据
            if (event.getAction("imgs")) {
                imgList.addAll((ArrayList<String>) event.getObject());
                toRefreshPic();
            }
        }

    }
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comment);
        // 注册事件
        EventBus.getDefault().register(this);
        // initView must run first because ViewUtils.inject fills the @ViewInject fields, and
        // initData dereferences them.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消事件
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        commentid = getIntent().getStringExtra("invitation_id");
        ViewUtils.inject(this);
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

    /**
     * Turns typed line breaks into HTML breaks, for example "a\nb" becomes "a<br />b". Requires
     * comment to be non-null, which onClick ensures.
     */
    public void dealContent() {
        comment = comment.replace("\n", "<br />");
    }

    @Override
    public void onClick(View v) {
        if (v == mTvFabiao) {
            // Trimming makes whitespace-only input count as empty.
            comment = mEtComment.getText().toString().trim();
            if (TextUtils.isEmpty(comment)) {
                Toast.makeText(this, "内容不能为空!", Toast.LENGTH_SHORT).show();
            } else {
                dealContent();
                // Creates or reshows the loading dialog. It is dismissed once the request ends.
                showPostDialog();
                // Prevents a second submit while the request runs. Only the failure path turns it
                // back on.
                mTvFabiao.setEnabled(false);
                ThreadPoolManager.getDownloadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                                // If there is no image, picId keeps its current value, which is 0
                                // unless an earlier attempt uploaded one.
                                if (imgList.size() > 0) {
                                    File file = new File(imgList.get(0));
                                    ImagePostProtocolFortyPX imagePostProtocol = new ImagePostProtocolFortyPX(file);
                                    ImagePostBean bean = imagePostProtocol.loadData();
                                    picId = bean.body.imgid;
                                }
                                AddCommentProtocol protocol = new AddCommentProtocol(commentid, "note", comment, picId);
                                AddCommontBean bean = protocol.loadData();
                                // Any code other than 1 is turned into an exception carrying the
                                // server's result text, so it goes through the same failure path
                                // as a network error.
                                if (bean.code != 1) {
                                    throw new Exception(bean.result);
                                }
                                // The worker runs off the main thread, so Toast, dialog and finish
                                // calls are posted back to the main thread.
                                UIUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(CommentInvititionActivity.this, "评论成功", Toast
                                                .LENGTH_SHORT).show();
                                        EventBus.getDefault().post(new RefreshEvent("刷新社区"));
                                        loading.dismiss();
                                        finish();
                                    }
                                });

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Failure keeps imgList intact and re-enables the button, so a retry
                            // uploads the same image again.
                            UIUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    loading.dismiss();
                                    mTvFabiao.setEnabled(true);
                                    Toast.makeText(CommentInvititionActivity.this, "评论失败", Toast
                                            .LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
            }
        } else if (v == mIvFinish) {
            finish();
        } else if (v == mIvPostImg) {
            showdialog();
        } else if (v == mRlTakePhoto) {
            // Limits the selection to one image, matching the single preview.
            if (imgList.size() >= 1) {
                Toast.makeText(CommentInvititionActivity.this, "最多选择1张图片!", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A timestamped file name keeps each capture separate.
            String path = FileHelper.getSomePath("MeiLingGe/temps/" + System.currentTimeMillis() + ".jpg");
            File file = new File(path);
            // The path is recorded before the camera starts. onActivityResult removes it again if
            // the capture does not return RESULT_OK, so a cancel leaves the list empty.
            imgList.add(path);
            Uri localUri = Uri.fromFile(file);
            // "output" is the MediaStore extra for the output location, so the camera writes the
            // full image to that file.
            intentFromCapture.putExtra("output", localUri);
            startActivityForResult(intentFromCapture, CAMERA_WITH_DATA);
            menu.dismiss();
        } else if (v == mRlChoose) {
            if (imgList.size() >= 1) {
                Toast.makeText(CommentInvititionActivity.this, "最多选择1张图片!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Picked paths do not come back through onActivityResult. They arrive later as an
            // AppEvent in onEventMainThread.
            ImgFileListActivity.launchFolder(CommentInvititionActivity.this, 1);
            menu.dismiss();
        } else if (v == mTvCancel) {
            menu.dismiss();
        } else if (v == mIvDelete) {
            // Hides the preview, empties the list and resets picId to 0, so the next submit sends
            // no image.
            mRlContainer.setVisibility(View.GONE);
            imgList.clear();
            picId = 0;
        }
    }

    /**
     * Shows only the first path. On an empty list it does nothing, so it never hides the container
     * itself.
     */
    public void toRefreshPic() {
        // 刷新图片
        if (imgList.size() > 0) {
            mIvImage.setVisibility(View.VISIBLE);
            mIvDelete.setVisibility(View.VISIBLE);
            mRlContainer.setVisibility(View.VISIBLE);
            ImageUtils.loadGallery(mIvImage, imgList.get(0));
        }

    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful capture previews the path that was reserved before the camera was launched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_WITH_DATA:
                    toRefreshPic();
                    break;
            }
        } else if (requestCode == CAMERA_WITH_DATA && !imgList.isEmpty()) {
            // 拍照取消时移除预先加入的照片路径
            imgList.remove(imgList.size() - 1);
        }
    }

    // 无限循环加载的圆圈dialog
    public void showPostDialog() {
        // The dialog is built once, and later calls show it again if it is hidden.
        if (loading == null) {
            // The layout is set after show(), because an AlertDialog installs its own content on
            // first show and would replace a layout set earlier.
            loading = new AlertDialog.Builder(this).create();
            Window window = loading.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.mystyle);
            // Tapping outside closes only the dialog. The request keeps running and the submit
            // button stays disabled until it ends.
            this.loading.setCanceledOnTouchOutside(true);
            loading.show();
            loading.setContentView(R.layout.pager_loading);
        } else {
            if (!loading.isShowing())
                loading.show();
        }

    }



    /**
     * Builds a fresh dialog each time and points its rows at this activity. onClick tells the rows
     * apart by comparing against the fields reassigned here.
     */
    private void showdialog() {
        menu = new AlertDialog.Builder(this).create();
        Window window = menu.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        menu.setCanceledOnTouchOutside(true);
        menu.show();
        menu.setContentView(R.layout.dialog_bottom_menu);
        mTvCancel = (TextView) menu.findViewById(R.id.tv_menu_cancel);
        mTvCancel.setOnClickListener(this);
        mRlChoose = (RelativeLayout) menu.findViewById(R.id.menu_chooseicon);
        mRlChoose.setOnClickListener(this);
        mRlTakePhoto = (RelativeLayout) menu.findViewById(R.id.menu_take_photo);
        mRlTakePhoto.setOnClickListener(this);
    }
}
