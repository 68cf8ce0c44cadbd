/*
 * Builds and publishes a new community post with a title, a body text and up to 15 images. Images
 * enter imgList in two ways: as paths delivered by an AppEvent for view "CommentDirectActivity"
 * and action "imgs", or from the camera, which is reached through a permission request and writes
 * to a path added before capture. toRefreshPic redraws every thumbnail from imgList. Publishing
 * runs FaBiaoTask, which uploads each image to collect ids in mImageId and then posts title, body
 * and ids to note/addnote/. On success it posts a RefreshEvent and closes; the publish button
 * stays disabled while a task runs and is re-enabled only on failure.
 */
package com.dranorel.meilingge.AppCode.SheQu;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.logic.ImgFileListActivity;
import com.google.gson.Gson;
import com.dranorel.meilingge.Event.AppEvent;
import com.dranorel.meilingge.Event.RefreshEvent;
import com.dranorel.meilingge.Protocol.ImagePostProtocol;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.ChangeLightUtils;
import com.dranorel.meilingge.Utils.Constants;
import com.dranorel.meilingge.Utils.FileHelper;
import com.dranorel.meilingge.Utils.ImageUtils;
import com.dranorel.meilingge.Utils.NetworkTool;
import com.dranorel.meilingge.Utils.SPManager;
import com.dranorel.meilingge.Utils.UIUtils;
import com.dranorel.meilingge.bean.AddcommentBean;
import com.dranorel.meilingge.bean.ImagePostBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velreren.permission.PermissionsActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

//评论界面
public class CommentDirectActivity extends Activity implements View.OnClickListener {

    AlertDialog menu;
    private ImageView mIvImages;
    private TextView mTvCancel;
    private RelativeLayout mRlChoose;
    private RelativeLayout mRlTakePhoto;
    AlertDialog loading;
    private ImageView cancle;
    private LinearLayout mLLImageContainer;

    /**
     * Request code that onActivityResult uses to recognise the camera returning.
     */
    private final static int CAMERA_WITH_DATA = 3023;
    /**
     * 从相册中选取图片
     */
    private final static int PHOTO_PICKED_FROM_library = 3025;
    /**
     * Shared between the UI thread and FaBiaoTask's background thread, which iterates over a copy;
     * the cap of 15 is checked at the picker and camera entry points, not here.
     */
    ArrayList<String> imgList = new ArrayList<String>();//照片集合，最多十五个
    private String content;
    private TextView mTvFabiao;
    /**
     * Collects uploaded image ids as "id1,id2," with a trailing comma; it is emptied after a
     * failed publish so a retry does not send ids twice.
     */
    StringBuffer mImageId;
    private EditText mEtTitle;
    private EditText mEtInfo;
    private String title;

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the stored "light" setting on every resume, so a change made elsewhere takes
        // effect on returning here.
        ChangeLightUtils.pandunDay(SPManager.getInt(this, "light"), this, this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commentdirect);
        // Registered here and unregistered in onDestroy; only while registered can AppEvents reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    /**
     * EventBus calls this on the main thread because of its name; only events matching both the
     * view and the action are handled.
     */
    public void onEventMainThread(AppEvent event) {
        if (event.getView("CommentDirectActivity") && event.getAction("imgs")) {
            toRefreshPic((ArrayList<String>) event.getObject());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Glide.get(this).clearMemory();
    }

    private void initView() {
        mTvFabiao = (TextView) findViewById(R.id.tv_commentdirect_fabiao);
        mIvImages = (ImageView) findViewById(R.id.iv_commentdirect_postimg);
        mLLImageContainer = (LinearLayout) findViewById(R.id.id_gallery);
        mEtTitle = (EditText) findViewById(R.id.et_commentdirect_title);//发帖标题
        mEtInfo = (EditText) findViewById(R.id.et_commentdirect_comment);//发帖详情

        cancle = (ImageView) findViewById(R.id.tv_commentDirect_cancel);
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    private void initData() {
        mIvImages.setOnClickListener(this);
        mTvFabiao.setOnClickListener(this);
        mImageId = new StringBuffer();
    }


    //刷新图片
    public void toRefreshPic(ArrayList<String> tempList) {
        // New paths are appended, then the whole container is rebuilt from imgList: with 3 paths
        // held and 2 arriving, all 5 thumbnails are recreated. The camera case passes an empty
        // list because its file was added to imgList before capture.
        imgList.addAll(tempList);
        mLLImageContainer.removeAllViews();
        for (final String path : new ArrayList<String>(imgList)) {
            //验证paths
            if (!FileHelper.isExists(path)) {
                // The loop walks a copy of imgList, so the missing path is removed from imgList
                // and the paths after it are still drawn.
                imgList.remove(path);
                continue;
            }
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    UIUtils.px2dp(240), UIUtils.px2dp(240));
            p.leftMargin = 10;
            final RelativeLayout layout = new RelativeLayout(this);
            RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(
                    UIUtils.px2dp(220), UIUtils.px2dp(220));
            p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            p2.bottomMargin = 5;

            final ImageView lblImage = new ImageView(this);
            lblImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageUtils.loadGallery(lblImage, path);
            RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            p3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            p3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            ImageView iv = new ImageView(this);
            iv.setImageResource(R.drawable.icon_image_delete);
            layout.addView(lblImage, p2);
            layout.addView(iv, p3);
            mLLImageContainer.addView(layout, p);
            // 事件处理
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Hides the thumbnail instead of removing it; the view is gone for good on the
                    // next rebuild because its path is no longer in imgList.
                    layout.setVisibility(View.GONE);
                    imgList.remove(path);

                }
            });
        }
    }

    private void showdialog() {
        menu = new AlertDialog.Builder(CommentDirectActivity.this).create();
        Window window = menu.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        menu.setCanceledOnTouchOutside(true);
        menu.show();
        // The custom layout is set after show(), and the option lookups below need that layout to
        // be in place first.
        menu.setContentView(R.layout.dialog_bottom_menu);
        mTvCancel = (TextView) menu.findViewById(R.id.tv_menu_cancel);
        // All three options are routed to the activity's onClick, which tells them apart by
        // comparing view references.
        mTvCancel.setOnClickListener(this);
        mRlChoose = (RelativeLayout) menu.findViewById(R.id.menu_chooseicon);
        mRlChoose.setOnClickListener(this);
        mRlTakePhoto = (RelativeLayout) menu.findViewById(R.id.menu_take_photo);
        mRlTakePhoto.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == mIvImages) {
            showdialog();
        } else if (v == mRlTakePhoto) {
            // The camera is not opened here; it starts from onActivityResult once the permission
            // request returns under code 210.
            PermissionsActivity.startPermissions(this, 210, 2);
        } else if (v == mRlChoose) {
            if (imgList.size() >= 15) {
                Toast.makeText(CommentDirectActivity.this, "最多选择15张图片!", Toast.LENGTH_SHORT).show();
            } else {
                // Passes the remaining room to the picker: with 12 images held, it may pick at
                // most 3.
                ImgFileListActivity.launchFolder(this, 15 - imgList.size());
                menu.dismiss();
            }
        } else if (v == mTvCancel) {
            menu.dismiss();

        }else if (v==mTvFabiao){
            title = mEtTitle.getText().toString().trim();
            content = mEtInfo.getText().toString().trim();
            // Only the title is required; an empty body is posted as an empty info field.
            if(TextUtils.isEmpty(title)){
                Toast.makeText(CommentDirectActivity.this, "标题不能为空", Toast.LENGTH_SHORT).show();
                return;
            }else{
                //换行后
                dealContent();
                // Disabled so a second tap cannot start another upload; onPostExecute re-enables
                // it only on failure, since success closes the screen.
                mTvFabiao.setEnabled(false);
                FaBiaoTask task = new FaBiaoTask();
                task.execute();
            }
        }
    }

    RequestParams paramss;
    private class FaBiaoTask extends AsyncTask<Void,Void,String>{

        @Override
        protected String doInBackground(Void... params) {
            // Shows the loading dialog through onProgressUpdate, which runs on the UI thread,
            // before any network work starts.
            publishProgress();
            if(imgList!=null&&imgList.size()>0){
                // Uploads each existing file one after another. A failed upload fails the whole
                // post.
                for (String str:new ArrayList<String>(imgList)) {
                    File imageFile = new File(str);
                    // Files that no longer exist are skipped without error, so a listed path whose
                    // capture was never written does not block the post.
                    if (imageFile.exists()){
                        ImagePostProtocol imagePostProtocol = new ImagePostProtocol(imageFile);
                        try {
                            ImagePostBean bean = imagePostProtocol.loadData();
                            mImageId.append(bean.body.imgid+",");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Returning null sends onPostExecute down its failure branch.
                            return null;
                        }
                    }
                }
            }

            //发帖
            HttpUtils utils = new HttpUtils();
            paramss = new RequestParams();
            // The request carries the cookies held in NetworkTool.cookieStore.
            utils.configCookieStore(NetworkTool.cookieStore);

            utils.configCurrentHttpCacheExpiry(1000);
            String result = null;
            String json;

            try {
                String mImageIds = mImageId.toString();
                // A post without any uploaded image omits the img field entirely.
                if(!TextUtils.isEmpty(mImageIds)){
                    paramss.addBodyParameter("img", mImageIds);
                }
                paramss.addBodyParameter("title", title);
                paramss.addBodyParameter("info", content);
                ResponseStream sendSync = utils.sendSync(HttpRequest.HttpMethod.POST,
                        Constants.SERVER_API + "note/addnote/", paramss);
                json = sendSync.readString();
                // Any network or parse error leaves result null, which onPostExecute reports as
                // failure; otherwise result is the server's text, shown as the toast.
                result = new Gson().fromJson(json, AddcommentBean.class).result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            AlertDialog.Builder builder = new AlertDialog.Builder(CommentDirectActivity.this);
            loading = builder.create();
            Window window = loading.getWindow();
            window.setGravity(Gravity.CENTER);
            // 设置弹窗出入动画
            window.setWindowAnimations(R.style.mystyle);
            // 点击对话框外部可关闭对话框
            loading.setCanceledOnTouchOutside(true);
            loading.show();
            loading.setContentView(R.layout.pager_loading);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Resets the collected ids and the button so the user can retry; imgList is kept, so
            // the same images are uploaded again.
            if(result==null){
                if(loading!=null){
                    loading.dismiss();
                }
                mImageId.setLength(0);
                mTvFabiao.setEnabled(true);
                Toast.makeText(CommentDirectActivity.this, "发表失败，请重试", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(CommentDirectActivity.this, result, Toast.LENGTH_SHORT).show();
            if(loading!=null){
                loading.dismiss();
            }
            // Empties the image list before the RefreshEvent is posted to subscribers and the
            // screen closes.
            if(imgList!=null&&imgList.size()>0){
                imgList.clear();
                imgList = null;
            }
            EventBus.getDefault().post(new RefreshEvent("刷新"));
            finish();
        }
    }
    /**
     * Turns line breaks into HTML breaks before sending, so "a\nb" becomes "a<br />b".
     */
    public void dealContent() {
        //把换行替换成 "<br />"
        content = content.replace("\n", "<br />");
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled capture or a failed permission request
        // does nothing here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 210:
                    // The limit is checked again here because the camera opens only after the
                    // permission round trip.
                    if (imgList.size() >= 15) {
                        Toast.makeText(this, "最多选择15张图片!", Toast.LENGTH_SHORT).show();
                    } else {
                        // 调用系统的拍照功能
                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Names the capture after the current time in milliseconds under
                        // MeiLingGe/temps/ and adds it to imgList before the camera runs. If the
                        // capture is cancelled, the path stays listed until a later toRefreshPic
                        // drops it as missing.
                        String filePath = FileHelper.getSomePath("MeiLingGe/temps/" + System.currentTimeMillis() + ".jpg");
                        File file = new File(filePath);
                        imgList.add(filePath);
                        //结果存在filePath中 传过去
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        startActivityForResult(intentFromCapture, CAMERA_WITH_DATA);
                        menu.dismiss();
                    }
                    break;
                case CAMERA_WITH_DATA:
                    // An empty list adds nothing; the call only redraws, picking up the new photo
                    // and dropping any path whose file was not written.
                    toRefreshPic(new ArrayList<String>());
                    break;
            }
        }
    }

}
