/*
 * Plain holder with write-only setters; a field left unset stays null, and Gson leaves null fields
 * out of the JSON by default.
 */
package LORBEVAN;

/**
 * Answer of an editor save request, sent to the page as JSON (Gson): the error text or the
 * success message, and the file saved. The keys match the maps the other editors send
 * ("error", "success", "file").
 */
public class MrcEditResponse {
    private String error;
    private String success;
    private String file;

    public void setError(String error) {
        this.error = error;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
