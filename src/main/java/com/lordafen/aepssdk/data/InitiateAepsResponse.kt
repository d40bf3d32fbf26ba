/*
 * Immutable reply: three nullable status fields, a message, and AgentId transactions.
 */
package com.lordafen.aepssdk.data

data class InitiateAepsResponse(
    val statuscode: String?,
    val status: String?,
    val response_code: String?,
    val response_msg: String,
    val transactions : List<AgentId>
)
