/*
 * Stand-in backend (not the real Bravovo server): money transfer through InstantPay (iPay).
 * Remitters register with an OTP the stand-in issues and checks; each keeps beneficiaries, a
 * monthly limit (raised once its KYC is approved: a test sets kycstatus "1" as the reviewer would)
 * and transfers. A beneficiary whose account was not checked first needs an OTP before it is
 * active, and removing one needs an OTP. The account check is charged to the retailer's main
 * wallet and names the holder from the data file's bank records; a transfer debits the DMR wallet
 * and the remitter's remaining limit.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IpayApi {
    static final double LIMIT = 25000, KYC_LIMIT = 100000;

    private IpayApi() {
    }

    static void register(StandInServer s) {
        s.on("ipayRemitterDetails", form -> {
            s.userByToken(form);
            Map<String, Object> remitter = remitter(s, StandInServer.require(form, "mobile"));
            if (remitter == null) return StandInServer.status("RNF", "Remitter not found");
            return details(remitter, "Remitter found");
        });
        s.on("ipayRemitterResendOtp", form -> {
            s.userByToken(form);
            String mobile = StandInServer.require(form, "mobile");
            if (mobile.length() != 10) return StandInServer.status("ERR", "Invalid remitter mobile number");
            Map<String, Object> remitter = remitter(s, mobile);
            if (remitter != null && "1".equals(remitter.get("is_verified"))) return StandInServer.status("ERR", "Remitter already registered");
            if (remitter == null) {
                remitter = new LinkedHashMap<>();
                remitter.put("id", "R" + (600 + s.list("ipayRemitters").size() + 1));
                remitter.put("mobile", mobile);
                remitter.put("is_verified", "0");
                remitter.put("kycstatus", "0");
                remitter.put("kycdocs", "REQUIRED");
                remitter.put("consumedlimit", "0.00");
                s.list("ipayRemitters").add(remitter);
            }
            remitter.put("name", StandInServer.require(form, "name") + " " + form.getOrDefault("surname", ""));
            remitter.put("pincode", form.getOrDefault("pincode", ""));
            remitter.put("otp", EkoApi.code());
            Map<String, Object> answer = StandInServer.status("TXN", "OTP sent to " + mobile);
            answer.put("data", Json.write(EkoApi.map("remitter", EkoApi.map("id", remitter.get("id")))));
            return answer;
        });
        s.on("ipayRemitterValidate", form -> {
            s.userByToken(form);
            Map<String, Object> remitter = existing(s, form.get("mobile"));
            if (!remitter.get("id").equals(form.get("remitter_id")) || !StandInServer.require(form, "otp").equals(remitter.get("otp"))) return StandInServer.status("OTP", "Invalid OTP");
            remitter.put("is_verified", "1");
            remitter.remove("otp");
            Map<String, Object> data = EkoApi.map("id", remitter.get("id"));
            data.put("is_verified", "1");
            Map<String, Object> answer = StandInServer.status("TXN", "Remitter verified");
            answer.put("data", Json.write(EkoApi.map("remitter", data)));
            return answer;
        });
        s.on("ipayKycRemitter", form -> {
            s.userByToken(form);
            Map<String, Object> remitter = existing(s, form.get("mobile_number"));
            if (!StandInServer.require(form, "aadhaar_number").matches("\\d{12}")) return StandInServer.status("ERR", "Invalid Aadhaar number");
            remitter.put("kycotp", EkoApi.code());
            return StandInServer.status("TXN", "OTP sent to the Aadhaar mobile number");
        });
        s.on("ipayKycRemitterValidate", form -> {
            s.userByToken(form);
            Map<String, Object> remitter = existing(s, form.get("mobile_number"));
            if (!StandInServer.require(form, "otp").equals(remitter.get("kycotp"))) return StandInServer.status("OTP", "Invalid OTP");
            if (StandInServer.require(form, "aadhaar_card").isEmpty()) return StandInServer.status("ERR", "Attach the Aadhaar photo");
            remitter.put("kycdocs", "UPLOADED");
            remitter.put("aadhaarfile", form.get("filename"));
            remitter.remove("kycotp");
            return StandInServer.status("TXN", "KYC documents uploaded for review");
        });
        s.on("ipayBankDetails", form -> {
            s.userByToken(form);
            String account = StandInServer.require(form, "account");
            Map<String, Object> answer = StandInServer.status("TXN", "Banks");
            // an account the bank records know gets the banks with their IFSC and check flags
            answer.put("type", ClareApi.record(s, "accountnumber", account) != null ? "2" : "1");
            answer.put("data", Json.write(s.list("ipayBanks")));
            return answer;
        });
        s.on("ipayRecharge", form -> {
            Map<String, Object> user = s.userByToken(form);
            if (!"504".equals(form.get("operator"))) throw new StandInServer.Failed("Operator not available");
            Map<String, Object> record = ClareApi.record(s, "accountnumber", StandInServer.require(form, "field1"));
            Map<String, Object> answer = EkoApi.map("reqid", "V" + System.nanoTime());
            answer.put("mn", form.get("mobile"));
            answer.put("ec", "");
            if (record == null || !record.get("ifsc").equals(form.get("field2"))) {
                answer.put("status", "FAILED");
                answer.put("remark", "Account not found at the bank");
                answer.put("field1", "");
                answer.put("balance", user.get("balance"));
                return answer;
            }
            record.put("ipaychecked", true);
            answer.put("balance", ReportApi.ledger(user, "balance", -ReportApi.number(StandInServer.require(form, "amount")), String.valueOf(answer.get("reqid")), "Account check of " + record.get("accountnumber")));
            answer.put("status", "SUCCESS");
            answer.put("remark", "Account holder: " + record.get("name"));
            answer.put("field1", record.get("name"));
            return answer;
        });
        s.on("ipayBeneficiaryRegister", form -> {
            s.userByToken(form);
            Map<String, Object> remitter = byId(s, form.get("remitter_id"));
            String account = StandInServer.require(form, "benificiary_account_no");
            List<Map<String, Object>> beneficiaries = ReportApi.records(remitter, "beneficiaries");
            Map<String, Object> beneficiary = EkoApi.map("id", "B" + s.next("B", 800, "id") + remitter.get("id"));
            beneficiary.put("name", StandInServer.require(form, "benificiary_name"));
            beneficiary.put("mobile", form.getOrDefault("benificiary_mobile", ""));
            beneficiary.put("account", account);
            beneficiary.put("ifsc", StandInServer.require(form, "benificiary_ifsc"));
            Map<String, Object> record = ClareApi.record(s, "accountnumber", account);
            beneficiary.put("bank", record == null ? "" : record.get("bankname"));
            // an account checked first is active at once; any other waits for the remitter's OTP
            boolean checked = record != null && Boolean.TRUE.equals(record.get("ipaychecked"));
            beneficiary.put("status", checked ? "1" : "0");
            beneficiary.put("imps", "1");
            beneficiary.put("last_success_date", "");
            beneficiary.put("last_success_name", "");
            beneficiary.put("last_success_imps", "");
            beneficiaries.add(beneficiary);
            Map<String, Object> data = EkoApi.map("remitter", EkoApi.map("id", remitter.get("id")));
            data.put("beneficiary", EkoApi.map("id", beneficiary.get("id")));
            ((Map<String, Object>) data.get("beneficiary")).put("status", beneficiary.get("status"));
            Map<String, Object> answer = StandInServer.status("TXN", "Beneficiary added");
            answer.put("data", Json.write(data));
            return answer;
        });
        s.on("ipayBeneficiaryResendOtp", form -> {
            s.userByToken(form);
            beneficiary(s, form).put("otp", EkoApi.code());
            return StandInServer.status("TXN", "OTP sent to the remitter");
        });
        s.on("ipayBeneficiaryRegisterValidate", form -> {
            s.userByToken(form);
            Map<String, Object> beneficiary = beneficiary(s, form);
            if (!StandInServer.require(form, "otp").equals(beneficiary.get("otp"))) return StandInServer.status("OTP", "Invalid OTP");
            beneficiary.put("status", "1");
            beneficiary.remove("otp");
            return StandInServer.status("TXN", "Beneficiary activated");
        });
        s.on("ipayBeneficiaryRemove", form -> {
            s.userByToken(form);
            beneficiary(s, form).put("removeotp", EkoApi.code());
            Map<String, Object> answer = StandInServer.status("TXN", "OTP sent to the remitter");
            answer.put("data", Json.write(EkoApi.map("otp", "1")));
            return answer;
        });
        s.on("ipayBeneficiaryRemoveValidate", form -> {
            s.userByToken(form);
            Map<String, Object> beneficiary = beneficiary(s, form);
            if (!StandInServer.require(form, "otp").equals(beneficiary.get("removeotp"))) return StandInServer.status("OTP", "Invalid OTP");
            ReportApi.records(byId(s, form.get("remitter_id")), "beneficiaries").remove(beneficiary);
            return StandInServer.status("TXN", "Beneficiary removed");
        });
        s.on("ipayRechargeIpay", form -> {
            Map<String, Object> user = s.userByToken(form);
            Map<String, Object> remitter = existing(s, form.get("mobile"));
            Map<String, Object> beneficiary = DownlineApi.find(ReportApi.records(remitter, "beneficiaries"), "id", StandInServer.require(form, "field1"), "No such beneficiary");
            double amount = ReportApi.number(StandInServer.require(form, "amount"));
            String mode = StandInServer.require(form, "field2");
            Map<String, Object> answer = EkoApi.map("status", "FAILED");
            if (!"1".equals(beneficiary.get("status"))) answer.put("remark", "Beneficiary is not active");
            else if (!mode.equals("IMPS") && !mode.equals("NEFT")) answer.put("remark", "Choose IMPS or NEFT");
            else if (amount <= 0 || amount > remaining(remitter)) answer.put("remark", "Amount is more than the remitter's remaining limit");
            else if (amount > ReportApi.number(user.get("dmrbalance"))) answer.put("remark", "Insufficient DMR balance");
            if (answer.containsKey("remark")) return answer;
            remitter.put("consumedlimit", ReportApi.money(ReportApi.number(remitter.get("consumedlimit")) + amount));
            Map<String, Object> transfer = EkoApi.map("tranid", "IP" + (9000 + s.list("ipayTransfers").size() + 1));
            transfer.put("ipay_id", "1" + System.nanoTime() % 100000000);
            transfer.put("optxn", "OP" + transfer.get("tranid"));
            transfer.put("status", "SUCCESS");
            transfer.put("amount", ReportApi.money(amount));
            transfer.put("acno", beneficiary.get("account"));
            transfer.put("bank", beneficiary.get("bank"));
            transfer.put("ifsc", beneficiary.get("ifsc"));
            transfer.put("timestamp", AccountApi.now("yyyy-MM-dd'T'HH:mm:ss"));
            transfer.put("remitter", remitter.get("mobile"));
            s.list("ipayTransfers").add(transfer);
            ReportApi.dmrTransfer(user, String.valueOf(transfer.get("tranid")), "iPay " + mode + " to " + beneficiary.get("bank"), beneficiary.get("account"), amount, amount,
                    "SUCCESS", "iPay transfer of " + transfer.get("amount") + " to " + beneficiary.get("name"));
            answer.put("status", "SUCCESS");
            answer.put("remark", "Transferred " + transfer.get("amount") + " to " + beneficiary.get("name") + " by " + mode + " (" + transfer.get("tranid") + ")");
            return answer;
        });
        s.on("ipayHistory", form -> {
            s.userByToken(form);
            String mobile = StandInServer.require(form, "remitter_id");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> transfer : s.list("ipayTransfers")) {
                if (mobile.equals(transfer.get("remitter"))) rows.add(0, transfer);
            }
            return rows;
        });
    }

    /** The lookup answer: the remitter, its beneficiaries and its limit by KYC status. */
    private static Map<String, Object> details(Map<String, Object> remitter, String message) {
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> shown = new LinkedHashMap<>();
        for (String key : new String[]{"id", "is_verified", "name", "mobile", "kycstatus", "kycdocs", "pincode"}) {
            shown.put(key, remitter.getOrDefault(key, ""));
        }
        // the app reads the limits as whole rupees
        shown.put("consumedlimit", whole(ReportApi.number(remitter.get("consumedlimit"))));
        shown.put("address", "");
        shown.put("city", "");
        shown.put("state", "");
        shown.put("remaininglimit", whole(remaining(remitter)));
        data.put("remitter", shown);
        data.put("beneficiary", ReportApi.records(remitter, "beneficiaries"));
        Map<String, Object> limit = EkoApi.map("total", whole(total(remitter)));
        limit.put("consumed", shown.get("consumedlimit"));
        limit.put("remaining", shown.get("remaininglimit"));
        Map<String, Object> modes = EkoApi.map("imps", "1");
        modes.put("neft", "1");
        Map<String, Object> remitterLimit = EkoApi.map("code", "DMT");
        remitterLimit.put("status", "1");
        remitterLimit.put("mode", modes);
        remitterLimit.put("limit", limit);
        List<Object> limits = new ArrayList<>();
        limits.add(remitterLimit);
        data.put("remitter_limit", limits);
        Map<String, Object> answer = StandInServer.status("TXN", message);
        answer.put("data", Json.write(data));
        return answer;
    }

    private static String whole(double rupees) {
        return String.valueOf(Math.round(rupees));
    }

    private static double total(Map<String, Object> remitter) {
        return "1".equals(remitter.get("kycstatus")) ? KYC_LIMIT : LIMIT;
    }

    private static double remaining(Map<String, Object> remitter) {
        return total(remitter) - ReportApi.number(remitter.get("consumedlimit"));
    }

    private static Map<String, Object> remitter(StandInServer s, String mobile) {
        for (Map<String, Object> remitter : s.list("ipayRemitters")) {
            if (mobile != null && mobile.equals(remitter.get("mobile"))) return remitter;
        }
        return null;
    }

    private static Map<String, Object> existing(StandInServer s, String mobile) {
        Map<String, Object> remitter = remitter(s, mobile);
        if (remitter == null) throw new StandInServer.Failed("Remitter not found");
        return remitter;
    }

    private static Map<String, Object> byId(StandInServer s, String id) {
        return DownlineApi.find(s.list("ipayRemitters"), "id", id, "Remitter not found");
    }

    private static Map<String, Object> beneficiary(StandInServer s, Map<String, String> form) {
        return DownlineApi.find(ReportApi.records(byId(s, form.get("remitter_id")), "beneficiaries"), "id", StandInServer.require(form, "beneficiary_id"), "No such beneficiary");
    }
}
