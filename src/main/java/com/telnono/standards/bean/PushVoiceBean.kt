/*
 * Pairs text content with a url, both kept as plain non-null strings.
 */
package com.telnono.standards.bean

data class PushVoiceBean(val content: String, val url: String)
