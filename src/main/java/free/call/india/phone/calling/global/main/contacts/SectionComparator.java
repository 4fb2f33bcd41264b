package free.call.india.phone.calling.global.main.contacts;

import java.util.Comparator;

/**
 * Orders sections by their sort letters: the starred group ("*") first, then A to Z. The sort is
 * stable, so a header stays before the contacts of its letter.
 */
public class SectionComparator implements Comparator<ContactsSection> {

    @Override
    public int compare(ContactsSection a, ContactsSection b) {
        int byLetter = String.valueOf(a.getSortLetters()).compareTo(String.valueOf(b.getSortLetters()));
        if (byLetter != 0) {
            return byLetter;
        }
        return Boolean.compare(!a.isHeader, !b.isHeader);
    }
}
