/*
 * Stand-in backend (not the real Bravovo server): money transfer through SPaisa. Registering a
 * customer, adding a beneficiary and deleting one each wait for a one-time code (OTC) the stand-in
 * issues under a reference and checks; a beneficiary's account is checked against the data
 * file's bank records; a transfer debits the DMR wallet, fails at the bank for a record marked
 * "failing", and a failed one can be re-initiated once to another beneficiary.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SpaApi {
    private SpaApi() {
    }

    static void register(StandInServer s) {
        s.on("dmrGetBeneficiaries", form -> {
            s.userByToken(form);
            Map<String, Object> customer = customer(s, StandInServer.require(form, "customer"));
            if (customer == null || !Boolean.TRUE.equals(customer.get("verified"))) return StandInServer.status("23", "Customer not registered");
            Map<String, Object> answer = StandInServer.status("0", "Beneficiaries");
            answer.put("beneficiaries", ReportApi.records(customer, "beneficiaries"));
            return answer;
        });
        s.on("dmrGetBanks", form -> {
            List<Map<String, Object>> banks = new ArrayList<>();
            for (Map<String, Object> record : s.list("bankRecords")) {
                Map<String, Object> bank = new LinkedHashMap<>();
                bank.put("bankname", record.get("bankname"));
                bank.put("ifsc", record.get("ifsc"));
                banks.add(bank);
            }
            return banks;
        });
        s.on("dmrRegisterCustomer", form -> {
            s.userByToken(form);
            String number = StandInServer.require(form, "customer");
            Map<String, Object> customer = customer(s, number);
            if (customer != null && Boolean.TRUE.equals(customer.get("verified"))) return StandInServer.status("1", "Customer already registered");
            if (customer == null) {
                customer = new LinkedHashMap<>();
                customer.put("customer", number);
                customer.put("verified", false);
                s.list("spaCustomers").add(customer);
            }
            customer.put("name", StandInServer.require(form, "firstname") + " " + form.getOrDefault("lastname", ""));
            Map<String, Object> answer = StandInServer.status("23", "OTC sent to " + number);
            answer.put("OTCReferenceCode", pending(s, number, "register", null));
            return answer;
        });
        s.on("dmrAddBeneficiary", form -> {
            s.userByToken(form);
            Map<String, Object> customer = verified(s, form);
            String account = StandInServer.require(form, "acnumber");
            String name = StandInServer.require(form, "acname");
            Map<String, Object> beneficiary = new LinkedHashMap<>();
            beneficiary.put("acnickname", form.getOrDefault("acnickname", "").isEmpty() ? name : form.get("acnickname"));
            beneficiary.put("benecode", "SB" + s.next("SB", 400, "benecode"));
            beneficiary.put("acnumber", account);
            beneficiary.put("actype", "SAVINGS");
            beneficiary.put("acifsc", StandInServer.require(form, "acifsc"));
            Map<String, Object> record = ClareApi.record(s, "accountnumber", account);
            beneficiary.put("bankname", record == null ? "" : record.get("bankname"));
            Map<String, Object> answer = StandInServer.status("0", "OTC sent to " + customer.get("customer"));
            answer.put("OTCReferenceCode", pending(s, String.valueOf(customer.get("customer")), "add", beneficiary));
            return answer;
        });
        s.on("dmrDeleteBeneficiary", form -> {
            s.userByToken(form);
            Map<String, Object> customer = verified(s, form);
            Map<String, Object> beneficiary = DownlineApi.find(ReportApi.records(customer, "beneficiaries"), "benecode", StandInServer.require(form, "benecode"), "No such beneficiary");
            Map<String, Object> answer = StandInServer.status("0", "OTC sent to " + customer.get("customer"));
            answer.put("OTCReferenceCode", pending(s, String.valueOf(customer.get("customer")), "delete", beneficiary));
            return answer;
        });
        s.on("dmrAddBeneficiaryOtc", form -> {
            s.userByToken(form);
            Map<String, Object> pending = DownlineApi.find(s.list("spaOtcs"), "reference", StandInServer.require(form, "otcrefcode"), "No such OTC reference");
            if (!StandInServer.require(form, "otc").equals(pending.get("otc"))) return StandInServer.status("2", "Wrong OTC");
            s.list("spaOtcs").remove(pending);
            Map<String, Object> customer = customer(s, String.valueOf(pending.get("customer")));
            @SuppressWarnings("unchecked")
            Map<String, Object> beneficiary = (Map<String, Object>) pending.get("beneficiary");
            switch (String.valueOf(pending.get("action"))) {
                case "register":
                    customer.put("verified", true);
                    return StandInServer.status("0", "Customer registered");
                case "add":
                    ReportApi.records(customer, "beneficiaries").add(beneficiary);
                    return StandInServer.status("0", "Beneficiary added");
                default:
                    ReportApi.records(customer, "beneficiaries").remove(beneficiary);
                    return StandInServer.status("0", "Beneficiary deleted");
            }
        });
        s.on("dmrAddBeneficiaryOtcResend", form -> {
            s.userByToken(form);
            DownlineApi.find(s.list("spaOtcs"), "reference", StandInServer.require(form, "otcrefcode"), "No such OTC reference").put("otc", EkoApi.code());
            return StandInServer.status("0", "OTC sent again");
        });
        s.on("dmrValidateBeneficiary", form -> {
            s.userByToken(form);
            Map<String, Object> beneficiary = DownlineApi.find(ReportApi.records(verified(s, form), "beneficiaries"), "benecode", StandInServer.require(form, "benecode"), "No such beneficiary");
            Map<String, Object> record = ClareApi.record(s, "accountnumber", String.valueOf(beneficiary.get("acnumber")));
            Map<String, Object> answer = new LinkedHashMap<>();
            if (record == null) {
                answer.put("status", "FAILED");
                answer.put("remark", "Account not found at the bank");
                return answer;
            }
            Map<String, Object> holder = new LinkedHashMap<>();
            holder.put("BeneficiaryName", record.get("name"));
            holder.put("AccountNo", record.get("accountnumber"));
            holder.put("IFSC", record.get("ifsc"));
            Map<String, Object> bank = new LinkedHashMap<>();
            bank.put("BankName", record.get("bankname"));
            for (String key : new String[]{"BranchName", "Address", "State", "City"}) bank.put(key, "");
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("MoneyRemittance", java.util.Collections.singletonMap("Message", "Account verified"));
            json.put("Beneficiary", holder);
            json.put("BankDetail", bank);
            answer.put("status", "SUCCESS");
            answer.put("remark", "Account holder: " + record.get("name"));
            answer.put("json", json);
            return answer;
        });
        s.on("dmrRemit", form -> {
            Map<String, Object> user = s.userByToken(form);
            Map<String, Object> customer = verified(s, form);
            Map<String, Object> beneficiary = DownlineApi.find(ReportApi.records(customer, "beneficiaries"), "benecode", StandInServer.require(form, "benecode"), "No such beneficiary");
            double amount = ReportApi.number(StandInServer.require(form, "amount"));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", "FAILED");
            if (amount <= 0 || amount > ReportApi.number(user.get("dmrbalance"))) {
                answer.put("remark", amount <= 0 ? "Enter the amount" : "Insufficient DMR balance");
                return answer;
            }
            Map<String, Object> transfer = send(s, user, customer, beneficiary, amount, form.getOrDefault("transfertype", "IMPS"), "");
            answer.put("status", transfer.get("Status"));
            answer.put("remark", transfer.get("Remark"));
            return answer;
        });
        s.on("dmrTransactionHistory", form -> {
            s.userByToken(form);
            String number = StandInServer.require(form, "customer");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> transfer : s.list("spaTransfers")) {
                if (number.equals(transfer.get("customer"))) rows.add(0, transfer);
            }
            Map<String, Object> answer = StandInServer.status("0", "Transactions");
            answer.put("transdetails", rows);
            return answer;
        });
        s.on("dmrReInitialize", form -> {
            Map<String, Object> user = s.userByToken(form);
            Map<String, Object> customer = verified(s, form);
            Map<String, Object> failed = DownlineApi.find(s.list("spaTransfers"), "AgentTransId", StandInServer.require(form, "transrefid"), "No such transfer");
            if (!"1".equals(failed.get("Reinitiate"))) return StandInServer.status("1", "This transfer cannot be re-initiated");
            Map<String, Object> beneficiary = DownlineApi.find(ReportApi.records(customer, "beneficiaries"), "benecode", StandInServer.require(form, "benecode"), "No such beneficiary");
            failed.put("Reinitiate", "0");
            double amount = ReportApi.number(failed.get("Amount"));
            // the failed transfer's amount comes back to the DMR wallet and goes out again with the new one
            ReportApi.dmrRefund(user, String.valueOf(failed.get("AgentTransId")), amount);
            Map<String, Object> transfer = send(s, user, customer, beneficiary, amount, "IMPS", String.valueOf(failed.get("AgentTransId")));
            if (!"SUCCESS".equals(transfer.get("Status"))) return StandInServer.status("1", String.valueOf(transfer.get("Remark")));
            Map<String, Object> answer = StandInServer.status("0", "Re-initiated");
            answer.put("opr_id", transfer.get("TopupTransId"));
            return answer;
        });
    }

    /** Records a transfer to the beneficiary, paid from the user's DMR wallet; it fails at the bank for a record marked "failing". */
    private static Map<String, Object> send(StandInServer s, Map<String, Object> user, Map<String, Object> customer, Map<String, Object> beneficiary, double amount, String mode, String original) {
        Map<String, Object> record = ClareApi.record(s, "accountnumber", String.valueOf(beneficiary.get("acnumber")));
        boolean failed = record != null && Boolean.TRUE.equals(record.get("failing"));
        Map<String, Object> transfer = new LinkedHashMap<>();
        String id = "SP" + (8000 + s.list("spaTransfers").size() + 1);
        transfer.put("AgentTransId", id);
        transfer.put("MrTransId", "MR" + id);
        transfer.put("TopupTransId", failed ? "" : "OP" + id);
        transfer.put("TransDateTime", AccountApi.now());
        transfer.put("Amount", ReportApi.money(amount));
        transfer.put("Status", failed ? "FAILED" : "SUCCESS");
        transfer.put("Reinitiate", failed ? "1" : "0");
        transfer.put("BenefAccNo", beneficiary.get("acnumber"));
        transfer.put("OriginalTransId", original);
        transfer.put("Remark", failed ? "Transfer " + id + " failed at the bank" : "Transferred " + transfer.get("Amount") + " to " + beneficiary.get("acnickname") + " by " + mode + " (" + id + ")");
        transfer.put("customer", customer.get("customer"));
        s.list("spaTransfers").add(transfer);
        ReportApi.dmrTransfer(user, id, "SPaisa " + mode + " to " + beneficiary.get("bankname"), beneficiary.get("acnumber"), amount, amount,
                String.valueOf(transfer.get("Status")), transfer.get("Remark"));
        return transfer;
    }

    private static String pending(StandInServer s, String customer, String action, Map<String, Object> beneficiary) {
        Map<String, Object> pending = new LinkedHashMap<>();
        pending.put("reference", "OTC" + (100 + s.list("spaOtcs").size() + s.list("spaTransfers").size()) + System.nanoTime() % 1000);
        pending.put("otc", EkoApi.code());
        pending.put("customer", customer);
        pending.put("action", action);
        pending.put("beneficiary", beneficiary);
        s.list("spaOtcs").add(pending);
        return String.valueOf(pending.get("reference"));
    }

    private static Map<String, Object> customer(StandInServer s, String number) {
        for (Map<String, Object> customer : s.list("spaCustomers")) {
            if (customer.get("customer").equals(number)) return customer;
        }
        return null;
    }

    private static Map<String, Object> verified(StandInServer s, Map<String, String> form) {
        Map<String, Object> customer = customer(s, StandInServer.require(form, "customer"));
        if (customer == null || !Boolean.TRUE.equals(customer.get("verified"))) throw new StandInServer.Failed("Customer not registered");
        return customer;
    }
}
