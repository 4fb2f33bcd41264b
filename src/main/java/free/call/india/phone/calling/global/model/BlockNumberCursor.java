/*
 * Writes BlockNumber entities into ObjectBox. The Factory makes a cursor for each transaction,
 * getId goes through BlockNumber_, and put sends number, comment and date in one collect call.
 * Unlike the other cursors in this package, it reads and writes the entity's fields directly
 * rather than through getters and setters.
 */
package free.call.india.phone.calling.global.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.Date;

public final class BlockNumberCursor extends Cursor<BlockNumber> {
    static final class Factory implements CursorFactory<BlockNumber> {
        @Override
        public Cursor<BlockNumber> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new BlockNumberCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final BlockNumber_.BlockNumberIdGetter ID_GETTER = BlockNumber_.__ID_GETTER;

    private static final int __ID_number = BlockNumber_.number.id;
    private static final int __ID_comment = BlockNumber_.comment.id;
    private static final int __ID_date = BlockNumber_.date.id;

    public BlockNumberCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BlockNumber_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(BlockNumber entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Writes the entity and stores the id assigned by the database.
     */
    @Override
    public final long put(BlockNumber entity) {
        String number = entity.number;
        // Each null string or date gets property id 0, which leaves its slot empty instead of
        // storing a value.
        int __id2 = number != null ? __ID_number : 0;
        String comment = entity.comment;
        int __id3 = comment != null ? __ID_comment : 0;
        Date date = entity.date;
        int __id4 = date != null ? __ID_date : 0;

        // Number and comment fill two of the three string slots, the date goes as milliseconds in
        // the first long slot, and the rest stay zero. With both flags set, the entity is written
        // in this one call, and the assigned id is then stored back on it.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, number, __id3, comment, 0, null, 0, null,
                __id4, __id4 != 0 ? date.getTime() : 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.id = __assignedId;

        return __assignedId;
    }
}
