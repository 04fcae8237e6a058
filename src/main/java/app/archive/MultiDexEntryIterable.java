/*
 * Chooses an iterator by kind: 0 treats source as an a_2 and wraps the entries enumeration of its
 * field a in a new A_2, and any other kind iterates source as an ArrayList.
 */
package app.archive;

import com.google.common.base.A_2;

import java.util.ArrayList;
import java.util.Iterator;

public final class MultiDexEntryIterable implements Iterable {
   public final Object source;
   public final int kind;

   public MultiDexEntryIterable(Object source, int kind) {
      this.kind = kind;
      this.source = source;
   }

   @Override
   public final Iterator iterator() {
      switch (this.kind) {
         case 0:
            // Iterate over the entries of the archive's zip file.
            A_2 iter = new A_2();
            iter.b = ((com.android.multidex.a_2)this.source).a.entries();
            iter.c = null;
            return iter;

         // Any kind other than 0 needs source to be an ArrayList; otherwise the cast throws
         // ClassCastException.
         default:
            return ((ArrayList)this.source).iterator();
      }
   }
}
