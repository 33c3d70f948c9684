package com.telnono.standards.bean

//文件上传
data class FileUploadRequestBean(
    var filesType: String = "",
    var id: String = "",
    var token: String = ""
)
