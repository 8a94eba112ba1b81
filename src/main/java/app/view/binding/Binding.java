package app.view.binding;

/**
 * A binding is a "link" to some sort of data context that should
 * determine how the data associated with this binding are used.
 */
public interface Binding {}
