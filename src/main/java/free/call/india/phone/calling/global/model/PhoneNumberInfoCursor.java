/*
 * Writes PhoneNumberInfo objects into the ObjectBox store inside a transaction. The nested Factory
 * is the CursorFactory that PhoneNumberInfo_ exposes. put writes each object in two calls, first
 * its four string properties and then its long timestamp, and afterwards copies the store's id
 * back into the entity. The cached __ID_ constants are read from PhoneNumberInfo_, so property ids
 * are defined in one place.
 */
package free.call.india.phone.calling.global.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class PhoneNumberInfoCursor extends Cursor<PhoneNumberInfo> {
    static final class Factory implements CursorFactory<PhoneNumberInfo> {
        @Override
        public Cursor<PhoneNumberInfo> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PhoneNumberInfoCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final PhoneNumberInfo_.PhoneNumberInfoIdGetter ID_GETTER = PhoneNumberInfo_.__ID_GETTER;

    /**
     * The property ids read from PhoneNumberInfo_ are phone 2, geo 4, carrier 5, type 8 and
     * timestamp 7.
     */
    private final static int __ID_phone = PhoneNumberInfo_.phone.id;
    private final static int __ID_geo = PhoneNumberInfo_.geo.id;
    private final static int __ID_carrier = PhoneNumberInfo_.carrier.id;
    private final static int __ID_type = PhoneNumberInfo_.type.id;
    private final static int __ID_timestamp = PhoneNumberInfo_.timestamp.id;

    public PhoneNumberInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PhoneNumberInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(PhoneNumberInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return The ID of the inserted entity.
     * @see #getId
     */
    @Override
    public final long put(PhoneNumberInfo entity) {
        String phone = entity.phone;
        // Null strings map to id 0. For example, with geo null, __id2 is 0 and no geo value is
        // stored by this put.
        int __id1 = phone != null ? __ID_phone : 0;
        String geo = entity.geo;
        int __id2 = geo != null ? __ID_geo : 0;
        String carrier = entity.carrier;
        int __id3 = carrier != null ? __ID_carrier : 0;
        String type = entity.type;
        // The first call holds only the four strings. The timestamp goes into the second call,
        // whose other three long slots are passed with id 0.
        int __id4 = type != null ? __ID_type : 0;

        // Only set (non-zero) property ids are written.
        collect400000(cursor, 0L,
                PUT_FLAG_FIRST, __id1, phone, __id2, geo, __id3,
                carrier, __id4, type);

        // Completing the put returns the entity's ID.
        long id = collect004000(cursor, entity.id,
                PUT_FLAG_COMPLETE,
                __ID_timestamp, entity.timestamp, 0, 0L, 0, 0L, 0, 0L);
        // An entity.id of 0 asks the store for a new id, and a non-zero id targets that row.
        // Writing the id back means a later put of the same object updates its row instead of
        // inserting another.
        entity.id = id;
        return id;
    }
}
