package backend;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Backend stand-in verbs of the start path: the account sign-in (m=signin) and the two IP country
 * lookups the app makes against ip-api.com and ipinfo.io, served here on the paths
 * /ip-api/json/ and /ipinfo/json (the app reaches them through the prefs key_ip_api_url and
 * key_ip_info_url).
 */
final class StartVerbs {

    /** Config keys a sign-in hands out, as the app stores them. */
    private static final String[] SIGN_IN_CONFIG = {"servers", "maxRate", "maxWheel", "wheelPoints",
            "wheelInterval", "rewardPoints", "offerPoints", "maxAdClicks", "minVersion",
            "newUserCredits", "dailyCredits", "game"};

    static void register(BackendServer server) {
        Map<String, Object> sipServer = new LinkedHashMap<>();
        sipServer.put("host", "127.0.0.1");
        sipServer.put("port", "5060");
        sipServer.put("enport", "");
        sipServer.put("prefix", "00");
        server.config.put("servers", Collections.singletonList(sipServer));
        server.config.put("maxRate", 3000);
        server.config.put("maxWheel", 100);
        server.config.put("wheelPoints", 50);
        server.config.put("wheelInterval", 60);
        server.config.put("rewardPoints", 100);
        server.config.put("offerPoints", 0);
        server.config.put("maxAdClicks", 10);
        server.config.put("minVersion", 1);
        server.config.put("newUserCredits", 500);
        server.config.put("dailyCredits", 1);
        // The web game's settings (its page comes with the game ad): countdown seconds, credits at
        // start, the user's and each country's rate.
        Map<String, Object> game = new LinkedHashMap<>();
        game.put("startTimer", 30);
        game.put("startPoints", 10);
        game.put("userRate", 1);
        game.put("geoRate", Collections.singletonMap("US", 1.5));
        server.config.put("game", game);
        // The country the IP lookups report, and the countries where the service is suspended.
        server.config.put("ipCountry", "US");
        server.config.put("suspendedCountries", new HashSet<>(Arrays.asList("CN", "IR", "KP")));

        server.register("signin", StartVerbs::signIn);
        server.register("/ip-api/json/", (q, s) -> ipApi(country(s)));
        server.register("/ipinfo/json", (q, s) -> ipInfo(country(s)));
    }

    /**
     * Creates the account on first use, records its country and answers with the account and the
     * config. suspend is 1 when that country is in suspendedCountries. A new account's referrer
     * (the inviter's code, which is the inviter's SIP number) becomes its inviter in the ranking.
     */
    @SuppressWarnings("unchecked")
    private static Object signIn(Map<String, String> q, BackendServer s) {
        String uuid = q.get("uuid");
        if (uuid == null || uuid.isEmpty()) return BackendServer.error(1, "no uuid");
        boolean isNew = !s.accounts.containsKey(uuid);
        BackendServer.Account account = s.account(uuid);
        String referrer = q.get("referrer");
        if (isNew && referrer != null && !referrer.isEmpty()) account.extra.put("inviter", referrer);
        // The country the app knows (SIM or IP lookup), else the one the server sees the request from.
        String iso = q.get("iso");
        account.country = iso == null || iso.isEmpty() || "UN".equals(iso) ? country(s) : iso;
        Set<String> suspended = (Set<String>) s.config.get("suspendedCountries");
        Map<String, Object> reply = BackendServer.ok("sip", account.sip, "points", account.points,
                "country", account.country, "phone", account.phone, "inviteCode", account.sip,
                "suspend", suspended.contains(account.country) ? 1 : 0);
        for (String key : SIGN_IN_CONFIG) reply.put(key, s.config.get(key));
        return reply;
    }

    private static String country(BackendServer s) {
        return (String) s.config.get("ipCountry");
    }

    private static Object ipApi(String country) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", "success");
        reply.put("countryCode", country);
        reply.put("query", "127.0.0.1");
        return reply;
    }

    private static Object ipInfo(String country) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ip", "127.0.0.1");
        reply.put("country", country);
        return reply;
    }
}
