package app.core.model;

import org.json.JSONObject;

/** One downline member's row of the outstanding report: the member and their amounts. */
public class OutstandingMember extends OutstandingTotals {
    private final String memberId;
    private final String name;

    public OutstandingMember(JSONObject object) {
        super(object, "");
        memberId = object.optString("memberid");
        name = object.optString("name");
    }

    public String getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
    }
}
