/*
 * Stand-in backend (not the real Bravovo server): settlement of the main wallet to the user's
 * own bank accounts (list with the unsettled amount, add, delete, settle an amount).
 */
package standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SettlementApi {
    private SettlementApi() {
    }

    static void register(StandInServer s) {
        s.on("settlementAccounts", form -> {
            Map<String, Object> user = s.userByToken(form);
            Map<String, Object> answer = StandInServer.status("SUCCESS", "Settlement accounts");
            answer.put("unsettledamount", user.get("balance"));
            answer.put("unsettledamountstr", "Unsettled amount \u20B9 " + user.get("balance"));
            answer.put("data", Json.write(ReportApi.records(user, "settlementAccounts")));
            return answer;
        });
        s.on("addSettlementAccount", form -> {
            Map<String, Object> user = s.userByToken(form);
            String number = StandInServer.require(form, "accountnumber");
            String ifsc = StandInServer.require(form, "ifsc");
            if (!number.matches("\\d{9,18}")) throw new StandInServer.Failed("Enter a valid account number");
            if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) throw new StandInServer.Failed("Enter a valid IFSC");
            List<Map<String, Object>> accounts = ReportApi.records(user, "settlementAccounts");
            Map<String, Object> account = new LinkedHashMap<>();
            account.put("id", "S" + s.next("S", 100, "id"));
            account.put("accountno", number);
            account.put("bank", form.getOrDefault("bank", ""));
            account.put("ifsc", ifsc);
            accounts.add(account);
            return StandInServer.status("SUCCESS", "Settlement account added");
        });
        s.on("deleteSettlementAccount", form -> {
            Map<String, Object> user = s.userByToken(form);
            List<Map<String, Object>> accounts = ReportApi.records(user, "settlementAccounts");
            accounts.remove(DownlineApi.find(accounts, "id", StandInServer.require(form, "id"), "No such account"));
            return StandInServer.status("SUCCESS", "Settlement account deleted");
        });
        s.on("doSettlement", form -> {
            Map<String, Object> user = s.userByToken(form);
            Map<String, Object> account = DownlineApi.find(ReportApi.records(user, "settlementAccounts"), "id", StandInServer.require(form, "beneid"), "No such account");
            double amount = ReportApi.number(StandInServer.require(form, "amount"));
            if (amount <= 0) throw new StandInServer.Failed("Enter a valid amount");
            if (ReportApi.number(user.get("balance")) < amount) throw new StandInServer.Failed("Insufficient balance");
            String done = "Settled " + ReportApi.money(amount) + " to " + account.get("accountno");
            ReportApi.ledger(user, "balance", -amount, "ST" + s.next("ST", 1000, "id"), done);
            return StandInServer.status("SUCCESS", done);
        });
    }
}
