/*
 * Holds device_name and device_image strings; equality compares both fields.
 */
package com.lordafen.aepssdk.data

data class Device(
    val device_name: String,
    val device_image: String
)
