// Stand-in for the downloader's Extra (com.download.library, Downloader).
package com.download.library

import java.io.File

/** What a download was asked for: the address and the file it is written to. */
class Extra(val url: String, val file: File)
