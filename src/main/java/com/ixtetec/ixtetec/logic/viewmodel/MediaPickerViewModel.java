/*
 * Scans the device media store for images and videos, each on its own background thread, and skips
 * rows whose file no longer exists. Every kept file is also grouped by its parent folder name in
 * one synchronized map, and that map is posted to mediaDirectories again after each addition.
 * prepareAllMedia and getCameraPhotoAndVideo register one-shot observers on allPhotos and
 * allVideos and then start the scans. When a scan's list arrives on the main thread, it is merged
 * into a combined, sorted list that is published through allMedia. prepareAllMedia also adds fixed
 * keys to the map, and it publishes the combined list only after both scans have reported.
 * pickedList is edited separately in place.
 */
package com.ixtetec.ixtetec.logic.viewmodel;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.ixtetec.ixtetec.logic.data.MediaDirectoryData;
import com.ixtetec.ixtetec.logic.data.MediaFileData;
import com.ixtetec.ixtetec.utils.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaPickerViewModel extends BaseViewModel {
    /**
     * These fixed keys sit in the directory map next to real folder names. A scanned folder with
     * the same name shares the key, and putDirectoryEntry replaces its entry.
     */
    public static final String DIRECTORY_PHOTO_AND_VIDEO = "图片和视频";
    public static final String DIRECTORY_PHOTO = "相册";
    public static final String DIRECTORY_VIDEO = "视频";

    // 所有照片目录
    public MutableLiveData<List<MediaFileData>> allPhotos = new MutableLiveData<>();
    // 所有视频目录
    public MutableLiveData<List<MediaFileData>> allVideos = new MutableLiveData<>();
    // 所有媒体目录以下各个文件目录
    public MutableLiveData<List<MediaFileData>> allMedia = new MutableLiveData<>();

    /**
     * Each post carries the same object as mDirectoryMap, so anyone holding the value also sees
     * entries added after that post.
     */
    public MutableLiveData<Map<String, List<MediaFileData>>> mediaDirectories = new MutableLiveData<>();

    public MutableLiveData<String> selectDirectory = new MutableLiveData<>();

    /**
     * The same list object is changed and set again, so observers see every add or remove under
     * one reference.
     */
    public MutableLiveData<List<MediaFileData>> pickedList = new MutableLiveData<>();

    // 加载照片目录 + 加载视频目录 = 2
    private int mLoadCountSign = 0;

    // The one directory map held by this model; the same object is posted to mediaDirectories.
    private final Map<String, List<MediaFileData>> mDirectoryMap = Collections.synchronizedMap(new HashMap<>());


    /**
     * 获取所有的照片目录
     */
    private void getAllPhotos(Context context) {
        // The query runs off the main thread, which is why the result is published with postValue
        // and not setValue. The context is held until the scan ends.
        new Thread(() -> {
            // This stays null until the first row. The post at the end swaps it for an empty list,
            // so the observers' addAll never gets null.
            List<MediaFileData> allPhotos = null;

            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver contentResolver = context.getContentResolver();
            String[] projection = {MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.DATE_ADDED};
            // Rows come back newest first by DATE_ADDED. A null cursor ends the thread without
            // posting, and allPhotos keeps its null value.
            Cursor cursor = contentResolver.query(imageUri, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
            if (cursor == null) {
                return;
            }

            //从cursor中读结果
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    if (allPhotos == null)
                        allPhotos = new ArrayList<>();

                    //路径
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    //文件名
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    //大小
                    String size = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    //添加日期
                    String date = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));

                    // Stale rows are dropped, so they appear in neither allPhotos nor the
                    // directory map.
                    if (!FileUtils.isExist(path))
                        continue;

                    // Images carry -1L as their duration because the image projection has no
                    // duration column.
                    MediaFileData mediaFileData = new MediaFileData(path, name, size, -1L, date, MediaFileData.Type.Image);

                    allPhotos.add(mediaFileData);

                    putInMediaDirectories(mediaFileData);
                }

            }

            cursor.close();

            // 数据扫描完成
            this.allPhotos.postValue(allPhotos != null ? allPhotos : new ArrayList<>());

        }).start();

    }

    /**
     * Called from both scan threads. It adds to the one map held by this model and posts it
     * again.
     */
    private synchronized void putInMediaDirectories(MediaFileData mediaFileData) {
        // Both scan threads call this. The synchronized modifier serializes them, so the
        // per-folder ArrayLists are only changed under this model's lock.
        Map<String, List<MediaFileData>> tempValue = mDirectoryMap;

        String path = mediaFileData.getPath();
        // Example: "/storage/emulated/0/DCIM/Camera/a.jpg" gives tempPath
        // "/storage/emulated/0/DCIM/Camera" and directoryName "Camera". A path with no '/' makes
        // lastIndexOf return -1, and substring then throws StringIndexOutOfBoundsException.
        String tempPath = path.substring(0, path.lastIndexOf("/"));

        // Only the last folder name is kept, so two folders with the same name under different
        // parents share one entry.
        String directoryName = tempPath.substring(tempPath.lastIndexOf("/") + 1);

        if (tempValue == null)
            tempValue = new HashMap<>();

        List<MediaFileData> mediaFileList = tempValue.get(directoryName);
        if (mediaFileList == null) {
            mediaFileList = new ArrayList<>();
        }
        mediaFileList.add(mediaFileData);

        tempValue.put(directoryName, mediaFileList);

        // postValue may merge rapid posts, so observers can see only the latest state of the map
        // and not every single addition.
        mediaDirectories.postValue(tempValue);
    }


    /**
     * 获取所有的视频目录
     */
    private void getAllVideos(Context context) {
        // No sort order is given to this query, so videos come back in the provider's default
        // order. The combined list is sorted later.
        new Thread(() -> {
            List<MediaFileData> allVideos = null;

            //定义视频的uri
            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            ContentResolver cr = context.getContentResolver();
            // 查询的列
            String[] projection = {
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DATE_ADDED};
            //获得视频的cursor
            Cursor cursor = cr.query(videoUri, projection, null, null, null);

            // A null cursor ends the thread without posting, and allVideos keeps its null value.
            if (cursor == null)
                return;

            //从cursor中读结果
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    if (allVideos == null)
                        allVideos = new ArrayList<>();

                    //路径
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    //文件名
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    //添加日期
                    String date = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                    //大小
                    String size = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                    //时长
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));

                    if (!FileUtils.isExist(path))
                        continue;

                    //生成Video对象
                    MediaFileData mediaFileData = new MediaFileData(path, name, size, duration, date, MediaFileData.Type.Video);

                    allVideos.add(mediaFileData);

                    putInMediaDirectories(mediaFileData);
                }

            }

            cursor.close();

            // 数据扫描完成
            this.allVideos.postValue(allVideos != null ? allVideos : new ArrayList<>());

        }).start();

    }

    /**
     * 准备全部媒体数据
     */
    public void prepareAllMedia(Context context) {
        // Both observers capture and add to this one local list. They run on the main thread, so
        // no lock is needed.
        List<MediaFileData> allMedia = new ArrayList<>();

        // A null value means no photo scan result has been delivered yet, so one is started.
        // Otherwise the cached list is reused.
        if (this.allPhotos.getValue() == null) {
            // observeForever and setValue must be called on the main thread, so prepareAllMedia
            // has to be called there. The observer removes itself after its first value.
            allPhotos.observeForever(new Observer<List<MediaFileData>>() {
                @Override
                public void onChanged(List<MediaFileData> mediaFileData) {
                    allMedia.addAll(mediaFileData);
                    allPhotos.removeObserver(this);

                    Collections.sort(allMedia, MediaFileData::compareTo);

                    putDirectoryEntry(DIRECTORY_PHOTO, allPhotos.getValue());

                    // The counter is a field and is never reset. Example: photos arrive and it
                    // becomes 1, then videos arrive and it becomes 2, so the combined key and
                    // allMedia are set once, with both types.
                    mLoadCountSign += 1;
                    if (mLoadCountSign >= 2) {
                        putDirectoryEntry(DIRECTORY_PHOTO_AND_VIDEO, allMedia);
                        MediaPickerViewModel.this.allMedia.setValue(allMedia);
                    }
                }
            });

            getAllPhotos(context);
        } else {
            // On this path the counter is not incremented, the combined directory key is not
            // written, and allMedia is set at once, even if videos are still loading.
            allMedia.addAll(this.allPhotos.getValue());

            putDirectoryEntry(DIRECTORY_PHOTO, allPhotos.getValue());

            this.allMedia.setValue(allMedia);
        }

        // This mirrors the photo branch: the videos' observer increments the shared counter, and
        // the combined entry is published by whichever scan finishes second.
        if (this.allVideos.getValue() == null) {
            allVideos.observeForever(new Observer<List<MediaFileData>>() {
                @Override
                public void onChanged(List<MediaFileData> mediaFileData) {
                    allMedia.addAll(mediaFileData);
                    allVideos.removeObserver(this);

                    Collections.sort(allMedia, MediaFileData::compareTo);

                    putDirectoryEntry(DIRECTORY_VIDEO, allVideos.getValue());

                    mLoadCountSign += 1;
                    if (mLoadCountSign >= 2) {
                        putDirectoryEntry(DIRECTORY_PHOTO_AND_VIDEO, allMedia);
                        MediaPickerViewModel.this.allMedia.setValue(allMedia);
                    }
                }
            });

            getAllVideos(context);
        } else {
            allMedia.addAll(this.allVideos.getValue());

            putDirectoryEntry(DIRECTORY_VIDEO, allVideos.getValue());

            this.allMedia.setValue(allMedia);
        }


    }

    /**
     * Puts a list under a fixed key of the directory map, skipping empty lists.
     */
    private void putDirectoryEntry(String key, List<MediaFileData> list) {
        // Empty lists never enter the map. map2MediaDirectoryDataList relies on this when it reads
        // get(0) as the cover.
        if (list != null && !list.isEmpty())
            mDirectoryMap.put(key, list);
    }

    /**
     * 获取 MediaDirectoryData 数据
     *
     * @return list
     */
    public List<MediaDirectoryData> getMediaDirectoryDataList() {

        // Returns null until a scan has posted at least once. After that it includes the fixed
        // keys, because the posted value is mDirectoryMap itself.
        return map2MediaDirectoryDataList(mediaDirectories.getValue());
    }

    /**
     * map 转 list
     */
    public List<MediaDirectoryData> map2MediaDirectoryDataList(Map<String, List<MediaFileData>> tempMap) {
        // A null map gives null rather than an empty list.
        if (tempMap == null) {
            return null;
        }
        List<MediaDirectoryData> list = new ArrayList<>();

        // The order follows HashMap iteration, so the fixed keys are not guaranteed to come first.
        for (Map.Entry<String, List<MediaFileData>> entry : tempMap.entrySet()) {
            String directoryName = entry.getKey();
            List<MediaFileData> mediaFileMap = entry.getValue();
            int mediasCount = mediaFileMap.size();

            // The first file of each group becomes the directory's cover. An empty group would
            // throw here.
            MediaDirectoryData mediaDirectoryData = new MediaDirectoryData(
                    directoryName, mediaFileMap.get(0), mediasCount, mediaFileMap);
            list.add(mediaDirectoryData);
        }

        return list;
    }


    /**
     * 获取所有照片和视频
     */
    public void getCameraPhotoAndVideo(Context context) {
        // This works like prepareAllMedia but without the counter or directory keys. Example: when
        // photos arrive first, allMedia is set to the photos alone. When videos arrive, the same
        // list grows, is re-sorted and is set again.
        List<MediaFileData> allMedia = new ArrayList<>();

        if (allPhotos.getValue() == null) {
            allPhotos.observeForever(new Observer<List<MediaFileData>>() {
                @Override
                public void onChanged(List<MediaFileData> mediaFileData) {
                    allMedia.addAll(mediaFileData);
                    allPhotos.removeObserver(this);

                    Collections.sort(allMedia, MediaFileData::compareTo);

                    MediaPickerViewModel.this.allMedia.setValue(allMedia);
                }
            });

            getAllPhotos(context);
        } else {
            allMedia.addAll(this.allPhotos.getValue());

            this.allMedia.setValue(allMedia);
        }

        if (allVideos.getValue() == null) {
            allVideos.observeForever(new Observer<List<MediaFileData>>() {
                @Override
                public void onChanged(List<MediaFileData> mediaFileData) {
                    allMedia.addAll(mediaFileData);
                    allVideos.removeObserver(this);

                    Collections.sort(allMedia, MediaFileData::compareTo);

                    MediaPickerViewModel.this.allMedia.setValue(allMedia);
                }
            });

            getAllVideos(context);
        } else {
            allMedia.addAll(this.allVideos.getValue());

            this.allMedia.setValue(allMedia);
        }
    }

    /**
     * The list is created on the first pick. Picking the same item twice keeps two entries.
     */
    public void putInPickedList(MediaFileData mediaFileData) {
        List<MediaFileData> list = pickedList.getValue();
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(mediaFileData);
        pickedList.setValue(list);
    }

    /**
     * Before anything has been picked, this does nothing. Otherwise it removes the first element
     * that equals the argument by equals.
     */
    public void removeFromPickedList(MediaFileData mediaFileData) {
        List<MediaFileData> list = pickedList.getValue();
        if (list == null)
            return;

        list.remove(mediaFileData);
        pickedList.setValue(list);
    }
}
