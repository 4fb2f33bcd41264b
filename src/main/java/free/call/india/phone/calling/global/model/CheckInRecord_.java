/*
 * Describes the CheckInRecord entity to ObjectBox. It supplies the database name, entity id 6, the
 * four stored properties with their ids, a way to read an object's id, and the cursor factory.
 * MyObjectBox.builder registers __INSTANCE, and queries can use the static Property fields such as
 * timestamp. The entity id and property ids 1 to 4 must stay equal to those set in
 * MyObjectBox.buildEntityCheckInRecord, or stored values will not map to these fields.
 */
package free.call.india.phone.calling.global.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class CheckInRecord_ implements EntityInfo<CheckInRecord> {

    public static final String __DB_NAME = "CheckInRecord";
    public static final int __ENTITY_ID = 6;
    public static final String __ENTITY_NAME = "CheckInRecord";
    public static final Class<CheckInRecord> __ENTITY_CLASS = CheckInRecord.class;
    public static final CursorFactory<CheckInRecord> __CURSOR_FACTORY = new CheckInRecordCursor.Factory();
    static final CheckInRecordIdGetter __ID_GETTER = new CheckInRecordIdGetter();
    // Must be created before the properties below, which reference it.
    public static final CheckInRecord_ __INSTANCE = new CheckInRecord_();
    /**
     * The arguments are the entity info, the position in __ALL_PROPERTIES, the model property id,
     * the Java type and the name. The extra true marks id as the primary key, and the trailing
     * "id" is its database name.
     */
    public static final io.objectbox.Property<CheckInRecord> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Position and model id differ by one for every property here (credits is position 1 with id
     * 2), so neither can be derived from the other when adding fields.
     */
    public static final io.objectbox.Property<CheckInRecord> credits = new io.objectbox.Property<>(__INSTANCE, 1, 2, int.class, "credits");
    public static final io.objectbox.Property<CheckInRecord> index = new io.objectbox.Property<>(__INSTANCE, 2, 3, int.class, "index");
    public static final io.objectbox.Property<CheckInRecord> timestamp = new io.objectbox.Property<>(__INSTANCE, 3, 4, long.class, "timestamp");
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<CheckInRecord>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
        id,
        credits,
        index,
        timestamp
    };
    public static final io.objectbox.Property<CheckInRecord> __ID_PROPERTY = id;

    static final class CheckInRecordIdGetter implements IdGetter<CheckInRecord> {
        @Override
        public long getId(CheckInRecord object) {
            // Reads the package-visible id field directly rather than through a getter.
            return object.id;
        }
    }

    @Override
    public Property<CheckInRecord>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CheckInRecord> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<CheckInRecord> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public IdGetter<CheckInRecord> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CheckInRecord> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Returns 6, the same entity id that MyObjectBox passes to lastEntityId and to the
        // CheckInRecord entity builder.
        return __ENTITY_ID;
    }
}
