/*
 * Subclasses FileProvider unchanged, inheriting all of its behavior.
 */
package com.zalralio.easyshipmentship.global.provider

import androidx.core.content.FileProvider

class TransportProvider:FileProvider() {

}
