/*
 * One row of ResponseData's mini_statement; every field is a raw String.
 */
package com.lordafen.aepssdk.data

data class MiniStatement(
    val date: String,
    val txnType: String,
    val amount: String,
    val narration: String
)
