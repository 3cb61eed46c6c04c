/*
 * Mutable request body for a person's picture and name, both starting null.
 */
package com.zalralio.easyshipmentship.model

class SubmitPersonInfoRequest {
    var headPic: String? = null
    var name: String? = null
}
