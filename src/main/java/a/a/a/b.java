package a.a.a;

/**
 * A JSON text that cannot be parsed, or a value that is missing or of the wrong type. Unchecked,
 * so the callers' catch blocks may guard code that declares nothing.
 */
public class b extends RuntimeException {

    public b(String message) {
        super(message);
    }
}
