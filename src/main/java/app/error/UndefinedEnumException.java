/*
 * Exception for an enum constant with no handled case, naming the constant and its enum.
 */
package app.error;

public class UndefinedEnumException extends IllegalArgumentException {

    public UndefinedEnumException(String constant, Class anEnum) {
        super("Undefined case for " + constant + " enum constant (" + anEnum.getSimpleName() + ").");
    }
}
