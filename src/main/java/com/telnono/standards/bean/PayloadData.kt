/*
 * Holds the payload id, type and isSpeech value that GeTuiMsgRespond nests as payloadData.
 */
package com.telnono.standards.bean

data class PayloadData (val id: String, val type: String, val isSpeech: String)
