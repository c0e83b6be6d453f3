package app.unsupported;

/** Marks a numbered field binding. */
public interface FieldTag {
}
