// Stand-in for the vendored deCarta map SDK's APIException: the checked exception its calls throw
// on bad arguments.
package za.co.sylario.netstar.safeandsound.decarta.exception;

public class APIException extends Exception {

    public APIException(String message) {
        super(message);
    }
}
