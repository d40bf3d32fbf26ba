package app.core.model;

/** One amount collected against an outstanding credit. */
public class ReceivedEntry {
    private final String amount;
    private final String timestamp;

    public ReceivedEntry(String amount, String timestamp) {
        this.amount = amount;
        this.timestamp = timestamp;
    }

    public String getAmount() {
        return amount;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
