package app.core.model;

import org.json.JSONObject;

/** Totals of an outstanding report: amount given on credit, received back, and still outstanding. */
public class OutstandingTotals {
    private final String given;
    private final String received;
    private final String outstanding;

    public OutstandingTotals(JSONObject object) {
        this(object, "total");
    }

    /** The amounts under keys with the prefix (a member's row has none). */
    protected OutstandingTotals(JSONObject object, String prefix) {
        given = object.optString(prefix + "given");
        received = object.optString(prefix + "received");
        outstanding = object.optString(prefix + "outstanding");
    }

    public String getGiven() {
        return given;
    }

    public String getReceived() {
        return received;
    }

    public String getOutstanding() {
        return outstanding;
    }
}
