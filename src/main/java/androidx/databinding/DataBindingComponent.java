package androidx.databinding;

/**
 * The component interface that the Android build would generate for the app's binding adapters;
 * the app has none, so it is empty.
 */
public interface DataBindingComponent {
}
