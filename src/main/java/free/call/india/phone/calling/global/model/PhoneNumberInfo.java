/*
 * A plain ObjectBox entity holding one cached caller lookup: phone, geo location, carrier, a type
 * string, and a creation time in milliseconds from System.currentTimeMillis. Its fields are
 * package-visible, so PhoneNumberInfoCursor and PhoneNumberInfo_ read and write them directly
 * instead of using the getters and setters.
 */
package free.call.india.phone.calling.global.model;

import io.objectbox.annotation.Entity;

@Entity
public class PhoneNumberInfo {
    /**
     * PhoneNumberInfoCursor.put sets this to the id the store returns. Objects made with the
     * no-argument or four-argument constructor start at 0.
     */
    long id;
    String phone;
    String geo;
    String carrier;
    String type;
    long timestamp;

    public PhoneNumberInfo() {
        timestamp = System.currentTimeMillis();
    }

    /**
     * The parameter order matches PhoneNumberInfo_.__ALL_PROPERTIES; keep the two in step when
     * adding fields.
     */
    public PhoneNumberInfo(long id, String phone, String geo, String carrier, String type, long timestamp) {
        this.id = id;
        this.phone = phone;
        this.geo = geo;
        this.carrier = carrier;
        this.type = type;
        this.timestamp = timestamp;
    }

    /**
     * Leaves id at 0 and stamps the current time, ready for DataManager.save2LocalDb.
     */
    public PhoneNumberInfo(String phone, String geo, String carrier, String type) {
        this.phone = phone;
        this.geo = geo;
        this.carrier = carrier;
        this.type = type;
        this.timestamp = System.currentTimeMillis();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGeo() {
        return geo;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
