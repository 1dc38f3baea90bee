// Stand-in for the elevator company's backend API, which can't be had (see the class comment).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stub of the elevator company's backend API, as the customer app calls it (rest/ApiInterface), for
 * runs and tests. Data lives in memory, seeded from stubs/server/seed.json (path relative to the
 * working directory; -Dstubserver.seed=... overrides it). Everything stored by a request (scores,
 * failures, signatures, extend requests, device ids, card-transfer payments) is kept in {@link #db},
 * e.g. find("Services", "ServiceId", 1001).get("Score") or db.getAsJsonArray("Signatures").
 * Run alone: java -cp gson.jar stubs/server/stubserver/StubServer.java [port] (default 8080); the app's
 * base URL is then http://127.0.0.1:port/api/
 */
public class StubServer {
    /** The whole state, in the seed's shape; tests read what was stored here (see also {@link #find}). */
    public final JsonObject db;
    private final HttpServer http;
    private static final Pattern RELATIVE_DATE = Pattern.compile("today([+-]\\d+)(.*)");

    /** Binds 127.0.0.1:port (0 = any free port) and starts serving. */
    public StubServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(new FileInputStream(
                System.getProperty("stubserver.seed", "stubs/server/seed.json")), StandardCharsets.UTF_8)) {
            db = dates(new JsonParser().parse(r)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The version code update/GetCustomerUpdater announces (the seed's equals the app's). */
    public synchronized void setVersionCode(int code) {
        db.getAsJsonObject("Version").addProperty("VersionCode", code);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub backend: http://127.0.0.1:" + s.getPort() + "/api/");
    }

    /** An HTTP error answer. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }

    private synchronized void handle(HttpExchange x) throws IOException {
        int code = 200;
        Object out;
        try {
            out = route(x);
            if (out == null) throw new Fail(404);
        } catch (Fail f) {
            code = f.code;
            out = f.getMessage();
        } catch (RuntimeException e) {
            code = 400;
            out = "HTTP 400: " + e;
        }
        byte[] b;
        String type;
        if (out instanceof byte[]) {
            b = (byte[]) out;
            type = x.getRequestURI().getPath().endsWith(".pdf") ? "application/pdf" : "image/png";
        } else {
            String s = out.toString();
            b = s.getBytes(StandardCharsets.UTF_8);
            type = (out instanceof JsonElement ? "application/json" : s.startsWith("<") ? "text/html" : "text/plain")
                    + "; charset=utf-8";
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(b);
        }
    }

    private Object route(HttpExchange x) {
        String p = x.getRequestURI().getPath().toLowerCase(Locale.ROOT);
        Map<String, String> q = new HashMap<>();
        String raw = x.getRequestURI().getQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            String[] a = kv.split("=", 2);
            q.put(a[0].toLowerCase(Locale.ROOT), a.length > 1 ? a[1] : "");
        }
        Scanner sc = new Scanner(x.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = sc.hasNext() ? sc.next().trim() : "";
        String host = "http://" + x.getRequestHeaders().getFirst("Host");
        String auth = x.getRequestHeaders().getFirst("Authorization");
        auth = auth != null && auth.startsWith("user ") ? auth.substring(5).trim() : "";

        if (p.equals("/pay") || p.equals("/pay/factors")) return gatewayPage(p, q);
        if (p.startsWith("/files/")) return file(p);
        if (!p.startsWith("/api/")) return null;
        p = p.substring(5);
        switch (p) {   // calls made without a token
            case "update/getcustomerupdater":
                JsonObject v = db.getAsJsonObject("Version");
                return v.get("VersionCode").getAsInt() + "\n" + host + s(v, "Url");
            case "login/login":
                JsonObject byMobile = find("Customers", "Mobile", s(json(body), "Mobile"));
                return byMobile == null ? 0 : i(byMobile, "UserId");
            case "login/validactivitykey":
                JsonObject user = find("Customers", "UserId", auth);
                return user != null && s(user, "ActivationCode").equals(body) ? s(user, "Token") : "false";
            case "company/isuser":
                return find("Customers", "Token", s(json(body), "Token")) != null;
        }
        JsonObject c = find("Customers", "Token", auth);
        if (c == null) throw new Fail(401);
        int id = q.containsKey("id") ? Integer.parseInt(q.get("id")) : 0;
        int cdId = q.containsKey("contractdetailid") ? Integer.parseInt(q.get("contractdetailid")) : 0;
        int contractId = q.containsKey("contractid") ? Integer.parseInt(q.get("contractid")) : 0;
        JsonArray list = new JsonArray();
        if (p.startsWith("payment/getserviceinvoicedetails/"))
            return invoice(mine(c, find("Services", "ServiceId", p.substring(33))));
        switch (p) {
            case "customer/insertplayerid":
                c.addProperty("PlayerId", body);
                return true;
            case "customer/customerinfo":
                JsonObject info = new JsonObject();
                info.add("DisplayName", c.get("DisplayName"));
                info.add("AreaName", c.get("AreaName"));
                info.addProperty("Debt", String.valueOf(debt(c)));
                JsonObject next = nextService(c);
                info.add("LastDate", next == null ? JsonNull.INSTANCE : next.get("AnnouncementDate"));
                info.addProperty("Logo", host + "/files/logo/" + i(db.getAsJsonObject("Company"), "CompanyId"));
                return info;
            case "company/getcompanyofperson":
            case "company/getcustomercompanyinfo":
                JsonObject company = db.getAsJsonObject("Company").deepCopy();
                company.addProperty("Logo", host + "/files/logo/" + i(company, "CompanyId"));
                return company;
            case "customer/getcustomernextserviceinfo":
                JsonObject n = nextService(c);
                if (n == null) throw new Fail(404);
                JsonObject worker = new JsonObject();
                worker.add("AnnouncementDate", n.get("AnnouncementDate"));
                worker.add("Type", n.get("Type"));
                worker.add("AgentId", n.get("AgentId"));
                worker.add("Agent", agent(n));
                return worker;

            case "contract/getcontractforcustomer":
            case "payment/getcontractdetails":
                for (JsonObject d : details(c)) list.add(detailView(d));
                return list;
            case "payment/getcontracts":
                for (JsonObject k : rows("Contracts")) if (i(k, "CustomerId") == i(c, "UserId")) list.add(contractView(k));
                return list;
            case "contract/getfinishedcontractsforcustomer":
                for (JsonObject k : rows("Contracts"))
                    if (i(k, "CustomerId") == i(c, "UserId")
                            && !LocalDate.parse(s(k, "EndDate").substring(0, 10)).isAfter(LocalDate.now().plusMonths(1)))
                        list.add(contractView(k));
                return list;
            case "contract/customercontractextendrequest":
                JsonObject asked = contract(c, contractId);
                if (asked != null) asked.addProperty("ExtendStatus", 5);   // 5: request sent
                return asked != null;
            case "contract/getcontractextendrulesforcustomer":
                for (JsonObject d : details(c)) if (i(d, "ContractId") == contractId) return detailView(d);
                throw new Fail(404);
            case "contract/getextendcontractfile":
                if (contract(c, contractId) == null) throw new Fail(404);
                return "/files/contract-" + contractId + ".pdf";
            case "contract/setcontractextendsignature":
                JsonObject signature = json(body), signed = contract(c, i(signature, "ContractId"));
                if (signed == null || s(signature, "Signature") == null) return false;
                signature.addProperty("Date", now());
                db.getAsJsonArray("Signatures").add(signature);
                signed.addProperty("ExtendStatus", 1);   // 1: extended
                return true;

            case "payment/getcontractdetailhistoryv2":
                JsonObject h = history(mine(c, find("ContractDetails", "ContractDetailId", cdId)));
                h.addProperty("CustomerDebt", debt(c));
                return h;
            case "payment/getcustomerpayments":
            case "customer/getcontractdetailpayments":
            case "payment/getnotpayed":
            case "payment/getcustomerdues":
                for (JsonObject d : details(c))
                    if (cdId == 0 || i(d, "ContractDetailId") == cdId)
                        for (JsonObject pay : payments(d)) {
                            boolean paid = s(pay, "ReceivedDate") != null;
                            if (p.endsWith("payments") ? paid : !paid && (!p.endsWith("dues") || i(pay, "Type") == 0))
                                list.add(paymentView(pay));
                        }
                return list;
            case "payment/getcustomerinvoices":
                for (JsonObject sv : services(c)) if (s(sv, "Date") != null) list.add(invoice(sv));
                return list;
            case "customer/cardtransferpayment":
                JsonObject t = json(body);
                JsonObject d = find("ContractDetails", "ContractDetailId", i(t, "ContractDetailId"));
                if (!owns(c, d) || Long.parseLong(s(t, "Price")) <= 0) return false;
                String[] ymd = s(t, "DueDate").split("T")[0].split("-");
                String day = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]))
                        + "T00:00:00";
                JsonObject pay = new JsonObject();
                pay.addProperty("PaymentId", nextId("Payments", "PaymentId"));
                pay.add("ContractDetailId", t.get("ContractDetailId"));
                pay.addProperty("Type", 4);   // card transfer
                pay.addProperty("ReceivedMoney", s(t, "Price"));
                pay.addProperty("ReceivedDate", day);
                pay.addProperty("DueDate", day);
                pay.addProperty("CreateDate", now());
                pay.add("BillCode", t.get("Number"));
                pay.add("TrackingNumber", t.get("Number"));
                pay.add("Description", t.get("Description"));
                db.getAsJsonArray("Payments").add(pay);
                return true;

            // bank gateway calls: each answers the URL of the stub's gateway page for the amount
            case "payment/contractdetailpay":
                mine(c, find("ContractDetails", "ContractDetailId", cdId));
                return gateway(host, Integer.parseInt(q.get("price")), "contract detail " + cdId);
            case "payment/servicepay":
                JsonObject sp = json(body);
                String[] ids = s(sp, "ServiceIds").split(","), prices = s(sp, "Prices").split(",");
                int sum = 0;
                for (int k = 0; k < ids.length; k++) {
                    if (i(mine(c, find("Services", "ServiceId", ids[k].trim())), "ContractDetailId")
                            != i(sp, "ContractDetailId")) throw new Fail(400);
                    sum += Integer.parseInt(prices[k].trim());
                }
                return gateway(host, sum, "services " + s(sp, "ServiceIds"));
            case "payment/getdueforpay":
                JsonObject due = mine(c, find("Payments", "PaymentId", id));
                if (s(due, "ReceivedDate") != null) throw new Fail(404);
                return gateway(host, i(due, "ReceivedMoney"), "payment " + id);
            case "payment/getserviceforpay":
                JsonObject toPay = mine(c, find("Services", "ServiceId", id));
                return gateway(host, cost(toPay), "service " + id);

            case "service/getallcustomerservice":
                for (JsonObject sv : services(c)) list.add(serviceView(sv));
                return list;
            case "service/getcontractdetaildoneservices":
                mine(c, find("ContractDetails", "ContractDetailId", cdId));
                for (JsonObject sv : services(c))
                    if (i(sv, "ContractDetailId") == cdId && s(sv, "Date") != null) list.add(serviceView(sv));
                return list;
            case "payment/getservices":   // done services
                for (JsonObject sv : services(c)) if (s(sv, "Date") != null) list.add(invoice(sv));
                return list;
            case "customer/getchecklistservice":
                mine(c, find("Services", "ServiceId", q.get("serviceid")));
                return db.get("CheckList");
            case "service/postfailurebycustomer":
                JsonObject f = json(body);
                if (!owns(c, find("ContractDetails", "ContractDetailId", i(f, "ContractDetailId")))) return false;
                JsonObject failure = new JsonObject();
                failure.addProperty("ServiceId", nextId("Services", "ServiceId"));
                failure.addProperty("ContractDetailId", i(f, "ContractDetailId"));
                failure.addProperty("Type", 2);   // failure
                failure.addProperty("AnnouncementDate", now());
                failure.add("FailureDescription", f.get("FailureDescription"));
                db.getAsJsonArray("Services").add(failure);
                return true;
            case "service/postservicescore":
                JsonObject score = json(body), rated = find("Services", "ServiceId", s(score, "serviceId"));
                if (rated == null || !owns(c, detail(rated))) return false;
                rated.addProperty("Score", i(score, "score"));
                rated.add("ScoreDescription", score.get("scoreDescription"));
                return true;
        }
        return null;
    }

    // ---- the data, and the answers computed from it

    /** The first row of a seed table whose key equals value (compared as text), or null. */
    public synchronized JsonObject find(String table, String key, Object value) {
        for (JsonObject o : rows(table)) if (String.valueOf(value).equals(s(o, key))) return o;
        return null;
    }

    private List<JsonObject> rows(String table) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) l.add(e.getAsJsonObject());
        return l;
    }

    private int nextId(String table, String key) {
        int max = 0;
        for (JsonObject o : rows(table)) max = Math.max(max, i(o, key));
        return max + 1;
    }

    private JsonObject contractOf(JsonObject detail) {
        return find("Contracts", "ContractId", i(detail, "ContractId"));
    }

    private JsonObject detail(JsonObject row) {
        return find("ContractDetails", "ContractDetailId", i(row, "ContractDetailId"));
    }

    private boolean owns(JsonObject c, JsonObject detail) {
        return detail != null && i(contractOf(detail), "CustomerId") == i(c, "UserId");
    }

    /** A contract detail, or a service or payment of one, that belongs to the customer; else 404. */
    private JsonObject mine(JsonObject c, JsonObject row) {
        if (row == null || !owns(c, detail(row))) throw new Fail(404);
        return row;
    }

    private JsonObject contract(JsonObject c, int contractId) {
        JsonObject k = find("Contracts", "ContractId", contractId);
        return k != null && i(k, "CustomerId") == i(c, "UserId") ? k : null;
    }

    private List<JsonObject> details(JsonObject c) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : rows("ContractDetails")) if (owns(c, d)) l.add(d);
        return l;
    }

    private List<JsonObject> services(JsonObject c) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject sv : rows("Services")) if (owns(c, detail(sv))) l.add(sv);
        return l;
    }

    private List<JsonObject> payments(JsonObject d) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject pay : rows("Payments")) if (i(pay, "ContractDetailId") == i(d, "ContractDetailId")) l.add(pay);
        return l;
    }

    private JsonObject agent(JsonObject service) {
        return find("Agents", "AgentId", i(service, "AgentId"));
    }

    /** The customer's next planned service: not done yet, an agent assigned, announced for today or later. */
    private JsonObject nextService(JsonObject c) {
        JsonObject next = null;
        String today = LocalDate.now().toString();
        for (JsonObject sv : services(c))
            if (s(sv, "Date") == null && agent(sv) != null && s(sv, "AnnouncementDate").compareTo(today) >= 0
                    && (next == null || s(sv, "AnnouncementDate").compareTo(s(next, "AnnouncementDate")) < 0)) next = sv;
        return next;
    }

    /** A contract detail as ContractDetail: the contract's fields, the detail's, and the contract as ContractService. */
    private JsonObject detailView(JsonObject d) {
        JsonObject k = contractOf(d), o = k.deepCopy();
        for (Map.Entry<String, JsonElement> e : d.entrySet()) o.add(e.getKey(), e.getValue());
        o.add("ContractService", k);
        return o;
    }

    /** A contract as ContractService / FinishContract: with its details, company and debt. */
    private JsonObject contractView(JsonObject k) {
        JsonObject o = k.deepCopy();
        JsonArray ds = new JsonArray();
        int debt = 0;
        for (JsonObject d : rows("ContractDetails"))
            if (i(d, "ContractId") == i(k, "ContractId")) {
                ds.add(detailView(d));
                debt += i(history(d), "ElevatorDebt");
            }
        o.add("ContractDetails", ds);
        o.add("Company", db.get("Company"));
        o.addProperty("Debt", debt);
        o.add("Date", k.get("StartDate"));
        return o;
    }

    /** A service or failure as Service: with its contract, elevator and agent. */
    private JsonObject serviceView(JsonObject sv) {
        JsonObject d = detail(sv), k = contractOf(d), o = sv.deepCopy(), e = d.getAsJsonObject("Elevator");
        o.add("ContractId", k.get("ContractId"));
        o.add("IsOfficial", k.get("IsOfficial"));
        o.add("ElevatorNumber", e.get("ElevatorNumber"));
        o.add("Direction", e.get("Direction"));
        o.add("ElevatorCode", e.get("ElevatorCode"));
        o.add("AgentName", agent(sv) == null ? new JsonPrimitive("") : agent(sv).get("DisplayName"));
        o.add("ContractDetail", detailView(d));
        if (!o.has("ServiceParts")) o.add("ServiceParts", new JsonArray());
        return o;
    }

    /** A service as its invoice (Invoice2, Invoice): lines, totals, signature, checklist, the services around it. */
    private JsonObject invoice(JsonObject sv) {
        JsonObject o = serviceView(sv), d = detail(sv), k = contractOf(d), c = find("Customers", "UserId", i(k, "CustomerId"));
        o.add("Name", k.get("Name"));
        o.add("ContractName", k.get("Name"));
        o.add("ContractNumber", k.get("ContractNumber"));
        o.add("CustomerName", c.get("DisplayName"));
        o.add("MembershipCode", c.get("MembershipCode"));
        o.add("FactorId", sv.get("ServiceId"));
        o.add("Agent", o.get("AgentName"));
        o.add("DoneTime", sv.get("Date"));
        o.addProperty("ServicePrice", i(sv, "Type") == 1 ? i(d, "ServicePrice") : 0);
        o.addProperty("Price", cost(sv));
        o.addProperty("TotalPrice", String.valueOf(cost(sv)));
        for (JsonElement e : o.getAsJsonArray("ServiceParts")) {   // the invoice lines
            JsonObject line = e.getAsJsonObject();
            line.add("Description", line.getAsJsonObject("Part").get("Name"));
            line.addProperty("TotalPrice", String.valueOf(i(line, "Price") * i(line, "Quantity")));
        }
        o.add("InvoiceDetails", o.get("ServiceParts"));
        JsonObject prev = null, next = null;
        for (JsonObject other : rows("Services"))
            if (i(other, "ContractDetailId") == i(sv, "ContractDetailId") && i(other, "Type") == i(sv, "Type")) {
                int cmp = s(other, "AnnouncementDate").compareTo(s(sv, "AnnouncementDate"));
                if (cmp < 0 && s(other, "Date") != null
                        && (prev == null || s(other, "AnnouncementDate").compareTo(s(prev, "AnnouncementDate")) > 0)) prev = other;
                if (cmp > 0 && (next == null || s(other, "AnnouncementDate").compareTo(s(next, "AnnouncementDate")) < 0)) next = other;
            }
        o.addProperty("PreviousDescription", prev == null ? "" : s(prev, "Description"));
        o.addProperty("PreviousFollowUp", prev == null ? "" : s(prev, "FollowUp"));
        o.addProperty("NextFollowUp", next == null ? "" : s(next, "FollowUp"));
        if (sv.has("Answers")) {   // checklist number: the Order bits of the answered questions
            BigInteger bits = BigInteger.ZERO;
            for (JsonElement a : sv.getAsJsonArray("Answers"))
                for (JsonElement type : db.getAsJsonArray("CheckList"))
                    for (JsonElement qn : type.getAsJsonObject().getAsJsonArray("Questions"))
                        if (i(qn.getAsJsonObject(), "QuestionId") == i(a.getAsJsonObject(), "QuestionId"))
                            bits = bits.or(new BigInteger(s(qn.getAsJsonObject(), "Order")));
            o.addProperty("CheckListNumber", bits.toString());
        }
        return o;
    }

    /** A payment as Payment: with its contract's name and number. */
    private JsonObject paymentView(JsonObject pay) {
        JsonObject o = pay.deepCopy(), k = contractOf(detail(pay));
        o.add("ContractId", k.get("ContractId"));
        o.add("ContractName", k.get("Name"));
        o.add("ContractNumber", k.get("ContractNumber"));
        return o;
    }

    private int parts(JsonObject sv) {
        int sum = 0;
        if (sv.has("ServiceParts"))
            for (JsonElement e : sv.getAsJsonArray("ServiceParts")) sum += i(e.getAsJsonObject(), "Price") * i(e.getAsJsonObject(), "Quantity");
        return sum;
    }

    /** Labour of a service before discount: the monthly service price (services only), wage and travel. */
    private int labour(JsonObject sv) {
        return (i(sv, "Type") == 1 ? i(detail(sv), "ServicePrice") : 0) + i(sv, "Ojrat") + i(sv, "Traffic");
    }

    private int cost(JsonObject sv) {
        return labour(sv) - i(sv, "Discount") + parts(sv);
    }

    /** ContractHistoryV2 of a contract detail: totals of its done services and its payments. */
    private JsonObject history(JsonObject d) {
        JsonObject k = contractOf(d), h = new JsonObject();
        int services = 0, parts = 0, discount = 0, paid = 0;
        for (JsonObject sv : rows("Services"))
            if (i(sv, "ContractDetailId") == i(d, "ContractDetailId") && s(sv, "Date") != null) {
                services += labour(sv);
                parts += parts(sv);
                discount += i(sv, "Discount");
            }
        for (JsonObject pay : payments(d)) if (s(pay, "ReceivedDate") != null) paid += i(pay, "ReceivedMoney");
        boolean insured = d.get("IsInsuranceCalculation").getAsBoolean();
        int base = services + parts - discount + (insured ? i(d, "InsurancePrice") : 0);
        int tax = k.get("IsOfficial").getAsBoolean() ? base * i(k, "AdditionalPercent") / 100 : 0;
        int payable = base + tax + i(d, "BeforDebt");
        h.addProperty("IsInsuranceCalculation", insured);
        h.addProperty("InsurancePrice", i(d, "InsurancePrice"));
        h.addProperty("TotalServiceAndFailuer", services);
        h.addProperty("ServicePartPrices", parts);
        h.addProperty("BeforDebt", i(d, "BeforDebt"));
        h.addProperty("Tax", tax);
        h.addProperty("Discount", discount);
        h.addProperty("Payable", payable);
        h.addProperty("Payed", paid);
        h.addProperty("ElevatorDebt", payable - paid);
        return h;
    }

    /** What the customer still owes on all contract details (negative: credit). */
    private int debt(JsonObject c) {
        int sum = 0;
        for (JsonObject d : details(c)) sum += i(history(d), "ElevatorDebt");
        return sum;
    }

    // ---- pages and files this server serves itself

    private static String gateway(String host, int amount, String what) {
        if (amount <= 0) throw new Fail(400);
        return host + "/pay?amount=" + amount + "&for=" + what.replace(' ', '+');
    }

    /** The gateway page (amount and a link to the Factors page); nothing here marks anything paid. */
    private static String gatewayPage(String p, Map<String, String> q) {
        String amount = String.format("%,d", Long.parseLong(q.get("amount"))), what = q.get("for").replace('+', ' ');
        if (p.equals("/pay/factors"))
            return "<html><body><h3>Factors</h3><p>Payment of " + amount + " Toman for " + what + ".</p></body></html>";
        return "<html><body><h3>Payment gateway (stub)</h3><p>Amount: " + amount + " Toman for " + what
                + "</p><a href=\"/pay/Factors?amount=" + q.get("amount") + "&for=" + q.get("for") + "\">Pay</a></body></html>";
    }

    private byte[] file(String p) {
        Matcher m = Pattern.compile("/files/(logo/(\\d+)|contract-(\\d+)\\.pdf)").matcher(p);
        if (!m.matches()) return null;
        if (m.group(2) != null) {   // the company logo: the seed's base64 PNG
            JsonObject co = db.getAsJsonObject("Company");
            if (i(co, "CompanyId") != Integer.parseInt(m.group(2)) || s(co, "LogoImage") == null) return null;
            return Base64.getDecoder().decode(s(co, "LogoImage"));
        }
        JsonObject k = find("Contracts", "ContractId", m.group(3));   // the contract's extension text
        if (k == null) return null;
        String text = "Contract " + s(k, "ContractNumber") + " extension: one more year from "
                + s(k, "EndDate").substring(0, 10) + ".";
        String[] obj = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                null, "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        String content = "BT /F1 14 Tf 50 780 Td (" + text + ") Tj ET";
        obj[3] = "<</Length " + content.length() + ">>stream\n" + content + "\nendstream";
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int n = 0; n < obj.length; n++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(n + 1).append(" 0 obj\n").append(obj[n]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer<</Size 6/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- small helpers

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    private static JsonObject json(String body) {
        return new JsonParser().parse(body).getAsJsonObject();
    }

    /** A field as text, or null when missing or null. */
    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int i(JsonObject o, String key) {
        String v = s(o, key);
        return v == null ? 0 : Integer.parseInt(v);
    }

    /** Turns the seed's "today-40T11:20:00" into a real date relative to today. */
    private static JsonElement dates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(dates(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int n = 0; n < a.size(); n++) a.set(n, dates(a.get(n)));
        } else if (e.isJsonPrimitive()) {
            Matcher m = RELATIVE_DATE.matcher(e.getAsString());
            if (m.matches()) return new JsonPrimitive(LocalDate.now().plusDays(Integer.parseInt(m.group(1))) + m.group(2));
        }
        return e;
    }
}
