/*
 * Describes the BlockNumber entity to ObjectBox: a Property each for id, number, comment and date,
 * plus the names, entity id 1, the cursor factory and the id getter. Every interface method
 * returns one of these static constants, and BlockNumberCursor reads its property ids and id
 * getter from here.
 */
package free.call.india.phone.calling.global.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.Date;

/**
 * Properties for entity "BlockNumber". Can be used for QueryBuilder and for referencing DB names.
 */
public final class BlockNumber_ implements EntityInfo<BlockNumber> {

    /**
     * Must stay above the Property fields, which take __INSTANCE as their owner during static
     * initialization.
     */
    @SuppressWarnings("unchecked")
    public static final BlockNumber_ __INSTANCE = new BlockNumber_();

    /**
     * Position and property id differ by one for every field; date, for example, sits at position
     * 3 with id 4. Cursors write by the id, while __ALL_PROPERTIES follows the position.
     */
    public static final Property<BlockNumber> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<BlockNumber> number = new Property<>(__INSTANCE, 1, 2, String.class, "number");
    public static final Property<BlockNumber> comment = new Property<>(__INSTANCE, 2, 3, String.class, "comment");
    public static final Property<BlockNumber> date = new Property<>(__INSTANCE, 3, 4, Date.class, "date");

    /**
     * The order matches each property's position argument, 0 to 3.
     */
    public static final Property<BlockNumber>[] __ALL_PROPERTIES = new Property[]{
            id,
            number,
            comment,
            date
    };

    public static final Property<BlockNumber> __ID_PROPERTY = id;

    public static final String __DB_NAME = "BlockNumber";

    public static final String __ENTITY_NAME = "BlockNumber";

    public static final int __ENTITY_ID = 1;

    public static final Class<BlockNumber> __ENTITY_CLASS = BlockNumber.class;

    public static final CursorFactory<BlockNumber> __CURSOR_FACTORY = new BlockNumberCursor.Factory();

    static final BlockNumberIdGetter __ID_GETTER = new BlockNumberIdGetter();

    @Override
    public Property<BlockNumber>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<BlockNumber> getIdProperty() {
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
    public Class<BlockNumber> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public IdGetter<BlockNumber> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<BlockNumber> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Returns the id field as it is, so 0 means the object has not been stored yet.
     */
    static final class BlockNumberIdGetter implements IdGetter<BlockNumber> {
        @Override
        public long getId(BlockNumber object) {
            return object.id;
        }
    }

}
