/*
 * Describes the CallRecord entity to ObjectBox: a Property for each of its eleven stored fields,
 * the id property, the names, entity id 5, and the cursor factory and id getter that
 * CallRecordCursor uses. The interface methods return these static constants, so the whole
 * description is built once when the class loads.
 */
package free.call.india.phone.calling.global.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * Properties for entity "CallRecord". Can be used for QueryBuilder and for referencing DB names.
 */
public final class CallRecord_ implements EntityInfo<CallRecord> {

    /**
     * Must come before the Property fields, which receive __INSTANCE as their owner while static
     * fields initialize in textual order.
     */
    @SuppressWarnings("unchecked")
    public static final CallRecord_ __INSTANCE = new CallRecord_();

    /**
     * Each property's database id is its position plus one; createTime, for example, is at
     * position 10 with id 11. CallRecordCursor writes by these ids.
     */
    public static final Property<CallRecord> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<CallRecord> type = new Property<>(__INSTANCE, 1, 2, int.class, "type");
    public static final Property<CallRecord> displayName = new Property<>(__INSTANCE, 2, 3, String.class, "displayName");
    public static final Property<CallRecord> phoneNumber = new Property<>(__INSTANCE, 3, 4, String.class, "phoneNumber");
    public static final Property<CallRecord> rates = new Property<>(__INSTANCE, 4, 5, int.class, "rates");
    public static final Property<CallRecord> tz = new Property<>(__INSTANCE, 5, 6, String.class, "tz");
    public static final Property<CallRecord> countryPrefix = new Property<>(__INSTANCE, 6, 7, String.class, "countryPrefix");
    public static final Property<CallRecord> countryIso = new Property<>(__INSTANCE, 7, 8, String.class, "countryIso");
    public static final Property<CallRecord> duration = new Property<>(__INSTANCE, 8, 9, long.class, "duration");
    /**
     * Declared as boolean, although the cursor writes it as the number 1 or 0.
     */
    public static final Property<CallRecord> internal = new Property<>(__INSTANCE, 9, 10, boolean.class, "internal");
    public static final Property<CallRecord> createTime = new Property<>(__INSTANCE, 10, 11, long.class, "createTime");

    /**
     * Lists the properties in position order, 0 to 10; it has to stay in step with each position
     * argument when fields change.
     */
    public static final Property<CallRecord>[] __ALL_PROPERTIES = new Property[]{
            id,
            type,
            displayName,
            phoneNumber,
            rates,
            tz,
            countryPrefix,
            countryIso,
            duration,
            internal,
            createTime
    };

    /**
     * id is both a regular property and the key, which the true flag in its constructor marks.
     */
    public static final Property<CallRecord> __ID_PROPERTY = id;

    public static final String __DB_NAME = "CallRecord";

    public static final String __ENTITY_NAME = "CallRecord";

    public static final int __ENTITY_ID = 5;

    public static final Class<CallRecord> __ENTITY_CLASS = CallRecord.class;

    public static final CursorFactory<CallRecord> __CURSOR_FACTORY = new CallRecordCursor.Factory();

    static final CallRecordIdGetter __ID_GETTER = new CallRecordIdGetter();

    @Override
    public Property<CallRecord>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CallRecord> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<CallRecord> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public IdGetter<CallRecord> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CallRecord> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the package-private id field, which this class can reach because it shares
     * CallRecord's package; 0 means the record has not been stored yet.
     */
    static final class CallRecordIdGetter implements IdGetter<CallRecord> {
        @Override
        public long getId(CallRecord object) {
            return object.id;
        }
    }

}
