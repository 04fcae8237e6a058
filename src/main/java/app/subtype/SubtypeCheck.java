/*
 * Wraps one subtype check as a Function0 so it can run later: invoke converts the subtype into its
 * argument list through the captured context and asks AbstractTypeChecker.INSTANCE whether those
 * arguments fit the supertype under the captured state. All four inputs are fixed at construction,
 * so each call repeats the same check.
 */
package app.subtype;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.impl.types.AbstractTypeChecker;
import kotlin.reflect.jvm.internal.impl.types.TypeCheckerState;
import kotlin.reflect.jvm.internal.impl.types.model.RigidTypeMarker;
import kotlin.reflect.jvm.internal.impl.types.model.TypeArgumentListMarker;
import kotlin.reflect.jvm.internal.impl.types.model.TypeSystemContext;

public final class SubtypeCheck implements Function0 {
   public final TypeCheckerState state;
   public final TypeSystemContext context;
   public final RigidTypeMarker subtype;
   public final RigidTypeMarker supertype;

   public SubtypeCheck(TypeCheckerState state, TypeSystemContext context, RigidTypeMarker subtype, RigidTypeMarker supertype) {
      this.state = state;
      this.context = context;
      this.subtype = subtype;
      this.supertype = supertype;
   }

   @Override
   public final Object invoke() {
      AbstractTypeChecker checker = AbstractTypeChecker.INSTANCE;
      // Only the subtype is turned into an argument list; the supertype is passed as a whole
      // marker.
      TypeArgumentListMarker arguments = this.context.asArgumentList(this.subtype);
      return checker.isSubtypeForSameConstructor(this.state, arguments, this.supertype);
   }
}
