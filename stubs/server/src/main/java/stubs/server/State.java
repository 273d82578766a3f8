// Stand-in for the operator's backend (runs and tests here only, not part of the app):
// what the server holds — accounts and their profiles, sign-in codes, black lists, group chats,
// e-mail codes, balances, the virtual-number catalogue and orders, uploaded files.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/** Everything is guarded by the State instance's monitor. */
final class State {

    /** A profile as the app reads it (ApiDataProfile / ApiDataProfileMaster: the field names are the wire names). */
    static final class Profile {
        String instance_id, msisdn, subscriber, impi, access_token, status = "ACTIVE", addslave_url, realm, eproxy, wsapi;
        String tsm, tsm_sip, unlink_url;
        Boolean incoming = true, wifi_only = false, virtual = false, sms_service = true;
        String change_email_url, email, inactive_reason;
        Boolean opt_add_virtual_number = true;
        List<Profile> slaves;
        Integer region;
        String region_name, appsflyer_user_id, foris_id, terminal_id, websso_guid, redirection_url;
        Boolean redirection = false;
        String redirection_status, avatar, alias;
        Long operator_code = 1L;
        Double balance;
        List<Feature> features = new ArrayList<>();
        String upload_url;
        transient Account account;
        transient Boolean rcsStatus = false;
        transient String rcsApp, rcsLastChange;
        transient final Set<String> services = new TreeSet<>();
    }

    static final class Feature {
        final String name;
        String status;
        final Map<String, String> alert; // what the app tells of a feature not activated (only call recording has that status)
        Feature(String name, String status) {
            this.name = name; this.status = status;
            alert = status.equals("not_activated") ? Map.of("title", "Запись звонков не подключена",
                    "description", "Подключите услугу в личном кабинете") : null;
        }
    }

    static final class Account {
        final Profile master;
        final List<Profile> slaves = new ArrayList<>();
        final Map<String, String> blackList = new LinkedHashMap<>(); // uri -> type
        final Set<Session> sessions = new LinkedHashSet<>();
        final Deque<Delivery> queue = new ArrayDeque<>(); // server requests waiting for a connected session
        JsonObject device = new JsonObject();
        String email;
        EmailCode emailCode;
        JsonObject passport; // the customer's identity document, as the operator holds it
        boolean verifying; // the operator's check of the customer's identity still runs
        double balance;
        boolean active = true;
        Account(Profile master) { this.master = master; master.slaves = slaves; master.account = this; }
    }

    /** A request of the server to an account; onAck runs once, on the first "ok" answer. */
    static final class Delivery {
        final String system, method, requestId = UUID.randomUUID().toString();
        final JsonObject data;
        final Runnable onAck;
        boolean acked;
        Delivery(String system, String method, JsonObject data, Runnable onAck) {
            this.system = system; this.method = method; this.data = data; this.onAck = onAck;
        }
    }

    static final class EmailCode { String id, code, email; long sentAt; int tries; }

    static final class Order {
        String id, region, category, msisdn, state = "NONE", reservationPeriod, bioId;
        Account account;
        boolean paid, done, cancelled;
        final Map<String, Boolean> characteristic = new LinkedHashMap<>();
        Profile slave;
    }

    /** A top-up of an account's balance, paid at the payment page (by a test's markPaid, playing the bank). */
    static final class Refill { String id; Account account; double amount; boolean paid; }

    static final class Group {
        String id, subject, icon, chairman;
        final LinkedHashSet<String> members = new LinkedHashSet<>();
        final LinkedHashSet<String> gone = new LinkedHashSet<>();
        boolean closed;
    }

    static final class Number { String msisdn, region, category; Account holder; }

    static final class StoredFile { String id, name, type; byte[] bytes; }

    static final class Bot { String id, name, description, msisdn; List<String> categories; }

    final Map<String, String> codes = new HashMap<>();             // sign-in code -> msisdn
    final Set<String> withoutSms = new TreeSet<>();                // numbers the operator gives no SMS service
    final Map<String, Profile> byInstance = new HashMap<>();
    final Map<String, Profile> byMsisdn = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Refill> refills = new LinkedHashMap<>();
    final Map<String, Number> numbers = new LinkedHashMap<>();     // the virtual-number catalogue
    final Map<String, String> regions = new LinkedHashMap<>();     // code name -> name
    final Map<String, Integer> regionIds = new HashMap<>();        // code name -> a profile's region number
    final Map<String, String[]> defCodes = new LinkedHashMap<>();  // region code name -> def codes
    final Map<String, String[]> categories = new LinkedHashMap<>(); // id -> {desc, monthly price}
    final Map<String, Group> groups = new HashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    final Map<String, byte[][]> partials = new HashMap<>();        // X-partial-id -> chunks
    final Map<String, String> mailbox = new HashMap<>();           // e-mail -> last code sent
    final Map<String, Set<Account>> askers = new HashMap<>();      // msisdn -> accounts that asked its capabilities
    final Map<String, Profile> smsSenders = new HashMap<>();       // message_id -> sending profile
    final Map<String, Bot> bots = new LinkedHashMap<>();
    final List<JsonObject> reports = new ArrayList<>();
    String minAppVersion;
    int orderSeq, refillSeq;

    State() {
        regions.put("MOSCOW", "Moscow");
        regions.put("SAINT_PETERSBURG", "Saint Petersburg");
        regionIds.put("MOSCOW", 77);
        regionIds.put("SAINT_PETERSBURG", 78);
        defCodes.put("MOSCOW", new String[]{"916", "985"});
        defCodes.put("SAINT_PETERSBURG", new String[]{"921", "911"});
        categories.put("simple", new String[]{"Simple number", "0"});
        categories.put("silver", new String[]{"Silver number", "1500"});
        categories.put("gold", new String[]{"Gold number", "5000"});
        String[] tails = {"3418275", "6021934", "8830516", "4579062", "2146380", "1234545", "7781212", "5550000", "7777777"};
        for (Map.Entry<String, String[]> r : defCodes.entrySet())
            for (String def : r.getValue())
                for (String tail : tails) {
                    Number n = new Number();
                    n.msisdn = "7" + def + tail;
                    n.region = r.getKey();
                    n.category = category(tail);
                    numbers.put(n.msisdn, n);
                }
        addBot("news", "News bot", "Headlines on request", "79990000001", "news");
        addBot("weather", "Weather bot", "Forecasts for your city", "79990000002", "weather", "travel");
    }

    /** The category follows the digits: one digit repeated or four trailing zeros is gold, a repeated trailing pair silver. */
    static String category(String tail) {
        if (tail.chars().distinct().count() == 1 || tail.endsWith("0000")) return "gold";
        String t = tail.substring(tail.length() - 4);
        return t.substring(0, 2).equals(t.substring(2)) ? "silver" : "simple";
    }

    private void addBot(String id, String name, String description, String msisdn, String... categories) {
        Bot b = new Bot();
        b.id = id; b.name = name; b.description = description; b.msisdn = msisdn; b.categories = List.of(categories);
        bots.put(id, b);
    }

    Bot botByUri(String uri) {
        for (Bot b : bots.values()) if (b.msisdn.equals(uri) || b.id.equals(uri)) return b;
        return null;
    }

    Account account(String msisdn) {
        Profile p = byMsisdn.get(msisdn);
        return p == null ? null : p.account;
    }

    /** A new profile for a number, with tokens of its own, pointed at the server (its wsapi) for the API and files. */
    Profile newProfile(String msisdn, BackendServer server, boolean virtual) {
        Profile p = new Profile();
        p.instance_id = UUID.randomUUID().toString();
        p.access_token = UUID.randomUUID().toString().replace("-", "");
        p.msisdn = msisdn;
        p.subscriber = msisdn;
        p.realm = server.host();
        p.impi = msisdn + "@" + p.realm;
        p.eproxy = server.host() + ":" + server.port();
        p.wsapi = server.apiUrl();
        p.upload_url = server.uploadUrl();
        p.addslave_url = server.httpUrl("/addslave?instance_id=" + p.instance_id);
        p.unlink_url = server.httpUrl("/unlink?instance_id=" + p.instance_id);
        p.virtual = virtual;
        p.alias = virtual ? "Virtual " + msisdn : null;
        p.websso_guid = UUID.nameUUIDFromBytes(msisdn.getBytes()).toString();
        p.appsflyer_user_id = p.websso_guid;
        String def = msisdn.length() > 4 ? msisdn.substring(1, 4) : "";
        for (Map.Entry<String, String[]> r : defCodes.entrySet())
            if (List.of(r.getValue()).contains(def)) { p.region = regionIds.get(r.getKey()); p.region_name = regions.get(r.getKey()); }
        p.sms_service = !withoutSms.contains(msisdn);
        for (String f : new String[]{"call_recording", "record_playback", "buy_virtual_number", "use_virtual_number", "balance", "use_rcs"})
            p.features.add(new Feature(f, virtual && f.equals("buy_virtual_number") ? "not_available" : "enabled"));
        byInstance.put(p.instance_id, p);
        byMsisdn.put(msisdn, p);
        return p;
    }

    void forget(Profile p) {
        byInstance.remove(p.instance_id);
        byMsisdn.remove(p.msisdn);
        Number n = numbers.get(p.msisdn);
        if (n != null) n.holder = null;
    }

    Order currentOrder(Account a) {
        for (Order o : orders.values()) if (o.account == a && !o.done && !o.cancelled) return o;
        return null;
    }
}
