package androidx.databinding;

/**
 * The app's data-binding component, which data binding's build step writes: the app's layouts use
 * no binding adapters of their own, so it has no members.
 */
public interface DataBindingComponent {
}
