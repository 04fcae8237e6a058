/*
 * Orders PositionList entries by ascending address, using the difference of the two addresses.
 */
package ixvador.index;

import com.android.dx.dex.code.PositionList;

import java.util.Comparator;

public final class AddressComparator implements Comparator {
    /**
     * Equal only to this same instance.
     */
    public boolean equals(Object obj){
        return obj == this;
    }

    @Override
    public int compare(Object o, Object o2) {
        PositionList.Entry entry1 = (PositionList.Entry) o;
        PositionList.Entry entry2 = (PositionList.Entry) o2;
        return entry1.getAddress() - entry2.getAddress();
    }
}
