/*
 * Describes the PhoneNumberInfo entity to ObjectBox: its names, entity id 3, its six properties,
 * id access and cursor creation. DataManager builds queries from the static Property fields, for
 * example phone.equal(...). PhoneNumberInfoCursor reads the ids of these fields, and
 * MyObjectBox.builder registers __INSTANCE. Every id here must equal the one in
 * MyObjectBox.buildEntityPhoneNumberInfo.
 */
package free.call.india.phone.calling.global.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class PhoneNumberInfo_ implements EntityInfo<PhoneNumberInfo> {

    public static final String __DB_NAME = "PhoneNumberInfo";
    public static final int __ENTITY_ID = 3;
    public static final String __ENTITY_NAME = "PhoneNumberInfo";
    public static final Class<PhoneNumberInfo> __ENTITY_CLASS = PhoneNumberInfo.class;
    public static final CursorFactory<PhoneNumberInfo> __CURSOR_FACTORY = new PhoneNumberInfoCursor.Factory();
    static final PhoneNumberInfoIdGetter __ID_GETTER = new PhoneNumberInfoIdGetter();
    // Must be created before the properties below, which reference it.
    public static final PhoneNumberInfo_ __INSTANCE = new PhoneNumberInfo_();
    /**
     * The second argument is the position in __ALL_PROPERTIES (0 to 5) and the third is the model
     * property id. They differ: type sits at position 4 with id 8, and timestamp at 5 with id 7.
     */
    public static final Property<PhoneNumberInfo> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<PhoneNumberInfo> phone = new Property<>(__INSTANCE, 1, 2, String.class, "phone");
    public static final Property<PhoneNumberInfo> geo = new Property<>(__INSTANCE, 2, 4, String.class, "geo");
    public static final Property<PhoneNumberInfo> carrier = new Property<>(__INSTANCE, 3, 5, String.class, "carrier");
    public static final Property<PhoneNumberInfo> type = new Property<>(__INSTANCE, 4, 8, String.class, "type");
    public static final Property<PhoneNumberInfo> timestamp = new Property<>(__INSTANCE, 5, 7, long.class, "timestamp");
    @SuppressWarnings("unchecked")
    public static final Property<PhoneNumberInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            phone,
            geo,
            carrier,
            type,
            timestamp
    };
    public static final Property<PhoneNumberInfo> __ID_PROPERTY = id;

    static final class PhoneNumberInfoIdGetter implements IdGetter<PhoneNumberInfo> {
        @Override
        public long getId(PhoneNumberInfo object) {
            // Reads the field without a getter, so an object not yet put returns 0 unless its id
            // was set explicitly.
            return object.id;
        }
    }

    @Override
    public Property<PhoneNumberInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PhoneNumberInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<PhoneNumberInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public IdGetter<PhoneNumberInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PhoneNumberInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Returns 3, matching the entity id in MyObjectBox.buildEntityPhoneNumberInfo.
        return __ENTITY_ID;
    }
}
