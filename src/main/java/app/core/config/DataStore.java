package app.core.config;

import java.util.ArrayList;
import java.util.List;

import app.core.model.AccountInfo;
import app.core.model.AddressInfo;
import app.core.model.ContactInfo2;
import app.core.model.FormData;
import app.core.model.OrderInfo;
import app.core.model.PaymentInfo;
import app.core.model.ProfileInfo2;
import app.core.model.ReceiptInfo;
import app.core.model.ServiceInfo;
import app.core.model.SessionInfo;
import app.core.model.TicketInfo;
import app.core.model.TitledItem;

/** Static lists and holders the request handlers fill and the screens read. */
public class DataStore {
    public static List<SessionInfo> noticeList = new ArrayList<>();

    // operators and their dynamic fields (UserSession.parseProviders)
    public static List<FormData> providers = new ArrayList<>();
    public static List<ReceiptInfo> field1Items = new ArrayList<>();
    public static List<OrderInfo> field2Items = new ArrayList<>();
    public static List<TicketInfo> field3Items = new ArrayList<>();
    public static List<AddressInfo> field4Items = new ArrayList<>();
    public static List<ContactInfo2> field5Items = new ArrayList<>();
    public static List<ProfileInfo2> field6Items = new ArrayList<>();
    public static List<ServiceInfo> field7Items = new ArrayList<>();
    public static List<TitledItem> field8Items = new ArrayList<>();
    public static List<PaymentInfo> field9Items = new ArrayList<>();
    public static List<AccountInfo> field10Items = new ArrayList<>();
}
