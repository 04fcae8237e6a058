/*
 * Builds the WebView provider factory once, when the class initializes. If the installed WebView
 * has no glue class, a factory for incompatible APKs is used. Any other reflective failure is
 * wrapped in RuntimeException, which surfaces from static initialization as
 * ExceptionInInitializerError.
 */
package app.compat;

import androidx.webkit.internal.IncompatibleApkWebViewProviderFactory;
import androidx.webkit.internal.WebViewGlueCommunicator;
import androidx.webkit.internal.WebViewProviderFactory;
import androidx.webkit.internal.WebViewProviderFactoryAdapter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public abstract class ProviderFactoryHolder {
    public static final WebViewProviderFactory providerFactory;

    static {
        WebViewProviderFactory factory;
        createFactory: {
            InvocationHandler handler;
            try {
                handler = WebViewGlueCommunicator.fetchGlueProviderFactoryImpl();
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            } catch (ClassNotFoundException e) {
                // The installed WebView provides no glue for this library
                factory = new IncompatibleApkWebViewProviderFactory();
                // Leaving the labeled block skips the adapter construction below, so factory keeps
                // the fallback.
                break createFactory;
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
            // The reflective handler is cast to the boundary interface, and the adapter wraps the
            // result.
            factory = new WebViewProviderFactoryAdapter(BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebViewProviderFactoryBoundaryInterface.class, handler));
        }
        providerFactory = factory;
    }
}
