package app.core.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One credit given to a member: amounts given, received and pending, the notes received
 * (count per denomination, "" when none) and the collections made against it.
 */
public class OutstandingEntry {
    private final JSONObject object;
    private final List<ReceivedEntry> children = new ArrayList<>();

    public OutstandingEntry(JSONObject object) {
        this.object = object;
        JSONArray collections = object.optJSONArray("collections");
        for (int i = 0; collections != null && i < collections.length(); i++) {
            JSONObject collection = collections.optJSONObject(i);
            children.add(new ReceivedEntry(collection.optString("amount"), collection.optString("timestamp")));
        }
    }

    private String notes(String denomination) {
        JSONObject notes = object.optJSONObject("notes");
        return notes == null ? "" : notes.optString(denomination);
    }

    public String getGivenAmount() {
        return object.optString("given");
    }

    public String getPendingAmount() {
        return object.optString("pending");
    }

    public String getReceivedAmount() {
        return object.optString("received");
    }

    public int getCollectCount() {
        return children.size();
    }

    /** The whole rupees still to collect. */
    public int getCollectable() {
        return (int) object.optDouble("pending", 0);
    }

    public int getPendingCount() {
        return getCollectable() > 0 ? 1 : 0;
    }

    public String getStatus() {
        return object.optString("status");
    }

    public String getTwoThousandAmount() {
        return notes("2000");
    }

    public String getOneThousandAmount() {
        return notes("1000");
    }

    public String getFiveHundredAmount() {
        return notes("500");
    }

    public String getTwoHundredAmount() {
        return notes("200");
    }

    public String getOneHundredAmount() {
        return notes("100");
    }

    public String getFiftyAmount() {
        return notes("50");
    }

    public String getTwentyAmount() {
        return notes("20");
    }

    public String getTenAmount() {
        return notes("10");
    }

    public String getFiveAmount() {
        return notes("5");
    }

    public String getTwoAmount() {
        return notes("2");
    }

    public String getOneAmount() {
        return notes("1");
    }

    public String getTimestamp() {
        return object.optString("timestamp");
    }

    public String getTransactionId() {
        return object.optString("tranid");
    }

    public List<ReceivedEntry> getChildren() {
        return children;
    }
}
