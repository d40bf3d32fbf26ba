package app.aeps.scan

enum class DialogState {
    LOADING,
    SUCCESS,
    ERROR
}
