package app.core.model;

import org.json.JSONObject;

/** Totals of an outstanding report: amount given on credit, received back, and still outstanding. */
public class OutstandingTotals {
    private final String given;
    private final String received;
    private final String outstanding;

    public OutstandingTotals(JSONObject object) {
        given = object.optString("totalgiven");
        received = object.optString("totalreceived");
        outstanding = object.optString("totaloutstanding");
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
