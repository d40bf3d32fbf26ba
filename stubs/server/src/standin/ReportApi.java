/*
 * Stand-in backend (not the real Bravovo server): the report lists, answered from the
 * transactions, ledgers and fund transfers the stand-in holds, filtered as asked.
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReportApi {
    /** The status of a refunded passbook row, as the app reads it (AppConstants.statusRefund). */
    static final String statusRefund = "REFUND";

    private ReportApi() {
    }

    @SuppressWarnings("unchecked")
    static void register(StandInServer s) {
        s.on("transactions", form -> page(form, filter(form, records(s.userByToken(form), "transactions"), true)));
        s.on("transactionsDmr", form -> page(form, filter(form, records(s.userByToken(form), "dmrtransactions"), true)));
        s.on("myStatement", form -> page(form, filter(form, records(s.userByToken(form), "ledger"), false)));
        s.on("myStatementDmr", form -> page(form, filter(form, records(s.userByToken(form), "dmrledger"), false)));
        s.on("fundTransferStatement", form -> page(form, isoTimes(filter(form, transfers(s, form, "main", true), false))));
        s.on("fundTransferStatementDmr", form -> page(form, isoTimes(filter(form, transfers(s, form, "dmr", true), false))));
        s.on("fundReceivedStatement", form -> page(form, isoTimes(filter(form, transfers(s, form, "main", false), false))));
        s.on("fundReceivedStatementDmr", form -> page(form, isoTimes(filter(form, transfers(s, form, "dmr", false), false))));
        s.on("transactionSearch", form -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> t : records(s.userByToken(form), "transactions")) {
                if (StandInServer.require(form, "mobile").equals(t.get("mn"))) found.add(new LinkedHashMap<>(t));
            }
            return isoTimes(found);
        });
        s.on("downlineUsers", form -> {
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> user : downline(s, s.userByToken(form))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("username", user.get("username"));
                row.put("name", user.get("firstname") + " " + user.get("lastname"));
                users.add(row);
            }
            return users;
        });
        s.on("downlineTransactions", form -> {
            String wanted = form.getOrDefault("username", "");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> user : downline(s, s.userByToken(form))) {
                if (!wanted.isEmpty() && !wanted.equals(user.get("username"))) continue;
                for (Map<String, Object> t : records(user, "transactions")) {
                    Map<String, Object> row = new LinkedHashMap<>(t);
                    row.put("username", user.get("username"));
                    row.put("uname", user.get("firstname") + " " + user.get("lastname"));
                    row.put("amountcharged", t.get("deduction"));
                    row.put("providertype", t.getOrDefault("providertype", ""));
                    rows.add(row);
                }
            }
            return page(form, isoTimes(filter(form, rows, false)));
        });
        s.on("balanceReport", form -> summary(s, form, "ledger"));
        s.on("balanceReportDmr", form -> summary(s, form, "dmrledger"));
        s.on("winners", form -> {
            s.userByToken(form);
            return s.list("winners");
        });
        s.on("commission", form -> {
            Map<String, Object> chart = (Map<String, Object>) s.data.get("commissionChart");
            List<Map<String, Object>> groups = new ArrayList<>();
            Object forRole = chart.get(s.userByToken(form).get("role"));
            for (Object g : forRole == null ? new ArrayList<>() : (List<Object>) forRole) {
                Map<String, Object> group = new LinkedHashMap<>((Map<String, Object>) g);
                group.put("providerscount", ((List<?>) group.get("data")).size());
                groups.add(group);
            }
            return groups;
        });
        s.on("complaint", form -> {
            String id = StandInServer.require(form, "requestid");
            Map<String, Object> user = s.userByToken(form);
            List<Map<String, Object>> passbooks = new ArrayList<>(records(user, "transactions"));
            passbooks.addAll(records(user, "dmrtransactions"));
            for (Map<String, Object> t : passbooks) {
                if (id.equals(t.get("tranid"))) {
                    if ("true".equals(t.get("isrefundrequest"))) return StandInServer.status("FAILED", "A complaint is already open for " + id);
                    t.put("isrefundrequest", "true");
                    t.put("isrefundprocessed", "0");
                    t.put("complaint", StandInServer.require(form, "reason"));
                    return StandInServer.status("SUCCESS", "Complaint registered for " + id);
                }
            }
            return StandInServer.status("FAILED", "No transaction " + id);
        });
    }

    /**
     * The account summary of a wallet over the dates: opening, movements, closing, from its ledger. A debit with a
     * passbook row is a recharge or money transfer (its amount; the rest of the debit is the surcharge); a credit
     * under the id of a debit is a refund where the passbook row is refunded, else the commission on it.
     */
    static Map<String, Object> summary(StandInServer s, Map<String, String> form, String ledger) {
        Map<String, Object> user = s.user(StandInServer.require(form, "username"));
        if (user == null) throw new StandInServer.Failed("Unknown user");
        List<Map<String, Object>> all = records(user, ledger);
        List<Map<String, Object>> passbook = records(user, ledger.equals("dmrledger") ? "dmrtransactions" : "transactions");
        List<Map<String, Object>> inRange = filter(form, all, false);
        double opening = 0, added = 0, recharged = 0, transferred = 0, refunded = 0, commission = 0, surcharge = 0, closing;
        if (!inRange.isEmpty()) {
            Map<String, Object> first = inRange.get(0);
            opening = number(first.get("balance")) - number(first.get("credit")) + number(first.get("debit"));
        } else {
            for (Map<String, Object> e : all) opening = number(e.get("balance"));
        }
        closing = opening;
        java.util.Set<Object> debited = new java.util.HashSet<>();
        for (Map<String, Object> e : all) {
            if (number(e.get("debit")) > 0) debited.add(e.get("id"));
        }
        for (Map<String, Object> e : inRange) {
            Map<String, Object> txn = null;
            for (Map<String, Object> t : passbook) {
                if (String.valueOf(e.get("id")).equals(t.get("tranid"))) txn = t;
            }
            double credit = number(e.get("credit")), debit = number(e.get("debit"));
            if (credit > 0 && txn != null && debited.contains(e.get("id"))) {
                if (statusRefund.equals(txn.get("status"))) refunded += credit;
                else commission += credit;
            } else {
                added += credit;
            }
            if (debit > 0 && txn != null) {
                recharged += number(txn.get("amt"));
                surcharge += debit - number(txn.get("amt"));
            } else {
                transferred += debit;
            }
            closing = number(e.get("balance"));
        }
        double expected = opening + added + refunded + commission - transferred - recharged - surcharge;
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("user", user.get("username"));
        answer.put("Rolename", user.get("role"));
        answer.put("openingbal", money(opening));
        answer.put("addbalance", money(added));
        answer.put("baltransfer", money(transferred));
        answer.put("addoldrefund", money(refunded));
        answer.put("commission", money(commission));
        answer.put("surcharge", money(surcharge));
        answer.put("totalrecharge", money(recharged));
        answer.put("closingbalance", money(closing));
        answer.put("expectedclosing", money(expected));
        answer.put("diff", money(closing - expected));
        return answer;
    }

    static double number(Object value) {
        return Double.parseDouble(String.valueOf(value));
    }

    static String money(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    /**
     * Changes a wallet's balance ("balance" or "dmrbalance") by delta and adds the row to that wallet's
     * ledger (a credit when delta is positive, else a debit, and the balance after it); answers the balance.
     */
    static String ledger(Map<String, Object> user, String wallet, double delta, String id, Object summary) {
        String balance = StandInServer.addBalance(user, wallet, delta);
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("id", id);
        entry.put("credit", delta > 0 ? money(delta) : "0");
        entry.put("debit", delta < 0 ? money(-delta) : "0");
        entry.put("balance", balance);
        entry.put("summary", summary);
        entry.put("timestamp", AccountApi.now());
        records(user, wallet.equals("dmrbalance") ? "dmrledger" : "ledger").add(entry);
        return balance;
    }

    /** Adds a row to a passbook ("transactions", or "dmrtransactions" for money transfers) as the history screens read it. */
    static Map<String, Object> transaction(Map<String, Object> user, String passbook, String id, Object provider, Object number,
                                           String amount, String deduction, String status, Object summary, String balance) {
        Map<String, Object> txn = new LinkedHashMap<>();
        txn.put("reqid", id);
        txn.put("providername", provider);
        txn.put("mn", number);
        txn.put("amt", amount);
        txn.put("status", status);
        txn.put("timestamp", AccountApi.now());
        txn.put("summary", summary);
        txn.put("deduction", deduction);
        txn.put("balance", balance);
        txn.put("opname", provider);
        txn.put("tranid", id);
        txn.put("optranid", "OP" + id);
        txn.put("isrefundrequest", "false");
        txn.put("isrefundprocessed", "0");
        records(user, passbook).add(txn);
        return txn;
    }

    /** A money transfer paid from the DMR wallet (the amount and the fees in cost): its ledger row and DMR passbook row. */
    static void dmrTransfer(Map<String, Object> user, String id, Object provider, Object account, double amount, double cost, String status, Object summary) {
        String balance = ledger(user, "dmrbalance", -cost, id, summary);
        transaction(user, "dmrtransactions", id, provider, account, money(amount), money(cost), status, summary, balance);
    }

    /** A failed transfer credited back to the DMR wallet: a ledger row, and its DMR passbook row marked refunded. */
    static void dmrRefund(Map<String, Object> user, String id, double amount) {
        ledger(user, "dmrbalance", amount, id, "Refund of " + money(amount) + " for transfer " + id);
        for (Map<String, Object> txn : records(user, "dmrtransactions")) {
            if (id.equals(txn.get("tranid"))) {
                txn.put("status", statusRefund);
                txn.put("isrefundprocessed", "1");
            }
        }
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> records(Map<String, Object> user, String name) {
        return (List<Map<String, Object>>) user.computeIfAbsent(name, k -> new ArrayList<Map<String, Object>>());
    }

    static List<Map<String, Object>> downline(StandInServer s, Map<String, Object> parent) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map<String, Object> user : s.list("users")) {
            if (parent.get("username").equals(user.get("parent"))) users.add(user);
        }
        return users;
    }

    /** The fund transfers of a wallet the user sent (or received), as statement rows. */
    static List<Map<String, Object>> transfers(StandInServer s, Map<String, String> form, String wallet, boolean sent) {
        Map<String, Object> user = s.userByToken(form);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : s.list("fundTransfers")) {
            Object party = t.get(sent ? "from" : "to");
            if (!wallet.equals(t.get("wallet")) || !user.get("username").equals(party)) continue;
            Map<String, Object> other = s.user(String.valueOf(t.get(sent ? "to" : "from")));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("CREDIT", sent ? "0" : t.get("amount"));
            row.put("DEBIT", sent ? t.get("amount") : "0");
            row.put("UserId", other == null ? "" : other.get("username"));
            row.put("Balance", t.get(sent ? "balancefrom" : "balanceto"));
            row.put("paymentinfo", t.get("paymentinfo"));
            row.put("tranid", t.get("tranid"));
            row.put("timestamp", t.get("timestamp"));
            row.put("PaymentMode", t.get("paymentmode"));
            row.put("paymentby", other == null ? "" : other.get("firstname"));
            row.put("UserName", other == null ? "" : other.get("username"));
            row.put("FirstName", other == null ? "" : other.get("firstname"));
            rows.add(row);
        }
        return rows;
    }

    /** Rows dated within datefrom..dateto (dd-MM-yyyy, both kept), and of the number and status asked. */
    static List<Map<String, Object>> filter(Map<String, String> form, List<Map<String, Object>> rows, boolean numberAndStatus) {
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy");
        day.setLenient(false);
        List<Map<String, Object>> kept = new ArrayList<>();
        try {
            long from = day.parse(StandInServer.require(form, "datefrom")).getTime();
            long to = day.parse(StandInServer.require(form, "dateto")).getTime();
            for (Map<String, Object> row : rows) {
                long when = day.parse(String.valueOf(row.get("timestamp")).substring(0, 10)).getTime();
                if (when < from || when > to) continue;
                if (numberAndStatus) {
                    String number = form.getOrDefault("mobile", "");
                    String status = form.getOrDefault("status", "");
                    if (!number.isEmpty() && !number.equals(row.get("mn"))) continue;
                    if (!status.isEmpty() && !status.equals("ALL") && !status.equalsIgnoreCase(String.valueOf(row.get("status")))) continue;
                }
                kept.add(row);
            }
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad date", e);
        }
        return kept;
    }

    /** The rows (copies) with their times in the form the fund transfer, downline and transaction search adapters read. */
    static List<Map<String, Object>> isoTimes(List<Map<String, Object>> rows) throws ParseException {
        SimpleDateFormat stored = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        SimpleDateFormat read = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        for (Map<String, Object> row : rows) row.put("timestamp", read.format(stored.parse(String.valueOf(row.get("timestamp")))));
        return rows;
    }

    /** Newest first, from offset, at most rows. */
    static List<Map<String, Object>> page(Map<String, String> form, List<Map<String, Object>> rows) {
        List<Map<String, Object>> newest = new ArrayList<>(rows);
        java.util.Collections.reverse(newest);
        int offset = Integer.parseInt(form.getOrDefault("offset", "0"));
        int size = Integer.parseInt(form.getOrDefault("rows", "50"));
        return newest.subList(Math.min(offset, newest.size()), Math.min(offset + size, newest.size()));
    }
}
