package httphandler;

import android.util.Base64;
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
import java.util.Properties;

/**
 * Posts a JSON string with Basic authentication and returns the body of a 200 response, or null.
 */
public class HttpHandlerPostRequestBody {

    private static final String TAG = HttpHandlerPostRequestBody.class.getSimpleName();

    String boundary =  "*****";

    /**
     * The basicauth.properties setting, read once; without it user_cred stays null and no request
     * is sent.
     */
    private static final Properties settings = new Properties();

    static {
        try (InputStream setting = HttpHandlerPostRequestBody.class.getResourceAsStream("basicauth.properties")) {
            settings.load(setting);
        } catch (Exception e) {
            Log.e(TAG, "Exception:");
        }
    }

    public  String makeServiceCall(String reqUrl,String reqbody) {
        String response = null;
        try {
            if (reqUrl != null && reqUrl.length()>0) {

                URL url = new URL(reqUrl);
                // Basic Authentication, with the credentials from the basicauth.properties setting
                String user_cred= settings.getProperty("user_cred");
                // NO_WRAP keeps the line break that Base64.DEFAULT appends out of the header value,
                // which HttpURLConnection refuses.
                byte[] authEncBytes = Base64.encode(user_cred.getBytes(), Base64.NO_WRAP);
                final String authcred = new String(authEncBytes);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestProperty("Authorization", "Basic " + authcred);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestMethod("POST"); // here you are telling that it is a POST request, which can be changed into "PUT", "GET", "DELETE" etc.
                urlConnection.addRequestProperty("Accept", "application/json"); // here you are setting the `Accept` header to indicate that the client is expecting to receive JSON from the server
                urlConnection.setRequestProperty("Content-Type", "application/json");
                // The Host header is fixed whatever host reqUrl names.
                urlConnection.setRequestProperty("Host", "api.portal.example");
                urlConnection.setRequestProperty("Connection", "Keep-Alive");


                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(urlConnection.getOutputStream());
                // Prints the full request body to standard output.
                System.out.println(reqbody);
                // A null reqbody makes write throw; the catch below logs it and null is returned.
                outputStreamWriter.write(reqbody);
                outputStreamWriter.flush();



                // Reading the code completes the request, so every header must be set before this
                // line.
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
                        // Each line gets a trailing newline, so the result ends with one even when
                        // the body did not.
                        sb.append(line).append('\n');
                    }
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, "Exception:");
                }

            }
        }
        finally {
            try{if (is != null)
                is.close();
            } catch (IOException e) {
                Log.e(TAG, "Exception:");
            }
        }

        return sb.toString();
    }
}
