package app.navigation;

import android.content.Context;

import androidx.navigation.NavController;
import androidx.navigation.NavInflater;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Runs one of two actions on a {@link NavController}, chosen by {@code kind}. */
public final class NavControllerAction implements Function0 {
    public final int kind;
    public final NavController controller;

    public NavControllerAction(NavController navController, int i) {
        this.kind = i;
        this.controller = navController;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        NavController navController = this.controller;
        // Kind 0 returns Unit after updating state, and any other kind returns a new NavInflater.
        // Callers must not assume one return type.
        switch (this.kind) {
            case 0:
                NavController.Companion companion2 = NavController.Companion;
                // Enable the back callback only when there is more than one entry to pop.
                navController.g.setEnabled(navController.h && navController.a() > 1);
                return Unit.INSTANCE;
            // Every kind other than 0 lands here and builds a fresh NavInflater on each call.
            default:
                NavController.Companion companion3 = NavController.Companion;
                Context context = navController.a;
                return new NavInflater(context, navController.b.get_navigatorProvider$navigation_runtime_release());
        }
    }
}
