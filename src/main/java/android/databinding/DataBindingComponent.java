package android.databinding;

/**
 * The component that the data binding library hands to each binding. The app's layouts use no
 * binding adapter that needs one, so it declares nothing.
 */
public interface DataBindingComponent {
}
