/*
 * Immutable transaction result with balances, amounts and ids, all held as Strings.
 */
package com.lordafen.aepssdk.data

data class ResponseData(
    val opening_bal: String,
    val ipay_id: String,
    val amount: String,
    val amount_txn: String,
    val account_no: String,
    val txn_mode: String,
    val status: String,
    val opr_id: String,
    val balance: String,
    val wallet_txn_id: String,
    val mini_statement: List<MiniStatement>

)
