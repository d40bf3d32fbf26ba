/*
 * Stand-in backend (not the real Bravovo server): the home screens' paths. The banners and the
 * offer come from the data file; the last ten transactions are the user's own, newest first; a
 * call-me request is kept for the support team.
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class HomeApi {
    private HomeApi() {
    }

    @SuppressWarnings("unchecked")
    static void register(StandInServer s) {
        s.on("sliderImages", form -> {
            s.userByToken(form);
            return s.list("banners");
        });
        s.on("offerData", form -> {
            s.userByToken(form);
            return s.data.get("offer");
        });
        s.on("lastTenTxns", form -> {
            List<Map<String, Object>> transactions = ReportApi.records(s.userByToken(form), "transactions");
            List<Map<String, Object>> last = new ArrayList<>();
            for (int i = transactions.size() - 1; i >= 0 && last.size() < 10; i--) last.add(transactions.get(i));
            return last;
        });
        s.on("callMe", form -> {
            Map<String, Object> user = s.userByToken(form);
            Map<String, Object> request = EkoApi.map("username", user.get("username"));
            request.put("timestamp", AccountApi.now());
            s.list("callRequests").add(request);
            return StandInServer.status("SUCCESS", "Our team will call you shortly");
        });
    }
}
