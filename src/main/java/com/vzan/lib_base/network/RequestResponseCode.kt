package com.vzan.lib_base.network

/** Messages of the failed responses that the request wrappers build for each kind of failure. */
object RequestResponseCode {
    const val ERROR_CONNECT_MSG = "网络连接失败，请检查网络"
    const val ERROR_PARSE_MSG = "数据解析错误"
    const val ERROR_IO_MSG = "网络读写异常"
    const val ERROR_SSL_MSG = "证书验证失败"
    const val ERROR_SOCKET_MSG = "网络连接异常"
    const val ERROR_SOCKET_TIMEOUT_MSG = "网络连接超时"
    const val ERROR_UNKNOWN_HOST_MSG = "无法解析服务器地址"
}
