// Stand-in for EasyPhotos' Photo model (com.github.HuanTanSheng:EasyPhotos).
package com.huantansheng.easyphotos.models.album.entity

import android.net.Uri

/** One picked picture. */
class Photo(val uri: Uri)
