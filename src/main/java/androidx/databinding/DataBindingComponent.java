package androidx.databinding;

/**
 * The component interface the data-binding runtime and the app's bindings name. The app's layouts
 * use no instance binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
