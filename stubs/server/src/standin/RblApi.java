/*
 * Stand-in backend (not the real Bravovo server): money transfer through RBL. The customer lookup
 * opens an RBL session when the app has none; every other RBL call must carry a session ID the
 * stand-in issued, or it is refused. Senders register, keep beneficiaries (registered and
 * deactivated with an OTP the stand-in issues and checks) and a monthly limit; the account check
 * is charged to the retailer; a transfer debits the DMR wallet and the sender's limit, fails at
 * the bank for a record marked "failing"; a failed one is refunded with an OTP, or claimed back
 * without one once its beneficiary is removed.
 */
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RblApi {
    static final String TRANSFER = "89";
    static final double LIMIT = 25000;
    private static final Set<String> sessions = new HashSet<>();

    private RblApi() {
    }

    static void register(StandInServer s) {
        sessions.clear();
        s.on("rblBalance", form -> {
            Map<String, Object> user = s.userByToken(form);
            if (ReportApi.number(user.get("dmrbalance")) < 1) return StandInServer.status("RM", "Insufficient DMR balance for RBL transfers");
            return StandInServer.status("0", "RBL transfers available, DMR balance " + user.get("dmrbalance"));
        });
        s.on("rblQueryRegistration", form -> {
            s.userByToken(form);
            String session = form.getOrDefault("SessionID", "");
            if (!sessions.contains(session)) session = open();
            Map<String, Object> sender = sender(s, form.get("Mobile"));
            if (sender == null) return answer("1", session, "Sender not registered");
            Map<String, Object> answer = answer("0", session, "Sender found");
            answer.put("Name", sender.get("FirstName") + " " + sender.get("LastName"));
            answer.put("AvailLimit", String.valueOf(Math.round(LIMIT - ReportApi.number(sender.get("used")))));
            for (String key : new String[]{"FirstName", "LastName", "Gender", "Mobile", "DateOfBirth", "PinCode"}) answer.put(key, sender.get(key));
            for (String key : new String[]{"TransactionRefNo", "QueryRefNo", "ProductCode", "MiddleName", "Email", "Address1", "Address2", "MotherMaidenName", "City", "State", "TransactionStatus"}) answer.put(key, "");
            return answer;
        });
        s.on("rblKeepAlive", form -> session(s, form, "Session alive"));
        s.on("rblSenderRegistration", form -> {
            Map<String, Object> answer = session(s, form, "Sender registered");
            if (!"0".equals(answer.get("ResponseCode"))) return answer;
            String mobile = StandInServer.require(form, "Mobile");
            if (sender(s, mobile) != null) return answer("1", form.get("SessionID"), "Sender already registered");
            Map<String, Object> sender = new LinkedHashMap<>();
            for (String key : new String[]{"FirstName", "LastName", "Gender", "DateOfBirth", "Mobile"}) sender.put(key, StandInServer.require(form, key));
            sender.put("PinCode", form.getOrDefault("Pincode", ""));
            sender.put("used", "0.00");
            sender.put("beneficiaries", new ArrayList<>());
            s.list("rblSenders").add(sender);
            return answer;
        });
        s.on("rblQueryBeneficiaryList", form -> {
            Map<String, Object> answer = session(s, form, "Beneficiaries");
            if (!"0".equals(answer.get("ResponseCode"))) return answer;
            List<Object> active = new ArrayList<>();
            for (Map<String, Object> beneficiary : beneficiaries(s, form)) {
                if ("ACTIVE".equals(beneficiary.get("Status"))) active.add(beneficiary);
            }
            Map<String, Object> details = new LinkedHashMap<>();
            details.put("BeneficiaryDetail", active);
            answer.put("BeneficiaryDetails", Json.write(details));
            return answer;
        });
        s.on("rblBeneficiaryRegistration", form -> {
            Map<String, Object> answer = session(s, form, "OTP sent to the sender");
            if (!"0".equals(answer.get("ResponseCode"))) return answer;
            List<Map<String, Object>> beneficiaries = beneficiaries(s, form);
            String account = StandInServer.require(form, "BankAccountNumber");
            Map<String, Object> record = ClareApi.record(s, "accountnumber", account);
            Map<String, Object> beneficiary = new LinkedHashMap<>();
            beneficiary.put("Name", StandInServer.require(form, "Name"));
            beneficiary.put("BankName", record == null ? "" : record.get("bankname"));
            beneficiary.put("BankBranch", "");
            beneficiary.put("BankCity", "");
            beneficiary.put("BankIfscode", StandInServer.require(form, "BankIfscode"));
            beneficiary.put("BankAccountNumber", account);
            beneficiary.put("BeneficiaryType", "1");
            beneficiary.put("BeneficiaryCode", "RB" + s.next("RB", 300, "BeneficiaryCode"));
            beneficiary.put("Status", "PENDING");
            beneficiary.put("OrgTransRefNum", "TR" + System.nanoTime() % 1000000);
            beneficiary.put("OrgAckNo", "AK" + System.nanoTime() % 1000000);
            beneficiary.put("otp", EkoApi.code());
            beneficiaries.add(beneficiary);
            answer.put("TransactionRefNo", beneficiary.get("OrgTransRefNum"));
            answer.put("AckNo", beneficiary.get("OrgAckNo"));
            answer.put("BeneficiaryCode", beneficiary.get("BeneficiaryCode"));
            return answer;
        });
        s.on("rblResendBeneficiaryOtp", form -> otp(s, form, "otp", "OTP sent again"));
        s.on("rblValidateBeneficiaryRegistration", form -> check(s, form, "otp", beneficiary -> beneficiary.put("Status", "ACTIVE"), "Beneficiary registered"));
        s.on("rblDeactivateBeneficiary", form -> otp(s, form, "deactivateotp", "OTP sent to deactivate the beneficiary"));
        s.on("rblValidateDeactivate", form -> check(s, form, "deactivateotp", beneficiary -> {
            beneficiaries(s, form).remove(beneficiary);
            // its failed transfers are claimed back without a beneficiary (rblValidateRefundAcVerify)
            for (Map<String, Object> transfer : s.list("rblTransfers")) {
                if (beneficiary.get("BeneficiaryCode").equals(transfer.get("BeneficiaryCode"))) transfer.put("BeneficiaryCode", "");
            }
        }, "Beneficiary deactivated"));
        s.on("rblRechargeViaRbl", form -> {
            Map<String, Object> user = s.userByToken(form);
            String[] account = StandInServer.require(form, "field2").split("_", 2);
            Map<String, Object> record = account.length < 2 ? null : ClareApi.record(s, "accountnumber", account[1]);
            if (record != null && !record.get("ifsc").equals(account[0])) record = null;
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("reqid", "V" + System.nanoTime());
            answer.put("mn", form.get("mobile"));
            answer.put("ec", "");
            answer.put("status", record == null ? "FAILED" : "SUCCESS");
            answer.put("remark", record == null ? "Account not found at the bank" : "Account holder: " + record.get("name"));
            answer.put("field1", record == null ? "" : record.get("name"));
            answer.put("balance", record == null ? user.get("balance") : ReportApi.ledger(user, "balance", -ReportApi.number(StandInServer.require(form, "amount")), String.valueOf(answer.get("reqid")), "Account check of " + account[1]));
            return answer;
        });
        s.on("rblHistory", form -> {
            if (!sessions.contains(form.get("SessionID"))) return new ArrayList<>();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> transfer : s.list("rblTransfers")) {
                if (transfer.get("mobile").equals(form.get("RemitterCode"))) rows.add(0, transfer);
            }
            return rows;
        });
        s.on("rblRefundTransaction", form -> {
            Map<String, Object> answer = session(s, form, "OTP sent to refund the transfer");
            if (!"0".equals(answer.get("ResponseCode"))) return answer;
            Map<String, Object> transfer = failed(s, "AckNo", form.get("OriginalAckNo"));
            if (transfer == null) return answer("1", form.get("SessionID"), "Only a failed transfer is refunded");
            transfer.put("refundotp", EkoApi.code());
            return answer;
        });
        s.on("rblValidateRefund", form -> {
            Map<String, Object> user = s.userByToken(form);
            Map<String, Object> answer = session(s, form, "Refund done");
            if (!"0".equals(answer.get("ResponseCode"))) return answer;
            Map<String, Object> transfer = failed(s, "AckNo", form.get("OriginalAckNo"));
            if (transfer == null || !StandInServer.require(form, "OTP").equals(transfer.get("refundotp"))) return answer("1", form.get("SessionID"), "Invalid OTP");
            transfer.remove("refundotp");
            return refund(user, transfer, answer);
        });
        s.on("rblValidateRefundAcVerify", form -> {
            Map<String, Object> user = s.userByToken(form);
            Map<String, Object> answer = session(s, form, "Refund credited to the DMR wallet");
            if (!"0".equals(answer.get("ResponseCode"))) return answer;
            Map<String, Object> transfer = failed(s, "tranid", form.get("OriginalTransactionRefNo"));
            if (transfer == null || !"".equals(transfer.get("BeneficiaryCode"))) return answer("1", form.get("SessionID"), "Only a failed transfer to a removed beneficiary is claimed here");
            return refund(user, transfer, answer);
        });
    }

    /** A transfer (recharge of operator 89): field1 "beneficiaryCode_ackNo", field2 the mode. */
    static Map<String, Object> transfer(StandInServer s, Map<String, Object> user, Map<String, String> form, Map<String, Object> answer) {
        Map<String, Object> sender = sender(s, form.get("mobile"));
        Map<String, Object> beneficiary = null;
        if (sender != null) {
            for (Map<String, Object> each : ReportApi.records(sender, "beneficiaries")) {
                if (form.getOrDefault("field1", "").startsWith(each.get("BeneficiaryCode") + "_") && "ACTIVE".equals(each.get("Status"))) beneficiary = each;
            }
        }
        double amount = ReportApi.number(form.get("amount"));
        String mode = form.getOrDefault("field2", "");
        String refusal = sender == null ? "Sender not registered" : beneficiary == null ? "No such active beneficiary"
                : !mode.equals("IMPS") && !mode.equals("NEFT") ? "Choose IMPS or NEFT"
                : amount <= 0 || amount > LIMIT - ReportApi.number(sender.get("used")) ? "Amount is more than the sender's monthly limit"
                : amount > ReportApi.number(user.get("dmrbalance")) ? "Insufficient DMR balance" : null;
        if (refusal != null) {
            answer.put("balance", user.get("dmrbalance"));
            answer.put("status", "FAILED");
            answer.put("remark", refusal);
            return answer;
        }
        Map<String, Object> record = ClareApi.record(s, "accountnumber", String.valueOf(beneficiary.get("BankAccountNumber")));
        boolean failed = record != null && Boolean.TRUE.equals(record.get("failing"));
        // only a transfer that goes through uses the sender's limit
        if (!failed) sender.put("used", ReportApi.money(ReportApi.number(sender.get("used")) + amount));
        Map<String, Object> transfer = new LinkedHashMap<>();
        transfer.put("tranid", "RT" + (5000 + s.list("rblTransfers").size() + 1));
        transfer.put("AckNo", "AK" + transfer.get("tranid"));
        transfer.put("UTR", failed ? "" : "UTR" + transfer.get("tranid"));
        transfer.put("amount", ReportApi.money(amount));
        transfer.put("status", failed ? "CLAIMREFUND" : "SUCCESS");
        transfer.put("timestamp", AccountApi.now("yyyy-MM-dd'T'HH:mm:ss"));
        transfer.put("transfertype", mode);
        transfer.put("BankName", beneficiary.get("BankName"));
        transfer.put("BankAccountNumber", beneficiary.get("BankAccountNumber"));
        transfer.put("BankIfscode", beneficiary.get("BankIfscode"));
        transfer.put("BeneficiaryCode", beneficiary.get("BeneficiaryCode"));
        transfer.put("mobile", sender.get("Mobile"));
        s.list("rblTransfers").add(transfer);
        ReportApi.dmrTransfer(user, String.valueOf(transfer.get("tranid")), "RBL " + mode + " to " + beneficiary.get("BankName"), beneficiary.get("BankAccountNumber"), amount, amount,
                failed ? "FAILED" : "SUCCESS", "RBL transfer of " + transfer.get("amount") + " to " + beneficiary.get("Name"));
        answer.put("balance", user.get("dmrbalance"));
        answer.put("reqid", transfer.get("tranid"));
        answer.put("status", failed ? "FAILED" : "SUCCESS");
        answer.put("remark", failed ? "Transfer " + transfer.get("tranid") + " failed at the bank; refund it with the sender's OTP"
                : "Transferred " + transfer.get("amount") + " to " + beneficiary.get("Name") + " by " + mode + " (" + transfer.get("tranid") + ")");
        return answer;
    }

    private static String open() {
        String session = "RS" + Long.toHexString(System.nanoTime());
        sessions.add(session);
        return session;
    }

    /** The RBL envelope; refused (ResponseCode 1) without a session the stand-in issued. */
    private static Map<String, Object> session(StandInServer s, Map<String, String> form, String message) {
        s.userByToken(form);
        String session = form.getOrDefault("SessionID", "");
        return sessions.contains(session) ? answer("0", session, message) : answer("1", "", "RBL session expired, look the sender up again");
    }

    private static Map<String, Object> answer(String code, Object session, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ResponseCode", code);
        answer.put("SessionID", session);
        answer.put("ResponseMessage", message);
        return answer;
    }

    private static Map<String, Object> sender(StandInServer s, String mobile) {
        for (Map<String, Object> sender : s.list("rblSenders")) {
            if (sender.get("Mobile").equals(mobile)) return sender;
        }
        return null;
    }

    private static List<Map<String, Object>> beneficiaries(StandInServer s, Map<String, String> form) {
        Map<String, Object> sender = sender(s, form.get("RemitterCode"));
        if (sender == null) throw new StandInServer.Failed("Sender not registered");
        return ReportApi.records(sender, "beneficiaries");
    }

    private static Map<String, Object> beneficiary(StandInServer s, Map<String, String> form) {
        return DownlineApi.find(beneficiaries(s, form), "BeneficiaryCode", StandInServer.require(form, "BeneficiaryCode"), "No such beneficiary");
    }

    private static Map<String, Object> otp(StandInServer s, Map<String, String> form, String key, String message) {
        Map<String, Object> answer = session(s, form, message);
        if ("0".equals(answer.get("ResponseCode"))) beneficiary(s, form).put(key, EkoApi.code());
        return answer;
    }

    private static Map<String, Object> check(StandInServer s, Map<String, String> form, String key, java.util.function.Consumer<Map<String, Object>> then, String message) {
        Map<String, Object> answer = session(s, form, message);
        if (!"0".equals(answer.get("ResponseCode"))) return answer;
        Map<String, Object> beneficiary = beneficiary(s, form);
        if (!StandInServer.require(form, "OTP").equals(beneficiary.get(key))) return answer("1", form.get("SessionID"), "Invalid OTP");
        beneficiary.remove(key);
        then.accept(beneficiary);
        return answer;
    }

    /** The failed transfer (its refund not yet claimed) whose key holds that value. */
    private static Map<String, Object> failed(StandInServer s, String key, String value) {
        for (Map<String, Object> transfer : s.list("rblTransfers")) {
            if (transfer.get(key).equals(value) && "CLAIMREFUND".equals(transfer.get("status"))) return transfer;
        }
        return null;
    }

    /** Credits a failed transfer back to the DMR wallet. */
    private static Map<String, Object> refund(Map<String, Object> user, Map<String, Object> transfer, Map<String, Object> answer) {
        ReportApi.dmrRefund(user, String.valueOf(transfer.get("tranid")), ReportApi.number(transfer.get("amount")));
        transfer.put("status", "REFUNDED");
        return answer;
    }
}
