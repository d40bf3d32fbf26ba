/*
 * Stand-in backend (not the real Bravovo server): downline users (create, list, search, reset
 * password), wallet credit and debit to them, and payment (top-up) requests up the chain.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DownlineApi {
    private DownlineApi() {
    }

    static void register(StandInServer s) {
        s.on("packages", form -> {
            s.userByToken(form);
            return s.list("packages");
        });
        s.on("paymentModes", form -> {
            s.userByToken(form);
            return s.list("paymentModes");
        });
        s.on("createUser", form -> {
            Map<String, Object> parent = s.userByToken(form);
            String mobile = StandInServer.require(form, "mobile");
            if (!mobile.matches("\\d{10}")) throw new StandInServer.Failed("Mobile number must have 10 digits");
            if (s.user(mobile) != null) throw new StandInServer.Failed("User " + mobile + " already exists");
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("username", mobile);
            user.put("password", password());
            user.put("role", StandInServer.require(form, "role"));
            user.put("package", form.getOrDefault("packageid", ""));
            user.put("firstname", StandInServer.require(form, "name"));
            user.put("lastname", "");
            user.put("outletname", form.getOrDefault("username", ""));
            user.put("email", form.getOrDefault("email", ""));
            user.put("dob", form.getOrDefault("dob", ""));
            user.put("address", form.getOrDefault("address", ""));
            user.put("balance", "0.00");
            user.put("dmrbalance", "0.00");
            user.put("parent", parent.get("username"));
            s.list("users").add(user);
            return StandInServer.status("SUCCESS", "User " + mobile + " created, password " + user.get("password") + " sent by SMS");
        });
        s.on("users", form -> {
            String role = form.getOrDefault("role", "");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> user : ReportApi.downline(s, s.userByToken(form))) {
                if (role.isEmpty() || role.equals(user.get("role"))) rows.add(row(user));
            }
            return rows;
        });
        s.on("searchUser", form -> {
            String input = StandInServer.require(form, "input");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> user : ReportApi.downline(s, s.userByToken(form))) {
                if (String.valueOf(user.get("username")).contains(input)) rows.add(row(user));
            }
            return rows;
        });
        s.on("forgotPassword", form -> {
            Map<String, Object> user = s.user(StandInServer.require(form, "username"));
            if (user == null) throw new StandInServer.Failed("No such user");
            user.put("password", password());
            return StandInServer.status("SUCCESS", "A new password is sent to " + user.get("username"));
        });
        s.on("nameByUsername", form -> {
            s.userByToken(form);
            Map<String, Object> user = s.user(StandInServer.require(form, "username"));
            if (user == null) throw new StandInServer.Failed("No user with that mobile number");
            Map<String, Object> data = new LinkedHashMap<>();
            for (String key : new String[]{"username", "firstname", "lastname", "outletname"}) data.put(key, user.get(key));
            Map<String, Object> answer = StandInServer.status("SUCCESS", "User found");
            answer.put("data", data);
            return answer;
        });
        s.on("w2wTransfer", form -> {
            Map<String, Object> user = s.userByToken(form);
            Map<String, Object> payee = s.user(StandInServer.require(form, "username"));
            if (payee == null || payee == user) throw new StandInServer.Failed("Pay to another wallet");
            return done(move(s, form, user, payee, "main"), "Paid ");
        });
        s.on("addBalance", form -> transfer(s, form, true));
        s.on("reverseBalance", form -> transfer(s, form, false));
        s.on("paymentRequest", form -> {
            Map<String, Object> user = s.userByToken(form);
            double amount = ReportApi.number(StandInServer.require(form, "amount"));
            if (amount <= 0) throw new StandInServer.Failed("Enter a valid amount");
            Map<String, Object> mode = find(s.list("paymentModes"), "id", StandInServer.require(form, "paymentmodeid"), "No such payment mode");
            Map<String, Object> bank = find(s.list("companyBanks"), "id", StandInServer.require(form, "bankid"), "No such bank");
            Map<String, Object> request = new LinkedHashMap<>();
            request.put("prid", "PR" + s.next("PR", 1000, "prid"));
            request.put("from", user.get("username"));
            request.put("to", user.get("parent"));
            request.put("amt", ReportApi.money(amount));
            request.put("paymentmodeid", mode.get("id"));
            request.put("paymentmode", mode.get("paymentmode"));
            request.put("bankid", bank.get("id"));
            request.put("bank", bank.get("bankname"));
            request.put("accountnumber", bank.get("accountnumber"));
            request.put("paymentinfo", form.getOrDefault("paymentinfo", ""));
            request.put("type", form.getOrDefault("type", "main"));
            request.put("timestamp", AccountApi.now("yyyy-MM-dd'T'HH:mm:ss"));
            request.put("status", "PENDING");
            s.list("paymentRequests").add(request);
            return StandInServer.status("SUCCESS", "Payment request " + request.get("prid") + " sent");
        });
        s.on("myPaymentRequests", form -> {
            Object username = s.userByToken(form).get("username");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> request : s.list("paymentRequests")) {
                if (username.equals(request.get("from"))) rows.add(request);
            }
            return rows;
        });
        s.on("deletePaymentRequest", form -> {
            Map<String, Object> request = request(s, form, "from");
            if (!"PENDING".equals(request.get("status"))) throw new StandInServer.Failed("Only a pending request can be deleted");
            s.list("paymentRequests").remove(request);
            return StandInServer.status("SUCCESS", "Payment request deleted");
        });
        s.on("paymentRequestsList", form -> {
            Object username = s.userByToken(form).get("username");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> request : s.list("paymentRequests")) {
                if (!username.equals(request.get("to")) || !"PENDING".equals(request.get("status"))) continue;
                Map<String, Object> row = new LinkedHashMap<>(request);
                Map<String, Object> from = s.user(String.valueOf(request.get("from")));
                row.put("username", from.get("username"));
                row.put("name", from.get("firstname") + " " + from.get("lastname"));
                rows.add(row);
            }
            return rows;
        });
        s.on("updatePaymentRequestStatus", form -> {
            Map<String, Object> request = request(s, form, "to");
            String status = StandInServer.require(form, "status");
            request.put("status", status.equals("1") ? "ACCEPTED" : "REJECTED");
            return StandInServer.status("SUCCESS", "Payment request " + request.get("status").toString().toLowerCase());
        });
    }

    static Map<String, Object> row(Map<String, Object> user) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("username", user.get("username"));
        row.put("name", user.get("firstname") + " " + user.get("lastname"));
        row.put("balance", user.get("balance"));
        row.put("dmrbalance", user.get("dmrbalance"));
        row.put("userid", user.get("username"));
        return row;
    }

    static String password() {
        return String.valueOf(100000 + (int) (Math.random() * 900000));
    }

    static Map<String, Object> find(List<Map<String, Object>> rows, String key, String value, String missing) {
        for (Map<String, Object> row : rows) {
            if (value.equals(String.valueOf(row.get(key)))) return row;
        }
        throw new StandInServer.Failed(missing);
    }

    /** The payment request of that prid that the user sent ("from") or was sent ("to"). */
    static Map<String, Object> request(StandInServer s, Map<String, String> form, String party) {
        Object username = s.userByToken(form).get("username");
        Map<String, Object> request = find(s.list("paymentRequests"), "prid", StandInServer.require(form, "prid"), "No such payment request");
        if (!username.equals(request.get(party))) throw new StandInServer.Failed("No such payment request");
        return request;
    }

    /** Moves the amount from the user's wallet to the downline member's (or back, to reverse). */
    static Map<String, Object> transfer(StandInServer s, Map<String, String> form, boolean credit) {
        Map<String, Object> user = s.userByToken(form);
        Map<String, Object> member = s.user(StandInServer.require(form, "username"));
        if (member == null || !user.get("username").equals(member.get("parent"))) throw new StandInServer.Failed("Not your downline user");
        String wallet = "dmr".equals(form.get("type")) ? "dmr" : "main";
        Map<String, Object> from = credit ? user : member, to = credit ? member : user;
        Map<String, Object> record = move(s, form, from, to, wallet);
        if (credit) {
            // a credit given to a member is outstanding until it is collected
            Map<String, Object> given = EkoApi.map("tranid", record.get("tranid"));
            given.put("from", user.get("username"));
            given.put("to", member.get("username"));
            given.put("given", record.get("amount"));
            given.put("timestamp", AccountApi.now("yyyy-MM-dd'T'HH:mm:ss"));
            given.put("collections", new ArrayList<>());
            s.list("credits").add(given);
        }
        return done(record, credit ? "Credited " : "Debited ");
    }

    static Map<String, Object> done(Map<String, Object> record, String done) {
        return StandInServer.status("SUCCESS", done + record.get("amount") + ", " + record.get("from") + " to " + record.get("to"));
    }

    /** Moves the amount from one user's wallet to the other's, on both ledgers, and records the fund transfer. */
    static Map<String, Object> move(StandInServer s, Map<String, String> form, Map<String, Object> from, Map<String, Object> to, String wallet) {
        double amount = ReportApi.number(StandInServer.require(form, "amount"));
        String key = wallet.equals("dmr") ? "dmrbalance" : "balance";
        if (amount <= 0) throw new StandInServer.Failed("Enter a valid amount");
        if (ReportApi.number(from.get(key)) < amount) throw new StandInServer.Failed("Insufficient balance");
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("from", from.get("username"));
        record.put("to", to.get("username"));
        record.put("wallet", wallet);
        record.put("amount", ReportApi.money(amount));
        String mode = form.getOrDefault("paymentmodeid", "");
        record.put("paymentmode", s.list("paymentModes").stream().filter(m -> mode.equals(m.get("id"))).map(m -> m.get("paymentmode")).findFirst().orElse(mode));
        record.put("paymentinfo", form.getOrDefault("paymentinfo", ""));
        String id = "F" + (3000 + s.list("fundTransfers").size() + 1);
        record.put("tranid", id);
        record.put("timestamp", AccountApi.now());
        record.put("balancefrom", ReportApi.ledger(from, key, -amount, id, "Fund transfer to " + to.get("username")));
        record.put("balanceto", ReportApi.ledger(to, key, amount, id, "Fund received from " + from.get("username")));
        s.list("fundTransfers").add(record);
        return record;
    }
}
