/*
 * Writes CheckInRecord entities into ObjectBox. The Factory makes a cursor for each transaction,
 * getId reads the id through CheckInRecord_, and put stores timestamp, credits and index in one
 * collect call. The transient state field is not part of the write, so it never reaches the
 * database.
 */
package free.call.india.phone.calling.global.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class CheckInRecordCursor extends Cursor<CheckInRecord> {
    static final class Factory implements CursorFactory<CheckInRecord> {
        @Override
        public Cursor<CheckInRecord> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new CheckInRecordCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final CheckInRecord_.CheckInRecordIdGetter ID_GETTER = CheckInRecord_.__ID_GETTER;

    private static final int __ID_credits = CheckInRecord_.credits.id;
    private static final int __ID_index = CheckInRecord_.index.id;
    private static final int __ID_timestamp = CheckInRecord_.timestamp.id;

    public CheckInRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CheckInRecord_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(CheckInRecord entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Writes the entity and stores the id assigned by the database.
     */
    @Override
    public final long put(CheckInRecord entity) {
        // All three values go in long slots, and the fourth slot is left at 0. Both flags finish
        // the write at once, an id of 0 gets a new one from the database, and the returned id is
        // set back on the entity.
        long __assignedId = collect004000(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __ID_timestamp,
                entity.getTimestamp(), __ID_credits, entity.getCredits(), __ID_index, entity.getIndex(),
                0, 0);
        entity.setId(__assignedId);

        return __assignedId;
    }
}
