package backend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.LongSupplier;

/**
 * Backend stand-in verbs of calling: the price of a number (m=price, from rates.csv), and the SIP
 * phone lease of a call. m=getsipphone leases a SIP phone and password to the account for one call
 * to the given number, m=connectsipphone marks the moment the call is answered, m=reportsipphone
 * takes the in-call heartbeat, and m=delsipphone charges every started minute since the answer at
 * the callee's rate, releases the phone and answers the new balance.
 */
public final class CallingVerbs {

    /** The clock calls are timed with; tests may point it at the app's clock. */
    public static LongSupplier clock = System::currentTimeMillis;

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(BackendServer server) {
        server.register("price", CallingVerbs::price);
        server.register("getsipphone", CallingVerbs::getSipPhone);
        server.register("connectsipphone", CallingVerbs::connectSipPhone);
        server.register("reportsipphone", CallingVerbs::reportSipPhone);
        server.register("delsipphone", CallingVerbs::delSipPhone);
    }

    private static List<String[]> rates;

    /** The rows of stubs/backend/rates.csv (read once, from the project directory): iso, calling code, country name, credits per minute, time zone. */
    public static synchronized List<String[]> rates() throws Exception {
        if (rates == null) {
            List<String[]> rows = new ArrayList<>();
            for (String line : Files.readAllLines(Paths.get("stubs/backend/rates.csv"), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && !line.startsWith("iso,")) rows.add(line.split(","));
            }
            rates = rows;
        }
        return rates;
    }

    /** The rates row of the longest calling code that starts the number, or null. */
    private static String[] rateOf(String number) throws Exception {
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        String[] best = null;
        for (String[] row : rates()) {
            if (digits.startsWith(row[1]) && (best == null || row[1].length() > best[1].length())) best = row;
        }
        return best;
    }

    private static Object price(Map<String, String> q, BackendServer s) throws Exception {
        String[] rate = rateOf(q.get("phone"));
        if (rate == null) return BackendServer.error(2, "no rate for this number");
        return BackendServer.ok("points", Integer.parseInt(rate[3]), "phone", q.get("phone"), "geo", rate[2],
                "carrier", "", "tz", rate[4], "type", "");
    }

    private static Object getSipPhone(Map<String, String> q, BackendServer s) throws Exception {
        String uuid = q.get("uuid");
        if (uuid == null || uuid.isEmpty()) return BackendServer.error(1, "no uuid");
        String[] rate = rateOf(q.get("phone"));
        if (rate == null) return BackendServer.error(2, "no rate for this number");
        BackendServer.Account account = s.account(uuid);
        int perMinute = Integer.parseInt(rate[3]);
        if (account.points < perMinute) return BackendServer.error(3, "not enough credits");
        String phone = String.valueOf(60000000 + RANDOM.nextInt(10000000));
        String password = Long.toHexString(RANDOM.nextLong());
        account.extra.put("sipPhone", phone);
        account.extra.put("sipPassword", password);
        account.extra.put("sipRate", perMinute);
        account.extra.remove("sipStart");
        return BackendServer.ok("phone", phone, "password", password);
    }

    /** The account that leases this SIP phone, or null. */
    private static BackendServer.Account lessee(Map<String, String> q, BackendServer s) {
        String phone = q.get("phone");
        for (BackendServer.Account account : s.accounts.values()) {
            if (phone != null && phone.equals(account.extra.get("sipPhone"))) return account;
        }
        return null;
    }

    private static Object connectSipPhone(Map<String, String> q, BackendServer s) {
        BackendServer.Account account = lessee(q, s);
        if (account == null) return BackendServer.error(4, "no such SIP phone");
        account.extra.putIfAbsent("sipStart", clock.getAsLong());
        return BackendServer.ok();
    }

    private static Object reportSipPhone(Map<String, String> q, BackendServer s) {
        BackendServer.Account account = lessee(q, s);
        if (account == null) return BackendServer.error(4, "no such SIP phone");
        account.extra.put("sipHeartbeat", clock.getAsLong());
        return BackendServer.ok();
    }

    private static Object delSipPhone(Map<String, String> q, BackendServer s) {
        BackendServer.Account account = lessee(q, s);
        if (account == null) return BackendServer.error(4, "no such SIP phone");
        Long start = (Long) account.extra.get("sipStart");
        if (start != null) {
            long minutes = Math.max(1, (clock.getAsLong() - start + 59999) / 60000);
            account.points = (int) Math.max(0, account.points - minutes * (Integer) account.extra.get("sipRate"));
        }
        account.extra.remove("sipPhone");
        account.extra.remove("sipPassword");
        account.extra.remove("sipStart");
        account.extra.remove("sipHeartbeat");
        return BackendServer.ok("points", String.valueOf(account.points));
    }
}
