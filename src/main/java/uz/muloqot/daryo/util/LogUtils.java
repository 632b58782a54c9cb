/*
 * Static helpers that turn request parameters and JSON bodies into multi-line strings for logging.
 */
package uz.muloqot.daryo.util;

import com.gartavan.net.Params;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.util.List;

public class LogUtils {

    public static String toString(String url, Params postParams) {
        String logMessage = "";
        // Null params give an empty string, so even the URL is left out.
        if (postParams != null) {
            List<NameValuePair> params = postParams.getNameValuePairs();
            StringBuilder parameters = new StringBuilder("-\n");
            parameters.append(url).append("\n");
            // Each pair goes on its own line as "name : value", with a blank line after the URL.
            for (NameValuePair nextParam : params) {
                parameters.append("\n").append(nextParam.getName()).append(" : ").append(nextParam.getValue());
            }
            logMessage = parameters.toString();
        }
        return logMessage;
    }

    public static String jsonToString(String jsonString) {
        String result;
        try {
            result = new JSONObject(jsonString).toString(4);
            // for big json responses
            if (result.length() > 4000) {
                result = result.substring(0, 4000);
            }
        } catch (Exception e) {
            // Text that does not parse is logged raw, cut to the same 4000 characters.
            result = "-\n" + (jsonString.length() > 4000 ? jsonString.substring(0, 4000) : jsonString);
        }
        return result;
    }

}
