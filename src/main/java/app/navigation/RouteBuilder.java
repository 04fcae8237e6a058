/*
 * Mutable holder for a route string, null until assigned, and an argument list.
 */
package app.navigation;

import java.util.ArrayList;

public final class RouteBuilder {
   public final ArrayList arguments = new ArrayList<>();
   public String route;
}
