package com.lordafen.aepssdk.data

data class InRequest(
    val sp_key: String,
    val agent_id: String,
    val customer_aadhaar: String,
    val customer_mobile: String,
    val bank_iin: String,
    val amount: String,
    val pid_data: String
)
