package com.vzan.lib_base.network

/**
 * The backend's envelope: isok and code say whether the call worked, data is the payload, msg the
 * text to show and extra anything else the server sends along.
 */
data class BaseResponse<T>(
    val isok: Boolean?,
    val code: String?,
    val data: T?,
    val msg: String?,
    val extra: Any?
)
