/*
 * Stand-in backend (not the real Bravovo server): Clare money transfer. Customers with their
 * beneficiaries and transfers; account and UPI checks against the data file's bank records;
 * a transfer debits the retailer's DMR wallet within the Clare settings' modes and amounts.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ClareApi {
    private ClareApi() {
    }

    static void register(StandInServer s) {
        s.on("dmtGetBeneficiaries", form -> {
            s.userByToken(form);
            return ReportApi.records(customer(s, form), "beneficiaries");
        });
        s.on("dmtVerifyBankAccount", form -> verify(s, form, "accountnumber"));
        s.on("dmtVerifyUpi", form -> verify(s, form, "upihandle"));
        s.on("dmtAddBeneficiary", form -> {
            s.userByToken(form);
            List<Map<String, Object>> beneficiaries = ReportApi.records(customer(s, form), "beneficiaries");
            String name = StandInServer.require(form, "accountname");
            if (name.isEmpty()) return answer("FAILED", "Enter the beneficiary name");
            Map<String, Object> beneficiary = new LinkedHashMap<>();
            beneficiary.put("id", "CB" + (2000 + beneficiaries.size() + 1));
            beneficiary.put("acname", name);
            beneficiary.put("acno", form.getOrDefault("accountnumber", ""));
            beneficiary.put("ifsc", form.getOrDefault("ifsc", ""));
            beneficiary.put("mobile", form.getOrDefault("benemobile", ""));
            Map<String, Object> bank = record(s, "accountnumber", form.getOrDefault("accountnumber", ""));
            beneficiary.put("bankname", bank == null ? "UPI" : bank.get("bankname"));
            beneficiary.put("isactive", "true");
            beneficiary.put("upihandle", form.getOrDefault("upihandle", ""));
            beneficiaries.add(beneficiary);
            return answer("SUCCESS", "Beneficiary " + name + " added");
        });
        s.on("dmtInitiateImps", form -> {
            Map<String, Object> user = s.userByToken(form);
            Map<String, Object> customer = customer(s, form);
            Map<String, Object> beneficiary = DownlineApi.find(ReportApi.records(customer, "beneficiaries"), "id", StandInServer.require(form, "bid"), "No such beneficiary");
            @SuppressWarnings("unchecked")
            Map<String, Object> config = (Map<String, Object>) ((Map<String, Object>) s.data.get("settings")).get("claredmr");
            String mode = StandInServer.require(form, "type");
            double amount = ReportApi.number(StandInServer.require(form, "amount"));
            if (!String.valueOf(config.get("transfermodes")).contains(mode)) return answer("FAILED", mode + " transfers are not allowed");
            if (amount < ReportApi.number(config.get("minamt")) || amount > ReportApi.number(config.get("maxamt"))) return answer("FAILED", String.valueOf(config.get("validationmessage")));
            double cost = amount + 10;
            if (ReportApi.number(user.get("dmrbalance")) < cost) return answer("FAILED", "Insufficient DMR balance");
            Map<String, Object> transfer = new LinkedHashMap<>();
            transfer.put("acname", beneficiary.get("acname"));
            transfer.put("acno", mode.equals("UPI") ? beneficiary.get("upihandle") : beneficiary.get("acno"));
            transfer.put("ifsc", beneficiary.get("ifsc"));
            transfer.put("amt", ReportApi.money(amount));
            transfer.put("yourcost", ReportApi.money(cost));
            transfer.put("status", "SUCCESS");
            transfer.put("rrn", String.valueOf(400000000000L + ReportApi.records(customer, "transfers").size() + 1));
            transfer.put("timestamp", AccountApi.now("yyyy-MM-dd'T'HH:mm:ss"));
            ReportApi.records(customer, "transfers").add(transfer);
            ReportApi.dmrTransfer(user, "C" + transfer.get("rrn"), "Clare " + mode + " to " + beneficiary.get("bankname"), transfer.get("acno"), amount, cost,
                    "SUCCESS", mode + " " + ReportApi.money(amount) + " to " + beneficiary.get("acname") + ", fee 10");
            return answer("SUCCESS", mode + " transfer of " + ReportApi.money(amount) + " done, RRN " + transfer.get("rrn"));
        });
        s.on("dmtTransactions", form -> {
            s.userByToken(form);
            List<Map<String, Object>> newest = new ArrayList<>(ReportApi.records(customer(s, form), "transfers"));
            java.util.Collections.reverse(newest);
            return newest;
        });
    }

    static Map<String, Object> answer(String status, String remark) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("remark", remark);
        return answer;
    }

    /** The customer of the transferer number sent, made on first use. */
    static Map<String, Object> customer(StandInServer s, Map<String, String> form) {
        String mobile = StandInServer.require(form, "transferer");
        for (Map<String, Object> customer : s.list("clareCustomers")) {
            if (mobile.equals(customer.get("mobile"))) return customer;
        }
        Map<String, Object> customer = new LinkedHashMap<>();
        customer.put("mobile", mobile);
        s.list("clareCustomers").add(customer);
        return customer;
    }

    static Map<String, Object> record(StandInServer s, String key, String value) {
        for (Map<String, Object> record : s.list("bankRecords")) {
            if (!value.isEmpty() && value.equals(record.get(key))) return record;
        }
        return null;
    }

    /** Names the holder of the account (or UPI handle) sent; the retailer's location is required. */
    static Map<String, Object> verify(StandInServer s, Map<String, String> form, String key) {
        s.userByToken(form);
        if (form.getOrDefault("latlong", "").isEmpty()) return answer("FAILED", "Location is required to verify");
        Map<String, Object> record = record(s, key, form.getOrDefault(key, ""));
        if (record == null || (key.equals("accountnumber") && !record.get("ifsc").equals(form.get("ifsc")))) return answer("FAILED", "Account not found");
        Map<String, Object> answer = answer("SUCCESS", "Verified");
        answer.put("acname", record.get("name"));
        return answer;
    }
}
