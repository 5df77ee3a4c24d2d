package androidx.databinding;

/**
 * Written by hand in place of the interface AGP's data-binding compiler generates; the app has no
 * binding adapters, so it declares nothing.
 */
public interface DataBindingComponent {
}
