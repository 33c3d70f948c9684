package com.telnono.standards.bean

/**
 * 上传响应
 */
data class UpLoadBean(val status: Int,
                     val message: String,
                     val data: Any)
