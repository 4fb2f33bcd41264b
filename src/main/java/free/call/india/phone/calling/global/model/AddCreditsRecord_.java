/*
 * Describes the AddCreditsRecord entity to ObjectBox: one Property per stored field, the id
 * property, the names, the entity id, and the cursor factory and id getter that
 * AddCreditsRecordCursor relies on. Every interface method returns one of these static constants,
 * so the description is built once when the class loads and is shared by all queries and cursors.
 */
package free.call.india.phone.calling.global.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.Date;

/**
 * Properties for entity "AddCreditsRecord". Can be used for QueryBuilder and for referencing DB names.
 */
public final class AddCreditsRecord_ implements EntityInfo<AddCreditsRecord> {

    /**
     * Declared before the properties because each Property constructor receives __INSTANCE. Placed
     * after them, static initialization in textual order would hand the properties null.
     */
    @SuppressWarnings("unchecked")
    public static final AddCreditsRecord_ __INSTANCE = new AddCreditsRecord_();

    /**
     * The arguments are the owning entity, the position in __ALL_PROPERTIES, the database property
     * id, the Java type and the name; for id they also include the key flag and the database name.
     * The property ids here run 1, 2, 3, 5, 6, so from timestamp onward the position and the id
     * differ: timestamp is at position 3 but has id 5.
     */
    public static final Property<AddCreditsRecord> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<AddCreditsRecord> credits = new Property<>(__INSTANCE, 1, 2, int.class, "credits");
    public static final Property<AddCreditsRecord> type = new Property<>(__INSTANCE, 2, 3, String.class, "type");
    public static final Property<AddCreditsRecord> timestamp = new Property<>(__INSTANCE, 3, 5, long.class, "timestamp");
    public static final Property<AddCreditsRecord> date = new Property<>(__INSTANCE, 4, 6, Date.class, "date");

    public static final Property<AddCreditsRecord>[] __ALL_PROPERTIES = new Property[]{
            id,
            credits,
            type,
            timestamp,
            date
    };

    public static final Property<AddCreditsRecord> __ID_PROPERTY = id;

    public static final String __DB_NAME = "AddCreditsRecord";

    public static final String __ENTITY_NAME = "AddCreditsRecord";

    public static final int __ENTITY_ID = 4;

    public static final Class<AddCreditsRecord> __ENTITY_CLASS = AddCreditsRecord.class;

    public static final CursorFactory<AddCreditsRecord> __CURSOR_FACTORY = new AddCreditsRecordCursor.Factory();

    static final AddCreditsRecordIdGetter __ID_GETTER = new AddCreditsRecordIdGetter();

    @Override
    public Property<AddCreditsRecord>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<AddCreditsRecord> getIdProperty() {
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
    public Class<AddCreditsRecord> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public IdGetter<AddCreditsRecord> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AddCreditsRecord> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the package-private id field directly, which works because this class is in the same
     * package as the entity.
     */
    static final class AddCreditsRecordIdGetter implements IdGetter<AddCreditsRecord> {
        @Override
        public long getId(AddCreditsRecord object) {
            return object.id;
        }
    }

}
