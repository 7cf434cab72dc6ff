/*
 * Performs an HTTP GET on a URL and returns the body as a String when the status is 200, or null
 * otherwise. makeServiceCall handles the connection and the status check, and
 * convertStreamToString reads the body line by line. Connection failures are logged and give null.
 * A read error inside convertStreamToString instead returns the text gathered so far.
 */
package httphandler;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpHandlerGet {

    private static final String TAG = HttpHandlerGet.class.getSimpleName();


    public  String makeServiceCall(String reqUrl) {
        String response = null;
        try {
            if (reqUrl != null && reqUrl.length()>0) {
                URL url = new URL(reqUrl);
                HttpURLConnection urlConnection =  (HttpURLConnection)url.openConnection();
                urlConnection.setRequestMethod("GET");

                // Both return values are discarded.
                urlConnection.getContentType();
                urlConnection.getResponseMessage();

                // last response code
                int responseCode = urlConnection.getResponseCode();
                InputStream in = null;
                // Any status other than 200 leaves response null, the same result as a network
                // failure.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    if (urlConnection != null ) {

                        in = new BufferedInputStream(urlConnection.getInputStream(), 8192);
                        response = convertStreamToString(in);
                    }

                }
                urlConnection.disconnect();


            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "MalformedURLException:");
        } catch (ProtocolException e) {
            Log.e(TAG, "ProtocolException:");
        } catch (IOException e) {
            Log.e(TAG, "IOException:");
        } catch (Exception e) {
            Log.e(TAG, "Exception:");
        }

        return response;
    }

    /**
     * readLine drops line terminators and the lines are appended with nothing between them, so a
     * body of "a\nb" comes back as "ab".
     */
    private String convertStreamToString(InputStream is) {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuffer total = new StringBuffer();
        String line;
        try {
            if (reader != null) {
                try {
                    while ((line = reader.readLine()) != null) {
                        total.append(line);
                    }
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, "Exception:");

                }

            }
        }finally
        {
            // Runs after a read error too, where reader.close was skipped.
            try{if (is != null)
                is.close();
            } catch (IOException e) {
                Log.e(TAG, "Exception:");
            }


        }

        return total.toString();
    }
}
