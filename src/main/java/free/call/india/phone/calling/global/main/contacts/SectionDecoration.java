package free.call.india.phone.calling.global.main.contacts;

/**
 * The contacts list's sticky section header.
 */
public class SectionDecoration extends StickyHeaderDecoration {

    public SectionDecoration(SectionAdapter adapter) {
        super(adapter);
    }
}
