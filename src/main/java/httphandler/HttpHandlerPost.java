/*
 * Sends a POST to a URL and returns the response body as newline-terminated text when the status
 * is 200, or null otherwise. The request is declared as multipart/form-data but its body is empty,
 * and the connect timeout is 20 seconds. makeServiceCall sets up the connection and passes the
 * response stream to convertStreamToString. Exceptions are logged with a stack trace and turned
 * into a null result.
 */
package httphandler;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpHandlerPost {

    private static final String TAG = HttpHandlerPost.class.getSimpleName();

    /**
     * Used only to fill the boundary parameter of the Content-Type header; no part delimiters are
     * written with it.
     */
    String boundary =  "*****";

    public  String makeServiceCall(String reqUrl) {
        String response = null;
        try {
            if (reqUrl != null && reqUrl.length()>0) {

                URL url = new URL(reqUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");

                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);

                urlConnection.setRequestProperty("Connection", "Keep-Alive");
                urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                // In milliseconds, and it bounds only the connect step; no read timeout is set
                // here.
                urlConnection.setConnectTimeout(20000);

                // Nothing is written, so the request body is empty; the writer is flushed but not
                // closed.
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(urlConnection.getOutputStream());
                  outputStreamWriter.flush();

                // The request is sent and the status read here; a status other than 200 leaves
                // response null.
                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    urlConnection.getContent();
                    InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());

                    response = convertStreamToString(inputStream);
                }

            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "MalformedURLException:");
            e.printStackTrace();
        } catch (ProtocolException e) {
            Log.e(TAG, "ProtocolException:");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "IOException:");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "Exception:");
            e.printStackTrace();
        }

        return response;
    }

    private String convertStreamToString(InputStream is) {
        /*
         * To convert the InputStream to String we use the
         * BufferedReader.readLine() method. We iterate until the BufferedReader
         * return null which means there's no more data to read. Each line will
         * appended to a StringBuilder and returned as String.
         */
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            if (reader != null) {
                try {
                    while ((line = reader.readLine()) != null) {
                        // Each line gets a '\n' put back, so "a\r\nb" becomes "a\nb\n", with a
                        // trailing newline even when the body had none.
                        sb.append(line).append('\n');
                    }
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, "Exception:");
                }

            }
        }
        finally {
            // Runs even after a read error, where reader.close was skipped; in that case the
            // partial text read so far is returned.
            try{if (is != null)
                is.close();
            } catch (IOException e) {
                Log.e(TAG, "Exception:");
            }
        }

        return sb.toString();
    }
}
