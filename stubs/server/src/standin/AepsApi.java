/*
 * Stand-in backend (not the real Bravovo server): iPay AEPS. Initiating issues an agent id for
 * the retailer; processing with it checks the fingerprint capture and finds the customer's
 * account by Aadhaar number at the bank (data file's aepsAccounts), then answers the balance,
 * withdraws cash (debits the account, credits the retailer's wallet and records the
 * transaction) or answers the account's last statement rows.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AepsApi {
    private AepsApi() {
    }

    @SuppressWarnings("unchecked")
    static void register(StandInServer s) {
        s.on("initiateipayaeps", form -> {
            Map<String, Object> user = s.userByToken(form);
            Map<String, Object> answer = StandInServer.status("TXN", "Transaction initiated");
            List<Map<String, Object>> agents = new ArrayList<>();
            if (!StandInServer.require(form, "customer_mobile").matches("\\d{10}")) {
                answer = StandInServer.status("ERR", "Invalid customer mobile number");
            } else {
                Map<String, Object> agent = EkoApi.map("agent_id", "AG" + EkoApi.code());
                agent.put("username", user.get("username"));
                s.list("aepsAgents").add(agent);
                agents.add(EkoApi.map("agent_id", agent.get("agent_id")));
            }
            answer.put("response_code", answer.get("statuscode"));
            answer.put("response_msg", answer.get("status"));
            answer.put("transactions", agents);
            return answer;
        });
        s.on("processaeps", form -> {
            Map<String, Object> user = s.userByToken(form);
            Map<String, Object> request = (Map<String, Object>) Json.parse(StandInServer.require(form, "request"));
            Map<String, Object> agent = null;
            for (Map<String, Object> a : s.list("aepsAgents")) {
                if (a.get("agent_id").equals(request.get("agent_id")) && a.get("username").equals(user.get("username"))) agent = a;
            }
            if (agent == null) return StandInServer.status("ERR", "Transaction not initiated");
            s.list("aepsAgents").remove(agent);
            if (!String.valueOf(request.get("pid_data")).contains("errCode=\"0\"")) return StandInServer.status("ERR", "Fingerprint capture failed");
            String aadhaar = String.valueOf(request.get("customer_aadhaar"));
            if (!aadhaar.matches("\\d{12}")) return StandInServer.status("ERR", "Invalid Aadhaar number");
            Map<String, Object> account = null;
            for (Map<String, Object> a : s.list("aepsAccounts")) {
                if (a.get("aadhaar").equals(aadhaar) && a.get("bank_iin").equals(request.get("bank_iin"))) account = a;
            }
            if (account == null) return StandInServer.status("ERR", "No account with this Aadhaar number at the bank");
            String service = String.valueOf(request.get("sp_key"));
            List<Map<String, Object>> statement = (List<Map<String, Object>>) account.get("statement");
            String id = "A" + System.nanoTime() % 100000000;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("opening_bal", account.get("balance"));
            data.put("ipay_id", id);
            data.put("amount", "0");
            data.put("account_no", account.get("account_no"));
            data.put("txn_mode", service);
            if ("WAP".equals(service)) {
                double amount = ReportApi.number(request.get("amount"));
                if (amount <= 0) return StandInServer.status("ERR", "Enter the amount");
                if (amount > ReportApi.number(account.get("balance"))) return StandInServer.status("ERR", "Insufficient balance in the customer's account");
                String amountText = ReportApi.money(amount);
                account.put("balance", ReportApi.money(ReportApi.number(account.get("balance")) - amount));
                Map<String, Object> row = EkoApi.map("date", AccountApi.now().substring(0, 10));
                row.put("txnType", "Dr");
                row.put("amount", amountText);
                row.put("narration", "AEPS cash withdrawal");
                statement.add(row);
                data.put("amount", amountText);
                data.put("wallet_txn_id", credit(user, id, request, amountText));
            } else if ("SAP".equals(service)) {
                data.put("mini_statement", statement.subList(Math.max(0, statement.size() - 10), statement.size()));
            } else if (!"BAP".equals(service)) {
                return StandInServer.status("ERR", "Unknown AEPS service");
            }
            data.put("status", "SUCCESS");
            data.put("balance", account.get("balance"));
            Map<String, Object> answer = StandInServer.status("TXN", "Transaction Successful");
            answer.put("data", data);
            answer.put("timestamp", AccountApi.now());
            answer.put("orderid", id);
            return answer;
        });
    }

    /** Credits the withdrawn cash to the retailer's wallet and records it; answers the wallet entry's id. */
    private static String credit(Map<String, Object> user, String id, Map<String, Object> request, String amount) {
        String summary = "AEPS cash withdrawal of " + amount + " for Aadhaar XXXXXXXX" + String.valueOf(request.get("customer_aadhaar")).substring(8);
        String balance = ReportApi.ledger(user, "balance", Double.parseDouble(amount), "W" + id, summary);
        ReportApi.transaction(user, "transactions", id, "AEPS", request.get("customer_mobile"), amount, "0", "SUCCESS", summary, balance);
        return "W" + id;
    }
}
