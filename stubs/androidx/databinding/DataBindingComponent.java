package androidx.databinding;

/**
 * What the Android build's data binding compiler generates into the app (this build has no such
 * compiler): the component that hands bindings the objects of instance binding adapters. The app's
 * binding adapters are static, so it has no members.
 */
public interface DataBindingComponent {
}
