/*
 * Builds the ObjectBox schema for the app's five entities and returns a BoxStoreBuilder that
 * carries it. getModel encodes every entity's id, uid, properties and flags into bytes. builder()
 * passes those bytes to BoxStoreBuilder, then registers each entity's EntityInfo instance so the
 * store can create cursors and read ids. The ids and uids here must agree with the constants in
 * the matching EntityInfo classes, such as CheckInRecord_ and PhoneNumberInfo_, and with data
 * already on disk. Changing or reusing them changes which stored field a property reads.
 */
package free.call.india.phone.calling.global.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

public class MyObjectBox {
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // lastEntityId names the highest entity id in use, 6 for CheckInRecord, together with that
        // entity's uid, so a new entity needs an id above 6 and this value raised. Index and
        // relation values stay 0 because no entity here declares an index or a relation.
        modelBuilder.lastEntityId(6, 8770898012024620556L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        // Entities are added in name order, not id order; their ids are 4, 1, 5, 6 and 3.
        buildEntityAddCreditsRecord(modelBuilder);
        buildEntityBlockNumber(modelBuilder);
        buildEntityCallRecord(modelBuilder);
        buildEntityCheckInRecord(modelBuilder);
        buildEntityPhoneNumberInfo(modelBuilder);

        return modelBuilder.build();
    }

    private static void buildEntityAddCreditsRecord(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AddCreditsRecord");
        // lastPropertyId repeats the id and uid of the highest property, here date with id 6.
        // Property ids skip 4, so they are not positions.
        entityBuilder.id(4, 8147049116286902890L).lastPropertyId(6, 5101570139622019511L);
        entityBuilder.property("id", PropertyType.Long).id(1, 1329617555048949596L).flags(PropertyFlags.ID);
        entityBuilder.property("credits", PropertyType.Int).id(2, 6946522033431188490L);
        entityBuilder.property("type", PropertyType.String).id(3, 6227133279236853939L);
        entityBuilder.property("timestamp", PropertyType.Long).id(5, 1268809011594028301L);
        entityBuilder.property("date", PropertyType.Date).id(6, 5101570139622019511L);
        entityBuilder.entityDone();
    }

    private static void buildEntityBlockNumber(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("BlockNumber");
        entityBuilder.id(1, 1525150040506646332L).lastPropertyId(4, 4711038042347338418L);
        entityBuilder.property("id", PropertyType.Long).id(1, 339917186007554424L).flags(PropertyFlags.ID);
        entityBuilder.property("number", PropertyType.String).id(2, 2223220890059937567L);
        entityBuilder.property("comment", PropertyType.String).id(3, 7807344787689078452L);
        entityBuilder.property("date", PropertyType.Date).id(4, 4711038042347338418L);
        entityBuilder.entityDone();
    }

    private static void buildEntityCallRecord(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("CallRecord");
        entityBuilder.id(5, 8545663555320544622L).lastPropertyId(11, 6709474566865408263L);
        // This flag tells ObjectBox to create CallRecord objects through a no-argument constructor
        // and then fill in their fields.
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 2764081883719217915L).flags(PropertyFlags.ID);
        entityBuilder.property("type", PropertyType.Int).id(2, 2035272470396387064L);
        entityBuilder.property("displayName", PropertyType.String).id(3, 5308543850281127205L);
        entityBuilder.property("phoneNumber", PropertyType.String).id(4, 4095625206316533723L);
        entityBuilder.property("rates", PropertyType.Int).id(5, 52040515197946800L);
        entityBuilder.property("tz", PropertyType.String).id(6, 5133207970172336627L);
        entityBuilder.property("countryPrefix", PropertyType.String).id(7, 8133723792423501931L);
        entityBuilder.property("countryIso", PropertyType.String).id(8, 4253342983230670744L);
        entityBuilder.property("duration", PropertyType.Long).id(9, 8679862039458028621L);
        entityBuilder.property("internal", PropertyType.Bool).id(10, 8244369481004331105L);
        entityBuilder.property("createTime", PropertyType.Long).id(11, 6709474566865408263L);
        entityBuilder.entityDone();
    }

    private static void buildEntityCheckInRecord(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("CheckInRecord");
        // The id 6 must match CheckInRecord_.__ENTITY_ID, and lastPropertyId 4 is the timestamp
        // property declared below.
        entityBuilder.id(6, 8770898012024620556L).lastPropertyId(4, 9214598194481666889L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 8282639943164166358L).flags(PropertyFlags.ID);
        entityBuilder.property("credits", PropertyType.Int).id(2, 8083694715534260653L);
        entityBuilder.property("index", PropertyType.Int).id(3, 8289046063529280031L);
        entityBuilder.property("timestamp", PropertyType.Long).id(4, 9214598194481666889L);
        entityBuilder.entityDone();
    }

    private static void buildEntityPhoneNumberInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PhoneNumberInfo");
        // The property ids are 1, 2, 4, 5, 8 and 7, and type (8) is declared before timestamp (7).
        // PhoneNumberInfo_ uses the same ids, so neither list may be renumbered by position.
        entityBuilder.id(3, 948218378604308729L).lastPropertyId(8, 3270905735186821215L);
        entityBuilder.property("id", PropertyType.Long).id(1, 4561182002931712067L).flags(PropertyFlags.ID);
        entityBuilder.property("phone", PropertyType.String).id(2, 6842284835114539702L);
        entityBuilder.property("geo", PropertyType.String).id(4, 6138243261871325343L);
        entityBuilder.property("carrier", PropertyType.String).id(5, 3453460975133308549L);
        entityBuilder.property("type", PropertyType.String).id(8, 3270905735186821215L);
        entityBuilder.property("timestamp", PropertyType.Long).id(7, 9077240343775335239L);
        entityBuilder.entityDone();
    }

    /**
     * Creates a BoxStoreBuilder with the model and all entities of this app.
     */
    public static BoxStoreBuilder builder() {
        // The model bytes come first. Each entity() call then attaches the EntityInfo for one of
        // the five entities defined in getModel.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(AddCreditsRecord_.__INSTANCE);
        builder.entity(BlockNumber_.__INSTANCE);
        builder.entity(CallRecord_.__INSTANCE);
        builder.entity(CheckInRecord_.__INSTANCE);
        builder.entity(PhoneNumberInfo_.__INSTANCE);
        return builder;
    }
}
