/*
 * Writes CallRecord entities into ObjectBox. The Factory gives a cursor for each transaction,
 * getId reads the id through CallRecord_, and put needs two collect calls because the entity's
 * five strings exceed what either call holds. The first call must carry PUT_FLAG_FIRST and the
 * second PUT_FLAG_COMPLETE, in that order, so the fields form one record.
 */
package free.call.india.phone.calling.global.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class CallRecordCursor extends Cursor<CallRecord> {
    static final class Factory implements CursorFactory<CallRecord> {
        @Override
        public Cursor<CallRecord> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new CallRecordCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final CallRecord_.CallRecordIdGetter ID_GETTER = CallRecord_.__ID_GETTER;

    private static final int __ID_type = CallRecord_.type.id;
    private static final int __ID_displayName = CallRecord_.displayName.id;
    private static final int __ID_phoneNumber = CallRecord_.phoneNumber.id;
    private static final int __ID_rates = CallRecord_.rates.id;
    private static final int __ID_tz = CallRecord_.tz.id;
    private static final int __ID_countryPrefix = CallRecord_.countryPrefix.id;
    private static final int __ID_countryIso = CallRecord_.countryIso.id;
    private static final int __ID_duration = CallRecord_.duration.id;
    private static final int __ID_internal = CallRecord_.internal.id;
    private static final int __ID_createTime = CallRecord_.createTime.id;

    public CallRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CallRecord_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(CallRecord entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Writes the entity in two steps (first the strings, then the rest) and stores the id assigned by the database.
     */
    @Override
    public final long put(CallRecord entity) {
        String displayName = entity.getDisplayName();
        // Null strings get property id 0, so their slots are skipped instead of dereferenced.
        int __id3 = displayName != null ? __ID_displayName : 0;
        String phoneNumber = entity.getPhoneNumber();
        int __id4 = phoneNumber != null ? __ID_phoneNumber : 0;
        String tz = entity.getTz();
        int __id6 = tz != null ? __ID_tz : 0;
        String countryPrefix = entity.getCountryPrefix();
        int __id7 = countryPrefix != null ? __ID_countryPrefix : 0;

        // Sends four strings with key 0 and only PUT_FLAG_FIRST, which starts the write without
        // finishing it; the real id travels in the second call.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id3, displayName, __id4, phoneNumber, __id6, tz,
                __id7, countryPrefix);

        String countryIso = entity.getCountryIso();
        int __id8 = countryIso != null ? __ID_countryIso : 0;
        // Finishes the write. countryIso takes the one string slot used here, duration, createTime
        // and type fill the three long slots, and rates and internal (as 1 or 0) fill two int
        // slots. An id of 0 makes the database assign a new one, which is set on the entity so
        // later puts update that record.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __id8, countryIso, 0, null, 0, null, 0, null,
                __ID_duration, entity.getDuration(), __ID_createTime, entity.getCreateTime(), __ID_type, entity.getType(),
                __ID_rates, entity.getRates(), __ID_internal, entity.isInternal() ? 1 : 0, 0, 0, 0, 0,
                0, 0);
        entity.setId(__assignedId);

        return __assignedId;
    }
}
