/*
 * Holds the ads loaded so far in memory and answers lookups by ad place, by placement and by
 * availability. Adding an ad marks the list changed and passes that ad to every registered
 * observer. The lookups scan the list in insertion order and skip entries whose isAdAvailable is
 * false. They differ in whether the first, the last or a weighted-random match wins. Failed loads
 * are purged in bulk, and single ads are removed one at a time.
 */
package ad.core;

import android.text.TextUtils;

import com.free.ads.bean.AdObject;
import com.free.ads.config.AdPlaceBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import log.Logger;

public class AdCacheList extends Observable {
    private List<AdObject> ads = new ArrayList<>();

    public void addToCache(AdObject adObject) {
        ads.add(adObject);
        // setChanged must come first, because Observable.notifyObservers does nothing unless the
        // changed flag is set, and it clears the flag after notifying.
        super.setChanged();
        Logger.debug("addToCacheList notifyObservers observer count = " + countObservers());
        super.notifyObservers(adObject);
    }

    public boolean hasAvailableAd(AdPlaceBean adPlaceBean) {
        for (AdObject adObject : ads) {
            if (adObject == null) continue;
            if (adObject.isAdAvailable() && TextUtils.equals(adObject.getAdPlaceId(), adPlaceBean.getAdPlaceID())) {
                return true;
            }
        }
        return false;
    }

    public AdObject findAvailableAd(String adPlacementId, String placeId) {
        if (TextUtils.isEmpty(adPlacementId)) return null;
        if (TextUtils.isEmpty(placeId)) return null;
        AdObject adObject = null;
        // There is no break, so when several cached ads match both IDs, the last one in insertion
        // order is returned.
        for (AdObject next : ads) {
            if (TextUtils.equals(next.getAdPlacementId(), adPlacementId)
                    && TextUtils.equals(next.getAdPlaceId(), placeId) && next.isAdAvailable()) {
                adObject = next;
            }
        }
        return adObject;
    }

    public AdObject getLastAvailableAd(AdPlaceBean adPlaceBean) {
        AdObject adObject = null;
        for (AdObject next : ads) {
            if (next == null) continue;
            // An empty place id is skipped before equals is called on it. As in findAvailableAd,
            // later matches overwrite earlier ones, so the newest match wins.
            if (!TextUtils.isEmpty(next.getAdPlaceId())) {
                if (next.getAdPlaceId().equals(adPlaceBean.getAdPlaceID()) && next.isAdAvailable()) {
                    adObject = next;
                }
            }
        }
        return adObject;
    }

    public AdObject pickAvailableAd(AdPlaceBean adPlaceBean) {
        List<AdObject> adObjects = new ArrayList<>();
        for (AdObject adObject : ads) {
            if (adObject == null) continue;
            if (TextUtils.equals(adObject.getAdPlaceId(), adPlaceBean.getAdPlaceID()) && adObject.isAdAvailable()) {
                adObjects.add(adObject);
            }
        }
        if (!adObjects.isEmpty()) {
            // Prior mode 0 takes the earliest cached match. Any other value draws among all the
            // matches in proportion to their weights.
            if (adPlaceBean.getPriorMode() == 0) {
                return adObjects.get(0);
            } else
                return new WeightedAdPicker(adObjects).pick();
        }
        return null;
    }

    public void removeFailedAds() {
        // Removal goes through the iterator, because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<AdObject> iterator = ads.iterator();
        while (iterator.hasNext()) {
            AdObject adObject = iterator.next();
            if (adObject.isLoadFailed) {
                iterator.remove();
            }
        }
    }

    public void removeAd(AdObject adObject) {
        ads.remove(adObject);
    }
}
