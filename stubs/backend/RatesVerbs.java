package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in verb of the rates screen: m=rates&iso=XX answers the rows of stubs/backend/rates.csv
 * for that country, or every row when iso is empty, as {"rates":[[iso, rate text, calling code, country]]}.
 */
final class RatesVerbs {

    static void register(BackendServer server) {
        server.register("rates", RatesVerbs::rates);
    }

    private static Object rates(Map<String, String> q, BackendServer s) throws Exception {
        String iso = q.get("iso") == null ? "" : q.get("iso");
        List<List<String>> rates = new ArrayList<>();
        for (String[] row : CallingVerbs.rates()) {
            if (iso.isEmpty() || iso.equalsIgnoreCase(row[0])) {
                rates.add(Arrays.asList(row[0], row[3] + " credits/min", "+" + row[1], row[2]));
            }
        }
        return BackendServer.ok("rates", rates);
    }
}
