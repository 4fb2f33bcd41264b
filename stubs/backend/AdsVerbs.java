package backend;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Backend stand-in verb of the ads area: m=param answers the ads config (ad places and their
 * sources, the shape com.free.ads.config.AdsConfigBean reads). The config starts from the data
 * file stubs/backend/ads_config.json and is kept in server.config under "adsConfig", where tests
 * may replace it.
 */
final class AdsVerbs {
    static final String CONFIG_FILE = "stubs/backend/ads_config.json";

    static void register(BackendServer server) {
        try {
            String json = new String(Files.readAllBytes(new File(CONFIG_FILE).toPath()), StandardCharsets.UTF_8);
            server.config.put("adsConfig", JSON.parseObject(json));
        } catch (Exception e) {
            throw new IllegalStateException("ads config " + CONFIG_FILE + " not readable", e);
        }
        server.register("param", (query, s) -> s.config.get("adsConfig"));
    }
}
