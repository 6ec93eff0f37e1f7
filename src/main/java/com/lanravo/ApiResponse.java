package com.lanravo;

/**
 * The server's answer to one request, read from its JSON envelope
 * {@code {"success": ..., "status": ..., "message": ..., "resultReferences": ...}} by {@link ApiClient}.
 */
public class ApiResponse {
    /** Whether the server carried out the request. */
    public boolean success;

    /** The server's own code: 0 when all went well, otherwise the reason it did not (e.g. 42, 170, 2032). */
    public int status;

    /** Text the player may be shown, mostly on failure; null when the server sent none. */
    public String message;

    /** The payload: a JSONObject, a JSONArray for plain lists, or null. */
    public Object resultReferences;

    @Override
    public String toString() {
        // resultReferences is left out, so logging a response does not print its payload.
        return "ApiResponse[success=" + success + ", status=" + status + ", message=" + message + "]";
    }
}
