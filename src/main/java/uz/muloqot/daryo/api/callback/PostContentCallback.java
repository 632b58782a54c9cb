/*
 * Takes a raw Retrofit response and hands subclasses one of three outcomes: the body as text, an
 * error, or a network error followed by an error. A 200 reply is read line by line into a string
 * and passed to success(String). Any other status, or a failure to open the body, goes to error.
 * complete() is called after success or error in both Retrofit entry points, so a subclass can put
 * follow-up work there.
 */
package uz.muloqot.daryo.api.callback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class PostContentCallback implements Callback<Response> {

    @Override
    public void success(Response response, Response rawResponse) {
        // Only 200 counts as success. For example, a 204 reply goes to error with an empty-message
        // RuntimeException.
        if (response.getStatus() == 200) {
            try {
                success(getStringFromInputStream(response.getBody().in()));
            } catch (IOException e) {
                error(e);
            }
        } else
            error(new RuntimeException(""));
        complete();
    }

    @Override
    public void failure(RetrofitError error) {
        // A network failure calls networkError first and then error as well, so subclasses get
        // both; other kinds only reach error.
        if (error.getKind() == RetrofitError.Kind.NETWORK)
            networkError();
        error(error);
        complete();
    }

    public abstract void success(String content);

    public abstract void error(Exception ex);

    public void networkError() {

    }

    public void complete() {

    }

    /**
     * Appends the system line separator after each line, so a non-empty body always ends with one.
     * A read error is printed, and the text read up to that point is returned.
     */
    private static String getStringFromInputStream(InputStream is) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        String newline = System.getProperty("line.separator");
        try {
            // No charset is given, so bytes are decoded with the platform default charset.
            br = new BufferedReader(new InputStreamReader(is));
            while ((line = br.readLine()) != null) {
                sb.append(line).append(newline);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }
}
