// Stand-in for the EasyPhotos album picker (com.github.HuanTanSheng:EasyPhotos).
package com.huantansheng.easyphotos

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.huantansheng.easyphotos.builder.AlbumBuilder
import com.huantansheng.easyphotos.engine.ImageEngine

/** Entry point: createAlbum gives a builder that opens the system's picture picker. */
object EasyPhotos {

    @JvmStatic
    fun createAlbum(
        activity: FragmentActivity,
        isShowCamera: Boolean,
        isShowGif: Boolean,
        imageEngine: ImageEngine
    ): AlbumBuilder = AlbumBuilder { activity.supportFragmentManager }

    @JvmStatic
    fun createAlbum(
        fragment: Fragment,
        isShowCamera: Boolean,
        isShowGif: Boolean,
        imageEngine: ImageEngine
    ): AlbumBuilder = AlbumBuilder { fragment.childFragmentManager }
}
