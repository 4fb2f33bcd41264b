package free.call.india.phone.calling.global.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.util.Date;

/**
 * A blocked number with a comment and the time it was blocked.
 */
@Entity
public class BlockNumber {
    @Id
    long id;
    String number;
    String comment;
    Date date;

    /** All properties in model order: the database builds read objects through this constructor. */
    public BlockNumber(long id, String number, String comment, Date date) {
        this.id = id;
        this.number = number;
        this.comment = comment;
        this.date = date;
    }
}
