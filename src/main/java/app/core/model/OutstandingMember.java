package app.core.model;

import org.json.JSONObject;

/** One downline member's row of the outstanding report. */
public class OutstandingMember {
    private final String memberId;
    private final String name;
    private final String given;
    private final String received;
    private final String outstanding;

    public OutstandingMember(JSONObject object) {
        memberId = object.optString("memberid");
        name = object.optString("name");
        given = object.optString("given");
        received = object.optString("received");
        outstanding = object.optString("outstanding");
    }

    public String getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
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
