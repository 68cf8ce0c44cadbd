/*
 * Shows one image in a zoomable PhotoView. It prefers a local copy in MeiLingGe/images/ named
 * after the last path segment, and otherwise downloads the image through APIClient, writes it to
 * that location and then loads it from disk. newInstance stores the path in the arguments that
 * setDataUp reads, and the progress bar stays visible until either branch finishes.
 */
package com.dranorel.meilingge.AppCode.PhotoPreView;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.dranorel.meilingge.BaseView.BaseFragment;
import com.dranorel.meilingge.NetWorkUtils.APIClient;
import com.dranorel.meilingge.R;
import com.dranorel.meilingge.Utils.FileHelper;
import com.dranorel.meilingge.Utils.QLog;

import java.io.File;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.senab.photoview.PhotoView;

/**
 * PhotoView 预览图片
 */
public class PhotoFragment extends BaseFragment {
    private PhotoView photo_iv_image;
    private ProgressBar photo_progress;
    @Override
    public View initView() {
        View view = View.inflate(getContext(), R.layout.fragment_photo, null);
        photo_iv_image = (PhotoView) view.findViewById(R.id.photo_iv_image);
        photo_progress = (ProgressBar) view.findViewById(R.id.photo_progress);
        return view;
    }

    @Override
    public void setViewUp() {

    }

    @Override
    public void setDataUp() {
        String path = getArguments().getString("path");
        // Same naming as PhotoActivity.pathToLocal, so a file cached here is the one that screen's
        // save button later registers.
        final String localPath = FileHelper.getSomePath("MeiLingGe/images/" + path.substring((path.lastIndexOf("/") + 1),
                path.length()));
        if (FileHelper.isExists(localPath)) {
            photo_progress.setVisibility(View.GONE);
            Glide.with(getContext()).load(new File(localPath)).into(photo_iv_image);
        }else {
            savePic(path,localPath);
        }
    }

    public static PhotoFragment newInstance(String path) {
        Bundle args = new Bundle();
        PhotoFragment fragment = new PhotoFragment();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 保存网络图片到本地路径，然后从本地加载显示
     *
     * @param remotePath 网络路径
     * @param localPath  本地路径
     */
    public void savePic(String remotePath, final String localPath) {
        APIClient.create().loadImagePic(remotePath).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Hidden before the body is read, so the spinner goes away even when the write
                    // below fails.
                    photo_progress.setVisibility(View.GONE);
                    ResponseBody body = response.body();
                    InputStream inputStream = body.byteStream();
                    // A null body or a failed write ends in the catch, where the error is only
                    // logged and the view stays empty.
                    if (inputStream != null) {
                        FileHelper.saveInputStream(inputStream, localPath);
                        Glide.with(getContext()).load(new File(localPath)).into(photo_iv_image);
                    }
                } catch (Exception e) {
                    QLog.Log_E("" + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure nothing is saved, so the next time this page is built
                // setDataUp tries the download again.
                photo_progress.setVisibility(View.GONE);
                QLog.Log_E("" + t.getMessage());
            }
        });
    }
}
