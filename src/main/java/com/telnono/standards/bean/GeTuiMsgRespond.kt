package com.telnono.standards.bean

/**
 * Push message data; every field is non-null, so the parsed message must carry title, content,
 * payloadData and parameter.
 */
data class GeTuiMsgRespond(
    val title: String,
    val content: String,
    val payloadData: PayloadData,
    val parameter: MutableMap<String, String>
)
