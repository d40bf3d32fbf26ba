/*
 * Immutable reply; data is typed Any, so reading it needs a cast or check.
 */
package com.lordafen.aepssdk.data

data class ProcessAepsResponse(
    val statuscode: String,
    val status: String,
    val data: Any,
    val timestamp: String,
    val ipay_uuid: String,
    val orderid: String,
    val environment: String
)
