package free.call.india.phone.calling.global.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Same pair as the CheckInRecord entity entry below, which has the highest entity id here.
        // Keep them matching if an entity with a higher id is added.
        modelBuilder.d(6, 8770898012024620556L);
        modelBuilder.e(0, 0L);
        modelBuilder.f(0, 0L);

        buildEntityAddCreditsRecord(modelBuilder);
        buildEntityBlockNumber(modelBuilder);
        buildEntityCallRecord(modelBuilder);
        buildEntityCheckInRecord(modelBuilder);
        buildEntityPhoneNumberInfo(modelBuilder);

        return modelBuilder.a();
    }

    private static void buildEntityAddCreditsRecord(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("AddCreditsRecord");
        // The second pair repeats the pair of date, this entity's highest property id. Every
        // entity below follows the same pattern, so update it when a property is added.
        entityBuilder.e(4, 8147049116286902890L).f(6, 5101570139622019511L);
        // Property ids here must equal the ids in the matching Property fields, such as those in
        // PhoneNumberInfo_.
        entityBuilder.g("id", 6).d(1, 1329617555048949596L).c(1);
        entityBuilder.g("credits", 5).d(2, 6946522033431188490L);
        entityBuilder.g("type", 9).d(3, 6227133279236853939L);
        entityBuilder.g("timestamp", 6).d(5, 1268809011594028301L);
        entityBuilder.g("date", 10).d(6, 5101570139622019511L);
        entityBuilder.c();
    }

    private static void buildEntityBlockNumber(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("BlockNumber");
        entityBuilder.e(1, 1525150040506646332L).f(4, 4711038042347338418L);
        entityBuilder.g("id", 6).d(1, 339917186007554424L).c(1);
        entityBuilder.g("number", 9).d(2, 2223220890059937567L);
        entityBuilder.g("comment", 9).d(3, 7807344787689078452L);
        entityBuilder.g("date", 10).d(4, 4711038042347338418L);
        entityBuilder.c();
    }

    private static void buildEntityCallRecord(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("CallRecord");
        entityBuilder.e(5, 8545663555320544622L).f(11, 6709474566865408263L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6).d(1, 2764081883719217915L).c(1);
        entityBuilder.g("type", 5).d(2, 2035272470396387064L);
        entityBuilder.g("displayName", 9).d(3, 5308543850281127205L);
        entityBuilder.g("phoneNumber", 9).d(4, 4095625206316533723L);
        entityBuilder.g("rates", 5).d(5, 52040515197946800L);
        entityBuilder.g("tz", 9).d(6, 5133207970172336627L);
        entityBuilder.g("countryPrefix", 9).d(7, 8133723792423501931L);
        entityBuilder.g("countryIso", 9).d(8, 4253342983230670744L);
        entityBuilder.g("duration", 6).d(9, 8679862039458028621L);
        entityBuilder.g("internal", 1).d(10, 8244369481004331105L);
        entityBuilder.g("createTime", 6).d(11, 6709474566865408263L);
        entityBuilder.c();
    }

    private static void buildEntityCheckInRecord(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("CheckInRecord");
        entityBuilder.e(6, 8770898012024620556L).f(4, 9214598194481666889L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6).d(1, 8282639943164166358L).c(1);
        entityBuilder.g("credits", 5).d(2, 8083694715534260653L);
        entityBuilder.g("index", 5).d(3, 8289046063529280031L);
        entityBuilder.g("timestamp", 6).d(4, 9214598194481666889L);
        entityBuilder.c();
    }

    private static void buildEntityPhoneNumberInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("PhoneNumberInfo");
        entityBuilder.e(3, 948218378604308729L).f(8, 3270905735186821215L);
        entityBuilder.g("id", 6).d(1, 4561182002931712067L).c(1);
        entityBuilder.g("phone", 9).d(2, 6842284835114539702L);
        // Property ids 3 and 6 are not used by this entity.
        entityBuilder.g("geo", 9).d(4, 6138243261871325343L);
        entityBuilder.g("carrier", 9).d(5, 3453460975133308549L);
        // type has id 8 and timestamp has id 7, so the ids follow neither field order nor
        // declaration order.
        entityBuilder.g("type", 9).d(8, 3270905735186821215L);
        entityBuilder.g("timestamp", 6).d(7, 9077240343775335239L);
        entityBuilder.c();
    }

    /**
     * Creates a BoxStoreBuilder with the model and all entities of this app.
     */
    public static BoxStoreBuilder builder() {
        // Every entity built in getModel is also registered here through its __INSTANCE; a new
        // entity needs both steps.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.f(AddCreditsRecord_.__INSTANCE);
        builder.f(BlockNumber_.__INSTANCE);
        builder.f(CallRecord_.__INSTANCE);
        builder.f(CheckInRecord_.__INSTANCE);
        builder.f(PhoneNumberInfo_.__INSTANCE);
        return builder;
    }
}
