/*
 * Bank record; imps_enabled, aeps_enabled and is_down are held as Int, not Boolean.
 */
package com.lordafen.aepssdk.data

data class Bank(
    val id: String,
    val bank_name: String,
    val imps_enabled: Int,
    val aeps_enabled: Int,
    val bank_sort_name: String,
    val bank_iin: String,
    val is_down: Int
)
