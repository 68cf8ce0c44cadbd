/*
 * Finds the device's JPEG and PNG images through MediaStore and groups their file paths by the
 * name of the directory that holds each one. LoadGallery runs the query on a background AsyncTask.
 * Its onPostExecute, on the main thread, stores the result in mGroupMap and then hands it to the
 * GalleryGroup callback. getFolderList and getImgsList only read that cache, so they return useful
 * data only after a getGroupMap load has finished. Directories that share a name in different
 * locations are merged under one key.
 */
package com.dranorel.meilingge.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GalleryUtils {

    /**
     * Held so the background query can reach a ContentResolver.
     */
    private Context mContext = null;
    /**
     * Maps a directory name to the image paths in it; stays null until the first load completes.
     */
    private HashMap<String, ArrayList<String>> mGroupMap = null;

    public GalleryUtils(Context context) {
        mContext = context;
    }

    /**
     * With a cached map and a non-null callback, answers at once without touching storage.
     * Otherwise it starts a fresh load, which also refreshes the cache, including when the
     * callback is null.
     */
    public void getGroupMap(GalleryGroup back) {
        if (mGroupMap != null && back != null) {
            back.groupBack(mGroupMap);
        } else {
            LoadGallery load = new LoadGallery(back);
            load.execute();
        }
    }

    /**
     * Builds one entry per cached directory, in HashMap iteration order. It returns an empty list
     * when nothing has been loaded yet.
     */
    public ArrayList<GalleryFolder> getFolderList() {
        ArrayList<GalleryFolder> mList = new ArrayList<GalleryFolder>();

        if (mGroupMap != null) {
            Iterator<Map.Entry<String, ArrayList<String>>> it = mGroupMap.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<String, ArrayList<String>> entry = it.next();
                GalleryFolder folder = new GalleryFolder();
                String key = entry.getKey();
                List<String> value = entry.getValue();

                folder.folder = key;
                folder.total = value.size();
                // Never empty, because the loader creates each list with one path. With the
                // ascending DATE_MODIFIED order, this is the least recently modified image.
                folder.img = value.get(0);

                mList.add(folder);
            }
        }

        return mList;
    }

    public ArrayList<String> getImgsList(String folderName) {
        ArrayList<String> mList = new ArrayList<String>();

        if (mGroupMap.containsKey(folderName)) {
            // Returns the cached list itself, so changes made by a caller alter the cache.
            mList = mGroupMap.get(folderName);
        }

        return mList;
    }

    public class GalleryFolder {
        public String folder;
        public int total;
        public String img;
    }

    public interface GalleryGroup {
        void groupBack(HashMap<String, ArrayList<String>> map);
    }

    private class LoadGallery extends AsyncTask<Void, Void, HashMap<String, ArrayList<String>>> {
        private GalleryGroup back = null;

        public LoadGallery(GalleryGroup back) {
            this.back = back;
        }

        @Override
        protected HashMap<String, ArrayList<String>> doInBackground(Void... params) {

            Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = mContext.getContentResolver();

            // Selects only image/jpeg and image/png rows, sorted by DATE_MODIFIED, so each
            // folder's list keeps that order.
            Cursor mCursor = mContentResolver.query(mImageUri, null, Media.MIME_TYPE + "=? or "
                    + Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"},
                    Media.DATE_MODIFIED);

            HashMap<String, ArrayList<String>> groupMap = new HashMap<String, ArrayList<String>>();

            while (mCursor.moveToNext()) {
                String path = mCursor.getString(mCursor.getColumnIndex(Media.DATA));
                File parentFile = new File(path).getParentFile();    // 获取上级目录
                // Only the last path segment is the key, e.g. /a/DCIM/x.jpg gives DCIM.
                String key = parentFile.getName();
                if (!groupMap.containsKey(key)) {
                    ArrayList<String> chileList = new ArrayList<String>();
                    chileList.add(path);
                    groupMap.put(key, chileList);
                } else {
                    groupMap.get(key).add(path);
                }
            }
            mCursor.close();

            return groupMap;
        }

        @Override
        protected void onPostExecute(HashMap<String, ArrayList<String>> result) {
            super.onPostExecute(result);
            // Runs on the main thread, so the cache is written before the callback reads it.
            mGroupMap = result;
            if (back != null) {
                back.groupBack(result);
            }
        }
    }
}
