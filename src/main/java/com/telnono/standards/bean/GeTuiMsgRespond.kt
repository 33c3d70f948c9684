package com.telnono.standards.bean

/**
 * Push message data; the fields are declared non-null, but Gson leaves a field that the payload
 * lacks null.
 */
data class GeTuiMsgRespond(
    val title: String,
    val content: String,
    val payloadData: PayloadData,
    val parameter: MutableMap<String, String>
)
