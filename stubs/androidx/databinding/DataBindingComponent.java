package androidx.databinding;

/**
 * Stand-in for what the Android build's data binding compiler generates for the app: the component
 * that carries binding adapters held by instances. The app's binding adapters are static, so it
 * has no members.
 */
public interface DataBindingComponent {
}
