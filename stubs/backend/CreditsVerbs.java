package backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in verbs of the credits area. m=addpoints adds points of type wheel, reward,
 * verify or invite (the amount the app sends) and of type hourckn (the hourly check-in: the
 * configured hourlyCredits, once per clock hour per account) and answers with the new balance.
 * m=invite answers the ranking of inviters: accounts that others name as inviter in
 * extra.get("inviter") (their SIP number), most invitees first.
 */
public final class CreditsVerbs {

    static void register(BackendServer server) {
        server.config.put("hourlyCredits", 10);
        server.register("addpoints", CreditsVerbs::addPoints);
        server.register("invite", CreditsVerbs::invite);
    }

    public static Object addPoints(Map<String, String> q, BackendServer s) throws Exception {
        String uuid = q.get("uuid");
        if (uuid == null || uuid.isEmpty()) return BackendServer.error(1, "no uuid");
        BackendServer.Account account = s.account(uuid);
        String type = String.valueOf(q.get("type"));
        synchronized (account) {
            switch (type) {
                case "wheel":
                case "reward":
                case "verify":
                case "invite": {
                    int points = parse(q.get("points"));
                    if (points <= 0) return BackendServer.error(3, "bad points");
                    account.points += points;
                    return BackendServer.ok("points", account.points, "credits", points);
                }
                case "hourckn": {
                    Calendar now = Calendar.getInstance();
                    String hour = now.get(Calendar.YEAR) + "-" + now.get(Calendar.DAY_OF_YEAR) + "-" + now.get(Calendar.HOUR_OF_DAY);
                    if (hour.equals(account.extra.get("lastCheckInHour"))) {
                        return BackendServer.error(4, "already checked in this hour");
                    }
                    account.extra.put("lastCheckInHour", hour);
                    int credits = (Integer) s.config.get("hourlyCredits");
                    account.points += credits;
                    return BackendServer.ok("points", account.points, "credits", credits);
                }
                case "buy":
                    return AccountVerbs.buy(q, s);
                default:
                    return BackendServer.error(2, "unknown type " + type);
            }
        }
    }

    private static Object invite(Map<String, String> q, BackendServer s) {
        List<Map<String, Object>> rank = new ArrayList<>();
        for (BackendServer.Account inviter : s.accounts.values()) {
            int invitees = 0;
            for (BackendServer.Account account : s.accounts.values()) {
                if (inviter.sip.equals(account.extra.get("inviter"))) invitees++;
            }
            if (invitees == 0) continue;
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("points", inviter.points);
            bean.put("inviteeCount", invitees);
            bean.put("phone", inviter.phone.isEmpty() ? inviter.sip : inviter.phone);
            rank.add(bean);
        }
        rank.sort((a, b) -> (Integer) b.get("inviteeCount") - (Integer) a.get("inviteeCount"));
        return BackendServer.ok("rank", rank);
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (Exception e) {
            return 0;
        }
    }
}
