// Stand-in for EasyPhotos (not served here): entry points for the camera and the album, see AlbumBuilder.
package com.huantansheng.easyphotos;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    public static AlbumBuilder createCamera(FragmentActivity activity, boolean isCompatibleQ) {
        return new AlbumBuilder(activity);
    }

    /**
     * isShowCamera and imageEngine are ignored here, unlike EasyPhotos.
     */
    public static AlbumBuilder createAlbum(FragmentActivity activity, boolean isShowCamera,
                                           boolean isCompatibleQ, ImageEngine imageEngine) {
        return new AlbumBuilder(activity);
    }
}
