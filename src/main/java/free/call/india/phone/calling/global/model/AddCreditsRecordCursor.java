/*
 * Writes AddCreditsRecord entities into ObjectBox. The nested Factory builds a cursor for a
 * transaction, getId reads the id through AddCreditsRecord_, and put packs every stored field into
 * one collect call. Property ids are copied once from AddCreditsRecord_, so each put uses the
 * database's numbering rather than field order.
 */
package free.call.india.phone.calling.global.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.Date;

public final class AddCreditsRecordCursor extends Cursor<AddCreditsRecord> {
    static final class Factory implements CursorFactory<AddCreditsRecord> {
        @Override
        public Cursor<AddCreditsRecord> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new AddCreditsRecordCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final AddCreditsRecord_.AddCreditsRecordIdGetter ID_GETTER = AddCreditsRecord_.__ID_GETTER;

    private static final int __ID_credits = AddCreditsRecord_.credits.id;
    private static final int __ID_type = AddCreditsRecord_.type.id;
    private static final int __ID_timestamp = AddCreditsRecord_.timestamp.id;
    private static final int __ID_date = AddCreditsRecord_.date.id;

    public AddCreditsRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AddCreditsRecord_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(AddCreditsRecord entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Writes the entity and stores the id assigned by the database.
     */
    @Override
    public final long put(AddCreditsRecord entity) {
        String type = entity.getType();
        // A property id of 0 marks a slot as empty, so a null type or date is left out of the
        // write instead of being dereferenced.
        int __id2 = type != null ? __ID_type : 0;
        Date date = entity.getDate();
        int __id4 = date != null ? __ID_date : 0;

        // Both flags are set, so the whole entity is written in this single call. The type goes in
        // the first string slot, the timestamp in the first long slot, the date as its
        // milliseconds in the second, and credits in the third long slot; the remaining slots stay
        // zero. An id of 0 makes the database assign a new one, which is then set on the entity so
        // a later put updates the same record.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, type, 0, null, 0, null, 0, null,
                __ID_timestamp, entity.getTimestamp(),
                __id4, __id4 != 0 ? date.getTime() : 0, __ID_credits, entity.getCredits(),
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);

        return __assignedId;
    }
}
