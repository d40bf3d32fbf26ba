/*
 * Holds one agent_id string; data class equality compares that value.
 */
package com.lordafen.aepssdk.data

data class AgentId(val agent_id: String)
