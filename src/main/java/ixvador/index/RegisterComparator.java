/*
 * Orders LocalList entries by ascending register number, using subtraction; equals holds only for
 * the same instance.
 */
package ixvador.index;

import com.android.dx.dex.code.LocalList;

import java.util.Comparator;

public final class RegisterComparator implements Comparator {
    public boolean equals(Object obj) {
        return obj==this;
    }

    @Override
    public int compare(Object o, Object o2) {
        LocalList.Entry entry1 = (LocalList.Entry) o;
        LocalList.Entry entry2 = (LocalList.Entry)o2;
        return entry1.getRegister() - entry2.getRegister();
    }
}
