/*
 * Thin static wrappers around single framework calls: starting a foreground service, enabling TLS
 * session tickets, turning off status bar contrast enforcement, creating the inspector's
 * uninitialized-map exception, and registering inspectable properties. Callers are expected to
 * reach these methods only on a platform that has the wrapped APIs.
 */
package app.compat;

import android.app.Notification;
import android.net.ssl.SSLSockets;
import android.view.Window;
import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;

import com.velvilin.renletor.application.service.NotificationListener;

import javax.net.ssl.SSLSocket;

public abstract class ApiHelpers {
    public static void startForegroundNotification(NotificationListener service, Notification notification) {
        // Passes notification id 1 and the type flags unchanged to the service's three-argument
        // startForeground.
        service.startForeground(1, notification, 512);
    }

    public static void enableSessionTickets(SSLSocket socket) {
        SSLSockets.setUseSessionTickets(socket, true);
    }

    public static void disableStatusBarContrastEnforcement(Window window) {
        window.setStatusBarContrastEnforced(false);
    }

    public static InspectionCompanion.UninitializedPropertyMapException newUninitializedPropertyMapException() {
        return new InspectionCompanion.UninitializedPropertyMapException();
    }

    /**
     * Each map method below registers one named property with the mapper and returns the id it
     * assigns; key is the attribute id. The name string has to match the property exactly.
     */
    public static int mapDrawableTint(PropertyMapper map, int key) {
        return map.mapObject("drawableTint", key);
    }

    public static int mapDrawableTintMode(PropertyMapper map, int key) {
        return map.mapObject("drawableTintMode", key);
    }

    public static int mapBackgroundTint(PropertyMapper map, int key) {
        return map.mapObject("backgroundTint", key);
    }

    public static int mapBackgroundTintMode(PropertyMapper map, int key) {
        return map.mapObject("backgroundTintMode", key);
    }

    /**
     * The two auto-size properties go through mapInt, so their values are read as ints, whereas
     * the tint properties above are mapped as objects.
     */
    public static int mapAutoSizeMaxTextSize(PropertyMapper map, int key) {
        return map.mapInt("autoSizeMaxTextSize", key);
    }

    public static int mapAutoSizeMinTextSize(PropertyMapper map, int key) {
        return map.mapInt("autoSizeMinTextSize", key);
    }
}
