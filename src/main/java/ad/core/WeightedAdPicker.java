package ad.core;

import com.free.ads.bean.AdObject;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class WeightedAdPicker {
    // keys are running weight totals, so a random point picks an ad in proportion to its weight
    private TreeMap<Double, AdObject> weightMap = new TreeMap<Double, AdObject>();

    /**
     * Weights 2, 3 and 5 give keys 2, 5 and 10. An ad without weight after another is left out: its
     * key would replace the earlier ad's.
     */
    public WeightedAdPicker(List<AdObject> list) {
        for (AdObject ad : list) {
            if (ad.getWeight() <= 0 && weightMap.size() > 0) continue;
            double lastKey = weightMap.size() == 0 ? 0 : weightMap.lastKey();
            weightMap.put(lastKey + ad.getWeight(), ad);
        }
    }

    public AdObject pick() {
        if (weightMap.size() == 1)
            return weightMap.get(weightMap.firstKey());
        else if (weightMap.size() > 1) {
            // The random point lies in [0, total). The first key strictly above it picks the ad:
            // for example, 4.2 maps to key 5, the second ad.
            double value = weightMap.lastKey() * Math.random();
            SortedMap<Double, AdObject> tailMap = weightMap.tailMap(value, false);
            return weightMap.get(tailMap.firstKey());
        } else {
            return null;
        }
    }
}
