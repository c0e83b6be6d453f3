package property;

/** Handles one value of a conditional property. */
public interface ConditionalProperty {
    void handle(Object value, Object context);
}
