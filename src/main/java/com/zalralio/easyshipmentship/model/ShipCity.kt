/*
 * Serializable city entry with a mutable check flag and optional parent.
 */
package com.zalralio.easyshipmentship.model

import java.io.Serializable

data class ShipCity(
    val name: String,
    var check: Boolean = false
) : Serializable {
    /**
     * Declared outside the constructor, so data class equality and copy ignore it.
     */
    var parent: String? = null
    override fun toString(): String {
        return name
    }
}
