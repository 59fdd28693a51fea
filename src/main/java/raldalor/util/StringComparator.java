package raldalor.util;

import raldalor.studaizukan.RssData;

import java.util.Comparator;

/**
 * Orders feed items by their date text, newest first.
 */
public class StringComparator implements Comparator<RssData> {
    @Override
    public int compare(RssData o1, RssData o2) {
        return o2.getDate().compareTo(o1.getDate());
    }
}
