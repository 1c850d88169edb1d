package rti.business;

import java.util.HashMap;

/**
 * Receiver of a {@link DataRequest}: gives the POST parameters and takes the JSON answer.
 */
public interface DataResponse {
    HashMap<String, String> getParameter();

    void displayResult(String json, boolean refresh);

    void requestError(String message);
}
