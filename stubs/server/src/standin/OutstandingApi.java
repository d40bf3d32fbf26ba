/*
 * Stand-in backend (not the real Bravovo server): credit given to downline members and the
 * cash collected against it (the outstanding report, its details, and collecting an amount).
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class OutstandingApi {
    private OutstandingApi() {
    }

    static void register(StandInServer s) {
        s.on("outstanding", form -> {
            Map<String, Object> user = s.userByToken(form);
            List<Map<String, Object>> members = new ArrayList<>();
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> member : ReportApi.downline(s, user)) {
                List<Map<String, Object>> credits = credits(s, form, user, member.get("username"));
                if (credits.isEmpty()) continue;
                Map<String, Object> row = totals(credits, "");
                row.put("memberid", member.get("username"));
                row.put("name", member.get("firstname") + " " + member.get("lastname"));
                members.add(row);
                all.addAll(credits);
            }
            Map<String, Object> answer = totals(all, "total");
            answer.put("list", members);
            return answer;
        });
        s.on("outstandingDetails", form -> {
            Map<String, Object> user = s.userByToken(form);
            List<Map<String, Object>> credits = credits(s, form, user, StandInServer.require(form, "username"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> credit : credits) {
                Map<String, Object> row = new LinkedHashMap<>(credit);
                double received = received(credit);
                row.put("received", ReportApi.money(received));
                row.put("pending", ReportApi.money(ReportApi.number(credit.get("given")) - received));
                row.put("status", received < ReportApi.number(credit.get("given")) ? "PENDING" : "CLEARED");
                row.put("notes", notes(credit));
                rows.add(row);
            }
            Map<String, Object> answer = totals(credits, "total");
            answer.put("list", rows);
            return answer;
        });
        s.on("collect", form -> {
            Map<String, Object> user = s.userByToken(form);
            String id = StandInServer.require(form, "id");
            for (Map<String, Object> credit : s.list("credits")) {
                if (!id.equals(credit.get("tranid")) || !user.get("username").equals(credit.get("from"))) continue;
                String amountText = StandInServer.require(form, "amount");
                double amount = amountText.matches("\\d+(\\.\\d+)?") ? ReportApi.number(amountText) : 0;
                double pending = ReportApi.number(credit.get("given")) - received(credit);
                if (amount <= 0 || amount > pending) throw new StandInServer.Failed("Amount must be between 1 and " + ReportApi.money(pending));
                Map<String, Object> collection = new LinkedHashMap<>();
                collection.put("amount", ReportApi.money(amount));
                collection.put("timestamp", AccountApi.now("yyyy-MM-dd'T'HH:mm:ss"));
                ReportApi.records(credit, "collections").add(collection);
                return StandInServer.status("SUCCESS", "Collected " + ReportApi.money(amount) + " against " + id);
            }
            throw new StandInServer.Failed("No such credit");
        });
    }

    /** The credits the user gave the member, given within datefrom..dateto when dates are sent. */
    static List<Map<String, Object>> credits(StandInServer s, Map<String, String> form, Map<String, Object> user, Object member) {
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy");
        day.setLenient(false);
        List<Map<String, Object>> kept = new ArrayList<>();
        try {
            String from = form.getOrDefault("datefrom", ""), to = form.getOrDefault("dateto", "");
            for (Map<String, Object> credit : s.list("credits")) {
                if (!user.get("username").equals(credit.get("from")) || !member.equals(credit.get("to"))) continue;
                if (!from.isEmpty()) {
                    String given = String.valueOf(credit.get("timestamp")).substring(0, 10);
                    Date when = new SimpleDateFormat("yyyy-MM-dd").parse(given);
                    if (when.before(day.parse(from)) || when.after(day.parse(to))) continue;
                }
                kept.add(credit);
            }
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad date", e);
        }
        return kept;
    }

    static double received(Map<String, Object> credit) {
        double sum = 0;
        for (Map<String, Object> collection : ReportApi.records(credit, "collections")) sum += ReportApi.number(collection.get("amount"));
        return sum;
    }

    /** Notes received, count per denomination, over all collections. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> notes(Map<String, Object> credit) {
        Map<String, Object> counts = new LinkedHashMap<>();
        for (Map<String, Object> collection : ReportApi.records(credit, "collections")) {
            Map<String, Object> notes = (Map<String, Object>) collection.getOrDefault("notes", new LinkedHashMap<>());
            for (Map.Entry<String, Object> note : notes.entrySet()) {
                int before = Integer.parseInt(String.valueOf(counts.getOrDefault(note.getKey(), "0")));
                counts.put(note.getKey(), String.valueOf(before + Integer.parseInt(String.valueOf(note.getValue()))));
            }
        }
        return counts;
    }

    /** given, received and outstanding over the credits, each key with the prefix. */
    static Map<String, Object> totals(List<Map<String, Object>> credits, String prefix) {
        double given = 0, received = 0;
        for (Map<String, Object> credit : credits) {
            given += ReportApi.number(credit.get("given"));
            received += received(credit);
        }
        Map<String, Object> row = new LinkedHashMap<>(StandInServer.status("SUCCESS", "Outstanding"));
        row.put(prefix + "given", ReportApi.money(given));
        row.put(prefix + "received", ReportApi.money(received));
        row.put(prefix + "outstanding", ReportApi.money(given - received));
        return row;
    }
}
