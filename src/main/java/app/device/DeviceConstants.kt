package app.device

object DeviceConstants {
    object IntentExtras {
        val messageKey: String = "message"
    }
}
