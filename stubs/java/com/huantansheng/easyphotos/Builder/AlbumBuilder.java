// Stand-in for EasyPhotos (not served here): no album UI here, so the album offers the pictures (.jpg .jpeg .png) or videos (.mp4 .3gp) already in the DCIM folder, newest first by lastModified.
package com.huantansheng.easyphotos.Builder;

import android.content.Intent;
import android.os.Environment;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.CameraActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlbumBuilder {
    private final FragmentActivity activity;
    private int count = 1;
    private boolean onlyVideo;

    public AlbumBuilder(FragmentActivity activity) {
        this.activity = activity;
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        return this;
    }

    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public AlbumBuilder onlyVideo() {
        onlyVideo = true;
        return this;
    }

    /**
     * Ignored here, as is setVideoMaxSecond, whereas the library uses them to mix videos into the
     * album and filter them by length.
     */
    public AlbumBuilder setVideo(boolean video) {
        return this;
    }

    public AlbumBuilder setVideoMaxSecond(int second) {
        return this;
    }

    /**
     * Opens the camera screen even for a builder from createAlbum, whereas the library opens its
     * album screen for an album builder.
     */
    public void start(int requestCode) {
        activity.startActivityForResult(new Intent(activity, CameraActivity.class), requestCode);
    }

    public void start(SelectCallback callback) {
        ArrayList<Photo> photos = newest(onlyVideo, count);
        if (photos.isEmpty()) {
            callback.onCancel();
        } else {
            callback.onResult(photos, false);
        }
    }

    /** The newest (by lastModified) pictures, or videos when videos is true, in the DCIM folder, at most max. */
    public static ArrayList<Photo> newest(boolean videos, int max) {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        List<File> found = new ArrayList<File>();
        for (File f : files == null ? new File[0] : files) {
            String n = f.getName().toLowerCase();
            boolean video = n.endsWith(".mp4") || n.endsWith(".3gp");
            boolean picture = n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png");
            if (f.isFile() && (videos ? video : picture)) {
                found.add(f);
            }
        }
        Collections.sort(found, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        ArrayList<Photo> photos = new ArrayList<Photo>();
        for (int i = 0; i < found.size() && i < max; i++) {
            photos.add(new Photo(found.get(i).getAbsolutePath()));
        }
        return photos;
    }
}
