/*
 * Immutable pair of a name and a drawable held as a String.
 */
package com.lordafen.aepssdk.data

data class MainMenu(
    val name: String,
    val drawable: String
)
