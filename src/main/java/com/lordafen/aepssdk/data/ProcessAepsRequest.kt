/*
 * Mutable request wrapper: token and InRequest may be null, user_agent may not.
 */
package com.lordafen.aepssdk.data

data class ProcessAepsRequest(
    var apiToken: String?,
    var request: InRequest?,
    var user_agent: String

    )
